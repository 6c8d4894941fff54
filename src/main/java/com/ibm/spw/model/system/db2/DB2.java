/*
 * Connects to a DB2 database over JDBC with stored credentials and presents its contents as three
 * lazily built, cached trees. The resource and action trees merge the roots of seven sub-system
 * controllers. The profile tree holds users and groups read from a catalog query. Most entry
 * points call ensureConnectionExists first, which records the outcome in iStateFromCreation.
 * Policy checks and enforcement-statement generation are passed to every controller in turn, while
 * enforcePolicy runs the collected do-statements itself and then reloads each profile's authority
 * attributes. New credentials drop the connection and every cached tree, including each
 * controller's own cache; all SQL text comes from the shared statements resource bundle by key.
 */
package com.ibm.spw.model.system.db2;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.communication.Status;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.SOMCommon;
import com.ibm.spw.model.SecurityDomain;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.model.system.MergedSystemObject;
import com.ibm.spw.model.system.MissingSystemObject;
import com.ibm.spw.model.system.MissingSystemUserGroup;
import com.ibm.spw.model.system.SystemObjectContainer;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemGroup;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemObjectController;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.plugins.interfaces.SystemUser;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.CapabilityProcessing;
import com.ibm.spw.utils.SystemObjectTreeNavigation;
import com.ibm.spw.webapp.AppState;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * System interface for a DB2 database.
 */

public class DB2 extends SystemInterface {

	public static final String copyright = "Copyright IBM 2006";

	protected static final String DB_OBJECT_PATH = "/database";

	protected SecurityDomain domain = null;

	protected LoggingInterface logger = null;

	protected StoredObjectManager som = null;

	protected boolean bReadOnly;

	protected String sDNSname = null;

	protected int iPlatformType = 6;

	protected String sPlatformVersion = null;

	protected UserCredentials uc = null;

	/**
	 * Null until initializeSubSysControllers fills it with the seven DB2 controllers; their order
	 * fixes the order in which root objects are merged and policy calls are dispatched.
	 */
	protected ArrayList alSubSysControllers = null;

	/**
	 * Static, so every DB2 instance shares it; keyed by system name, so instances created with the
	 * same name share one SOMCommon.
	 */
	protected static Map mapSOMCommon = new HashMap();

	protected SOMCommon somcommon = null;

	// 0 = Failed during construction, can't load driver
	// 1 = Credentials required.
	// 2 = Success

	protected int iStateFromCreation = 0;

	/**
	 * Cached tree roots; null means not built yet, and clearObjectCache resets all three to null.
	 */
	protected SystemObject soResourcesRoot = null;

	protected SystemObject soActionsRoot = null;

	protected SystemObjectContainer soActorsRoot = null;

	/**
	 * Opened lazily by ensureConnectionExists and set back to null by freeResources,
	 * cleanUpConnection and clearObjectCache, so the next access reconnects.
	 */
	protected Connection connection = null;

	/**
	 * Supplies the SQL text for keys such as SelectDB2DistinctProfiles and SelectDB2AdminUsers.
	 */
	protected ResourceBundle rbStatements = null;
	
	/**
	 * Progress reported through getStatus; replaced while profiles load and while policy
	 * statements run.
	 */
	private Status status = null;



	/**
	 * Only stores collaborators and finds the shared SOMCommon; no connection is opened here,
	 * because the DNS name and credentials are set later.
	 */
	public DB2(String name, String description, SecurityDomain domain, LoggingInterface logger, StoredObjectManager manager, boolean bReadOnly) {
		super(name, description, "Domain System");
		this.domain = domain;
		this.logger = logger;
		this.som = manager;
		this.bReadOnly = bReadOnly;
		this.rbStatements = SPWEnv.getStatementsResourceBundle();

		// The lookup and the put must happen as one step under the class lock, or two instances
		// created at once with the same name could each store their own SOMCommon.
		synchronized (this.getClass()) {
			somcommon = (SOMCommon) mapSOMCommon.get(name);
			if (somcommon == null) {
				somcommon = new SOMCommon();
				mapSOMCommon.put(name, somcommon);
			}
		}
	}

	public String getControllerName() {
		return "*SYSTEM";
	}

	/**
	 * Returns the state code described above (0, 1 or 2). It only does work when there is no open
	 * connection; otherwise it returns the last recorded state unchanged.
	 */
	protected int ensureConnectionExists() {
		try {
			// If the connection hasn't been created yet, create it
			if (connection == null || connection.isClosed()) {
				if (uc == null) {
					iStateFromCreation = 1;
				}

				// Make sure the JDBC driver exists
				boolean bDriverLoaded = false;
				// Both driver class names are tried and either one is enough, so a single logged
				// load failure is expected when the other driver is present.
				try {
					Class.forName("com.ibm.db2.jcc.DB2Driver");
					bDriverLoaded = true;
				} catch (Exception exe) {
					if (logger != null) {
						logger.log(this, "ensureConnectionExists", 0, 1, exe);
					}
				}
				try {
					Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
					bDriverLoaded = true;
				} catch (Exception ex) {
					if (logger != null) {
						logger.log(this, "ensureConnectionExists", 0, 1, ex);
					}
				}
				// A driver failure sets 0, but the credentials branch right after overwrites the
				// state in both cases.
				if (!bDriverLoaded) {
					iStateFromCreation = 0;
				}
				if (uc == null) {
					iStateFromCreation = 1;
				} else {
					// The DNS name field is used directly as the JDBC URL.
					connection = DriverManager.getConnection(sDNSname, uc.getUserName(), uc.getPassword());
					iStateFromCreation = 2;
				}

			}
		} catch (SQLException e) {
			// The failure is classified by its message text: "Invalid password" becomes "INVALID
			// PASSWORD", which contains PASSWORD, so the state is 1 (credentials needed); any
			// other message gives 0.
			String exceptionCause = e.getMessage().toUpperCase();
			if (exceptionCause.indexOf("PASSWORD") == -1 && exceptionCause.indexOf("USERNAME") == -1) {
				iStateFromCreation = 0;
			} else {
				iStateFromCreation = 1;
			}
			if (logger != null) {
				logger.log(this, "ensureConnectionExists", 0, 1, e);
			} else {
				e.printStackTrace();
			}
		}
		return iStateFromCreation;
	}

	public void setID(int id) {
		iID = id;
	}

	// ********************************************************
	// Methods involved in object creation
	// ********************************************************

	protected SystemObject getRootResourceObject() throws ResourceNotFoundException, ResourceAccessException {
		// Built once: a merged "/" root to which each controller's "Sub System Object" root is
		// added in controller order. It stays cached until clearObjectCache.
		if (soResourcesRoot == null) {
			soResourcesRoot = new MergedSystemObject(this, "/", "/", "Sub System Object");

			// Ask each of the sub system loaders for their root object
			Iterator itObjectControllers = getSystemObjectControllers().iterator();
			while (itObjectControllers.hasNext()) {
				SystemObjectController soc = (SystemObjectController) itObjectControllers.next();
				((MergedSystemObject) soResourcesRoot).addMergedSystemObject(soc.getRootSystemObject("Sub System Object"));
			}
		}
		return soResourcesRoot;
	}

	/**
	 * Same pattern as the resource root, but merges each controller's "System Action" root.
	 */
	protected SystemObject getRootActionObject() throws ResourceNotFoundException, ResourceAccessException {
		if (soActionsRoot == null) {
			soActionsRoot = new MergedSystemObject(this, "/", "/", "System Action");

			// Ask each of the sub system loaders for their root object
			Iterator itObjectControllers = getSystemObjectControllers().iterator();
			while (itObjectControllers.hasNext()) {
				SystemObjectController soc = (SystemObjectController) itObjectControllers.next();
				((MergedSystemObject) soActionsRoot).addMergedSystemObject(soc.getRootSystemObject("System Action"));
			}
		}
		return soActionsRoot;
	}

	/**
	 * Makes sure the connection and controllers exist before choosing a tree by type string; an
	 * unrecognised type returns null.
	 */
	public SystemObject getRootSystemObject(String type) throws ResourceNotFoundException, ResourceAccessException {
		ensureConnectionExists();
		initializeSubSysControllers();
		if ("Sub System Object".equals(type)) {
			return getRootResourceObject();
		} else if ("System Profile".equals(type)) {
			return getRootActorObject();
		} else if ("System Action".equals(type)) {
			return getRootActionObject();
		}
		return null;
	}

	/**
	 * Never returns null. When the path is not found, or the type has no tree, it returns a
	 * placeholder: a MissingSystemUserGroup for profiles, or otherwise a MissingSystemObject
	 * tagged with the requested type.
	 */
	public SystemObject getSystemObject(String type, String path) throws ResourceNotFoundException, ResourceAccessException {
		ensureConnectionExists();
		SystemObject soRoot = getRootSystemObject(type);
		Object o = null;
		if (soRoot != null) {
			o = SystemObjectTreeNavigation.getObjectForPath(soRoot, path);
		}
		if (o == null) {
			if (type.equals("System Profile")) {
				MissingSystemUserGroup msug = new MissingSystemUserGroup(this, path);
				o = msug;
			} else {
				MissingSystemObject mso = new MissingSystemObject(this, path);
				mso.setSystemObjectSubType(type);
				o = mso;
			}

		}
		return (SystemObject) o;
	}

	/**
	 * Returns the field itself rather than a copy, so changes made by a caller affect this
	 * instance's controller list.
	 */
	public ArrayList getSystemObjectControllers() throws ResourceNotFoundException {
		initializeSubSysControllers();
		return alSubSysControllers;
	}

	public String getDNSName() {
		return sDNSname;
	}

	public SecurityDomain getSecurityDomain() {
		return this.domain;
	}

	public int getPlatformType() {
		return iPlatformType;
	}

	public String getPlatformVersion() {
		return sPlatformVersion;
	}

	/**
	 * Each setter also sets the inherited bDirty flag before storing the value.
	 */
	public void setDNSName(String dnsName) {
		bDirty = true;
		sDNSname = dnsName;
	}

	public void setPlatformType(int type) {
		bDirty = true;
		iPlatformType = type;
	}

	public void setPlatformVersion(String version) {
		bDirty = true;
		sPlatformVersion = version;
	}

	/**
	 * Always builds the root with "user" and "group" containers, but fills them only when
	 * getConnectionState returns 2. Any other state, including 3 (not an administrator), caches a
	 * tree whose two containers are empty.
	 */
	public SystemObject getRootActorObject() throws ResourceAccessException, ResourceNotFoundException {
		ensureConnectionExists();
		if (soActorsRoot == null) {
			SystemObjectContainer soUsers = null;
			SystemObjectContainer soGroups = null;

			soActorsRoot = new SystemObjectContainer("/", "root", getControllerName(), "System Profile");

			soUsers = new SystemObjectContainer("user", "user", getControllerName(), "System Profile");
			soActorsRoot.addChild(soUsers);
			soUsers.setDisplayName("USERS");

			soGroups = new SystemObjectContainer("group", "group", getControllerName(), "System Profile");
			soActorsRoot.addChild(soGroups);
			soGroups.setDisplayName("GROUPS");

			// Get the "users" and groups from the connection
			if (this.getConnectionState() == 2) {
				DB2SystemGroup pubGroup = null;
				try {
					// Progress starts at 0; the message at each row shows the count before it is
					// incremented, so the first row reports "Fetched 0".
					status = new Status("DB2", 0, 1);
					
					PreparedStatement stmt = connection.prepareStatement(this.rbStatements.getString("SelectDB2DistinctProfiles"));
					ResultSet rs = stmt.executeQuery();
					int numFetched = 0;
					while (rs.next()) {
						status.setMessage("Fetched "+numFetched+" user profiles.");
						// Each row gives a grantee name and type. U adds a user and G adds a
						// group; a group named PUBLIC, matched case-insensitively, is remembered
						// for the membership step below.
						String profileName = rs.getString("GRANTEE").trim();
						String profileType = rs.getString("GRANTEETYPE").trim().toUpperCase();
						Object profile = null;

						if (profileType.equals("U")) {
							profile = new DB2SystemUser(profileName, profileName);
							soUsers.addChild((SystemObject) profile);
						} else if (profileType.equals("G")) {
							profile = new DB2SystemGroup(profileName, profileName);
							soGroups.addChild((SystemObject) profile);
							if (profileName.equalsIgnoreCase("PUBLIC")) {
								pubGroup = (DB2SystemGroup) profile;
							}
						}
						// Get profile attributes
						List attributes = ((DB2SystemUser) profile).getAttributes();
						// The list is cleared and refilled in place, so the profile keeps its own
						// list object while its contents are replaced.
						attributes.clear();
						attributes.addAll(this.getProfileAttributes(profileName, profileType));
						numFetched++;
					}
					rs.close();
					stmt.close();
					status = null;
				} catch (SQLException e) {
					// The root is reset to null before rethrowing, so the next call retries the
					// load instead of returning a half-filled tree.
					ResourceAccessException rae = new ResourceAccessException();
					rae.setInteralException(e);
					logger.log(this, "getRootActorObject", 0, 1, rae);
					soActorsRoot = null;
					throw rae;
				}
				// Every user is a member of the PUBLIC group
				Iterator itUsers = soUsers.getChildren().iterator();
				// Links each user and the PUBLIC group in both directions; if no PUBLIC row was
				// returned, the loop does not run.
				while (pubGroup != null && itUsers.hasNext()) {
					DB2SystemUser currUser = (DB2SystemUser) itUsers.next();
					currUser.addGroup(pubGroup);
					pubGroup.addUser(currUser);
				}
			}
		}
		return soActorsRoot;
	}

	public Vector getGroups() throws ResourceAccessException {
		return null;
	}

	/**
	 * A failed close is only logged, and the field is still cleared so the next access reconnects;
	 * cached trees are kept.
	 */
	public void freeResources() {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				if (logger != null) {
					logger.log(this, "freeResources", 0, 2, e);
				}
			}
			connection = null;
		}
	}

	/**
	 * The cache is cleared first, so the connection and trees built for the old user are discarded
	 * before the new credentials are stored.
	 */
	public void setUserCredentials(UserCredentials uc) {
		clearObjectCache();
		this.uc = uc;
	}

	/**
	 * Keeps the controller list itself but clears each controller's cache; each entry is cast to
	 * DB2SubSystemManager.
	 */
	protected void clearObjectCache() {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				if (logger != null) {
					logger.log(this, "setUserCredentials", 0, 2, e);
				}
			}
			connection = null;
		}
		soActionsRoot = null;
		soResourcesRoot = null;
		soActorsRoot = null;
		if (alSubSysControllers != null) {
			Iterator itControllers = alSubSysControllers.iterator();
			while (itControllers.hasNext()) {
				DB2SubSystemManager mgr = (DB2SubSystemManager) itControllers.next();
				mgr.clearObjectCache();
			}
		}
	}

	/**
	 * Returns the codes 0, 1 and 2, plus 3: connected, but the user is not an administrator.
	 * Without credentials it returns 1 and never connects.
	 */
	public int getConnectionState() {
		int iLocalFailure = -1;
		if (uc == null) {
			return 1;
		}

		// A connection that is non-null but closed skips this step and goes straight to the
		// administrator query.
		if (connection == null) {
			try {
				iLocalFailure = ensureConnectionExists();
			} catch (Exception e) {
				if (logger != null) {
					logger.log(this, "getConnectionState", 0, 1, e);
				} else {
					e.printStackTrace();
				}
				String exceptionCause = e.getMessage().toUpperCase();
				if (exceptionCause.indexOf("PASSWORD") != -1 || exceptionCause.indexOf("USERNAME") != -1) {
					return 1;
				}
			}
		}

		if (connection == null) {
			// A value of -1 means the connect attempt threw; in that case, or when nothing was
			// recorded, it reports 0.
			if (iLocalFailure != -1) {
				return iLocalFailure;
			}
			return 0;
		}

		try {
			// Connected, but only administrators count as fully connected
			PreparedStatement ps = connection.prepareStatement(this.rbStatements.getString("SelectDB2AdminUsers"));
			ResultSet result = ps.executeQuery();
			Vector vAdminUsers = new Vector();
			// Names are lowercased and trimmed, and the user name is lowercased too, so a grantee
			// "DB2ADMIN  " matches user "db2admin" and the result is 2.
			while (result.next()) {
				vAdminUsers.add(result.getString("GRANTEE").toLowerCase().trim());
			}
			if (!vAdminUsers.contains(uc.getUserName().toLowerCase())) {
				return 3;
			}
			result.close();
			ps.close();
			return 2;
		} catch (SQLException e) {
			if (logger != null) {
				logger.log(this, "getConnectionState", 0, 1, e);
			} else {
				e.printStackTrace();
			}
		}
		return 2;
	}

	/**
	 * Runs only once per cache life. Each controller receives this system, the stored object
	 * manager and the logger, and the insertion order below is the dispatch order used everywhere
	 * else.
	 */
	protected void initializeSubSysControllers() {
		if (alSubSysControllers == null) {
			alSubSysControllers = new ArrayList();

			SystemObjectController socColumnManager = new DB2ColumnManager(this, som, logger);
			alSubSysControllers.add(socColumnManager);

			SystemObjectController socTableManager = new DB2TableManager(this, som, logger);
			alSubSysControllers.add(socTableManager);

			SystemObjectController socViewManager = new DB2ViewManager(this, som, logger);
			alSubSysControllers.add(socViewManager);

			SystemObjectController socIndexManager = new DB2IndexManager(this, som, logger);
			alSubSysControllers.add(socIndexManager);

			SystemObjectController socSchemaManager = new DB2SchemaManager(this, som, logger);
			alSubSysControllers.add(socSchemaManager);

			SystemObjectController socPackageManager = new DB2PackageManager(this, som, logger);
			alSubSysControllers.add(socPackageManager);

			SystemObjectController socDatabaseManager = new DB2DBAuthManager(this, som, logger);
			alSubSysControllers.add(socDatabaseManager);
		}
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * When no matrix is passed in, one is built once from the policy and mappings for "Resource
	 * Access", and every controller then receives that same matrix.
	 */
	public void addCheckStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException {
		// If the cmUserObject is null, build it

		if (cmUserObject == null) {
			MappingsModel mappings = policyApplicationObject.getMappings();
			cmUserObject = CapabilityProcessing.buildUserObjectMatrix(policyApplicationObject.getPolicy(), "Resource Access", mappings.getDomainDictionary(),
				mappings);
		}

		// Get the objects from each of the SOCs
		Iterator itObjectControllers = getSystemObjectControllers().iterator();
		while (itObjectControllers.hasNext()) {
			SystemObjectController soc = (SystemObjectController) itObjectControllers.next();
			soc.addCheckStatements(policyApplicationObject, cmUserObject);
		}
	}

	/**
	 * Follows the same matrix rule as addCheckStatements, but asks each controller for enforcement
	 * statements instead.
	 */
	public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException {
		// If the cmUserObject is null, build it
		if (cmUserObject == null) {
			MappingsModel mappings = policyApplicationObject.getMappings();
			cmUserObject = CapabilityProcessing.buildUserObjectMatrix(policyApplicationObject.getPolicy(), "Resource Access", mappings.getDomainDictionary(),
				mappings);
		}

		// Ask each of the SOCs to add their enforcement statements
		Iterator itObjectControllers = getSystemObjectControllers().iterator();
		while (itObjectControllers.hasNext()) {
			SystemObjectController soc = (SystemObjectController) itObjectControllers.next();
			soc.addEnforcementStatements(policyApplicationObject, cmUserObject);
		}
	}

	/**
	 * Profile attributes are reloaded before the controllers run, so their checks see current
	 * database authorities.
	 */
	public void checkSecurityCompliance(PolicyApplicationObject policyapplicationObject) throws ResourceAccessException, ResourceNotFoundException {

		ensureConnectionExists();
		// Force the system object profile attributes to be updated
		this.updateSystemProfileAttributes();

		// Ask each of the SOCs to check security compliance
		Iterator itObjectControllers = getSystemObjectControllers().iterator();
		while (itObjectControllers.hasNext()) {
			SystemObjectController soc = (SystemObjectController) itObjectControllers.next();
			soc.checkSecurityCompliance(policyapplicationObject);
		}
	}

	/**
	 * Throws if no connection can be made. Statements run in order on one JDBC statement; only
	 * those whose originating component starts with "Resource Access" are executed, and all others
	 * are left in their current state.
	 */
	public void enforcePolicy(PolicyApplicationObject policyApplicationObject) throws ResourceAccessException, ResourceNotFoundException {
		ensureConnectionExists();

		if (connection == null) {
			ResourceAccessException rae = new ResourceAccessException("Cannot enforce policy without a connection");

			logger.log(this, "enforcePolicy", 0, 1, rae);
			throw rae;
		}
		status = new Status("DB2", 0, 1);
		status .setMessage("Applying policy.");
		Vector vDoStatements = policyApplicationObject.getDoStatements();
		int iCurStmt = 0;
		int iNumStmts = vDoStatements.size();
		Iterator itStatements = vDoStatements.iterator();
		SystemStatement ssStatement = null;
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
		} catch (SQLException e) {
			ResourceAccessException rae = new ResourceAccessException("Unable to create JDBC statement");
			rae.setInteralException(e);
			logger.log(this, "enforcePolicy", 0, 1, rae);
			throw rae;
		}
		while (itStatements.hasNext()) {
			try {
				iCurStmt++;
				// Float division avoids integer truncation: for statement 3 of 4, 3/4 = 0.75 gives
				// 75 percent. An empty vector never enters the loop, so there is no division by
				// zero.
				status = new Status("DB2", (int) (((float) iCurStmt / (float) iNumStmts) * 100), 1);
				status .setMessage("Processing statement "+iCurStmt+".");
				ssStatement = (SystemStatement) itStatements.next();

				if (ssStatement.getOriginatingComponent().startsWith("Resource Access")) {
					ssStatement.getStatementRunType().equals("jdbc");
					stmt.execute(ssStatement.getStatement());
					ssStatement.setStatementState(1);
				} else {
					// Password statements are not applied
					ssStatement.getOriginatingComponent().startsWith("Password");
				}

			} catch (SQLException e) {
				// A failed statement is marked with state 2 and the loop moves on, so one SQL
				// error does not stop the remaining statements; a success is marked 1.
				ssStatement.setStatementState(2);
				logger.log(this, "enforcePolicy", 0, 1, e);
			}
		}

		// Closes the shared statement and only logs a failure; profile attributes are then
		// reloaded because the executed statements may have changed authorities.
		try {
			stmt.close();
		} catch (SQLException e) {
			if (logger != null) {
				logger.log(this, "enforcePolicy", 0, 1, e);
			}
		}

		// Update the system object profile attributes
		updateSystemProfileAttributes();
	}
	
	/**
	 * After a profile load this is null, while enforcePolicy leaves its last progress object in
	 * place.
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * Closes and clears the connection like freeResources, keeping the cached trees.
	 */
	public void cleanUpConnection() {
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				logger.log(this, "cleanUpConnection", 0, 1, e);
			}
			connection = null;
		}
	}

	public StoredObjectManager getStoredObjectManager(AppState state, UserCredentials uc) throws AbstractSPWException {
		return null;
	}

	/**
	 * Only "Resource Access" with term type 1 yields results: every leaf profile whose attributes
	 * include SysAdm or DBAdm. On an access error it prints the trace and returns whatever was
	 * collected so far.
	 */
	public Vector getUnconstrainableObjects(String policytype, int iDictionaryTermType) throws ResourceNotFoundException {
		Vector vObjects = new Vector();
		if (policytype.equals("Resource Access") && iDictionaryTermType == 1) {
			try {
				Iterator profiles = SystemObjectTreeNavigation.getNonContainerObjects(getRootActorObject()).iterator();
				while (profiles.hasNext()) {
					SystemProfile currProfile = (SystemProfile) profiles.next();
					Iterator attributes = currProfile.getAttributes().iterator();
					while (attributes.hasNext()) {
						String currAttr = (String) attributes.next();
						if (currAttr.equals("SysAdm") || currAttr.equals("DBAdm")) {
							vObjects.add(currProfile);
							break;
						}
					}
				}
				return vObjects;
			} catch (ResourceAccessException e) {
				e.printStackTrace();
			}
		}
		return vObjects;
	}

	public SystemInterface getSystemInterface() {
		return this;
	}

	/**
	 * Can return null when there are no credentials or the connection attempt failed.
	 */
	public Connection getOpenConnection() throws ResourceAccessException, ResourceNotFoundException {
		this.ensureConnectionExists();
		return connection;
	}

	/**
	 * If the tree has not been built, building it loads the attributes too. Otherwise each profile
	 * in the two containers is refreshed, with groups checked before users; any other object type
	 * throws.
	 */
	protected void updateSystemProfileAttributes() throws ResourceAccessException, ResourceNotFoundException {
		// If the profile tree doesn't exist yet, building it loads the
		// attributes as well.
		if (soActorsRoot == null) {
			this.getRootActorObject();
		} else {
			this.ensureConnectionExists();
			Iterator rootChildren = soActorsRoot.getChildren().iterator();
			while (rootChildren.hasNext()) {
				SystemObjectContainer soc = (SystemObjectContainer) rootChildren.next();
				List profileObjects = soc.getChildren();
				for (int i = 0; i < profileObjects.size(); i++) {
					SystemObject so = (SystemObject) profileObjects.get(i);
					if (so instanceof MergedSystemObject) {
						// Replace the merged object by its composite objects
						profileObjects.remove(i);
						i--;
						profileObjects.addAll(so.getCompositeObjects());
					} else {
						String s;
						if (so instanceof SystemGroup) {
							s = "G";
						} else if (so instanceof SystemUser) {
							s = "U";
						} else {
							ResourceNotFoundException rnfe = new ResourceNotFoundException("Cannot update attributes of something that is not a SystemUser or SystemGroup");
							if (logger != null) {
								logger.log(this, "updateSystemProfileAttributes", 0, 1, rnfe);
							}
							throw rnfe;
						}
						List attributes = ((SystemProfile) so).getAttributes();
						attributes.clear();
						attributes.addAll(this.getProfileAttributes(so.getName(), s));
					}
				}
			}
		}
	}

	/**
	 * Uses the connection field directly, so callers must have connected first. Every row returned
	 * for the name and type is merged: a column counts when its trimmed value is anything other
	 * than N, case-insensitively.
	 */
	protected List getProfileAttributes(String profileName, String profileType) throws ResourceAccessException {
		boolean bDbadm = false;
		boolean bCreatetab = false;
		boolean bBindadd = false;
		boolean bConnect = false;
		boolean bNofence = false;
		boolean bImplschema = false;
		boolean bLoad = false;
		boolean bExternalroutine = false;
		boolean bQuiesceconnect = false;
		try {
			PreparedStatement ps = connection.prepareStatement(this.rbStatements.getString("SelectDB2DatabaseAuthsForUser"));
			ps.setString(1, profileName);
			ps.setString(2, profileType);
			
			ResultSet rsAuths = ps.executeQuery();
			while (rsAuths.next()) {
				if (!rsAuths.getString("DBADMAUTH").trim().equalsIgnoreCase("N")) {
					bDbadm = true;
				}
				if (!rsAuths.getString("CREATETABAUTH").trim().equalsIgnoreCase("N")) {
					bCreatetab = true;
				}
				if (!rsAuths.getString("BINDADDAUTH").trim().equalsIgnoreCase("N")) {
					bBindadd = true;
				}
				if (!rsAuths.getString("CONNECTAUTH").trim().equalsIgnoreCase("N")) {
					bConnect = true;
				}
				if (!rsAuths.getString("NOFENCEAUTH").trim().equalsIgnoreCase("N")) {
					bNofence = true;
				}
				if (!rsAuths.getString("IMPLSCHEMAAUTH").trim().equalsIgnoreCase("N")) {
					bImplschema = true;
				}
				if (!rsAuths.getString("LOADAUTH").trim().equalsIgnoreCase("N")) {
					bLoad = true;
				}
				if (!rsAuths.getString("EXTERNALROUTINEAUTH").trim().equalsIgnoreCase("N")) {
					bExternalroutine = true;
				}
				if (!rsAuths.getString("QUIESCECONNECTAUTH").trim().equalsIgnoreCase("N")) {
					bQuiesceconnect = true;
				}
			}
			rsAuths.close();
			ps.close();
		} catch (SQLException e) {
			// SQL failures are wrapped in ResourceAccessException and logged under the name
			// updateSystemProfileAttributes.
			ResourceAccessException rae = new ResourceAccessException();
			rae.setInteralException(e);
			if (logger != null) {
				logger.log(this, "updateSystemProfileAttributes", 0, 1, rae);
			}
			throw rae;
		}

		// Names are added in a fixed order, so DBADMAUTH 'Y' and CONNECTAUTH 'Y' with all others
		// 'N' gives [DBAdm, Connect]; no rows gives an empty list.
		List attributes = new Vector();
		if (bDbadm) {
			attributes.add("DBAdm");
		}
		if (bCreatetab) {
			attributes.add("CreateTab");
		}
		if (bBindadd) {
			attributes.add("BindAdd");
		}
		if (bConnect) {
			attributes.add("Connect");
		}
		if (bNofence) {
			attributes.add("Create_Not_Fenced_Routine");
		}
		if (bImplschema) {
			attributes.add("Implicit_Schema");
		}
		if (bLoad) {
			attributes.add("Load");
		}
		if (bExternalroutine) {
			attributes.add("Create_External_Routine");
		}
		if (bQuiesceconnect) {
			attributes.add("Quiesce_Connect");
		}
		return attributes;
	}
}
