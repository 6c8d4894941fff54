/*
 * Models a remote host whose users, groups and file-system resources are read by running shell
 * commands through a GenericCommandClient, and on which policy statements are executed as
 * commands. setUserCredentials must be called first: ensureRealSystemExists opens the client
 * lazily, and every command then goes through callCommand, which wraps it with execas and the
 * stored credentials and turns a FAILURE first output line into CommandExecutionException. The
 * profile, resource and action trees are each built on first request and cached until new
 * credentials reset them. Sub-system managers (only an AIXJFS2Manager, created once credentials
 * exist) supply the resource and action trees and receive the enforcement, check and compliance
 * calls.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.communication.Status;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.CommandExecutionException;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.SOMCommon;
import com.ibm.spw.model.SecurityDomain;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemObjectController;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.CapabilityProcessing;
import com.ibm.spw.utils.SystemObjectTreeNavigation;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webservices.endpoint.AIXMessageUtils;
import com.ibm.spw.webservices.endpoint.GenericCommandClient;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.axiom.om.OMElement;

public class AIXSystem extends SystemInterface {

    /**
     * Host name used to build the command endpoint in ensureRealSystemExists; setDNSName marks the
     * object dirty.
     */
    protected String sDNSName = null;

    protected String sPlatformVersion = null;

    protected ArrayList alSystemObjectControllers = null;

    protected SecurityDomain domain = null;

    protected LoggingInterface logger = null;

    protected UserCredentials ucCredentials = null;

    protected StoredObjectManager somManager = null;

    /**
     * Shared by every AIXSystem constructed with the same name, through the static mapSOMCommon
     * keyed by name; this class never removes entries from the map.
     */
    protected SOMCommon somcommon = null;
    static protected Map mapSOMCommon = new HashMap();

    /**
     * Filled lazily by initializeSubSystemManagers; a null or empty list means it will be rebuilt
     * on the next call.
     */
    protected ArrayList alSubSystemManagers = null;

    /**
     * Progress of the most recent user-profile fetch; a new Status is assigned for each user
     * rather than mutating one, so getStatus returns a complete snapshot.
     */
    protected Status status = null;

    /**
     * Cached root trees; null means not yet built, or cleared by setUserCredentials.
     */
    protected SystemObject soResources = null;
    protected SystemObject soActions = null;
    protected SystemObject soActors = null;

    /**
     * Null until an echo call succeeds; reset to null by setUserCredentials or a failed
     * connection, which makes the next ensureRealSystemExists try again.
     */
    protected GenericCommandClient gccAIX = null;
    /**
     * Last code computed by ensureRealSystemExists; while gccAIX is set it is returned unchanged
     * without contacting the host again.
     */
    protected int iStateFromSystemCreation = 0;

    protected int iPlatformType = 5;

    /**
     * Only stores collaborators; no connection is attempted here because credentials are not yet
     * known.
     */
    public AIXSystem(String name, String description, SecurityDomain domain, LoggingInterface logger, StoredObjectManager manager, boolean readOnly) 
	{
        super(name, description, "Domain System");


        this.domain = domain;
        this.logger = logger;

        somManager = manager;
        // Locking the class object guards the static HashMap, so two systems constructed at the
        // same time with the same name share one SOMCommon instead of each storing its own.
        synchronized (this.getClass()) {
            somcommon = (SOMCommon) mapSOMCommon.get(name);
            if (somcommon == null) {
                somcommon = new SOMCommon();
                mapSOMCommon.put(name, somcommon);

            }
        }
    }

    public ArrayList getSubSystemManagers() throws ResourceNotFoundException {
        return getSystemObjectControllers();
    }

    public String getControllerName() {
        return "*SYSTEM";
    }

    /**
     * Resolves a path inside the root tree for the given type. Returns null only when the type is
     * unknown; a path that is not found yields a MissingSystemObject, so callers still get an
     * object for known types.
     */
    public SystemObject getSystemObject(String type, String path) throws ResourceNotFoundException, ResourceAccessException {
        SystemObject soRoot = getRootSystemObject(type);
        if (soRoot == null)
            return null;
        Object objectForPath = SystemObjectTreeNavigation.getObjectForPath(soRoot, path);
        if (objectForPath == null) {
            // an "/unknown" profile may be either a user or a group
            if (type.equals("System Profile") && path.startsWith("/unknown")) {
                // Example: "/unknown/staff" is tried as "/user/staff" and then as "/group/staff",
                // so a user wins when both exist.
                String sPartPath = path.substring("/unknown".length());
                SystemObject soFound = SystemObjectTreeNavigation.getObjectForPath(soRoot, new StringBuffer("/user").append(sPartPath).toString());
                if (soFound != null)
                {
                	return soFound;
                }
                soFound = SystemObjectTreeNavigation.getObjectForPath(soRoot, new StringBuffer("/group").append(sPartPath).toString());
                if (soFound != null)
                {
                	return soFound;
                }
            }
            // The placeholder carries the requested type, so callers can still classify the
            // missing object.
            MissingSystemObject mso = new MissingSystemObject(this, path);
            mso.setSystemObjectSubType(type);
            objectForPath = mso;
        }
        return (SystemObject) objectForPath;
    }

    public String getDNSName() {
        return sDNSName;
    }

    public int getPlatformType() {
        return iPlatformType;
    }

    public void setDNSName(String dnsName) {
        bDirty = true;
        sDNSName = dnsName;
    }

    public void setPlatformType(int type) {
        bDirty = true;
        iPlatformType = type;
    }

    public String getPlatformVersion() {
        return sPlatformVersion;
    }

    public void setPlatformVersion(String version) {
        bDirty = true;
        sPlatformVersion = version;
    }

    public void setID(int id) {
        iID = id;
    }


    /**
     * Makes sure the managers exist before returning them; with null credentials the list stays
     * empty and is rebuilt on the next call.
     */
    public ArrayList getSystemObjectControllers() throws ResourceNotFoundException {
    	initializeSubSystemManagers(ucCredentials);
        return alSubSystemManagers;
    }

    public SystemProfile getUserOrGroupByName(String path) throws ResourceAccessException, ResourceNotFoundException {
        return null;
    }

    public SecurityDomain getSecurityDomain() {
        return domain;
    }

    /**
     * Returns 1 when there are no credentials and 3 when the user name is not exactly "root";
     * these checks run on every call. Otherwise, on first connection: 0 when echo fails or
     * anything throws, 2 after echo succeeds and listing the root directory returns lines, and 1
     * when that listing is empty or fails.
     */
    protected int ensureRealSystemExists() {
        if (ucCredentials == null) {
            iStateFromSystemCreation = 1;
            return iStateFromSystemCreation;
        }
        if (!ucCredentials.getUserName().equals("root")) {
            iStateFromSystemCreation = 3;
            return iStateFromSystemCreation;
        }
        if (gccAIX == null) {
            try {
                gccAIX = new GenericCommandClient();
                gccAIX.setEndpointReference( new StringBuffer("http://").append(sDNSName).append(":2011/axis2/services/SecPerAgent").toString());
                // A failed echo leaves gccAIX null, so the next call tries to connect again.
                if (gccAIX.callEcho()) {
                    iStateFromSystemCreation = 2;
                    try {
                        // callCommand needs gccAIX, which was just set; the listing checks that
                        // commands really run as this user.
                        ArrayList alResponse = AIXMessageUtils.processResponseAsSingleList(callCommand("ls /"));
                        if (alResponse.size() == 0) {
                            // gccAIX stays set here, so later calls skip the connection block and
                            // keep returning 1 until setUserCredentials clears the client.
                            iStateFromSystemCreation = 1;
                            return iStateFromSystemCreation;
                        }
                    } 
                    catch (CommandExecutionException ex) {
                    	iStateFromSystemCreation = 1;
                    	return iStateFromSystemCreation;
                    }
                }
                else {
                    gccAIX = null;
                    iStateFromSystemCreation = 0;
                }
            } 
            catch (Exception e) 
            {
                // Any exception during setup or echo discards the client so nothing
                // half-initialized is reused.
                gccAIX = null;
                iStateFromSystemCreation = 0;
            }
        }
        return iStateFromSystemCreation;
    }

    /**
     * Builds a "/" tree with "user" and "group" containers, fills the groups from lsgroup and then
     * the users from lsuser, and links each user to its groups in both directions. The tree is
     * cached in soActors until setUserCredentials clears it.
     */
    public SystemObject getRootActorObject() throws ResourceAccessException, ResourceNotFoundException {
        Map mapUsers = null;

        ensureRealSystemExists();

        mapUsers = new HashMap();

        if (soActors == null) {
            soActors = new SystemObjectContainer("/", "/", this.getControllerName(), "System Profile");
            SystemObjectContainer soUser = new SystemObjectContainer("user", "user", this.getControllerName(),
            "System Profile");
            ((SystemObjectContainer) soActors).addChild(soUser);
            SystemObjectContainer soGroup = new SystemObjectContainer("group", "group", this.getControllerName(),
            "System Profile");
            ((SystemObjectContainer) soActors).addChild(soGroup);

            // Without a connection the tree with empty containers is returned and stays cached, so
            // later calls return it empty until new credentials are set.
            if (gccAIX == null)
                return soActors;


            status = new Status("AIX", 0, 1);
            status.setMessage("Fetched 0 user profiles.");

            ArrayList alGroups = null;
            try {
                // Each line is expected to look like "staff id=1", which gives a group named staff
                // with number 1. Groups are loaded before users so that membership lookups can
                // find them.
                alGroups = AIXMessageUtils.processResponseAsSingleList(callCommand("lsgroup -a id ALL"));
            } 
            catch( CommandExecutionException e ) 
            {
            	// Dropping soActors on failure keeps a partly filled tree from being cached; the
            	// next call rebuilds from scratch.
            	soActors = null;
            	throw new ResourceAccessException( e );
            }
            
            Iterator itGroupLines = alGroups.iterator();

            while (itGroupLines.hasNext()) {
                String sGroupLine = (String) itGroupLines.next();
                StringTokenizer stGroupLine = new StringTokenizer(sGroupLine);
                String sGroupName = stGroupLine.nextToken();
                String sGroupID = stGroupLine.nextToken();
                // The second token must begin with "id="; otherwise substring or Long.parseLong
                // throws, and that exception is not caught here.
                sGroupID = sGroupID.substring("id=".length());

                AIXGroup aixgroup = new AIXGroup(sGroupName, sGroupName);
                aixgroup.setGroupNumber(Long.parseLong(sGroupID));
                soGroup.addChild(aixgroup);
            }

            
            ArrayList alUsers = null;

            try {
            	// Tokens are read in the order name, groups, id. Example: "alice
            	// groups=staff,system id=205" joins alice to staff and system and gives her number
            	// 205.
            	alUsers = AIXMessageUtils.processResponseAsSingleList(callCommand("lsuser -a groups id ALL"));
            }
            catch( CommandExecutionException e )
            {
            	soActors = null;
            	throw new ResourceAccessException( e );
            }
            

            int iLoopUsers = 0;
            int iNumberUsers = alUsers.size();

            Iterator itUsers = alUsers.iterator();

            while (itUsers.hasNext()) {
		
                iLoopUsers++;
                // Percentage of users processed: the 3rd of 4 users gives 3/4 × 100 = 75. The
                // divisor cannot be zero inside the loop because the iterator has elements.
                status = new Status("AIX", (int) ((((float) iLoopUsers) / ((float) iNumberUsers)) * 100.0f), 1);
                status.setMessage(new StringBuffer("Fetched ").append(iLoopUsers).append(" user profiles.").toString());

		
                String sUserLine = (String) itUsers.next();
                StringTokenizer st  = new StringTokenizer(sUserLine);
                String sUser = st.nextToken();
                AIXUser aixuserCurrent = new AIXUser(sUser, sUser);
                
                String sGroups = st.nextToken();
                sGroups = sGroups.substring("groups=".length());
                StringTokenizer stGroups = new StringTokenizer(sGroups, ",");
                
                while( stGroups.hasMoreElements() )
                {
                	String sGroup = stGroups.nextToken(); 
                    // soActors is already non-null at this point, so the lookup resolves against
                    // the tree being built and does not refetch. An unknown group name gives a
                    // MissingSystemObject, which fails the instanceof check and is skipped.
                    SystemObject soCurrent = getSystemObject("System Profile", new StringBuffer("/group/").append(sGroup).toString());
                    if (soCurrent instanceof AIXGroup) {
                        AIXGroup agCurrent = (AIXGroup) soCurrent;
                        if (agCurrent != null) {
                            agCurrent.addUser(aixuserCurrent);
                            aixuserCurrent.addGroup(agCurrent);
                        }
                    }
                    else
                    {
                    	int i =0;
                    }
                }
                
                // The third token must start with "id="; a malformed value throws
                // NumberFormatException, which is not caught.
                String sUserNumber = st.nextToken().substring("id=".length());
                aixuserCurrent.setUserNumber(Long.parseLong(sUserNumber));

                soUser.addChild(aixuserCurrent);
            }
        }


        return soActors;
    }

    /**
     * Merges each manager's "Sub System Object" root into one MergedSystemObject. It is built
     * once, so if no managers existed at that time it stays empty until setUserCredentials clears
     * it.
     */
    public SystemObject getRootResourceObject() throws ResourceNotFoundException, ResourceAccessException {

        if (soResources == null) {
            soResources = new MergedSystemObject(this, "/", "/", "Sub System Object");
            Iterator itObjectControllers = getSystemObjectControllers().iterator();
            while (itObjectControllers.hasNext()) {
                SystemObjectController soc = (SystemObjectController) itObjectControllers.next();
                ((MergedSystemObject) soResources).addMergedSystemObject(soc.getRootSystemObject("Sub System Object"));
            }
        }

        return soResources;
    }

    /**
     * Reads alSubSystemManagers directly, so the list must already exist; getRootSystemObject
     * ensures this by initializing the managers before dispatching here.
     */
    public SystemObject getRootActionObject() throws ResourceAccessException, ResourceNotFoundException {
        if (soActions == null) {
            soActions = new MergedSystemObject(this, "/", "/", "System Action");
            Iterator itObjectControllers = alSubSystemManagers.iterator();
            while (itObjectControllers.hasNext()) {
                SystemObjectController soc = (SystemObjectController) itObjectControllers.next();
                ((MergedSystemObject) soActions).addMergedSystemObject(soc.getRootSystemObject("System Action"));
            }
        }
        return soActions;
    }

    /**
     * Initializes the managers first, then dispatches on the type string; any other type returns
     * null, which getSystemObject passes on.
     */
    public SystemObject getRootSystemObject(String type) throws ResourceNotFoundException, ResourceAccessException {
        initializeSubSystemManagers(ucCredentials);
        if ("Sub System Object".equals(type))
            return getRootResourceObject();
        if ("System Profile".equals(type))
            return getRootActorObject();
        if ("System Action".equals(type))
            return getRootActionObject();
        return null;
    }


    /**
     * Discards the client and all cached trees so that the next access reconnects and reloads as
     * the new user. The manager list itself is kept, and only the JFS2 managers' object caches are
     * cleared.
     */
    public void setUserCredentials(UserCredentials uc) {
        gccAIX = null;
        clearSubSystemObjectCaches();

        soActions = null;
        soActors = null;
        soResources = null;

        ucCredentials = uc;
    }

    /**
     * Only AIXJFS2Manager instances have a cache to clear; other controllers are left as they are.
     */
    protected void clearSubSystemObjectCaches() {
        if (alSubSystemManagers != null) {
            Iterator itSubSystems = alSubSystemManagers.iterator();
            while (itSubSystems.hasNext()) {
                SystemObjectController soc = (SystemObjectController) itSubSystems.next();
                if (soc instanceof AIXJFS2Manager) {
                    ((AIXJFS2Manager) soc).clearObjectsCache();
                }
            }

        }
    }

    /**
     * May trigger a connection attempt, because it calls ensureRealSystemExists.
     */
    public int getConnectionState() {
        return ensureRealSystemExists();
    }

	/**
	 * Builds the list only when it is null or empty. With null credentials it leaves an empty
	 * list, so the next call tries again.
	 */
	protected void initializeSubSystemManagers(UserCredentials credentials) throws ResourceNotFoundException 
	{
        if (alSubSystemManagers == null || alSubSystemManagers.size() == 0) 
        {
            alSubSystemManagers = new ArrayList();
            if (credentials != null)
            {
                AIXJFS2Manager ajm = new AIXJFS2Manager(this, somManager, logger);
                alSubSystemManagers.add(ajm);
            }
        }
	}

	public void addSystemStatements( PolicyApplicationObject policyApplicationObject )
		throws ResourceNotFoundException ,ResourceAccessException 
	{
		
	}

	/**
	 * Builds the user-object capability matrix from the policy when none is given, then passes
	 * that same matrix to every manager, so it is computed at most once per call.
	 */
	public void addEnforcementStatements( PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject )
		throws ResourceNotFoundException ,ResourceAccessException 
	{
        if (cmUserObject == null) 
        {
            MappingsModel mappings = policyApplicationObject.getMappings();
            cmUserObject = CapabilityProcessing.buildUserObjectMatrix(policyApplicationObject.getPolicy(), "Resource Access", mappings.getDomainDictionary(),
                    mappings);
        }

		Iterator itSubSystems = getSystemObjectControllers().iterator();
		while (itSubSystems.hasNext()) 
		{
		    SystemObjectController ssm = (SystemObjectController) itSubSystems.next();
		    ssm.addEnforcementStatements( policyApplicationObject, cmUserObject );
		}
		
        Iterator itStructured = policyApplicationObject.getPolicy().getStructuredPolicyPortions().iterator();
        while (itStructured.hasNext()) 
        {
            StructuredPolicyPortionInterface sppi = (StructuredPolicyPortionInterface)itStructured.next();
            if (sppi.getPortionName().equals("Password Policy")) 
            {

            }
        }

	}

	/**
	 * Same matrix handling as addEnforcementStatements, but each manager is asked for check
	 * statements instead.
	 */
	public void addCheckStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject)
		throws ResourceNotFoundException ,ResourceAccessException 
	{
        if (cmUserObject == null) 
        {
            MappingsModel mappings = policyApplicationObject.getMappings();
            cmUserObject = CapabilityProcessing.buildUserObjectMatrix(policyApplicationObject.getPolicy(), "Resource Access", mappings.getDomainDictionary(),
                    mappings);
        }

		Iterator itSubSystems = getSystemObjectControllers().iterator();
		while (itSubSystems.hasNext()) 
		{
		    SystemObjectController ssm = (SystemObjectController) itSubSystems.next();
		    ssm.addCheckStatements( policyApplicationObject, cmUserObject );
		}
		
        Iterator itStructured = policyApplicationObject.getPolicy().getStructuredPolicyPortions().iterator();
        while (itStructured.hasNext()) 
        {
            StructuredPolicyPortionInterface sppi = (StructuredPolicyPortionInterface)itStructured.next();
            if (sppi.getPortionName().equals("Password Policy")) 
            {

            }
        }
	}

	/**
	 * Runs the text of every do-statement in each SystemStatementSet as a command and records
	 * state 1 or 2 on the statement. Any exception gives 2, including the
	 * CommandExecutionException that callCommand throws when the first output line starts with
	 * FAILURE.
	 */
	@Override
	public void enforcePolicy( PolicyApplicationObject policyApplicationObject )
		throws ResourceAccessException, ResourceNotFoundException 
	{
		Iterator itStatementSets = policyApplicationObject.getSystemStatementSets().iterator();
		while( itStatementSets.hasNext() )
		{
			SystemStatementSet setCur = (SystemStatementSet)itStatementSets.next();
			
			Iterator itDoStatementACE = setCur.getDoStatements().iterator();
			while( itDoStatementACE.hasNext() )
			{
				SystemStatement statementCurrent = (SystemStatement)itDoStatementACE.next();
				
				try
				{
					String commandText = statementCurrent.getStatement();
					
					ArrayList alResp = AIXMessageUtils.processResponseAsSingleList( callCommand( commandText ) );
                    Iterator itResp = alResp.iterator();
                    while (itResp.hasNext()) {
                        System.out.println(itResp.next());
	                }
                    
                    // statement states: 1 = success, 2 = failure
                    if( alResp.size() > 0 )
                    {
                        if( ((String)alResp.get(0)).startsWith("FAILURE") )
                        {
                        	statementCurrent.setStatementState( 2 );
                        }
                        else
                        {
                        	statementCurrent.setStatementState( 1 );
                        }
                    }
                    else
                    {
                    	// Empty output counts as success.
                    	statementCurrent.setStatementState( 1 );
                    }
				}
				catch( Exception e )
				{
					statementCurrent.setStatementState( 2 );
				}
				
			}
			
		}
	}
	
	/**
	 * Requires ucCredentials and a connected gccAIX; otherwise the dereferences below throw
	 * NullPointerException. For user root, "ls /" is sent as "execas root", then the password,
	 * then "ls /", all separated by spaces. The error message uses sOrgCommand, the unwrapped
	 * command text.
	 */
	public OMElement callCommand(String command)
		throws CommandExecutionException
	{
        String commandText = command;
        String sOrgCommand = commandText;
        
        commandText = new StringBuffer( "execas ").append(ucCredentials.getUserName()).append( " " ).append(  ucCredentials.getPassword() ).append( " " ).append( commandText ).toString();
        
        OMElement elResult = gccAIX.callCommand(commandText);
        
        // Only the first output line is checked; FAILURE on a later line does not raise an
        // exception.
        ArrayList alResult = AIXMessageUtils.processResponseAsSingleList( elResult );
        if( alResult.size() > 0 )
        {
        	String sLine = (String)alResult.get( 0 );
        	if( sLine.startsWith( "FAILURE" ) )
        	{
                throw new CommandExecutionException(SPWEnv.getMessagesResourceBundle().getString("CommandExecutionError", sOrgCommand));
        	}
        }
        
        return elResult;
	}
	
	/**
	 * Delegates the compliance check to every sub-system manager, initializing them first through
	 * getSystemObjectControllers.
	 */
	public void checkSecurityCompliance( PolicyApplicationObject policyApplicationObject )
		throws ResourceAccessException ,ResourceNotFoundException 
	{

		Iterator itSubSystems = getSystemObjectControllers().iterator();
		while (itSubSystems.hasNext()) 
		{
		    SystemObjectController ssm = (SystemObjectController) itSubSystems.next();
		    ssm.checkSecurityCompliance( policyApplicationObject );
		}

        Iterator itStructured = policyApplicationObject.getPolicy().getStructuredPolicyPortions().iterator();

        while (itStructured.hasNext()) 
        {
            StructuredPolicyPortionInterface sppi = (StructuredPolicyPortionInterface)itStructured.next();

            if (sppi.getPortionName().equals("Password Policy")) 
            {
                
            }
        }

	}

    public Object getFinalObject() {
        return null;
    }

    public boolean retrievePredictionResults(Connection connToControlling, int problemPredictionEventDetailID) {
        return false;
    }

    public StoredObjectManager getStoredObjectManager(AppState state, UserCredentials uc) throws AbstractSPWException {
        return null;
    }

    public Status getStatus() {
        return status;
    }

    public void cleanUpConnection() {
    }

    /**
     * Returns a new empty Vector on every call, whatever the arguments.
     */
    public Vector getUnconstrainableObjects(String policytype, int iDictionaryTermType) {
    	
        Vector sudoers = new Vector();
        return sudoers;
    }

    public void freeResources() {

    }

    public SystemInterface getSystemInterface() {
        return this;
    }

	/**
	 * Null until ensureRealSystemExists has connected, or after setUserCredentials has cleared it.
	 */
	public GenericCommandClient getCommandClient()
	{
		return gccAIX;
	}

	/**
	 * Lists the group's members with lsgroup -f and returns an AIXUser, with an empty second
	 * argument, for each member whose name matches no person in the policy's capability matrix.
	 * The matrix is rebuilt from the policy on every call.
	 */
	protected ArrayList detectUnmappedUsersWithinGroup(String groupname, PolicyApplicationObject pao)
		throws ResourceNotFoundException ,ResourceAccessException
	{
		MappingsModel mappings = pao.getMappings();
        CapabilityMatrix cmUserObject = CapabilityProcessing.buildUserObjectMatrix( pao.getPolicy(), "Resource Access"
				, mappings.getDomainDictionary(), mappings );
        
        Vector vUsers = cmUserObject.getPersons();
        
        ArrayList alUnmappedUsers = new ArrayList();
        
		 
		ArrayList alGroupUsers = null;
		try
		{
			alGroupUsers = AIXMessageUtils.processResponseAsSingleList( callCommand( new StringBuffer( "lsgroup -f -a users " ).append( groupname ).toString() ) );
		}
		catch( CommandExecutionException e )
		{
			// The command failure is wrapped so callers only deal with ResourceAccessException.
			throw new ResourceAccessException( e );
		}
		
        Iterator itGroupUsers = alGroupUsers.iterator();
        
        while( itGroupUsers.hasNext() )
        {
        	String sGroupMember = (String)itGroupUsers.next();

        	// Output lines without '=' hold no member value and are skipped.
        	if (sGroupMember.indexOf('=') == -1 ) {
			continue;
        	}
           	
        	// Everything after the first '=' is compared as a single name. Example: "users=alice"
        	// gives "alice".
        	sGroupMember = sGroupMember.substring( sGroupMember.indexOf('=')+1 );
        	Iterator itMappedUsers = vUsers.iterator();
        	boolean bFound = false;
        	while( itMappedUsers.hasNext() )
        	{
        		SystemProfile spCurrent = (SystemProfile)itMappedUsers.next();
        		// Matching is by exact, case-sensitive name equality against each mapped
        		// SystemProfile.
        		if( spCurrent.getName().equals( sGroupMember ) )
        		{
        			bFound = true;
        			break;
        		}
        	}
        	
        	if( ! bFound )
        	{
        		AIXUser userUnmapped = new AIXUser( sGroupMember, "" );
        		alUnmappedUsers.add( userUnmapped );
        	}
        }
        
        return alUnmappedUsers;
	}	
}
