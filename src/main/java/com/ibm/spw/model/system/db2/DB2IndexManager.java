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

/**
 * This class represents the SPW component which
 * understands how to read, write, and delete artifacts found in
 * the DB2 security subsystem, pertaining to indexes.
 */
public class DB2IndexManager extends DB2SubSystemManager
{

	public static final String copyright = "Copyright IBM 2006";

	
	
	/**
	 * Creates an index manager for the given DB2 parent controller.
	 */
	public DB2IndexManager(	DB2							parent, 
							StoredObjectManager			manager,
							LoggingInterface			logger	)
	{
		this.parentController = parent;
		this.logger = logger;		
		som = manager;
		rbStatements = SPWEnv.getStatementsResourceBundle();		
	}

	
	
	/**
	 * Returns the String which is used to identify this type of system controller
	 * 
	 * @return String representing the controller type
	 */	
	public String getControllerName()
	{
		// This name is also the prefix of capability names such as "Indexes.Control", part of the
		// statement set ids, and the folder name that getChildren matches on. Changing it changes
		// all of these.
		return "Indexes";
	}
		
	
	/**
	 * Builds a static set of system objects that represent 
	 * actions that can be applied to DB2 indexes. The only
	 * action available for DB2 indexes is Control.
	 */
	protected SystemObject getRootActionObject()
	{
		// Built lazily once. Control is the only action offered, and buildGrantStatementText
		// reacts only to Control qualified with this controller's name.
		if (soActionRoot 	== null)
		{
			soActionRoot = new SystemObjectContainer("/",
													 "root",
													 getControllerName(),
													 "System Action");
			
			SystemObjectContainer soIndexes = new SystemObjectContainer(getControllerName(), 
																	    "Index Actions",
																	    getControllerName(), 
																	    "System Action");
			soActionRoot.addChild(soIndexes);
			soIndexes.setDisplayName("Indexes Actions");
			SystemActionImpl saControl = new SystemActionImpl("Control","Control");
			saControl.setControllerName(getControllerName());
			soIndexes.addChild(saControl);
		}
		return soActionRoot;
	}


	/** 
	 * Queries a DB2 database for the indexes defined within it in order to build a
	 * tree of index resources, grouped into one folder per schema.
	 */
	protected SystemObject getRootResourceObject() 
	throws ResourceAccessException, ResourceNotFoundException
	{
		// The tree is built once and cached in soResourceRoot, so later calls return it as it
		// stands without querying again, whatever the connection state is by then.
		if (soResourceRoot == null)
		{
			// make sure we are connected to the database
			ensureConnectionExists();
			
			// build the root index folder
			SystemObjectContainer soRoot = new SystemObjectContainer("/", 
													 "root",
													 getControllerName(),
													 "Sub System Object");
			
			SystemObjectContainer soIndexes = new SystemObjectContainer(getControllerName(),
																	    "Indexes Resources",
																	    getControllerName(),
																	    "Sub System Object");
			soRoot.addChild(soIndexes);

			// Only connection state 2 leads to a query; in any other state the cached tree keeps
			// an empty Indexes folder.
			if (parentController.getConnectionState() == 2)
			{
				// query the database for the index names and schema names
				try 
				{
					PreparedStatement stmt = connection.prepareStatement(rbStatements.getString("SelectDB2IndexNames"));
					ResultSet rs = stmt.executeQuery();
					String currentSchema = "";
					SystemObjectContainer socSchema = null;
					while(rs.next())
					{
						// Names are trimmed before use, so folder names and the schema comparison
						// below work on the bare text.
						String indexName = rs.getString("INDNAME").trim();
						String schemaName = rs.getString("INDSCHEMA").trim();
						// check to see if we need to create a new schema folder
						if (!currentSchema.equals(schemaName))
						{
							socSchema = new SystemObjectContainer(schemaName,
																  schemaName,
																  getControllerName(), 
																  "Sub System Object");
							soIndexes.addChild(socSchema);
							currentSchema = schemaName;
						}
						// and add the index to this folder
						socSchema.addChild(new DB2IndexObject(this, 
															  socSchema,
															  indexName, 
															  false,
															  logger));
					}
					
					// release the database resources
					rs.close();
					stmt.close();
				}
				catch (SQLException e)
				{
					ResourceAccessException rae = new ResourceAccessException();
					rae.setInteralException(e);
					logger.log(this, "getRootResourceObject", 0, 1, rae);
					throw rae;
				}
			}
			soResourceRoot = soRoot;
		}
		
		return soResourceRoot;
	}



	/** 
	 * This view of a DB2 security subsystem does not support system profile objects
	 * specific to indexes
	 */
	protected SystemObject getRootProfileObject() 
	{
		return null;
	}



	/**
	 * Builds a set of system statements and inserts them into the
	 * given policyApplicationObject in order to enforce the given
	 * authorization rules (capability matrix) onto the DB2 resources
	 * represented in the PolicyApplicationObject.getManagedObjects().
	 * 
	 * @param   policyApplicationObject	The overall action which represents	everything 
	 * 									that has been done concerning security management
	 * 									in one policy application.  
	 * @param   cmUserObject			CapabilityMatrix representing the authorization
	 * 									rules that should have been enforced by the policy
	 * 									application.
	 */		
	public void addEnforcementStatements(PolicyApplicationObject 	policyApplicationObject, 
			CapabilityMatrix					cmUserObject)
	throws ResourceAccessException, ResourceNotFoundException
	{
		addEnforcementStatements(policyApplicationObject, cmUserObject, new StatementCreationOptions());
	}
	
	
	/**
	 * Gets the list of system objects that need to be enforced to give the needed
	 * authorization abilities. It does so by first revoking ALL permissions on a set of system objects
	 * and second, granting only the needed abilities.
	 * The mapping of the users and objects to the needed abilities is provided in the 
	 * given capability matrix.   
	 * 
	 * @param policyApplicationObject	The object holding all information concerning this policy application.
	 * @param capabiltyMatrix			A capability matrix representing the state of the desired
	 * 									authorization for some of the resources.
	 * @param scOptions					A set of options for governing adoption of the statements produced by this method.
	 */
	public void addEnforcementStatements(PolicyApplicationObject 	policyApplicationObject,
			CapabilityMatrix					capabiltyMatrix,
			StatementCreationOptions			scOptions)
	throws ResourceAccessException, ResourceNotFoundException
	{
		// make sure we are connected to the database
		ensureConnectionExists();
		
		// process the capabilities list to get a vector of the resources for who we are changing privileges
		Vector vSystemObjects = CapabilityProcessing.getSystemObjects(capabiltyMatrix, this);

		// replace any SSOs mentioning "/*" (for enforcing rules ONTO members of folders) with the actual
		// objects from this subsystem that that object contains.
		vSystemObjects = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSystemObjects);
			
		// expand vSystemObjects to include the children of container objects
		Vector vSysObjectsExpanded = expandToIncludeChildren(vSystemObjects, 3);
		// nothing to enforce
		if (vSysObjectsExpanded.isEmpty())
		{
			return;
		}
		
					
		boolean createUndo = scOptions.isCreateUndoStatements();
		
		// create the statement set for revoking

		SystemStatementSet sssRevoke = new SystemStatementSet("R_" + getControllerName(), "REVOKE_OLD");
		policyApplicationObject.addSystemStatementSet(sssRevoke);
		// The re-grant set is created now so revokes can record their undo text in it. It is added
		// to the policy application last, after GRANT_NEW, and it holds only undo statements. When
		// undo is off it is still added, but empty.
		SystemStatementSet sssRegrant = new SystemStatementSet("G_" + getControllerName(), "RE_GRANT_OLD");
		
		// revoke all privileges held by all users on these objects
		Iterator itSSO = vSysObjectsExpanded.iterator();
		while (itSSO.hasNext())
		{
			SystemObject sso = (SystemObject)itSSO.next();
			// build up the list of people and for each one create and add a DB2 statement.
			String schemaName = sso.getParent().getName();
				try
				{
					PreparedStatement 		ps 			= connection.prepareStatement(rbStatements.getString("SelectDB2IndexAuths"));
					ps.setString(1, schemaName);
					ps.setString(2, sso.getName());
					ResultSet result = ps.executeQuery();	
							
					// The empty grantee is a sentinel. The first row always differs from it, and
					// the flush for the sentinel passes bControl false, so
					// buildRevokeStatementText returns null and nothing is emitted.
					String currGrantee = "";
					String currGranteeType = "";
							
					// indicates whether the user holds the control privilege on the index
					boolean bControl = false;
							
					while (result.next())
					{
						String grantee = result.getString("GRANTEE").trim();
						String granteeType = result.getString("GRANTEETYPE").trim();
						// Privileges are collected per (grantee, grantee type) pair. A pair is
						// only treated as one grantee while its rows are consecutive; a pair seen
						// again later produces a second revoke.
						if (!grantee.equals(currGrantee) || !granteeType.equals(currGranteeType))
						{
							// we have reached a new grantee or new grantee type, so create the revoke statements for the privileges 
							// we just finished finding for the current grantee
							Map mapStmtText = buildRevokeStatementText(schemaName, sso.getName(), currGrantee, currGranteeType, bControl);
							// a null result means there is nothing to revoke
							if (mapStmtText != null)
							{
								SystemStatement statement = SystemStatementUtil.createResAccessStatement(getControllerName(), 
																										 (String)mapStmtText.get("do"),
																										 "jdbc",
																										 null);											
								sssRevoke.addDoStatement(statement);
								if(createUndo)
								{
									statement = SystemStatementUtil.createResAccessStatement(getControllerName(), 
																								(String)mapStmtText.get("undo"),
																								"jdbc",
																								null);													
									sssRegrant.addUndoStatement(statement);
								}
							}			
							// prepare for the next grantee
							currGrantee = grantee;
							currGranteeType = granteeType;
							bControl = false;
						}
						// Any CONTROLAUTH value other than "N", compared as returned, counts as
						// holding control.
						if (!result.getString("CONTROLAUTH").equals("N"))
						{
							bControl = true;
						}
						
					}
							
					// release the database resources
					result.close();
					ps.close();
						
					// make sure the last grantee is revoked as well
					Map mapStmtText = buildRevokeStatementText(schemaName, sso.getName(), currGrantee, currGranteeType, bControl);
					if (mapStmtText != null)
					{
						SystemStatement statement = SystemStatementUtil.createResAccessStatement(getControllerName(), 
																									 (String)mapStmtText.get("do"),
																									 "jdbc",
																									 null);														
						sssRevoke.addDoStatement(statement);							
						if(createUndo)
						{
							statement = SystemStatementUtil.createResAccessStatement(getControllerName(), 
																						(String)mapStmtText.get("undo"),
																						"jdbc",
																						null);							
							sssRegrant.addUndoStatement(statement);
						}
					}

				}
				catch (SQLException e)
				{
					ResourceAccessException rae = new ResourceAccessException(e);
					logger.log(this, "addEnforcementStatements", 0, 1, rae);
					throw rae;
				}
			
		}
		
		// build the statement set granting the new permissions
		SystemStatementSet sssNewPerms = new SystemStatementSet("N_" + getControllerName(), "GRANT_NEW");
		policyApplicationObject.addSystemStatementSet(sssNewPerms);
		
		// get capability name to DB2 action mappings to use while we build the new grants statements
		MappingsModel mappings = policyApplicationObject.getMappings();
		DomainDictionary dict = mappings.getDomainDictionary();
		
		// now build the new perm set that we want to end up with
		Iterator itSysObjects = vSystemObjects.iterator();
		while (itSysObjects.hasNext())
		{
			SystemObject sysObj = (SystemObject)itSysObjects.next();
			
			// all the indexes contained within this object are granted the same set of capabilities
			Vector vSharedCapability = getAllInSubTree(sysObj, 3);
			if (vSharedCapability != null && vSharedCapability.size() != 0)
			{
				Iterator itUsers = capabiltyMatrix.getPersons().iterator();
				while (itUsers.hasNext())
				{
					SystemProfile user = (SystemProfile)itUsers.next();
					// skip any missing groups, these can't enforce anything
					if (user instanceof MissingSystemUserGroup)
					{
						continue;
					}
					// lookup this person's capability on the object
					Capability cap = capabiltyMatrix.getCapability(user, sysObj);
					if(cap == null)
					{
						continue;
					}
					// find the actual capability names for this capability
					List capabilityPartNames = DB2SubSystemManager.getAllActionsFromCapability(cap, mappings, dict);

					// now for each index therein, build a statement that grants this user this permission (for that index)
					Iterator itSharedCapability = vSharedCapability.iterator();
					while (itSharedCapability.hasNext())
					{						
						SystemObject db2Obj = (SystemObject)itSharedCapability.next();	
						
						String indexName = db2Obj.getName();
						String indexSchema = db2Obj.getParent().getName();
						
						Map mapStmtText = buildGrantStatementText(capabilityPartNames, indexSchema, indexName, user);
						
						// a null result means none of the actions belong to this subsystem
						if(mapStmtText == null)
						{
							continue;
						}
				
						SystemStatement sysStmt = SystemStatementUtil.createResAccessStatement(getControllerName(), 
																							 (String)mapStmtText.get("do"), 
																							 "jdbc",
																							 cap.getAssociatedPolicyArtifacts());
						sssNewPerms.addDoStatement(sysStmt);
						if(createUndo)
						{
							sysStmt = SystemStatementUtil.createResAccessStatement(getControllerName(),
																						 (String)mapStmtText.get("undo"),
																						 "jdbc",
																						 cap.getAssociatedPolicyArtifacts());
							sssNewPerms.addUndoStatement(sysStmt);	
						}
					}
				}
			}
		}
		// now to finish up, we need to add the old permissions back in	
		policyApplicationObject.addSystemStatementSet(sssRegrant);
	}
	
	
	
	/**
	 * Adds a statement to the given PolicyApplicationObject for each resource for
	 * each profile mentioned to force a check at a time of the calling component's
	 * choosing of the current state of the resources authorizations.
	 * 
	 * @param   policyApplicationObject	The overall action which represents	everything 
	 * 									that has been done concerning security management
	 * 									in one policy application.
	 * @param   cmUserObject			Represents the authorization expectation to enforce.
	 */		
	public void addCheckStatements(PolicyApplicationObject 	policyApplicationObject, 
			CapabilityMatrix					cmUserObject)
	throws ResourceAccessException, ResourceNotFoundException
	{
		// Each check statement is tagged with this origin.
		String sOrigination = "Resource Access/" + getControllerName();
		// the list of system objects whose capabilities are managed
		Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject, this);
		// replace any SSOs mentioning "/*" (for enforcing rules ONTO members of folders) with the actual
		// objects from this subsystem that that object contains.
		vSSO = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSSO);
		
		
		// expand container objects to include their indexes
		vSSO = expandToIncludeChildren(vSSO, 3);

		// now build a check statement for every system profile on every system object
		Iterator itSSO = vSSO.iterator();
		while (itSSO.hasNext())
		{
			SystemObject sso = (SystemObject)itSSO.next();
			
			// A check is made for every non-container profile under the parent's System Profile
			// root, not only for the profiles named in the matrix.
			Iterator itProfiles = SystemObjectTreeNavigation.getNonContainerObjects(parentController.getRootSystemObject("System Profile")).iterator();
			
			while (itProfiles.hasNext())
			{
				SystemProfile profile = (SystemProfile)itProfiles.next();
				// get the capability for this profile on this object
				Capability capSpecified = cmUserObject.getCapability(profile, sso);
				// create an empty statement to represent the check
				SystemStatement ssStatement =  new SystemStatement();
				policyApplicationObject.addCheckStatement(ssStatement);
				ssStatement.setOriginatingComponent(sOrigination);
				
				// record for each user a statement
				if (capSpecified != null)
				{
					ssStatement.addAssociatedPolicyArtifact(capSpecified);
				}
				else
				{
					// With no capability specified, a capability with a person and a thing but no
					// parts is attached. The compliance check then expects no actions, so any
					// privilege held is reported as extra.
					Capability capNone = new Capability();
					capNone.setPerson(profile);
					capNone.setThing(sso);
					ssStatement.addAssociatedPolicyArtifact(capNone);
					
				}
				
			}
		}
	}

	
	
	/**
	 * Does nothing for DB2 indexes.
	 * @param policyApplicationObject The operation providing context to the policy which is enforced.
	 */
	public void enforcePolicy(PolicyApplicationObject policyApplicationObject)
	throws ResourceAccessException, ResourceNotFoundException
	{
	}

	
	
	/**
	 * Takes in the PolicyApplicationObject which contains the CheckStatements
	 * which were added earlier in this policy application.  For each one found that
	 * belongs to this subsystem manager, it compares the capabilities required by the
	 * policy with the actual capabilities found in the database.
	 * 
	 * The differences are put in a list which is returned by calling getReturnObject() on 
	 * the SystemStatement. If zero differences are found, getReturnObject() returns an empty
	 * List. Once a return object is set, the state of the system statement is set to complete.
	 * @param policyapplicationObject An object containing the ongoing context of this policy application.
	 * @throws ResourceAccessException
	 * @throws ResourceNotFoundException
	 */
	public void checkSecurityCompliance(PolicyApplicationObject policyapplicationObject)
	throws ResourceAccessException, ResourceNotFoundException
	{		
		// capabilities at the database level are needed for comparison
		MappingsModel mappings = policyapplicationObject.getMappings();
		DomainDictionary dict = mappings.getDomainDictionary();
		CapabilityMatrix cm = CapabilityProcessing.buildUserObjectMatrix(policyapplicationObject.getPolicy(), "Resource Access", dict, mappings);

		// The database-level object is used below to find SysAdm/DBAdm held on the whole database,
		// directly or through groups.
		SystemObject dbSysObj = parentController.getSystemObject("Sub System Object", "/database");
		String dbControllerName = null;
		// now find the controller name of the DB Auth subsystem
		Iterator socs = parentController.getSystemObjectControllers().iterator();

		while(socs.hasNext())
		{
			SystemObjectController soc = (SystemObjectController)socs.next();
			// The first DB2DBAuthManager found supplies the prefix for the SysAdm/DBAdm names. If
			// none is found the name stays null.
			if(soc instanceof DB2DBAuthManager)
			{
				dbControllerName = soc.getControllerName();
				break;
			}
		}
		
		// get a list of all the statements which need to be verified
		Iterator lStatements = policyapplicationObject.getSystemCheckStatements().iterator();
		while (lStatements.hasNext())
		{
			SystemStatement stmt = (SystemStatement)lStatements.next();
			// stmt should have an associated policy capability as the first element in the list
			Capability policyCap = null;
			SystemObject sysObj = null;
			SystemProfile profile = null;
			Capability actualCap = null;
			try
			{
				policyCap = (Capability)stmt.getAssociatedPolicyArtifacts().get(0);
				sysObj = (SystemObject)policyCap.getThing();
				if (sysObj instanceof SpecialAttributesSystemObject)
				{
					String objDisplayName = ((SpecialAttributesSystemObject)sysObj).getDisplayName();
					// Objects whose display name mentions "contents" are skipped. Objects
					// mentioning "itself" are checked on their parent.
					if (objDisplayName.indexOf("contents") != -1)
					{
						continue;
					}
					else if (objDisplayName.indexOf("itself") != -1)
					{
						sysObj = sysObj.getParent();
					}
					
				}
				
				// for a merged object, use the member managed by this subsystem
				if (sysObj instanceof MergedSystemObject)
				{
					Iterator mergedObjs = ((MergedSystemObject)sysObj).getMergedSystemObjects().iterator();
					while (mergedObjs.hasNext())
					{
						SystemObject currObj = (SystemObject)mergedObjs.next();
						if (currObj.getControllerName().equals(this.getControllerName()))
						{
							sysObj = currObj;
							break;
						}
					}
				}
				
				// Statements for other subsystems, or for objects that are not resources, are left
				// untouched. They get no return object and no state change.
				if (!((sysObj.getControllerName().equals(getControllerName())) && (sysObj instanceof ResourceSystemObject)))
				{
					continue;
				}
				
				profile = (SystemProfile)policyCap.getPerson();
				actualCap = ((ResourceSystemObject)sysObj).getCapabilities(profile);
			}
			catch (ClassCastException e)
			{
				// A malformed statement is marked with state 2, and the exception ends the whole
				// check, so later statements are not processed.
				stmt.setStatementState(2);
				ResourceAccessException rae = new ResourceAccessException();
				rae.setInteralException(e);
				if (logger != null)
				{
					logger.log(this, "checkSecurityCompliance", 0, 1, rae);
				}
				throw rae;
			}
			// get actions and recursively add local and group capabilities
			List policyActions = null;
			// capabilities held at the database level are gathered so that
			// they are NOT reported as non-compliant when they are inherited
			List dbLevelActions;
			Capability dbLevelCap = cm.getCapability(profile, dbSysObj);					
			
			if(dbLevelCap == null)
			{
				dbLevelActions = new Vector();
			}
			else
			{
				dbLevelActions  = DB2SubSystemManager.getAllActionsFromCapability(dbLevelCap, mappings, dict);
			}
			DB2SubSystemManager.addAllGroupCapabilitiesToActionList(profile, dbSysObj, dbLevelActions, cm, mappings, dict);
			
			// SysAdm or DBAdm at database level makes every possible capability on the object
			// count as required. Matching privileges are then not reported as extra.
			if((dbLevelActions.contains(dbControllerName + "." + "SysAdm"))||
				(dbLevelActions.contains(dbControllerName + "." + "DBAdm")))
			{
				// with SysAdm/DBAdm at the DB level, every possible capability is held
				policyActions = ((DB2ResourceSystemObject)sysObj).getAllPossibleCapabilityNames();
			}
			else
			{
				policyActions =  getLocalActionsFromCapability(policyCap, mappings, dict);
				addLocalGroupCapabilitiesToActionList(profile, sysObj, policyActions, cm, mappings, dict);
			}

			List actualActions = new Vector();
			// turn the actualCap list into a simple list of local actions
			Iterator capParts = actualCap.getCapabilities().iterator();
			while(capParts.hasNext())
			{
				CapabilityPart capPart = (CapabilityPart)capParts.next();
				actualActions.add(capPart.getCapabilityPart());
			}
			// excise all matches since they do represent a matching state
			for (int i = 0; i < policyActions.size(); i++)
			{
				if (actualActions.contains(policyActions.get(i)))
				{
					actualActions.remove(policyActions.get(i));
					policyActions.remove(i);
					i--;
				}
				
			}
			// now the lists contain only mismatches: policyActions holds actions that are missing,
			// actualActions holds actions that are present but not required by the policy
			
			Vector vViolations = new Vector();
			if (policyActions.size() > 0)
			{
				AccessViolation av = new AccessViolation();
				av.setSubSystemName(this.getControllerName());
				av.setObjectPath(sysObj.getPath());
				av.setSubSystemObject(sysObj);
				av.setSystemProflie(profile);
				// Type 2 records required actions that are absent.
				av.setViolationType(2);
				vViolations.add(av);
			}
			if (actualActions.size() > 0)
			{
				AccessViolation av = new AccessViolation();
				av.setSubSystemName(this.getControllerName());
				av.setObjectPath(sysObj.getPath());
				av.setSubSystemObject(sysObj);
				av.setSystemProflie(profile);
				// Type 1 records actions held but not required by the policy.
				av.setViolationType(1);
				vViolations.add(av);
			}
			
			
			// A compliant statement gets an empty Vector, never null, and is marked with state 1.
			stmt.setReturnObject(vViolations);
			stmt.setStatementState(1); 
		}

	}

	
	
	/**
	 * Builds the statement text that revokes the control privilege on the given
	 * index from the given grantee, along with the matching undo text.
	 * 
	 * @param schemaName	The schema of the index.
	 * @param indexName		The name of the index.
	 * @param grantee		The grantee holding the privilege.
	 * @param granteeType	The type of the grantee (user or group).
	 * @param control		Whether the grantee holds the control privilege.
	 * 
	 * @return Map			The "do" and "undo" statement texts, or null if there is nothing to revoke.
	 */
	protected Map buildRevokeStatementText(	String schemaName, String indexName, String grantee, String granteeType, boolean control)
	{
		StringBuffer doText = new StringBuffer();
		StringBuffer undoText = new StringBuffer();

		Map returnMap = new HashMap();
		
		// Only the control privilege is revoked. When control is false, which includes the
		// sentinel grantee, null is returned and the caller adds nothing. For schema S, index I:
		// do is "REVOKE CONTROL ON INDEX S.I FROM " plus the qualified name, and undo is "GRANT
		// CONTROL ON INDEX S.I TO " plus the same name.
		if (control)
		{
			doText.append("REVOKE CONTROL");
			undoText.append("GRANT CONTROL");

			doText.append(" ON INDEX " + schemaName + "." + indexName + " FROM ");
			undoText.append(" ON INDEX " + schemaName + "." + indexName + " TO ");
			
			// add the DB2 qualified username (the type is needed to distinguish between group and user)
			String qualName = DB2SubSystemManager.buildQualifiedUserName(grantee, granteeType);
			doText.append(qualName);
			undoText.append(qualName);

			returnMap.put("do", doText.toString());
			returnMap.put("undo", undoText.toString());

			return returnMap;			
		}
		
		return null;
		
	}

	
	
	/**
	 * Builds the statement text that grants the needed capabilities on the given
	 * index to the given user, along with the matching undo text.
	 * @param vCapabilityNames	A List of Strings representing the capabilities to grant,
	 * 							each in the form controller name + "." + capability name.
	 * @param schemaName		The schema of the index.
	 * @param indexName			The name of the index.
	 * @param user				The SystemProfile to grant rights for.
	 * 
	 * @return Map				The "do" and "undo" statement texts, or null if nothing is granted.
	 */
	protected Map buildGrantStatementText(	List vCapabilityNames, 
												String schemaName, 
												String indexName, 
												SystemProfile user)
	throws ResourceNotFoundException
	{
		StringBuffer doText = new StringBuffer();
		StringBuffer undoText = new StringBuffer();

		Map returnMap = new HashMap();
		
		
		// capability names are qualified with the controller name, so only this controller's
		// capabilities are matched
		if (vCapabilityNames.contains(getControllerName() + "." + "Control"))
		{
			doText.append("GRANT CONTROL");
			undoText.append("REVOKE CONTROL");

			doText.append(" ON INDEX " + schemaName + "." + indexName + " TO ");
			undoText.append(" ON INDEX " + schemaName + "." + indexName + " FROM ");
			
			// add the DB2 qualified username
			String qualName = DB2SubSystemManager.buildQualifiedUserName(user);
			doText.append(qualName);
			undoText.append(qualName);

			returnMap.put("do", doText.toString());
			returnMap.put("undo", undoText.toString());

			return returnMap;			
		}
		return null;
		
	}

	
	

	/**
	 * Returns an ArrayList of SystemObjects that are children
	 * of the given SystemObject.  

	 * @param sysObj SystemObject the children are needed for
	 * 
	 * @return ArrayList List of children that were found.
	 */
	public ArrayList getChildren(SystemObject sysObj)
	throws ResourceAccessException, ResourceNotFoundException
	{	
		// an index has no children
		if ((sysObj instanceof DB2ResourceSystemObject) && (((DB2ResourceSystemObject)sysObj).getDb2ObjectType() == 3))
		{
			return null;
		}
		
		boolean bWrongType = true;
		
		// only containers and DB2 objects of type 4 can have children here
		if (sysObj instanceof  SystemObjectContainer)
		{
			bWrongType = false;	
		}
		else if ((sysObj instanceof  DB2ResourceSystemObject)&&(((DB2ResourceSystemObject)sysObj).getDb2ObjectType() == 4))
		{
			bWrongType = false;				
		}
		
		if (bWrongType)
		{
			return null;
		}

		// return the children already known for this container, if any
		if (sysObj instanceof  SystemObjectContainer)
		{
			ArrayList children = sysObj.getChildren();
			if (children != null)
			{
				if (children.size() > 0)
				{
					return children;
				}
			}
		}

		// the root has the single Indexes folder as its child
		if (sysObj.getName().equals("/"))
		{
			ArrayList alChildren = new ArrayList();
			SystemObjectContainer soc = new SystemObjectContainer("Indexes",
																  "Indexes",
																  getControllerName(),
																  "Sub System Object");
			alChildren.add(soc);
			return alChildren;
		}

		
		if (sysObj.getName().equals(getControllerName()))
		{
			ArrayList alChildren = new ArrayList();

			// make sure we are connected to the database before we go trying to talk to it
			ensureConnectionExists();
			
			// If not connected, the controller folder yields an empty list, while a schema below
			// yields null.
			if (parentController.getConnectionState() == 2)
			{	
				// query the database for the index schema names
				try 
				{
					PreparedStatement stmt = connection.prepareStatement(rbStatements.getString("SelectDB2IndexSchemas"));
					ResultSet rs = stmt.executeQuery();
					while (rs.next())
					{
						String tempSchema = rs.getString("INDSCHEMA");
						SystemObjectContainer soc = new SystemObjectContainer(tempSchema, 
																			  tempSchema, 
																			  getControllerName(),
																			  "Sub System Object");
						alChildren.add(soc);
					}				
					
					// release the database resources
					rs.close();	
					stmt.close();
				}
				catch (SQLException e)
				{
					ResourceAccessException rae = new ResourceAccessException();
					rae.setInteralException(e);
					if (logger != null)
					{
						logger.log(this, "getChildren", 0, 1, rae);
					}
					throw rae;
				}
			}
			
			return alChildren;
		}

		
		ensureConnectionExists();

		if (parentController.getConnectionState() == 2)
		{
			ArrayList alChildren = new ArrayList();

			// otherwise the object is a schema; list the indexes it contains
			try
			{
				// Any other object reaching here is taken as a schema, and its name is the query
				// parameter.
				PreparedStatement 		ps 			= connection.prepareStatement(rbStatements.getString("SelectDB2IndexesBySchema"));
				ps.setString(1, sysObj.getName());
				ResultSet 				rs 			= ps.executeQuery();				
	
				while (rs.next())
				{	
					String indexName	= rs.getString("INDNAME");								
					DB2ResourceSystemObject indObj  = new DB2IndexObject(this, sysObj, indexName, false, logger);
	
					alChildren.add(indObj);
					
					
				}			
				// release the database resources
				rs.close();
				ps.close();
				return alChildren;
	
	
			}
			catch (SQLException e)
			{
				ResourceAccessException rae = new ResourceAccessException();
				rae.setInteralException(e);
				if (logger != null)
				{
					logger.log(this, "getChildren", 0, 1, rae);
				}
				throw rae;
			}
		}
		
		else
		{
			return null;
		}
	}
	
	
	/**
	 * Gets the exact list of privileges for a user on a given index.	 
	 * @return A list of exact capability names that the given user has on the index.
	 */
	public List getActualPrivilegeNames(DB2IndexObject object, SystemProfile profile)
	throws ResourceAccessException, ResourceNotFoundException
	{		
		// make sure we are connected to the database
		ensureConnectionExists();
		
		List privNames = new Vector();
		boolean bControl = false;
			
		try 
		{
			PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2IndexAuthsForUser"));
			ps.setString(1, object.getParent().getName());
			ps.setString(2, object.getName());
			ps.setString(3, profile.getName());
			// The grantee type is matched as "G" for SystemGroup profiles and "U" for all others.
			ps.setString(4, (profile instanceof SystemGroup)?"G":"U");
			ResultSet rs = ps.executeQuery();				
			while (rs.next())
			{
				// Any row not marked N, after trimming and ignoring case, means control is held.
				boolean control = !(rs.getString("CONTROLAUTH").trim().equalsIgnoreCase("N"));

				if (control)
				{
					bControl = true;						
				}
			}			
			// release the database resources
			rs.close();
			ps.close();
		}
		catch (SQLException e)
		{
			ResourceAccessException rae = new ResourceAccessException();
			rae.setInteralException(e);
			if (logger != null)
			{
				logger.log(this, "getActualPrivilegeNames", 0, 1, rae);
			}
			throw rae;
		}
				
		if (bControl)
		{
			// Returns either an empty list or just "Control", unqualified, unlike the
			// controller-qualified names used when granting.
			privNames.add("Control");			
		}
		return privNames;
	}
	
}
