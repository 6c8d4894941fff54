/*
 * Manages DB2 schema privileges (CREATEIN, ALTERIN, DROPIN) as a sub-system of a DB2 controller:
 * it exposes a lazily built tree of schema resources and schema actions, turns a capability matrix
 * into revoke and grant SQL, and checks live privileges against a policy. Enforcement runs in
 * three statement sets: old privileges read from the catalog are revoked, new privileges are
 * granted from the matrix, and the revoked ones are re-granted as undo. Checking is two steps:
 * addCheckStatements creates one statement per object and profile, then checkSecurityCompliance
 * fills each with violations. SQL text is taken by key from the statements resource bundle and run
 * on the shared inherited connection, with SQL failures wrapped in ResourceAccessException.
 */
package com.ibm.spw.model.system.db2;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.model.system.AccessViolation;
import com.ibm.spw.model.system.MergedSystemObject;
import com.ibm.spw.model.system.MissingSystemUserGroup;
import com.ibm.spw.model.system.SpecialAttributesSystemObject;
import com.ibm.spw.model.system.SystemActionImpl;
import com.ibm.spw.model.system.SystemManipulationUtils;
import com.ibm.spw.model.system.SystemObjectContainer;
import com.ibm.spw.model.system.SystemStatementSet;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.ResourceSystemObject;
import com.ibm.spw.plugins.interfaces.StatementCreationOptions;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemGroup;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemObjectController;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.CapabilityPart;
import com.ibm.spw.utils.CapabilityProcessing;
import com.ibm.spw.utils.SystemObjectTreeNavigation;
import com.ibm.spw.utils.SystemStatementUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DB2SchemaManager extends DB2SubSystemManager {

	public static final String copyright = "Copyright Example Vendor 2006";
	
	/**
	 * Fills the inherited fields; rbStatements supplies the SQL text that every query in this
	 * class looks up by key.
	 */
	public DB2SchemaManager (DB2 parent, StoredObjectManager manager, LoggingInterface logger) {
		super();
		parentController = parent;
		this.logger = logger;
		som = manager;
		rbStatements = SPWEnv.getStatementsResourceBundle();
	}

	/**
	 * Used both as the tree label and as the prefix of capability names, so grants look for
	 * entries such as "Schemata.CreateIn".
	 */
	public String getControllerName () {
		return "Schemata";
	}
	
	/**
	 * Built once and cached in soActionRoot: root "/", one "Schema Actions" container, and the
	 * three actions whose names, prefixed with the controller name, are what
	 * buildGrantStatementText looks for.
	 */
	protected SystemObject getRootActionObject () {
		if (soActionRoot == null) {
			soActionRoot = new SystemObjectContainer ("/", "root", getControllerName (), "System Action");
			SystemObjectContainer soSchemata = new SystemObjectContainer (getControllerName (), "Schema Actions", 
					getControllerName (), "System Action");
			soActionRoot.addChild (soSchemata);
			soSchemata.setDisplayName("Schema Actions");
			
			SystemActionImpl saCreateIn = new SystemActionImpl ("CreateIn", "CreateIn");
			saCreateIn.setControllerName (getControllerName ());
			soSchemata.addChild (saCreateIn);
			SystemActionImpl saAlterIn = new SystemActionImpl ("AlterIn", "AlterIn");
			saAlterIn.setControllerName (getControllerName ());
			soSchemata.addChild (saAlterIn);
			SystemActionImpl saDropIn = new SystemActionImpl ("DropIn", "DropIn");
			saDropIn.setControllerName (getControllerName ());
			soSchemata.addChild (saDropIn);
		}
		
		return soActionRoot;
	}
	
	/**
	 * Built lazily and cached; if the connection state is not 2 the cached root keeps an empty
	 * schema container and later calls never query again.
	 */
	protected SystemObject getRootResourceObject () throws ResourceAccessException, ResourceNotFoundException {
		if (soResourceRoot == null) {
			ensureConnectionExists ();
			soResourceRoot = new SystemObjectContainer ("/", "root", getControllerName (), "Sub System Object");
			SystemObjectContainer soSchemata = new SystemObjectContainer (getControllerName (), "Schema Resources", 
					getControllerName (), "Sub System Object");
			soResourceRoot.addChild (soSchemata);
			
			if (parentController.getConnectionState() == 2) {
				try {
					// Each SCHEMANAME row becomes a DB2SchemaObject under the container, with the
					// name trimmed of the padding the catalog column may carry.
					PreparedStatement stmt = connection.prepareStatement(rbStatements.getString("SelectDB2SchemaNames"));
					ResultSet rs = stmt.executeQuery ();
					while(rs.next()) {
						String schemaName = rs.getString("SCHEMANAME").trim();
						soSchemata.addChild (new DB2SchemaObject (this, soSchemata, schemaName, false, logger));
					}
					rs.close ();
					stmt.close ();
				}
				catch (SQLException e) {
					ResourceAccessException rae = new ResourceAccessException ();
					rae.setInteralException (e);
					logger.log(this, "getRootResourceObject", 0, 1, rae);	
					// Clearing the cache before rethrowing lets the next call rebuild the tree
					// instead of returning a half-filled one.
					soResourceRoot = null;
					throw rae;
				}
			}
		}
		
		return soResourceRoot;
	}
	
	/**
	 * This manager supplies no profile tree; callers get null.
	 */
	protected SystemObject getRootProfileObject () {
	    return null;
	}
	
	/**
	 * Convenience overload that uses default statement options.
	 */
	public void addEnforcementStatements (PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) 
			throws ResourceAccessException, ResourceNotFoundException {
		addEnforcementStatements (policyApplicationObject, cmUserObject, new StatementCreationOptions ());
	}
	
	/**
	 * Adds three statement sets to the policy object in a fixed order: revoke of old privileges,
	 * grant of new ones, then the re-grant set, which only holds undo statements that restore what
	 * was revoked.
	 */
	public void addEnforcementStatements (PolicyApplicationObject policyApplicationObject, CapabilityMatrix capabiltyMatrix,
			StatementCreationOptions scOptions) throws ResourceAccessException, ResourceNotFoundException {
		ensureConnectionExists ();
		StringBuffer sbOrigination = new StringBuffer ("Resource Access/").append (getControllerName ());
		String sOrigination = sbOrigination.toString ();
		
		// Get the system objects specified
		Vector vSystemObjects = CapabilityProcessing.getSystemObjects(capabiltyMatrix, this);
		
		// Replace the splat system objects
		vSystemObjects = SystemManipulationUtils.replaceSplatSSOsWithActuals (vSystemObjects);
	
		// Expand to include children
		Vector vSysObjectsExpanded = expandToIncludeChildren (vSystemObjects, 4);
		
		// Returning here adds no sets at all, so an empty matrix leaves the policy object
		// untouched.
		if (vSysObjectsExpanded.isEmpty()) {
			return;
		}
		
		// Get user information about undo statements
		boolean createUndo = scOptions.isCreateUndoStatements();

		// First revoke old privileges
		SystemStatementSet sssRevoke = new SystemStatementSet("R_" + getControllerName(), "REVOKE_OLD");
		policyApplicationObject.addSystemStatementSet(sssRevoke);
		
		// Then re-grant old privileges
		SystemStatementSet sssRegrant = new SystemStatementSet("G_" + getControllerName(), "RE_GRANT_OLD");

		// Retrieve the old privilege information
		Iterator itSSO = vSysObjectsExpanded.iterator();
		while (itSSO.hasNext()) {
			SystemObject sso = (SystemObject)itSSO.next ();
			
			try {
				PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2SchemaAuths"));	
				ps.setString (1, sso.getName());
				ResultSet result = ps.executeQuery ();
					
				// Rows are folded per grantee and grantee type; the empty starting values make the
				// first row trigger a flush with all flags false, which buildRevokeStatementText
				// turns into null, so nothing is emitted.
				String currGrantee = "";
				String currGranteeType = "";
				boolean bCreatein = false;
				boolean bAlterin = false;
				boolean bDropin = false;
				while (result.next()) {
					String grantee = result.getString("GRANTEE").trim();
					String granteeType = result.getString("GRANTEETYPE").trim();
					// A change of grantee flushes the privileges gathered for the previous one; if
					// rows for one grantee were not consecutive, that grantee would get more than
					// one revoke statement.
					if (!grantee.equals(currGrantee) || !granteeType.equals(currGranteeType)) {
						Map mapStmtText = buildRevokeStatementText (sso.getName(), currGrantee, currGranteeType,
								bCreatein, bAlterin, bDropin);
						if (mapStmtText != null) {
							SystemStatement statement = 
								SystemStatementUtil.createResAccessStatement(getControllerName(), (String)mapStmtText.get("do"), "jdbc", null);
							sssRevoke.addDoStatement(statement);
							
							// The undo of a revoke is the matching GRANT, stored in the re-grant
							// set rather than as undo in the revoke set.
							if (createUndo) {
                                statement = 
                                    SystemStatementUtil.createResAccessStatement(getControllerName(), (String)mapStmtText.get("undo"), "jdbc", null);
                                sssRegrant.addUndoStatement(statement);
                            }
						}
						currGrantee = grantee;
						currGranteeType = granteeType;
						bCreatein = false;
						bAlterin = false;
						bDropin = false;
					}
					// Any value other than "N" counts as held, so several rows for one grantee are
					// OR'ed together.
					if (!result.getString("CREATEINAUTH").equals("N")) {
						bCreatein = true;
					}
					if (!result.getString("ALTERINAUTH").equals("N")) {
						bAlterin = true;
					}
					if (!result.getString("DROPINAUTH").equals("N")) {
						bDropin = true;
					}
				}
				
				result.close ();
				ps.close ();
				
				// Finish off any previously built statements..
				Map mapStmtText = buildRevokeStatementText (sso.getName(), currGrantee, currGranteeType,
						bCreatein, bAlterin, bDropin);
				if (mapStmtText != null) {
					SystemStatement statement = 
						SystemStatementUtil.createResAccessStatement(getControllerName(), (String)mapStmtText.get("do"), "jdbc", null);
					sssRevoke.addDoStatement(statement);
					if (createUndo) {
                        statement = 
                            SystemStatementUtil.createResAccessStatement(getControllerName(), (String)mapStmtText.get("undo"), "jdbc", null);
                        sssRegrant.addUndoStatement(statement);
                    }
				}
			}
			catch (SQLException e) {
				ResourceAccessException rae = new ResourceAccessException (e);
				logger.log(this, "addEnforcementStatements", 0, 1, rae);	
				throw rae;
			}
		}
	
		// Now grant new privileges
		SystemStatementSet sssNewPerms = new SystemStatementSet("N_" + getControllerName(), "GRANT_NEW");
		policyApplicationObject.addSystemStatementSet(sssNewPerms);
		
		MappingsModel mappings = policyApplicationObject.getMappings();
		DomainDictionary dict = mappings.getDomainDictionary();
		
		// Get to work on the grants..
		Iterator itSysObjects = vSystemObjects.iterator ();
		while(itSysObjects.hasNext()) {
			SystemObject sysObj = (SystemObject)itSysObjects.next ();
			Vector vSharedCapability = getAllInSubTree(sysObj, 4);
			if (vSharedCapability == null || vSharedCapability.size() == 0) {
				continue;
			}
					
			Iterator itUsers = capabiltyMatrix.getPersons().iterator();
			while (itUsers.hasNext()) {
				SystemProfile user = (SystemProfile)itUsers.next ();
				
				// Placeholder users from MissingSystemUserGroup are skipped and get no GRANT.
				if (user instanceof MissingSystemUserGroup) {
					continue;
				}
				
				Capability cap = capabiltyMatrix.getCapability(user, sysObj);
				if (cap == null) {
					continue;
				}
				
				// The action names are the capability's actions as controller-qualified strings,
				// e.g. "Schemata.AlterIn", which is the form buildGrantStatementText tests.
				List capabilityPartNames = DB2SubSystemManager.getAllActionsFromCapability(cap, mappings, dict);
				
				Iterator itSharedCapability = vSharedCapability.iterator ();
				while (itSharedCapability.hasNext()) {
					SystemObject db2Obj = (SystemObject)itSharedCapability.next ();	
					
					String schemaName = db2Obj.getName();
		
					// Null means the capability has none of the three schema privileges for this
					// user, so nothing is added.
					Map mapStmtText = buildGrantStatementText (capabilityPartNames, schemaName, user);
					if (mapStmtText == null) {
						continue;
					}
					// The capability's policy artifacts are attached so each grant can be traced
					// back to the policy that caused it.
					SystemStatement sysStmt = SystemStatementUtil.createResAccessStatement(getControllerName(), 
							(String)mapStmtText.get("do"), "jdbc",
						cap.getAssociatedPolicyArtifacts());
					sssNewPerms.addDoStatement(sysStmt);
					
					if (createUndo) {
					    sysStmt = SystemStatementUtil.createResAccessStatement(getControllerName(), 
                                (String)mapStmtText.get("undo"), "jdbc",
                                cap.getAssociatedPolicyArtifacts());
					    sssNewPerms.addUndoStatement(sysStmt);
					}
				}
			}
		}
		
        policyApplicationObject.addSystemStatementSet(sssRegrant);
	}
	
	/**
	 * Creates one empty check statement for every expanded object crossed with every non-container
	 * profile of the parent's "System Profile" tree; checkSecurityCompliance later reads the
	 * capability stored as the first artifact of each.
	 */
	public void addCheckStatements (PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject)
			throws ResourceAccessException, ResourceNotFoundException {
		String sOrigination = (new StringBuffer ("Resource Access/").append (getControllerName ())).toString ();
		
		// Retrieve the SystemObjects used in the capability matrix
		Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject, this);
		
		// Replace SplatSSOs with actual
		vSSO = SystemManipulationUtils.replaceSplatSSOsWithActuals (vSSO);
	
		// Expand to include children
		vSSO = expandToIncludeChildren (vSSO, 4);
		
		// Build a check statement for each object and profile
		Iterator itSSO = vSSO.iterator ();
		while (itSSO.hasNext()) {
			SystemObject sso = (SystemObject)itSSO.next ();
			Iterator itProfiles = SystemObjectTreeNavigation.getNonContainerObjects(parentController.getRootSystemObject("System Profile")).iterator();
			while (itProfiles.hasNext()) {
				SystemProfile profile = (SystemProfile)itProfiles.next ();
				Capability capSpecified = cmUserObject.getCapability(profile, sso);
				SystemStatement ssStatement = new SystemStatement();
				policyApplicationObject.addCheckStatement(ssStatement);
				ssStatement.setOriginatingComponent(sOrigination);
				// Where the matrix has no capability for the pair, an empty Capability holding
				// just profile and object is stored, so every check statement carries an artifact
				// at index 0.
				if (capSpecified != null) {
					ssStatement.addAssociatedPolicyArtifact(capSpecified);
				}
				else {
					Capability capNone = new Capability();
					capNone.setPerson(profile);
					capNone.setThing(sso);
					ssStatement.addAssociatedPolicyArtifact(capNone);
				}
			}
		}
	}
	
	public void enforcePolicy (PolicyApplicationObject policyApplicationObject) throws ResourceAccessException, ResourceNotFoundException {
	}
	
	/**
	 * Compares, for each check statement, the privileges the policy expects with those the object
	 * actually holds, and stores up to two AccessViolation objects as the statement's return
	 * object.
	 */
	public void checkSecurityCompliance (PolicyApplicationObject policyapplicationObject) throws ResourceAccessException, ResourceNotFoundException {
		MappingsModel mappings = policyapplicationObject.getMappings();
		DomainDictionary dict = mappings.getDomainDictionary();
		CapabilityMatrix cm = CapabilityProcessing.buildUserObjectMatrix(policyapplicationObject.getPolicy(), "Resource Access", dict, mappings);
		
		SystemObject dbSysObj = parentController.getSystemObject("Sub System Object", "/database");
		
		String dbControllerName = null;
		// The name of the first DB2DBAuthManager among the parent's controllers prefixes the
		// database-level SysAdm and DBAdm actions tested below.
		Iterator socs = parentController.getSystemObjectControllers().iterator();
		while (socs.hasNext()) {
			SystemObjectController soc = (SystemObjectController)socs.next();
			if (soc instanceof DB2DBAuthManager) {
				dbControllerName = soc.getControllerName();
				break;
			}
		}
		
		Iterator lStatements = policyapplicationObject.getSystemCheckStatements().iterator ();
		
		while (lStatements.hasNext()) {
			SystemStatement stmt = (SystemStatement)lStatements.next ();
			Capability policyCap = null;
			SystemObject sysObj = null;
			SystemProfile profile = null;
			Capability actualCap = null;
			
			try {
				policyCap = (Capability)stmt.getAssociatedPolicyArtifacts().get(0);
				sysObj = (SystemObject)policyCap.getThing();
				
				// SPECIAL CASE
				// We cannot check the SpecialAttributes SystemObjects
				if (sysObj instanceof SpecialAttributesSystemObject) {
					String objDisplayName = ((SpecialAttributesSystemObject)sysObj).getDisplayName();
					// Objects whose display name contains "contents" are skipped; ones with
					// "itself" are checked through their parent.
					if (objDisplayName.indexOf("contents") != -1) {
						continue;
					}
					else if (objDisplayName.indexOf("itself") != -1) {
						sysObj = sysObj.getParent();
					}
				}
				
				// SPECIAL CASE 2 - if we are dealing with a merged system object set the relevant object
				if (sysObj instanceof MergedSystemObject) {
					// A merged object is replaced by its member owned by this controller; if none
					// exists the controller-name test below skips the statement.
					Iterator mergedObjs = ((MergedSystemObject)sysObj).getMergedSystemObjects().iterator();
					while (mergedObjs.hasNext()) {
						SystemObject currObj = (SystemObject)mergedObjs.next ();
						if (currObj.getControllerName().equals(getControllerName())) {
							sysObj = currObj;
							break;
						}
					}
				}
				
				if (!sysObj.getControllerName().equals(getControllerName())) {
					continue;
				}
				
				if (!(sysObj instanceof ResourceSystemObject)) {
					continue;
				}
				
				profile = (SystemProfile)policyCap.getPerson();
				actualCap = ((ResourceSystemObject)sysObj).getCapabilities(profile);
			}
			catch (ClassCastException e) {
				stmt.setStatementState(2);
				ResourceAccessException rae = new ResourceAccessException ();
				rae.setInteralException (e);
				if (logger != null) {
					logger.log(this, "checkSecurityCompliance", 0, 1, rae);
				}
				
				throw rae;
			}
			
			List policyActions = null;
			// Check databases
			Capability dbLevelCap = cm.getCapability(profile, dbSysObj);
			
			List dbLevelActions = null;
			if (dbLevelCap == null) {
				dbLevelActions = new Vector();
			}
			else {
				dbLevelActions = DB2SubSystemManager.getAllActionsFromCapability(dbLevelCap, mappings, dict);
			}
			// Database-level actions include those granted to the profile's groups, so membership
			// in an administrator group counts as well.
			DB2SubSystemManager.addAllGroupCapabilitiesToActionList(profile, dbSysObj, dbLevelActions, cm, mappings, dict);

			// Without SysAdm or DBAdm at database level the expected actions come from the policy
			// capability and the profile's groups; with either, every possible capability of the
			// object is expected.
			if (!dbLevelActions.contains(dbControllerName + "." + "SysAdm") &&
				!dbLevelActions.contains(dbControllerName + "." + "DBAdm")) {
				policyActions = getLocalActionsFromCapability (policyCap, mappings, dict);
				addLocalGroupCapabilitiesToActionList (profile, sysObj, policyActions, cm, mappings, dict); 
			}
			else {
				policyActions = ((DB2ResourceSystemObject)sysObj).getAllPossibleCapabilityNames ();
			}
			
			List actualActions = new Vector ();
			Iterator capParts = actualCap.getCapabilities().iterator();
			while (capParts.hasNext()) {
				CapabilityPart capPart = (CapabilityPart)capParts.next();
				actualActions.add(capPart.getCapabilityPart());
			}
		
			// Each action found in both lists is removed from both; i is stepped back because
			// removal shifts the next element into the same index. E.g. policy [CreateIn, AlterIn]
			// and actual [AlterIn, DropIn] leave [CreateIn] and [DropIn].
			for (int i = 0; i < policyActions.size(); i++) {
				if (actualActions.contains(policyActions.get(i))) {
					actualActions.remove(policyActions.get(i));
					policyActions.remove(i);
					i--;
				}
			}
				
			Vector vViolations = new Vector();
			// Leftover policy actions yield a violation of type 2.
			if (policyActions.size() > 0) {
				AccessViolation av = new AccessViolation ();
				av.setSubSystemName(getControllerName());
				av.setObjectPath(sysObj.getPath());
				av.setSubSystemObject(sysObj);
				av.setSystemProflie(profile);
				av.setViolationType(2);
				vViolations.add(av);
			}
				
			// Leftover actual actions yield a violation of type 1; both types can be reported for
			// the same statement.
			if (actualActions.size() > 0) {
				AccessViolation av = new AccessViolation ();
				av.setSubSystemName(getControllerName());
				av.setObjectPath(sysObj.getPath());
				av.setSubSystemObject(sysObj);
				av.setSystemProflie(profile);
				av.setViolationType(1);
				vViolations.add(av);
			}
		
			stmt.setReturnObject(vViolations);
			stmt.setStatementState(1);
		}
	}
	
	/**
	 * Returns "do" and "undo" texts, or null when no flag is set. E.g. createin and dropin for
	 * schema S give "REVOKE CREATEIN, DROPIN ON SCHEMA S FROM " plus the qualified grantee, and
	 * the undo is the same list as GRANT ... TO.
	 */
	protected Map buildRevokeStatementText (String schemaName, String grantee, String granteeType,
			boolean createin, boolean alterin, boolean dropin) {
		
		StringBuffer privList = new StringBuffer ();
		StringBuffer doText = new StringBuffer ();
		StringBuffer undoText = new StringBuffer ();
		Map returnMap = new HashMap();
		
		// Each privilege carries its own leading space, and a comma is inserted only once an
		// earlier privilege has been written.
		boolean wasPrevious = false;
		if (createin) {
			privList.append(" CREATEIN");
			wasPrevious = true;
		}
		if (alterin) {
			if (wasPrevious) {
				privList.append(",");
			}
			privList.append (" ALTERIN");
			wasPrevious = true;
		}
		if (dropin) {
			if (wasPrevious) {
				privList.append(",");
			}
			privList.append(" DROPIN");
		}
		if (privList.length() == 0) {
			return null;
		}
		
		doText.append ("REVOKE");
		undoText.append ("GRANT");
		doText.append (privList);
		undoText.append (privList);
		
		doText.append((new StringBuffer (" ON SCHEMA ").append (schemaName).append (" FROM ")).toString());
		undoText.append((new StringBuffer (" ON SCHEMA ").append (schemaName).append (" TO ")).toString());
		
		// The qualified name is built from the raw grantee and its catalog type, since no
		// SystemProfile exists for rows read from the catalog.
		String qualName = DB2SubSystemManager.buildQualifiedUserName (grantee, granteeType);
		doText.append(qualName);
		undoText.append(qualName);
		
		returnMap.put("do", doText.toString());
		returnMap.put("undo", undoText.toString());
		return returnMap;
	}
	
	/**
	 * Mirror of buildRevokeStatementText: GRANT is the "do" text and REVOKE the "undo", with
	 * privileges chosen by matching controller-qualified action names in the list.
	 */
	protected Map buildGrantStatementText (List vCapabilityNames, String schemaName, SystemProfile user) 
				throws ResourceNotFoundException {
		StringBuffer privList = new StringBuffer ();
		StringBuffer doText = new StringBuffer ();
		StringBuffer undoText = new StringBuffer ();
		Map returnMap = new HashMap();
		
		boolean wasPrevious = false;
		if (vCapabilityNames.contains(getControllerName() + "." + "CreateIn")) {
			if (wasPrevious) {
				privList.append(",");
			}
			privList.append(" CREATEIN");
			wasPrevious = true;
		}
		if (vCapabilityNames.contains(getControllerName() + "." + "AlterIn")) {
			if (wasPrevious) {
				privList.append(",");
			}
			privList.append(" ALTERIN");
			wasPrevious = true;
		}
		if (vCapabilityNames.contains(getControllerName() + "." + "DropIn")) {
			if (wasPrevious) {
				privList.append(",");
			}
			privList.append(" DROPIN");
		}
	
		if (privList.length() == 0) {
			return null;
		}
		
		doText.append ("GRANT");
		undoText.append ("REVOKE");
		doText.append (privList);
		undoText.append (privList);
		
		doText.append((new StringBuffer (" ON SCHEMA ").append (schemaName).append (" TO ")).toString());
		undoText.append((new StringBuffer (" ON SCHEMA ").append (schemaName).append (" FROM ")).toString());

		// Here the qualified name comes from the SystemProfile itself rather than from catalog
		// columns.
		String qualName = DB2SubSystemManager.buildQualifiedUserName (user);
		doText.append(qualName);
		undoText.append(qualName);
		
		returnMap.put("do", doText.toString());
		returnMap.put("undo", undoText.toString());
		return returnMap;
	}
	
	/**
	 * Lazily expands the navigation tree: "/" yields a single "Schemata" container, "Schemata"
	 * yields one DB2SchemaObject per catalog row, and any other object, or a DB2 object of type 4,
	 * has no children.
	 */
	public ArrayList getChildren(SystemObject sysObj) throws ResourceAccessException, ResourceNotFoundException {
		if (sysObj instanceof DB2ResourceSystemObject &&
		    ((DB2ResourceSystemObject)sysObj).getDb2ObjectType() == 4) {
			return null;
		}
		
		if (!(sysObj instanceof SystemObjectContainer)) {
			return null;
		}
		
		// Children already attached to the object are returned as they are, so the catalog is
		// queried only while the list is empty.
		ArrayList children = sysObj.getChildren();
		// Children already loaded, so reuse them
		if (children != null && children.size() > 0) {
			return children;
		}
		
		if (sysObj.getName().equals("/")) {
			ArrayList alChildren = new ArrayList ();
			// A new container is created on every call; nothing here attaches it to the root.
			SystemObjectContainer soc = new SystemObjectContainer ("Schemata", 
					"Schemata", getControllerName(), "Sub System Object");
			alChildren.add(soc);
			return alChildren;
		}
		else if (sysObj.getName().equals("Schemata")) {
			ArrayList alChildren = new ArrayList ();
			ensureConnectionExists ();
			// With a connection state other than 2 an empty list is returned instead of an error.
			if (parentController.getConnectionState() == 2) {
				try {
					PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2SchemaNames"));
					ResultSet rs = ps.executeQuery ();
					while(rs.next()) {
						String schemaName = rs.getString("SCHEMANAME");
						alChildren.add(new DB2SchemaObject (this, sysObj, schemaName, false, logger));
					}
					rs.close ();
					ps.close ();
					return alChildren;
				}
				catch (SQLException e) {
					ResourceAccessException rae = new ResourceAccessException ();
					rae.setInteralException (e);
					if (logger != null) {
						logger.log(this, "getChildren", 0, 1, rae);	
					}
					throw rae;
				}
			}
			else {
				return alChildren;
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * Reports the privileges the profile actually holds on one schema as unqualified names
	 * ("CreateIn", "AlterIn", "DropIn") in that fixed order.
	 */
	public List getActualPrivilegeNames (DB2SchemaObject object, SystemProfile profile) throws 
			ResourceAccessException, ResourceNotFoundException {
		ensureConnectionExists ();
		List privNames = new Vector();
		
		boolean bCreateIn = false;
		boolean bAlterIn = false;
		boolean bDropIn = false;
		
		try {
			PreparedStatement ps = connection.prepareStatement (rbStatements.getString("SelectDB2SchemaAuthsForUser"));
			ps.setString(1, object.getName());
			ps.setString (2, profile.getName());
			// The third parameter tells the query the grantee type: "G" for a SystemGroup,
			// otherwise "U".
			ps.setString (3, (profile instanceof SystemGroup) ? "G" : "U");
			
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// Values are trimmed and compared case-insensitively; any value other than "N"
				// counts as held, and several rows are OR'ed together.
				if(!rs.getString("CREATEINAUTH").trim().equalsIgnoreCase("N")) {
					bCreateIn = true;
				}
				if (!rs.getString("ALTERINAUTH").trim().equalsIgnoreCase("N")) {
					bAlterIn = true;
				}
				if (!rs.getString("DROPINAUTH").trim().equalsIgnoreCase("N")) {
					bDropIn = true;
				}
			}
			
			rs.close();
			ps.close();
		} 
		catch (SQLException e) {
			ResourceAccessException rae = new ResourceAccessException();
			rae.setInteralException(e);
			if (logger != null) {
				logger.log(this, "getActualPrivilegeNames", 0, 1, rae);
			}
			
			throw rae;
		}
		
		if (bCreateIn) {
			privNames.add("CreateIn");
		}
		if (bAlterIn) {
			privNames.add("AlterIn");
		}
		if (bDropIn) {
			privNames.add("DropIn");
		}
		return privNames;
	}
}
