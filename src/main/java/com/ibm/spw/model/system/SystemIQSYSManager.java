/*
 * Turns a policy's resource-access capabilities into IBM i CL command statements for objects in
 * the QSYS library file system, and checks whether the system's actual authorities match the
 * policy. The root object tree and the action tree are built lazily, cached, and dropped by
 * clearObjectsCache(). addCheckStatements creates one check statement per resource object and
 * profile pair. checkSecurityCompliance later consumes those statements by matching their
 * originating component and reading their first artifact as a Capability. addEnforcementStatements
 * emits statement sets in a fixed order: authorization-list removal with captured undo sets, list
 * creation, then per-resource object assignment and list population. Progress is published through
 * a Status object shared with the parent system.
 */
package com.ibm.spw.model.system;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.as400.access.Permission;
import com.ibm.spw.communication.Status;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.plugins.interfaces.AbstractSystemObjectController;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.ResourceSystemObject;
import com.ibm.spw.plugins.interfaces.StatementCreationOptions;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemGroup;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.plugins.interfaces.SystemUser;
import com.ibm.spw.prediction.ActualAccessIndicator;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.CapabilityPart;
import com.ibm.spw.utils.CapabilityProcessing;
import com.ibm.spw.utils.SystemObjectTreeNavigation;
import com.ibm.spw.utils.SystemStatementUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class SystemIQSYSManager extends AbstractSystemObjectController {
    public static final String copyright = "Copyright IBM 2006";

    /** Our parent system */
    SystemI systemParent = null;

    /** And our stored object manager */
    StoredObjectManager somManager = null;

    /** Our log file */
    LoggingInterface logger = null;

    /** Our root object */
    SystemObjectContainer ssoRoot;

    /** Our root actions container */
    SystemObjectContainer soActions;

    /** The status of our work */
    protected Status status = null;

    /**
     * Component label passed to every Status object that checkSecurityCompliance publishes.
     */
    protected String sComponent = "System i QSYS File System";

    /**
     * Only stores the collaborators; no connection is used here, because both object trees are
     * built on first request.
     */
    public SystemIQSYSManager(SystemI parent, StoredObjectManager manager, LoggingInterface logger) {
        super();
        systemParent = parent;
        somManager = manager;
        this.logger = logger;

    }

    /**
     * @see com.ibm.spw.plugins.interfaces.AbstractSystemObjectController#getRootResourceObject()
     */
    @Override
    public SystemObject getRootResourceObject() throws ResourceNotFoundException {
        // Built once and cached until clearObjectsCache()
        if (ssoRoot == null) {
            // The root is a "/" container with a single child named QSYS, backed by the IFS file
            // "/QSYS.LIB" on the live connection. Object paths therefore begin with "/QSYS", which
            // the enforcement code maps back onto "/QSYS.LIB".
            AS400 asReal = systemParent.getRealSystem();
            ssoRoot = new SystemObjectContainer("/", "root", getControllerName(), "Sub System Object");
            IFSJavaFile ijfRootFile = new IFSJavaFile(asReal, "/QSYS.LIB");
            SystemObject soQSYS = new FileSubSystemObject(this, "QSYS", ijfRootFile);
            soQSYS.setName("QSYS");
            ssoRoot.addChild(soQSYS);
        }
        return ssoRoot;
    }

    /**
     * @see com.ibm.spw.plugins.interfaces.AbstractSystemObjectController#getRootProfilesObject()
     */
    @Override
    protected SystemObject getRootProfilesObject() throws ResourceNotFoundException {
        // This controller owns no profiles; addCheckStatements reads profiles from the parent
        // system's "System Profile" root instead.
        return null;
    }

    /**
     * @see com.ibm.spw.plugins.interfaces.AbstractSystemObjectController#getRootActionObject()
     */
    @Override
    protected SystemObject getRootActionObject() throws ResourceNotFoundException {

        // Eight actions are created under a "QSYS Actions" container. Their names (read, write,
        // execute, opr, exist, mgt, alter, ref) are the suffixes that addEnforcementStatements
        // matches as "/QSYS/<name>" when it encodes authorities, so renaming one here breaks that
        // encoding.
        if (soActions == null) {
            soActions = new SystemObjectContainer("/", "root", getControllerName(), "System Action");
            SystemObjectContainer soQSYS = new SystemObjectContainer(getControllerName(), "QSYS Actions", getControllerName(), "System Action");
            soActions.addChild(soQSYS);
            soQSYS.setDisplayName("QSYS Actions");
            SystemActionImpl saiAction = new SystemActionImpl("read", "read");
            soQSYS.addChild(saiAction);
            SystemActionImpl saiWrite = new SystemActionImpl("write", "write");
            soQSYS.addChild(saiWrite);
            saiAction = new SystemActionImpl("execute", "execute");
            soQSYS.addChild(saiAction);
            saiAction = new SystemActionImpl("opr", "opr");
            soQSYS.addChild(saiAction);
            // Only the display text changes; the action name stays "opr", which is what gets
            // matched.
            saiAction.setDisplayName("operational");
            saiAction = new SystemActionImpl("exist", "exist");
            soQSYS.addChild(saiAction);
            saiAction = new SystemActionImpl("mgt", "mgt");
            soQSYS.addChild(saiAction);
            saiAction.setDisplayName("manage");
            saiAction = new SystemActionImpl("alter", "alter");
            soQSYS.addChild(saiAction);
            saiAction = new SystemActionImpl("ref", "ref");
            soQSYS.addChild(saiAction);
            saiAction.setDisplayName("reference");
        }

        return soActions;

    }

    /**
     * @see com.ibm.spw.plugins.interfaces.AbstractSystemObjectController#getRootSystemObject(java.lang.String)
     */
    @Override
    public SystemObject getRootSystemObject(String type) throws ResourceNotFoundException, ResourceAccessException {
        // Type strings select a tree: "Sub System Object" gives the resource tree and "System
        // Action" gives the action tree. "System Profile" and any other string give null.
        if ("Sub System Object".equals(type))
            return getRootResourceObject();
        if ("System Profile".equals(type))
            return null;
        if ("System Action".equals(type))
            return getRootActionObject();

        return null;
    }

    /**
     * @see com.ibm.spw.plugins.interfaces.AbstractSystemObjectController#getSystemObject(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public SystemObject getSystemObject(String type, String path) throws ResourceNotFoundException, ResourceAccessException {
        // A null root means the type has no tree in this controller, so the path is not looked up.
        SystemObject soRoot = getRootSystemObject(type);
        if (soRoot == null)
            return null;

        // Resolves the path against the cached tree through the inherited lookup, so the result
        // reflects the tree built by getRootResourceObject or getRootActionObject.
        return getObjectForPath(soRoot, path);

    }

    /**
     * @see com.ibm.spw.plugins.interfaces.AbstractSystemObjectController#getControllerName()
     */
    @Override
    public String getControllerName() {
        // "QSYS" prefixes the originating component, the system action strings and the object
        // paths handled in this class.
        return "QSYS";
    }

    /**
     * @see com.ibm.spw.plugins.interfaces.AbstractSystemObjectController#getSystemParent()
     */
    @Override
    public SystemI getSystemParent() {
        return systemParent;
    }

    @Override
    public void addCheckStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException {
        // Yields "Resource Access/QSYS", the literal that checkSecurityCompliance compares against
        // to pick out this controller's statements.
        String sOrigination = new StringBuffer("Resource Access/").append(getControllerName()).toString();
        Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject, this);
        Iterator itSSO = vSSO.iterator();

        // Crawl over each resource object.
        while (itSSO.hasNext()) {
            SystemObject sso = (SystemObject) itSSO.next();

            // get all the profile objects....
            Iterator itProfiles = SystemObjectTreeNavigation.getNonContainerObjects(systemParent.getRootSystemObject("System Profile")).iterator();
            // Profiles are fetched again for each resource object, so N resource objects and M
            // profiles give N times M check statements, minus skipped groups.
            while (itProfiles.hasNext()) {
                SystemProfile profile = (SystemProfile) itProfiles.next();
                // Placeholders for unmapped groups get no check statement.
                if (profile instanceof MissingSystemUserGroup) {
                    continue;
                }
                // ** Add a check statement **
                // Fetch the capability
                Capability capSpecified = cmUserObject.getCapability(profile, sso);
                SystemStatement ssStatement = new SystemStatement();
                policyApplicationObject.addCheckStatement(ssStatement);
                ssStatement.setOriginatingComponent(sOrigination);
                // All system statements should point to their associated
                // artifacts, in
                // this case, the capability
                if (capSpecified != null) {
                    ssStatement.addAssociatedPolicyArtifact(capSpecified);
                } else {
                    // When the matrix has no capability for the pair, an empty Capability carrying
                    // the profile and the object is attached instead. This ensures the statement's
                    // first artifact is always a Capability with a person and a thing, which
                    // checkSecurityCompliance relies on.
                    Capability capNone = new Capability();
                    capNone.setPerson(profile);
                    capNone.setThing(sso);
                    ssStatement.addAssociatedPolicyArtifact(capNone);
                }
            }

        }
    }

    @Override
    public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException {
        // Uses the default statement creation options.
        addEnforcementStatements(policyApplicationObject, cmUserObject, new StatementCreationOptions());
    }

    /**
     * Builds all enforcement statement sets for this controller. Nothing is added when the
     * user-object matrix names no resource objects. Any failure while building the removal
     * statements is logged and rethrown as ResourceAccessException, which stops generation part
     * way through.
     */
    @Override 
    public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject, StatementCreationOptions options) throws ResourceAccessException, ResourceNotFoundException {

        // The policy is attached to most statements as their artifact; the mappings resolve
        // dictionary terms to system objects and actions.
        Policy policy = policyApplicationObject.getPolicy();
        MappingsModel mappings = policyApplicationObject.getMappings();
        SystemStatementUtil ssu = new SystemStatementUtil();

        // Releases before V5R4 do not get SUBTREE(*ALL) on CHGAUT; each
        // descendant is changed one at a time instead.
        boolean bPriorToV5R4 = false;
        try {
            // Version 5 with release 3 sets the flag, while version 5 release 4 or version 6
            // leaves it false. Only version 5 is tested, so lower versions also take the
            // SUBTREE(*ALL) path.
            if (systemParent.getRealSystem().getVersion() == 5 && systemParent.getRealSystem().getRelease() < 4) {
                bPriorToV5R4 = true;
            }
        }
        catch (Exception e) {
            // If the version cannot be read, the failure is only logged and the flag stays false,
            // so the SUBTREE(*ALL) form is generated.
            logger.log(this, "addEnforcementStatements", 0, 1, e);
        }

        String sOrigination = new StringBuffer("Resource Access/").append(getControllerName()).toString();
        // The resource objects named in the user-object matrix drive the first block. The same
        // matrix also supplies filter resolutions later on.
        Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject, this);

        // ////////////////////////////////////////////
        // Block to priv '*PUBLIC' from all resource //
        // ////////////////////////////////////////////
        if (!vSSO.isEmpty()) {
            // The set is named "P_QSYS" with type "SYSPREP" and is added before any list is
            // created. It holds the statements that detach any authorization list from each
            // covered object.
            SystemStatementSet ssSet = new SystemStatementSet(new StringBuffer("P_").append(getControllerName()).toString(), "SYSPREP");
            policyApplicationObject.addSystemStatementSet(ssSet);

            //for each sso on the system
            Iterator itSSO = vSSO.iterator();
            while (itSSO.hasNext()) {
                SystemObject sso = (SystemObject) itSSO.next();

                // Determine whether we should cover subtree:
                // only containers whose path does not end in '/'.
                boolean bSubTree = true;
                String sName;
                sName = sso.getName();
                // A container path such as "/QSYS/LIB1.LIB" covers its subtree, while
                // "/QSYS/LIB1.LIB/" or any non-container covers only the object itself.
                if (!sso.getPath().endsWith("/") && sso.isContainer() == true) {
                    bSubTree = true;
                } else {
                    bSubTree = false;
                }

                Capability capSpecified = new Capability();

                // The "/QSYS" prefix is cut off and replaced. For example,
                // "/QSYS/LIB1.LIB/F1.FILE" becomes "/QSYS.LIB/LIB1.LIB/F1.FILE", and
                // "/QSYS/LIB1.LIB/" becomes "/QSYS.LIB/LIB1.LIB" once the slash is dropped.
                String sFilePath;
                // Map the "/QSYS/..." object path onto the IFS "/QSYS.LIB/..." path
                sFilePath = "/QSYS.LIB" + sso.getPath().substring(("/" + getControllerName()).length());

                // Drop a trailing slash.
                if (sFilePath.endsWith("/"))
                    sFilePath = sFilePath.substring(0, sFilePath.length() - 1);

                // Paths containing a double quote are quoted, with embedded quotes doubled
                String sCommandFilePath = sFilePath;
                // Looks for a double-quote character. The path a"b becomes "a""b", wrapped in
                // double quotes, before it is placed inside the single quotes of OBJ(...).
                if (sFilePath.indexOf(34) > -1) {
                    sCommandFilePath = new StringBuffer(String.valueOf('"')).append(sFilePath.replaceAll("\"", "\"\"")).append('"').toString();
                }

                // The IFSFile opened on the mapped path is also the source for the undo set
                // captured below.
                try {
                    // Build the statement to set the new authorization list
                    IFSFile ifsfileSysObj = new IFSFile(systemParent.getRealSystem(), sFilePath);
                    Permission permObj = ifsfileSysObj.getPermission();
                    permObj.getAuthorizationList();

                    // Older releases get one CHGAUT per object. For a subtree, the object and
                    // every descendant found by getDescendants each receive their own statement.
                    if (bPriorToV5R4) {
                        if (bSubTree) {
                            // Remove the authorization list from the object
                            // and each of its descendants, one at a time.

                            // First get all the things that are to be covered
                            Vector vSystemObjectActuals = new Vector();

                            // The object itself goes first so that it is changed before its
                            // descendants, which getDescendants appends in depth-first order.
                            vSystemObjectActuals.add(sso);

                            // Get a list of all children
                            getDescendants(sso, vSystemObjectActuals);

                            // Now create a do per each to remove the
                            // authorization list
                            Iterator itSystemObject = vSystemObjectActuals.iterator();
                            while (itSystemObject.hasNext()) {
                                SystemObject so = (SystemObject) itSystemObject.next();

                                // Each descendant's path is mapped and quoted with the same rules
                                // as the top object.
                                String sSOFilePath = "/QSYS.LIB" + so.getPath().substring(("/" + getControllerName()).length());

                                if (sSOFilePath.endsWith("/"))
                                    sSOFilePath = sSOFilePath.substring(0, sSOFilePath.length() - 1);

                                String sSOCommandFilePath = sSOFilePath;
                                if (sSOFilePath.indexOf(34) > -1) {
                                    sSOCommandFilePath = new StringBuffer(String.valueOf('"')).append(sSOFilePath.replaceAll("\"", "\"\"")).append('"').toString();
                                }

                                SystemStatement ssStatement = new SystemStatement();
                                ssStatement.setOriginatingComponent(sOrigination);
                                ssStatement.addAssociatedPolicyArtifact(policy);

                                if (sSOFilePath.endsWith("/"))
                                    sSOFilePath = sSOFilePath.substring(0, sSOFilePath.length() - 1);

                                // Command statement
                                String sStatement = new StringBuffer("CHGAUT OBJ(").append("'").append(sSOCommandFilePath).append("'").append(") AUTL(*NONE)").toString();

                                ssStatement.setStatement(sStatement);
                                ssSet.addDoStatement(ssStatement);
                            }

                        } else {
                            // Single object: create a do statement to
                            // remove the authority list

                            SystemStatement ssStatement = new SystemStatement();
                            ssStatement.setOriginatingComponent(sOrigination);
                            ssStatement.addAssociatedPolicyArtifact(policy);

                            if (sFilePath.endsWith("/"))
                                sFilePath = sFilePath.substring(0, sFilePath.length() - 1);
                            // Command statement
                            String sStatement = new StringBuffer("CHGAUT OBJ(").append("'").append(sCommandFilePath).append("'").append(") AUTL(*NONE)").toString();

                            ssStatement.setStatement(sStatement);
                            ssSet.addDoStatement(ssStatement);
                        }

                    } else {
                        // V5R4 or later: one CHGAUT, with SUBTREE(*ALL) for
                        // containers.
                        SystemStatement ssStatement = new SystemStatement();
                        // On newer releases a single statement covers the object. For containers,
                        // SUBTREE(*ALL) is appended so the change also reaches every descendant.
                        ssStatement.setOriginatingComponent(sOrigination);
                        ssStatement.addAssociatedPolicyArtifact(policy);

                        if (sFilePath.endsWith("/"))
                            sFilePath = sFilePath.substring(0, sFilePath.length() - 1);

                        // Command statement
                        String sStatement = new StringBuffer("CHGAUT OBJ(").append("'").append(sCommandFilePath).append("'").append(") AUTL(*NONE)").toString();
                        if (bSubTree) {
                            sStatement = new StringBuffer(String.valueOf(sStatement)).append(" SUBTREE(*ALL)").toString();
                        }

                        ssStatement.setStatement(sStatement);
                        ssSet.addDoStatement(ssStatement);
                    }

                    // Undo - revert back to current authorization-list setting
                    SystemStatementSet sss = SystemStatementUtil.captureForRecreateCurrentSecurity(ifsfileSysObj, bSubTree);
                    // A separate set built from the object's IFSFile and the subtree flag is added
                    // after the removal set for every object. It carries the statements that
                    // restore the object's current authorization-list setting.
                    policyApplicationObject.addSystemStatementSet(sss);

                } catch (Exception e) {
                    // Failures opening or reading the object are logged and rethrown, so a single
                    // unreachable object stops the whole enforcement build.
                    logger.log(this, "addEnforcementStatements", 0, 1, e);
                    throw new ResourceAccessException(e);
                }
            }

            // ///////////////////////////////////////
            // START AUTL LIST MANIPULATION BLOCK //
            // ///////////////////////////////////////

            // build our capability set
            CapabilityMatrix cmAutl = CapabilityProcessing.buildMatrix(policy, "Resource Access", mappings.getDomainDictionary());
            // Create the user-resource capability set which delineates users
            // to resources and their capabilities across the board.
            cmAutl = CapabilityProcessing.createUserResourceMatrix(cmAutl, mappings);

            // Authorization list name per resource name
            Map mapAutls = new HashMap();

            // ///////////////////////////////////////
            // Crank out the authlist creations //
            // ///////////////////////////////////////
            SystemStatementSet sssAutlCreation = new SystemStatementSet("Autl Creation", "AUTL");
            // The creation set is added before the per-resource sets that refer to the new list
            // names by AUTL(...).
            policyApplicationObject.addSystemStatementSet(sssAutlCreation);
            // Each thing in the rebuilt matrix is a dictionary term for a resource. The first pass
            // creates lists, and the second pass assigns and fills them.
            Iterator itAutlResources = cmAutl.getThings().iterator();
            while (itAutlResources.hasNext()) {
                DictionaryTerm dtResource = (DictionaryTerm) itAutlResources.next();

                // get the user entry
                MappingSet msResource = mappings.getMappingSet(dtResource);

                SystemStatement ssAutlStatement = new SystemStatement();
                // CRTAUTL AUTL(AUTH_LIST_AO) AUT(*EXCLUDE) TEXT('AUTH_LIST_AO')
                // Abbreviate the name if we have to
                if (msResource.getSystemObjects().hasNext()) {
                    // A new list name is taken from the parent system for each resource that maps
                    // to at least one system object. The name is recorded under the resource's
                    // name for the second pass.
                    String sListname = systemParent.getUnusedAuthListName();
                    mapAutls.put(dtResource.getName(), sListname);
                    String sText = dtResource.getName();
                    // Names of 50 characters or more are cut to their first 48. A 60-character
                    // name keeps 48 characters, while a 49-character name is kept whole.
                    if (sText.length() >= 50)
                        sText = sText.substring(0, 48);
                    // Apostrophes inside a CL quoted string are doubled
                    sText = sText.replace("'", "''");
                    // For a resource named Payroll's data and list name L1, this yields CRTAUTL
                    // AUTL(L1) TEXT('Payroll''s data') AUT(*EXCLUDE).
                    String createlist = new StringBuffer("CRTAUTL AUTL(").append(sListname).append(") TEXT('").append(sText).append("') AUT(*EXCLUDE)").toString();
                    ssAutlStatement.setOriginatingComponent(sOrigination);
                    ssAutlStatement.addAssociatedPolicyArtifact(policy);
                    ssAutlStatement.setStatement(createlist);
                    sssAutlCreation.addDoStatement(ssAutlStatement);

                    // Remove the connected user from the new list.
                    String ownerName = systemParent.ucCredentials.getUserName();

                    // Removes the connected user, taken from the parent system's credentials, from
                    // the new list. The list's entries otherwise come from the ADDAUTLE statements
                    // generated below.
                    SystemStatement ssRmvAutlStatement = new SystemStatement();
                    String fixUp = new StringBuffer("RMVAUTLE AUTL(").append(sListname).append(") USER(").append(ownerName).append(")").toString();
                    ssRmvAutlStatement.setOriginatingComponent(sOrigination);
                    ssRmvAutlStatement.addAssociatedPolicyArtifact(policy);
                    ssRmvAutlStatement.setStatement(fixUp);
                    sssAutlCreation.addDoStatement(ssRmvAutlStatement);

                    // undo creation of a new authorization-list (per resource)
                    if (options.isCreateUndoStatements()) {
                        // When undo statements are requested, an undo is derived from the creation
                        // statement and added to the same set. A null result simply means no undo
                        // is recorded.
                        SystemStatement ssUndo = ssu.createUndoStatement(policyApplicationObject, this, null, ssAutlStatement, null);
                        if (ssUndo != null) {
                            sssAutlCreation.addUndoStatement(ssUndo);
                        }
                    }

                }

            }

            // Second pass over the same resources: objects are assigned their list and the list
            // gets its entries.
            itAutlResources = cmAutl.getThings().iterator();
            while (itAutlResources.hasNext()) {
                DictionaryTerm dtResource = (DictionaryTerm) itAutlResources.next();

                // get the user entry
                MappingSet msResource = mappings.getMappingSet(dtResource);

                // A null name means the first pass found no system objects for this resource, so
                // no list exists for it.
                String sListname = (String) mapAutls.get(dtResource.getName());

                boolean bResourceNotMapped = false;
                if (sListname == null) {
                    bResourceNotMapped = true;
                }

                
                // Collect the objects, with filters resolved to their matches
                ArrayList alResolvedSOs = new ArrayList();

                // Only this controller's objects in the mapping set are considered.
                Iterator itAutlObj = SystemManipulationUtils.getSystemObjectsByController(msResource.getSystemObjects(), this);
                while (itAutlObj.hasNext()) {
                    SystemObject so = (SystemObject) itAutlObj.next();

                    if (so.getPath().endsWith("/*") || CapabilityProcessing.isFilter(so)) {
                        // Resolve the filter to the objects it matches.
                        Iterator itResolved = cmUserObject.getResolvedFilterRelationships(so.getPath());

                        while (itResolved.hasNext()) {
                            String sResolved = (String) itResolved.next();
                            SystemObject soResolved = getSystemObject(so.getSystemObjectSubType(), sResolved);
                            alResolvedSOs.add(soResolved);
                        }

                    } else {
                        // Add the system object as-is.
                        alResolvedSOs.add(so);
                    }

                }

                // Chgaut and all (w/ subtree properly set)
                SystemStatementSet sssObjectConfigure = new SystemStatementSet("Config object for " + dtResource.getName(), "SECURE");
                // One "SECURE" set per resource holds the CHGAUT statements that attach its list.
                // It is added even when no object qualifies, in which case it stays empty.
                policyApplicationObject.addSystemStatementSet(sssObjectConfigure);

                Iterator itAutlResObj = alResolvedSOs.iterator();
                while (itAutlResObj.hasNext()) {

                    SystemObject ssoAutl = (SystemObject) itAutlResObj.next();

                    // Determine whether we should cover subtree:
                    // only containers whose path does not end in '/'.
                    String sName = ssoAutl.getName();
                    boolean bSubTree = true;
                    // The same subtree rule as in the removal block: only containers whose path
                    // does not end in '/' cover descendants.
                    if (!ssoAutl.getPath().endsWith("/") && ssoAutl.isContainer() == true) {
                        bSubTree = true;
                    } else {
                        bSubTree = false;
                    }

                    String sFilePath;

                    // Objects merged from other controllers are only handled when at least one
                    // merged member belongs to QSYS.
                    if (isSystemObjectFromThisController(ssoAutl)) {

                        if (bPriorToV5R4) {
                            if (bSubTree) {
                                // Assign the AUTL to the object and each
                                // of its descendants.

                                try {
                                    Vector vSODecendents = new Vector();
                                    vSODecendents.add(ssoAutl);
                                    // The object and all descendants each get CHGAUT ...
                                    // AUTL(<list>), since older releases get no SUBTREE(*ALL)
                                    // here.
                                    getDescendants(ssoAutl, vSODecendents);

                                    Iterator itDecendents = vSODecendents.iterator();
                                    while (itDecendents.hasNext()) {
                                        SystemObject so = (SystemObject) itDecendents.next();

                                        // Assign the list to the object
                                        SystemStatement ssSO = new SystemStatement();

                                        String sSOFilePath = "/QSYS.LIB" + so.getPath().substring(("/" + getControllerName()).length());

                                        String sSOCommandFilePath = sSOFilePath;
                                        if (sSOFilePath.indexOf(34) > -1) {
                                            sSOCommandFilePath = new StringBuffer(String.valueOf('"')).append(sSOFilePath.replaceAll("\"", "\"\"")).append('"').toString();
                                        }
                                        // For list L1 and "/QSYS/LIB1.LIB", this yields CHGAUT
                                        // OBJ('/QSYS.LIB/LIB1.LIB') AUTL(L1).
                                        String objs = new StringBuffer("CHGAUT OBJ(").append("'").append(sSOCommandFilePath).append("'").append(") AUTL(").append(sListname).append(")").toString();

                                        ssSO.setOriginatingComponent(sOrigination);
                                        ssSO.addAssociatedPolicyArtifact(policy);
                                        ssSO.setStatement(objs);
                                        sssObjectConfigure.addDoStatement(ssSO);
                                    }
                                } catch (Exception e) {
                                    logger.log(this, "addEnforcementStatements", 0, 1, e);
                                    throw new ResourceAccessException(e);
                                }

                            } else {
                                // Specific file... simple operation
                                sFilePath = "/QSYS.LIB" + ssoAutl.getPath().substring(("/" + getControllerName()).length());
                                // A single object gets one assignment with no subtree option.
                                SystemStatement objStatement = new SystemStatement();
                                // Assign the list to the object
                                if (sFilePath.endsWith("/"))
                                    sFilePath = sFilePath.substring(0, sFilePath.length() - 1);
                                String sCommandFilePath = sFilePath;
                                if (sFilePath.indexOf(34) > -1) {
                                    sCommandFilePath = new StringBuffer(String.valueOf('"')).append(sFilePath.replaceAll("\"", "\"\"")).append('"').toString();
                                }
                                String objs = new StringBuffer("CHGAUT OBJ(").append("'").append(sCommandFilePath).append("'").append(") AUTL(").append(sListname).append(")").toString();

                                objStatement.setOriginatingComponent(sOrigination);
                                objStatement.addAssociatedPolicyArtifact(policy);
                                objStatement.setStatement(objs);
                                sssObjectConfigure.addDoStatement(objStatement);
                            }
                        } else {
                            // V5R4 or later: one CHGAUT, with SUBTREE(*ALL)
                            // for containers.
                            sFilePath = "/QSYS.LIB" + ssoAutl.getPath().substring(("/" + getControllerName()).length());
                            SystemStatement objStatement = new SystemStatement();
                            // Assign the list to the object
                            if (sFilePath.endsWith("/"))
                                sFilePath = sFilePath.substring(0, sFilePath.length() - 1);

                            String sCommandFilePath = sFilePath;
                            if (sFilePath.indexOf(34) > -1) {
                                sCommandFilePath = new StringBuffer(String.valueOf('"')).append(sFilePath.replaceAll("\"", "\"\"")).append('"').toString();
                            }
                            String objs = new StringBuffer("CHGAUT OBJ(").append("'").append(sCommandFilePath).append("'").append(") AUTL(").append(sListname).append(")").toString();

                            if (bSubTree) {
                                // Containers get SUBTREE(*ALL), so one statement attaches the list
                                // to the whole subtree.
                                objs = new StringBuffer(String.valueOf(objs)).append(" SUBTREE(*ALL)").toString();
                            }

                            objStatement.setOriginatingComponent(sOrigination);
                            objStatement.addAssociatedPolicyArtifact(policy);
                            objStatement.setStatement(objs);
                            sssObjectConfigure.addDoStatement(objStatement);
                        }
                    }

                }

                // Populate the AUTL
                SystemStatementSet sssAutlConfigure = new SystemStatementSet("Config autl for " + dtResource.getName(), "SECURE");
                // A second "SECURE" set per resource holds the list entries. It is added even for
                // unmapped resources, which leave it empty.
                policyApplicationObject.addSystemStatementSet(sssAutlConfigure);

                if (!bResourceNotMapped) {

                    // acquire the capability map from the user resource object
                    Iterator itUsers = cmAutl.getPersons().iterator();
                    // Persons in the user-resource matrix are profiles; each one can add at most
                    // one ADDAUTLE entry for this resource.
                    while (itUsers.hasNext()) {
                        SystemObject profile = (SystemObject) itUsers.next();

                        // If the user was not mapped, do not add it to the authorization list....
                        if(profile instanceof MissingSystemObject || profile instanceof MissingSystemUserGroup){
                            // Profiles or groups that could not be mapped to the system are never
                            // placed on the list.
                            continue;
                        }
                        
                        // get the capabilities between the user and the dictionary item
                        Capability cap = cmAutl.getCapability(profile, dtResource);
                        // Profiles with no capability, no capability parts, or no matching system
                        // action are skipped and get no entry.
                        if (cap == null)
                            continue;
                        Vector vActions = cap.getCapabilities();
                        if (vActions.size() == 0)
                            continue;

                        Vector vActionStrings = new Vector();
                        Iterator itCapabilityParts = vActions.iterator();
                        while (itCapabilityParts.hasNext()) {
                            // Collects the dictionary action strings from the capability parts so
                            // they can be mapped to system actions.
                            vActionStrings.add(((CapabilityPart) itCapabilityParts.next()).getCapabilityPart());
                        }
                        // The mappings turn dictionary actions into system action strings of the
                        // form "/QSYS/read".
                        Vector vSystemActions = CapabilityProcessing.getSystemActionsFromDictionaryActions(vActionStrings, mappings);
                        if (vSystemActions.size() == 0)
                            continue;

                        // Encode capabilities
                        String sPriv = "";
                        // read gives *READ, write gives *UPD *ADD *DLT, and execute gives
                        // *EXECUTE. Each token is followed by a space.
                        if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/read").toString())) {
                            sPriv = new StringBuffer(String.valueOf(sPriv)).append("*READ ").toString();
                        }
                        if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/write").toString())) {
                            sPriv = new StringBuffer(String.valueOf(sPriv)).append("*UPD *ADD *DLT ").toString();
                        }
                        if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/execute").toString())) {
                            sPriv = new StringBuffer(String.valueOf(sPriv)).append("*EXECUTE ").toString();
                        }

                        // exist, opr, mgt, alter and ref map to *OBJEXIST, *OBJOPR, *OBJMGT,
                        // *OBJALTER and *OBJREF, collected after the data authorities.
                        String sObjPriv = "";
                        if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/exist").toString())) {
                            sObjPriv = new StringBuffer(String.valueOf(sObjPriv)).append("*OBJEXIST ").toString();
                        }

                        // OBJOPR
                        if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/opr").toString())) {
                            sObjPriv = new StringBuffer(String.valueOf(sObjPriv)).append("*OBJOPR ").toString();
                        }

                        // OBJMGT
                        if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/mgt").toString())) {
                            sObjPriv = new StringBuffer(String.valueOf(sObjPriv)).append("*OBJMGT ").toString();
                        }

                        // OBJALTER
                        if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/alter").toString())) {
                            sObjPriv = new StringBuffer(String.valueOf(sObjPriv)).append("*OBJALTER ").toString();
                        }

                        // OBJREF
                        if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/ref").toString())) {
                            sObjPriv = new StringBuffer(String.valueOf(sObjPriv)).append("*OBJREF ").toString();
                        }

                        if (sPriv.equals("") && sObjPriv.equals("")) {
                            // When mapped actions exist but none are QSYS actions, the entry is
                            // added with *EXCLUDE rather than skipped.
                            sPriv = "*EXCLUDE";// no capabilities at all
                        }

                        SystemStatement listeStatement = new SystemStatement();

                        // For list L1, user U1 with read and opr, the final text is ADDAUTLE
                        // AUTL(L1) USER(U1) AUT(*READ *OBJOPR ) with a trailing space inside the
                        // parentheses.
                        String sStatementPre = new StringBuffer("ADDAUTLE AUTL(").append(sListname).append(") USER(").append(profile.getName()).append(") ").toString();
                        String sStatementFinal = new StringBuffer(String.valueOf(sStatementPre)).append("AUT(").append(sPriv).append(sObjPriv).append(") ").toString();

                        // Add the membership statement with do/undo
                        listeStatement.setOriginatingComponent(sOrigination);
                        // Unlike the other enforcement statements, an entry points to its
                        // capability rather than to the policy.
                        listeStatement.addAssociatedPolicyArtifact(cap);
                        listeStatement.setStatement(sStatementFinal);
                        sssAutlConfigure.addDoStatement(listeStatement);

                        // undo configuration of a new authorization-list (per
                        // resource)
                        if (options.isCreateUndoStatements()) {
                            // When requested, an undo statement derived from this entry is added
                            // to the same set.
                            SystemStatement ssUndo = ssu.createUndoStatement(policyApplicationObject, this, null, listeStatement, null);
                            if (ssUndo != null) {
                                sssAutlConfigure.addUndoStatement(ssUndo);
                            }
                        }

                    }
                }
            }
        }

    }

    @Override
    public void checkSecurityCompliance(PolicyApplicationObject policyApplicationObject) throws ResourceAccessException, ResourceNotFoundException {

        // The same Status object is also placed on the parent system, so progress can be read from
        // either.
        status = new Status(sComponent, 0, 1);
        systemParent.status = status;

        MappingsModel mappings = policyApplicationObject.getMappings();
        // Reads the authorities actually present on the system for the policy, keyed by controller
        // name. The QSYS matrix is then turned into a user-object matrix.
        Map mapMatrix = ActualAccessIndicator.findActualAccess(policyApplicationObject.getPolicy(), (SystemI) policyApplicationObject.getSystem(), "QSYS", mappings);
        CapabilityMatrix cmPreActual = (CapabilityMatrix) mapMatrix.get("QSYS");
        CapabilityMatrix cmActual = null;

        cmActual = CapabilityProcessing.createUserObjectMatrix(cmPreActual, mappings, policyApplicationObject.getPolicy());

        Vector vCheckStatements = policyApplicationObject.getSystemCheckStatements();

        // Counts every check statement, including ones from other controllers, so progress reaches
        // 100 only at the last statement overall.
        int iTotalStatements = vCheckStatements.size();
        int iStatementNumber = 0;

        // For each statement
        Iterator itStatements = vCheckStatements.iterator();
        while (itStatements.hasNext()) {
            iStatementNumber = iStatementNumber + 1;

            // With 3 statements, the second gives (2/3)*100 = 66.67, which truncates to 66.
            status = new Status(sComponent, (int) (((float) iStatementNumber / (float) iTotalStatements) * 100), 1);
            status.setMessage(new StringBuffer("Processing statement ").append(iStatementNumber).append(".").toString());
            systemParent.status = status;

            Vector vViolations = new Vector();

            SystemStatement ssStatement = (SystemStatement) itStatements.next();

            // Only statements produced by this controller
            if (!ssStatement.getOriginatingComponent().equals("Resource Access/QSYS")) {
                // Only statements whose originating component is "Resource Access/QSYS", as built
                // by addCheckStatements, are checked here.
                continue;
            }

            // Get the capability
            Capability cap = (Capability) ssStatement.getAssociatedPolicyArtifacts().get(0);
            // addCheckStatements always puts a Capability first, so its thing is the resource
            // object and its person is the profile.
            SystemObject sso = (SystemObject) cap.getThing();
            SystemProfile sp = (SystemProfile) cap.getPerson();
            if (!isSystemObjectFromThisController(sso)) {
                continue;
            }
            // The object is fetched again from the cached tree so its children and live
            // capabilities are used.
            sso = getSystemObject(sso.getSystemObjectSubType(), sso.getPath());

            try {
                // get the actual capability for the object
                Capability capActual = cmActual.getCapability(sp, sso);

                // Check the object compliance
                checkObjectCompliance(sso, vViolations, capActual, sso, mappings);

                // Mark the checked statement
                ssStatement.setStatementState(1);
                // State 1 marks the statement as checked, and the collected AccessViolation list
                // becomes its result. An empty list means the statement is compliant.
                ssStatement.setReturnObject(vViolations);

            } catch (Exception e) {
                logger.log(this, "checkSecurityCompliance", 0, 1, e);
                // A failing statement is logged and marked with state 2, and checking continues
                // with the next one.
                ssStatement.setStatementState(2);
            }

        }

        // Clearing the status on both holders signals that no check is running.
        status = null;
        systemParent.status = status;
    }

    /**
     * Compares the capability parts of the given capability with those the live object reports for
     * the same profile, then repeats the comparison for each child using the same capability.
     * Violations from the whole subtree are appended to the caller's vector.
     */
    protected void checkObjectCompliance(SystemObject ssoFocus, Vector vViolations, Capability capSpecified, SystemObject ssoResource, MappingsModel mappings) throws ResourceAccessException,
            ResourceNotFoundException {

        String sUserObjectPadchecker = new StringBuffer("/QSYS.LIB").append(ssoFocus.getPath().substring(("/" + getControllerName()).length())).toString();

        Iterator itChildren;
        Capability capReal;
        Vector vCapSpecifiedList;
        Vector vCapSpecifiedListTemp;
        Vector vCapRealList;
        // Profiles holding *ALLOBJ, directly or through any of their groups, are not checked,
        // because they reach every object regardless of its authorities.
        SystemProfile profile = (SystemProfile) capSpecified.getPerson();
        // A profile with *ALLOBJ is not checked
        if (profile.getAttributes().contains("*ALLOBJ")) {
            return;
        }

        // Note whether one of the user's groups has *ALLOBJ
        boolean bGroupAllObj = false;
        // The labelled break leaves the whole if-block as soon as one group with *ALLOBJ is found.
        l1: if (profile instanceof SystemUser) {
            SystemUser suUser = (SystemUser) profile;
            for (Iterator itGroups = suUser.getGroups().iterator(); itGroups.hasNext();) {
                SystemGroup sgGroup = (SystemGroup) itGroups.next();
                if (sgGroup.getAttributes().contains("*ALLOBJ")) {
                    bGroupAllObj = true;
                    break l1;
                }
            }

        }
        if (bGroupAllObj) {
            return;
        }

        vCapSpecifiedList = new Vector(); 
        // Works on a copy, so the capability's own parts are not changed while they are converted
        // to strings.
        vCapSpecifiedListTemp = new Vector(capSpecified.getCapabilities());
        //Pull all the correct system capabilities (strings) up out of the capabilities passed in.
        Vector vActionStrings = new Vector();
        Iterator itCapabilityParts = vCapSpecifiedListTemp.iterator();
        while(itCapabilityParts.hasNext()){
            vActionStrings.add(((CapabilityPart)itCapabilityParts.next()).getCapabilityPart());
        }
        vCapSpecifiedListTemp.clear();
        vCapSpecifiedListTemp.addAll(vActionStrings);
        
                
        // Keeps only strings starting with "/QSYS", once each. For example, "/QSYS/read" listed
        // twice counts once, and actions of other controllers are ignored.
        Iterator itCapSpec = vCapSpecifiedListTemp.iterator();
        while (itCapSpec.hasNext()) {
            String sSpec = (String) itCapSpec.next();
            // Only take this controller's capabilities, once each.
            if (sSpec.startsWith("/" + getControllerName())
                    && vCapSpecifiedList.contains(sSpec) == false) {
                vCapSpecifiedList.add(sSpec);

            }
        }

        // Find the resource-based object that represents the test object
        // and read the actual capabilities from it.
        ResourceSystemObject soTest;
        // The actual authorities come from a resource object: the focus itself, the parent of a
        // special-attributes object, or the resource-tree object found at the same path.
        if (ssoFocus instanceof ResourceSystemObject) {
            soTest = (ResourceSystemObject) ssoFocus;
        } else if (ssoFocus instanceof SpecialAttributesSystemObject) {
            soTest = (ResourceSystemObject) ssoFocus.getParent();
        } else {
            soTest = (ResourceSystemObject) getSystemObject("Sub System Object", ssoFocus.getPath());

        }
        // Both sides are reduced to action strings so they can be compared with contains().
        capReal = soTest.getCapabilities(profile);
        vCapRealList = capReal.getCapabilities();
        
        //Pull all the correct system capabilities (strings) up out of the capabilities passed in.
        vActionStrings = new Vector();
        itCapabilityParts = vCapRealList.iterator();
        while(itCapabilityParts.hasNext()){
            vActionStrings.add(((CapabilityPart)itCapabilityParts.next()).getCapabilityPart());
        }
        vCapRealList = new Vector();
        vCapRealList.addAll(vActionStrings);

        // Remove matches
        for (int i = 0; i < vCapSpecifiedList.size(); i++) {
            if (vCapRealList.contains(vCapSpecifiedList.get(i))) {
                vCapRealList.remove(vCapSpecifiedList.get(i));
                // After a removal the next element shifts into index i, so i is stepped back. For
                // example, specified [read, write] against real [read] leaves specified [write]
                // and real empty.
                vCapSpecifiedList.remove(i);
                i--;
            }
        }

        // Any remaining items are the delta between the two capability sets.
        if (vCapSpecifiedList.size() > 0) {
            // Specified but not found
            AccessViolation av = new AccessViolation();
            av.setSubSystemName(getControllerName());
            av.setObjectPath(ssoFocus.getPath());
            av.setSubSystemObject(ssoFocus);
            av.setSystemProflie(profile);
            // Type 2 records authorities the capability requires but the object lacks.
            av.setViolationType(2);
            vViolations.add(av);
        }

        if (vCapRealList.size() > 0) {
            // Found but not specified
            AccessViolation av = new AccessViolation();
            av.setSubSystemName(getControllerName());
            av.setObjectPath(ssoFocus.getPath());
            av.setSubSystemObject(ssoFocus);
            av.setSystemProflie(profile);
            // Type 1 records authorities the object grants that the capability does not include.
            // Both types can be reported for the same object.
            av.setViolationType(1);
            vViolations.add(av);
        }

        // Descend into the children unless the path ends with '/'.
        if (ssoFocus.getPath().endsWith("/") == false) {
            // A path ending in '/' means the object alone, so its children are not visited;
            // otherwise each child is checked against the same capability.
            itChildren = ssoFocus.getChildren().iterator();
            while (itChildren.hasNext()) {
                SystemObject ssoChild = (SystemObject) itChildren.next();
                checkObjectCompliance(ssoChild, vViolations, capSpecified, ssoResource, mappings);

            }

        }

    }

    @Override
    public void enforcePolicy(PolicyApplicationObject policyApplicationObject) throws ResourceAccessException, ResourceNotFoundException {
    }

    @Override
    public Status getStatus() {
        // Returns the progress of a running compliance check, or null before the first check and
        // after one finishes normally.
        return status;
    }

    @Override
    public void clearObjectsCache() {
        // Both trees are rebuilt on the next request, which also opens a fresh IFS handle for
        // "/QSYS.LIB".
        soActions = null;
        ssoRoot = null;
    }

    @Override
    public SystemInterface getSystemInterface() {
        return systemParent;
    }

    protected boolean isSystemObjectFromThisController(SystemObject so) {
        // Matches on the controller name "QSYS". A merged object counts when any of its members,
        // at any depth of merging, comes from this controller.
        if (so.getControllerName().equals(getControllerName())) {
            return true;
        }

        if (so instanceof MergedSystemObject) {
            MergedSystemObject mso = (MergedSystemObject) so;
            Iterator itMerged = mso.getMergedSystemObjects().iterator();
            while (itMerged.hasNext()) {
                SystemObject soInside = (SystemObject) itMerged.next();
                if (isSystemObjectFromThisController(soInside)) {
                    return true;
                }
            }
            return false;
        }
        return false;

    }

    protected void getDescendants(SystemObject so, Vector vDesc) throws ResourceNotFoundException, ResourceAccessException {

        // Get all descendants of an object... and their descendants etc....
        if (so instanceof MissingSystemObject) {
            // Missing objects have no children on the system, so they contribute nothing.
            return;
        }

        // Only containers whose path does not end in '/' are expanded
        if (so.isContainer() == true && !so.getPath().endsWith("/")) {
            // The container is fetched again from the resource tree so that its children come from
            // the cached tree. Each child is appended before its own children, giving depth-first
            // order: if A contains B and B contains C, [A] becomes [A, B, C].
            SystemObject soContainer = getSystemObject("Sub System Object", so.getPath());

            Iterator itChildren = soContainer.getChildren().iterator();

            while (itChildren.hasNext()) {

                SystemObject soChild = (SystemObject) itChildren.next();

                vDesc.add(soChild);

                getDescendants(soChild, vDesc);

            }
        }

    }

}
