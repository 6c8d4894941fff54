/*
 * Represents one System i host for the policy engine. It opens an AS400 session and a JDBC
 * connection with the current user's credentials. It caches object trees that merge the roots of
 * an IFS manager and a QSYS manager with a user/group profile tree. Policy work goes first to each
 * sub system manager, then to the password enforcer, and enforcement runs statements as CL
 * commands through CommandCall. Remote work is staged by uploading jars and serialized objects to
 * REMOTEIFSDIR, starting a class with RUNJVA and reading back a result file.
 */
package com.ibm.spw.model.system;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400FTP;
import com.ibm.as400.access.AS400JDBCDataSource;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.as400.access.JobLog;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.QueuedMessage;
import com.ibm.as400.access.RequestNotSupportedException;
import com.ibm.as400.access.User;
import com.ibm.as400.access.UserGroup;
import com.ibm.as400.access.UserList;
import com.ibm.spw.SPWEnv;
import com.ibm.spw.communication.Status;
import com.ibm.spw.filters.SystemObjectFilter;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.AuthorizationListFullException;
import com.ibm.spw.model.DBStoredObjectManager;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.SOMCommon;
import com.ibm.spw.model.SecurityDomain;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.plugins.SystemILocalDBConnectionSource;
import com.ibm.spw.plugins.interfaces.DBInitStatements;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemObjectController;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.CapabilityProcessing;
import com.ibm.spw.utils.KeyTable;
import com.ibm.spw.utils.SystemObjectTreeNavigation;
import com.ibm.spw.webapp.AppState;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

public class SystemI extends SystemInterface {
	
	public static final String copyright = "Copyright IBM 2006";
	/**
	 * Fully qualified class that startRemoteCode asks RUNJVA to run on the host.
	 */
	protected static final String REMOTECLASS = "com.ibm.spw.communication.RemoteListener";
	/**
	 * IFS directory used for every upload and download here; it ends in a slash so file names are
	 * appended directly, e.g. gen.jar becomes /tmp/qpbs/gen.jar, and cleanUpConnection removes the
	 * whole subtree.
	 */
	public static final String REMOTEIFSDIR =  "/tmp/qpbs/";
	/**
	 * Host-side jar placed last on the RUNJVA classpath, after the uploaded jars.
	 */
	protected static final String AS400JARLOCATION = "/QIBM/ProdData/Java400/jt400ntv.jar";

	protected String sDNSName = null;
	/**
	 * Defaults to 1, the same value getStoredObjectManager matches against plugin platforms.
	 */
	protected int iPlatformType = 1;
	protected String sPlatformVersion = null;
	
	/**
	 * Built by initializeSubSystemManagers with the IFS manager at index 0 and the QSYS manager at
	 * index 1; getQSYSSystemObjects relies on that order.
	 */
	protected ArrayList alSubSystemManagers = null;
	/**
	 * Cached merged roots for resources, actions and profiles; each is built on first request and
	 * cleared by setUserCredentials.
	 */
	SystemObject soResources = null;
	SystemObject soActions = null;
	SystemObject soActors = null;
	
	protected LoggingInterface logger = null;
	protected UserCredentials ucCredentials = null;
	protected StoredObjectManager somManager = null;
	protected SecurityDomain domain = null;
	
	/**
	 * Session created lazily by ensureRealSystemExists and dropped by freeResources or
	 * setUserCredentials.
	 */
	protected AS400 asRealSystem = null;
	/**
	 * Single JDBC connection shared by the table setup and copy methods; opened by
	 * ensureConnectionExists and closed by cleanUpConnection.
	 */
	protected Connection asConnection = null;
	/**
	 * Kept across calls so getRootActorObject loads the host's user list only once per set of
	 * credentials.
	 */
	protected UserList ulUserList = null;
	/**
	 * Result of the last session attempt: 2 after a successful getModification, 0 after an
	 * IOException, 1 after any other exception; it is returned unchanged while asRealSystem stays
	 * set.
	 */
	protected int iStateFromSystemCreation = 0;
	/**
	 * Jar file names without their local directory, used to build the RUNJVA classpath; the
	 * generic one must be set before startRemoteCode runs.
	 */
	protected String genericJarShortName = null;
	protected String specificJarShortName = null;
	/**
	 * Passed as the PARM of the remote class; only setupGenericEnvir changes it, and only to true.
	 */
	protected boolean transferEnvironment = false;
	protected boolean bReadOnly;
	
	/**
	 * One SOMCommon per system name, shared by every SystemI built with that name and filled under
	 * a lock on the class.
	 */
	protected static Map mapSOMCommon = new HashMap();
	protected SOMCommon somcommon = null;
	/**
	 * Progress snapshot replaced on each step of the long loops and polled through getStatus; null
	 * when no loop is running.
	 */
	protected Status status = null;
	/**
	 * Authorization list names used by getUnusedAuthListName: the lists already on the host, the
	 * names handed out since, and the names queued for deletion after a compliance check.
	 */
	protected Vector vExistingAuthLists = null;
	protected Vector vListsToBeCreated = null;
	protected Vector vCheckComplianceAUTLs = null;
	/**
	 * Rebuilt on every checkSecurityCompliance call and handed out by getComplianceAccelerator.
	 */
	protected SystemIComplianceAccel sicaComplianceAccel = null;

	/**
	 * Stores the collaborators and joins the shared SOMCommon for strName; no host connection is
	 * made until a method needs one.
	 */
	public SystemI(String strName, 
			String strDescription, 
			SecurityDomain currentDomain, 
			LoggingInterface li, 
			StoredObjectManager som,
			boolean readOnly) {
		super(strName, strDescription, "Domain System");
		domain = currentDomain;
		logger = li;
		somManager = som;
		bReadOnly = readOnly;
		
		//
		// Obtain Shared SOM Info
		//
		synchronized (this.getClass()) {
			// Look-up and insert happen inside the lock, so two systems with the same name created
			// at the same moment still end up sharing one SOMCommon.
			somcommon = (SOMCommon) mapSOMCommon.get(strName);
			if (somcommon == null) {
				somcommon = new SOMCommon();
				mapSOMCommon.put(strName, somcommon);
			}
		}
	}

	/**
	 * Only the wildcard filter class is offered for this platform.
	 */
	public ArrayList getSystemObjectFilterClassNames() {
		ArrayList alClassNames = new ArrayList();
		
		alClassNames.add("com.ibm.spw.filters.WildcardSystemObjectFilter");

		return alClassNames;
	}
	/**
	 * Controller name given to every profile container built in getRootActorObject.
	 */
	public String getControllerName() {
		return "*SYSTEM";
	}
	 
	/**
	 * Connects once and then returns the stored state; while asRealSystem is set, later calls skip
	 * the attempt.
	 */
	protected int ensureRealSystemExists() {
		if (asRealSystem == null) {
			try {
				// A null ucCredentials makes this line throw a NullPointerException, which the
				// generic catch turns into state 1.
				asRealSystem = new AS400(sDNSName, ucCredentials.getUserName(), ucCredentials.getPassword());
				asRealSystem.setGuiAvailable(false);
				// getModification contacts the host, so an unreachable host or a rejected sign-on
				// is reported here; when it throws, asRealSystem is already assigned and keeps the
				// failed session.
				asRealSystem.getModification();
				// Sub system caches belong to the previous session, so they are cleared only after
				// the new one has answered.
				clearSubSystemObjectCaches();
				iStateFromSystemCreation = 2;
			} catch (java.io.IOException ioe) {
				// This System does not exist, or it's not accessible at all.
				iStateFromSystemCreation = 0;
			} catch (Exception e) {
				// Security exception
				iStateFromSystemCreation = 1;
			}

		}
		return iStateFromSystemCreation;
	}
	/**
	 * Only the IFS and QSYS manager types own object caches; other controllers in the list are
	 * left alone.
	 */
	protected void clearSubSystemObjectCaches() {
		if (alSubSystemManagers != null) {
			Iterator itSubSystems = alSubSystemManagers.iterator();
			while (itSubSystems.hasNext()) {
				SystemObjectController ssm = (SystemObjectController) itSubSystems.next();
				if (ssm instanceof SystemIIFSManager) {
					((SystemIIFSManager) ssm).clearObjectsCache();
				} else if (ssm instanceof SystemIQSYSManager) {
					((SystemIQSYSManager)ssm).clearObjectsCache();
				}
			}
		}
	}
	/**
	 * Returns false and leaves asConnection null when the driver or the connection fails; the
	 * callers here then leave out their database work.
	 */
	protected boolean ensureConnectionExists() {
		if (asConnection == null) {
			try {
				// Loading the driver class registers it with DriverManager; the connection is
				// opened once and then shared by every database method here until
				// cleanUpConnection closes it.
				Class.forName("com.ibm.as400.access.AS400JDBCDriver");
				asConnection = DriverManager.getConnection("jdbc:as400://" + sDNSName,
																					ucCredentials.getUserName(),
																					ucCredentials.getPassword());
				
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sets the inherited identifier directly, without marking the object dirty as the other
	 * setters do.
	 */
	public void setID(int newID) {
		this.iID = newID;
	}
	
	/**
	 * Builds on first use a root named / that merges the resource root of each sub system manager
	 * in list order; the managers must exist, which getRootSystemObject ensures before calling
	 * this.
	 */
	protected SystemObject getRootResourceObject() throws ResourceNotFoundException, ResourceAccessException {
		if (soResources == null) {
			soResources = new MergedSystemObject(this, "/", "/", "Sub System Object");
			//
			// Don't want to load and manip unless we need it.
			//
			Iterator itObjectControllers = alSubSystemManagers.iterator();

			// Each manager contributes its own top node; the merged node presents them as children
			// of one root.
			while (itObjectControllers.hasNext()) {
				SystemObjectController soc = (SystemObjectController) itObjectControllers.next();
				((MergedSystemObject)soResources).addMergedSystemObject(soc.getRootSystemObject("Sub System Object"));
			} 

		}
		return soResources;
	}
	/**
	 * Same pattern as getRootResourceObject for the System Action super type; the merged root
	 * stays cached until setUserCredentials.
	 */
	protected SystemObject getRootActionObject() 
		throws ResourceNotFoundException, ResourceAccessException {
		//
		// There is no top level root node of the system, so one is
		// created here that merges the roots of each sub system manager.
		// 
		if (soActions == null) {
			// Don't want to load and manip unless we need it.
			//

			soActions = new MergedSystemObject(this, "/", "/", "System Action");
			Iterator itObjectControllers = alSubSystemManagers.iterator();

			while (itObjectControllers.hasNext()) {
				SystemObjectController soc = (SystemObjectController) itObjectControllers.next();
				((MergedSystemObject)soActions).addMergedSystemObject(soc.getRootSystemObject("System Action"));
			} 
		}
		return soActions;
	}
	
	public SystemObject getRootSystemObject(String sSuperType) throws ResourceNotFoundException, ResourceAccessException {			

		// Called on every lookup; it only builds the managers when the list is null or empty.
		initializeSubSystemManagers(ucCredentials);

		if ("Sub System Object".equals(sSuperType)) {
			return getRootResourceObject();

		} else if ("System Profile".equals(sSuperType)) {
			return getRootActorObject();
		} else if ("System Action".equals(sSuperType)) {
			return getRootActionObject();
		}

		// Any other super type has no root, so getSystemObject then returns null as well.
		return null;
		
	}

	/**
	 * Resolves a path under the chosen root; for the three known super types a missing path yields
	 * a placeholder object instead of null.
	 */
	public SystemObject getSystemObject(String sSuperType, String sPath) 
		throws ResourceNotFoundException, ResourceAccessException {
		SystemObject soRoot = getRootSystemObject(sSuperType);
		if (soRoot == null) return null;
		
		Object objectForPath = SystemObjectTreeNavigation.getObjectForPath(soRoot, sPath);
		
		//
		// If this is a SystemProfile object, and it can't be found
		// simply as a user, look in /group.  We have a special case
		// for the Unknown groups placeholder.
		//
		if (objectForPath == null) {
			
			if (sSuperType.equals("System Profile") &&
				sPath.startsWith("/unknown")) {
				// Cuts the 8 characters of /unknown, so /unknown/ABC becomes /ABC and is tried as
				// /user/ABC, then as /group/ABC.
				String sPartPath = sPath.substring(8);
				// See if the object exists.  For each one, create a system object.
				SystemObject soFound = SystemObjectTreeNavigation.getObjectForPath(soRoot, "/user" + sPartPath);
				if (soFound != null) {
					return soFound;
				}
				soFound = SystemObjectTreeNavigation.getObjectForPath(soRoot, "/group" + sPartPath);
				if (soFound != null) {
					return soFound;
				}
				// Neither a user nor a group matched, so a missing user/group placeholder stands
				// for the path.
				MissingSystemUserGroup msug = new MissingSystemUserGroup(this, sPath);
				objectForPath = msug;
			} else {
				// Other misses get a generic missing object tagged with the requested super type.
				MissingSystemObject mso = new MissingSystemObject(this, sPath);
				mso.setSystemObjectSubType(sSuperType);
				objectForPath = mso;
			}
		}
		return (SystemObject) objectForPath;
	}
	
	/**
	 * Ensures the managers exist before handing out the live list, which callers iterate directly.
	 */
	public ArrayList getSystemObjectControllers() throws ResourceNotFoundException{		
		initializeSubSystemManagers(ucCredentials);
		return alSubSystemManagers;
	}
	public String getDNSName() {
		return sDNSName;
	}
	public SecurityDomain getSecurityDomain() {
		return domain;
	}
	public int getPlatformType() {
		return iPlatformType;
	}
	public String getPlatformVersion() {
		return sPlatformVersion;
	}
	/**
	 * Each setter marks the object dirty so the new value is saved; the open session and
	 * connection are not reset.
	 */
	public void setDNSName(String sNewDNSName) {
		bDirty = true;
		sDNSName = sNewDNSName;
	}
	public void setPlatformType(int iNewPlatformType) {
		bDirty = true;
		iPlatformType = iNewPlatformType;
	}
	public void setPlatformVersion(String sNewPlatformVersion) {
		bDirty = true;
		sPlatformVersion = sNewPlatformVersion;
	}
	/**
	 * Builds the profile tree once: a / root holding user and group containers, filled from the
	 * host's user list when a session exists. With no session both containers stay empty and that
	 * empty tree is still cached.
	 */
	public SystemObject getRootActorObject() throws ResourceAccessException, ResourceNotFoundException {
		//
		// Make sure that we've a connection or have tried and failed.
		//
		ensureRealSystemExists();
		// Maps profile name to the wrapper built for it, so each name yields one object even if
		// the enumeration repeats it.
		Map mapUsers = new HashMap();
		
		if (soActors == null) {
			//
			// This SOC does not maintain any children.
			// AS400 API Requires that we do all users and
			// groups.  We cant go down the tree any deeper.
			//
			soActors = new SystemObjectContainer("/", "/", getControllerName(), "System Profile");
			
			SystemObjectContainer soUser = new SystemObjectContainer("user", "user", getControllerName(), "System Profile");
			((SystemObjectContainer)soActors).addChild(soUser);
						
			SystemObjectContainer soGroup = new SystemObjectContainer("group", "group", getControllerName(), "System Profile");
			((SystemObjectContainer)soActors).addChild(soGroup);
	
			// asRealSystem is null here only when no AS400 object could be constructed.
			if (asRealSystem != null) {
			
				// Load failures are only printed; the list object is kept either way and not
				// loaded again until setUserCredentials clears it.
				if (ulUserList == null) {
					// retrieve user profiles from real system
					ulUserList = new UserList(asRealSystem);
					try {
						ulUserList.load();
					} catch (AS400SecurityException e) { e.printStackTrace(); 
					} catch (IOException e) { e.printStackTrace(); 
					} catch (ErrorCompletingRequestException e) { e.printStackTrace(); 
					} catch (ObjectDoesNotExistException e) { e.printStackTrace(); 
					} catch (InterruptedException e) { e.printStackTrace(); 
					}
				}
				
				try {
					status = new Status("System i", 0, 1);
					status.setMessage("Fetched 0 user profiles.");
					
					int iNumberUsers = ulUserList.getLength();
					Enumeration enumUsers = ulUserList.getUsers();
					
					int iLoop = 0;
					while (enumUsers.hasMoreElements()) {
						iLoop++;
						User user = (User) enumUsers.nextElement();
						// The percentage is computed in float before the cast, e.g. the 50th of
						// 200 profiles reports 25.
						status = new Status("System i", (int) (((float)iLoop)/iNumberUsers * 100), 1);
						status.setMessage("Fetched " + iLoop + " user profiles.");
						user.getGroupID();
						if (user.getGroupID() == 0) {
							// User is *NONE; check for existing in mapUsers
							// if ! mapUsers.containsKey
							//    create new user, add to mapUsers
							// else
							//    user = mapUsers.get
							// get attributes from user above, add all to our new user
							SystemIUser siuUser;
							if (!mapUsers.containsKey(user.getName())){
								siuUser = new SystemIUser(user.getName(), user.getName());
								siuUser.setUserNumber((int)user.getUserID());
								mapUsers.put(siuUser.getName(), siuUser);
							} else {
								siuUser = (SystemIUser)mapUsers.get((String)user.getName());
							}
							
							// Special authorities such as *ALLOBJ are appended to the profile
							// attributes, where getUnconstrainableObjects looks for them.
							String[] sAuthorities = user.getSpecialAuthority();
							if (sAuthorities != null) {
								Vector vAuthorities = siuUser.getAttributes();
								for (int iAuthorities=0; iAuthorities < sAuthorities.length; iAuthorities++) {
									vAuthorities.add(sAuthorities[iAuthorities]);
								}
							}
						} else {
							// Profile has a group ID; treat it as a group
							SystemIUser sigGroup;
							if (!mapUsers.containsKey(user.getName())) {
								sigGroup = new SystemIGroup(user.getName(), user.getName());
								sigGroup.setUserNumber((int)user.getUserID());
								mapUsers.put(sigGroup.getName(), sigGroup);
							} else {
								sigGroup = (SystemIUser)mapUsers.get((String)user.getName());
							}
							
							String[] sAuthorities = user.getSpecialAuthority();
							if (sAuthorities != null) {
								Vector vAuthorities = sigGroup.getAttributes();
								for (int iAuthorities=0; iAuthorities < sAuthorities.length; iAuthorities++) {
									vAuthorities.add(sAuthorities[iAuthorities]);
								}
							}
						}
					}
					// Loop through all users, if its  group,
					// fetch the children
					Iterator itProfiles = mapUsers.values().iterator();
					// Second pass links members to groups both ways; it runs after every profile
					// is mapped, so a member listed before or after its group is found alike, and
					// members missing from the map are skipped.
					while(itProfiles.hasNext()) {
						SystemProfile profile = (SystemProfile) itProfiles.next();
						if (profile instanceof SystemIGroup) {
							SystemIGroup sig = (SystemIGroup) profile;
							// One member lookup per group profile, so this step grows with the
							// number of groups on the host.
							UserGroup ug = new UserGroup(asRealSystem, sig.getName());
							Enumeration enumGroupUsers = ug.getMembers();
							while (enumGroupUsers.hasMoreElements()) {
								User user = (User) enumGroupUsers.nextElement();
								SystemProfile spUser = (SystemProfile) mapUsers.get(user.getName());
								if ( spUser != null ) {
									sig.addUser(spUser);
									((SystemIUser)spUser).addGroup(sig);
								}
							}
						}
					}
					// Populate currentUsers tree with users
					itProfiles = mapUsers.values().iterator();
					// Groups go under /group and everything else under /user, matching the paths
					// that getSystemObject and getUnconstrainableObjects use.
					while(itProfiles.hasNext()) {
						SystemProfile profile = (SystemProfile) itProfiles.next();
						if (profile instanceof SystemIGroup) {
							soGroup.addChild(profile);
						} else {
							soUser.addChild(profile);
						}
					}
					
				} catch (AS400SecurityException e) { e.printStackTrace(); 
				} catch (IOException e) { e.printStackTrace(); 
				} catch (ErrorCompletingRequestException e) { e.printStackTrace(); 
				} catch (ObjectDoesNotExistException e) { e.printStackTrace(); 
				} catch (InterruptedException e) { e.printStackTrace(); 
				} catch (RequestNotSupportedException e) { e.printStackTrace(); }
			}
		}
		// Cleared so getStatus reports no running load once the tree is returned; the exceptions
		// above are printed and can leave a partly filled tree.
		status = null;
		return soActors; // return root node of current users tree
	}
	/**
	 * Always null; groups are reached through the /group branch of the profile tree.
	 */
	public Vector getGroups() 
			throws ResourceAccessException {
		//System Actors Controller does not provide any groups objects.
		return null;
	}
	
	/**
	 * Closes every host service and forgets the session, so the next call that needs it
	 * reconnects.
	 */
	public void freeResources() {
		if (asRealSystem != null) {
			asRealSystem.disconnectAllServices();
			asRealSystem = null;
		}
	}
	public void setUserCredentials(UserCredentials uc) {
		// The old session is dropped without disconnecting, and every cached tree and the user
		// list are cleared so the next lookups are built under the new user.
		asRealSystem = null;
		// We need to clear the cache here since the
		// user may have just completely changed.
		clearSubSystemObjectCaches();
		soActions = null;
		soActors = null;
		soResources = null;
		ulUserList = null;
		ucCredentials = uc;
	}
	/**
	 * Returns 1 with no credentials or when the session check throws anything but IOException, 0
	 * when no session exists or the host cannot be reached, 3 when the user lacks *ALLOBJ or
	 * *SECADM, and 2 otherwise.
	 */
	public int getConnectionState() {
		//
		// First check user credentials, then try to connect to system
		//
		if (ucCredentials == null) {
			return 1;
		}
		//
		// If we haven't tried, then try it and ask the same thing
		//
		if (asRealSystem == null) {
			ensureRealSystemExists();
		} 
		//
		// The user has not been validated yet.
		//
		if (asRealSystem == null) {
			return 0;
		}
		
		//
		// We should only get here if we have a locked credentials.. So, try to see if we can access it.
		//
		try {
			// Checks again even a session that already exists, since ensureRealSystemExists does
			// not retry once asRealSystem is set.
			asRealSystem.getModification();
		} catch (java.io.IOException ioe) {
			// This System does not exist, or it's not accessible at all.
			return 0;
		} catch (Exception e) {
			// Security exception
			return 1;
		}

		//
		// Make sure that this user has *ALLOBJ and *SECADM.
		//
		try {
			// Reads the signed-on user's own profile; both special authorities must be present,
			// e.g. a profile with only *ALLOBJ gives 3.
			User user = new User(asRealSystem, ucCredentials.getUserName());
			String[] sAuths = user.getSpecialAuthority();
			boolean bAllObj = false;
			boolean bSecAdm = false;
			if (sAuths != null) {
				for (int iLoop = 0; iLoop < sAuths.length; iLoop++) {
					if (sAuths[iLoop].equalsIgnoreCase("*ALLOBJ")) { 	bAllObj = true; }
					if (sAuths[iLoop].equalsIgnoreCase("*SECADM")) { 	bSecAdm = true; }
				}
			}
			if ((! bAllObj) || (! bSecAdm) )  {
				// SystemAccess
				return 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A failure while reading the profile is printed and still ends here with 2.
		return 2;
	}
	
	/**
	 * Builds the IFS and QSYS managers only while the list is null or empty; with null credentials
	 * the list stays empty, so a later call with credentials fills it.
	 */
	protected void initializeSubSystemManagers(UserCredentials ucCredentials) throws ResourceNotFoundException{
		if ((alSubSystemManagers == null) || (alSubSystemManagers.size() == 0)) {
			alSubSystemManagers = new ArrayList();
			if (ucCredentials!= null) {
				// Order matters: IFS goes to index 0 and QSYS to index 1.
				SystemIIFSManager siim = new SystemIIFSManager(this, somManager, logger);
				alSubSystemManagers.add(siim);
				SystemIQSYSManager siqsm = new SystemIQSYSManager(this, somManager, logger);
				alSubSystemManagers.add(siqsm);
			}
		}
	}
	
	/**
	 * Tries to connect first, but can still return null when the AS400 object could not be
	 * constructed.
	 */
	public AS400 getRealSystem() {
		ensureRealSystemExists();
		return asRealSystem;
	}

	/**
	 * Adds nothing for this platform.
	 */
	protected void addAuditingStatements(PolicyApplicationObject policyApplicationObject) throws ResourceAccessException, ResourceNotFoundException {
	}
	
	/**
	 * Builds the user/object capability matrix only when none is passed in, lets each sub system
	 * manager add its checks with that same matrix, then adds the password checks.
	 */
	public void addCheckStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) throws ResourceNotFoundException, ResourceAccessException {
		MappingsModel mappings = policyApplicationObject.getMappings();
		//
		// Only do this once for the top level policy call.
		//
		if (cmUserObject == null) {
			cmUserObject = CapabilityProcessing.buildUserObjectMatrix(policyApplicationObject.getPolicy(), "Resource Access", mappings.getDomainDictionary(), mappings);
		}

		// getSystemObjectControllers builds the managers if needed, so this works before any tree
		// has been requested.
		Iterator itSubSystems = getSystemObjectControllers().iterator();
		while (itSubSystems.hasNext()) {
			SystemObjectController ssm = (SystemObjectController) itSubSystems.next();

			ssm.addCheckStatements(policyApplicationObject, cmUserObject);
		}

		//
		// Process the password policy portion.
		//
		Iterator itStructured = policyApplicationObject.getPolicy().getStructuredPolicyPortions().iterator();
		while (itStructured.hasNext()) {
			StructuredPolicyPortionInterface sppi = (StructuredPolicyPortionInterface) itStructured.next();
			// Each portion named Password Policy gets its own enforcer; other structured portions
			// are ignored here.
			if (sppi.getPortionName().equals("Password Policy")) {
				PasswordPortionEnforcementForSystemI ppefsiEnforcer = new PasswordPortionEnforcementForSystemI(this);
				ppefsiEnforcer.addCheckStatements(policyApplicationObject, sppi);
			}
		}
	}
	/**
	 * Uses the task default, which includes password enforcement and the scheduling of old list
	 * deletion.
	 */
	public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) throws ResourceNotFoundException, ResourceAccessException {
		this.addEnforcementStatements(policyApplicationObject, cmUserObject, "default");
	}
	
	/**
	 * Runs the sub system managers, then password enforcement for the default task, then the
	 * authorization list bookkeeping chosen by sTask, and always ends with resetSystemI.
	 */
	public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject, String sTask) throws ResourceNotFoundException, ResourceAccessException {
		MappingsModel mappings = policyApplicationObject.getMappings();
		//
		// Only do this once for the top level policy call.
		//
		if (cmUserObject == null) {
			cmUserObject = CapabilityProcessing.buildUserObjectMatrix(policyApplicationObject.getPolicy(), "Resource Access", mappings.getDomainDictionary(), mappings);
		}

		Iterator itSubSystems = getSystemObjectControllers().iterator();
		while (itSubSystems.hasNext()) {
			SystemObjectController ssm = (SystemObjectController) itSubSystems.next();

			ssm.addEnforcementStatements(policyApplicationObject, cmUserObject);
		}

		//if the purpose of this call is to 
		//check and populate compliance matrix, then do NOT enforce password
		//only process the password portion for a default enforcement
		if ("default".equals(sTask)) {
			//
			// Process the password policy portion.
			//
			Iterator itStructured = policyApplicationObject.getPolicy().getStructuredPolicyPortions().iterator();
			while (itStructured.hasNext()) {
				StructuredPolicyPortionInterface sppi = (StructuredPolicyPortionInterface) itStructured.next();
				if (sppi.getPortionName().equals("Password Policy")) {
					PasswordPortionEnforcementForSystemI ppefsiEnforcer = new PasswordPortionEnforcementForSystemI(this);
					ppefsiEnforcer.addEnforcementStatements(policyApplicationObject, sppi);
				}
			}
		}
		// A compliance check queues the names handed out by getUnusedAuthListName for
		// cleanupFromCheckCompliance; any other task schedules deletion of the lists already on
		// the host. Unlike the check above, this equals call throws on a null task.
		if (sTask.equals("CheckCompliance")) {
			if (vListsToBeCreated != null) {
				addCleanupCheckComplianceAUTLs(vListsToBeCreated);
			}
		} else {
			clearOldAuthLists(policyApplicationObject);
		}

		// Drops the cached host list and the names handed out, so the next policy run reads the
		// host again and numbers new lists from scratch.
		resetSystemI();
	}
	
	public void checkSecurityCompliance(PolicyApplicationObject policyApplicationObject) throws ResourceAccessException, ResourceNotFoundException {
		// Replaced before the managers run so they can fetch it through getComplianceAccelerator;
		// it takes the current asRealSystem, which is null if no session was opened.
		sicaComplianceAccel = new SystemIComplianceAccel(asRealSystem, this);
		
		Iterator itSubSystems = getSystemObjectControllers().iterator();
		while (itSubSystems.hasNext()) {
			SystemObjectController ssm = (SystemObjectController) itSubSystems.next();
			ssm.checkSecurityCompliance(policyApplicationObject);
		}

		Iterator itStructured = policyApplicationObject.getPolicy().getStructuredPolicyPortions().iterator();
		while (itStructured.hasNext()) {
			StructuredPolicyPortionInterface sppi = (StructuredPolicyPortionInterface) itStructured.next();
			if (sppi.getPortionName().equals("Password Policy")) {
				PasswordPortionEnforcementForSystemI ppefsiEnforcer = new PasswordPortionEnforcementForSystemI(this);
				ppefsiEnforcer.checkCompliance(policyApplicationObject);
			}
		}
	}

	/**
	 * Deletes every authorization list queued by CheckCompliance runs; failures and exceptions are
	 * logged per list without stopping the rest, and the queue is emptied afterwards either way.
	 */
	public void cleanupFromCheckCompliance() {
		if (vCheckComplianceAUTLs != null) {
			Vector DLTAUTLStatemetns = new Vector();
			
			//create strings to remove temporary authls used to check compliance
			Iterator itCheckAUTLs = vCheckComplianceAUTLs.iterator();
			while (itCheckAUTLs.hasNext()) {
				// e.g. QSY1000004 becomes DLTAUTL AUTL(QSY1000004).
				DLTAUTLStatemetns.add(new StringBuffer("DLTAUTL AUTL(").append(itCheckAUTLs.next()).append(")").toString());
			}

			CommandCall cc = new CommandCall(asRealSystem);
			Iterator itRemoveAUTLs = DLTAUTLStatemetns.iterator();
			while (itRemoveAUTLs.hasNext()) {
				String sCommand = (String)itRemoveAUTLs.next();
				try {
					boolean bResult = cc.run(sCommand);
					if (!bResult) {
						logger.log(this, "cleanUpFromCheckCompliance", 0, 1, "Error returned from  DLTAUTL command: " + sCommand);
					}
				} catch (Exception e) {
					logger.log(this, "cleanUpFromCheckCompliance", 0, 1, "Exception from  DLTAUTL command: " + sCommand);
					logger.log(this, "cleanUpFromCheckCompliance", 0, 1, e);
				}
			}
			vCheckComplianceAUTLs.clear();
		}
	}

	/**
	 * Runs each do statement as a CL command, recording state 1 on the success paths and 2 on
	 * failure, and the host messages as the statement's response; statements from other components
	 * are left untouched.
	 */
	public void enforcePolicy(PolicyApplicationObject policyApplicationObject) throws ResourceAccessException {
		status = new Status("System i", 0, 1);
		status.setMessage("Applying policy.");
		// One CommandCall is reused, so getMessageList after each run returns only that command's
		// messages.
		CommandCall cc = new CommandCall(asRealSystem);
		
		Vector vStatements = policyApplicationObject.getDoStatements();
 		
		int iNumberStatements = vStatements.size();
		int iCurrentStatement = 0;

		Iterator itStatements = vStatements.iterator();
		while (itStatements.hasNext()) {
			iCurrentStatement++;
			// e.g. statement 3 of 4 reports 75 percent.
			status = new Status("System i", (int)(((float)iCurrentStatement/iNumberStatements) * 100), 1);
			status.setMessage("Processing statement " + iCurrentStatement + ".");
			SystemStatement ssStatement = (SystemStatement) itStatements.next();
			// Resource access and cleanup statements are judged by the run result and, on failure,
			// by the job log.
			if ((ssStatement.getOriginatingComponent().startsWith("Resource Access")) ||
				(ssStatement.getOriginatingComponent().startsWith("Cleanup"))) {
				//
				// Don't write out success if there is a response.
				// Also don't write it out if it fails.
				//
				StringBuffer sb = new StringBuffer();
 				boolean bAutlFull = false;
				try {
					boolean bResult = cc.run(ssStatement.getStatement());
					if (!bResult) {
						ssStatement.setStatementState(2);
						
						//retrieve the job log messages to find out why the command failed,
						//in particular whether the authorization list is full
						JobLog jl = cc.getServerJob().getJobLog();
		            	//read at most the last 10 messages
		            	QueuedMessage[] qms;
		            	// Only the newest messages are read: with 25 entries the read starts at
		            	// offset 15 for 10 messages, while a log of 10 or fewer is read with -1,
		            	// -1.
		            	if (jl.getLength() > 10)  {
		            		qms = jl.getMessages((jl.getLength() - 10), 10);
		            	} else {
		            		qms = jl.getMessages(-1, -1);
		            	}
		            		        		
		            	for (int iLoop=0; iLoop<qms.length; iLoop++) {
		            		QueuedMessage qm = qms[iLoop];
		            		String msgid = qm.getID();
		            		// MCH2804 ends the scan and is taken to mean the list is full; a
		            		// CPFA0AD met before that turns the failure back into state 1.
		            		if (msgid.equals("MCH2804")) {
		            			bAutlFull = true;
		            			break;
		            		} else if (msgid.equals("CPFA0AD")) {
		            			ssStatement.setStatementState(1);
								// Treat as success since CPFA0AD is just a warning.
		            		}
		            	}
					} else {
						ssStatement.setStatementState(1);
					}
				} catch (Exception e) {
					ssStatement.setStatementState(2);
					logger.log(this, "enforcePolicy", 0, 1, e);
				}
				
				// Messages are gathered on failure too, so the response explains what went wrong.
				AS400Message[] msgs = cc.getMessageList();
				for (int iLoop=0; iLoop < msgs.length; iLoop++) {
					sb.append(msgs[iLoop].getText() + "\n");
				}
				ssStatement.setSystemResponse(sb.toString());				
				
				if (bAutlFull) {
					// Extract autl name and obj name for the message
					
					String sStatement = ssStatement.getStatement();
					
					// Pulls the names out of the command text, e.g. OBJ('/a/b') ...
					// AUTL(QSY1000003) gives list QSY1000003 and object /a/b; the statement must
					// contain both markers.
					int iListOffset = sStatement.indexOf("AUTL(") + "AUTL(".length();
					String sAutList = sStatement.substring(iListOffset);
					sAutList = sAutList.substring(0, sAutList.indexOf(')'));
					
					int iObjStart = sStatement.indexOf("OBJ('") + "OBJ('".length();
					int iObjEnd = sStatement.indexOf("'", iObjStart);
					String sObjectName = sStatement.substring(iObjStart, iObjEnd);

					String sMsg = SPWEnv.getMessagesResourceBundle().getString("AutlFull", sAutList, sObjectName);
					// Throwing stops the loop, so later statements are not run and status keeps
					// its last step.
					throw new AuthorizationListFullException(sMsg);
				}		
			} else if (ssStatement.getOriginatingComponent().startsWith("Password Policy")) {
				//
				// Don't write out success if there is a response.
				// Really do fail if the command fails.
				//
				StringBuffer sb = new StringBuffer();
				
				// Only statements of run type command are run; state 1 is set whenever run returns
				// without an exception, even when it returns false.
				if (ssStatement.getStatementRunType().equals("command")) {
					try {
						cc.run(ssStatement.getStatement());
						ssStatement.setStatementState(1);
					} catch (Exception e) {
						logger.log(this, "enforcePolicy", 0, 1, e);
						ssStatement.setStatementState(2);
					}
					
					AS400Message[] msgs = cc.getMessageList();
					for (int iLoop=0; iLoop < msgs.length; iLoop++) {
						sb.append(msgs[iLoop].getText() + "\n");
					}
					ssStatement.setSystemResponse(sb.toString());
					// See if there was a response.
					if (sb.length() > 0) {
						// Any host message at all turns the statement into a failure.
						ssStatement.setStatementState(2);
					}
				}
			} else if (ssStatement.getOriginatingComponent().startsWith("*NONE")) {
				// Statements with component *NONE run the same way, but messages alone do not mark
				// them failed.
				StringBuffer sb = new StringBuffer();
				
				if (ssStatement.getStatementRunType().equals("command")) {
					try {
						cc.run(ssStatement.getStatement());
						ssStatement.setStatementState(1);
					} catch (Exception e) {
						logger.log(this, "enforcePolicy", 0, 1, e);
						ssStatement.setStatementState(2);
					}
					
					AS400Message[] msgs = cc.getMessageList();
					for (int iLoop=0; iLoop < msgs.length; iLoop++) {
						sb.append(msgs[iLoop].getText() + "\n");
					}
					ssStatement.setSystemResponse(sb.toString());
				}
				
			}
		}
		status = null;
	}
	
	/**
	 * Records whether the remote side should rebuild its environment, creates REMOTEIFSDIR and
	 * uploads the generic jar there. The short name follows the last backslash, e.g.
	 * C:\lib\gen.jar gives gen.jar; a path without a backslash is used whole. Errors are only
	 * printed.
	 */
	public void setupGenericEnvir(boolean recreateEnvironment, String jarPath, Connection con, AppState state) throws AbstractSPWException {
		//
		//takes the local location of the generic jar,
		//which is transferred to the i
		//
		if (recreateEnvironment) {
			transferEnvironment = true;
		}
		int fileNameIndex = jarPath.lastIndexOf('\\');
		genericJarShortName = jarPath.substring(fileNameIndex + 1);
		try {
			//make dir on i for this jar
			CommandCall cc = new CommandCall(asRealSystem);
			// The CRTDIR result is not checked, so an existing directory does not stop the upload.
			cc.run("CRTDIR DIR('" + REMOTEIFSDIR + "')");
			
			//copy the jar onto iSeries
			sendFile(jarPath);
			
		} catch (AS400SecurityException e) {
			e.printStackTrace();
		} catch (ErrorCompletingRequestException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies each controlling-database table into this system's database, one try block per table,
	 * so a failing table is printed and the rest still copy; returns at once when this system's
	 * connection cannot be opened.
	 */
	protected void transferEnvironmentData(Connection connToControlling) {
		if (!this.ensureConnectionExists()) {
			return;
		}
		ResourceBundle rbStatements = SPWEnv.getStatementsResourceBundle();
		ResourceBundle rbEnvData =	SPWEnv.getEnvironmentDataResourceBundle();
		
		String select = null;
		String insert = null;
		PreparedStatement psSelect = null;
		PreparedStatement psInsert = null;
		ResultSet result = null;
		
		try {
			// The schema is set on the controlling connection only; the inserts run on
			// asConnection under that connection's own default.
			select = rbStatements.getString("SetSchema");
			psSelect = connToControlling.prepareStatement(select);
			String schemaName = rbEnvData.getString("SchemaName");
			psSelect.setString(1, schemaName);
			psSelect.execute();
		} catch (SQLException e2) {
			e2.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectDomains");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertDomains");
			// Statement texts come from the statements bundle by key; the column positions bound
			// below must match the parameter order of each insert text.
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setString(2, result.getString("NAME"));
				psInsert.setString(3, result.getString("DESCRIPTION"));
				psInsert.execute();
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectDomainDicts");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertDomainDicts");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setString(2, result.getString("NAME"));
				psInsert.setString(3, result.getString("DESCRIPTION"));
				psInsert.setInt(4, result.getInt("DOMAINID"));
				psInsert.execute();
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectTerms");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertDictionaryTerm");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setInt(2, result.getInt("DICTIONARY"));
				psInsert.setString(3, result.getString("NAME"));
				psInsert.setString(4, result.getString("DESCRIPTION"));
				psInsert.setInt(5, result.getInt("POLICYPART"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectAllSynonyms");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertSynonym");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("TERMID"));
				psInsert.setString(2, result.getString("VALUE"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectSystems");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertSystemInterface");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setInt(2, result.getInt("DOMAINID"));
				psInsert.setString(3, result.getString("NAME"));
				psInsert.setString(4, result.getString("DNSNAME"));
				psInsert.setInt(5, result.getInt("PLATFORM"));
				psInsert.setString(6, result.getString("VERSION"));
				psInsert.setString(7, result.getString("DESCRIPTION"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectPolicies");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertPolicy");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setInt(2, result.getInt("DOMAINID"));
				psInsert.setString(3, result.getString("NAME"));
				psInsert.setString(4, result.getString("DESCRIPTION"));
				psInsert.setClob(5, result.getClob("ORIGINAL"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectPolicyRules");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertPolicyRule");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setInt(2, result.getInt("POLICYID"));
				psInsert.setString(3, result.getString("RULETEXT"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectPolicyTerms");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertRuleTerm");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("POLICYID"));
				psInsert.setInt(2, result.getInt("RULEID"));
				psInsert.setString(3, result.getString("TERM"));
				psInsert.setInt(4, result.getInt("TERMTYPE"));
				psInsert.setInt(5, result.getInt("DICTTERM"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectStrPolPor");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertStructuredPolicyPortionAnswers");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("POLICYID"));
				psInsert.setString(2, result.getString("PORTION"));
				psInsert.setInt(3, result.getInt("QUESTION"));
				psInsert.setClob(4, result.getClob("ANSWER"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectSubSysObjs");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertSubSystemObject");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setInt(2, result.getInt("SYSTEM"));
				psInsert.setString(3, result.getString("SUBSYSNAME"));
				psInsert.setString(4, result.getString("SHORTNAME"));
				psInsert.setString(5, result.getString("PATH"));
				psInsert.setString(6, result.getString("DESCRIPTION"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectSysUsers");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertSysUserRecord");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setInt(2, result.getInt("SYSTEM"));
				psInsert.setString(3, result.getString("USERNAME"));
				psInsert.setInt(4, result.getInt("USERNUMBER"));
				psInsert.setInt(5, result.getInt("TYPE"));
				psInsert.setString(6, result.getString("DESCRIPTION"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectSysActions");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertSystemActions");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setInt(2, result.getInt("SYSTEM"));
				psInsert.setString(3, result.getString("ACTION"));
				psInsert.setString(4, result.getString("DESCRIPTION"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectMappingsSets");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertMappingsModel");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setString(2, result.getString("NAME"));
				psInsert.setInt(3, result.getInt("SYSTEM"));
				psInsert.setString(4, result.getString("DESCRIPTION"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectUserMappings");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertUserMappings");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setInt(2, result.getInt("MAPPINGSSET"));
				psInsert.setInt(3, result.getInt("DICTTERMID"));
				psInsert.setInt(4, result.getInt("SYSUSERID"));
				psInsert.setString(5, result.getString("NAME"));
				psInsert.setString(6, result.getString("DESCRIPTION"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectSubSysMappings");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertSubSysMappings");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setInt(2, result.getInt("MAPPINGSSET"));
				psInsert.setInt(3, result.getInt("DICTTERMID"));
				psInsert.setInt(4, result.getInt("SUBSYSTEMOBJID"));
				psInsert.setString(5, result.getString("NAME"));
				psInsert.setString(6, result.getString("DESCRIPTION"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectActionMappings");
			psSelect = connToControlling.prepareStatement(select);

			// Action mappings reuse the InsertSubSysMappings text, with ACTIONID bound where
			// SUBSYSTEMOBJID goes in the block above.
			insert = rbStatements.getString("InsertSubSysMappings");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setInt(2, result.getInt("MAPPINGSSET"));
				psInsert.setInt(3, result.getInt("DICTTERMID"));
				psInsert.setInt(4, result.getInt("ACTIONID"));
				psInsert.setString(5, result.getString("NAME"));
				psInsert.setString(6, result.getString("DESCRIPTION"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectUsers");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertAdminUser");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setString(2, result.getString("NAME"));
				psInsert.setInt(3, result.getInt("USERCLASS"));
				psInsert.setString(4, result.getString("DESCRIPTION"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectMasterIDs");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertMasterID");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			select = rbStatements.getString("SelectMonitoringInfo");
			psSelect = connToControlling.prepareStatement(select);

			insert = rbStatements.getString("InsertMonitoringInfo");
			psInsert = asConnection.prepareStatement(insert);
	
			result = psSelect.executeQuery();
	
			while (result.next()) {
				psInsert.setInt(1, result.getInt("ID"));
				psInsert.setString(2, result.getString("SYSNAME"));
				psInsert.setString(3, result.getString("RESOURCE"));
				psInsert.setString(4, result.getString("OBJNAME"));
				psInsert.setString(5, result.getString("PATH"));
				psInsert.setString(6, result.getString("ISDIR"));
				psInsert.setString(7, result.getString("ISCHILD"));
				psInsert.setString(8, result.getString("OLDAUDVAL"));
				psInsert.setString(9, result.getString("CURRENTAUDVAL"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			// Only the statements prepared in the last block are still referenced here to close.
			psSelect.close();
			psInsert.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}

	
	}
	
	/**
	 * Creates the status table in this system's database from the CreateStatus text; nothing
	 * happens when the connection cannot be opened.
	 */
	protected void createStatusTable() {
		ResourceBundle rbStatements = SPWEnv.getStatementsResourceBundle();				
		String sStatement;
		sStatement = rbStatements.getString("CreateStatus");
		if (!this.ensureConnectionExists()) {
			return;
		}
		try {
			PreparedStatement stmt = asConnection.prepareStatement(sStatement);
			stmt.execute();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Creates the command and command status tables and fills the status table, in that order;
	 * they share one try, so a failing statement stops the ones after it.
	 */
	protected void createCommandTable(){
		ResourceBundle rbStatements = SPWEnv.getStatementsResourceBundle();		
		PreparedStatement stmtCreateComm = null;
		PreparedStatement stmtCreateCommStat = null;
		PreparedStatement stmtPopulateCommStat = null;
		
		if (!this.ensureConnectionExists()) {
			return;
		}
		try {
			String strCreateComm = rbStatements.getString("CreateCommands");
			String strCreateCommStat = rbStatements.getString("CreateCommandStatus");
			String strPopulateCommStat = rbStatements.getString("PopulateCommandStatus");
			
			stmtCreateComm = asConnection.prepareStatement(strCreateComm);
			stmtCreateCommStat  = asConnection.prepareStatement(strCreateCommStat);
			stmtPopulateCommStat = asConnection.prepareStatement(strPopulateCommStat);
			stmtCreateComm.execute();
			stmtCreateCommStat.execute();
			stmtPopulateCommStat.execute();

			stmtCreateComm.close();
			stmtCreateCommStat.close();
			stmtPopulateCommStat.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads a local file by FTP into REMOTEIFSDIR under its name after the last backslash, e.g.
	 * C:\lib\spec.jar goes to /tmp/qpbs/spec.jar; IOExceptions are printed.
	 */
	protected void sendFile(String localPath) {
		this.ensureRealSystemExists();
		
		int fileNameIndex = localPath.lastIndexOf('\\');
		String remotePath = REMOTEIFSDIR + localPath.substring(fileNameIndex + 1);
		
		AS400FTP ftp = new AS400FTP(asRealSystem);
		try {
			ftp.put(localPath, remotePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads the specific jar when a path is given, then writes spec2 and spec3 as the serialized
	 * files className and dataObject in REMOTEIFSDIR.
	 */
	public void setupSpecificEnvir(String genericJarPath, String spec2, Object spec3) {
		if (genericJarPath != null) {
			int fileNameIndex = genericJarPath.lastIndexOf('\\');
			specificJarShortName = genericJarPath.substring(fileNameIndex + 1);
			sendFile(genericJarPath);
		}
		transferObject("className", spec2);
		transferObject("dataObject", spec3);
	}
	
	/**
	 * Writes one object with Java serialization to REMOTEIFSDIR plus fileName on the host; an
	 * object that is not Serializable ends in a printed IOException.
	 */
	protected void transferObject(String fileName, Object object) {
		this.ensureRealSystemExists();
		try {
			IFSFileOutputStream oStream = new IFSFileOutputStream(asRealSystem, (REMOTEIFSDIR  + fileName));
			ObjectOutputStream oos = new ObjectOutputStream(oStream);
			oos.writeObject(object);
			oos.flush();
			oStream.flush();
			// Close the streams
			oos.close();
			oStream.close();
		} catch (AS400SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds and runs, e.g., RUNJVA CLASS('com.ibm.spw.communication.RemoteListener') PARM(true)
	 * CLASSPATH('/tmp/qpbs/gen.jar:/tmp/qpbs/spec.jar:/QIBM/ProdData/Java400/jt400ntv.jar'); the
	 * specific jar appears only after one was uploaded, and setupGenericEnvir must run first to
	 * set the generic jar name.
	 */
	public void startRemoteCode() {
		StringBuffer sbCommand = new StringBuffer();
		sbCommand.append("RUNJVA CLASS('" + REMOTECLASS + "')");
		sbCommand.append(" PARM(" + transferEnvironment + ") ");
		sbCommand.append(" CLASSPATH('" + REMOTEIFSDIR + genericJarShortName);
		if (specificJarShortName != null) {
			sbCommand.append(":" + REMOTEIFSDIR + specificJarShortName);
		}
		sbCommand.append(":" + AS400JARLOCATION + "')");

		CommandCall call = new CommandCall(asRealSystem, sbCommand.toString());
		try {
			// run blocks until the command ends; its boolean result is not consulted.
			call.run();
		} catch (AS400SecurityException e) {
			e.printStackTrace();
		} catch (ErrorCompletingRequestException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deserializes the object in the finalObject file of REMOTEIFSDIR; returns null when the file
	 * cannot be read or its class is not on this side's classpath.
	 */
	public Object getFinalObject() {
		Object finalObject = null;
		try {
			IFSFileInputStream iStream = new IFSFileInputStream(asRealSystem, (REMOTEIFSDIR + "finalObject"));
			ObjectInputStream ois = new ObjectInputStream(iStream);
			finalObject = ois.readObject();
		} catch (AS400SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return finalObject;
	}
	
	/**
	 * Copies the prediction tables in the opposite direction, from this system to the controlling
	 * database. Every access row is stamped with problemPredictionEventDetailID. Returns false
	 * when this system's database cannot be reached, else true; failures are only printed.
	 */
	public boolean retrievePredictionResults(Connection connToControlling, int problemPredictionEventDetailID) {
		if (!this.ensureConnectionExists()) {
			return false;
		}
		ResourceBundle rbStatements = SPWEnv.getStatementsResourceBundle();
		ResourceBundle rbEnvData =	SPWEnv.getEnvironmentDataResourceBundle();
		
		String strSelect = "";
		String strInsert = "";
		PreparedStatement psSelect = null;
		PreparedStatement psInsert = null;
		ResultSet result = null;
		
		// Unlike transferEnvironmentData, the schema is set on both connections here.
		try {
			String schemaName = rbEnvData.getString("SchemaName");
			psSelect = asConnection.prepareStatement(rbStatements.getString("SetSchema"));
			psSelect.setString(1, schemaName);
			psSelect.execute();
			
			psInsert = connToControlling.prepareStatement(rbStatements.getString("SetSchema"));
			psInsert.setString(1, schemaName);
			psInsert.execute();
		} catch (SQLException e2) {
			e2.printStackTrace();
		}

		try {
			strSelect = rbStatements.getString("GetSysRsc");
			psSelect = asConnection.prepareStatement(strSelect);
			
			strInsert = rbStatements.getString("InsertPPRsc");
			psInsert = connToControlling.prepareStatement(strInsert);
	
			result = psSelect.executeQuery();
			
			while (result.next()) {
				psInsert.setInt(1, result.getInt("GENRSCID"));
				psInsert.setString(2, result.getString("RSCNAME"));
				psInsert.toString();
				psInsert.execute();
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			strSelect = rbStatements.getString("GetSysRscset");
			psSelect = asConnection.prepareStatement(strSelect);

			strInsert = rbStatements.getString("InsertPPRscset");
			psInsert = connToControlling.prepareStatement(strInsert);
	
			result = psSelect.executeQuery();
			
			while (result.next()){
				psInsert.setInt(1, result.getInt("GENRSCSETID"));
				psInsert.setInt(2, result.getInt("GENRSCID"));
				psInsert.execute();
			}
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			strSelect = rbStatements.getString("GetSysObject");
			psSelect = asConnection.prepareStatement(strSelect);

			strInsert = rbStatements.getString("InsertPPObject");
			psInsert = connToControlling.prepareStatement(strInsert);
	
			result = psSelect.executeQuery();
			
			while (result.next()){
				psInsert.setInt(1, result.getInt("GENOBJID"));
				psInsert.setString(2, result.getString("OBJNAME"));
				psInsert.setString(3, result.getString("OBJLIB"));
				psInsert.setString(4, result.getString("OBJTYPE"));
				psInsert.setString(5, result.getString("ASPNAME"));
				psInsert.setString(6, result.getString("IFSNAME"));
				psInsert.setInt(7, result.getInt("SYSID"));
				psInsert.setInt(8, result.getInt("GENRSCSETID"));
				psInsert.execute();
			}	
			result.close();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			strSelect = rbStatements.getString("GetSysAccess");
			psSelect = asConnection.prepareStatement(strSelect);
			
			strInsert = rbStatements.getString("InsertPPAccess");
			psInsert = connToControlling.prepareStatement(strInsert);
			
			result = psSelect.executeQuery();
			while (result.next()) {
				// The caller's event detail ID goes into the first column of every access row.
				psInsert.setInt(1, problemPredictionEventDetailID);
				psInsert.setInt(2, result.getInt("GENACCID"));
				psInsert.setInt(3, result.getInt("GENSETID"));
				psInsert.setInt(4, result.getInt("GENOBJID"));
				psInsert.execute();
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			strSelect = rbStatements.getString("GetSysAction");
			psSelect = asConnection.prepareStatement(strSelect);

			strInsert = rbStatements.getString("InsertPPAction");
			psInsert = connToControlling.prepareStatement(strInsert);
	
			result = psSelect.executeQuery();
			
			while (result.next()) {
				psInsert.setInt(1, result.getInt("GENACCID"));
				psInsert.setTimestamp(2, result.getTimestamp("FIRSTACC"));
				psInsert.setTimestamp(3, result.getTimestamp("LASTACC"));						    				
				psInsert.setInt(4, result.getInt("ACTTYP"));
				psInsert.setInt(5, result.getInt("ACTCNT"));
				psInsert.setInt(6, result.getInt("SIMRSLT"));
				psInsert.execute();
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			strSelect = rbStatements.getString("GetSysUser");
			psSelect = asConnection.prepareStatement(strSelect);

			strInsert = rbStatements.getString("InsertPPUser");
			psInsert = connToControlling.prepareStatement(strInsert);

			result = psSelect.executeQuery();
			while (result.next()){
				psInsert.setInt(1, result.getInt("GENPRFID"));
				psInsert.setString(2, result.getString("USRPRF"));
				psInsert.execute();
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			strSelect = rbStatements.getString("GetSysUsrset");
			psSelect = asConnection.prepareStatement(strSelect);

			strInsert = rbStatements.getString("InsertPPUsrset");
			psInsert = connToControlling.prepareStatement(strInsert);

			result = psSelect.executeQuery();

			while (result.next()){
				psInsert.setInt(1, result.getInt("GENSETID"));
				psInsert.setInt(2, result.getInt("GENPRFID"));
				psInsert.execute();
			}
			result.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		try {
			psSelect.close();
			psInsert.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		
		return true;
	}

	/**
	 * Returns the latest progress snapshot, or null between long operations.
	 */
	public Status getStatus() {
		return status;
	}
	
	/**
	 * Always null on this platform.
	 */
	public HashMap retrieveObjectFrom(String filePath) {
		return null;
	}
	
	/**
	 * Removes REMOTEIFSDIR with everything uploaded or written there, then closes and forgets the
	 * JDBC connection so ensureConnectionExists opens a new one next time.
	 */
	public void cleanUpConnection() {
		
		try {
			CommandCall cc = new CommandCall(asRealSystem);
			cc.run("RMDIR DIR('" + REMOTEIFSDIR + "') SUBTREE(*ALL)");
		} catch (AS400SecurityException e1) {
			e1.printStackTrace();
		} catch (ErrorCompletingRequestException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (PropertyVetoException e1) {
			e1.printStackTrace();
		}
		
		try {
			asConnection.close();
			asConnection = null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean isReadOnly() {
		return bReadOnly;
	}

	/**
	 * Builds a stored object manager over a fresh connection from the local connection source,
	 * sharing this system's SOMCommon and using the _400 statement bundle.
	 */
	public StoredObjectManager getStoredObjectManager(AppState state, UserCredentials uc) throws AbstractSPWException {
		SystemILocalDBConnectionSource source = new SystemILocalDBConnectionSource();
		
		Connection con = source.getConnection(uc, this.sDNSName);

		DBStoredObjectManager manager = DBStoredObjectManager.getObjectManager(state, 
																				con, 
																				somcommon,
																				ResourceBundle.getBundle("com.ibm.spw.model.SQLStatements_400"));
		
		//
		// Init with the i specific strings.
		//
		Iterator itStatements = SPWEnv.getPluginManager().getPlugins("com.ibm.spw.plugins.interfaces.DBInitStatements").iterator();

		// Picks the first init statement plugin whose platform is 1; if none matches, the manager
		// keeps its own statements.
		while (itStatements.hasNext()) {
			DBInitStatements stmts = (DBInitStatements) itStatements.next();
			if (stmts.getPlatform() == 1 ){
				manager.setInitStatements(stmts);
				break;
			}
		}
		
		return manager;
	}
	/**
	 * Lists QSYS authorization lists whose names start with QSY1 by writing DSPOBJD output to the
	 * outfile QUSRSYS/QSY1LIST and reading its ODOBNM column; returns an empty vector when the
	 * command fails or throws.
	 */
	protected Vector getAuthorizationLists() {
		Vector vAuthLists = new Vector();

		CommandCall cc = new CommandCall(asRealSystem);
		
		String name = "";
		
		SystemStatement getListCmd = new SystemStatement();
	    getListCmd.setStatement("DSPOBJD OBJ(QSYS/QSY1*) OBJTYPE(*AUTL) OUTPUT(*OUTFILE) OUTFILE(QUSRSYS/QSY1LIST)");
 			
		StringBuffer sb = new StringBuffer();
		
		try {
			boolean runResult = cc.run(getListCmd.getStatement());
			if (runResult) {
				getListCmd.setStatementState(1);
   				// The outfile is read over a separate JDBC connection from a data source on the
   				// same session, closed here, not over asConnection.
   				AS400JDBCDataSource ds = new AS400JDBCDataSource(asRealSystem);
   				Connection con = ds.getConnection();
   				Statement stmt = con.createStatement();
   				stmt.execute("SELECT * from QUSRSYS.QSY1LIST");
   				ResultSet rs = stmt.getResultSet();
   				while (rs.next()) {
   					vAuthLists.add(rs.getString("ODOBNM"));
   				}
   				rs.close();
   				stmt.close();
   				con.close();
			} else {
				getListCmd.setStatementState(2);
			}
			
			AS400Message[] msgs = cc.getMessageList();
			for (int loop=0; loop < msgs.length; loop++) {
				sb.append(msgs[loop].getText() + "\n");
			}
				    			
			getListCmd.setSystemResponse(sb.toString());
		} catch (Exception ex) {
			getListCmd.setStatementState(2);
			logger.log(this, "getAuthorizationLists", 0, 1, ex);
			
		}
		return vAuthLists;
	}
	/**
	 * Returns the lowest free name of the form QSY1 plus six digits, counting both the lists on
	 * the host and the names handed out since the last resetSystemI, and records the new name as
	 * handed out.
	 */
	public String getUnusedAuthListName(){
		String sAuthListName = "QSY1";
		int iListDistinguisher = 0;
		//retrieve list of existing
		//need to dynamically create list name and check
		//if already exists, otherwise create
		//consider all 6 digits, since things can be created midway
		//we want to not only avoid conflict with pre-existing lists, we want to keep with natural order
		//confirm it's not taken, go to next
		
		if (vExistingAuthLists == null) {  
			// The host is read only once per policy run; names handed out later are tracked in
			// vListsToBeCreated.
			vExistingAuthLists = getAuthorizationLists(); //populate vector of existing auth list names in 6 digit format
			vListsToBeCreated = new Vector(); //create vector holding every new auth list name
		}
		
		int iExistListSize = vExistingAuthLists.size();		//grab size of existing auth lists
		int iWaitListSize = vListsToBeCreated.size();		//grab the size of our waiting list (because we could be halfway through creating new lists)
		int[] iListNumsTaken = new int[iExistListSize+iWaitListSize];	//create array of proprly size
		
		for (int iLoop=0; iLoop < iExistListSize; iLoop++) {	//go through entire list, grabbing the last number only adds to end of array
			String sCurrentlist = (String)vExistingAuthLists.get(iLoop);
			// Each name must carry only digits after the four-character QSY1 prefix, or
			// Integer.valueOf throws.
			sCurrentlist = sCurrentlist.substring(4);
			iListNumsTaken[iLoop] = Integer.valueOf(sCurrentlist);
		}
		for (int iLoop=iExistListSize; iLoop < iExistListSize+iWaitListSize; iLoop++) {
			String sCurrentlist = (String)vListsToBeCreated.get(iLoop - iExistListSize);
			sCurrentlist = sCurrentlist.substring(4);
			iListNumsTaken[iLoop] = Integer.valueOf(sCurrentlist);
		}
		int iListSize = iListNumsTaken.length;
		boolean isNumberTaken;
		// Each pass bumps the candidate only while it is taken, so after one pass per taken number
		// it holds the lowest free value; e.g. taken 0, 1 and 5 give 0, then 1, then 2, which
		// stays.
		for (int iNum=0; iNum < iListSize; iNum++) {	//given the new 6 digit number, go through every number to see if it is being used
			isNumberTaken = false;
			for (int iLoop = 0; iLoop < iListSize; iLoop++) {	//look though entire array
				if (iListNumsTaken[iLoop] == iListDistinguisher) {	//if nuber is found taken, breaks to increase the number
					isNumberTaken = true;
					break;
				}
			}
			if (isNumberTaken) {
				iListDistinguisher++; 	//increases 6 digit number, which is checked on the next pass
			}
		}

		//ensure there is 6 digits for each list name, pad with 0's as neccesary
		String sNumber = Integer.toString(iListDistinguisher);
		// Pads to six digits, e.g. 2 gives QSY1000002.
		for (int iLoop=0; iLoop < 6-sNumber.length(); iLoop++) {
			sAuthListName += "0";
		}
		
		sAuthListName += sNumber;
		// Recorded at once so the next call in the same run skips this name.
		vListsToBeCreated.add(sAuthListName);
		
		return sAuthListName;
	}
	/**
	 * Schedules deletion of every QSY1 list now on the host as a do set, and builds a matching
	 * undo set that recreates each list with *EXCLUDE and removes the signed-on user from it.
	 */
	protected void clearOldAuthLists(PolicyApplicationObject pao){
		//retrieve list of old lists
		//create statement to clear each auth list
		//add these statements to other do list
		Vector oldAuthLists = getAuthorizationLists();
		Iterator itOldLists = oldAuthLists.iterator();
		SystemStatementSet ssSetDo = new SystemStatementSet("DoDltAutl", "DEL_AUTL");
		SystemStatementSet ssSetUndo = new SystemStatementSet("UndoDltAutl", "DEL_AUTL");
		SystemStatement clrautl;
		
		while (itOldLists.hasNext()) {
			String listname = (String)itOldLists.next();
 			
			clrautl = new SystemStatement();
 			clrautl.setStatement("DLTAUTL AUTL(" + listname + ")");
    		clrautl.addAssociatedPolicyArtifact(pao.getPolicy()); 
     		clrautl.setOriginatingComponent("Cleanup");
     		ssSetDo.addDoStatement(clrautl);
     		
     		clrautl = new SystemStatement();
     		clrautl.setStatement("CRTAUTL AUTL(" + listname + ") AUT(*EXCLUDE)");
     		clrautl.addAssociatedPolicyArtifact(pao.getPolicy());
     		clrautl.setOriginatingComponent("Cleanup");
     		ssSetUndo.addUndoStatement(clrautl);
 
    		// Add statement to remove the owner from this authorization list.
    		String ownerName = ucCredentials.getUserName();
			if (ownerName != null) {
    			SystemStatement ssRmvAutlStatement = new SystemStatement();
    			String fixUp = "RMVAUTLE AUTL(" + listname + ") USER(" + ownerName + ")";
				ssRmvAutlStatement.setOriginatingComponent("Cleanup");
				ssRmvAutlStatement.addAssociatedPolicyArtifact(pao.getPolicy());
				ssRmvAutlStatement.setStatement(fixUp);
				
				ssSetUndo.addUndoStatement(ssRmvAutlStatement);
    		}
		}

		
		pao.addSystemStatementSet(ssSetDo);
		// The undo set is inserted at index 0 of the policy's statement sets, while the do set is
		// appended at the end.
		pao.getSystemStatementSets().add(0, ssSetUndo);
	}

	/**
	 * Called at the end of every enforcement pass so the next pass reads the host lists again.
	 */
	protected void resetSystemI() {
		vExistingAuthLists = null;
		if (vListsToBeCreated != null) {
			vListsToBeCreated.clear();
		}
	}
	/**
	 * Names accumulate across runs until cleanupFromCheckCompliance empties the vector; addAll
	 * copies them, so resetSystemI clearing the source does not affect them.
	 */
	private void addCleanupCheckComplianceAUTLs(Vector vAUTLsToBeAdded){
		if (vCheckComplianceAUTLs == null) {
			vCheckComplianceAUTLs = new Vector();
		}
		vCheckComplianceAUTLs.addAll(vAUTLsToBeAdded);
	}
	/**
	 * For Resource Access and term type 1, returns every user and group profile whose attributes
	 * include *ALLOBJ; anything else gives an empty vector, and access errors are printed and
	 * return what was gathered so far.
	 */
	public Vector getUnconstrainableObjects(String policyType, int iDictionaryTermType) throws ResourceNotFoundException{
		Vector vTargetObjects = new Vector();
		
		try {
		if (policyType.equals("Resource Access") && 
				iDictionaryTermType == 1) {
			
			SystemObject soUser = getSystemObject("System Profile", "/user");
			Iterator itProfiles = soUser.getChildren().iterator();
			
			SystemProfile spCurrent;
			while (itProfiles.hasNext()) {
				spCurrent = (SystemProfile) itProfiles.next();
				if (spCurrent.getAttributes().contains("*ALLOBJ")) {
					vTargetObjects.add(spCurrent);
				}
			}
				
			SystemObject soGroup = getSystemObject("System Profile", "/group");
			itProfiles = soGroup.getChildren().iterator();
			while (itProfiles.hasNext()) {
				spCurrent = (SystemProfile) itProfiles.next();
				if (spCurrent.getAttributes().contains("*ALLOBJ")) {
					vTargetObjects.add(spCurrent);
				}
			}
		}
		} catch (ResourceAccessException rae) {
			rae.printStackTrace();
		}
		
		return vTargetObjects;		
	}

	public SystemIComplianceAccel getComplianceAccelerator() {
		return sicaComplianceAccel;
	}
	
	public SystemInterface getSystemInterface(){
		return this;
	}
	/**
	 * Adds one filtering wrapper per filter configured for this object's path; a path with no
	 * configuration adds nothing, and null entries are skipped.
	 */
	public void addSystemObjectFilters(SystemObject so, Collection children) {
		//filter out only the outward facing objects (so we can get an accurate object count)
		ArrayList alFilters = (ArrayList) this.getSystemObjectFilterConfigurationsMap().get(so.getPath());
		
		if (alFilters == null) {
			alFilters = new ArrayList();
		}
		
		new KeyTable();
		
		Iterator itFilters = alFilters.iterator();
		while (itFilters.hasNext()) {
			SystemObjectFilter sof = (SystemObjectFilter) itFilters.next();
			if (sof != null) {
				FilteringSystemObject fso = new FilteringSystemObject(so, sof);
				children.add(fso);
			}
		}
	}

	/**
	 * Lists objects of one type in a library by writing DSPOBJD output to QUSRSYS/QSY1_LISTF and
	 * reading the ODOBNM names back over asConnection; each name becomes a file object under the
	 * QSYS manager at index 1, so the managers must already exist.
	 */
	public Vector getQSYSSystemObjects(String sLibrary, String sObjectType) {
		String sFieldName = "ODOBNM";
		String sOutfileName = "QUSRSYS/QSY1_LISTF";
		String sDBOutfileName = "QUSRSYS.QSY1_LISTF";
		Vector aReturnObjects = new Vector();

		ensureRealSystemExists();
 		CommandCall cc = new CommandCall(this.asRealSystem);
		// A failed DSPOBJD, e.g. because another process holds the outfile, prints the host
		// messages and returns an empty vector.
		try {
			//display objects to outfile
			if (cc.run("DSPOBJD OBJ(" + sLibrary + "/*ALL) OBJTYPE(" + sObjectType + ") OUTPUT(*OUTFILE) OUTFILE(" + sOutfileName + ")") == false) {
				System.out.print("Failed to display system objects to outfile.  Another process could have the outfile locked.");
				AS400Message[] messagelist = cc.getMessageList();    
				for (int i = 0; i < messagelist.length; ++i){
					System.out.println(messagelist[i].getText());
				}
			}
			else if (ensureConnectionExists()) {
					
				//read that outfile and construct objects into a collection
				Statement stmt = asConnection.createStatement();
				ResultSet rs = stmt.executeQuery("select " + sFieldName + " from " + sDBOutfileName);					
				while (rs.next()) {
					String sCommandName = rs.getString(sFieldName);

					if (sCommandName != null) {
						// Names come back padded, hence the trim; path and name always get the
						// .CMD suffix whatever sObjectType was, e.g. library QGPL and object ABC
						// give /QGPL.LIB/ABC.CMD.
						IFSJavaFile ifsjfFile = new IFSJavaFile(asRealSystem, "/" + sLibrary + ".LIB/" + sCommandName.trim() + ".CMD");
						
						FileSubSystemObject wfsso = new FileSubSystemObject((SystemObjectController) alSubSystemManagers.get(1), sCommandName.trim() + ".CMD", ifsjfFile);
						wfsso.setName(ifsjfFile.getName()); //appended .CMD extenstion
						aReturnObjects.add(wfsso);
					}
				}
				stmt.close();
			}
		} catch (AS400SecurityException e) {
			e.printStackTrace();
		} catch (ErrorCompletingRequestException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return aReturnObjects;
	}
}
