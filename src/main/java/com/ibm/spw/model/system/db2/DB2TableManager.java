/*
 * Manages DB2 table privileges for one database. It exposes tables as a tree of schema containers
 * and table objects, turns a capability matrix into REVOKE and GRANT SQL, and compares actual
 * privileges with policy to report access violations. SQL text is looked up by key in the
 * statements bundle and run over the inherited connection after ensureConnectionExists; the two
 * tree-building methods query only when the parent's connection state is 2.
 * addEnforcementStatements appends three statement sets to a PolicyApplicationObject in a fixed
 * order: revokes of existing privileges, grants of policy privileges, then regrants that undo the
 * revokes. addCheckStatements attaches one check statement per object and profile, and
 * checkSecurityCompliance later reads those statements back and fills each with violations.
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

/**
 * Fields such as parentController, logger, som, rbStatements, connection, soActionRoot and
 * soResourceRoot are not declared here, so they come from DB2SubSystemManager; this class fills or
 * reads them.
 */
public class DB2TableManager extends DB2SubSystemManager 
{
	public static final String copyright = "Copyright IBM 2006"; //$NON-NLS-1$
	/**
	 * creates the table controller for the given DB2 parent controller
	 */
	public DB2TableManager(DB2 parent, StoredObjectManager manager, LoggingInterface logger) 
	{
		super();  
		// The parent DB2 controller supplies the connection state, the profile tree and the
		// sibling controllers that the check methods consult.
		parentController = parent;
		this.logger  = logger;
		som = manager;
		// Every query below takes its SQL from this bundle by key (SelectDB2TableNames,
		// SelectDB2TableAuths, SelectDB2TableSchemas, SelectDB2TablesBySchema,
		// SelectDB2TableAuthsForUser), so the column names read from result sets must match what
		// those statements return.
		rbStatements = SPWEnv.getStatementsResourceBundle();
	}
	/**
	 * get the controller name of the system object controller  
	 * @see SystemObjectController#getControllerName()
	 */
	public String getControllerName() 
	{
		// This one string does three jobs: it names the top container in both trees, it is the
		// name getChildren tests for, and it is the prefix that buildGrantStatementText expects on
		// capability names, as in "Tables.Select".
		return "Tables"; //$NON-NLS-1$
	}
	/**
	 * get the root object for all system actions for the subsystem
	 * @see com.ibm.spw.plugins.interfaces.SystemObjectController#getRootActionObject()
	 */
	protected SystemObject getRootActionObject() 
	{
		// The action tree is built on first use and cached in soActionRoot, so later calls return
		// the same objects; it needs no database connection.
		if (soActionRoot==null)
		{
			soActionRoot = new SystemObjectContainer(new String("/"), "root",getControllerName(),"System Action");  //$NON-NLS-1$  //$NON-NLS-2$//$NON-NLS-3$
			
			// The container's name is the controller name, while its display name is "Table
			// Actions"; the eight actions hang directly under it.
			SystemObjectContainer soTables = new SystemObjectContainer(getControllerName(),"Table Actions",getControllerName(),"System Action");  //$NON-NLS-1$//$NON-NLS-2$
			soActionRoot.addChild(soTables);
			soTables.setDisplayName("Table Actions"); //$NON-NLS-1$
	        // Each action is tagged with this controller's name so that capability processing can
	        // tell table actions apart from those of other DB2 subsystems.
	        SystemActionImpl saControl = new SystemActionImpl("Control", "Control"); //$NON-NLS-1$ //$NON-NLS-2$
	        saControl.setControllerName(getControllerName());
	        soTables.addChild(saControl);	   
	        
	        SystemActionImpl saAlter = new SystemActionImpl("Alter", "Alter"); //$NON-NLS-1$ //$NON-NLS-2$
	        saAlter.setControllerName(getControllerName());
	        soTables.addChild(saAlter);   
	        
	        SystemActionImpl saDelete = new SystemActionImpl("Delete", "Delete"); //$NON-NLS-1$ //$NON-NLS-2$
	        saDelete.setControllerName(getControllerName());
	        soTables.addChild(saDelete);  
	        
	        SystemActionImpl saIndex = new SystemActionImpl("Index", "Index"); //$NON-NLS-1$ //$NON-NLS-2$
	        saIndex.setControllerName(getControllerName());
	        soTables.addChild(saIndex);   
	        
	        SystemActionImpl saInsert = new SystemActionImpl("Insert", "Insert"); //$NON-NLS-1$ //$NON-NLS-2$
	        saInsert.setControllerName(getControllerName());
	        soTables.addChild(saInsert);
	        
	        SystemActionImpl saRef = new SystemActionImpl("References", "References"); //$NON-NLS-1$ //$NON-NLS-2$
	        saRef.setControllerName(getControllerName());
	        soTables.addChild(saRef);
	        
	        SystemActionImpl saSelect = new SystemActionImpl("Select", "Select"); //$NON-NLS-1$ //$NON-NLS-2$
	        saSelect.setControllerName(getControllerName());
	        soTables.addChild(saSelect);
	        
	        SystemActionImpl saUpdate = new SystemActionImpl("Update", "Update"); //$NON-NLS-1$ //$NON-NLS-2$
	        saUpdate.setControllerName(getControllerName());
	        soTables.addChild(saUpdate);	        
		}

		return soActionRoot;
	}
	

	/**
	 * get the root object for all resources
	 * @see com.ibm.spw.plugins.interfaces.SystemObjectController#getRootResourceObject()
	 */
    protected SystemObject getRootResourceObject() throws ResourceAccessException, ResourceNotFoundException
	{
		// The resource tree is cached after the first successful build and is not rebuilt by later
		// calls.
		if (soResourceRoot == null)
		{
			ensureConnectionExists();
			soResourceRoot = new SystemObjectContainer(new String("/"),"root", getControllerName(),"Sub System Object");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
            
			SystemObjectContainer soTables = new SystemObjectContainer(getControllerName(),"Table Resources", getControllerName(),"Sub System Object");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			soResourceRoot.addChild(soTables);
			
			// When the connection state is not 2, the root is returned with an empty "Tables"
			// container, and because soResourceRoot is already set, later calls return that same
			// empty tree without querying.
			if (parentController.getConnectionState() != 2)
	        {
	   		    return soResourceRoot; 
	        }
			try 
			{
				PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2TableNames")); //$NON-NLS-1$
				ResultSet rs = ps.executeQuery();
				String tableName;
				String schemaName;
				String currentSchema= ""; //$NON-NLS-1$
				SystemObjectContainer socSchema = null;
	  		    		        
				// A new schema container is started whenever the schema differs from the previous
				// row's, so rows must arrive grouped by schema; for example, rows
				// (A,t1),(B,t2),(A,t3) would give two separate "A" containers.
				while (rs.next())
				{
					// Both values are trimmed so that padded catalog values produce clean object
					// names and schema comparisons.
					tableName = rs.getString("TABNAME").trim(); //$NON-NLS-1$
					schemaName = rs.getString("TABSCHEMA").trim(); //$NON-NLS-1$
					if (!currentSchema.equals(schemaName)) 
					{
						socSchema = new SystemObjectContainer(schemaName,schemaName,getControllerName(),"Sub System Object");  //$NON-NLS-1$
						soTables.addChild(socSchema);
						currentSchema = schemaName;
					}
					// The resulting shape is root / Tables / schema / table, which is why later
					// code takes the table from getName and the schema from the parent.
					socSchema.addChild(new DB2TableObject(this,socSchema,tableName,false,logger));
				}
				
		        rs.close();
				ps.close();
			    
			} 
			catch (SQLException e) 
			{
				ResourceAccessException rae = new ResourceAccessException();
				rae.setInteralException(e);
				logger.log(this,"getRootResourceObject",0,1,rae); //$NON-NLS-1$
				// The cache is cleared before throwing, so a later call retries the query instead
				// of returning a half-built tree.
				soResourceRoot = null;
				throw rae;
			}
		}
    	return soResourceRoot;	
    }		
	
	
    /**
     * not relevant for this controller
     * @see com.ibm.spw.plugins.interfaces.SystemObjectController#getRootProfileObject()
     */
	protected SystemObject getRootProfileObject() 
	{
		return null;
	}

	/**
	 * produces SystemStatements and SystemStatementSets and adds them to the PAO to enforce policy
	 * @see com.ibm.spw.plugins.interfaces.SystemObjectController#addEnforcementStatements(com.ibm.spw.model.PolicyApplicationObject, com.ibm.spw.utils.CapabilityMatrix)
	 */
	public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException
	{
		// Delegates with a default StatementCreationOptions; whether undo statements are produced
		// then depends on that object's default for isCreateUndoStatements.
		addEnforcementStatements(policyApplicationObject,cmUserObject,new StatementCreationOptions());
	}
	
    /**
     * get the SystemStatements and SystemStatementSets and adds them to the PAO based on StatementCreationOptions
     */
	public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix capabiltyMatrix,StatementCreationOptions scOptions) throws ResourceAccessException, ResourceNotFoundException
    {
		ensureConnectionExists();
        // Objects named in the matrix are collected, wildcard entries are replaced by the objects
        // they stand for, and the list is then widened to include children.
        Vector vSystemObjects = CapabilityProcessing.getSystemObjects(capabiltyMatrix,this);
        vSystemObjects = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSystemObjects);
        Vector vSysObjectsExpanded = expandToIncludeChildren(vSystemObjects,0);
	    // Returning here happens before any statement set is added, so an empty selection leaves
	    // the PAO unchanged.
	    if (vSysObjectsExpanded.isEmpty()) return;
		
	    
	    
	    boolean createUndo = scOptions.isCreateUndoStatements();
	    
	    // The revoke set is added to the PAO right away so that it comes before the grant set
	    // added later.
	    SystemStatementSet sssRevoke = new SystemStatementSet("R_"+getControllerName(),"REVOKE_OLD");   //$NON-NLS-2$
		policyApplicationObject.addSystemStatementSet(sssRevoke);
		// build revokes for all tables.

		SystemStatementSet sssRegrant = new SystemStatementSet("G_"+getControllerName(),"RE_GRANT_OLD");   //$NON-NLS-2$  //$NON-NLS-1$ //$NON-NLS-2$
		
	    
	    Iterator itSSO = vSysObjectsExpanded.iterator();
		while (itSSO.hasNext())
		{
	        SystemObject sso = (SystemObject) itSSO.next();
	        
	        String schemaName;
	        String tableName;
	        // A special-attributes object sits one level below its table, so the schema is its
	        // grandparent and the table is its parent; an ordinary table object has the schema as
	        // its parent.
	        if (sso instanceof SpecialAttributesSystemObject)
	        {
	          schemaName = sso.getParent().getParent().getName();
	          tableName = sso.getParent().getName();
	        }
	        else
	        {
	          schemaName = sso.getParent().getName();
	          tableName = sso.getName();
	        } 
	        
	        
	        try 
			{
	            // each SSO may have several users or groups granted specific privs
	            // find each one and build a Revoke statement that is tailored for each one
	            // don't do a worst case- only revoke perms that are actually being used.
				PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2TableAuths")); //$NON-NLS-1$
	            // The query is bound by schema and then table, so only the authority rows of this
	            // one table are read.
	            ps.setString(1,schemaName);
	            ps.setString(2,tableName);
				ResultSet result = ps.executeQuery();
	            
	            // These variables carry one grantee's accumulated privileges across rows until a
	            // row for a different grantee or grantee type arrives.
	            String grantee = "", granteeType=""; //$NON-NLS-1$ //$NON-NLS-2$
	   		    String currGrantee = "", currGranteeType=""; //$NON-NLS-1$ //$NON-NLS-2$
	     		boolean bControl = false, bAlter = false, bDelete = false, bIndex = false, bInsert = false;
	     		boolean bReferences = false, bSelect = false, bUpdate = false;	   
	     		
	     		// Rows for one grantee are OR-ed into the eight flags, and a revoke is emitted
	     		// when the grantee changes; this relies on a grantee's rows being consecutive,
	     		// because rows for one grantee that are split apart would produce two revokes.
	     		while (result.next()) 
	       		{
	     		  grantee = result.getString("GRANTEE").trim(); //$NON-NLS-1$
	     		  granteeType = result.getString("GRANTEETYPE").trim();   //$NON-NLS-1$
	     		  
				  // On the first row currGrantee is "" and every flag is false, so
				  // buildRevokeStatementText returns null and nothing is emitted; the block then
				  // only resets state. For example, rows for X(SELECT), X(UPDATE), Y(INSERT) give
				  // one revoke for X when Y's row arrives and one for Y after the loop.
				  if ((!(grantee.equals(currGrantee)))|| (!(granteeType.equals(currGranteeType))))
				  {
					  // we have a new grantee or grantee type so write statements for the prior one
					  // don't do all Possible perms, just the one that was granted previously
					  Map mapStmtText  = buildRevokeStatementText(schemaName,sso.getName(),currGrantee,currGranteeType, bControl,bAlter,bDelete,bIndex,bInsert,bReferences,bSelect,bUpdate);
					  
					  if (mapStmtText != null)
					  {
						// The revoke is added as a "jdbc" resource-access statement with no
						// associated policy artifacts.
						SystemStatement statement = SystemStatementUtil.createResAccessStatement(getControllerName(),(String)mapStmtText.get("do"),"jdbc",null); //$NON-NLS-1$ //$NON-NLS-2$
						sssRevoke.addDoStatement(statement);
			              if (createUndo)
			              {
			                  statement = SystemStatementUtil.createResAccessStatement(getControllerName(),(String)mapStmtText.get("undo"),"jdbc",null); //$NON-NLS-1$ //$NON-NLS-2$
			                  // The matching GRANT goes into the regrant set rather than into the
			                  // revoke set, so restoring old privileges runs after all new grants.
			                  sssRegrant.addUndoStatement(statement);
			              }
			               
					  }   
					  // The state is reset after emitting, so the current row's privileges start a
					  // fresh accumulation for the new grantee.
					  currGrantee=grantee;  //reset grantee
					  currGranteeType=granteeType; //reset grantee type
					  bControl = false; bAlter=false; bDelete= false;bIndex= false; bInsert=false;
					  bReferences = false; bSelect = false;bUpdate= false; 
				  }  
				  // Any value other than exactly "N" marks the privilege as held, so a value such
				  // as "Y" or "G" sets the flag.
				  if (!(result.getString("CONTROLAUTH").equals("N"))) bControl = true;  //$NON-NLS-1$//$NON-NLS-2$
				  if (!(result.getString("ALTERAUTH").equals("N"))) bAlter= true;  //$NON-NLS-1$//$NON-NLS-2$
				  if (!(result.getString("DELETEAUTH").equals("N"))) bDelete= true;  //$NON-NLS-1$//$NON-NLS-2$
				  if (!(result.getString("INDEXAUTH").equals("N"))) bIndex=true;  //$NON-NLS-1$//$NON-NLS-2$
				  if (!(result.getString("INSERTAUTH").equals("N"))) bInsert = true;  //$NON-NLS-1$//$NON-NLS-2$
				  if (!(result.getString("REFAUTH").equals("N"))) bReferences = true;  //$NON-NLS-1$//$NON-NLS-2$
				  if (!(result.getString("SELECTAUTH").equals("N"))) bSelect = true;  //$NON-NLS-1$//$NON-NLS-2$
				  if (!(result.getString("UPDATEAUTH").equals("N"))) bUpdate = true; //$NON-NLS-1$ //$NON-NLS-2$
	     		}  
				result.close();
				ps.close();
				 
		// now create statements for the last grantee
				  Map mapStmtText  = buildRevokeStatementText(schemaName,sso.getName(),currGrantee,currGranteeType, bControl,bAlter,bDelete,bIndex,bInsert,bReferences,bSelect,bUpdate);
				  
				  // The last grantee is never followed by a change of grantee, so it is flushed
				  // here; for a table with no authority rows every flag is still false and the
				  // call returns null.
				  if (mapStmtText != null)
				  {
					SystemStatement statement = SystemStatementUtil.createResAccessStatement(getControllerName(),(String)mapStmtText.get("do"),"jdbc",null); //$NON-NLS-1$ //$NON-NLS-2$
					sssRevoke.addDoStatement(statement);
		              if (createUndo)
		              {
		                  statement = SystemStatementUtil.createResAccessStatement(getControllerName(),(String)mapStmtText.get("undo"),"jdbc",null); //$NON-NLS-1$ //$NON-NLS-2$
		                  sssRegrant.addUndoStatement(statement);
		              }
				  }  
				
			    
			} catch (SQLException e)
			{
				// The exception propagates, but the revoke set already added to the PAO remains
				// there with whatever statements it held at that point.
				ResourceAccessException rae = new ResourceAccessException(e);
				logger.log(this,"addEnforcementStatements",0,1,rae); //$NON-NLS-1$
				throw rae;
			}
			
		}	
			
		
		// Grants come after the revoke set, so each table ends with exactly the privileges the
		// policy names.
		SystemStatementSet sssNewPerms = new SystemStatementSet("N_"+getControllerName(),"GRANT_NEW");  //$NON-NLS-1$  //$NON-NLS-1$ //$NON-NLS-2$
		policyApplicationObject.addSystemStatementSet(sssNewPerms);
        MappingsModel mappings = policyApplicationObject.getMappings();
        DomainDictionary dict = mappings.getDomainDictionary();     		    
        String tableSchema, tableName;
        // GRANT the policy capabilities of each user on every object in the subtree of each policy object
		Iterator itSysObjects = vSystemObjects.iterator();
        // This loop walks the original, unexpanded objects, and getAllInSubTree then supplies
        // every object under each one to receive the grants.
        while (itSysObjects.hasNext())
		{
            SystemObject sysObj = (SystemObject)itSysObjects.next();
            // Objects whose subtree yields null or nothing are skipped and get no grants.
            Vector vSharedCapability = getAllInSubTree(sysObj,0);
            if ((vSharedCapability == null) || (vSharedCapability.size() == 0))
                continue;
            Iterator itUsers = capabiltyMatrix.getPersons().iterator();
            while (itUsers.hasNext()) 
            {
                SystemProfile user = (SystemProfile)itUsers.next();
                // Placeholder profiles for users or groups that do not exist in the system are
                // skipped, so no GRANT is built for them.
                if (user instanceof MissingSystemUserGroup)
                    continue;
                Capability cap = capabiltyMatrix.getCapability(user,sysObj);  
                if ((cap == null))  continue;
                // Capability names come back prefixed by controller, and buildGrantStatementText
                // only reacts to those that start with "Tables.".
                List capabilityPartNames =  getAllActionsFromCapability(cap,mappings, dict);
                Iterator itSharedCapability = vSharedCapability.iterator();
                while (itSharedCapability.hasNext()) 
                {
                    SystemObject db2Obj = (SystemObject)itSharedCapability.next();
		           if (db2Obj instanceof SpecialAttributesSystemObject) {
		             tableName = db2Obj.getParent().getName();
		             tableSchema = db2Obj.getParent().getParent().getName();
		           }
		           else {
		             tableName = db2Obj.getName();
		             tableSchema = db2Obj.getParent().getName(); 
		           }
		   	    
		           // A null map means none of the capability names maps to a table privilege, so
		           // no statement is added for that object.
		           Map mapStmtText = buildGrantStatementText(capabilityPartNames, tableSchema, tableName, user);
		   		  
		           if (mapStmtText==null)
		        	   continue;
		           
		           // The capability's policy artifacts are attached so that each GRANT can be
		           // traced back to the policy that caused it.
		           SystemStatement sysStmt = SystemStatementUtil.createResAccessStatement(getControllerName(),                                                                                             (String) mapStmtText.get("do"),"jdbc",cap.getAssociatedPolicyArtifacts()); //$NON-NLS-2$ //$NON-NLS-3$
		           sssNewPerms.addDoStatement(sysStmt);
		           
		             if (createUndo)
		             {
		                 sysStmt = SystemStatementUtil.createResAccessStatement(getControllerName(),(String)mapStmtText.get("undo"),"jdbc",cap.getAssociatedPolicyArtifacts()); //$NON-NLS-1$ //$NON-NLS-2$
		                 // Unlike the revokes, the undo of a grant is kept in the same set as the
		                 // grant.
		                 sssNewPerms.addUndoStatement(sysStmt);
		              }

                }
            }
		}
        
        // add the regrants to the bottom of the Policy Application Object	
		policyApplicationObject.addSystemStatementSet(sssRegrant);
	 }
	
	
	/**
     * adds a check statement to the PAO for every object and system profile
    */
	public void addCheckStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException
	{
		// Each check statement is tagged as originating from "Resource Access/Tables".
		String sOrigination = new StringBuffer("Resource Access/").append(getControllerName()).toString(); //$NON-NLS-1$
        Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject,this);
        vSSO = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSSO);
        // The same collection and expansion as in addEnforcementStatements, so checks cover the
        // same objects that enforcement touches.
        vSSO = expandToIncludeChildren(vSSO,0);
                    
        Iterator itSSO = vSSO.iterator();
        while (itSSO.hasNext())
		{
        	SystemObject sso = (SystemObject)itSSO.next();
        	// Profiles come from the parent's "System Profile" tree, not from this controller,
        	// whose getRootProfileObject returns null; every profile is paired with every object,
        	// including profiles with no capability.
        	Iterator itProfiles = SystemObjectTreeNavigation.getNonContainerObjects(parentController.getRootSystemObject("System Profile") ).iterator();
        	while (itProfiles.hasNext())
        	{
        	    SystemProfile profile = (SystemProfile)itProfiles.next();
        	    // Need the capabilities of both the object and its special attributes object
        	 	Capability capSpecified  = cmUserObject.getCapability(profile,sso);
	        	// The companion capability is looked up on the paired object: the table, when sso
	        	// is a special-attributes object, or otherwise a special-attributes object built
	        	// around sso.
	        	Capability capSpecified2 = null;
	            if (sso instanceof SpecialAttributesSystemObject)
	            	capSpecified2  = cmUserObject.getCapability(profile,sso.getParent());
	            else
	            {
		          SpecialAttributesSystemObject saso = new SpecialAttributesSystemObject(sso,1);
		          capSpecified2 = cmUserObject.getCapability(profile,saso);
	            }
	        	
	        	// The statement is registered before its fields are set; it is the same object, so
	        	// the settings below still reach the PAO.
	        	SystemStatement ssStatement = new SystemStatement();
			    policyApplicationObject.addCheckStatement(ssStatement);
			    ssStatement.setOriginatingComponent(sOrigination);
			    // if no policy capabilities for this user, attach an empty capability for the profile and object
			    if ((capSpecified==null) && (capSpecified2==null))
			    {
			    	// A bare capability carrying only the person and the thing lets
			    	// checkSecurityCompliance still find the profile and object, and it then
			    	// expects no local actions from the policy for that pair.
			    	Capability capNone = new Capability();
                    capNone.setPerson(profile);
                    capNone.setThing(sso);
                    ssStatement.addAssociatedPolicyArtifact(capNone);
			    } 
			    else			    	
			    {
			    	// The order of artifacts matters: checkSecurityCompliance takes the first as
			    	// the main policy capability and the second as the companion. When only
			    	// capSpecified2 exists, it becomes the first.
			    	if (capSpecified!=null)
			    	{ 
			    	  ssStatement.addAssociatedPolicyArtifact(capSpecified);
			    	}
			    	if (capSpecified2!=null)
			    	{
			    		ssStatement.addAssociatedPolicyArtifact(capSpecified2);
			    	}
			    } 
			}
		}
	}
    /**
     * does nothing for this controller
     * @see com.ibm.spw.plugins.interfaces.SystemObjectController#enforcePolicy(com.ibm.spw.model.PolicyApplicationObject)
     */
	public void enforcePolicy(PolicyApplicationObject policyApplicationObject) throws ResourceAccessException, ResourceNotFoundException
	{
	}
	
	/**
	 * Checks security compliance 
	 * @see com.ibm.spw.plugins.interfaces.SystemObjectController#checkSecurityCompliance(com.ibm.spw.model.PolicyApplicationObject)
	 */
	public void checkSecurityCompliance( PolicyApplicationObject policyapplicationObject) throws ResourceAccessException, ResourceNotFoundException
	{
		SystemStatement stmt;
        SystemObject dbSysObj;
        // This stays null until a DB2DBAuthManager is found among the parent's controllers; its
        // name prefixes the SysAdm and DBAdm action names tested later.
        String dbControllerName = null;
		Capability policyCap,actualCap;
		List policyActions, actualActions;
		SystemProfile profile;
		SystemObject sysObj, originalObject;
		
	    MappingsModel mappings = policyapplicationObject.getMappings();
	    DomainDictionary dict = mappings.getDomainDictionary();
	    // build a cm to check against the actual system		
		CapabilityMatrix cm =  CapabilityProcessing.buildUserObjectMatrix(policyapplicationObject.getPolicy(),"Resource Access",dict,mappings);      //$NON-NLS-1$
     
        // Database-level capabilities are looked up against this "/database" object of the parent,
        // so a profile granted admin authority there is expected to hold every table privilege.
        dbSysObj = parentController.getSystemObject("Sub System Object", "/database");  //$NON-NLS-1$ //$NON-NLS-2$
        Iterator socs = parentController.getSystemObjectControllers().iterator();
        
        
        // get the controller name from the database authorities SystemObjectController 
        while (socs.hasNext())
        {
        	// Only the first DB2DBAuthManager found is used.
        	SystemObjectController soc = (SystemObjectController)socs.next();
        	if (soc instanceof DB2DBAuthManager) 
        	{
        		dbControllerName = soc.getControllerName();
        		break;	
        	} 	
        }
	
        
       
		// These are the statements created by addCheckStatements, possibly together with those of
		// other controllers; statements for other controllers are skipped by the controller check
		// below.
		Iterator lStatements = policyapplicationObject.getSystemCheckStatements().iterator();
		while (lStatements.hasNext()) 
		{ 	
		   Capability policyCap2 = null;
		   stmt = (SystemStatement)lStatements.next();
		   // The per-statement state is cleared so that nothing from the previous statement leaks
		   // into this one.
		   policyCap = null;  actualCap = null; sysObj = null; profile = null;
		   originalObject = null;
		   
		   try 
		   {
		  
		     //Retrieve the proper capability objects (policy, actual)		  
			 List artifacts = stmt.getAssociatedPolicyArtifacts();
			 // An artifact list of size one has no companion, and policyCap2 then stays null.
			 policyCap = (Capability) artifacts.get(0);
			 if (artifacts.size()>1)
			 {
			   policyCap2 = (Capability) artifacts.get(1);
			 }
			
			 //Retrieve the proper objects (Container, RSO for policy, actual)
			 sysObj = (SystemObject) policyCap.getThing();
			 originalObject = sysObj;
			 
			 // check any user defined structure checking, not needed for other checking
			 if (sysObj instanceof SpecialAttributesSystemObject)
			 {
			   String objDisplayName = ((SpecialAttributesSystemObject)sysObj).getDisplayName();
			   // Special-attributes objects whose display name contains "contents" are skipped
			   // entirely; those containing "itself" are checked against their parent table.
			   if (objDisplayName.indexOf("contents") != -1)   //$NON-NLS-1$
			   {
			       continue;
			   }
			   if (objDisplayName.indexOf("itself") != -1)   //$NON-NLS-1$
			   {
			     sysObj = sysObj.getParent();
			   }
               
			 }
			 // For a merged object, the first member owned by this controller is taken, and the
			 // original object is kept in originalObject for reporting.
			 if (sysObj instanceof MergedSystemObject)
			 {
				 Iterator mergedObjs = ((MergedSystemObject)sysObj).getMergedSystemObjects().iterator();
				 SystemObject currObj;
				 while (mergedObjs.hasNext()) 
				 {
					 currObj = (SystemObject)mergedObjs.next();
					if (currObj.getControllerName().equals(this.getControllerName()))
					{ 
						sysObj = currObj;
						break;
		    		}	
				 }	
			 }
			// Objects of other controllers are left for those controllers to check, and their
			// statement is not touched here.
			if (!(sysObj.getControllerName().equals(this.getControllerName())))
			    continue;
				
			 //Retrieve the proper profile
			 profile = (SystemProfile) policyCap.getPerson();
			 
			 //Get the actual database capabilities for this profile
			 if (sysObj instanceof ResourceSystemObject)
			     actualCap = ((ResourceSystemObject)sysObj).getCapabilities(profile);
			 else if (sysObj instanceof SpecialAttributesSystemObject)
			     actualCap = ((ResourceSystemObject)((SpecialAttributesSystemObject)sysObj).getParent()).getCapabilities(profile);
             else
			     continue;
		   }
		   catch (ClassCastException e)
		   {
		     // A wrong artifact or object type marks this statement with state 2 and aborts the
		     // whole check, so the remaining statements are not processed.
		     stmt.setStatementState(2);
		     ResourceAccessException rae = new ResourceAccessException();
		     rae.setInteralException(e);
		     if (logger!=null) logger.log(this,"checkSecurityCompliance",0,1,rae); //$NON-NLS-1$
		     throw rae;
		   }
		   
		   policyActions = null;
		   // Get policy-defined capabilities.
		   Capability dbLevelCap = cm.getCapability(profile, dbSysObj); 
		   List dbLevelActions;
		   // A profile with no database-level capability starts from an empty list, to which group
		   // capabilities may still be added.
		   if (dbLevelCap == null)
           {
		     dbLevelActions = new Vector();
           }
		   else
           {
			 dbLevelActions = getAllActionsFromCapability(dbLevelCap,mappings,dict);
           }
		   // Capabilities held through the profile's groups are merged in, so admin authority
		   // given to a group also counts.
		   addAllGroupCapabilitiesToActionList(profile, dbSysObj, dbLevelActions, cm, mappings, dict); // user may belong to 1 or more groups
		   
		   // When the database controller is named, for example, "DBAuth", the list is tested for
		   // "DBAuth.SysAdm" or "DBAuth.DBAdm"; either one makes every possible privilege on the
		   // object the expected set.
		   if (dbLevelActions.contains(new StringBuffer(String.valueOf(dbControllerName)).append(".").append("SysAdm").toString()) || dbLevelActions.contains(new StringBuffer(String.valueOf(dbControllerName)).append(".").append("DBAdm").toString())) //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		   {
			policyActions = ((DB2ResourceSystemObject)sysObj).getAllPossibleCapabilityNames();
		   }
		   else
		   {
			 // Otherwise the expected set is the local actions of the main capability plus those
			 // inherited through groups on the same object.
			 policyActions = getLocalActionsFromCapability(policyCap,mappings,dict);
			 addLocalGroupCapabilitiesToActionList(profile, (SystemObject) policyCap.getThing(), policyActions, cm, mappings, dict); 
             // The companion capability and its group capabilities are added on top, so privileges
             // granted through either the table or its special-attributes object count.
             if (policyCap2 != null)
             {
              policyActions.addAll(getLocalActionsFromCapability(policyCap2,mappings,dict));
              addLocalGroupCapabilitiesToActionList(profile, (SystemObject) policyCap2.getThing(), policyActions, cm, mappings, dict); 
             }
              
             // Expected "Control" implies every privilege, matching getActualPrivilegeNames, which
             // reports all eight when CONTROLAUTH is held.
             if (policyActions.contains("Control"))   //$NON-NLS-1$
               policyActions = ((DB2ResourceSystemObject)sysObj).getAllPossibleCapabilityNames();
			 
		   }		 		   
           // The actual privilege names are copied into a new list so that they can be removed one
           // at a time during matching.
           actualActions = new Vector(); 
		   // Get actual database capabilities.
		   Iterator capParts = actualCap.getCapabilities().iterator();
		   // Each capability part contributes one privilege name, such as "Select".
		   while (capParts.hasNext())
		   {
			   CapabilityPart capPart = (CapabilityPart)capParts.next();
			   actualActions.add(capPart.getCapabilityPart());
		   }
           
		   
		    // Treat any capability that belongs to both Lists as legit
           for (int i=0; i < policyActions.size(); i++) 
           {
              // Each shared name is removed from both lists and i is stepped back so that the next
              // element, which shifts into slot i, is not skipped. Example: expected [Select,
              // Insert] and actual [Select, Update] leave [Insert] and [Update], giving one
              // violation of each kind.
              if (actualActions.contains(policyActions.get(i))) 
              {
                  actualActions.remove(policyActions.get(i));
                  policyActions.remove(i);
                  i--;
              }
           }
           
            // The remaining policyActions are not in actualActions.  Convert them to violation objects.
           Vector vViolations = new Vector(); 

           // At most one violation of each kind is reported per statement, however many privileges
           // are left over, and it is reported against the object originally named by the policy.
           if (policyActions.size()>0)
		    {
				AccessViolation av = new AccessViolation();
				av.setSubSystemName(this.getControllerName());
				av.setObjectPath(originalObject.getPath());
				av.setSubSystemObject(originalObject);
				av.setSystemProflie(profile);
				av.setViolationType(2); // unrealized authority
                vViolations.add(av);

		    }
		   
            
            // Leftover actual names are privileges held in the database that the policy does not
            // call for.
            if (actualActions.size()>0) 
            {
				AccessViolation av = new AccessViolation();
				av.setSubSystemName(this.getControllerName());
				av.setObjectPath(originalObject.getPath());
				av.setSubSystemObject(originalObject);
				av.setSystemProflie(profile);
				av.setViolationType(1);  // unwanted authority
                vViolations.add(av);
		   }   
		   // Object/user pairs which have correct permissions return an empty violation list.
          
		   stmt.setReturnObject(vViolations);
		   // A statement whose two lists matched exactly gets an empty vector and the same state 1
		   // as one with violations.
		   stmt.setStatementState(1);			
		   
		}
	}
	
    /**
     * Builds a REVOKE and its inverse GRANT from eight privilege flags, returned under the keys
     * "do" and "undo", or null when no flag is set. Example: select and update with schema S,
     * table T → "REVOKE SELECT, UPDATE ON TABLE S.T FROM " plus the qualified grantee, with undo
     * "GRANT SELECT, UPDATE ON TABLE S.T TO " plus the same name.
     */
    protected Map buildRevokeStatementText(String schemaName, String tableName, String grantee, String granteeType, boolean control,boolean alter, boolean delete, boolean index,boolean insert, boolean ref, boolean select, boolean update)
    {
    	StringBuffer privList = new StringBuffer();
    	StringBuffer doText = new StringBuffer();
    	StringBuffer undoText = new StringBuffer();
    	Map returnMap = new HashMap();
    	boolean wasPrevious=false;

    	// Privileges are listed in the fixed order CONTROL, ALTER, DELETE, INDEX, INSERT, SELECT,
    	// REFERENCES, UPDATE, each with a leading space and a comma before every one after the
    	// first.
    	if (control) 
    	{
    		privList.append(" CONTROL");   //$NON-NLS-1$
    		wasPrevious=true;
    	}
    	if (alter) 
    	{
    		if (wasPrevious)
    		  privList.append(",");   //$NON-NLS-1$
    		privList.append(" ALTER");  //$NON-NLS-1$
    		wasPrevious=true;
    	}  
    	if (delete) 
    	{
    		if (wasPrevious)
    		  privList.append(",");   //$NON-NLS-1$
    		privList.append(" DELETE"); //$NON-NLS-1$
    		wasPrevious=true;
    	} 
    	if (index) 
    	{
    		if (wasPrevious)
    		  privList.append(",");   //$NON-NLS-1$
    		privList.append(" INDEX");   //$NON-NLS-1$
    		wasPrevious=true;
    	}
    	if (insert) 
    	{
    		if (wasPrevious)
    		  privList.append(",");   //$NON-NLS-1$
    		privList.append(" INSERT");  //$NON-NLS-1$
    		wasPrevious=true;
    	}
    	if (select) 
    	{
    		if (wasPrevious)
    		  privList.append(",");   //$NON-NLS-1$
    		privList.append(" SELECT");  //$NON-NLS-1$
    		wasPrevious=true;
    	}
    	if (ref) 
    	{
    		if (wasPrevious)
    		  privList.append(",");   //$NON-NLS-1$
    		privList.append(" REFERENCES");  //$NON-NLS-1$
    		wasPrevious=true;
    	}
    	if (update) 
    	{
    		if (wasPrevious)
    		  privList.append(",");   //$NON-NLS-1$
    		privList.append(" UPDATE");  //$NON-NLS-1$
    	}
    	
    	
    	// The emptiness test is what lets callers pass an all-false set, such as the first-row
    	// flush in addEnforcementStatements, and simply get nothing.
    	if (privList.length() == 0)
    	  return null;
    	
    	doText.append("REVOKE");  //$NON-NLS-1$
    	undoText.append("GRANT");  //$NON-NLS-1$
    	
    	doText.append(privList);
    	undoText.append(privList);
    	
    	// The do and undo texts share the privilege list and differ only in verb and in FROM
    	// versus TO.
    	doText.append(new StringBuffer(" ON TABLE ").append(schemaName).append(".").append(tableName).append(" FROM ").toString());  //$NON-NLS-2$//$NON-NLS-3$
    	undoText.append(new StringBuffer(" ON TABLE ").append(schemaName).append(".").append(tableName).append(" TO ").toString());  //$NON-NLS-2$//$NON-NLS-3$
    		
    	// The grantee name is qualified by grantee type through DB2SubSystemManager, so the same
    	// name can be addressed as a user or as a group.
    	String qualName = DB2SubSystemManager.buildQualifiedUserName(grantee, granteeType);
    	
    	doText.append(qualName);
    	undoText.append(qualName);

    	// Pass back the results to be turned into a systemStatement object.
    	returnMap.put("do",doText.toString());  //$NON-NLS-1$
    	returnMap.put("undo", undoText.toString());     	  //$NON-NLS-1$
    	return returnMap;
    }
    
	/**
	 * Builds a GRANT and its inverse REVOKE from capability names, or returns null when none
	 * applies. Example: ["Tables.Insert","Tables.Select"] for schema S, table T → "GRANT INSERT,
	 * SELECT ON S.T TO " plus the qualified user, with undo "REVOKE INSERT, SELECT ON S.T FROM "
	 * plus the same name.
	 */
	protected Map buildGrantStatementText(List vCapabilityNames, String schemaName, String tableName, SystemProfile user) throws ResourceNotFoundException
	{
        StringBuffer privList = new StringBuffer();
    	StringBuffer doText = new StringBuffer();
    	StringBuffer undoText = new StringBuffer();
    	Map returnMap = new HashMap();
    	boolean wasPrevious=false;

    	// Names must carry the controller prefix exactly, as in "Tables.Control"; unprefixed
    	// names, or names of other controllers, add nothing.
    	if (vCapabilityNames.contains(new StringBuffer(this.getControllerName()).append(".").append("Control").toString())) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	{
    		privList.append(" CONTROL");   //$NON-NLS-1$
    		wasPrevious=true;
    	}
    	if (vCapabilityNames.contains(new StringBuffer(this.getControllerName()).append(".").append("Alter").toString())) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	{
    		if (wasPrevious)
    		  privList.append(",");   //$NON-NLS-1$
    		privList.append(" ALTER");   //$NON-NLS-1$
    		wasPrevious=true;
    	}  
    	if (vCapabilityNames.contains(new StringBuffer(this.getControllerName()).append(".").append("Delete").toString())) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	{
    		if (wasPrevious)
    		  privList.append(",");   //$NON-NLS-1$
    		privList.append(" DELETE");  //$NON-NLS-1$
    		wasPrevious=true;
    	} 
    	if (vCapabilityNames.contains(new StringBuffer(this.getControllerName()).append(".").append("Index").toString())) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	{
    		if (wasPrevious)
    		  privList.append(",");    //$NON-NLS-1$
    		privList.append(" INDEX");   //$NON-NLS-1$
    		wasPrevious=true;
    	}
    	if (vCapabilityNames.contains(new StringBuffer(this.getControllerName()).append(".").append("Insert").toString())) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	{
    		if (wasPrevious)
    		  privList.append(",");   //$NON-NLS-1$
    		privList.append(" INSERT");   //$NON-NLS-1$
    		wasPrevious=true;
    	}
    	if (vCapabilityNames.contains(new StringBuffer(this.getControllerName()).append(".").append("Select").toString())) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	{
    		if (wasPrevious)
    		  privList.append(",");   //$NON-NLS-1$
    		privList.append(" SELECT");   //$NON-NLS-1$
    		wasPrevious=true;
    	}
    	if (vCapabilityNames.contains(new StringBuffer(this.getControllerName()).append(".").append("References").toString()))  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	{
    		if (wasPrevious)
    		  privList.append(",");   //$NON-NLS-1$
    		privList.append(" REFERENCES");   //$NON-NLS-1$
    		wasPrevious=true;
    	}
    	if (vCapabilityNames.contains(new StringBuffer(this.getControllerName()).append(".").append("Update").toString())) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    	{
    		if (wasPrevious)
    		  privList.append(",");   //$NON-NLS-1$
    		privList.append(" UPDATE");   //$NON-NLS-1$
    	}
    	
    	
    	// A list holding only names of other controllers ends here with null, and the caller then
    	// skips the object.
    	if (privList.length() == 0)
    	  return null;
    	
    	doText.append("GRANT");    //$NON-NLS-1$
    	undoText.append("REVOKE");    //$NON-NLS-1$
    	
    	doText.append(privList);
    	undoText.append(privList);
    	
    	doText.append(new StringBuffer(" ON ").append(schemaName).append(".").append(tableName).append(" TO ").toString());    //$NON-NLS-2$//$NON-NLS-3$
        undoText.append(new StringBuffer(" ON ").append(schemaName).append(".").append(tableName).append(" FROM ").toString());    //$NON-NLS-2$//$NON-NLS-3$  
    	// The name is qualified from the profile itself, unlike the revoke builder, which takes
    	// the grantee type from the catalog row.
    	String qualName = DB2SubSystemManager.buildQualifiedUserName(user);
    	
    	
    	doText.append(qualName);
    	undoText.append(qualName);

    	// Pass back the results to be turned into a systemStatement object.
    	returnMap.put("do",doText.toString());  //$NON-NLS-1$
    	returnMap.put("undo", undoText.toString());    //$NON-NLS-1$
        return returnMap;
	}
    /**
     * Lazily supplies the children of tree nodes: root → "Tables" container → schema containers →
     * table objects, querying the database for the two lower levels.
     */
    public ArrayList getChildren(SystemObject sysObj) throws ResourceAccessException, ResourceNotFoundException {
    	// DB2 objects of type 0 are not processed
    	if (sysObj instanceof DB2ResourceSystemObject && ((DB2ResourceSystemObject)sysObj).getDb2ObjectType() == 0)
  		  return null;
    	
      // Only containers and DB2 objects of type 4 get children; anything else returns null.
      boolean bWrongType = true;
	  if (sysObj instanceof SystemObjectContainer) 
  		bWrongType = false;
	  else if (sysObj instanceof DB2ResourceSystemObject &&
			  ((DB2ResourceSystemObject) sysObj).getDb2ObjectType() == 4)
		  bWrongType = false;
  		  
  		if (bWrongType)
  			return null;
    	
        // A container already holding children, such as those built by getRootResourceObject,
        // returns them without a query.
        if (sysObj instanceof SystemObjectContainer)
        {
        	ArrayList children=sysObj.getChildren();
			if ((children!=null)&&(children.size()>0))
				return children;
        }
		
		// A fresh "Tables" container is built on every call for the root, so repeated calls return
		// distinct objects.
		if (sysObj.getName().equals("/")) 
		{
		  ArrayList alChildren = new ArrayList();
		  SystemObjectContainer soc = new SystemObjectContainer("Tables", "Tables", getControllerName(),"Sub System Object"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		  alChildren.add(soc);  
		  return alChildren;
		}
		else if (sysObj.getName().equals("Tables"))  //$NON-NLS-1$
		{
			// The list stays empty rather than null when the connection state is not 2.
			ArrayList alChildren = new ArrayList();
			ensureConnectionExists();
			if (parentController.getConnectionState() == 2)
			{
				try {
					PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2TableSchemas")); //$NON-NLS-1$
					ResultSet result = ps.executeQuery();
					while (result.next()) 
					{
						// Each schema row becomes an empty container, whose tables are fetched
						// later by the branch below.
						String schemaName = result.getString("TABSCHEMA");  //$NON-NLS-1$
						SystemObjectContainer soc = new SystemObjectContainer(schemaName, schemaName, getControllerName(),"Sub System Object"); //$NON-NLS-1$
						alChildren.add(soc);  
					}
					result.close();
					ps.close();
				} catch (SQLException e)
				{
					ResourceAccessException rae = new ResourceAccessException();
					rae.setInteralException(e);
					if (logger!=null) logger.log(this,"getChildren",0,1,rae); //$NON-NLS-1$
					throw rae;
				}
			}
			return alChildren;
		}
		else
		{
			// Any other accepted node is treated as a schema, and its name is bound as the query
			// parameter; unlike the "Tables" branch, this one returns null when the connection
			// state is not 2.
			ensureConnectionExists();
			if (parentController.getConnectionState() == 2)
			{
				ArrayList alChildren = new ArrayList();
				try {
					
					PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2TablesBySchema")); //$NON-NLS-1$
					ps.setString(1, sysObj.getName());
					ResultSet rs = ps.executeQuery();
					while (rs.next())
					{
						String tableName = rs.getString("TABNAME"); //$NON-NLS-1$
						// Each table is parented to the schema node that was queried, matching the
						// shape built by getRootResourceObject.
						alChildren.add(new DB2TableObject(this, sysObj, tableName,false, logger));
					}
					
					rs.close();
					ps.close();					
					
				} catch (SQLException e)
				{
				    ResourceAccessException rae = new ResourceAccessException();
				    rae.setInteralException(e);
				    if (logger!=null) logger.log(this,"getChildren",0,1,rae); //$NON-NLS-1$
				    throw rae;
				}					
            return alChildren;
			}
			else
			return null;		      
		}
	}	
	
	/**
	 * get the privilege names actually granted on the DB2TableObject to a particular user
	 */
	public List getActualPrivilegeNames(DB2TableObject object, SystemProfile profile) throws ResourceAccessException, ResourceNotFoundException {
		// Returns the privilege names a profile holds directly on one table, in the order Control,
		// Alter, Delete, Index, Insert, References, Select, Update, or an empty list when no row
		// matches.
		ensureConnectionExists();
		List privNames = new Vector();
		boolean bControl = false, 
		        bAlter = false, 
		        bDelete = false, 
		        bIndex = false,
		        bInsert = false, 
		        bReferences = false, 
		        bSelect = false, 
		        bUpdate = false;
		
		try
		{
		    PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2TableAuthsForUser")); //$NON-NLS-1$
		    // The schema is taken from the table object's parent, and profile.getName is bound
		    // without qualification.
		    ps.setString(1,object.getParent().getName());
		    ps.setString(2,object.getName());
		    ps.setString(3,profile.getName());
		    // The grantee type is "G" for group profiles and "U" for all others, so a user and a
		    // group with the same name are looked up separately.
		    ps.setString(4,(profile instanceof SystemGroup)?"G":"U");  //$NON-NLS-1$//$NON-NLS-2$
		    ResultSet rs = ps.executeQuery();
		    while (rs.next()) 
		    {
		        // CONTROL implies every privilege, so a row holding it sets all eight flags and
		        // skips its other columns. Example: a row with CONTROLAUTH "Y" yields all eight
		        // names.
		        if (!rs.getString("CONTROLAUTH").trim().equalsIgnoreCase("N")) //$NON-NLS-1$ //$NON-NLS-2$
		        {
		            bControl = true; bAlter = true; bDelete = true; bIndex = true; bInsert = true;
		            bReferences = true; bSelect = true; bUpdate = true;
		            continue;
		        }
		            
		        // Values are trimmed and compared without case, so any value other than "N" or "n"
		        // counts as held; a row with INSERTAUTH "G" and SELECTAUTH "Y" gives
		        // ["Insert","Select"].
		        if (!rs.getString("ALTERAUTH").trim().equalsIgnoreCase("N")) //$NON-NLS-1$ //$NON-NLS-2$
		            bAlter= true;
		            
		    	if (!rs.getString("DELETEAUTH").trim().equalsIgnoreCase("N")) //$NON-NLS-1$ //$NON-NLS-2$
			        bDelete= true;
			            
		    	if (!rs.getString("INDEXAUTH").trim().equalsIgnoreCase("N")) //$NON-NLS-1$ //$NON-NLS-2$
			        bIndex=true;
			            
		    	if (!rs.getString("INSERTAUTH").trim().equalsIgnoreCase("N")) //$NON-NLS-1$ //$NON-NLS-2$
			        bInsert = true;
			            
		    	if (!rs.getString("REFAUTH").trim().equalsIgnoreCase("N")) //$NON-NLS-1$ //$NON-NLS-2$
			        bReferences = true;
			            
		    	if (!rs.getString("SELECTAUTH").trim().equalsIgnoreCase("N")) //$NON-NLS-1$ //$NON-NLS-2$
			        bSelect = true;
			            
		    	if (!rs.getString("UPDATEAUTH").trim().equalsIgnoreCase("N")) //$NON-NLS-1$ //$NON-NLS-2$
			        bUpdate=true;					             
		    }
		            
		    rs.close();
		    ps.close();
		        
		}
		catch (SQLException e)
		{
		    ResourceAccessException rae = new ResourceAccessException();
		    rae.setInteralException(e);
		    if (logger!=null) logger.log(this,"getActualPrivilegeNames",0,1,rae); //$NON-NLS-1$
		    throw rae;
		}
		 
	    // build list of all grants belonging to the user 
		 if (bControl) privNames.add("Control");	     //$NON-NLS-1$
		 // Flags from several rows are OR-ed before the list is built, so each name appears at
		 // most once.
		 if (bAlter) privNames.add("Alter");	     //$NON-NLS-1$
		 if (bDelete) privNames.add("Delete");	     //$NON-NLS-1$
         if (bIndex) privNames.add("Index");	     //$NON-NLS-1$
		 if (bInsert) privNames.add("Insert");	     //$NON-NLS-1$
		 if (bReferences) privNames.add("References");	     //$NON-NLS-1$
		 if (bSelect) privNames.add("Select");	     //$NON-NLS-1$
		 if (bUpdate) privNames.add("Update");	     //$NON-NLS-1$
		 
		// The names carry no controller prefix and match the action names built in
		// getRootActionObject.
		return privNames;
	}
}
