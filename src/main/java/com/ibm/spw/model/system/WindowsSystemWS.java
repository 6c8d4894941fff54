/*
 * Models one Windows host reached through a remote command agent, turning net and dir command
 * output into user, group and resource objects for policy work. Every remote call goes through
 * runCommand, which wraps the command in execas.exe with the stored credentials and sends it
 * through the client that ensureRealSystemExists creates from the DNS name. The actor tree, the
 * merged resource and action roots and the file and directory controllers are built on first use
 * and cached. setUserCredentials drops them so the next access reconnects and rebuilds. Policy
 * checks go to the controllers, while enforcePolicy runs statements itself.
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
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemGroup;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemObjectController;
import com.ibm.spw.test.RecordParser;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.CapabilityProcessing;
import com.ibm.spw.utils.SystemObjectTreeNavigation;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webservices.endpoint.GenericCommandClient;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

public class WindowsSystemWS extends SystemInterface{

	public static final String copyright = "Copyright IBM 2006";
	protected String sDNSName = null;
	protected int iPlatformType = 2;
	protected String sPlatformVersion = null;
	protected ArrayList alSubSystemManagers = null;
	
	/**
	 * Client for the remote agent; null until ensureRealSystemExists connects, and set back to
	 * null by setUserCredentials, freeResources or a failed echo.
	 */
	protected GenericCommandClient clientRealSystem = null;
	
	/**
	 * Cached roots of the resource, action and actor trees, built on first request and cleared by
	 * setUserCredentials.
	 */
	SystemObject soResources = null;
	SystemObject soActions = null;
	SystemObject soActors = null;
	
	protected LoggingInterface logger = null;
	protected UserCredentials ucCredentials = null;
	protected StoredObjectManager somManager = null;
	protected SecurityDomain domain = null;
	
	protected Vector vUserList = null;
	/**
	 * Result code of the last connection attempt, using the codes listed on
	 * ensureRealSystemExists; getConnectionState returns it while the client stays connected.
	 */
	protected int iStateFromSystemCreation = 0;
	protected boolean transferEnvironment = false;
	
	protected boolean bReadOnly;
	
	// one SOMCommon per system name, shared between instances
	protected static Map mapSOMCommon = new HashMap();
	protected SOMCommon somcommon = null;
	/**
	 * Progress report read through getStatus; getRootActorObject sets it back to null when done,
	 * while enforcePolicy leaves its last value in place.
	 */
	protected Status status = null;

	protected Vector vExistingAuthLists =  null;
	protected Vector vListsToBeCreated = null;

	protected Connection connectionAppDB;

	public WindowsSystemWS(String name, String description, SecurityDomain domain,Connection appDB,
                       LoggingInterface logger, StoredObjectManager manager, boolean readOnly){
		super(name, description, "Domain System");
		this.domain = domain;
		this.logger = logger;
		this.connectionAppDB = appDB;
		this.somManager = manager;
		
		bReadOnly = readOnly;
		// Locking on the class object makes the lookup and insert one step, so two instances
		// created at once for the same name share one SOMCommon instead of each storing its own.
		synchronized(this.getClass()){
		somcommon = (SOMCommon)mapSOMCommon.get(name);
		if(somcommon==null){
			somcommon = new SOMCommon();
			mapSOMCommon.put(name,somcommon);
		}
		}
	}
	
	public SystemInterface getSystemInterface(){
		return this;
	}


	public String getControllerName(){
		return "*SYSTEM";
	}
	
	
	/***** getters *****/
	
	/**
	 * Returns the DNS name of the system
	 */
	public String getDNSName(){
		return sDNSName;
	}
	
	/**
	 * Returns the type of the system
	 */
	public int getPlatformType(){
		return iPlatformType;
	}
	
	
	/***** setters *****/
	
	/**
	 * set the ID of the system
	 */
	public void setID(int id){ iID = id; }
	
	/**
	 * set the DNS name of the system
	 */
	public void setDNSName(String dnsName){ bDirty = true; sDNSName = dnsName; }
	
	/**
	 * Sets the platform type
	 */
	public void setPlatformType(int platformType){ 
		// Marks the object as modified, as the DNS name and version setters also do.
		bDirty = true;
		iPlatformType = platformType;
		}
	
	/**
	 * Sets the platform version if needed
	 */
	public void setPlatformVersion(String version){ 
		bDirty = true; 
		sPlatformVersion = version; 
	}
	/**
	 * Returns the Platform version if needed, null otherwise
	 */
	public String getPlatformVersion(){
		return sPlatformVersion;
	}
	
	public SecurityDomain getSecurityDomain(){
		return domain;
	}

	
	/**
	 * Get the user names of this WindowsSystem from the output of "net users".
	 * @return users - Vector of user names
	 */
	public Vector getUsers() throws ResourceAccessException {
		Vector vUsers = new Vector();
		ArrayList alUserNames = new ArrayList();
		
		try {
			// Any failure, including a CommandExecutionException, is caught below and printed, so
			// the method then returns the names gathered so far, possibly none.
			String[]response = runCommandGetStrings("net users");
			// When the second line has the account-list header, names are read from fixed columns;
			// otherwise every returned line is taken as a name as it stands.
			if(response.length>1 && response[1].startsWith("User accounts for")){
				int iLoopLines = 1;
				boolean bLoop = true;
				for(int iLoop = 0; iLoop < response.length; iLoop++){
				String sLine = response[iLoop];
				
				if (iLoopLines > 4 && bLoop){
				
					if (sLine.startsWith("The command completed")){
						bLoop = false;
					}else{
						// the first element is from 0 to 24 
						int length = sLine.length();
						// Names sit in three columns of 25 characters, the slices 0-25, 25-50 and
						// 50-75; each is trimmed, and blank slices from padded rows are dropped.
						String sUser = sLine.substring(0, 25).trim();
						if(!sUser.equals("")){
							alUserNames.add(sUser);
						}
						
						if(length > 25){
							// the second element is from 25 to 50
							sUser = sLine.substring(25, 50).trim();
							if(!sUser.equals("")){
								alUserNames.add(sUser);
							}
						}
						
						if(length > 50){
							// the third element is from 50 to 75
							sUser = sLine.substring(50, 75).trim();
							if(!sUser.equals("")){
								alUserNames.add(sUser);
							}
						}
					}
				
				}
				
				iLoopLines++;
				
			}
			}else{
				
				for(int iLoop = 0; iLoop < response.length; iLoop++){
					String sLine = response[iLoop];
					alUserNames.add(sLine);
				}
				
			}
			
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// now add this entries to the vector
		Iterator itUserNames = alUserNames.iterator();
		while(itUserNames.hasNext()){
			vUsers.add(itUserNames.next());
		}
		
		
		return vUsers;
	}

	
	/**
	 * Asks the host for one account's details and returns the group names in its local membership
	 * section; errors are printed and yield whatever was collected.
	 */
	protected ArrayList getUsersGroups(String name){
		ArrayList alUsersGroups = new ArrayList();
		
		try{
			
		OMElement omeResponse = runCommand("net users " + quoteArgument(name));
		
		omeResponse.toString();
		OMElement omeResult = omeResponse.getFirstChildWithName(new QName("Result"));
		Iterator itLines = omeResult.getChildrenWithName(new QName("Line"));
		String sUsersGroup = "";
		
		boolean bLoop = false;
		while (itLines.hasNext()){
			OMElement omeLine = (OMElement)itLines.next();
			String sLine = omeLine.getText();
			
			// The flag is switched before parsing, so the membership header line itself is parsed,
			// since its first names share that line, while the Global Group line and everything
			// after it are not.
			if(sLine.startsWith("Local Group Memberships")){
				bLoop = true;
			}else if(sLine.startsWith("Global Group")){
				bLoop = false;
			}
			
			if (bLoop){
				// The first 23 characters, the label column, are cut off. nextToken("*") switches
				// the delimiter to '*' for good, so names with spaces stay whole: for '  *Users
				// *Power Users' the trimmed tokens are '', 'Users' and 'Power Users', and the
				// blank one is dropped.
				StringTokenizer stLine = new StringTokenizer(sLine.substring(23));
				
				while (stLine.hasMoreTokens()){
				
					sUsersGroup = stLine.nextToken("*").trim();
						
					
					if(sUsersGroup != null && !sUsersGroup.equals("")){
						alUsersGroups.add(sUsersGroup);
					}
				}
			}
			
			
		}
		
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return alUsersGroups;	
	}
	
	/**
	 * Parses net localgroup output as getUsers does, but with one name per line; failures are
	 * printed and leave the list as collected so far.
	 */
	public Vector getGroups() throws ResourceAccessException, ResourceNotFoundException{
	
		Vector vGroups = new Vector();
		ArrayList alGroupNames = new ArrayList();
		
		try {
			String[]response = runCommandGetStrings("net localgroup");
			if(response.length>1 && response[1].startsWith("Aliases for")){
				int iLoopLines = 1;
				boolean bLoop = true;
				for(int iLoop = 0; iLoop < response.length; iLoop++){
				String sLine = response[iLoop];
				
				// The first four lines are skipped as header; each later line up to the completion
				// message is one group.
				if (iLoopLines > 4 && bLoop){
				
					if (sLine.startsWith("The command completed successfully.")){
						bLoop = false;
					}else{
						// Each kept line is trimmed and its first character, the '*' marker,
						// removed, so '*Administrators' gives 'Administrators'.
						String sGroup = sLine.trim();
							if(!sGroup.equals("")){
								// remove the first char of *
								alGroupNames.add(sGroup.substring(1));
							}
					}
				
				}
				
				iLoopLines++;
				
			}
			}else{
				
				// Without the expected header every line is returned unchanged, so whatever the
				// host returned appears as group names.
				for(int iLoop = 0; iLoop < response.length; iLoop++){
					String sLine = response[iLoop];
					alGroupNames.add(sLine);
				}
				
			}
			
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// now add this entries to the vector
		vGroups.addAll(alGroupNames);
		return vGroups;	
	}
	
	/**
	 * Returns the member names of one local group: the lines after the dashed separator up to the
	 * completion message, trimmed, with blanks left out.
	 */
	protected ArrayList getGroupsUsers(String name) {
		ArrayList alGroupsUsers = new ArrayList();
		
		try{
			
		OMElement omeResponse = runCommand("net localgroup " + quoteArgument(name));
		
		omeResponse.toString();
		OMElement omeResult = omeResponse.getFirstChildWithName(new QName("Result"));
		Iterator itLines = omeResult.getChildrenWithName(new QName("Line"));
		String sGroupsUser = "";
		
		int iLoopLines = 1;
		boolean bLoop = false;
		while (itLines.hasNext()){
			OMElement omeLine = (OMElement)itLines.next();
			String sLine = omeLine.getText();
			
			// The separator line turns collection on and is skipped itself; the completion line
			// turns it off, and the bLoop check below keeps that line out of the result. Lines
			// before the separator are skipped.
			if(sLine.startsWith("----------")){
				bLoop = true;
				continue;
			}else if(sLine.startsWith("The command completed successfully.")){
				bLoop = false;
			}else{
				if(!bLoop){
					continue;
				}
			}
			
				  sGroupsUser = sLine.trim();
					if(bLoop && sGroupsUser != null && !sGroupsUser.equals("")){
						alGroupsUsers.add(sGroupsUser);
					}
		}
			}catch (Exception e){
			e.printStackTrace();
			}
	
	return alGroupsUsers;
}
	/**
	 * Encloses a user or group name in double quotes so that it is passed to
	 * the command as a single argument. Windows account names cannot contain
	 * double quotes, so any that appear are dropped.
	 */
	private static String quoteArgument(String value){
		// A null name is treated like an empty one, so the result is always the cleaned value
		// between two quotes.
		String sValue = (value == null) ? "" : value.replace("\"", "");
		return "\"" + sValue + "\"";
	}

	/**
	 * Changing the account invalidates everything tied to the old one: the client is dropped so
	 * the next access reconnects, controller caches are cleared and the cached roots are rebuilt
	 * on demand.
	 */
	public void setUserCredentials(UserCredentials uc){
		clientRealSystem = null;
		clearSubSystemObjectCaches();
		soResources = null;
		soActions=null;
		soActors=null;
		ucCredentials = uc;
		
	}
	
	
	public GenericCommandClient getRealSystem(){
		return clientRealSystem;
	}

	/**
	 * Determines whether the real system resources that correspond to
	 * this WindowsSystem object exist.
	 * 
	 * @return possible return values
	 * 	2 - If the real system exists and can be accessed by an administrator.
	 * 	0 - If the real system is not reachable.
	 * 	1 - If the user lookup command failed.
	 * 	3 - If the user is not a member of Administrators.
	 */
	protected int ensureRealSystemExists(){
		
		// Work is done only when no client exists and credentials are set; otherwise the stored
		// code is returned unchanged, so repeat calls don't contact the host again.
		if(clientRealSystem==null && ucCredentials!=null){
			clientRealSystem = new GenericCommandClient();
		
			// The agent address is built from sDNSName, which must be set before the first
			// connection.
			clientRealSystem.setEndpointReference("http://"+sDNSName+":2011/axis2/services/SecPerAgent");
	
				// If the echo fails the client is discarded, so the next call tries again.
				if (!clientRealSystem.callEcho()) {
					iStateFromSystemCreation = 0; 
					clientRealSystem = null;
					return iStateFromSystemCreation;
				}
				// The client is assigned before this point because runCommand below sends through
				// getRealSystem().
				iStateFromSystemCreation = 2;
	
					String sTest[] = null;
					try{
						// Looks up the credential's own account; if any returned line contains
						// 'Administrators' the state stays 2, otherwise it becomes 3. A failing
						// lookup returns 1 but keeps the client, so later calls return 1 without
						// retrying.
						sTest = runCommandGetStrings("net users "+quoteArgument(ucCredentials.getUserName()));
					}catch(CommandExecutionException e){
						e.printStackTrace();
						iStateFromSystemCreation = 1;
						return iStateFromSystemCreation;
					}
					String vTest = "";
					boolean bFoundAdmin = false;
					for(int iLines=0; iLines<sTest.length; iLines++){
						vTest = sTest[iLines];
						if(vTest.indexOf("Administrators")>-1){
							bFoundAdmin = true;
							break;
						}
					}
					if(!bFoundAdmin)
						iStateFromSystemCreation = 3;
			// Reached only for states 2 and 3, so controllers drop objects cached before this
			// connection.
			clearSubSystemObjectCaches();
		}
		
		return iStateFromSystemCreation;
	}
	
	/**
	 * Only the directory and file controllers have their object caches cleared; other controller
	 * types are passed over.
	 */
	protected void clearSubSystemObjectCaches(){
		if(alSubSystemManagers!=null){
			Iterator itSubSystems = alSubSystemManagers.iterator();
			while(itSubSystems.hasNext()){
				SystemObjectController soc = (SystemObjectController)itSubSystems.next();
				if(soc instanceof WindowsFSManagerDirectories) ((WindowsFSManagerDirectories)soc).clearObjectsCache();
				else if(soc instanceof WindowsFSManagerFiles) ((WindowsFSManagerFiles)soc).clearObjectsCache();
			}
		}
	}


	public Status getStatus() {
		return status;
	}
	
	/**
	 * Returns status of the system ie
	 * 		1 - If credentials have not been set.
	 * 		0 - If the real system is not reachable.
	 * 		3 - If the user is not a member of Administrators.
	 * 		otherwise the state determined when the real system was created.
	 * 
	 * @return state - of this system interface 	
	 */
	public int getConnectionState(){
		
		// Without credentials no connection is attempted. An existing client is not probed again,
		// state stays -1 and the stored code is returned; only a fresh attempt can yield 0 here.
		if(ucCredentials==null) return 1;
		
			// Check to see if the real system exists and is accessible.
			int state = -1;
			if(clientRealSystem == null)state = ensureRealSystemExists();
			if(clientRealSystem == null || state == 0) {
				return 0;
			} else {
				if(state==3) return 3;
				return iStateFromSystemCreation;
			}
		
	}
	
	public ArrayList getSystemObjectControllers() throws ResourceNotFoundException{
		initializeSubSystemManagers(ucCredentials); 
		return alSubSystemManagers;
	}
	
	/**
	 * Built only when the list is null or empty; without credentials it stays empty, so a later
	 * call with credentials fills it. The files controller is added before the directories
	 * controller, and callers iterate in that order.
	 */
	protected void initializeSubSystemManagers(UserCredentials credentials) throws ResourceNotFoundException{
		
			if((alSubSystemManagers == null)||(alSubSystemManagers.size()==0)){
				alSubSystemManagers = new ArrayList();
				if(credentials!=null){
				WindowsFSManagerFiles socWinFiles= new WindowsFSManagerFiles(this, somManager,logger);
				alSubSystemManagers.add(socWinFiles);
				WindowsFSManagerDirectories socWinDirectories = new WindowsFSManagerDirectories(this, somManager,logger);
				alSubSystemManagers.add(socWinDirectories);
				}
		}
	}

	public SystemObject getRootSystemObject(String type) throws ResourceNotFoundException, ResourceAccessException{
		
		// Initializes the controllers first so the resource and action roots can merge their
		// roots; an unknown type string gives null.
		initializeSubSystemManagers(ucCredentials);
		
		if("Sub System Object".equals(type)) return getRootResourceObject();
		if("System Profile".equals(type)) return getRootActorObject();
		if("System Action".equals(type)) return getRootActionObject();

		return null;
	}
	
	protected SystemObject getRootResourceObject() throws ResourceNotFoundException,ResourceAccessException{
		if(soResources == null){
			// One merged root at '/' collects the root of each controller for this type; it is
			// built once and cached until setUserCredentials clears it.
			soResources = new MergedSystemObject(this, "/", "/", "Sub System Object");
			Iterator itObjectControllers = getSystemObjectControllers().iterator();
			
			while(itObjectControllers.hasNext()){
				SystemObjectController soc = (SystemObjectController)itObjectControllers.next();
				((MergedSystemObject)soResources).addMergedSystemObject(soc.getRootSystemObject("Sub System Object"));
			}
		}
		return soResources;
	}
	
	protected SystemObject getRootActionObject() throws ResourceNotFoundException,ResourceAccessException{
		if(soActions == null){
			soActions = new MergedSystemObject(this, "/", "/", "System Action");
			Iterator itObjectControllers = getSystemObjectControllers().iterator();
			
			while(itObjectControllers.hasNext()){
				SystemObjectController soc = (SystemObjectController)itObjectControllers.next();
				((MergedSystemObject)soActions).addMergedSystemObject(soc.getRootSystemObject("System Action"));
			}
		}
		return soActions;
	}

	public SystemObject getRootActorObject() throws ResourceAccessException, ResourceNotFoundException{
		// Connects if needed; if no client results, the containers are still built, left empty and
		// cached, so the tree stays empty until the credentials are set again.
		ensureRealSystemExists();
		
		//create maps to hold system users and system groups
		Map mapUsers = new HashMap();
		Map mapGroups = new HashMap();
		
		if(soActors==null){
			//create containers
			soActors = new SystemObjectContainer("/", "/", getControllerName(), "System Profile");
		
			//create user and group object containers
			SystemObjectContainer soUser = new SystemObjectContainer("user", "user", getControllerName(), "System Profile");
			((SystemObjectContainer)soActors).addChild(soUser);
	
			SystemObjectContainer soGroup = new SystemObjectContainer("group", "group", getControllerName(), "System Profile");
			((SystemObjectContainer)soActors).addChild(soGroup);
			
			if(vUserList == null && clientRealSystem != null){
				
				try {
						// Status is published for getStatus while the host is queried; it is set
						// to null before returning.
						status = new Status("Windows",0,1);
						status.setMessage("Fetched 0 user profiles.");
						
						Vector vUsers = getUsers();
						Vector vGroups = getGroups();
								
								// All user and group objects are created before any membership is
								// linked, because linking looks up the other side in mapUsers or
								// mapGroups.
								Iterator itUsers = vUsers.iterator();
								while(itUsers.hasNext()){
									String sUser = (String)itUsers.next();
									WindowsUser wuUser = new WindowsUser(sUser, sUser);
									mapUsers.put(sUser,wuUser); //can be used later to get handle on users
								}
								
								Iterator itGroups = vGroups.iterator();
								while(itGroups.hasNext()){
									String sGroup = (String)itGroups.next();
									WindowsGroup wuGroup = new WindowsGroup(sGroup, sGroup);
									mapGroups.put(sGroup,wuGroup); //can be used later to get handle on groups
								}
								
								itUsers = vUsers.iterator();
								while(itUsers.hasNext()){
									String sUser = (String)itUsers.next();
									// Each user costs one remote command here and each group
									// another below, so building the tree takes two listing calls
									// plus one call per account.
									ArrayList alUsersGroups = getUsersGroups(sUser);
									WindowsUser wuUser = (WindowsUser)mapUsers.get(sUser);
									Iterator itUsersGroups = alUsersGroups.iterator();
									while(itUsersGroups.hasNext()){
										String sGroup = (String)itUsersGroups.next();
										WindowsGroup wuGroup = (WindowsGroup)mapGroups.get(sGroup);
										wuUser.addGroup(wuGroup);
									}
									soUser.addChild(wuUser);
								}
								
								itGroups = vGroups.iterator();
								while(itGroups.hasNext()){
									String sGroup = (String)itGroups.next();
									ArrayList alGroupsUsers = getGroupsUsers(sGroup);
									WindowsGroup wuGroup = (WindowsGroup)mapGroups.get(sGroup);
									Iterator itGroupsUsers = alGroupsUsers.iterator();
									while(itGroupsUsers.hasNext()){
										String sUser = (String)itGroupsUsers.next();
										WindowsUser wuUser = (WindowsUser)mapUsers.get(sUser);
										wuGroup.addUser(wuUser);
									}
									soGroup.addChild(wuGroup);
								}
				
				}
				
				catch (Exception e) {
					e.printStackTrace();		
				}
			}
		}
		
		status = null;
		return soActors;
	
	}

	public SystemObject getSystemObject(String type, String path) throws ResourceNotFoundException, ResourceAccessException{
		// Unknown types give null; a known type with nothing at the path gives a placeholder that
		// records the path, so callers get an object even for paths missing on the host.
		SystemObject soRoot = getRootSystemObject(type);
		if(soRoot == null) return null;
		
		SystemObject soContainer = (SystemObject)
			SystemObjectTreeNavigation.getObjectForPath(soRoot, path);
		
		if(soContainer == null){
			// nothing found at this path, so represent it as a missing object
			if(type.equals("System Profile")){

				MissingSystemUserGroup msug = new MissingSystemUserGroup(this,path);
				soContainer = msug;
			
			}else{				
				MissingSystemObject mso = new MissingSystemObject(this,path);
				// The subtype records which tree the missing path was asked for.
				mso.setSystemObjectSubType(type);
				soContainer = mso;
			}
			
		
		}
		
		return soContainer;
	}
	
	/**
	 * Only the client reference is dropped; the next ensureRealSystemExists call, also reached
	 * through getConnectionState, reconnects when credentials are set.
	 */
	public void freeResources(){
		if(clientRealSystem != null) {
			clientRealSystem = null;
		}
		
		
	}
	

	/**
	 * Closes the application database connection passed to the constructor; a close failure is
	 * printed and leaves the field set.
	 */
	public void cleanUpConnection(){
		try{
			connectionAppDB.close();
			connectionAppDB=null;
		}catch(SQLException sqle){
			sqle.printStackTrace();
		}
	}

	
	/**
	 * Runs each Resource Access statement on the host through runCommand and records its outcome:
	 * state 1 on success, 2 when the command reported failure, which is logged and doesn't stop
	 * the loop. Statements from other components are left untouched.
	 */
	public void enforcePolicy(PolicyApplicationObject policyApplicationObject) 
		throws ResourceAccessException, ResourceNotFoundException{
		
		status = new Status("Windows",0,1);
		status.setMessage("Applying policy.");
		
		Vector vDoStatements = policyApplicationObject.getDoStatements();
		int iCurStmt = 0;
		int iNumStmts = vDoStatements.size();
		Iterator itStatements = vDoStatements.iterator();
		SystemStatement ssStatement = null;
		
		while(itStatements.hasNext()){
			iCurStmt++;
			// Progress is computed in float so integer division doesn't round down to zero:
			// statement 3 of 4 gives (int)(100*0.75) = 75. Division happens only inside the loop,
			// so an empty list never divides by zero.
			status = new Status("Windows",(int)(100*((float)iCurStmt/iNumStmts)),1);
			status.setMessage("Processing statement " + iCurStmt + ".");
			ssStatement = (SystemStatement) itStatements.next();
			if(ssStatement.getOriginatingComponent().startsWith("Resource Access")){
				try {
					runCommand(ssStatement.getStatement());
				} catch (CommandExecutionException e) {
					logger.log(this, "enforcePolicy", 0, 1, e);
					ssStatement.setStatementState(2);
					continue;
				}
				ssStatement.setStatementState(1);
			}else if(ssStatement.getOriginatingComponent().startsWith("Password")){
				// password statements are not handled here
			}
		}
	
	}

	/**
	 * Returns null; this system supplies no stored object manager through this method.
	 */
	public StoredObjectManager getStoredObjectManager(AppState appState, UserCredentials uc)
		throws AbstractSPWException{
		return null;
	}
		
	
	/*
	 * Returns the members of the Administrators group, which cannot be constrained.
	 */
	public Vector getUnconstrainableObjects(String policytype, int iDictionaryTermType){
		
		Vector vObjects = new Vector();
		if(policytype.equals("Resource Access") && iDictionaryTermType == 1){
			try {
				// Goes through getSystemObject, so the actor tree is built or reused and the group
				// is looked up under '/group'.
				SystemGroup adminGrp = (SystemGroup)getSystemObject("System Profile","/group/Administrators");
				if(adminGrp!=null)
					vObjects.addAll( adminGrp.getUsers() );
				
			} catch (ResourceAccessException e) {
				if(logger!=null) logger.log(this, "getUnconstrainableObjects", 1, 0, e);				
				else e.printStackTrace();
			} catch (ResourceNotFoundException e) {
				if(logger!=null) logger.log(this, "getUnconstrainableObjects", 1, 0, e);				
				else e.printStackTrace();
			}
		}
		
		return vObjects;
	}
	
	public void addCheckStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject)
		throws ResourceAccessException, ResourceNotFoundException {
			
		// The capability matrix is built here once when not supplied and then shared by every
		// controller, so each adds its check statements from the same matrix.
		if(cmUserObject==null)cmUserObject = 
			CapabilityProcessing.buildUserObjectMatrix(policyApplicationObject.getPolicy(),"Resource Access",policyApplicationObject.getMappings().getDomainDictionary(),policyApplicationObject.getMappings());
	Iterator itSOCs = getSystemObjectControllers().iterator();
	while(itSOCs.hasNext()){
	SystemObjectController soc = (SystemObjectController) itSOCs.next();
	soc.addCheckStatements(policyApplicationObject,cmUserObject);
		}
	}
	
	public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject)	
		throws ResourceAccessException, ResourceNotFoundException {		
	// As in addCheckStatements, the matrix is built once if absent, then each controller adds its
	// own enforcement statements.
	if(cmUserObject==null)cmUserObject = 
		CapabilityProcessing.buildUserObjectMatrix(policyApplicationObject.getPolicy(),"Resource Access",policyApplicationObject.getMappings().getDomainDictionary(),policyApplicationObject.getMappings());
	Iterator itSOCs = getSystemObjectControllers().iterator();
	while(itSOCs.hasNext()){
	SystemObjectController soc = (SystemObjectController)itSOCs.next();
	soc.addEnforcementStatements(policyApplicationObject,cmUserObject);
		}
	}

	public void checkSecurityCompliance(PolicyApplicationObject poaPolicySet) 
		throws ResourceAccessException, ResourceNotFoundException {
	
		// All preparation finishes in this first pass before the second pass runs any compliance
		// check.
		Iterator itSOCs = getSystemObjectControllers().iterator();
		while(itSOCs.hasNext()){
			SystemObjectController soc = (SystemObjectController) itSOCs.next();
			if(soc instanceof WindowsFSManagerDirectories) ((WindowsFSManagerDirectories)soc).prepareForComplianceCheck(poaPolicySet, poaPolicySet.getMappings());
			else if(soc instanceof WindowsFSManagerFiles) ((WindowsFSManagerFiles)soc).prepareForComplianceCheck(poaPolicySet, poaPolicySet.getMappings());
		}
		
		itSOCs = getSystemObjectControllers().iterator();
		while(itSOCs.hasNext()){
			SystemObjectController soc = (SystemObjectController) itSOCs.next();
			soc.checkSecurityCompliance(poaPolicySet);
		}

	}
	
	public OMElement runCommand(String commandText) throws CommandExecutionException {
		// Each double quote becomes \" so the whole command stays one quoted argument to
		// execas.exe: net users "name" is sent as net users \"name\". Needs credentials and a
		// connected client. Any returned line starting with FAILURE throws with that line in the
		// message; otherwise the whole response is returned.
		commandText = commandText.replaceAll("\\\"", "\\\\\"");
		String fullText = "execas.exe \"" + ucCredentials.getUserName() + "\" \"" + ucCredentials.getPassword() + "\" \"" + commandText + "\"";
		OMElement omeRoot = getRealSystem().callCommand(fullText);
		OMElement omeResult = omeRoot.getFirstChildWithName(new QName("Result"));
		Iterator itLines = omeResult.getChildrenWithName(new QName("Line"));
		while (itLines.hasNext()){
			OMElement omeLine = (OMElement)itLines.next();

			if(omeLine.getText().startsWith("FAILURE")){
				throw new CommandExecutionException(SPWEnv.getMessagesResourceBundle().getString("CommandExecutionError", commandText) + " : " + omeLine.getText());
			}
		}
		return omeRoot;
	}
	
	public String[] runCommandGetStrings(String commandText) throws CommandExecutionException{
		// Returns the text of each Line element in order; the header-based parsers above index
		// into this array.
		OMElement omeRoot = runCommand(commandText);
		Vector vLines = new Vector();
		OMElement omeResult = omeRoot.getFirstChildWithName(new QName("Result"));
		Iterator itLines = omeResult.getChildrenWithName(new QName("Line"));
		while (itLines.hasNext()){
			OMElement omeLine = (OMElement)itLines.next();
			
			vLines.add(omeLine.getText());
		}
		String[] saLines = new String[vLines.size()];
		System.arraycopy(vLines.toArray(),0,saLines,0,saLines.length);
		return saLines;
	}
	
	public String runCommandGetString(String commandText) throws CommandExecutionException{
		OMElement omeRoot = runCommand(commandText);
		// Joins the lines with no separator between them, so line breaks are lost.
		StringBuffer sbResult = new StringBuffer();
		OMElement omeResult = omeRoot.getFirstChildWithName(new QName("Result"));
		Iterator itLines = omeResult.getChildrenWithName(new QName("Line"));
		while (itLines.hasNext()){
			OMElement omeLine = (OMElement)itLines.next();
			sbResult.append(omeLine.getText());
		}
		return sbResult.toString();
	}
	
	public boolean doesObjectAtPathExist(String sPath) throws CommandExecutionException{
		
		// Expects a path in double quotes, such as "C:\dir\a.txt" with the quotes included: the
		// parent becomes "C:\dir" with a closing quote added, and the name to find is a.txt
		// without the trailing quote. A path with no backslash, or one only at index 0, gives
		// false without running a command.
		int iIndex = sPath.lastIndexOf('\\');
		if(iIndex < 1) return false;
		String sParent = sPath.substring(0,iIndex)+'"';
		String sLocate = sPath.substring(iIndex + 1,sPath.length()-1);
		String sCommand = "dir /a " + sParent;
		String[] response = runCommandGetStrings(sCommand);
		// When the second line matches the header text expected here, the first five lines are
		// skipped and the rest read as listing rows; otherwise each line is read with its first
		// five characters removed.
		if(response.length>1 && response[1].startsWith(" Volumne Serial Number")){
			int iLoopLines = 1;
			boolean bLoop = true;
			for(int iLoop = 0; iLoop < response.length; iLoop++){
			String sLine = response[iLoop];
				if (iLoopLines > 5 && bLoop){
					// Each row is split with field widths 10, 10, 19 and 1000 and the fourth field
					// is taken as the entry name; the '.' and '..' entries are passed over.
					ArrayList alRecords = RecordParser.parseMessage(sLine,new int[]{10,10,19,1000});
					//received first nested ArrayList
					ArrayList alRecord = (ArrayList)alRecords.get(0);
					String sProperties = ((String) alRecord.get(0)).trim();
					String sGroup = ((String) alRecord.get(1)).trim();
					String sSize = ((String) alRecord.get(2)).trim();
					String sName = ((String) alRecord.get(3)).trim();
					if(sName.equals(".") || sName.equals("..")){
						iLoopLines++;
						continue;
					}
					if(sName.equals(sLocate)) return true;
				}
				iLoopLines++;
			}
		}else{
			for(int iLoop = 0; iLoop < response.length; iLoop++){
				String sLine = response[iLoop];
				// The name is whatever follows the first five characters, compared after the '.'
				// and '..' entries are skipped.
				String sName = sLine.substring(5);
				if(sName.equals(".") || sName.equals("..")) continue;
				if(sName.equals(sLocate)) return true;
			}
		}
		return false;
	}
	
}
