/*
 * Manages package-level access for a database subsystem. It builds browsable trees of package
 * actions and of schema and package resources read over the parent's JDBC connection, turns a
 * capability matrix into REVOKE and GRANT statement sets, and creates check statements whose
 * policy actions checkSecurityCompliance compares against the privileges actually held.
 * Enforcement first revokes every existing grant on the affected packages and then grants what the
 * policy asks for. The re-grants that would restore the revoked grants are kept as undo statements
 * in a set added last. SQL text is looked up by key in the statements resource bundle, while the
 * connection, logger, parent controller and cached tree roots are inherited fields.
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
 * Works as one controller among the parent's subsystem controllers. Its name "Packages" serves as
 * the folder name, as the statement-set suffix and as the prefix of capability names such as
 * "Packages.Execute".
 */
public class DB2PackageManager extends DB2SubSystemManager
{

    public static final String copyright = "Copyright IBM 2006";


    /**
     * Stores the parent, logger and object manager in inherited fields and loads the bundle that
     * supplies every SQL string used below. No connection is opened here; each method that runs a
     * query calls ensureConnectionExists first.
     */
    public  DB2PackageManager (   DB2 parent,
                                StoredObjectManager  manager,
                                LoggingInterface logger)
    {
        super();
        parentController = parent;

        this.logger = logger;
        som = manager;

        rbStatements = SPWEnv.getStatementsResourceBundle();

    }

    /**
     * The returned name is also compared against object names in getChildren and
     * checkSecurityCompliance. Changing it changes which tree node is treated as the packages
     * folder and which objects count as belonging to this controller.
     */
    public String getControllerName ()
    {
        return "Packages";
    }


    /**
     * Builds the action tree once and caches it in soActionRoot: a "/" root holding one container
     * named after the controller, with the actions Control, Execute and Bind, each tagged with
     * this controller's name. Later calls return the same instance.
     */
    protected SystemObject getRootActionObject ()
    {
        if (soActionRoot == null)
        {
            //create the root node
            soActionRoot = new SystemObjectContainer("/",
                                                     "root",
                                                     getControllerName(),
                                                     "System Action");
            SystemObjectContainer soPackages = new SystemObjectContainer(getControllerName(),
                                                                         "Package Actions",
                                                                         getControllerName(),
                                                                         "System Action");
            soActionRoot.addChild(soPackages);
            // package-level actions
            soPackages.setDisplayName("Package Actions");
            SystemActionImpl saControl = new SystemActionImpl("Control","Control");
            saControl.setControllerName(getControllerName());
            soPackages.addChild(saControl);
            SystemActionImpl saExecute = new SystemActionImpl("Execute","Execute");
            saExecute.setControllerName(getControllerName());
            soPackages.addChild(saExecute);
            SystemActionImpl saBind = new SystemActionImpl("Bind","Bind");
            saBind.setControllerName(getControllerName());
            soPackages.addChild(saBind);
        }
        return soActionRoot;
    }

    /**
     * Builds and caches a tree of "/" to the packages container to one container per schema to one
     * DB2PackageObject per package. If the parent's connection state is not 2, the cached tree
     * holds only the empty packages container and is not rebuilt on later calls.
     */
    protected SystemObject getRootResourceObject ()
        throws ResourceNotFoundException, ResourceAccessException
    {
        if (soResourceRoot == null) {

            ensureConnectionExists();

            soResourceRoot = new SystemObjectContainer("/",
                                                       "root",
                                                       getControllerName(),
                                                       "Sub System Object");


            SystemObjectContainer soPackages = new SystemObjectContainer(getControllerName(),
                                                                         "Package Resources",
                                                                         getControllerName(),
                                                                         "Sub System Object");
            soResourceRoot.addChild(soPackages);

            if (parentController.getConnectionState() == 2)
            {
                try {

                    PreparedStatement stmt = connection.prepareStatement(rbStatements.getString("SelectDB2PackageNames"));

                    ResultSet rs = stmt.executeQuery();

                    // A new schema container starts whenever a row's schema differs from the
                    // previous row's, so a schema whose rows are not adjacent gets a second
                    // container of the same name. Rows (S1,P1),(S1,P2),(S2,P3) yield S1 holding P1
                    // and P2, and S2 holding P3.
                    String currentSchema = "";
                    SystemObjectContainer socSchema = null;

                    while (rs.next()) {

                        String packageName = rs.getString("PKGNAME").trim();
                        String schemaName= rs.getString("PKGSCHEMA").trim();
                        if (!currentSchema.equals(schemaName)) {
                            socSchema = new SystemObjectContainer(schemaName,
                                                                  schemaName,
                                                                  getControllerName(),
                                                                  "Sub System Object");
                            soPackages.addChild(socSchema);
                            currentSchema = schemaName;
                        }

                        // Each package object gets its schema container as parent, and later code
                        // reads the schema name from that parent.
                        socSchema.addChild(new DB2PackageObject(this,
                                                                socSchema,
                                                                packageName,
                                                                false,
                                                                logger));

                    }

                    rs.close();
                    stmt.close();

                }
                catch (SQLException e) {
                    ResourceAccessException rae = new ResourceAccessException ();
                    rae.setInteralException (e);

                    logger.log(this, "getRootResourceObject", 0, 1, rae);

                    // Clearing the cache before rethrowing makes the next call rebuild the tree
                    // instead of returning one that is only partly filled.
                    soResourceRoot = null;
                    throw rae;
                }

            }
        }
        return soResourceRoot;
    }


    /**
     * Supplies no profile tree; addCheckStatements instead reads profiles from the parent
     * controller's "System Profile" root.
     */
    protected SystemObject getRootProfileObject ()
    {
        return null;
    }

    /**
     * Delegates with a default StatementCreationOptions, so whether undo statements are made
     * depends on that object's default.
     */
    public void addEnforcementStatements (  PolicyApplicationObject policyApplicationObject,
                                            CapabilityMatrix cmUserObject)
        throws  ResourceAccessException,
                ResourceNotFoundException
    {
        addEnforcementStatements (policyApplicationObject,
                                  cmUserObject,
                                  new StatementCreationOptions());
    }


    /**
     * Produces three statement sets on the policy application object. The revoke set is added
     * first, then the new-grant set, and the re-grant set, which holds the undo of each revoke, is
     * added last. If the expanded object list is empty the method returns before any set is added.
     */
    public void addEnforcementStatements (  PolicyApplicationObject policyApplicationObject,
                                            CapabilityMatrix capabiltyMatrix,
                                            StatementCreationOptions scOptions)
        throws  ResourceAccessException,
                ResourceNotFoundException
    {
        ensureConnectionExists();

        String sOrigination = new StringBuffer().append("Resource Access").append("/").append(getControllerName()).toString();

        /*
         * We need here to build a set of statements to `grant`
         *  any and all `users` sufficient allowances to perform
         *  actions on `packages` in the system.
         */

        // this takes the sysobjects and returns all packages embedded therein or
        // those which are represented by those objects .....
        Vector vSystemObjects   = CapabilityProcessing.getSystemObjects(capabiltyMatrix,
                                                                        this);
        //We have to change splat sysObjs!
        vSystemObjects = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSystemObjects);

        // The expanded list decides which packages get revoked. The grant loop below instead walks
        // the unexpanded vSystemObjects and reaches packages through getAllInSubTree.
        Vector vSysObjectsExpanded = expandToIncludeChildren (vSystemObjects,
                                                            5);
        if (vSysObjectsExpanded.isEmpty())
        {
            return;
        }

        // Read once. When false, neither the re-grant set nor the new-grant set receives undo
        // statements, though the re-grant set is still added at the end.
        boolean createUndo = scOptions.isCreateUndoStatements();

        // we need to obtain the users already having access and revoke all
        SystemStatementSet sssRevoke = new SystemStatementSet(new StringBuffer().append("R_").append(getControllerName()).toString(), "REVOKE_OLD");
        policyApplicationObject.addSystemStatementSet(sssRevoke);
        SystemStatementSet sssRegrant = new SystemStatementSet(new StringBuffer().append("G_").append(getControllerName()).toString(), "RE_GRANT_OLD");

        Iterator itSSO = vSysObjectsExpanded.iterator();
        while (itSSO.hasNext())
        {
            SystemObject sso = (SystemObject) itSSO.next();
            // The schema name comes from the parent container, so each object here must sit
            // directly under a schema container.
            String schemaName = sso.getParent().getName();
            try
            {
                PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2PackageAuths"));
                ps.setString(1, schemaName);
                ps.setString(2, sso.getName());

                ResultSet result = ps.executeQuery();
                // Rows are grouped by consecutive grantee and grantee type, with the three flags
                // ORed across a group. The previous group's statement is emitted when the pair
                // changes. On the first row all flags are still false, so buildRevokeStatementText
                // returns null and nothing is emitted for the starting pair. Rows
                // (USER1,U,Y,N,N),(USER1,U,N,Y,N),(G1,G,N,N,Y) give REVOKE CONTROL, EXECUTE for
                // USER1 when the G1 row is reached, and REVOKE BIND for G1 after the loop.
                String currGrantee = "";
                String currGranteeType = "";
                boolean bControl = false;
                boolean bExecute = false;
                boolean bBind = false;

                while (result.next())
                {
                    String grantee = result.getString("GRANTEE").trim();
                    String granteeType = result.getString("GRANTEETYPE").trim();

                    if (!grantee.equals(currGrantee) || !granteeType.equals(currGranteeType))
                    {
                        Map mapStmtText = buildRevokeStatementText(schemaName, sso.getName(), currGrantee, currGranteeType, bControl, bExecute, bBind);
                        if (mapStmtText != null)
                        {
                            SystemStatement statement = SystemStatementUtil.createResAccessStatement(getControllerName(), (String) mapStmtText.get("do"), "jdbc", null);
                            sssRevoke.addDoStatement(statement);
                            if (createUndo)
                            {
                                statement = SystemStatementUtil.createResAccessStatement(getControllerName(), (String) mapStmtText.get("undo"), "jdbc", null);
                                sssRegrant.addUndoStatement(statement);
                            }
                        }

                        currGrantee = grantee;
                        currGranteeType = granteeType;
                        bControl = false;
                        bExecute = false;
                        bBind = false;
                    }

                    // Any value other than "N" counts as held.
                    if (!result.getString("CONTROLAUTH").equals("N"))
                        bControl = true;
                    if (!result.getString("EXECUTEAUTH").equals("N"))
                        bExecute = true;
                    if (!result.getString("BINDAUTH").equals("N"))
                        bBind = true;

                }

                result.close();
                ps.close();

                // also add the final group
                Map mapStmtText = buildRevokeStatementText(schemaName, sso.getName(), currGrantee, currGranteeType, bControl, bExecute, bBind);
                if (mapStmtText != null)
                {
                    SystemStatement statement = SystemStatementUtil.createResAccessStatement(getControllerName(), (String) mapStmtText.get("do"), "jdbc", null);
                    sssRevoke.addDoStatement(statement);
                    if (createUndo)
                    {
                        statement = SystemStatementUtil.createResAccessStatement(getControllerName(), (String) mapStmtText.get("undo"), "jdbc", null);
                        sssRegrant.addUndoStatement(statement);
                    }
                }

            }
            catch (SQLException e)
            {
                // A SQL failure aborts the whole method after logging. The revoke set already
                // added to the policy object stays there with whatever it holds.
                ResourceAccessException rae = new ResourceAccessException(e);
                logger.log (this, "addEnforcementStatements", 0, 1, rae);
                throw rae;
            }
        }

        // finally add the new ones.
        SystemStatementSet sssNewPerms = new SystemStatementSet(new StringBuffer().append("N_").append(getControllerName()).toString(), "GRANT_NEW");
        policyApplicationObject.addSystemStatementSet(sssNewPerms);


        //If data obj is a child of newly granted perm then defer to parent with respect to grant
        MappingsModel mappings = policyApplicationObject.getMappings();
        DomainDictionary dict = mappings.getDomainDictionary();

        Iterator itSysObjects = vSystemObjects.iterator();
        while (itSysObjects.hasNext())
        {
            SystemObject sysObj = (SystemObject)itSysObjects.next();
            // Collects the packages under this object. An object with none is skipped, so a
            // container without packages produces no grants.
            Vector vSharedCapability = this.getAllInSubTree(sysObj , 5);

            if (vSharedCapability == null || vSharedCapability.size() == 0)
            {
                continue;
            }

            Iterator itUsers = capabiltyMatrix.getPersons().iterator();
            while (itUsers.hasNext())
            {
                SystemProfile user = (SystemProfile)itUsers.next();

                // Profiles of this type are skipped and get no grant.
                if (user instanceof MissingSystemUserGroup)
                {
                    continue;
                }

                Capability cap = capabiltyMatrix.getCapability(user, sysObj);
                if (cap == null)
                {
                    continue;
                }

                // Every package in the subtree receives the same action list, so a capability on a
                // schema container becomes the same GRANT on each package in it.
                List capabilityPartNames = DB2SubSystemManager.getAllActionsFromCapability(cap, mappings, dict);

                Iterator itSharedCapability = vSharedCapability.iterator();
                while (itSharedCapability.hasNext())
                {
                    SystemObject db2Obj = (SystemObject)itSharedCapability.next();
                    String packageName = db2Obj.getName();
                    String packageSchema = db2Obj.getParent().getName();

                    // Null means none of Control, Execute or Bind is in the list, so no statement
                    // is made for that package.
                    Map mapStmtText = buildGrantStatementText(capabilityPartNames, packageSchema, packageName, user);
                    if (mapStmtText == null)
                    {
                        continue;
                    }

                    // Unlike the revokes, grant statements carry the capability's policy
                    // artifacts. Their undo revokes go into the same set as the grants.
                    SystemStatement sysStmt = SystemStatementUtil.createResAccessStatement(getControllerName(), (String)mapStmtText.get("do"),"jdbc", cap.getAssociatedPolicyArtifacts() );
                    sssNewPerms.addDoStatement(sysStmt);
                    if (createUndo)
                    {
                        sysStmt = SystemStatementUtil.createResAccessStatement(getControllerName(), (String)mapStmtText.get("undo"), "jdbc", cap.getAssociatedPolicyArtifacts() );
                        sssNewPerms.addUndoStatement(sysStmt);
                    }

                }
            }
        }

        // Added last, so the re-grants that would restore revoked privileges come after the new
        // grants in set order.
        policyApplicationObject.addSystemStatementSet(sssRegrant);
    }

    /**
     * Creates one check statement for each pair of expanded package and non-container profile
     * under the parent's "System Profile" root, so every pair is checked even when the policy says
     * nothing about it. A pair without a capability gets, as its artifact, a new Capability
     * holding just that profile and object.
     */
    public void addCheckStatements (    PolicyApplicationObject policyApplicationObject,
                                        CapabilityMatrix cmUserObject)
        throws  ResourceAccessException,
                ResourceNotFoundException
    {
        String sOrigination = new StringBuffer().append("Resource Access").append("/").append(getControllerName()).toString();

        Vector vSSO = CapabilityProcessing.getSystemObjects (   cmUserObject,
                                                                this);
        vSSO = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSSO);

        vSSO = expandToIncludeChildren (vSSO,
                                        5);

        Iterator itSSO = vSSO.iterator ();
        while (itSSO.hasNext ())

        {
            SystemObject sso = (SystemObject) itSSO.next ();

            // The profile list is fetched again for each package, and it comes from the parent
            // controller rather than from this controller's profile root.
            Iterator itProfiles = SystemObjectTreeNavigation.getNonContainerObjects(parentController.getRootSystemObject (    "System Profile")).iterator();
            while (itProfiles.hasNext ())
            {
                SystemProfile profile = (SystemProfile) itProfiles.next ();

                Capability capSpecified = cmUserObject.getCapability (  profile,
                                                                        sso);

                SystemStatement ssStatement = new SystemStatement();
                policyApplicationObject.addCheckStatement(ssStatement);
                ssStatement.setOriginatingComponent(sOrigination);

                if (capSpecified != null)
                {
                    ssStatement.addAssociatedPolicyArtifact(capSpecified);
                }
                else
                {
                    Capability capNone = new Capability();
                    capNone.setPerson(profile);
                    capNone.setThing(sso);
                    ssStatement.addAssociatedPolicyArtifact(capNone);
                }

            }
        }
    }



    public void enforcePolicy (PolicyApplicationObject policyApplicationObject)
        throws  ResourceAccessException,
                ResourceNotFoundException
    {

    }


    /**
     * Looks at each check statement that, after unwrapping, refers to one of this controller's
     * resource objects. It compares the actions the policy grants with the privileges the object
     * reports for the profile, then stores a list of violations as the statement's return object
     * with state 1. Statements for other controllers or for "contents" objects are skipped and
     * keep their state.
     */
    public void checkSecurityCompliance (PolicyApplicationObject policyapplicationObject)
        throws  ResourceAccessException,
                ResourceNotFoundException
    {
        /* this method attaches to each check statement the violations describing users
         * who have access to the rdbms but don't have policy provisioned access
         * and users in the policy who don't have access to the rdbms
         */
        MappingsModel mappings = policyapplicationObject.getMappings();
        DomainDictionary dict = mappings.getDomainDictionary();

        // The matrix is built from the whole policy, so database-level capabilities, and not just
        // package ones, can be looked up per profile below.
        CapabilityMatrix cm = CapabilityProcessing.buildUserObjectMatrix(policyapplicationObject.getPolicy(),  "Resource Access", dict, mappings);

        //Get DB2 instance level system obj
        SystemObject dbSysObj = parentController.getSystemObject("Sub System Object", "/database");

        //Get DB2DBAuthManager controller name String
        String dbControllerName = null;
        // Takes the name of the first DB2DBAuthManager among the parent's controllers. The SysAdm
        // and DBAdm names tested below are prefixed with it.
        Iterator socs = parentController.getSystemObjectControllers().iterator();
        while (socs.hasNext())
        {
            SystemObjectController soc = (SystemObjectController)socs.next();
            if (soc instanceof DB2DBAuthManager)
            {
                dbControllerName = soc.getControllerName();
                break;
            }
        }

        // Every check statement on the policy object is visited, including ones made by other
        // controllers, which the controller-name test below filters out.
        Iterator lStatements = policyapplicationObject.getSystemCheckStatements().iterator();
        while (lStatements.hasNext())
        {

            SystemStatement stmt = (SystemStatement)lStatements.next();

            Capability policyCap = null;
            SystemObject sysObj = null;
            SystemProfile profile = null;
            Capability actualCap = null;
            ResourceSystemObject res = null;
            try
            {
                // Only the first associated artifact is read. It must be a Capability whose thing
                // is a SystemObject; any other type raises ClassCastException, handled below.
                policyCap = (Capability)stmt.getAssociatedPolicyArtifacts().get(0);
                sysObj = (SystemObject)policyCap.getThing();
                // A special-attributes object whose display name contains "contents" is skipped.
                // One whose name contains "itself" is replaced by its parent, so the check applies
                // to that parent.
                if (sysObj instanceof SpecialAttributesSystemObject)
                {
                    String objDisplayName = ((SpecialAttributesSystemObject)sysObj).getDisplayName();
                    if (objDisplayName.indexOf("contents") != -1)
                    {
                        continue;
                    }
                    if (objDisplayName.indexOf("itself") != -1)
                    {
                        sysObj = sysObj.getParent();
                    }
                }
                // A merged object is narrowed to its first member owned by this controller. If no
                // member is, the merged object stays and the controller-name test below skips it.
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
                if (!sysObj.getControllerName().equals(this.getControllerName()))
                {
                    continue;
                }
                if (!(sysObj instanceof ResourceSystemObject))
                {
                    continue;
                }

                res = (ResourceSystemObject)sysObj;

                profile = (SystemProfile)policyCap.getPerson();
                // actualCap holds the privileges the resource reports for this profile. Its parts
                // are compared with the policy actions further down.
                actualCap = res.getCapabilities(profile);
            }
            catch(ClassCastException e)
            {
                // The statement is marked with state 2 before the exception is thrown, and the
                // remaining statements are not processed.
                stmt.setStatementState(2);
                ResourceAccessException rae = new ResourceAccessException ();
                rae.setInteralException (e);
                if(logger!=null)
                    logger.log (this, "checkSecurityCompliance", 0, 1,
                            rae);
                throw rae;
            }

            List policyActions = null;

            // Get list of DB2 permissions associated to User and/or Groups.
            Capability dbLevelCap = cm.getCapability(profile, dbSysObj);
            List dbLevelActions;
            if (dbLevelCap == null)
            {
                // A profile without a database-level capability starts from an empty list, which
                // its groups' capabilities may still fill.
                dbLevelActions = new Vector();
            }
            else
            {
                dbLevelActions = DB2SubSystemManager.getAllActionsFromCapability(dbLevelCap, mappings, dict);
            }
            // Build and add unique list of all DB2 permissions from User's Groups to dbLevelActions
            DB2SubSystemManager.addAllGroupCapabilitiesToActionList(profile, dbSysObj, dbLevelActions, cm, mappings, dict);
            // If SYSADM or DBADM privs granted at DB2 level, User(and/or group)
            //  will have full rights on every package
            if (dbLevelActions.contains(dbControllerName + "." + "SysAdm") || dbLevelActions.contains(dbControllerName + "." + "DBAdm") ) {
                policyActions = ((DB2ResourceSystemObject)sysObj).getAllPossibleCapabilityNames();
            }
            else
            {
                // else only have rights based on privs directly granted on them, or any of their Groups in policy
                policyActions = getLocalActionsFromCapability(policyCap, mappings, dict);
                // Group capabilities on the same package are merged in before the Control test, so
                // Control held through a group also widens the list to every possible capability.
                addLocalGroupCapabilitiesToActionList(profile, sysObj, policyActions, cm, mappings, dict);
                // if CONTROL privileges to the package are granted
                // then all privileges that can be granted apply for this User/Groups on this package
                if (policyActions.contains("Control"))
                {
                    policyActions = ((DB2ResourceSystemObject)sysObj).getAllPossibleCapabilityNames();
                }
            }

            // The actual privilege names are copied into a new list so that matching entries can
            // be removed without touching actualCap.
            List actualActions = new Vector();
            Iterator capParts = actualCap.getCapabilities().iterator();
            while (capParts.hasNext())
            {
                CapabilityPart capPart = (CapabilityPart)capParts.next();
                actualActions.add(capPart.getCapabilityPart());
            }

            // Removes each action present in both lists. The index is stepped back after a removal
            // because the next element shifts into position i. Policy [Execute, Bind] and actual
            // [Execute, Control] leave policy [Bind] and actual [Control], which yields two
            // violations.
            for (int i=0; i<policyActions.size(); i++)
            {
                if (actualActions.contains(policyActions.get(i)))
                {
                    actualActions.remove(policyActions.get(i));
                    policyActions.remove(i);
                    i--;
                }
            }

            Vector vViolations = new Vector();
            // Actions the policy grants but the profile does not hold produce a violation of type
            // 2.
            if (policyActions.size() > 0)
            {
                AccessViolation av = new AccessViolation();
                av.setSubSystemName(this.getControllerName());
                av.setObjectPath(sysObj.getPath());
                av.setSubSystemObject(sysObj);
                av.setSystemProflie(profile);
                av.setViolationType(2);
                vViolations.add(av);
            }

            // Privileges held but not granted by the policy produce a violation of type 1. Both
            // types can be set on one statement, and an empty list means the two sides match.
            if (actualActions.size() > 0)
            {
                AccessViolation av = new AccessViolation();
                av.setSubSystemName(this.getControllerName());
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

    /*
     * always includes REVOKE and FROM
     * doesn't include a semicolon
     */
    protected Map buildRevokeStatementText(String schemaName, String packageName, String grantee, String granteeType, boolean control, boolean execute, boolean bind)
    {
        // Returns null when no flag is set; otherwise returns a map whose "do" entry holds the
        // REVOKE text and whose "undo" entry holds the matching GRANT. Privileges keep the order
        // CONTROL, EXECUTE, BIND, each with a leading space and commas between them. With execute
        // and bind true, schema S and package P, "do" is "REVOKE EXECUTE, BIND ON PACKAGE S.P FROM
        // " followed by the qualified name, and "undo" is "GRANT EXECUTE, BIND ON PACKAGE S.P TO "
        // with the same name.
        StringBuffer privList = new StringBuffer();
        StringBuffer doText = new StringBuffer();
        StringBuffer undoText = new StringBuffer();
        Map returnMap = new HashMap();

        boolean wasPrevious = false;

        if (control)
        {
            privList.append(" CONTROL");
            wasPrevious = true;
        }
        if (execute)
        {
            if (wasPrevious)
            {
                privList.append(",");
            }
            privList.append(" EXECUTE");
            wasPrevious = true;
        }
        if (bind)
        {
            if (wasPrevious)
            {
                privList.append(",");
            }
            // wasPrevious is not set after BIND because nothing is appended after it.
            privList.append(" BIND");
        }

        if (privList.length() == 0)
        {
            return null;
        }

        doText.append("REVOKE");
        undoText.append("GRANT");

        doText.append(privList);
        undoText.append(privList);

        doText.append(new StringBuffer(" ON PACKAGE ").append(schemaName).append(".").append(packageName).append(" FROM ").toString());
        undoText.append(new StringBuffer(" ON PACKAGE ").append(schemaName).append(".").append(packageName).append(" TO ").toString());

        // The grantee string and type code read from the authorization rows are turned into the
        // name form used in the statement by the superclass helper.
        String qualName = DB2SubSystemManager.buildQualifiedUserName(grantee, granteeType);
        doText.append(qualName);
        undoText.append(qualName);

        returnMap.put("do", doText.toString());
        returnMap.put("undo", undoText.toString());

        return returnMap;
    }

    /*
     * always includes GRANT and TO
     * doesn't include a semicolon
     */
    protected Map buildGrantStatementText(List vCapabilityNames, String schemaName, String packageName, SystemProfile user) throws ResourceNotFoundException
    {
        // Same layout as buildRevokeStatementText with GRANT and REVOKE swapped, but each
        // privilege is chosen by looking for its full capability name in the list. With the
        // controller name "Packages", a list holding "Packages.Execute" gives "GRANT EXECUTE ON
        // PACKAGE S.P TO " plus the user's qualified name. A bare "Execute" matches nothing, and a
        // list without any of the three names returns null.
        StringBuffer privList = new StringBuffer();
        StringBuffer doText = new StringBuffer();
        StringBuffer undoText = new StringBuffer();
        Map returnMap = new HashMap();

        boolean wasPrevious = false;

        if (vCapabilityNames.contains(new StringBuffer().append(this.getControllerName()).append(".").append("Control").toString()))
        {
            privList.append(" CONTROL");
            wasPrevious = true;
        }
        if (vCapabilityNames.contains(new StringBuffer().append(this.getControllerName()).append(".").append("Execute").toString()))
        {
            if (wasPrevious)
            {
                privList.append(",");
            }
            privList.append(" EXECUTE");
            wasPrevious = true;
        }
        if (vCapabilityNames.contains(new StringBuffer().append(this.getControllerName()).append(".").append("Bind").toString()))
        {
            if (wasPrevious)
            {
                privList.append(",");
            }
            privList.append(" BIND");
        }

        if (privList.length() == 0)
        {
            return null;
        }

        doText.append("GRANT");
        undoText.append("REVOKE");

        doText.append(privList);
        undoText.append(privList);

        doText.append(new StringBuffer(" ON PACKAGE ").append(schemaName).append(".").append(packageName).append(" TO ").toString());
        undoText.append(new StringBuffer(" ON PACKAGE ").append(schemaName).append(".").append(packageName).append(" FROM ").toString());

        // The qualified name is built from the profile object itself, not from a grantee string
        // and type code as in the revoke case.
        String qualName = DB2SubSystemManager.buildQualifiedUserName(user);
        doText.append(qualName);
        undoText.append(qualName);

        returnMap.put("do", doText.toString());
        returnMap.put("undo", undoText.toString());

        return returnMap;
    }

    /**
     * Walks the resource tree for browsing. A type-5 object has no children, and any object that
     * is neither a container nor a type-4 resource object gives null. A container that already
     * holds children returns them unchanged. Otherwise the name decides the level: "/" gets a
     * fresh packages container, the controller's name lists schema containers, and any other name
     * is treated as a schema and lists its packages.
     */
    public ArrayList getChildren(SystemObject sysObj)
            throws ResourceAccessException, ResourceNotFoundException
    {
        if (sysObj instanceof DB2ResourceSystemObject && ((DB2ResourceSystemObject)sysObj).getDb2ObjectType() == 5)
        {
            return null;
        }

        boolean bWrongType = true;
        if (sysObj instanceof SystemObjectContainer)
        {
            bWrongType = false;
        }
        else if (sysObj instanceof DB2ResourceSystemObject &&
                    ((DB2ResourceSystemObject)sysObj).getDb2ObjectType() == 4)
        {
            bWrongType = false;
        }
        if (bWrongType)
        {
            return null;
        }

        if (sysObj instanceof SystemObjectContainer)
        {
            // return any children
            ArrayList children = sysObj.getChildren();
            if (children != null && children.size() > 0)
            {
                return children;
            }
        }

        if (sysObj.getName().equals("/"))
        {
            // root node
            ArrayList alChildren = new ArrayList();
            // The new container is named "Packages", which equals getControllerName, so expanding
            // it takes the packages-folder branch below.
            SystemObjectContainer soc = new SystemObjectContainer(  "Packages",
                                                                    "Packages",
                                                                    getControllerName(),
                                                                    "Sub System Object");
            alChildren.add(soc);
            return alChildren;
        }
        else if (sysObj.getName().equals(getControllerName())) // packages folder
        {
            ArrayList alChildren = new ArrayList();
            ensureConnectionExists();
            // When the connection state is not 2, the packages folder returns an empty list,
            // whereas the schema branch below falls through and returns null.
            if (parentController.getConnectionState() == 2)
            {

                try{

                    PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2PackageNames"));
                    ResultSet result = ps.executeQuery();
                    // Adds one schema container per schema, with the name untrimmed; the rows come
                    // ordered by schema, one for each package.
                    while (result.next())
                    {
                        String schemaName = result.getString("PKGSCHEMA");
                        // Only the last added container is compared, so a repeated schema is
                        // skipped only when its rows are adjacent.
                        if (!alChildren.isEmpty() && ((SystemObject)alChildren.get(alChildren.size() - 1)).getName().equals(schemaName))
                            continue;

                        SystemObjectContainer soc = new SystemObjectContainer(schemaName,
                                                                                schemaName,
                                                                            getControllerName(),
                                                                            "Sub System Object");
                        alChildren.add(soc);
                    }

                    result.close();
                    ps.close();
                    return alChildren;

                }
                catch (SQLException e) {
                    ResourceAccessException rae = new ResourceAccessException();
                    rae.setInteralException (e);
                    if(logger!=null)
                        logger.log (this, "getChildren", 0, 1, rae);
                    throw rae;
                }
            }
            else
            {
                return alChildren;  //return empty list
            }
        }
        else // schema folder
        {
            // Any object reaching here, including a type-4 resource object, is treated as a schema
            // folder, and its own name is bound as the schema.
            ensureConnectionExists();
            if (parentController.getConnectionState() == 2)
            {
                ArrayList alChildren = new ArrayList();
                try{

                    PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2PackagesBySchema"));
                    ps.setString(1, sysObj.getName());

                    ResultSet rs = ps.executeQuery();

                    while (rs.next()) {

                        String packageName = rs.getString("PKGNAME");
                        // Package names are used as read, without the trimming done in
                        // getRootResourceObject.
                        alChildren.add(new DB2PackageObject(   this,
                                                        sysObj,
                                                        packageName,
                                                        false,
                                                        logger));
                    }

                    rs.close();
                    ps.close();
                    return alChildren;
                }
                catch (SQLException e) {
                    ResourceAccessException rae = new ResourceAccessException();
                    rae.setInteralException (e);
                    if(logger!=null)
                        logger.log (this, "getChildren", 0, 1, rae);
                    throw rae;
                }

            }
        }
        return null;
    }


    /**
     * Returns all List of Capability actions (i.e. privileges).
     * @param object the package to query
     * @param profile the user or group whose privileges are read
     * @return List of Capability actions (i.e. privileges)
     */
    public List getActualPrivilegeNames(DB2PackageObject object, SystemProfile profile)
            throws ResourceAccessException, ResourceNotFoundException
    {
        // Reads the authorization rows for one package and one grantee. The grantee type is bound
        // as "G" for a SystemGroup and "U" for any other profile. Flags are ORed over all rows,
        // and a row with CONTROL sets all three. The result lists names in the order Control,
        // Execute, Bind: a profile with only execute and bind rows gets [Execute, Bind], and one
        // with no rows gets an empty list.
        ensureConnectionExists();
        List privNames = new Vector();

        boolean bControl = false;
        boolean bExecute = false;
        boolean bBind = false;

        try
        {
            PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2PackageAuthsForUser"));
            // The parent container's name is bound as the schema, matching how package objects are
            // placed under schema containers.
            ps.setString(1, object.getParent().getName());
            ps.setString(2, object.getName());
            ps.setString(3, profile.getName());
            ps.setString(4, (profile instanceof SystemGroup)? "G":"U");

            ResultSet rs = ps.executeQuery();
            while (rs.next())
            {
                // Values are trimmed and compared ignoring case, and anything other than "N"
                // counts as held.
                if (!rs.getString("CONTROLAUTH").trim().equalsIgnoreCase("N"))
                {
                    bControl = true;
                    bExecute = true;
                    bBind = true;
                    continue;
                }
                if (!rs.getString("EXECUTEAUTH").trim().equalsIgnoreCase("N"))
                {
                    bExecute = true;
                }
                if (!rs.getString("BINDAUTH").trim().equalsIgnoreCase("N"))
                {
                    bBind = true;
                }
            }

            rs.close();
            ps.close();
        }
        catch (SQLException sqle)
        {
            ResourceAccessException rae = new ResourceAccessException();
            rae.setInteralException (sqle);
            if(logger!=null)
                logger.log (this, "getActualPrivilegeNames", 0, 1, rae);
            throw rae;
        }

        if (bControl) privNames.add("Control");
        if (bExecute) privNames.add("Execute");
        if (bBind) privNames.add("Bind");

        return privNames;
    }

}
