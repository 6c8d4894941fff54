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

public class DB2ViewManager extends DB2SubSystemManager {
    public static final String copyright = "Copyright Example Vendor 2006";
    
    /**
     * Ctor
     * @param parent the DB2 parent
     * @param manager the stored object manager
     * @param logger the logger
     */
    public DB2ViewManager(DB2 parent, StoredObjectManager manager, LoggingInterface logger) {
        super();
        parentController=parent;
        this.logger=logger;
        som=manager;
        rbStatements=SPWEnv.getStatementsResourceBundle();
    }
    
    /**
     * @see com.ibm.spw.plugins.interfaces.SystemObjectController#getControllerName()
     */
    public String getControllerName() {
        return "Views";
    }
    
    /**
     * No implementation necessary, so just return null
     * @see com.ibm.spw.model.system.AbstractSystemObjectController#getRootProfileObject()
     */
    protected SystemObject getRootProfileObject() {
        return null;
    }
    
    /**
     * Generates a tree for the view resource objects
     * @see com.ibm.spw.model.system.AbstractSystemObjectController#getRootResourceObject()
     */
    protected SystemObject getRootResourceObject() throws ResourceAccessException, ResourceNotFoundException {
        
        // Built once and cached, so later calls return the same tree without querying again.
        if (soResourceRoot==null) {
            ensureConnectionExists();
            soResourceRoot=new SystemObjectContainer("/", "root", getControllerName(), "Sub System Object");
            
            SystemObjectContainer soViews=new SystemObjectContainer(getControllerName(), "View Resources", getControllerName(), "Sub System Object");
            soResourceRoot.addChild(soViews);
            
            // The tree is filled only when the parent reports connection state 2. In any other
            // state the cached root keeps an empty views container.
            if (parentController.getConnectionState()==2) {
                try {
                    PreparedStatement stmt=connection.prepareStatement(rbStatements.getString("SelectDB2ViewNames"));
                    ResultSet rs=stmt.executeQuery();
                    
                    String sCurrentSchema="";
                    SystemObjectContainer socSchema=null;
                    
                    while (rs.next()) {
                        String sViewName=rs.getString("VIEWNAME").trim();
                        String sViewSchema=rs.getString("VIEWSCHEMA").trim();
                        
                        // Rows of one schema must be consecutive. A schema that reappears after
                        // another one gets a second container.
                        if (!sCurrentSchema.equals(sViewSchema)) {
                            // new schema
                            socSchema=new SystemObjectContainer(sViewSchema, sViewSchema, getControllerName(), "Sub System Object");
                            soViews.addChild(socSchema);
                            sCurrentSchema=sViewSchema;
                        }
                        
                        // Add the view to the schema
                        socSchema.addChild(new DB2ViewObject(this, socSchema, sViewName, false, logger));
                    }
                    rs.close();
                    stmt.close();
                }
                catch (SQLException e) {
                    // The SQL failure is wrapped, logged, then rethrown to the caller.
                    ResourceAccessException rae=new ResourceAccessException();
                    rae.setInteralException(e);
                    logger.log(this, "getRootResourceObject", 0, 1, rae);
                    soResourceRoot = null;
                    throw rae;
                    
                }
            }
        }
        return soResourceRoot;
    }
    
    /**
     * Generates an action tree of available view actions
     * @see com.ibm.spw.model.system.AbstractSystemObjectController#getRootActionObject()
     */
    protected SystemObject getRootActionObject() {
        
        // Built once and cached. The grant builder looks these action names up prefixed with the
        // controller name and a dot, for example "Views.Delete".
        if (soActionRoot==null) {
            soActionRoot=new SystemObjectContainer("/", "root", getControllerName(), "System Action");
            
            SystemObjectContainer soViews=new SystemObjectContainer(getControllerName(), "View Actions", getControllerName(), "System Action");
            soActionRoot.addChild(soViews);
            soViews.setDisplayName("View Actions");
            
            SystemActionImpl saControl=new SystemActionImpl("Control", "Control");
            saControl.setControllerName(getControllerName());
            soViews.addChild(saControl);
            
            SystemActionImpl saDelete=new SystemActionImpl("Delete", "Delete");
            saDelete.setControllerName(getControllerName());
            soViews.addChild(saDelete);
            
            SystemActionImpl saInsert=new SystemActionImpl("Insert", "Insert");
            saInsert.setControllerName(getControllerName());
            soViews.addChild(saInsert);
            
            SystemActionImpl saSelect=new SystemActionImpl("Select", "Select");
            saSelect.setControllerName(getControllerName());
            soViews.addChild(saSelect);
            
            SystemActionImpl saUpdate=new SystemActionImpl("Update", "Update");
            saUpdate.setControllerName(getControllerName());
            soViews.addChild(saUpdate);
        }
        return soActionRoot;
    }
    
    /**
     * Adds Resource Enforcement Statements based on the Compliance Profiles,
     * using the default statement creation options.
     * @see SystemObjectController#addEnforcementStatements(PolicyApplicationObject,
     * 	       CapabilityMatrix)
     */
    public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException {
        addEnforcementStatements(policyApplicationObject, cmUserObject, new StatementCreationOptions());
    }
    
    /**
     * Adds Resource Enforcement Statements based on the Compliance Profiles
     * @see SystemObjectController#addEnforcementStatements(PolicyApplicationObject,
     * 	       CapabilityMatrix)
     */
    public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject,
                                         CapabilityMatrix capabiltyMatrix, // the policy
                                         StatementCreationOptions scOptions) throws ResourceAccessException, ResourceNotFoundException {
        
        // Ensure that we are connected to the database
        ensureConnectionExists();
        
        // Construct the originating component
        String sOrigination=new StringBuffer("Resource Access/").append(getControllerName()).toString();
        
        // Pull all the system objects that are specified in the policy
        Vector vSystemObjects=CapabilityProcessing.getSystemObjects(capabiltyMatrix, this);
        
        // Swap any 'splat' objects for the actual objects they stand for.
        // If this type of object isn't in the list then the returned vector
        // is the same as the one passed in
        vSystemObjects=SystemManipulationUtils.replaceSplatSSOsWithActuals(vSystemObjects);
        
        // Expand any objects that are parents to include the objects below them
        // in the tree
        Vector vSysObjectsExpanded=expandToIncludeChildren(vSystemObjects, 1);
        
        // If there are no objects opperated upon then just return, because
        // nothing needs to be done.
        if (vSysObjectsExpanded.isEmpty()) {
            // Nothing is covered, so no statement set is registered at all.
            return;
        }
        
        // Used for conditional Undo statement creation
        boolean createUndo=scOptions.isCreateUndoStatements();
        
        // Create the header for the 'remove existing privileges' block
        SystemStatementSet sssRevoke=new SystemStatementSet(new StringBuffer("R_").append(getControllerName()).toString(),
                                                            "REVOKE_OLD");
        // The revoke set is registered ahead of the grant set added below. Because of the early
        // return above, no set at all is added when no view is covered.
        policyApplicationObject.addSystemStatementSet(sssRevoke);
        
        // Create the header for the block that regrants the existing
        // privileges in a previous enforcement
        SystemStatementSet sssRegrant=new SystemStatementSet(new StringBuffer("G_").append(getControllerName()).toString(),
                                                             "RE_GRANT_OLD");
        
        /*
         * Go through each users existing access to the views managed
         * by this sub system and write statements to revoke those
         * privileges
         */
        
        // The only object paths we accept are views
        Iterator itSSO=vSysObjectsExpanded.iterator();
        // The revoke pass walks the expanded list, so every view under a named schema has its
        // current grants revoked. This applies to every grantee the catalog reports, not only the
        // profiles in the policy.
        while (itSSO.hasNext()) {
            String sSchemaName=null;
            String sViewName=null;
            
            SystemObject sso=(SystemObject)itSSO.next();
            
            // Extract the schema and view names.  If the object is a special attributes object
            // then there is an extra level in the hierarchy above the view.
            if (sso instanceof SpecialAttributesSystemObject) {
                sSchemaName=sso.getParent().getParent().getName();
                sViewName=sso.getParent().getName();
            } else {
                sSchemaName=sso.getParent().getName();
                sViewName=sso.getName();
            }
            
            try {
                
                // Get the prepared statement to get the grants on the current
                // system object.  Set the bind data to limit the query to only
                // the current object.
                PreparedStatement ps=connection.prepareStatement(rbStatements.getString("SelectDB2ViewAuths"));
                ps.setString(1, sSchemaName);
                ps.setString(2, sViewName);
                
                // Execute the query against the current system object
                ResultSet result=ps.executeQuery();
                
                // Used to identify a change in a resolved 'grantee' and 'granteeType' dimension
                String lastGrantee="";
                String lastGranteeType="";
                
                // Used to collect the privileges that will be in a specific revoke statement
                boolean bControlPriv=false;
                boolean bDeletePriv=false;
                boolean bInsertPriv=false;
                boolean bSelectPriv=false;
                boolean bUpdatePriv=false;
                
                // While there are more records in the current resolution of
                // grants to the current system object
                while (result.next()) {
                    
                    // Get the grantee and granteeType
                    String sGrantee=result.getString("GRANTEE").trim();
                    String sGranteeType=result.getString("GRANTEETYPE").trim();
                    
                    // Check if we are still processing the same 'grantee' - 'granteeType' combo
                    if (!sGrantee.equals(lastGrantee) || !sGranteeType.equals(lastGranteeType)) {
                        
                        // Get the undo and do statement text
                        Map mapStmtText=buildRevokeStatementText(sSchemaName, sViewName,
                                                                 lastGrantee, lastGranteeType,
                                                                 bControlPriv, bDeletePriv,
                                                                 bInsertPriv, bSelectPriv,
                                                                 bUpdatePriv);
                        
                        // If there is a returned statement
                        if (mapStmtText!=null) {
                            
                            // Create the do statement and add it to the block
                            SystemStatement statement=SystemStatementUtil.createResAccessStatement(getControllerName(), (String)mapStmtText.get("do"), "jdbc", null);
                            // The matching GRANT does not go into the revoke set. It goes into the
                            // regrant set as an undo statement.
                            sssRevoke.addDoStatement(statement);
                            
                            // If generating undo statements
                            if (createUndo) {
                                
                                // Create the undo statement and add it to the block
                                statement=SystemStatementUtil.createResAccessStatement(getControllerName(), (String)mapStmtText.get("undo"), "jdbc", null);
                                sssRegrant.addUndoStatement(statement);
                            }
                        }
                        
                        // Reset our state variables
                        lastGrantee=sGrantee;
                        lastGranteeType=sGranteeType;
                        
                        // reset the permissions flags
                        bControlPriv=false;
                        bDeletePriv=false;
                        bInsertPriv=false;
                        bSelectPriv=false;
                        bUpdatePriv=false;
                    }
                    
                    // Add the current privilege to the revoke statement
                    if (!result.getString("CONTROLAUTH").equals("N")) {
                        bControlPriv=true;
                    }
                    
                    if (!result.getString("DELETEAUTH").equals("N")) {
                        bDeletePriv=true;
                    }
                    
                    if (!result.getString("INSERTAUTH").equals("N")) {
                        bInsertPriv=true;
                    }
                    
                    if (!result.getString("SELECTAUTH").equals("N")) {
                        bSelectPriv=true;
                    }
                    
                    if (!result.getString("UPDATEAUTH").equals("N")) {
                        bUpdatePriv=true;
                    }
                }
                
                // Close the result set and the prepared statement
                result.close();
                ps.close();
                
                // Get the undo and do statement text
                Map mapStmtText=buildRevokeStatementText(sSchemaName, sViewName,
                                                         lastGrantee, lastGranteeType,
                                                         bControlPriv, bDeletePriv,
                                                         bInsertPriv, bSelectPriv,
                                                         bUpdatePriv);
                
                // If there is a returned statement
                if (mapStmtText!=null) {
                    
                    // Create the do statement and add it to the block
                    SystemStatement statement=SystemStatementUtil.createResAccessStatement(getControllerName(), (String)mapStmtText.get("do"), "jdbc", null);
                    sssRevoke.addDoStatement(statement);
                    
                    // If generating undo statements
                    if (createUndo) {
                        
                        // Create the undo statement and add it to the block
                        statement=SystemStatementUtil.createResAccessStatement(getControllerName(), (String)mapStmtText.get("undo"), "jdbc", null);
                        sssRegrant.addUndoStatement(statement);
                    }
                }
            } catch (SQLException e) {
                
                
                ResourceAccessException rae=new ResourceAccessException(e);
                logger.log(this, "addEnforcementStatements", 0, 1, rae);
                throw rae;
            }
        }
        
        // create the header for the block of grant statements that implement
        // the physical enforcement of the policy
        SystemStatementSet sssNewPerms=new SystemStatementSet(new StringBuffer("N_").append(getControllerName()).toString(),
                                                              "GRANT_NEW");
        policyApplicationObject.addSystemStatementSet(sssNewPerms);
        
        MappingsModel mappings = policyApplicationObject.getMappings();
        DomainDictionary dict=mappings.getDomainDictionary();
        
        /*
         * Write the grant statements to enforce the new policy.
         */
        // Go through each object
        Iterator itSysObjects=vSystemObjects.iterator();
        // The grant pass walks the unexpanded policy objects. Each capability is looked up on the
        // object the policy names and then applied to every view in that object's subtree.
        while (itSysObjects.hasNext()) {
            // Get all the objects in the subtree of the current object
            SystemObject sysObj=(SystemObject)itSysObjects.next();
            Vector vSharedCapability=getAllInSubTree(sysObj, 1);
            
            // If the list is null or empty then skip this block of processing
            if (vSharedCapability==null || vSharedCapability.size()==0) {
                continue;
            }
            
            // Go through each user in the policy
            Iterator itUsers=capabiltyMatrix.getPersons().iterator();
            while (itUsers.hasNext()) {
                
                // Get the current system profile and skip it if it is
                // a missing system user or group
                SystemProfile user=(SystemProfile)itUsers.next();
                // Profiles marked as missing on the system never receive grants.
                if (user instanceof MissingSystemUserGroup) {
                    continue;
                }
                
                // Get the capability of the current user against the
                // current object
                Capability cap=capabiltyMatrix.getCapability(user, sysObj);
                if (cap==null) {
                    continue;
                }
                
                // Get all actions associated with the capability
                List partNames=getAllActionsFromCapability(cap, mappings, dict);
                
                // Go through each object in the shared capability list applying
                // the capability components for the current user/object
                Iterator itSharedCapability=vSharedCapability.iterator();
                while (itSharedCapability.hasNext()) {
                    
                    SystemObject db2Obj=(SystemObject)itSharedCapability.next();
                    String sViewName=null;
                    String sViewSchema=null;
                    
                    // Extract the view and schema name for the current object
                    if (db2Obj instanceof SpecialAttributesSystemObject) {
                        sViewName=db2Obj.getParent().getName();
                        sViewSchema=db2Obj.getParent().getParent().getName();
                    } else {
                        sViewName=db2Obj.getName();
                        sViewSchema=db2Obj.getParent().getName();
                    }
                    
                    // Construct the statement map using the extracted data and
                    // list of required capability names.
                    Map mapStmtText=buildGrantStatementText(partNames, sViewSchema, sViewName, user);
                    if (mapStmtText==null) {
                        continue;
                    }
                    
                    // Create the do statement and add it to the grant statement set
                    SystemStatement sysStmt=SystemStatementUtil.createResAccessStatement(getControllerName(), (String)mapStmtText.get("do"), "jdbc",cap.getAssociatedPolicyArtifacts());
                    sssNewPerms.addDoStatement(sysStmt);
                    
                    // If generating Undo statements
                    if (createUndo) {
                        
                        // Create the undo statement and add it to the grant statement set
                        sysStmt=SystemStatementUtil.createResAccessStatement(getControllerName(), (String)mapStmtText.get("undo"), "jdbc",cap.getAssociatedPolicyArtifacts());
                        sssNewPerms.addUndoStatement(sysStmt);
                    }
                }
            }
        }
        
        // add the re-grant statement set after the new grants
        policyApplicationObject.addSystemStatementSet(sssRegrant);
    }
    
    /**
     * @see com.ibm.spw.plugins.interfaces.SystemObjectController#addCheckStatements()
     */
    public void addCheckStatements(PolicyApplicationObject policyApplicationObject,
                                   CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException {
        
        // Construct the originating component
        String sOrigination=new StringBuffer("Resource Access/").append(getControllerName()).toString();
        
        // Get all the system objects in the policy that are managed
        // by this class
        Vector vSSO=CapabilityProcessing.getSystemObjects(cmUserObject, this);
        
        // Swap any 'splat' objects for the actual objects they stand for
        vSSO=SystemManipulationUtils.replaceSplatSSOsWithActuals(vSSO);
        
        // With the referenced ssos fixed then navigate the tree adding all possible
        // children to the vector of managed system objects
        vSSO=expandToIncludeChildren(vSSO, 1);
        
        // Go through each object
        Iterator itSSO=vSSO.iterator();
        // One check statement is made for every expanded object and every profile under the
        // parent's System Profile root. Profiles the policy never mentions are therefore checked
        // too.
        while (itSSO.hasNext()) {
            
            SystemObject sso=(SystemObject)itSSO.next();
            
            // Go through all the system profiles
            Iterator itProfiles=SystemObjectTreeNavigation.getNonContainerObjects(parentController.getRootSystemObject("System Profile")).iterator();
            while (itProfiles.hasNext()) {
                
                // Get the current system profile
                SystemProfile profile=(SystemProfile)itProfiles.next();
                
                // Get the capability, if there is one, that is specifically assigned
                // to the current user and object
                Capability capSpecified=cmUserObject.getCapability(profile, sso);
                Capability capSpecified2=null;
                
                // Get the capability, if there is one, that is assigned to the
                // current user and the object's special attributes counterpart
                if (sso instanceof SpecialAttributesSystemObject) {
                    capSpecified2=cmUserObject.getCapability(profile, sso.getParent());
                } else {
                    // For a plain object, the counterpart is a new special attributes wrapper,
                    // built only to look up a capability. For a special attributes object, the
                    // counterpart is its parent.
                    SpecialAttributesSystemObject saso=new SpecialAttributesSystemObject(sso, 1);
                    capSpecified2=cmUserObject.getCapability(profile, saso);
                }
                
                // Create the check statement; the object and profile under check
                // are identified by the first policy artifact
                SystemStatement ssStatement=new SystemStatement();
                // The statement is registered before its artifacts are added. Artifact order
                // matters, because checkSecurityCompliance treats the first one as the object and
                // profile under check.
                policyApplicationObject.addCheckStatement(ssStatement);
                ssStatement.setOriginatingComponent(sOrigination);
                
                // If there isn't any capability specified to the user and object
                // then create a Capability with that information to assign as
                // the policy artifact
                if (capSpecified==null && capSpecified2==null) {
                    
                    // When neither capability exists, this placeholder keeps a first artifact in
                    // place, since checkSecurityCompliance reads it unconditionally.
                    Capability capNone=new Capability();
                    capNone.setPerson(profile);
                    capNone.setThing(sso);
                    
                    ssStatement.addAssociatedPolicyArtifact(capNone);
                    
                    // Else add the specified capability as part of the policy artifact
                } else {
                    
                    // When only the counterpart's capability exists, it becomes the first
                    // artifact, and its object is the one checked.
                    if (capSpecified!=null) {
                        ssStatement.addAssociatedPolicyArtifact(capSpecified);
                    }
                    
                    if (capSpecified2!=null) {
                        ssStatement.addAssociatedPolicyArtifact(capSpecified2);
                    }
                }
            }
        }
    }
    
    /**
     * No implementation necessary
     * @see com.ibm.spw.plugins.interfaces.SystemObjectController#enforcePolicy(PolicyApplicationObject)
     */
    public void enforcePolicy(PolicyApplicationObject policyApplicationObject) throws ResourceAccessException, ResourceNotFoundException {
        return;
    }
    
    /**
     * @see com.ibm.spw.plugins.interfaces.SystemObjectController#checkSecurityCompliance(PolicyApplicationObject)
     */
    public void checkSecurityCompliance(PolicyApplicationObject policyapplicationObject) throws ResourceAccessException, ResourceNotFoundException {
        // For each check statement made by addCheckStatements, compares the view actions the
        // policy allows the profile with the actions the profile actually holds. The differences
        // are stored on the statement as access violations.
        ensureConnectionExists();
        MappingsModel mappings=policyapplicationObject.getMappings();
        DomainDictionary dict=mappings.getDomainDictionary();
        
        CapabilityMatrix cm=CapabilityProcessing.buildUserObjectMatrix(policyapplicationObject.getPolicy(),
                                                                       "Resource Access",
                                                                       dict, mappings);
        
        
        SystemObject dbSysObj = parentController.getSystemObject("Sub System Object","/database");
        // Get the controller name for the database controller to evaluate privileges
        String dbControllerName=null;
        // Admin names are qualified by the database auth controller's name plus a dot. If no
        // DB2DBAuthManager is registered, the name stays null and String.valueOf turns it into
        // "null", so the names looked for become "null.SysAdm" and "null.DBAdm".
        Iterator socs=parentController.getSystemObjectControllers().iterator();
        while(socs.hasNext()){
            SystemObjectController soc=(SystemObjectController)socs.next();
            if (soc instanceof DB2DBAuthManager){
                dbControllerName=soc.getControllerName();
                break;
            }
        }
        
        // for each check statement
        Iterator lStatements=policyapplicationObject.getSystemCheckStatements().iterator();
        while (lStatements.hasNext()) {
            SystemStatement stmt =(SystemStatement)lStatements.next();
            Capability policyCap=null;
            Capability policyCap2=null;
            SystemObject sysObj=null;
            SystemProfile profile=null;
            Capability actualCap=null;
            SystemObject originalObject=null;
            try {
                List artifacts=stmt.getAssociatedPolicyArtifacts();
                // The first artifact is one of three things: the direct capability, the
                // counterpart's capability when only that one exists, or the placeholder built by
                // addCheckStatements. Its thing and person name the object and profile under
                // check. A second artifact, when present, is the counterpart's capability.
                policyCap=(Capability)artifacts.get(0);
                if (artifacts.size()>1) {
                    policyCap2=(Capability)artifacts.get(1);
                }
                sysObj =(SystemObject)policyCap.getThing();
                originalObject=sysObj;
                if (sysObj instanceof SpecialAttributesSystemObject) {
                    String objDisplayName =((SpecialAttributesSystemObject) sysObj).getDisplayName();
                    // Special attributes objects whose display name contains "contents" are not
                    // checked here at all. One whose name contains "itself" is checked as the view
                    // above it.
                    if (objDisplayName.indexOf("contents")!=-1) {
                        continue;
                    }
                    if (objDisplayName.indexOf("itself")!=-1) {
                        sysObj =sysObj.getParent();
                    }
                }
                if (sysObj instanceof MergedSystemObject) {
                    // A merged object is narrowed to its member owned by this controller. If no
                    // member is, the controller check below skips the statement.
                    Iterator mergedObjs=((MergedSystemObject)sysObj).getMergedSystemObjects().iterator();
                    while (mergedObjs.hasNext()) {
                        SystemObject currObj=(SystemObject)mergedObjs.next();
                        if (currObj.getControllerName().equals(getControllerName())) {
                            sysObj=currObj;
                            break;
                        }
                    }
                }
                // Statements for other controllers' objects are left untouched, with no state or
                // return object set.
                if (!sysObj.getControllerName().equals(getControllerName())) {
                    continue;
                }
                
                profile=(SystemProfile)policyCap.getPerson();
                if (sysObj instanceof ResourceSystemObject) {
                    actualCap=((ResourceSystemObject)sysObj).getCapabilities(profile);
                } else {
                    if (sysObj instanceof SpecialAttributesSystemObject) {
                        // The parent must be a ResourceSystemObject. Otherwise the cast fails into
                        // the ClassCastException handler below.
                        actualCap=((ResourceSystemObject) ((SpecialAttributesSystemObject) sysObj).getParent()).getCapabilities(profile);;
                    } else {
                        continue;
                    }
                }
            } catch (ClassCastException e) {
                // A malformed artifact list or object type marks this statement with state 2 and
                // aborts the whole check. Statements after it are left unprocessed.
                stmt.setStatementState(2);
                ResourceAccessException rae=new ResourceAccessException();
                rae.setInteralException(e);
                if (logger!=null) {
                    logger.log(this, "checkSecurityCompliance", 0, 1, rae);
                }
                throw rae;
            }
            
            // get the list of possible privileges from policy
            List policyActions=null;
            
            // get the database level actions to see if there is a DBADM or SYSADM
            List dbLevelActions;
            Capability dbLevelCap = cm.getCapability(profile, dbSysObj);
            if(dbLevelCap==null){
                // Starts as an empty list rather than null so that group-derived database actions
                // can still be added.
                dbLevelActions=new Vector();
            }else{
                dbLevelActions = getAllActionsFromCapability(dbLevelCap,mappings,dict); 
            }
            
            // Now get the group-derived DB level actions
            addAllGroupCapabilitiesToActionList(profile, dbSysObj, dbLevelActions, cm, mappings, dict);
                
            // if dbAdm or sysadm granted at the database level, all possible privs are implied
            if(dbLevelActions.contains(new StringBuffer(String.valueOf(dbControllerName)).append(".").append("SysAdm").toString()) ||
                dbLevelActions.contains(new StringBuffer(String.valueOf(dbControllerName)).append(".").append("DBAdm").toString())){
                // SysAdm or DBAdm at database level, whether direct or group-derived, makes every
                // possible view action expected.
                policyActions = ((DB2ResourceSystemObject) sysObj).getAllPossibleCapabilityNames();
            }else{
                // get the possible capabilities at the resource level being checked
                
                int nChecks =1;
                if(policyCap2!=null) nChecks = 2;
                
                policyActions= getLocalActionsFromCapability(policyCap, mappings,dict);
                
                // Add the group-derived actions
                addLocalGroupCapabilitiesToActionList(profile,(SystemObject)policyCap.getThing(), policyActions, cm, mappings, dict);
                
                if(nChecks>1){
                    policyActions.addAll(getLocalActionsFromCapability(policyCap2, mappings, dict));
                    
                    // Add the group-derived actions
                    addLocalGroupCapabilitiesToActionList(profile,(SystemObject)policyCap2.getThing(), policyActions, cm, mappings, dict);
                }
                
                
                
                // Control, whether direct, group-derived or from the counterpart, widens the
                // expected set to every possible action. The plain name "Control" is compared
                // here, without a controller prefix.
                if (policyActions.contains("Control")){
                    policyActions= ((DB2ResourceSystemObject) sysObj).getAllPossibleCapabilityNames();
                }
            }
            
            // get the actual actions this person has by whatever route.
            List actualActions=new Vector();
            Iterator capParts=actualCap.getCapabilities().iterator();
            while (capParts.hasNext()) {
                CapabilityPart capPart=(CapabilityPart)capParts.next();
                actualActions.add(capPart.getCapabilityPart());
            }
            // remove the actions found in both policy and actual
            for (int i=0;i<policyActions.size();i++) {
                if (actualActions.contains(policyActions.get(i))) {
                    actualActions.remove(policyActions.get(i));
                    policyActions.remove(i);
                    i--;
                }
            }
            
            // create an access violation for remaining policy and actual actions
            Vector vViolations=new Vector();
            
            // Type 2 records actions the policy expects but the profile lacks, and type 1 below
            // records actions held beyond the policy. Both report the object the policy named, not
            // the view it was resolved to.
            if (policyActions.size()>0) {
                
                AccessViolation av=new AccessViolation();
                av.setSubSystemName(getControllerName());
                av.setObjectPath(originalObject.getPath());
                av.setSubSystemObject(originalObject);
                av.setSystemProflie(profile);
                av.setViolationType(2);
                vViolations.add(av);
            }
            
            if (actualActions.size()>0) {
                
                AccessViolation av=new AccessViolation();
                av.setSubSystemName(getControllerName());
                av.setObjectPath(originalObject.getPath());
                av.setSubSystemObject(originalObject);
                av.setSystemProflie(profile);
                av.setViolationType(1);
                vViolations.add(av);
            }
            
            
            // Always set, even as an empty vector when nothing differs, before the statement is
            // marked with state 1.
            stmt.setReturnObject(vViolations);
            
            stmt.setStatementState(1);
        }
        
    }
    
    /**
     * Constructs the text statement mapping for a revoke statement based on
     * the parameters passed in.
     * 
     * @param schemaName the schema name of the view
     * @param viewName the view name
     * @param grantee the name of the grantee holding the privileges
     * @param granteeType the type of the grantee
     * @param control whether CONTROL is revoked
     * @param delete whether DELETE is revoked
     * @param insert whether INSERT is revoked
     * @param select whether SELECT is revoked
     * @param update whether UPDATE is revoked
     * @return a map containing two elements under 'do' = do statement text and
     *          under 'undo' = undo statement text, or null if no privilege is set
     */
    protected Map buildRevokeStatementText(String schemaName, String viewName, String grantee, String granteeType,
                                           boolean control, boolean delete, boolean insert, boolean select,
                                           boolean update) {
        
        // Define the objects to hold and construct the text
        StringBuffer privList=new StringBuffer();
        StringBuffer doText=new StringBuffer();
        StringBuffer undoText=new StringBuffer();
        Map returnMap=new HashMap();
        
        // Build up the list of privileges that is going to be used by the revoke
        // and regrant statements
        boolean wasPrevious=false;
        // Privileges always appear in the order CONTROL, DELETE, INSERT, SELECT, UPDATE, each with
        // a leading space and a comma before all but the first. Example: control and select give "
        // CONTROL, SELECT", so the do text is "REVOKE CONTROL, SELECT ON S.V FROM " and the undo
        // is "GRANT CONTROL, SELECT ON S.V TO ", each followed by the same qualified name.
        if (control) {
            privList.append(" CONTROL");
            wasPrevious=true;
        }
        
        if (delete) {
            if (wasPrevious) {
                privList.append(",");
            }
            privList.append(" DELETE");
            wasPrevious=true;
        }
        
        if (insert) {
            if (wasPrevious) {
                privList.append(",");
            }
            privList.append(" INSERT");
            wasPrevious=true;
        }
        
        if (select) {
            if (wasPrevious) {
                privList.append(",");
            }
            privList.append(" SELECT");
            wasPrevious=true;
        }
        
        if (update) {
            if (wasPrevious) {
                privList.append(",");
            }
            // UPDATE is always last, so wasPrevious no longer matters.
            privList.append(" UPDATE");
        }
        
        // Must have at least one privilege to revoke
        if (privList.length()==0) {
            return null;
        }
        
        // construct the revoke/regrant statement text
        doText.append("REVOKE");
        undoText.append("GRANT");
        
        doText.append(privList);
        undoText.append(privList);
        
        doText.append(new StringBuffer(" ON ").append(schemaName).append(".").append(viewName).append(" FROM ").toString());
        undoText.append(new StringBuffer(" ON ").append(schemaName).append(".").append(viewName).append(" TO ").toString());
        
        // Add the qualified user name for the do and undo statements
        String qualName=buildQualifiedUserName(grantee, granteeType);
        doText.append(qualName);
        undoText.append(qualName);
        
        // Add the statement text to the map using the statement type as the index
        // from a user of the map
        returnMap.put("do", doText.toString());
        returnMap.put("undo", undoText.toString());
        
        return returnMap;
    }
    
    /**
     * Constructs the text statement mapping for a grant statement based on
     * the parameters passed in.
     * 
     * @param capabilityNames the names of the capabilities to translate into
     *        view privileges
     * @param schemaName the schema name of the view
     * @param viewName the view name
     * @param user the profile of the user having the privileges
     * @return a map containing two elements under 'do' = do statement text and
     *          under 'undo' = undo statement text
     * @throws ResourceNotFoundException 
     */
    protected Map buildGrantStatementText(List capabilityNames, String schemaName, String viewName, SystemProfile user) throws ResourceNotFoundException {
        
        // Define the objects to hold and construct the text
        StringBuffer privList=new StringBuffer();
        StringBuffer doText=new StringBuffer();
        StringBuffer undoText=new StringBuffer();
        Map returnMap=new HashMap();
        
        // Build up the list of privileges that is going to be used by the grant
        // and ungrant statements
        boolean wasPrevious=false;
        // Only names prefixed with this controller's name and a dot count, so actions of other
        // controllers in the list are ignored. Example: ["Views.Select", "Views.Update"] gives
        // "GRANT SELECT, UPDATE ON S.V TO " and undo "REVOKE SELECT, UPDATE ON S.V FROM ", each
        // followed by the qualified name.
        if (capabilityNames.contains(new StringBuffer(getControllerName()).append(".").append("Control").toString())) {
            privList.append(" CONTROL");
            wasPrevious=true;
        }
        
        if (capabilityNames.contains(new StringBuffer(getControllerName()).append(".").append("Delete").toString())) {
            if (wasPrevious) {
                privList.append(",");
            }
            privList.append(" DELETE");
            wasPrevious=true;
        }
        
        if (capabilityNames.contains(new StringBuffer(getControllerName()).append(".").append("Insert").toString())) {
            if (wasPrevious) {
                privList.append(",");
            }
            privList.append(" INSERT");
            wasPrevious=true;
        }
        
        if (capabilityNames.contains(new StringBuffer(getControllerName()).append(".").append("Select").toString())) {
            if (wasPrevious) {
                privList.append(",");
            }
            privList.append(" SELECT");
            wasPrevious=true;
        }
        
        if (capabilityNames.contains(new StringBuffer(getControllerName()).append(".").append("Update").toString())) {
            if (wasPrevious) {
                privList.append(",");
            }
            privList.append(" UPDATE");
        }
        
        // Must have at least one privilege to grant
        if (privList.length()==0) {
            return null;
        }
        
        // Construct the undo and do statement segments for the grant
        doText.append("GRANT");
        undoText.append("REVOKE");
        
        doText.append(privList);
        undoText.append(privList);
        
        doText.append(new StringBuffer(" ON ").append(schemaName).append(".").append(viewName).append(" TO ").toString());
        undoText.append(new StringBuffer(" ON ").append(schemaName).append(".").append(viewName).append(" FROM ").toString());
        
        // Add the qualified user name for the do and undo statements
        String qualName=buildQualifiedUserName(user);
        doText.append(qualName);
        undoText.append(qualName);
        
        // Add the statement text to the map using the statement type as the index
        // from a user of the map
        returnMap.put("do", doText.toString());
        returnMap.put("undo", undoText.toString());
        
        return returnMap;
    }
    
    /**
     * @see com.ibm.spw.plugins.interfaces.SystemObjectController#getChildren(com.ibm.spw.plugins.interfaces.SystemObject)
     */
    public ArrayList getChildren(SystemObject sysObj) throws ResourceAccessException, ResourceNotFoundException {
        // Objects of type 1 never have children here.
        if(sysObj instanceof DB2ResourceSystemObject){
            if(((DB2ResourceSystemObject)sysObj).getDb2ObjectType() == 1){
                return null;
            }
        }
        
        boolean bWrongType=true;
        
        // Only containers and type 4 objects are expanded; everything else returns null.
        if (sysObj instanceof SystemObjectContainer) {
            bWrongType=false;
        }else if (sysObj instanceof DB2ResourceSystemObject && 
                ((DB2ResourceSystemObject)sysObj).getDb2ObjectType()==4)
        {
            bWrongType=false;
        }
        
        // No children for other object types
        if (bWrongType) {
            return null;
        }
        
        // Get children if we have any already
        if (sysObj instanceof SystemObjectContainer) {
            // A container's existing children are reused. An empty or null list falls through to a
            // fresh query.
            ArrayList children=sysObj.getChildren();
            if (children!=null && children.size()>0) {
                return children;
            }
        }
        
        // The root node holds the views container
        if (sysObj.getName().equals("/")) {
            ArrayList alChildren=new ArrayList();
            SystemObjectContainer soc=new SystemObjectContainer("Views", "Views", getControllerName(), "Sub System Object");
            alChildren.add(soc);
            return alChildren;
        }
        
        // Now, if this is our container for views handing out the view schemas
        if (sysObj.getName().equals(getControllerName())) {
            
            // Schemas are listed only in connection state 2; in any other state the result is an
            // empty list.
            ensureConnectionExists();
            
            ArrayList alChildren=new ArrayList();
            if (parentController.getConnectionState()==2) {
                try {
                    PreparedStatement ps=connection.prepareStatement(rbStatements.getString("SelectDB2ViewSchemas"));
                    ResultSet result=ps.executeQuery();
                    
                    while (result.next()) {
                        String sSchemaName=result.getString("VIEWSCHEMA");
                        SystemObjectContainer soc=new SystemObjectContainer(sSchemaName, sSchemaName, getControllerName(), "Sub System Object");
                        alChildren.add(soc);
                    }
                    
                    result.close();
                    ps.close();
                }
                catch (SQLException e) {
                    ResourceAccessException rae=new ResourceAccessException();
                    rae.setInteralException(e);
                    if (logger!=null) {
                        logger.log(this, "getChildren", 0, 1, rae);
                    }
                    throw rae;
                }
            }
            return alChildren;
        }
        
        // Finally, if this is a View Schema then return all the views
        ensureConnectionExists();
        // Any other object reaching here, including a type 4 object, is treated as a schema, and
        // its own name binds the query. Outside connection state 2 the result is null, unlike the
        // empty list from the schema branch.
        if (parentController.getConnectionState()==2) {
            ArrayList alChildren=new ArrayList();
            try {
                PreparedStatement ps=connection.prepareStatement(rbStatements.getString("SelectDB2ViewsBySchema"));
                ps.setString(1, sysObj.getName());
                
                ResultSet rs=ps.executeQuery();
                while (rs.next()) {
                    String sViewName=rs.getString("VIEWNAME");
                    alChildren.add(new DB2ViewObject(this, sysObj, sViewName, false, logger));
                }
                
                rs.close();
                ps.close();
                
            }
            catch (SQLException e) {
                ResourceAccessException rae=new ResourceAccessException();
                rae.setInteralException(e);
                if (logger!=null) {
                    logger.log(this, "getChildren", 0, 1, rae);
                }
                throw rae;
            }
            return alChildren;
        }
        
        return null;
    }
    
    /**
     * Returns the names of the privileges the profile actually holds on the view.
     */
    public List getActualPrivilegeNames(DB2ViewObject object, SystemProfile profile) throws ResourceAccessException, ResourceNotFoundException {
        ensureConnectionExists();
        List privNames=new Vector();
        
        // Store state of priv exists
        boolean bControl=false;
        boolean bDelete=false;
        boolean bInsert=false;
        boolean bSelect=false;
        boolean bUpdate=false;
        
        // Build-up the list of privileges granted
        PreparedStatement ps;
        try {
            // Binds the schema (the view's parent name), the view name, the profile name, and "G"
            // for a SystemGroup or "U" for anything else.
            ps=connection.prepareStatement(rbStatements.getString("SelectDB2ViewAuthsForUser"));
            ps.setString(1, object.getParent().getName());
            ps.setString(2, object.getName());
            ps.setString(3, profile.getName());
            ps.setString(4, profile instanceof SystemGroup ? "G" : "U");
            
            ResultSet rs=ps.executeQuery();
            
            // Flags are combined across all returned rows, so a privilege held in any row counts.
            while (rs.next()) {
                
                // CONTROL implies all of them
                if (!rs.getString("CONTROLAUTH").trim().equalsIgnoreCase("N")) {
                    bControl=true;
                    bDelete=true;
                    bInsert=true;
                    bSelect=true;
                    bUpdate=true;
                    continue;
                }
                
                // Process the rest of the privileges
                if (!rs.getString("DELETEAUTH").trim().equalsIgnoreCase("N")) {
                    bDelete=true;
                }
                
                if (!rs.getString("INSERTAUTH").trim().equalsIgnoreCase("N")) {
                    bInsert=true;
                }
                
                if (!rs.getString("SELECTAUTH").trim().equalsIgnoreCase("N")) {
                    bSelect=true;
                }
                
                if (!rs.getString("UPDATEAUTH").trim().equalsIgnoreCase("N")) {
                    bUpdate=true;
                }
            }
            
            rs.close();
            ps.close();
            
        }
        catch (SQLException e) {
            ResourceAccessException rae=new ResourceAccessException();
            rae.setInteralException(e);
            if (logger!=null) {
                logger.log(this, "getActualPrivilegeNames", 0, 1, rae);
            }
            throw rae;
        }
        
        // Add the capability names that were collected above
        if (bControl) {
            privNames.add("Control");
        }
        
        if (bDelete) {
            privNames.add("Delete");
        }
        
        if (bInsert) {
            privNames.add("Insert");
        }
        
        if (bSelect) {
            privNames.add("Select");
        }
        
        if (bUpdate) {
            privNames.add("Update");
        }
        
        return privNames;
    }
}
