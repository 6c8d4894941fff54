package com.ibm.spw.model;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.events.Event;
import com.ibm.spw.events.ObjectChangeEvent;
import com.ibm.spw.events.PolicySystemEventDetail;
import com.ibm.spw.events.ProblemPredictionEventDetail;
import com.ibm.spw.filters.SystemObjectFilter;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.dictionary.WritableDomainDictionary;
import com.ibm.spw.model.filesystem.ContentsList;
import com.ibm.spw.model.filesystem.ItemIdentifier;
import com.ibm.spw.model.filesystem.Version;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.filesystem.VersioningFileSystemNode;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.mappings.MappingsModelGroup;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.PolicyActionLimiter;
import com.ibm.spw.model.policy.PolicyQuestionAnswer;
import com.ibm.spw.model.policy.Rule;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.model.policy.WordPhrase;
import com.ibm.spw.model.system.AIXSystem;
import com.ibm.spw.model.system.AccessViolation;
import com.ibm.spw.model.system.PolicyQuestionEvaluation;
import com.ibm.spw.model.system.SystemI;
import com.ibm.spw.model.system.SystemStatementSet;
import com.ibm.spw.model.system.WindowsSystemWS;
import com.ibm.spw.model.system.db2.DB2;
import com.ibm.spw.parameters.ParameterInstance;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.DBInitStatements;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.PolicyStatementTypeDescriptor;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.prediction.ObjectAuditRecord;
import com.ibm.spw.prediction.ObjectAuditRecords;
import com.ibm.spw.prediction.ProblemPredictionAccess;
import com.ibm.spw.prediction.ProblemPredictionAction;
import com.ibm.spw.prediction.ProblemPredictionData;
import com.ibm.spw.prediction.ProblemPredictionObject;
import com.ibm.spw.prediction.ProblemPredictionUserSet;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityPart;
import com.ibm.spw.utils.IntKeyAssociator;
import com.ibm.spw.utils.UniqueKeyGenerator;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.DBAuthorization;
import com.ibm.spw.webapp.model.AdminUser;
import com.ibm.spw.webapp.model.Privileges;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;

/**
 * Persists versioning file system nodes, versions, contents lists and events on the one connection
 * given at creation. Every SQL text is looked up by key in rbStatements, so parameter positions
 * below must match those statements.
 */
public class DBStoredObjectManager implements StoredObjectManager {
  public static final String copyright = "Copyright IBM 2006";
  
  /**
   * Some common-based utility functions
   */
  protected SOMCommon somcommon;
  /**
   * The Application State
   */
  protected AppState state;
  
  /**
   * The connection to the database where the application's domain objects are stored.
   */
  protected Connection connAppDB = null;
  /**
   * A component for logging informative, warning and error messages
   */
  protected LoggingInterface liUserLogger = null;
  /**
   * A map of IDs to systems.
   */
  protected Map mapCachedSystems = new Hashtable();
  
  /**
   * Statements used to initialize the database
   */
  protected DBInitStatements initStatements = null;
  /**
   * The resource bundle that was externalized to allow for
   * portability
   */
  protected ResourceBundle rbStatements;
  
  // flag to see if we should use autocommit while savings or not
  protected boolean bUseAutoCommit = true;
  
  /**
   * Instances come only from getObjectManager, which sets the connection, statements, logger and
   * state.
   */
  private DBStoredObjectManager() {}
  
  /**
   * Specifies whether the database connection should use auto commit.
   * @param autoCommit
   */
  public void setUseAutoCommit(boolean autoCommit){
  	this.bUseAutoCommit = autoCommit;
  }

  public boolean getUseAutoCommit(){
  	return this.bUseAutoCommit;
  }
  
  /**
   * A null statements bundle falls back to the environment's bundle. The state must be non-null
   * because its user logger is read here.
   */
  public static DBStoredObjectManager getObjectManager(AppState state, Connection dbConnection, SOMCommon commonObjects, ResourceBundle statements) throws AbstractSPWException {
    DBStoredObjectManager somManager = new DBStoredObjectManager();
    
    if(statements == null) {
      somManager.rbStatements = SPWEnv.getStatementsResourceBundle();
    } else {
      somManager.rbStatements = statements;
    }
    
    somManager.connAppDB = dbConnection;
    
    somManager.somcommon = commonObjects;
    
    somManager.liUserLogger = state.getUserLogger();
    somManager.state = state;
    
    return somManager;
  }

  /**
   * The key is boxed, so this removes the entry stored under an Integer of the same value.
   */
  public void clearSystemCache(int id) {
    mapCachedSystems.remove(new Integer(id));
  }
  
  /**
   * Uses two queries: name to ID, then ID to description. An SQLException in the first becomes
   * ResourceAccessException, in the second ResourceNotFoundException. If the second query finds no
   * row, the domain is still returned with a null description.
   */
  public SecurityDomain getSecurityDomainByName(String name) 
    throws ResourceInUseException, ResourceNotFoundException, 
           ResourceAccessException {
    Integer integerID = null;
    try {
      integerID = new Integer(getDomainIdentifier(connAppDB, name));
    
      // -1 is the value getDomainIdentifier returns when no row matches the name.
      if(integerID.intValue() == -1) {
        throw new ResourceNotFoundException(SPWEnv.getMessagesResourceBundle().
                                         getString("ApplicationArtifactDNE"));
      }
    } catch (SQLException e) {
      ResourceAccessException rae = new ResourceAccessException();
      rae.setInteralException(e);
      liUserLogger.log(this, "getSecurityDomainByName", 0, 1, e);
      throw rae;
    }    
    
    String sStatement = null;
    
    try {
      sStatement = rbStatements.getString("SelectSecurityDomainByID");

      String sDescription = null;
      int iID = -1;

      PreparedStatement ps = connAppDB.prepareStatement(sStatement);
      ps.setInt(1, integerID.intValue());
      ResultSet rs = ps.executeQuery();
      if(rs.next()) {
        sDescription = rs.getString("DESCRIPTION");
      }
      rs.close();
      ps.close();

      // Copy into objects and return result.
      SecurityDomain domain = null;
      domain = new SecurityDomain(name, sDescription, "Security Domain");
      domain.setID(integerID.intValue());
      // Done last so the values just loaded count as unmodified.
      domain.clearDirty();
      return domain;
    } catch (SQLException e) {
      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");

      ResourceNotFoundException rnfe = new ResourceNotFoundException();
      rnfe.setMessage(sMessage);
      rnfe.setInteralException(e);
      liUserLogger.log("getSecurityDomainNames", 0, 1, e);

      throw rnfe;
    }

  }
  
  /**
   * Returns the ID of the first matching row, or -1 when none matches. SQLException is left to the
   * caller.
   */
  protected int getDomainIdentifier(Connection dbConnection, String name)
    throws SQLException {
    String sStatement;
    sStatement = rbStatements.getString("SelectSecurityDomainByName");
    int iID = -1;
    PreparedStatement ps = dbConnection.prepareStatement(sStatement);
    ps.setString(1, name);
    ResultSet rs = ps.executeQuery();
    if(rs.next())
      iID = rs.getInt("ID");
    rs.close();
    ps.close();

    return iID;
  }
  
  /**
   * The root is loaded writable and without a lock. The cast requires the root row to have type
   * "VFS Directory".
   */
  public VersioningFileSystemDirectory getRootNode(int securityDomain, 
                                                   VersioningFileSystem fs) 
    throws ResourceAccessException, ResourceNotFoundException, 
           ResourceInUseException {
    try {
      // Retrieve root node out of nodes table.
      String sStatement = rbStatements.getString("SelectRootVFSNode");
      PreparedStatement psNodes = connAppDB.prepareStatement(sStatement);
      psNodes.setInt(1, securityDomain);
      ResultSet rs = psNodes.executeQuery();
      if(rs.next()) {
        VersioningFileSystemNode node = null;
        int id = rs.getInt("ID");
        node = 
          this.getVersioningFileSystemNode(id, false, false, fs);
        rs.close();
        psNodes.close();
        return ((VersioningFileSystemDirectory) node);
      } else {
        
        rs.close();
        psNodes.close();
        
        ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
        String sMessage = rbMessages.getString("ApplicationArtifactDNE");

        ResourceNotFoundException rnfe = new ResourceNotFoundException();
        rnfe.setMessage(sMessage);

        throw rnfe;
      }
    } catch (SQLException e) {
      ResourceAccessException rae = new ResourceAccessException();

      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);
      liUserLogger.log("getContentsList", 0, 1, e);

      throw rae;
    }
  }
  
  /**
   * Only the description is written; name, type, parent and domain stay as stored.
   */
  public void updateVersioningFileSystemNode(VersioningFileSystemNode node) 
    throws ResourceAccessException {
    try {
      // Update node description in nodes table.
      String sStatement = rbStatements.getString("UpdateVFSNode");
      PreparedStatement psNode = connAppDB.prepareStatement(sStatement);
      psNode.setString(1, node.getDescription());
      psNode.setInt(2, node.getID());

      psNode.execute();
      psNode.close();
    } catch (SQLException e) {
      ResourceAccessException rae = new ResourceAccessException();

      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);
      liUserLogger.log("saveAdminUser", 0, 1, e);

      throw rae;
    }
  }
  
  /**
   * Always replaces the node's ID with a fresh one before the insert, so the node keeps the new ID
   * even if the insert fails.
   */
  public void saveVersioningFileSystemNode(VersioningFileSystemNode node) 
    throws ResourceAccessException {
    try {
      // Get new id.
      node.setID(getNewID(connAppDB));

      // Save node to nodes table.
      String sStatement = rbStatements.getString("InsertVFSNode");
      PreparedStatement psNode = connAppDB.prepareStatement(sStatement);
      psNode.setInt(1, node.getID());
      psNode.setString(2, node.getType());
      psNode.setInt(3, node.getSecurityDomainID());
      psNode.setInt(4, node.getParentID());
      psNode.setString(5, node.getName());
      psNode.setString(6, node.getDescription());

      psNode.execute();
      psNode.close();
    } catch (SQLException e) {
      ResourceAccessException rae = new ResourceAccessException();

      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);
      liUserLogger.log("saveAdminUser", 0, 1, e);

      throw rae;
    }
  }
  
  /**
   * Writes one row per item, all sharing the list's new ID. An empty list gets an ID but inserts
   * no rows.
   */
  public void saveContentsList(ContentsList list) 
    throws ResourceAccessException {
    try {
      // Get new id.
      list.setID(this.getNewID(connAppDB));

      String sStatement = 
        rbStatements.getString("InsertContentsList");
      PreparedStatement psContents = 
        connAppDB.prepareStatement(sStatement);
      psContents.setInt(1, list.getID());

      // Parameter 1 is set once above and kept by the prepared statement; only parameters 2 and 3
      // change per item.
      Iterator itItems = list.getItems().iterator();
      while(itItems.hasNext()) {
        ItemIdentifier ii = (ItemIdentifier) itItems.next();
        psContents.setString(2, ii.getType());
        psContents.setInt(3, ii.getID());
        psContents.execute();
      }
      psContents.close();
    } catch (SQLException e) {
      ResourceAccessException rae = new ResourceAccessException();

      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);
      liUserLogger.log("saveContentsList", 0, 1, e);

      throw rae;
    }
  }
  
  /**
   * lock runs before any query, so the node is read only after lock returns.
   */
  public synchronized VersioningFileSystemNode getVersioningFileSystemNode(int id, boolean readOnly, boolean acquireLock,
                                                              VersioningFileSystem fs) 
          throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException{
    
    this.lock(acquireLock, id);
    
    try {
      String sStatement = rbStatements.getString("SelectVFSNode");
      PreparedStatement psNodes = connAppDB.prepareStatement(sStatement);
      psNodes.setInt(1, id);
      ResultSet rs = psNodes.executeQuery();
      if(rs.next()) {
        VersioningFileSystemNode o = null;
        String sType = rs.getString("TYPE");
        int iDomain = rs.getInt("SECURITYDOMAIN");
        int iParent = rs.getInt("PARENT");
        String sName = rs.getString("NAME");
        String sDescription = rs.getString("DESCRIPTION");

        // TYPE must be one of these two values; any other leaves o null and the next line fails.
        if(sType.equals("VFS Node")) {
          o = new VersioningFileSystemFile(id, sName, sDescription, 
                                           this,
                                           fs, readOnly);
        } else if(sType.equals("VFS Directory")) {
          o = new VersioningFileSystemDirectory(id, sName, sDescription, 
                                                this,
                                                fs, readOnly);
        }
        o.setParentID(iParent);
        o.setSecurityDomainID(iDomain);

        // The node result set is closed before the versions query runs on the same connection.
        rs.close();
        psNodes.close();

        // Versions are appended to the node's own vector in the order SelectVersions returns them.
        Vector vVersions = o.getVersions();
        sStatement = rbStatements.getString("SelectVersions");
        PreparedStatement psVersions = connAppDB.prepareStatement(sStatement);
        psVersions.setInt(1, id);
        ResultSet rsVersions = psVersions.executeQuery();
        while(rsVersions.next()) {
          rsVersions.getString("OWNERTYPE");
          int iVersion = rsVersions.getInt("VERSION");
          int iContentsID = rsVersions.getInt("CONTENTSID");
          String sContType = rsVersions.getString("CONTENTTYPE");
          int iEventID = rsVersions.getInt("EVENTID");

          Version version = new Version(id, o.getType(), iContentsID, 
                                        sContType, iEventID, iVersion);
          vVersions.add(version);
        }
        rsVersions.close();
        psVersions.close();

        return o;
      } else {
        rs.close();
        psNodes.close();
        
        ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
        String sMessage = rbMessages.getString("ApplicationArtifactDNE");

        ResourceNotFoundException rnfe = new ResourceNotFoundException();
        rnfe.setMessage(sMessage);

        throw rnfe;
      }
    } catch (SQLException e) {
      ResourceAccessException rae = new ResourceAccessException();

      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);
      liUserLogger.log("getContentsList", 0, 1, e);

      throw rae;
    }
  }
  
  /**
   * No matching rows gives an empty list, not ResourceNotFoundException.
   */
  public synchronized ContentsList getContentsList(int id, boolean readOnly, 
                                      boolean acquireLock) 
    throws ResourceInUseException, ResourceAccessException, 
           ResourceNotFoundException {

    this.lock(acquireLock, id);
    
    try {
      String sStatement = rbStatements.getString("SelectContentsList");
      ContentsList contents = new ContentsList(id);
      PreparedStatement psContentsList = 
        connAppDB.prepareStatement(sStatement);
      psContentsList.setInt(1, id);
      ResultSet rs = psContentsList.executeQuery();
      while(rs.next()) {
        String sType = rs.getString("CONTENTTYPE");
        int iContent = rs.getInt("CONTENTSID");
        ItemIdentifier ii = new ItemIdentifier(iContent, sType);
        contents.addItem(ii);
      }
      rs.close();
      psContentsList.close();
      // Cleared after the loop so the fully loaded item set is the unmodified state.
      contents.clearDirty();

      return contents;
    } catch (SQLException e) {
      ResourceAccessException rae = new ResourceAccessException();

      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);
      liUserLogger.log("getContentsList", 0, 1, e);

      throw rae;
    }
  }
  
  /**
   * The event is saved first because the version stores the event's ID. Event type 3 marks this
   * change. If saveVersion then fails, the event row is already written unless the connection is
   * not auto-committing.
   */
  public Version createVersion(int versionedID, String versionedType, 
                               int contentsID, String contentsType, 
                               int versionNumber, int iSecurityDomain) 
    throws ResourceAccessException, ResourceNotFoundException, 
           ResourceInUseException {
    // Record an object change event; the new version refers to it.
    Event evt = new ObjectChangeEvent();
    evt.setDomainID(iSecurityDomain);
    evt.setEventType(3);
    evt.setObjectID(versionedID);
    evt.setUserID(state.getUserCredentials().getID());
    this.saveEvent(evt);
    
    // evt.getID() holds the ID assigned inside saveEvent, not the ID the event was created with.
    Version versionNew = new Version(versionedID, versionedType, contentsID, contentsType, evt.getID(), versionNumber);

    this.saveVersion(versionNew);

    return versionNew;
  }
  
  /**
   * Refuses only when the contents are locked by a different session number; a lock held by this
   * session allows the insert.
   */
  protected void saveVersion(Version versionNew) throws ResourceAccessException,ResourceInUseException 
  {
    // Refuse when the contents are locked by another session.
    if (this.somcommon.isLocked(versionNew.getContentsID()) && state.getSessionNumber()!=this.somcommon.getRequester(versionNew.getContentsID())){
      throw new ResourceInUseException();
    }
 
    try {
      String sStatement = rbStatements.getString("InsertVersion");
      PreparedStatement psVersion = 
        connAppDB.prepareStatement(sStatement);
      psVersion.setInt(1, versionNew.getVersionedID());
      psVersion.setString(2, versionNew.getVersionedType());
      psVersion.setInt(3, versionNew.getVersionNumber());
      psVersion.setInt(4, versionNew.getContentsID());
      psVersion.setString(5, versionNew.getContentsType());
      psVersion.setInt(6, versionNew.getEventID());

      psVersion.execute();
      psVersion.close();
    } catch (SQLException e) {
      ResourceAccessException rae = new ResourceAccessException();

      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);
      liUserLogger.log("saveVersion", 0, 1, e);

      throw rae;
    }
  }
  
  /**
   * The event's ID is always replaced with the value from getNewIDShiftLocks, which receives the
   * old ID. A null timestamp defaults to now, and user ID -1 defaults to the current user.
   */
  public void saveEvent(Event event) throws ResourceAccessException {
    try {
      String sInsertEvent = rbStatements.getString("InsertEvent");
      event.setID(this.getNewIDShiftLocks(connAppDB, event.getID()));
      if (event.getTimestamp()==null){
        event.setTimestamp(new Timestamp(Calendar.getInstance().getTimeInMillis()));
      }
      if (event.getUserID()==-1){
        event.setUserID(this.state.getUserCredentials().getID());
      }
      PreparedStatement psInsertEvent =
        connAppDB.prepareStatement(sInsertEvent);
      psInsertEvent.setInt(1, event.getID());
      psInsertEvent.setTimestamp(2, event.getTimestamp());
      psInsertEvent.setInt(3, event.getUserID());
      psInsertEvent.setInt(4, event.getEventType());
      psInsertEvent.setInt(5, event.getDomainID());
      psInsertEvent.setInt(6, event.getObjectID());

      psInsertEvent.execute();
      psInsertEvent.close();

      // Detail rows reference event.getID(), so they must be written after the ID is assigned and
      // the event row inserted.
      insertSubEventsForEvent(event);
    } catch (SQLException e) {
      ResourceAccessException rae = new ResourceAccessException();

      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);
      liUserLogger.log("saveEvent", 0, 1, e);

      throw rae;
    }
  }

  /**
   * Only event type 1 (policy system details) and type 5 (problem prediction details) write rows;
   * details of any other event type are ignored. Every detail in the map is cast to the class
   * matching the event type.
   */
  protected void insertSubEventsForEvent(Event event) throws SQLException {
    HashMap eventDetailsMap = event.getAllEventDetails();
    Iterator eventDetailsKeys = eventDetailsMap.keySet().iterator();
    while (eventDetailsKeys.hasNext()) {
      Integer eventKey = (Integer) eventDetailsKeys.next();
      if (event.getEventType() == 1) {
        PolicySystemEventDetail sysEventInfo = 
          (PolicySystemEventDetail) eventDetailsMap.get(eventKey);
        String sInsertSubEvent = 
          rbStatements.getString("InsertPolicySystemEventDetail");
        PreparedStatement psInsSubEvent = 
          connAppDB.prepareStatement(sInsertSubEvent);

        psInsSubEvent.setInt(1, sysEventInfo.getPolicyID());
        psInsSubEvent.setInt(2, event.getID());
        psInsSubEvent.setInt(3, sysEventInfo.getSystemID());
        psInsSubEvent.setInt(4, sysEventInfo.getPolicyApplicationProfile());
        psInsSubEvent.setInt(5, sysEventInfo.getPolicySystemEventType());
        psInsSubEvent.setInt(6, sysEventInfo.getMappingsModelID());
        psInsSubEvent.setInt(7, sysEventInfo.getPolicyApplicationObjectID());

        psInsSubEvent.execute();
        psInsSubEvent.close();
      } else if (event.getEventType() == 5) {
        ProblemPredictionEventDetail detail = 
          (ProblemPredictionEventDetail)eventDetailsMap.get(eventKey);
        String sInsertSubEvent = 
          rbStatements.getString("InsertProblemPredictionEventDetail");
        try{
          detail.setEventDetailId(this.getNewID(connAppDB));
        }catch (SQLException e){
          e.printStackTrace();
        }
        PreparedStatement ps = connAppDB.prepareStatement(sInsertSubEvent);
        ps.setInt(1, detail.getEventDetailId());
        ps.setInt(2, event.getID());
        ps.setInt(3, detail.getPolicyId());
        ps.setInt(4, detail.getSystemId());
        // Start and end dates must be non-null; their millisecond values are carried into SQL
        // timestamps.
        ps.setTimestamp(5, new Timestamp(detail.getStartDate().getTime()));
        ps.setTimestamp(6, new Timestamp(detail.getEndDate().getTime()));
        ps.execute();
        ps.close();
      }
    }
  }

   public synchronized com.ibm.spw.events.Event getEvent(
   	int id, 
   	boolean readOnly,
	boolean acquireLock)
	   	throws 
			ResourceInUseException, 
			ResourceNotFoundException, 
			ResourceAccessException
	    {
		// The lock is taken before any database access, so a busy resource fails before the query
		// runs.
		lock(acquireLock, id);
        
        String sStatement = rbStatements.getString("SelectEventByID");
        
        com.ibm.spw.events.Event event = null;
        
        try
        {
        	PreparedStatement psEvents = connAppDB.prepareStatement(sStatement);
			psEvents.setInt(1, id);
        	ResultSet rs = psEvents.executeQuery();
        
        	// If several rows come back, the last one wins. No row, or a type outside 1 to 5,
        	// returns null rather than throwing ResourceNotFoundException.
        	while (rs.next())
        	{
	        	Timestamp time = rs.getTimestamp("EVENTTIME");
	        	int iUserID = rs.getInt("USERID");
	        	int iType = rs.getInt("EVENTTYPE");
	        	int iDomainID = rs.getInt("DOMAINID");
	        	int iObjectID = rs.getInt("OBJECTID");
	        	
	        	// Types 2 to 4 are plain object change events without details.
	        	switch(iType)
	        	{
	        		case 2:
	 					com.ibm.spw.events.ObjectChangeEvent ocevent = new com.ibm.spw.events.ObjectChangeEvent();
						ocevent.setDomainID(iDomainID);
						ocevent.setEventType(iType);
						ocevent.setID(id);
						ocevent.setObjectID(iObjectID);
						ocevent.setTimestamp(time);
						ocevent.setUserID(iUserID);
	        			
	        			event = ocevent;
	        			break;
	        			
	        		case 3:
	 					com.ibm.spw.events.ObjectChangeEvent oche = new com.ibm.spw.events.ObjectChangeEvent();
						oche.setDomainID(iDomainID);
						oche.setEventType(iType);
						oche.setID(id);
						oche.setObjectID(iObjectID);
						oche.setTimestamp(time);
						oche.setUserID(iUserID);
	        			
	        			event = oche;
	        			break;
	        			
	        		case 4:
	 					com.ibm.spw.events.ObjectChangeEvent ocepe = new com.ibm.spw.events.ObjectChangeEvent();
						ocepe.setDomainID(iDomainID);
						ocepe.setEventType(iType);
						ocepe.setID(id);
						ocepe.setObjectID(iObjectID);
						ocepe.setTimestamp(time);
						ocepe.setUserID(iUserID);
	        			
	        			event = ocepe;
	        			break;
	        			
	        		// Policy system events carry detail rows, which are loaded by a second query
	        		// on the same event ID.
	        		case 1:
	 					com.ibm.spw.events.PolicySystemEvent pse = new com.ibm.spw.events.PolicySystemEvent();
						pse.setDomainID(iDomainID);
						pse.setEventType(iType);
						pse.setID(id);
						pse.setObjectID(iObjectID);
						pse.setTimestamp(time);
						pse.setUserID(iUserID);
	        			
	        			event = pse;
	        			

						String sDetailStatement = rbStatements.getString("SelectPolicySystemEventDetails");
		        		PreparedStatement psSelectEventDetails = connAppDB.prepareStatement(sDetailStatement);
    	    			psSelectEventDetails.setInt(1, id);

						ResultSet rs2 = psSelectEventDetails.executeQuery();
						
						while (rs2.next())
						{
							int psEventType = rs2.getInt("POLICYSYSTEMEVENTTYPE");
							int polAppProf = rs2.getInt("POLICYAPPLICATIONLIMITER");
							int policyID = rs2.getInt("POLICYID");
							int systemID = rs2.getInt("SYSTEMID");
							int mappingsmodel = rs2.getInt("MAPPINGSSETID");
							int policyApplicationObject = rs2.getInt("POLICYAPPLICATIONOBJECT");
							
							com.ibm.spw.events.PolicySystemEventDetail eventDetail = new com.ibm.spw.events.PolicySystemEventDetail(policyID, systemID, polAppProf, psEventType, mappingsmodel, policyApplicationObject);
							event.addEventDetail(eventDetail);
						}
						
						rs2.close();
						psSelectEventDetails.close();
	        			
	        			break;
	        			
	        		// Problem prediction events likewise load their detail rows by event ID.
	        		case 5:

	 					com.ibm.spw.events.ProblemPredictionEvent ppevent = new com.ibm.spw.events.ProblemPredictionEvent();
						ppevent.setDomainID(iDomainID);
						ppevent.setEventType(iType);
						ppevent.setID(id);
						ppevent.setObjectID(iObjectID);
						ppevent.setTimestamp(time);
						ppevent.setUserID(iUserID);
	        			
	        			event = ppevent;

						String sDetailStatement2 = rbStatements.getString("SelectProblemPredictionEventDetails");
		        		PreparedStatement psSelectEventDetails2 = connAppDB.prepareStatement(sDetailStatement2);
    	    			psSelectEventDetails2.setInt(1, id);

						ResultSet rs3 = psSelectEventDetails2.executeQuery();
						
						while (rs3.next())
						{
							int iID = rs3.getInt("ID");
							int iPolicyID = rs3.getInt("POLICYID");
							int iSystemID = rs3.getInt("SYSTEMID");
							java.sql.Timestamp dateStart = rs3.getTimestamp("STARTDATE");
							java.sql.Timestamp dateEnd = rs3.getTimestamp("ENDDATE");
							
							com.ibm.spw.events.ProblemPredictionEventDetail pped = new com.ibm.spw.events.ProblemPredictionEventDetail(iID, iSystemID, iPolicyID, dateStart, dateEnd);
							event.addEventDetail(pped);
						}
						
						rs3.close();
						psSelectEventDetails2.close();
	        			
	        			break;
	        			
	        	}

        	}
        	
        	rs.close();
        	psEvents.close();
        }
        catch (SQLException e)
        {
        	// The SQLException is kept as the internal exception, and the user sees only the
        	// localized message.
        	ResourceAccessException rae = new ResourceAccessException();
        	ResourceBundle rbMessages = com.ibm.spw.SPWEnv.getMessagesResourceBundle();
        	String sMessage = rbMessages.getString("ApplicationInfoAccessError");
        	rae.setMessage(sMessage);
        	rae.setInteralException(e);
        	
        	liUserLogger.log("getPolicyByName", 0, 1, e);
      		throw rae;        	
        }

		return event;      
    }


   public Object getObject(
   	int id, 
   	String type, 
   	boolean readOnly, 
   	boolean acquireLock)
	   	throws 
			ResourceInUseException, 
			ResourceNotFoundException, 
			ResourceAccessException
	    {
   		// The type names are matched exactly and are case sensitive. An unknown type returns null,
   		// and a null type throws NullPointerException.
   		if (type.equals("Admin User"))
   			return getAdminUser(id, readOnly, acquireLock);
   		
   		if (type.equals("Domain Dictionary"))
   			return getDictionary(id, readOnly, acquireLock);

   		if (type.equals("Domain System"))
   			return getSystem(id, readOnly, acquireLock);

   		return null;
    }
    

    
    public void saveAdminUser(AdminUser user)
    	throws ResourceAccessException
    {
        AdminUser auUser = null;
        
        try
        {
        	String sStatement = rbStatements.getString("InsertAdminUser");

	        // The caller's object is given the new ID before the insert, so it reflects the stored
	        // row afterwards.
	        user.setID(getNewIDShiftLocks(connAppDB, user.getID()));

        	PreparedStatement psInsertUser = connAppDB.prepareStatement(sStatement);

			psInsertUser.setInt(1, user.getID());
			psInsertUser.setString(2, user.getName());
			psInsertUser.setInt(3, user.getUserClass());
			psInsertUser.setString(4, user.getDescription());
        	
        	psInsertUser.execute();
        	psInsertUser.close();
        }
        catch (SQLException e)
        {
        	ResourceAccessException rae = new ResourceAccessException();
        	ResourceBundle rbMessages = com.ibm.spw.SPWEnv.getMessagesResourceBundle();
        	String sMessage = rbMessages.getString("ApplicationInfoAccessError");
        	rae.setMessage(sMessage);
        	rae.setInteralException(e);
        	
        	liUserLogger.log("saveAdminUser", 0, 1, e);
      		throw rae;        	
        }
    }

    public synchronized AdminUser getAdminUser(
		int id, 
		boolean readOnly, 
		boolean acquireLock)
    	throws 
			ResourceInUseException, 
			ResourceAccessException, 
			ResourceNotFoundException
    {
		lock(acquireLock, id);
        
        String sStatement = rbStatements.getString("SelectAdminUserByID");
        
        AdminUser auUser = null;
        
        try
        {
        	PreparedStatement psSelectUser = connAppDB.prepareStatement(sStatement);
			psSelectUser.setInt(1, id);
        	ResultSet rs = psSelectUser.executeQuery();
        
        	// Only the first matching row is used. No row becomes ResourceNotFoundException.
        	if (rs.next())
        	{
	        	int iID = rs.getInt("ID");
	        	String sDescription = rs.getString("DESCRIPTION");
	        	String sName = rs.getString("NAME");
	        	int iUserClass = rs.getInt("USERCLASS");

				auUser = new AdminUser(sName, sDescription, readOnly);
				auUser.setUserClass(iUserClass);
				auUser.setID(iID);
				
				rs.close();
				psSelectUser.close();
				return auUser;
        	}
        	else
        	{
        		rs.close();
        		psSelectUser.close();
        		ResourceBundle rbMessages = com.ibm.spw.SPWEnv.getMessagesResourceBundle();
        		String sMessage = rbMessages.getString("ApplicationArtifactDNE");
        		ResourceNotFoundException rnfe = new ResourceNotFoundException();
        		rnfe.setMessage(sMessage);
        		throw rnfe;
        	}
        }
        catch (SQLException e)
        {
        	ResourceAccessException rae = new ResourceAccessException();
        	ResourceBundle rbMessages = com.ibm.spw.SPWEnv.getMessagesResourceBundle();
        	String sMessage = rbMessages.getString("ApplicationInfoAccessError");
        	rae.setMessage(sMessage);
        	rae.setInteralException(e);
        	
        	liUserLogger.log("getSystemByName", 0, 1, e);
      		throw rae;        	
        }
    }

    public void savePolicyActionLimiter(PolicyActionLimiter limiter)
    	throws ResourceAccessException
    {
        try
        {
	        String sStatement = rbStatements.getString("InsertPolicyActionLimter");
	        PreparedStatement psLimiter = connAppDB.prepareStatement(sStatement);
	        
	        sStatement = rbStatements.getString("InsertPolicyActionLimterObject");
	        PreparedStatement psObjects = connAppDB.prepareStatement(sStatement);
	        
	        // The ID is fixed first so that the object rows and the limiter row share it.
	        limiter.setID(getNewIDShiftLocks(connAppDB, limiter.getID()));
	        
	        Iterator itSystems = limiter.getSystems().iterator();
	        
	        while (itSystems.hasNext())
	        {
				SystemInterface siSystem = (SystemInterface) itSystems.next();

				psObjects.setInt(1, limiter.getID());
				psObjects.setString(2, siSystem.getName());
				psObjects.setString(3, siSystem.getType());
				// The fourth column is always written as an empty string.
				psObjects.setString(4, "");
				psObjects.setInt(5, siSystem.getID());

				psObjects.execute();
	        }

			psObjects.close();	
	        
			psLimiter.setInt(1, limiter.getID());
			psLimiter.setString(2, limiter.getName());
			psLimiter.setString(3, limiter.getDescription());
	        
	        psLimiter.execute();
	        psLimiter.close();
        }
        catch (SQLException e)
        {
	       	ResourceAccessException rae = new ResourceAccessException();
    	   	ResourceBundle rbMessages = com.ibm.spw.SPWEnv.getMessagesResourceBundle();
    	   	String sMessage = rbMessages.getString("ApplicationInfoAccessError");
    	   	rae.setMessage(sMessage);
    	   	rae.setInteralException(e);
        	
        	liUserLogger.log("savePolicyActionLimiter", 0, 1, e);
		      throw rae;        	        
        }
    }

    public void saveMappingsModel(MappingsModel model)
    	throws ResourceAccessException
    {
    	// An unchanged model performs no database writes.
    	if (model.isDirty() == false)
    		return;
    		
        try
        {
        	int iOldModelID = model.getID();
        	
        	// The model always gets a fresh ID before anything is written. If a later statement
        	// fails, the model keeps the new ID and stays dirty.
        	model.setID(getNewIDShiftLocks(connAppDB, iOldModelID));
        	
        	String sStatement = rbStatements.getString("InsertMappingsModel");
        	
        	PreparedStatement psMappingsModel = connAppDB.prepareStatement(sStatement);
			psMappingsModel.setInt(1, model.getID());
			psMappingsModel.setString(2, model.getName());
			psMappingsModel.setInt(3, model.getSystem().getID());
			psMappingsModel.setString(4, model.getDescription());
			psMappingsModel.execute();
			psMappingsModel.close();
			
			// Copy the existing MappingSet entries to the new ID.
			if (iOldModelID != -1)
			{
				sStatement = rbStatements.getString("CopyMappingsModelByID");
				// The new ID is spliced into the SQL text because it is a column value in the
				// copy's select list, not a bind parameter. It is made only of digits and an
				// optional minus sign, so replaceAll's regex and replacement rules leave it
				// unchanged.
				sStatement = sStatement.replaceAll("NEWCOLNUM", new StringBuffer().append(model.getID()).toString());
				PreparedStatement psCopy = connAppDB.prepareStatement(sStatement);
				psCopy.setInt(1, iOldModelID);
				psCopy.execute();
				psCopy.close();
			}
			
			/*
			 * Copied entries will not respect the changes made whilst the mappings model is in-memory. These entries will
			 * need to be revised.
			 */
			sStatement = rbStatements.getString("DeleteMappingsByMappingssetTermTermType");
			PreparedStatement psDeleteTermMap = connAppDB.prepareStatement(sStatement);
			
			sStatement = rbStatements.getString("InsertMapping");
			PreparedStatement psMappings = connAppDB.prepareStatement(sStatement);
			
        	Iterator itMappingSets = model.getMappingSets().iterator();
        	
        	while (itMappingSets.hasNext())
        	{
        		MappingSet mapping = (MappingSet) itMappingSets.next();

        		// Only changed sets are rewritten. Unchanged sets keep the rows copied above.
        		if (mapping.isDirty() == false)
        			continue;

        		DictionaryTerm term = mapping.getDictionaryTerm();

				psDeleteTermMap.setInt(1, model.getID());
				psDeleteTermMap.setString(2, term.getName());
				psDeleteTermMap.setInt(3, term.getPolicyPart());

				psDeleteTermMap.execute();
				
				Iterator itSystemObjects = mapping.getSystemObjects();
				
				while (itSystemObjects.hasNext())
				{
					SystemObject soTarget = (SystemObject) itSystemObjects.next();
					
		       		psMappings.setInt(1, model.getID());
					psMappings.setInt(2, term.getPolicyPart());
					psMappings.setString(3, term.getName());
					psMappings.setString(4, soTarget.getSystemObjectSubType());
					
					String sPath = soTarget.getPath();
					
					psMappings.setString(5, sPath);
					psMappings.execute();
				}
        	}

			psDeleteTermMap.close();
			psMappings.close();
			
			// Dirty flags are cleared only after every statement has succeeded, so a failed save
			// is attempted again on the next call.
			model.clearDirty();
        }
        catch (SQLException e)
        {
        	ResourceAccessException rae = new ResourceAccessException();
        	rae.setInteralException(e);
        	ResourceBundle rbMessages = com.ibm.spw.SPWEnv.getMessagesResourceBundle();
        	String sMessage = rbMessages.getString("ApplicationInfoAccessError");
        	rae.setMessage(sMessage);
        	
        	liUserLogger.log(this, "saveMappingsModel", 0, 1, e);
      		throw rae;        	
        }
    }
    
    public void removeDeletedTermsFromMappingsModel(MappingsModel model, DomainDictionary dict)
    	throws ResourceAccessException
	{
		try
		{
			int iOldModelID = model.getID();

			// Like saveMappingsModel, this always moves the model to a new ID and copies the rows
			// into it. It does this even when the model is not dirty.
			model.setID(getNewIDShiftLocks(connAppDB, iOldModelID));

			String sStatement = rbStatements.getString("InsertMappingsModel");

			PreparedStatement psMappingsModel = connAppDB.prepareStatement(sStatement);
			psMappingsModel.setInt(1, model.getID());
			psMappingsModel.setString(2, model.getName());
			psMappingsModel.setInt(3, model.getSystem().getID());
			psMappingsModel.setString(4, model.getDescription());
			psMappingsModel.execute();
			psMappingsModel.close();
			
			// Copy the existing mappings whose terms are still in the dictionary to the new ID.
			if (iOldModelID != -1)
			{
				sStatement = rbStatements.getString("SelectMappingsByMappingSetID");
				
				PreparedStatement psSelect = connAppDB.prepareStatement(sStatement);
				psSelect.setInt(1, iOldModelID);
				
				sStatement = rbStatements.getString("InsertMapping");
				
				PreparedStatement psInsert = connAppDB.prepareStatement(sStatement);
				
				ResultSet rsMappings = psSelect.executeQuery();
				
				List foundTerms = new Vector();
				
				while (rsMappings.next())
				{
					String term = rsMappings.getString("TERM");
					int termType = rsMappings.getInt("TERMTYPE");
					
					// A row is copied when the dictionary still finds its term and type. Rows that
					// are not copied stay behind under the old ID only.
					if (foundTerms.contains(new StringBuffer().append(termType).append(":").append(term).toString()) 
						|| dict.findTerm(term, termType) != null)
					{
						if (foundTerms.contains(new StringBuffer().append(term).append(":").append(termType).toString()) == false)
							foundTerms.add(new StringBuffer().append(term).append(":").append(term).toString());
							
						String objectType = rsMappings.getString("OBJECTTYPE");
						String objectPath = rsMappings.getString("OBJECTPATH");
							
						// The column order matches the InsertMapping use in saveMappingsModel:
						// model ID, term type, term name, object type, path.
						psInsert.setInt(1, model.getID());
						psInsert.setInt(2, termType);
						psInsert.setString(3, term);
						psInsert.setString(4, objectType);
						psInsert.setString(5, objectPath);
						psInsert.execute();
					}
				}
				
				rsMappings.close();
				psSelect.close();
				psInsert.close();
			}

			model.clearDirty();
		}
		catch (SQLException e)
		{
			ResourceAccessException rae = new ResourceAccessException();
			rae.setInteralException(e);
			ResourceBundle rbMessages = com.ibm.spw.SPWEnv.getMessagesResourceBundle();
			String sMessage = rbMessages.getString("ApplicationInfoAccessError");
			rae.setMessage(sMessage);

			liUserLogger.log(this, "saveMappingsModel", 0, 1, e);
			throw rae;
		}
	}

    public MappingSet getMappingSet(MappingsModel model, DictionaryTerm term)
    	throws ResourceAccessException
    {
		SystemInterface system = model.getSystem();
        try
        {
            MappingSet ms = null;

            PreparedStatement stmt = connAppDB.prepareStatement(
            	rbStatements.getString("SelectMappingByModelTermTermType"));

            stmt.setInt(1, model.getID());
            stmt.setString(2, term.getName());
            stmt.setInt(3, term.getPolicyPart());

            ResultSet rsMappings = stmt.executeQuery();

            // No stored rows gives an empty set, not an error.
            if (!rsMappings.next())
            {
            	ms = new MappingSet();
            	ms.setDictionaryTerm(term);
            	ms.setParent(model);
            }
            else
            {
            	ms = new MappingSet();
            	ms.setParent(model);
             	ms.setDictionaryTerm(term);

            	List foundSystemObjects = new ArrayList();

            	do
            	{
            		String sObjecType = rsMappings.getString("OBJECTTYPE");
            		String sPath = rsMappings.getString("OBJECTPATH");

					Object systemObject = system.getSystemObject(sObjecType, sPath);

					// An object the system no longer knows is kept as a MissingSystemObject, so
					// the stored mapping is not dropped when the set is next saved.
					if (systemObject == null)
						systemObject = new com.ibm.spw.model.system.MissingSystemObject(system, sPath);
					
					ms.addSystemObject((SystemObject) systemObject);
            	}
            	while (rsMappings.next());
            }

            // A freshly loaded set is marked clean, so saveMappingsModel skips it unless it is
            // changed.
            ms.clearDirty();
            stmt.close();
            return ms;
        }
        catch (Exception e)
        {
    	    e.printStackTrace();
            liUserLogger.log(this, "getMappingSet", 0, 1, e);
            ResourceAccessException rae = new ResourceAccessException(e);
            rae.setInteralException(e);
            rae.setMessage(
            	com.ibm.spw.SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
            throw rae;
        }
    }

    public synchronized MappingsModel getMappingsModel(
        int id, boolean readOnly, boolean acquireLock, DomainDictionary dictionary, SystemInterface system)
    	throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException
    {
		lock(acquireLock, id);
		MappingsModel model = null;

        try
        {
            String sStatement = rbStatements.getString("SelectMappingsModelByID");
            PreparedStatement ps = connAppDB.prepareStatement(sStatement);
			ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();

            // ResourceNotFoundException is not an SQLException, so it passes the catch below
            // unchanged.
            if (!rs.next())
            	throw new ResourceNotFoundException(
            		com.ibm.spw.SPWEnv.getMessagesResourceBundle().getString("ApplicationArtifactDNE"));

	        int modelID = rs.getInt("ID");
			String modelName = rs.getString("NAME");
			String modelDescription = rs.getString("DESCRIPTION");
			Integer systemID = new Integer(modelID);
			// The system and dictionary come from the caller, not from the stored row. No mapping
			// sets are read here.
			model = new MappingsModel(modelName, modelDescription, system, dictionary, this, readOnly);
			model.setID(modelID);
			// A just-loaded model is clean, so saving it unchanged writes nothing.
			model.clearDirty();
            return model;
        }
        catch (SQLException e)
        {
        	ResourceAccessException rae = new ResourceAccessException();
        	rae.setInteralException(e);
        	ResourceBundle rbMessages = com.ibm.spw.SPWEnv.getMessagesResourceBundle();
        	String sMessage = rbMessages.getString("ApplicationInfoAccessError");
        	rae.setMessage(sMessage);

        	liUserLogger.log(this, "getSecurityDomainByName", 0, 1, e);
      		throw rae;
        }
    }

	public PolicyActionLimiter getPolicyActionLimiter(int id, boolean readOnly, boolean acquireLock) throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException {
		// The lock is requested before any query, so a held resource fails before the database is
		// touched.
		lock(acquireLock, id); //lock it, if they want to
		
		try {
			String sStatement = rbStatements.getString("SelectPolicyActionLimter"); //double check that the spelling is ok here!
			PreparedStatement psLimiter = connAppDB.prepareStatement(sStatement);
			
			sStatement = rbStatements.getString("SectPolicyActionLimterObjects"); //double check that the spelling is ok here!
			PreparedStatement psObjects = connAppDB.prepareStatement(sStatement);
			
			psLimiter.setInt(1, id);
			
			ResultSet rs = psLimiter.executeQuery();
			if (rs.next()) {
				String sName = rs.getString("NAME");
				String sDescription = rs.getString("DESCRIPTION");
				
				PolicyActionLimiter limiter = new PolicyActionLimiter(sName, sDescription);
				limiter.setID(id);
				
				rs.close();
				psLimiter.close();
				
				psObjects.setInt(1, id);
				rs = psObjects.executeQuery();
				
				while (rs.next()) {
					String sObjName = rs.getString("OBJNAME");
					String sType = rs.getString("OBJTYPE");
					String sSubType = rs.getString("OBJSUBTYPE");
					
					int iObjectID = rs.getInt("OBJID");
					
					// Only rows typed "Domain System" contribute. Each system is loaded read-only
					// and without taking a lock.
					if (sType.equals("Domain System")) {
						SystemInterface siSystem = getSystem(iObjectID, true, false);
						limiter.addSystem(siSystem);
					}
				}
				
				return limiter;
			}
			else {
				// An ID with no limiter row ends here rather than returning null.
				throw new ResourceNotFoundException(); //no entry in the table for this ID
				                    //this shouldn't happen when an ID for an object is passed in that the database says should exist.
			}
			
		} catch (SQLException e) {
			ResourceAccessException rae = new ResourceAccessException();
			ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
			String sMessage = rbMessages.getString("ApplicationInfoAccessError");
			rae.setMessage(sMessage);
			rae.setInteralException(e);
			
			liUserLogger.log("getPolicyActionLimiter", 0, 1, e);
			throw rae;
		}
	}
	
	public PolicyApplicationObject getPolicyApplicationObject(int id, boolean readOnly, boolean acquireLock) throws ResourceAccessException, ResourceNotFoundException, ResourceInUseException {
		lock(acquireLock, id);
		
		try {
			String sStatement = rbStatements.getString("SelectPolicyAppObject"); //double check that the spelling is ok here!
			PreparedStatement psPAO = connAppDB.prepareStatement(sStatement);
			
			sStatement = rbStatements.getString("SelectSystemStatementSets"); //double check that the spelling is ok here!
			PreparedStatement psStatementSets = connAppDB.prepareStatement(sStatement);
			
			sStatement = rbStatements.getString("SelectSystemStatementsByPAOIDAndSSS"); //double check that the spelling is ok here!
			PreparedStatement psSysStatements = connAppDB.prepareStatement(sStatement);
			
			sStatement = rbStatements.getString("SelectQuestionEvaluations");
			PreparedStatement psQuestionEvals = connAppDB.prepareStatement(sStatement);
			
			sStatement = rbStatements.getString("SelectUnconstrainedObjects");
			PreparedStatement psUnconstrainedObjects = connAppDB.prepareStatement(sStatement);
			
			psPAO.setInt(1, id);
			ResultSet rsPAO = psPAO.executeQuery();
			
			if (rsPAO.next()) {
				int iSysID = rsPAO.getInt("SYSID");
				int iPolicyID = rsPAO.getInt("POLICYID");
				int iMMID = rsPAO.getInt("MMID");
				int iDictionaryID = rsPAO.getInt("DICTIONARYID");
				
				// Load order matters. The dictionary comes first because both the policy and the
				// mappings need it, and the system must exist before the mappings that take it.
				DomainDictionary dd = getDictionary(iDictionaryID, readOnly, acquireLock);
				Policy policy = getPolicy(iPolicyID, readOnly, acquireLock, dd);
				SystemInterface siSystem = getSystem(iSysID, readOnly, acquireLock);
				MappingsModel mm = getMappingsModel(iMMID, readOnly, acquireLock, dd, siSystem);
				
				
				
				PolicyApplicationObject pao = new PolicyApplicationObject();
				pao.setID(id);
				pao.setMappings(mm);
				pao.setPolicy(policy);
				pao.setSystem(siSystem);
				
				Map mapReasons = new HashMap();


				
				mapReasons = getReasonsMap(pao.getID());
				
				CapabilityLocator caploc = new CapabilityLocator();
				getCapabilities(pao, caploc, mapReasons);
				
				AccessViolationsCache avc = getAccessViolationCache(pao.getID(), siSystem);
				
				
				psStatementSets.setInt(1, id);
				ResultSet rsSets = psStatementSets.executeQuery();
				
				while (rsSets.next()) {
					int iPurpose = rsSets.getInt("SETPURPOSE");
					String sSSSName = rsSets.getString("NAME");
					String sSSSType = rsSets.getString("TYPEDESC");
					int iSSSNum = rsSets.getInt("NUM");
					
					SystemStatementSet sss = new SystemStatementSet(sSSSName, sSSSType);
					
					pao.addSystemStatementSet(sss);
					
					psSysStatements.setInt(1, id);
					psSysStatements.setInt(2, iSSSNum);
					
					ResultSet rsStatements = psSysStatements.executeQuery();
					
					while (rsStatements.next()) {
						SystemStatement ss = new SystemStatement();
						ss.setOriginatingComponent(rsStatements.getString("ORGCOMP"));
						ss.setStatement(rsStatements.getString("STMT"));
						ss.setStatementRunType(rsStatements.getString("STMTEXCTYPE"));
						ss.setStatementState(rsStatements.getInt("STATE"));
						ss.setSystemResponse(rsStatements.getString("SYSRESP"));

						
						int iStmDoUndoType = rsStatements.getInt("STMTDOUNDOTYPE");
						int iReason = rsStatements.getInt("REASON");
						int iSSNum = rsStatements.getInt("STMTNUM");
						if (iReason != -1) {
							// Map keys are Strings: reason 7 is looked up as "7". Every REASON
							// other than -1 must have an entry, because addAll on a missing list
							// throws NullPointerException.
							ArrayList alReasons = (ArrayList)mapReasons.get(iReason + "");
							ss.getAssociatedPolicyArtifacts().addAll(alReasons);
						}
						
						
						
						// Password-policy statements carry a question evaluation as their return
						// object. All other statements carry the Vector of access violations
						// recorded for this set/statement pair.
						if (!ss.getOriginatingComponent().equals("Password Policy")) {
							Vector vViolations = new Vector();
							
							Iterator itAccessViolations = avc.get(iSSSNum, iSSNum).iterator();
							
							while (itAccessViolations.hasNext()) {
								AccessViolation av = (AccessViolation)itAccessViolations.next();
								vViolations.add(av);
							}
							
							ss.setReturnObject(vViolations);
							
						}
						else { //doing password policy
							psQuestionEvals.setInt(1, pao.getID());
							psQuestionEvals.setInt(2, iSSSNum);
							psQuestionEvals.setInt(3, iSSNum);
							ResultSet rsEval = psQuestionEvals.executeQuery();
							
							// Only the first evaluation row is used. With no row, the statement's
							// return object is left unset.
							if (rsEval.next()) {
								int iQuestion = rsEval.getInt("QUESTION");
								int iEvaluation = rsEval.getInt("EVALSTATUS");
								
								StructuredPolicyPortionInterface sppi = policy.getStructuredPortion("Password Policy");
								PolicyQuestionAnswer pqa = sppi.getPolicyQuestionAnswer(iQuestion);
								
								PolicyQuestionEvaluation pqe = new PolicyQuestionEvaluation(null, pqa);
								pqe.setEvaluation(iEvaluation);
								
								ss.setReturnObject(pqe);
							}
							
							rsEval.close();
						}
						
						
						
						// 1 adds the statement to the set's do list and 2 to its undo list. 3
						// makes it a check statement owned by the application object, not by the
						// set. Any other value drops the statement.
						if (iStmDoUndoType == 1) {
							sss.addDoStatement(ss);
						}
						else if (iStmDoUndoType == 2) {
							sss.addUndoStatement(ss);
						}
						else if (iStmDoUndoType == 3) {
							pao.addCheckStatement(ss);
						}
							
						
					}
					
					rsStatements.close();
				}
				
				rsSets.close();
				
				//here we need to replace the REason OBJECTS with the actual objects
				
				//first, go through the statements/statement sets 
				//all of the Reasons in the statemet's associated Policy Artificants
				
				//now lets take a quick trip and fix up the reasons
				Iterator itSets = pao.getSystemStatementSets().iterator();
				while (itSets.hasNext()) {
					SystemStatementSet sss = (SystemStatementSet)itSets.next();
					
					
					Iterator itStmts = sss.getDoStatements().iterator();
					while (itStmts.hasNext()) {
						SystemStatement ss = (SystemStatement)itStmts.next();
						
						ArrayList alNewReasons = new ArrayList();
						
						// The resolved objects are gathered in a separate list and added after the
						// loop. Adding them to the list being iterated would invalidate this
						// iterator. A null from getReasonObject is still added.
						Iterator itReasons = ss.getAssociatedPolicyArtifacts().iterator();
						while (itReasons.hasNext()) {
							Reason reason = (Reason)itReasons.next();
							Object obj = getReasonObject(pao.getPolicy(), caploc, reason);
							
							alNewReasons.add(obj);
							itReasons.remove();
						}
						
						ss.getAssociatedPolicyArtifacts().addAll(alNewReasons);
						
						
					}
					
					itStmts = sss.getUndoStatements().iterator();
					while (itStmts.hasNext()) {
						SystemStatement ss = (SystemStatement)itStmts.next();
						
						ArrayList alNewReasons = new ArrayList();
						
						Iterator itReasons = ss.getAssociatedPolicyArtifacts().iterator();
						while (itReasons.hasNext()) {
							Reason reason = (Reason)itReasons.next();
							Object obj = getReasonObject(pao.getPolicy(), caploc, reason);
							
							alNewReasons.add(obj);
							itReasons.remove();
						}
						
						ss.getAssociatedPolicyArtifacts().addAll(alNewReasons);
						
						
					}
					
					
				}
				
				
				//now the check statements
				Iterator itStmts = pao.getSystemCheckStatements().iterator();
				while (itStmts.hasNext()) {
					SystemStatement ss = (SystemStatement)itStmts.next();
					
					ArrayList alNewReasons = new ArrayList();
					
					Iterator itReasons = ss.getAssociatedPolicyArtifacts().iterator();
					while (itReasons.hasNext()) {
						Reason reason = (Reason)itReasons.next();
						Object obj = getReasonObject(pao.getPolicy(), caploc, reason);
						
						alNewReasons.add(obj);
						itReasons.remove();
					}
					
					ss.getAssociatedPolicyArtifacts().addAll(alNewReasons);
					
					
				}
				
				
				//now do the capability locator objects  
				Iterator itCaps = caploc.getAll();
				while (itCaps.hasNext()) {
					Capability cap = (Capability)itCaps.next();
					
					ArrayList alNewReasons = new ArrayList();
					
					Iterator itReasons = cap.getAssociatedPolicyArtifacts().iterator();
					while (itReasons.hasNext()) {
						Reason reason = (Reason)itReasons.next();
						Object obj = getReasonObject(pao.getPolicy(), caploc, reason);
						
						alNewReasons.add(obj);
						itReasons.remove();
					}
					
					cap.getAssociatedPolicyArtifacts().addAll(alNewReasons);
					
					
					Iterator itParts = cap.getCapabilities().iterator();
					while (itParts.hasNext()) {
						CapabilityPart cp = (CapabilityPart)itParts.next();
						
						alNewReasons = new ArrayList();
						
						itReasons = cp.getAssociatedPolicyArtifacts().iterator();
						while (itReasons.hasNext()) {
							Reason reason = (Reason)itReasons.next();
							Object obj = getReasonObject(pao.getPolicy(), caploc, reason);
							
							alNewReasons.add(obj);
							itReasons.remove();
						}
						
						cp.getAssociatedPolicyArtifacts().addAll(alNewReasons);
						
					}
				}
				
				
				psUnconstrainedObjects.setInt(1, pao.getID());
				ResultSet rsUnconstrained = psUnconstrainedObjects.executeQuery();
				
				while (rsUnconstrained.next()) {
					int iType = rsUnconstrained.getInt("POLICYPART");
					String sPath = rsUnconstrained.getString("PATH");
					
					SystemObject so = null;
					// Only POLICYPART 1 is resolved. It is tried first as a user profile, then as
					// a group profile. If both fail, or the type is anything else, the row is
					// skipped silently.
					if (1 == iType) {
						try {
							so = siSystem.getSystemObject("System Profile", "/user/" + sPath);
						}
						catch(Exception ex) {
							try {
								so = siSystem.getSystemObject("System Profile", "/group/" + sPath);
							}
							catch(Exception e) {
								
							}
						}
					}
					
					if (so != null) {
						pao.addUnconstrainedObject(so, DictionaryTerm.getPolicyPartNameForInt(iType));
					}
					
					
				}
				
				rsUnconstrained.close();
				
				
				
				// close the statements and result sets
				
				rsPAO.close();
				psStatementSets.close();
				psSysStatements.close();
				psPAO.close();
				
				psUnconstrainedObjects.close();
				
				return pao;
				
			}
			else {//could not find the PAO
				rsPAO.close();
				psStatementSets.close();
				psSysStatements.close();
				psPAO.close();
				psUnconstrainedObjects.close();
			}
			// Reached only when no row matched the ID, because the found branch always returns.
			ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
			String sMessage = rbMessages.getString("ApplicationArtifactDNE");
			
			ResourceNotFoundException rnfe = new ResourceNotFoundException();
			rnfe.setMessage(sMessage);
			throw rnfe;
		}
		catch(SQLException e) {
			ResourceAccessException rae = new ResourceAccessException();
			ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
			String sMessage = rbMessages.getString("ApplicationInfoAccessError");
			rae.setMessage(sMessage);
			rae.setInteralException(e);
			
			liUserLogger.log("getPolicyApplicationObject", 0, 1, e);
			throw rae;
		}
	}
	
	/**
	 * Maps a stored Reason to the live artifact it names, using its type string. Unknown types
	 * return null.
	 */
	protected Object getReasonObject(Policy policy, CapabilityLocator caploc, Reason reason) {
		if (reason.getType().equals("Capability")) {
			return caploc.getByNumer(reason.getNumTwo());
		}
		else if (reason.getType().equals("Capability Part")) {
			Capability cap = caploc.getByNumer(reason.getNumTwo());
			// NumThree is a zero-based position in the capability's part list, so it follows the
			// row order in which getCapabilities added the parts. For example, 2 picks the third
			// part. A capability number missing from caploc, or a position past the end, throws
			// here.
			CapabilityPart cp = (CapabilityPart)cap.getCapabilities().get(reason.getNumThree());
			return cp;
		}
		else if (reason.getType().equals("Policy Rule")) {
			// Rules are matched on numTwo against the rule ID. Null is returned when no rule
			// matches.
			Iterator itRules = policy.getRules();
			
			while (itRules.hasNext()) {
				Rule rule = (Rule)itRules.next();
				
				if (rule.getID() == reason.getNumTwo()) {
					return rule;
				}
				
			}
			
			return null;
		}
		else if (reason.getType().equals("Policy")) {
			return policy;
		}
		else if (reason.getType().equals("Policy Question Answer")) {
			// Answers are matched on numTwo against the answer ID across all structured portions.
			// The first match wins.
			Iterator itPolicyPortions = policy.getStructuredPolicyPortions().iterator();
			
			while (itPolicyPortions.hasNext()) {
				
				StructuredPolicyPortionInterface sppi = (StructuredPolicyPortionInterface)itPolicyPortions.next();
				
				Iterator itAnswers = sppi.getPolicyQuestionAnswers().iterator();
				
				while (itAnswers.hasNext()) {
					PolicyQuestionAnswer pqa = (PolicyQuestionAnswer)itAnswers.next();
					
					if (pqa.getID() == reason.getNumTwo()) {
						return pqa;
					}
					
				}
				
				
			}
			
			return null;
					
			
		}
		
		return null;
		
	}
	
	
	/**
	 * Builds a cache of access violations for one application object. Each violation is keyed by
	 * its statement-set number and statement number, the same pair used to look it up when
	 * statements are loaded.
	 */
	protected AccessViolationsCache getAccessViolationCache(int iPAO, SystemInterface siSystem) throws SQLException, ResourceAccessException, ResourceNotFoundException {
		AccessViolationsCache avc = new AccessViolationsCache();
		
		String sStatement = rbStatements.getString("SelectAccessViolationsByPAO");
		PreparedStatement psAccessViolations = connAppDB.prepareStatement(sStatement);
		
		psAccessViolations.setInt(1, iPAO);
		ResultSet rsViolations = psAccessViolations.executeQuery();
		
		while (rsViolations.next()) {
			AccessViolation av = new AccessViolation();
			
			av.setObjectPath(rsViolations.getString("SYSOBJPATH"));
			av.setSubSystemName(rsViolations.getString("SUBSYSNAME"));
			
			String sSubSysPath = rsViolations.getString("SSOPATH");
			String sProfilePath = rsViolations.getString("PROFILEPATH");
			
			int iType = rsViolations.getInt("TYPE");
			av.setViolationType(iType);
			
			// Both paths are resolved through the system. The sub-system object and the profile
			// come from different object categories.
			SystemObject sso = siSystem.getSystemObject("Sub System Object", sSubSysPath);
			SystemObject spProfile = siSystem.getSystemObject("System Profile", sProfilePath);
			
			av.setSubSystemObject(sso);
			av.setSystemProflie(spProfile);
			
			avc.add(rsViolations.getInt("SSSNUM"), rsViolations.getInt("SSNUM"), av);
		}
		
		return avc;
	}
	
	protected void getCapabilities(PolicyApplicationObject pao, CapabilityLocator caploc, Map mapReasons) throws SQLException, ResourceAccessException, ResourceNotFoundException {
		
		String sStatement = rbStatements.getString("SelectCapabilities");
		PreparedStatement psCaps = connAppDB.prepareStatement(sStatement);
		
		sStatement = rbStatements.getString("SelectCapabilityParts");
		PreparedStatement psParts = connAppDB.prepareStatement(sStatement);
		
		
		psCaps.setInt(1, pao.getID());
		ResultSet rsCaps = psCaps.executeQuery();
		
		
		
		while (rsCaps.next()) {
			int iCapNum = rsCaps.getInt("CAPNUM");
			
			String sExplicitExclude = rsCaps.getString("EXPLICITEXC");
			String sThing = rsCaps.getString("THING");
			String sThingType = rsCaps.getString("THINGTYPE");
			String sPerson = rsCaps.getString("PERSON");
			String sPersonType = rsCaps.getString("PERSONTYPE");
			int iReason = rsCaps.getInt("REASON");
			
			Capability capCur = new Capability();
			
			// Only an exact "Y" marks exclusion. A null or any other value means not excluded.
			capCur.setExplicitlyExcluded("Y".equals(sExplicitExclude));
			capCur.setPerson(getNamedObjectPerson(pao.getMappings().getDomainDictionary(), pao.getSystem(), sPersonType, sPerson));
			capCur.setThing(getNamedObjectThing(pao.getMappings().getDomainDictionary(), pao.getSystem(), sThingType, sThing));
			
			
			if (iReason != -1) {
				ArrayList alReasons = (ArrayList)mapReasons.get(iReason + "");
				capCur.getAssociatedPolicyArtifacts().addAll(alReasons);
			}
			
			psParts.setInt(1, pao.getID());
			psParts.setInt(2, iCapNum);
			
			ResultSet rsParts = psParts.executeQuery();
			
			while (rsParts.next()) {
				String sContent = rsParts.getString("CONTENT");
				int iPartReason = rsParts.getInt("REASON");
				
				CapabilityPart cp = new CapabilityPart();
				cp.setCapabilityPart(sContent);
				
				capCur.addCapability(cp);
				
				
				// Part reasons are fetched with their own query per part, unlike capability
				// reasons, which come from the preloaded map.
				if (iPartReason != -1) {
					ArrayList alReasons = getReasons(pao.getID(), iPartReason);
					cp.getAssociatedPolicyArtifacts().addAll(alReasons);
				}
				
			}
			
			rsParts.close();
			
			// The capability is registered under its CAPNUM only after all its parts are attached.
			// Reasons later refer to it by that number.
			caploc.addCapability(iCapNum, capCur);
		}
		
		rsCaps.close();
		
		psCaps.close();
		psParts.close();
		
	}
	
	/**
	 * Returns every association stored under one reason number, so a single number can yield
	 * several Reason records. The list is empty when none exist.
	 */
	protected ArrayList getReasons(int iPAOID, int reasonNumber) throws SQLException {
		ArrayList alReasons = new ArrayList();

		String sStatement = rbStatements.getString("SelectReasonAssociations");
		PreparedStatement psReasons = connAppDB.prepareStatement(sStatement);
		
		
		psReasons.setInt(1, iPAOID);
		psReasons.setInt(2, reasonNumber);
		
		ResultSet rs = psReasons.executeQuery();
		
		while (rs.next()) {
			String type = rs.getString("TYPE");
			int numOne = rs.getInt("NUM1");
			int numTwo = rs.getInt("NUM2");
			int numThree = rs.getInt("NUM3");
			int numFour = rs.getInt("NUM4");
			
			Reason reason = new Reason();		
			// All records from this query share the requested number as their reason ID.
			reason.setReasonID(reasonNumber);
			
			reason.setNumOne(numOne);
			reason.setNumTwo(numTwo);
			reason.setNumThree(numThree);
			reason.setNumFour(numFour);
			
			reason.setType(type);
			
			
			alReasons.add(reason);
		}
		
		rs.close();
		
		psReasons.close();

		return alReasons;
	}

  /**
   * Helper method for getting the reason objects.
   */
  protected Map getReasonsMap(int iPAOID) throws SQLException
  {
    // return map
    Map mapReasons = new HashMap();

    // get the statement 
    String sStatement = rbStatements.getString("SelectAllReasonsForPAO");
    // Reasons are read for one PAO id; the map is empty when it has none.
    PreparedStatement psReasons = connAppDB.prepareStatement(sStatement);
    psReasons.setInt(1, iPAOID);

    // execute the statement
    ResultSet rs = psReasons.executeQuery();

    // currentReason id
    int iCurrentReason = -1;

    ArrayList alReasons = null;

    // Rows are grouped by runs of equal REASONNUM, so the statement must return them ordered by
    // reason number. If a number reappears after another, its new list replaces the earlier one in
    // the map.
    while (rs.next())
    {
      // get the values
      String type = rs.getString("TYPE");
      // JDBC returns 0 for a NULL numeric column.
      int iReasonNumber = rs.getInt("REASONNUM");
      int iNumOne = rs.getInt("NUM1");
      int iNumTwo = rs.getInt("NUM2");
      int iNumThree = rs.getInt("NUM3");
      int iNumFour = rs.getInt("NUM4");

      // check the reason id
      if (iCurrentReason != iReasonNumber)
      {
        // reset the list for a new reason
        iCurrentReason = iReasonNumber;
        alReasons = new ArrayList();
        // Keyed by the reason number as text, so reason 7 is found under "7".
        mapReasons.put("" + iReasonNumber, alReasons);
      }

      // create the reason
      Reason reason = new Reason();
      reason.setReasonID(iReasonNumber);
      reason.setNumOne(iNumOne);
      reason.setNumTwo(iNumTwo);
      reason.setNumThree(iNumThree);
      reason.setNumFour(iNumFour);
      reason.setType(type);

      // add it to the list
      alReasons.add(reason);
    }

    // clean up
    rs.close();
    psReasons.close();

    return mapReasons;
  }

  /**
   * Method to translate the actors in a policy question to the system question actors
   */
  protected NamedObjectInterface getNamedObjectPerson(DomainDictionary dd, SystemInterface siSystem, String sType, String sName) throws ResourceNotFoundException, ResourceAccessException
  {
    // check if its a dd object
    if (sType.equals("Dictionary Term"))
    {
      // Person terms use 1 here and thing terms use 2 in getNamedObjectThing. Both "System Object"
      // and "System Profile" look up a System Profile, and any other type gives null rather than
      // an exception.
      return dd.getTerm(sName, 1);
    }

    // check if its a system object
    if (sType.equals("System Object") || sType.equals("System Profile")) { return siSystem.getSystemObject("System Profile", sName); }

    // return null
    return null;
  }

  /**
   * Method to translate the things in a policy question to the system question things
   */
  protected NamedObjectInterface getNamedObjectThing(DomainDictionary dd, SystemInterface siSystem, String sType, String sName) throws ResourceNotFoundException, ResourceAccessException
  {
    // check if its a dd object
    if (sType.equals("Dictionary Term"))
    {
      // Both "System Object" and "Sub System Object" look up a Sub System Object; any other type
      // gives null.
      return dd.getTerm(sName, 2);
    }

    // check if its a system object
    if (sType.equals("System Object") || sType.equals("Sub System Object")) { return siSystem.getSystemObject("Sub System Object", sName); }

    // return null
    return null;
  }

  /**
   * This method inserts a policy application object into the database
   */
  public void savePolicyApplicationObject(PolicyApplicationObject pao) throws ResourceAccessException
  {
    // create references for the prepared statements
    PreparedStatement psSysStatement = null;

    try
    {
      // get a new id and shift the locks
      pao.setID(getNewIDShiftLocks(connAppDB, pao.getID()));

      // cache the id used
      int iPAOID = pao.getID();

      ArrayList alSystemStatementSets = new ArrayList();

      // check if we are autocomiting or not
      if (!bUseAutoCommit)
      {
        System.out.println("Setting auto commit false");
        // now set auto commit to false
        connAppDB.setAutoCommit(false);
      }

      // get the insert for inserting the policy application
      String sStatement = rbStatements.getString("InsertPolicyAppObject");

      // get the database connection back and start doing stuff
      PreparedStatement psPAO = connAppDB.prepareStatement(sStatement);
      // Parameter order must match the InsertPolicyAppObject statement. The system, policy,
      // mappings and the policy's dictionary must all be non-null.
      psPAO.setInt(1, pao.getID());
      psPAO.setInt(2, pao.getSystem().getID());
      psPAO.setInt(3, pao.getPolicy().getID());
      psPAO.setInt(4, pao.getMappings().getID());
      psPAO.setInt(5, pao.getPolicy().getDictionary().getID());

      // execute the statement
      psPAO.execute();

      // clean up
      psPAO.close();

      // get the insert statement for creating the system statement sets
      sStatement = rbStatements.getString("InsertSystemStatementSet");
      // Each statement is prepared once and reused for every row, with all its parameters set
      // again before each execute.
      PreparedStatement psSysStatementSet = connAppDB.prepareStatement(sStatement);

      // get the insert statement for creating the system statements
      sStatement = rbStatements.getString("InsertSystemStatement");
      psSysStatement = connAppDB.prepareStatement(sStatement);

      // now get the insert for the access violations
      sStatement = rbStatements.getString("InsertAccessViolation");
      PreparedStatement psViolation = connAppDB.prepareStatement(sStatement);

      // now get the insert for reason
      sStatement = rbStatements.getString("InsertReasonAssociation");
      PreparedStatement psReason = connAppDB.prepareStatement(sStatement);

      // now get the insert for Capability
      sStatement = rbStatements.getString("InsertCapability");
      PreparedStatement psCapability = connAppDB.prepareStatement(sStatement);

      // now get the insert for Capability Part
      sStatement = rbStatements.getString("InsertCapabilityPart");
      PreparedStatement psCapabilityPart = connAppDB.prepareStatement(sStatement);

      // now get the insert for Policy Question Evaluation
      sStatement = rbStatements.getString("InsertPolicyQuestionEvaluation");
      PreparedStatement psQuestionEval = connAppDB.prepareStatement(sStatement);

      // now get the insert for the unconstrained objects
      sStatement = rbStatements.getString("InsertUnconstrainedObject");
      PreparedStatement psUnconstrained = connAppDB.prepareStatement(sStatement);

      // generates the reason and capability ids
      UniqueKeyGenerator ukg = new UniqueKeyGenerator();

      // cache of the capabilities already saved, by location
      Map mapCapabilities = new HashMap();

      // store all of the do/undo statements
      int iStatementSets = -1;
      Iterator itStatementSets = pao.getSystemStatementSets().iterator();
      while (itStatementSets.hasNext())
      {
        // increment statement set num
        iStatementSets++;

        // get the statement set
        SystemStatementSet sss = (SystemStatementSet) itStatementSets.next();

        // store id
        psSysStatementSet.setInt(1, iPAOID);
        // Set numbers start at 0 in iteration order and are the set key for that set's statement,
        // violation and evaluation rows.
        psSysStatementSet.setInt(2, iStatementSets);
        // Column 3 is 1 for do/undo sets and 2 for the compliance check set below.
        psSysStatementSet.setInt(3, 1);
        psSysStatementSet.setString(4, sss.getName());
        psSysStatementSet.setString(5, sss.getChangeType());
        psSysStatementSet.execute();

        // counter to keep track of the statement number
        int iStatements = -1;

        // now iterate through the do statements
        Iterator itStatements = sss.getDoStatements().iterator();
        // Do and undo statements share one counter per set, so undo rows carry on from the do
        // rows. With 3 do and 2 undo statements, the undo rows are numbered 3 and 4, which keeps
        // (PAO id, set, statement) distinct within the set.
        while (itStatements.hasNext())
        {
          // store next number
          iStatements++;

          // get the system statement
          SystemStatement ss = (SystemStatement) itStatements.next();

          // keep track of the reason id
          int iReason = -1;

          // check if there are reasons
          if (ss.getAssociatedPolicyArtifacts().size() > 0)
          {
            // not -1 then there is a reason
            iReason = ukg.getNewKey();
          }

          // store the system statement
          psSysStatement.setInt(1, iPAOID);
          psSysStatement.setInt(2, iStatementSets);
          psSysStatement.setInt(3, iStatements);
          // 1 marks a do statement; undo rows use 2 and compliance check rows 3.
          psSysStatement.setInt(4, 1);
          psSysStatement.setString(5, ss.getStatementRunType());
          psSysStatement.setString(6, ss.getOriginatingComponent());
          psSysStatement.setString(7, ss.getSystemResponse());
          psSysStatement.setInt(8, ss.getStatementState());
          // -1 when the statement has no associated policy artifacts. The key is drawn before the
          // insert so this row can reference the reasons saved after it.
          psSysStatement.setInt(9, iReason);
          psSysStatement.setString(10, ss.getStatement());
          psSysStatement.execute();

          // violations sometimes return a vector, so check
          Object objReturned = ss.getReturnObject();
          // The null test adds nothing to instanceof. Only a Vector of AccessViolation or a
          // PolicyQuestionEvaluation is stored; any other return object is ignored, and a Vector
          // element of another type fails the cast.
          if (objReturned != null && objReturned instanceof java.util.Vector)
          {
            // object is a vector of access violations
            Vector vViolations = (Vector) objReturned;

            // keep track of which violation number this is
            int iAV = 0;
            Iterator itViolations = vViolations.iterator();
            while (itViolations.hasNext())
            {
              // get the AV
              AccessViolation av = (AccessViolation) itViolations.next();

              // save it
              saveAccessViolation(iPAOID, iStatementSets, iStatements, iAV, av, psViolation);
              // Violations are numbered from 0 within each statement.
              iAV++;
            }
          }
          else if (objReturned != null && objReturned instanceof PolicyQuestionEvaluation)
          {
            // object is a policy question evaluation
            PolicyQuestionEvaluation pqe = (PolicyQuestionEvaluation) objReturned;

            // save it
            savePolicyQuestionEvaulation(iPAOID, iStatementSets, iStatements, 0, pqe, psQuestionEval);
          }

          // check if there is a reason for this action
          if (iReason != -1)
          {
            // save the reasons
            saveReasons(mapCapabilities, ukg, iPAOID, ss.getAssociatedPolicyArtifacts(), iReason, psReason, psCapability, psCapabilityPart);
          }
        }

        // now iterate through the undo statements
        itStatements = sss.getUndoStatements().iterator();
        while (itStatements.hasNext())
        {
          // store next number
          iStatements++;

          // get the system statement
          SystemStatement ss = (SystemStatement) itStatements.next();

          // keep track of the reason id
          int iReason = -1;

          // check if there are reasons
          if (ss.getAssociatedPolicyArtifacts().size() > 0)
          {
            // not -1 then there is a reason
            iReason = ukg.getNewKey();
          }

          // store the system statement
          psSysStatement.setInt(1, iPAOID);
          psSysStatement.setInt(2, iStatementSets);
          psSysStatement.setInt(3, iStatements);
          psSysStatement.setInt(4, 2);
          psSysStatement.setString(5, ss.getStatementRunType());
          psSysStatement.setString(6, ss.getOriginatingComponent());
          psSysStatement.setString(7, ss.getSystemResponse());
          psSysStatement.setInt(8, ss.getStatementState());
          psSysStatement.setInt(9, iReason);
          psSysStatement.setString(10, ss.getStatement());
          psSysStatement.execute();

          // violations sometimes return a vector, so check
          Object objReturned = ss.getReturnObject();
          if (objReturned != null && objReturned instanceof java.util.Vector)
          {
            // object is a vector of access violations
            Vector vViolations = (Vector) objReturned;

            // keep track of which violation number this is
            int iAV = 0;
            Iterator itViolations = vViolations.iterator();
            while (itViolations.hasNext())
            {
              // get the AV
              AccessViolation av = (AccessViolation) itViolations.next();

              // save it
              saveAccessViolation(iPAOID, iStatementSets, iStatements, iAV, av, psViolation);
              iAV++;
            }
          }
          else if (objReturned != null && objReturned instanceof PolicyQuestionEvaluation)
          {
            // object is a policy question evaluation
            PolicyQuestionEvaluation pqe = (PolicyQuestionEvaluation) objReturned;

            // save it
            savePolicyQuestionEvaulation(iPAOID, iStatementSets, iStatements, 0, pqe, psQuestionEval);
          }

          // check if there is a reason for this action
          if (iReason != -1)
          {
            // save the reasons
            saveReasons(mapCapabilities, ukg, iPAOID, ss.getAssociatedPolicyArtifacts(), iReason, psReason, psCapability, psCapabilityPart);
          }
        }

        // Each statement set is committed once its do and undo rows are written, so a later
        // failure does not remove it.
        connAppDB.commit();
      }

      // save the compliance check questions now
      // first add a system statement set
      iStatementSets++;
      psSysStatementSet.setInt(1, iPAOID);
      // The compliance check set takes the number after the last do/undo set, or 0 when there are
      // none.
      psSysStatementSet.setInt(2, iStatementSets);
      psSysStatementSet.setInt(3, 2);
      psSysStatementSet.setString(4, "Compliance Check");
      psSysStatementSet.setString(5, "Compliance Check Placeholders");
      psSysStatementSet.execute();

      // counter to keep track of the statement number
      int iStatements = -1;

      // now iterate through the check statements
      Iterator itStatements = pao.getSystemCheckStatements().iterator();
      while (itStatements.hasNext())
      {
        // store next number
        iStatements++;

        // get the system statement
        SystemStatement ss = (SystemStatement) itStatements.next();

        // keep track of the reason id
        int iReason = -1;

        // check if there are reasons
        if (ss.getAssociatedPolicyArtifacts().size() > 0)
        {
          // not -1 then there is a reason
          iReason = ukg.getNewKey();
        }

        // store the system statement
        psSysStatement.setInt(1, iPAOID);
        psSysStatement.setInt(2, iStatementSets);
        psSysStatement.setInt(3, iStatements);
        psSysStatement.setInt(4, 3);
        psSysStatement.setString(5, ss.getStatementRunType());
        psSysStatement.setString(6, ss.getOriginatingComponent());
        psSysStatement.setString(7, ss.getSystemResponse());
        psSysStatement.setInt(8, ss.getStatementState());
        psSysStatement.setInt(9, iReason);
        psSysStatement.setString(10, ss.getStatement());
        try
        {
          psSysStatement.execute();
        }
        catch (SQLException ex)
        {
          // commit and retry once
          connAppDB.commit();
          // Second attempt after committing pending work. If it fails too, the exception goes to
          // the outer handler.
          psSysStatement.execute();
        }

        // violations sometimes return a vector, so check
        Object objReturned = ss.getReturnObject();
        if (objReturned != null && objReturned instanceof java.util.Vector)
        {
          // object is a vector of access violations
          Vector vViolations = (Vector) objReturned;

          // keep track of which violation number this is
          int iAV = 0;
          Iterator itViolations = vViolations.iterator();
          while (itViolations.hasNext())
          {
            // get the AV
            AccessViolation av = (AccessViolation) itViolations.next();

            // save it
            try
            {
              saveAccessViolation(iPAOID, iStatementSets, iStatements, iAV, av, psViolation);
              // The number advances only after a successful save; a failure is printed and
              // rethrown.
              iAV++;
            }
            catch (SQLException ex)
            {
              // print out the state
              ex.printStackTrace();

              // rethrow the exception
              throw ex;
            }
          }
        }
        else if (objReturned != null && objReturned instanceof PolicyQuestionEvaluation)
        {
          // object is a policy question evaluation
          PolicyQuestionEvaluation pqe = (PolicyQuestionEvaluation) objReturned;

          // save it
          savePolicyQuestionEvaulation(iPAOID, iStatementSets, iStatements, 0, pqe, psQuestionEval);
        }

        // check if there is a reason for this action
        if (iReason != -1)
        {
          // save the reasons
          try
          {
            saveReasons(mapCapabilities, ukg, iPAOID, ss.getAssociatedPolicyArtifacts(), iReason, psReason, psCapability, psCapabilityPart);
          }
          catch (SQLException ex)
          {
            // print out the state
            ex.printStackTrace();

            // rethrow the exception
            throw ex;
          }
        }
      }

      connAppDB.commit();

      // save the unconstrained objects
      Vector vUnconstrained = pao.getUnconstrainedObjects("actor");
      // Only the "actor" unconstrained objects are stored here.
      Iterator itSOs = vUnconstrained.iterator();
      while (itSOs.hasNext())
      {
        // get the system object
        SystemObject so = (SystemObject) itSOs.next();

        // updated the values
        psUnconstrained.setInt(1, pao.getID());
        psUnconstrained.setInt(2, -1);
        psUnconstrained.setInt(3, 1);
        psUnconstrained.setString(4, so.getName());
        psUnconstrained.execute();
      }

      // commit
      connAppDB.commit();

      // close prepared statements
      psSysStatementSet.close();
      psSysStatement.close();
      psViolation.close();
      psReason.close();
      psCapability.close();
      psCapabilityPart.close();
      psUnconstrained.close();

      // now set auto commit to true
      if (!bUseAutoCommit)
      {
        // Auto-commit is restored only when this method turned it off.
        connAppDB.setAutoCommit(true);
      }
    }
    catch (SQLException e)
    {
      try
      {
        // On failure the work written so far is committed, not rolled back, so rows from earlier
        // statement sets stay in the database.
        connAppDB.commit();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }

      // now set auto commit to true
      try
      {
        if (!bUseAutoCommit)
        {
          connAppDB.setAutoCommit(true);
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }

      // declare a RAE
      ResourceAccessException rae = new ResourceAccessException();
      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);

      // log it
      liUserLogger.log("savePolicyApplicationObject", 0, 1, e);

      // propogate it
      throw rae;
    }
  }

  /**
   * Saves the access violation
   */
  protected void saveAccessViolation(int iPAOID, int iSSSNum, int iSSNum, int iAVNum, AccessViolation av, PreparedStatement psViolation) throws SQLException
  {
    // store the access violation
    psViolation.setInt(1, iPAOID);
    // The row is keyed by PAO id, set, statement and violation number, matching the system
    // statement row it belongs to.
    psViolation.setInt(2, iSSSNum);
    psViolation.setInt(3, iSSNum);
    psViolation.setInt(4, iAVNum);
    psViolation.setInt(5, av.getViolationType());
    psViolation.setString(6, av.getSubSystemName());
    psViolation.setString(7, av.getObjectPath());
    psViolation.setString(8, av.getSubSystemObject().getPath());

    // get the system profile
    SystemObject soTarget = av.getSystemProfile();
    // The violation's sub system object and system profile must both be non-null; their paths are
    // stored.
    String sPath = soTarget.getPath();

    // set the path & exec
    psViolation.setString(9, sPath);

    // now do the insert
    try
    {
      // On failure pending work is committed and the insert retried once. A second failure is
      // printed, logged and rethrown.
      try
      {
        psViolation.execute();
      }
      catch (SQLException ex)
      {
        // commit and retry once
        connAppDB.commit();
        psViolation.execute();
      }
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      liUserLogger.log(this, "saveAccessViolation", 0, 1, e);

      // rethrow the exception
      throw e;
    }
  }

  /**
   * Saves the capability
   */
  protected int[] saveCapability(Map mapCapabilities, UniqueKeyGenerator ukg, int iPAOID, Capability cap, PreparedStatement psReason, PreparedStatement psCapability, PreparedStatement psCapabilityPart) throws SQLException
  {
    // cached value if we have found one
    int[] isLocation = null;

    String sPersonName = "";

    // get the person & thing
    NamedObjectInterface noiPerson = cap.getPerson();
    NamedObjectInterface noiThing = cap.getThing();

    // get the thing name
    String sThingName;
    // Things and persons that are SystemObjects are keyed and stored by path, others by name. Both
    // must be non-null.
    if (noiThing instanceof SystemObject)
    {
      sThingName = ((SystemObject) noiThing).getPath();
    }
    else
    {
      sThingName = noiThing.getName();
    }

    // create the cached location (TYPE:THING:TYPE:PERSON)
    String sCapLocation = noiThing.getType() + ":" + sThingName + ":";

    // get the person name
    if (noiPerson instanceof SystemObject)
    {
      // The cache key joins type and name of the thing, then of the person, with colons. A thing
      // of type T at path p and a person of type U named n give "T:p:U:n".
      sPersonName = ((SystemObject) noiPerson).getPath();
    }
    else
    {
      sPersonName = noiPerson.getName();
    }

    // now add the person
    sCapLocation += noiPerson.getType() + ":" + sPersonName;

    // try to get from cache
    isLocation = (int[]) mapCapabilities.get(sCapLocation);

    // if its null then we have not found one
    if (isLocation == null)
    {
      // create the int[]
      isLocation = new int[4];

      // set the pao id + cap id
      isLocation[0] = iPAOID;
      // Capability ids come from the same generator as reason ids within one save.
      isLocation[1] = ukg.getNewKey();

      // set the parent capabilitiy id to -1
      isLocation[2] = -1;

      // set the capability part id to -1
      isLocation[3] = -1;

      // setup
      psCapability.setInt(1, iPAOID);
      psCapability.setInt(2, isLocation[1]);
      // Explicit exclusion is stored as "Y" or "N".
      psCapability.setString(3, cap.isExplicitlyExcluded() ? "Y" : "N");
      psCapability.setString(4, sThingName);
      psCapability.setString(5, noiThing.getType());
      psCapability.setString(6, sPersonName);
      psCapability.setString(7, noiPerson.getType());

      // keep track of the reason id
      int iReason = -1;

      // check if there are reasons
      if (cap.getAssociatedPolicyArtifacts().size() > 0)
      {
        // not -1 then there is a reason
        iReason = ukg.getNewKey();
      }

      // reason
      psCapability.setInt(8, iReason);

      // now do the insert
      try
      {
        psCapability.execute();
      }
      catch (SQLException ex)
      {
        // commit and retry once
        connAppDB.commit();
        psCapability.execute();
      }

      //put the value in the cache
      mapCapabilities.put(sCapLocation, isLocation);

      // process the capability parts
      int iCP = 0;
      // The capability is already in the cache here. Any nested save of its parts or reasons that
      // reaches the same thing and person key gets this entry back instead of inserting a second
      // row.
      Iterator itCapParts = cap.getCapabilities().iterator();
      while (itCapParts.hasNext())
      {
        // get the cap part
        CapabilityPart cp = (CapabilityPart) itCapParts.next();

        // save the cap part
        saveCapabilityPart(mapCapabilities, ukg, iPAOID, isLocation[1], iCP, cp, psReason, psCapability, psCapabilityPart);

        // increment the counter
        iCP++;
      }

      // save the reason it was needed
      if (iReason != -1)
      {
        // reason exists
        saveReasons(mapCapabilities, ukg, iPAOID, cap.getAssociatedPolicyArtifacts(), iReason, psReason, psCapability, psCapabilityPart);
      }
    }

    // A repeated thing and person pair returns the cached array without writing anything, not even
    // its parts or reasons. Entries hold the PAO id, the capability id, then -1 and -1.
    return isLocation;
  }

  /**
   * Saves details unique to capability parts.
   */
  protected void saveCapabilityPart(Map mapCapabilities, UniqueKeyGenerator ukg, int iPAOID, int iCap, int iCapPartNum, CapabilityPart cp, PreparedStatement psReason, PreparedStatement psCapability, PreparedStatement psCapabilityPart) throws SQLException
  {
    // now do stuff about capability parts (-1 if none)
    int iReason = -1;

    // check if there are reasons
    if (cp.getAssociatedPolicyArtifacts().size() > 0)
    {
      // not -1 then there is a reason
      iReason = ukg.getNewKey();
    }

    // set values
    psCapabilityPart.setInt(1, iPAOID);
    // Parts reference their capability by id and are numbered from 0 in the order given.
    psCapabilityPart.setInt(2, iCap);
    psCapabilityPart.setInt(3, iCapPartNum);
    psCapabilityPart.setInt(4, iReason);
    psCapabilityPart.setString(5, cp.getCapabilityPart());

    // now do the insert
    try
    {
      // Commit and retry once as for the other inserts; a second failure propagates to the caller.
      psCapabilityPart.execute();
    }
    catch (SQLException ex)
    {
      // commit and retry once
      connAppDB.commit();
      psCapabilityPart.execute();
    }

    // check if the key is not -1 as in no reason
    if (iReason != -1)
    {
      // reason exists
      saveReasons(mapCapabilities, ukg, iPAOID, cp.getAssociatedPolicyArtifacts(), iReason, psReason, psCapability, psCapabilityPart);
    }
  }

  /**
   * Writes one or more Reasons out to the database. The Vector passed into this method should contain the Objects that relate directly to the Answer being saved:
   * Capabilities, Capability Parts, Policies, Policy Rules and Policy Questions/Answers.
   *
   * @throws java.sql.SQLException exception for any JDBC errors.
   */
  protected void saveReasons(Map mapCapabilities, UniqueKeyGenerator ukg, int iPAOID, Vector vAssociatedArtifacts, int iReason,
    PreparedStatement psReason, PreparedStatement psCapability, PreparedStatement psCapabilityPart) throws SQLException {
    // Ensure the Reasons are saved properly
    Iterator itReasons = vAssociatedArtifacts.iterator();
    while (itReasons.hasNext()) {
      Object obj = itReasons.next();
      // Objects of any type not tested below are skipped without writing a reason row.
      if (obj instanceof Capability) {
        Capability capAsso = (Capability) obj;

        // Find the locations of where this thing is in relation to the level
        int[] iCapLoc = saveCapability(mapCapabilities, ukg, iPAOID, capAsso, psReason, psCapability, psCapabilityPart);

        // Store the appropriate items
        psReason.setInt(1, iPAOID);
        psReason.setInt(2, iReason);
        psReason.setString(3, "Capability");
        psReason.setInt(4, iCapLoc[0]);
        psReason.setInt(5, iCapLoc[1]);
        psReason.setInt(6, iCapLoc[2]);
        psReason.setInt(7, iCapLoc[3]);
        // If the insert fails, pending work on the connection is committed and the same insert is
        // run once more. A second failure propagates to the caller as SQLException.
        try {
          psReason.execute();
        } catch (SQLException ex) {
          connAppDB.commit();
          psReason.execute();
        }
      } else if (obj instanceof CapabilityPart) {
        // Populate the Capability reason as well
        CapabilityPart cp = (CapabilityPart) obj;
        Capability capParent = cp.getCapability();
        int iPos = capParent.getCapabilities().indexOf(cp);

        // Find the locations of the parent Capability
        int[] iCapLoc = saveCapability(mapCapabilities, ukg, iPAOID, capParent, psReason, psCapability, psCapabilityPart);
        // saveCapability's third location value is replaced with this part's index in its parent's
        // capability list, so the stored row names the part rather than the whole Capability. The
        // other three values stay those of the parent.
        iCapLoc[2] = iPos; // Over-ride the third position with the part's position in its Capability

        // Store the appropriate values
        psReason.setInt(1, iPAOID);
        psReason.setInt(2, iReason);
        psReason.setString(3, "Capability Part");
        psReason.setInt(4, iCapLoc[0]);
        psReason.setInt(5, iCapLoc[1]);
        psReason.setInt(6, iCapLoc[2]);
        psReason.setInt(7, iCapLoc[3]);
        try {
          psReason.execute();
        } catch (SQLException ex) {
          connAppDB.commit();
          psReason.execute();
        }
      } else if (obj instanceof Rule) {
        Rule r = (Rule) obj;
        Policy pParent = r.getPolicy();
        psReason.setInt(1, iPAOID);
        psReason.setInt(2, iReason);
        psReason.setString(3, "Policy Rule");
        psReason.setInt(4, pParent.getID());
        psReason.setInt(5, r.getID());
        // Columns 4 to 7 are the four location values. A Rule uses only the policy ID and rule ID,
        // and the unused slots are filled with -1.
        psReason.setInt(6, -1);
        psReason.setInt(7, -1);
        try {
          psReason.execute();
        } catch (SQLException ex) {
          connAppDB.commit();
          psReason.execute();
        }
      } else if (obj instanceof Policy) {
        Policy p = (Policy) obj;
        psReason.setInt(1, iPAOID);
        psReason.setInt(2, iReason);
        psReason.setString(3, "Policy");
        // A Policy reason carries only the policy ID, with -1 in the other three location columns.
        psReason.setInt(4, p.getID());
        psReason.setInt(5, -1);
        psReason.setInt(6, -1);
        psReason.setInt(7, -1);
        try {
          psReason.execute();
        } catch (SQLException ex) {
          connAppDB.commit();
          psReason.execute();
        }
      } else if (obj instanceof PolicyQuestionAnswer) {
        PolicyQuestionAnswer pqa = (PolicyQuestionAnswer) obj;
        Policy p = pqa.getPolicyPortion().getParentPolicy();
        psReason.setInt(1, iPAOID);
        psReason.setInt(2, iReason);
        psReason.setString(3, "Policy Question Answer");
        // A question answer is located by its parent portion's Policy ID and the answer's own ID.
        psReason.setInt(4, p.getID());
        psReason.setInt(5, pqa.getID());
        psReason.setInt(6, -1);
        psReason.setInt(7, -1);
        try {
          psReason.execute();
        } catch (SQLException ex) {
          connAppDB.commit();
          psReason.execute();
        }
      }
    }
  }

  /**
   * Creates a new Policy in the database.
   *
   * @param policy The Policy to save.
   *
   * @exception ResourceAccessException An error occurred while attempting to save the Policy or a failure occurred acquiring a new ID.
   **/
  public void savePolicy(Policy policy) throws ResourceAccessException {
    try {
      // Save additions to data model
      String sStatement = rbStatements.getString("InsertPolicy");
      // The Policy gets its new ID before anything is inserted. insertRulesForPolicy and
      // insertStructuredPolicyPortions read p.getID() for their foreign keys, so this must run
      // before those two calls.
      policy.setID(getNewIDShiftLocks(connAppDB, policy.getID()));
      PreparedStatement psInsertPolicy = connAppDB.prepareStatement(sStatement);
      psInsertPolicy.setInt(1, policy.getID());
      psInsertPolicy.setInt(2, policy.getSecurityDomain().getID());
      psInsertPolicy.setString(3, policy.getName());
      psInsertPolicy.setString(4, policy.getDescription());
      psInsertPolicy.setString(5, policy.getOriginalText());
      psInsertPolicy.execute();
      psInsertPolicy.close();

      // Save the rules
      insertRulesForPolicy(policy);

      // Save additions to structured policy portions
      insertStructuredPolicyPortions(policy);

      // Clear all the dirtied flags for the rules/policy
      policy.clearDirty();
    } catch (SQLException e) {
      // Grab resources to display out to user
      ResourceAccessException rae = new ResourceAccessException();
      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);

      // Log the error
      liUserLogger.log("savePolicy", 0, 1, e);

      // Finally throw this exception once we have set the stage
      throw rae;
    }
  }

  /**
   * Save the Rule objects associated with the supplied Policy instance.
   *
   * @param p The Policy to insert Rules for.
   * @throws java.sql.SQLException exception for any JDBC errors.
   **/
  protected void insertRulesForPolicy(Policy p) throws SQLException {
    p.getSecurityDomain();
    p.getDictionary();
    String sStatement = rbStatements.getString("InsertPolicyRule");
    PreparedStatement psInsertRule = connAppDB.prepareStatement(sStatement);
    sStatement = rbStatements.getString("InsertRuleTerm");
    PreparedStatement psInsertTerm = connAppDB.prepareStatement(sStatement);
    int iRuleNumber = 0;
    Iterator itRules = p.getRules();
    while (itRules.hasNext()) {
      // Insert the rule
      Rule r = (Rule) itRules.next();
      // Each rule gets a new ID on save. Its term rows are keyed by both the policy ID and that
      // rule ID.
      r.setID(getNewID(connAppDB));
      iRuleNumber = r.getID();
      psInsertRule.setInt(1, iRuleNumber);
      psInsertRule.setInt(2, p.getID());
      psInsertRule.setString(3, r.getOriginalText());
      psInsertRule.setString(4, r.getTypeDescriptor().getStatementType());
      psInsertRule.setString(5, r.getLabel());
      psInsertRule.execute();

      // Insert the word phrases
      for (int iTermType = 1; iTermType < 7; iTermType++) {
        // Get the phrases for that type
        Iterator itPhrases = r.getWordPhrases(iTermType);
        while (itPhrases.hasNext()) {
          // Get the pertinent values
          WordPhrase wpTerm = (WordPhrase) itPhrases.next();
          // -1 in the DICTTERM column means the phrase is not linked to a dictionary term. The
          // load path in getPolicy relies on the same value.
          int iDictionaryTermID = -1;
          // Grab the term, if any
          DictionaryTerm term = wpTerm.getTerm();
          if (term != null) {
            iDictionaryTermID = term.getID();
          }
          // Store the information in the database
          psInsertTerm.setInt(1, p.getID());
          psInsertTerm.setInt(2, iRuleNumber);
          psInsertTerm.setString(3, wpTerm.getPhrase());
          psInsertTerm.setInt(4, iTermType);
          psInsertTerm.setInt(5, iDictionaryTermID);
          psInsertTerm.execute();
        }
      }
      iRuleNumber++;

      // Clear the rule dirty flag
      r.clearDirty();
    }

    // Cleanup
    psInsertRule.close();
    psInsertTerm.close();
  }

  /**
   * Saves all the answers to the asked questions in the structured portions of the Policy.
   *
   * @param p The Policy Entity to insert data for.
   * @throws java.sql.SQLException exception for any JDBC errors.
   **/
  protected void insertStructuredPolicyPortions(Policy p) throws SQLException {
    // Get the pertinent information from the Policy
    String sInsertStatement = rbStatements.getString("InsertStructuredPolicyPortionAnswers");
    PreparedStatement psInsertAnswer = connAppDB.prepareStatement(sInsertStatement);

    // Save the answers in the policy structured portions
    int iPolicyID = p.getID();
    Iterator itStructured = p.getStructuredPolicyPortions().iterator();
    while (itStructured.hasNext()) {
      StructuredPolicyPortionInterface sppi = (StructuredPolicyPortionInterface) itStructured.next();
      String sPortionName = sppi.getPortionName();
      Iterator itAnswers = sppi.getPolicyQuestionAnswers().iterator();
      while (itAnswers.hasNext()) {
        PolicyQuestionAnswer pqa = (PolicyQuestionAnswer) itAnswers.next();
        // Each answer is given a new ID before its row is written, replacing any ID it held.
        pqa.setID(getNewID());
        Object objAnswer = pqa.getAnswer();
        psInsertAnswer.setInt(1, iPolicyID);
        psInsertAnswer.setInt(2, pqa.getID());
        psInsertAnswer.setString(3, sPortionName);
        psInsertAnswer.setInt(4, pqa.getQuestionNumber());
        // Every answer must be non-null, since its toString() text is what gets stored.
        psInsertAnswer.setString(5, objAnswer.toString());
        psInsertAnswer.execute();
      }

    }

    // Cleanup
    psInsertAnswer.close();
  }

  /**
   * Save a PolicyQuestionEvaluation to the database.
   * @throws java.sql.SQLException exception for any JDBC errors.
   **/
  protected void savePolicyQuestionEvaulation(int iPAOID, int iSSSNum, int iSSNum, int iEvalNumber, PolicyQuestionEvaluation pqe, PreparedStatement psEvaluation)
    throws SQLException {
    psEvaluation.setInt(1, iPAOID);
    psEvaluation.setInt(2, iSSSNum);
    psEvaluation.setInt(3, iSSNum);
    // The evaluation row identifies its answer by portion name and question number, not by the
    // answer's ID.
    psEvaluation.setString(4, pqe.getAnswer().getPolicyPortion().getPortionName());
    psEvaluation.setInt(5, pqe.getAnswer().getQuestionNumber());
    psEvaluation.setInt(6, iEvalNumber);
    psEvaluation.setInt(7, pqe.getEvaluation());
    psEvaluation.setString(8, "");
    try {
      psEvaluation.execute();
    } catch (SQLException ex) {
      connAppDB.commit();
      psEvaluation.execute();
    }
  }

  /**
   * Retrieves an existing Policy from the database.
   *
   * @param id The ID of the Policy to retrieve.
   * @param readOnly true=get a Read-Only copy of the Policy; false=get a Read-Write copy of the Policy.
   * @param acquireLock true=acquire a lock, false=do not acquire a lock.
   * @param dd the DomainDictionary being used to load the Policy.
   *
   * @throws ResourceNotFoundException The specified Policy does not exist in the data store.
   * @throws ResourceInUseException An attempt to acquire the Policy in the requested fashion was resource_blocked.
   * @throws ResourceAccessException An error occurred while attempting to retrieve the requested Policy.
   **/
  public synchronized Policy getPolicy(int id, boolean readOnly, boolean acquireLock, DomainDictionary dd) throws ResourceInUseException, ResourceNotFoundException,
    ResourceAccessException {
    // Check to see if we have a lock
    lock(acquireLock, id);

    String sStatement = rbStatements.getString("SelectPolicyByID");
    Policy p = null;

    try {
      PreparedStatement psSelectPolicy = connAppDB.prepareStatement(sStatement);
      psSelectPolicy.setInt(1, id);
      ResultSet rs = psSelectPolicy.executeQuery();

      // Make sure we have a result back
      if (!rs.next()) {
        // Cleanup and throw
        rs.close();
        psSelectPolicy.close();
        ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
        String sMessage = rbMessages.getString("ApplicationArtifactDNE");
        ResourceNotFoundException rnfe = new ResourceNotFoundException();
        rnfe.setMessage(sMessage);
        throw rnfe;
      }

      // Create default values
      int iID = rs.getInt("ID");
      String sName = rs.getString("NAME");
      Clob clobOriginal = rs.getClob("ORIGINAL");
      // Clob positions start at 1, so this reads the whole value. For example, a length of 120
      // reads characters 1 through 120. A SQL NULL in ORIGINAL gives a null Clob here.
      String sOriginalText = clobOriginal.getSubString(1, (int) clobOriginal.length());
      String sDescription = rs.getString("DESCRIPTION");

      // Cleanup
      rs.close();
      psSelectPolicy.close();

      // Create the object based on the results
      new Integer(iID);
      p = new Policy(sName, sDescription, this.state.getSecurityDomain(), this.liUserLogger, dd, readOnly);
      p.setID(iID);
      p.setOriginalText(sOriginalText);
      p.clearDirty();

      // Populate the rules
      sStatement = rbStatements.getString("SelectRules");
      PreparedStatement psSelectRules = connAppDB.prepareStatement(sStatement);
      sStatement = rbStatements.getString("SelectRuleTerms");
      PreparedStatement psSelectRuleTerms = connAppDB.prepareStatement(sStatement);
      psSelectRules.setInt(1, p.getID());
      ResultSet rsRules = psSelectRules.executeQuery();
      while (rsRules.next()) {
        // Define utility values
        int iRuleID = rsRules.getInt("ID");
        String sText = rsRules.getString("RULETEXT");
        String sRuleType = rsRules.getString("RULETYPE");

        // Grab the appropriate type parser associated to this structured type
        PolicyStatementTypeDescriptor pstd = getTypeDescriptor(sRuleType);
        // A rule type with no registered descriptor falls back to the "Resource Access"
        // descriptor.
        if (pstd == null) {
          pstd = getTypeDescriptor("Resource Access"); // Default to the Resource Access type
        }

        // Populate the rule
        Rule r = new Rule();
        r.setText(sText);
        r.setTypeDescriptor(pstd);
        r.setID(iRuleID);
        r.setLabel(rsRules.getString("RULEIDENT"));

        // Populate the terms
        psSelectRuleTerms.setInt(1, p.getID());
        psSelectRuleTerms.setInt(2, iRuleID);
        ResultSet rsRuleTerms = psSelectRuleTerms.executeQuery();
        while (rsRuleTerms.next()) {
          String sTerm = rsRuleTerms.getString("TERM");
          int iType = rsRuleTerms.getInt("TERMTYPE");
          int iDictionaryTermID = rsRuleTerms.getInt("DICTTERM");

          // Ensure the term exists
          if (iDictionaryTermID != -1) {
            if (dd.getTerm(iDictionaryTermID) == null) {
              iDictionaryTermID = -1;
            }
          }

          // Perform a string-based lookup if we did not have the ID
          if (iDictionaryTermID == -1) {
            DictionaryTerm term = dd.findTerm(sTerm, iType);
            if (term != null) {
              iDictionaryTermID = term.getID();
            }
          }

          // Create a new Word Phrase, linked to the term if one was found
          WordPhrase wpTerm = new WordPhrase();
          wpTerm.setPhrase(sTerm);
          if (iDictionaryTermID != -1) {
            wpTerm.setTerm(dd.getTerm(iDictionaryTermID));
          }

          // Add the rule term to the rule
          r.addPhrase(iType, wpTerm);
        }

        // Clear the rule's dirty flag
        r.clearDirty();

        // Add the rule to the overall Policy
        p.addRule(r);

        // cleanup
        rsRuleTerms.close();
      }

      // Cleanup
      psSelectRules.close();
      psSelectRuleTerms.close();

      // Grab structured policy portions
      Map mapPolicyPortions = SPWEnv.getStructuredPolicyPortionPlugins();
      Iterator itPortionNames = mapPolicyPortions.keySet().iterator();
      while (itPortionNames.hasNext()) {
        // Get the name of this portion and associated class
        String sPortionName = (String) itPortionNames.next();
        String sClassName = (String) mapPolicyPortions.get(sPortionName);

        // Instantiate the object and tell it to load appropriate values
        StructuredPolicyPortionInterface sppi = (StructuredPolicyPortionInterface) Class.forName(sClassName).newInstance();
        sppi.setParentPolicy(p);

        // Populate the questions/answers
        sStatement = rbStatements.getString("SelectStructuredPolicyPortionAnswers");
        PreparedStatement psAnswers = connAppDB.prepareStatement(sStatement);
        psAnswers.setInt(1, p.getID());
        psAnswers.setString(2, sPortionName);
        ResultSet rsAnswers = psAnswers.executeQuery();
        while (rsAnswers.next()) {
          // Grab required information
          int iQuestion = rsAnswers.getInt("QUESTION");
          int iQuestionID = rsAnswers.getInt("QUESTIONID");

          // Create a new Policy Question Answer
          Clob clobAnswer = rsAnswers.getClob("ANSWER");
          String sAnswerText = clobAnswer.getSubString(1, (int) clobAnswer.length());
          PolicyQuestionAnswer pqa = sppi.createPolicyQuestionAnswer(iQuestion, sAnswerText);
          // The answer keeps the ID it was stored under rather than receiving a new one.
          pqa.setID(iQuestionID);
        }

        // Add the structured portion to the policy
        p.getStructuredPolicyPortions().add(sppi);

        // Cleanup
        rsAnswers.close();
        psAnswers.close();
      }
    } catch (SQLException e) {
      // Grab resources to display out to user
      ResourceAccessException rae = new ResourceAccessException();
      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);

      // Log the error
      liUserLogger.log("getPolicyByName", 0, 1, e);

      // Finally throw this exception once we have set the stage
      throw rae;
    } catch (IllegalAccessException e) {
      // Grab resources to display out to user
      ResourceAccessException rae = new ResourceAccessException();
      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);

      // Log the error
      liUserLogger.log("getPolicyByName", 0, 1, e);

      // Finally throw this exception once we have set the stage
      throw rae;
    } catch (InstantiationException e) {
      // Grab resources to display out to user
      ResourceAccessException rae = new ResourceAccessException();
      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);

      // Log the error
      liUserLogger.log("getPolicyByName", 0, 1, e);

      // Finally throw this exception once we have set the stage
      throw rae;
    } catch (ClassNotFoundException e) {
      // Grab resources to display out to user
      ResourceAccessException rae = new ResourceAccessException();
      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);

      // Log the error
      liUserLogger.log("getPolicyByName", 0, 1, e);

      // Finally throw this exception once we have set the stage
      throw rae;
    }

    // The flag is cleared once more after rules and portions are attached, so the returned Policy
    // reports clean whatever those additions set.
    p.clearDirty();
    return p;
  }

  /**
   * Creates a new System in the database.
   * Note that this method does not persist the SecurityConceptTypes list that is an attribute of each SystemObjectFilter instance.
   *
   * @param system The System to save.
   *
   * @throws ResourceAccessException An error occurred while attempting to save the System or a failure occurred acquiring a new ID.
   **/
  public void saveSystem(SystemInterface system) throws ResourceAccessException {
    try {
      // Save additions to data model
      system.setID(getNewIDShiftLocks(connAppDB, system.getID()));
      String sStatement = rbStatements.getString("InsertSystemInterface");
      PreparedStatement psSystem = connAppDB.prepareStatement(sStatement);
      psSystem.setInt(1, system.getID());
      psSystem.setInt(2, system.getSecurityDomain().getID());
      psSystem.setString(3, system.getName());
      psSystem.setString(4, system.getDNSName());
      psSystem.setInt(5, system.getPlatformType());
      psSystem.setString(6, system.getPlatformVersion());
      psSystem.setString(7, system.getDescription());
      psSystem.execute();

      // Save System Object Filters and their associations
      sStatement = rbStatements.getString("InsertSystemObjectFilter");
      PreparedStatement psFilters = connAppDB.prepareStatement(sStatement);
      sStatement = rbStatements.getString("InsertParameterSetParameter");
      PreparedStatement psParameters = connAppDB.prepareStatement(sStatement);
      sStatement = rbStatements.getString("InsertSOFPath");
      PreparedStatement psPaths = connAppDB.prepareStatement(sStatement);
      int iFilterNumber = 0;
      Iterator itFilters = system.getSystemObjectFilters().iterator();
      while (itFilters.hasNext()) {
        SystemObjectFilter sof = (SystemObjectFilter) itFilters.next();
        // Filters are numbered 0, 1, 2, ... in iteration order. The path rows below store
        // sof.getNumber(), so every filter in the configuration map must also be in
        // getSystemObjectFilters() to carry a number assigned here.
        sof.setNumber(iFilterNumber++);
        // Each filter gets a fresh parameter set ID, and its parameter rows are keyed by that ID.
        sof.setParameterSetID(getNewID(connAppDB));

        // Save the filter itself
        psFilters.setInt(1, system.getID());
        psFilters.setInt(2, sof.getNumber());
        psFilters.setString(3, sof.getDisplayName());
        psFilters.setString(4, sof.getClassName());
        psFilters.setInt(5, sof.getParameterSetID());
        psFilters.setString(6, sof.getSystemObjectType());
        psFilters.execute();

        // Save the filter's parameters
        Iterator itParameters = sof.getParameters().iterator();
        while (itParameters.hasNext()) {
          ParameterInstance parm = (ParameterInstance) itParameters.next();
          // Parameters whose value is null get no row, so they are absent when the filter is
          // reloaded.
          if (parm.getValue() != null) {
            psParameters.setInt(1, sof.getParameterSetID());
            psParameters.setString(2, parm.getParameterName());
            psParameters.setString(3, parm.getValue());
            psParameters.execute();
          }
        }

        // Note that we don't save the securityConceptTypes.
      }

      // Save System Object Filter configurations
      Map mapSOFConfiguration = system.getSystemObjectFilterConfigurationsMap();
      Iterator itPaths = mapSOFConfiguration.keySet().iterator();
      while (itPaths.hasNext()) {
        String sPath = (String) itPaths.next();
        // Filter order restarts at 0 for each path. With two filters under one path, they are
        // stored with order 0 and 1.
        int iFilterOrder = 0;
        ArrayList alFilters = (ArrayList) mapSOFConfiguration.get(sPath);
        Iterator itPathFilters = alFilters.iterator();
        while (itPathFilters.hasNext()) {
          SystemObjectFilter sof = (SystemObjectFilter) itPathFilters.next();
          psPaths.setInt(1, system.getID());
          psPaths.setInt(2, sof.getNumber());
          psPaths.setString(3, sPath);
          psPaths.setInt(4, iFilterOrder++);
          psPaths.execute();
        }
      }

      // Clear dirty flags
      system.clearDirty();

      // Cleanup
      psSystem.close();
      psFilters.close();
      psParameters.close();
      psPaths.close();
    } catch (SQLException e) {
      // Grab resources to display out to user
      ResourceAccessException rae = new ResourceAccessException();
      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      rae.setInteralException(e);

      // Log the error
      liUserLogger.log("saveSystem", 0, 1, e);

      // Finally throw this exception once we have set the stage
      throw rae;
    }
  }

 /**
   * Find an instance of the class
   *
   * @param int
   *            id - The ID of the object to be located
   * @param boolean
   *            readOnly - true if the object should be read only, false if not.
   * @param boolean
   *            acquireLock - true if the object should be locked, false if not.
   * @return SystemInterface
   * @exceptions ResourceInUseException
   * @exceptions ResourceNotFoundException
   * @exceptions ResourceAccessException
   */
  public synchronized SystemInterface getSystem(
    int id,
    boolean readOnly,
    boolean acquireLock)
    throws
      ResourceInUseException,
      ResourceNotFoundException,
      ResourceAccessException
  {
    lock(acquireLock, id);

    String sStatement=rbStatements.getString("SelectSystemByID");
    SystemInterface siSystem = null;
    
    // The cache is keyed by ID alone, so a cached system is returned with whatever readOnly
    // setting it was first loaded with. The lock is taken before this lookup, so a cache hit still
    // throws ResourceInUseException when another session holds the ID.
    if (mapCachedSystems.containsKey(new Integer(id))){
        siSystem = (SystemInterface) mapCachedSystems.get(new Integer(id));
        return siSystem;
    }
    
    try {
	PreparedStatement psSelectSystem = connAppDB.prepareStatement(sStatement);
	
	sStatement=rbStatements.getString("SelectSOFBySystem");
	PreparedStatement psSOFs = connAppDB.prepareStatement(sStatement);
	
	sStatement=rbStatements.getString("SelectSOFParameters");
	PreparedStatement psSOFParameters = connAppDB.prepareStatement(sStatement);
	
	sStatement=rbStatements.getString("SelectSOFPaths");
	PreparedStatement psPaths = connAppDB.prepareStatement(sStatement);
	
	psSelectSystem.setInt(1, id);
	ResultSet rs = psSelectSystem.executeQuery();
	
	if(rs.next())
	{
	    int iID=rs.getInt("ID");
	    String sName=rs.getString("NAME");
	    String sDNSName=rs.getString("DNSNAME");
	    String sDescription=rs.getString("DESCRIPTION");
	    int iPlatform=rs.getInt("PLATFORM");
	    String sVersion=rs.getString("VERSION");
	
	    new Integer(iID);
	    // Only platform values 1, 2, 5 and 6 build a system. Each branch sets the same fields and
	    // clears the dirty flag, so the loaded state does not count as a change.
	    if(iPlatform==1)
	    {
		SystemI systemi = new SystemI(sName, sDescription,state.getSecurityDomain(), liUserLogger, this, readOnly);
		systemi.setDNSName(sDNSName);
		systemi.setID(iID);
		systemi.setPlatformVersion(sVersion);
		systemi.setPlatformType(iPlatform);
		systemi.clearDirty();
		siSystem=systemi;
	    }
	    else if(iPlatform==2)
	    {
		WindowsSystemWS wsSystem = new WindowsSystemWS(sName, sDescription,state.getSecurityDomain(), connAppDB, liUserLogger, this, readOnly);
		wsSystem.setDNSName(sDNSName);
		wsSystem.setID(iID);
		wsSystem.setPlatformVersion(sVersion);
		wsSystem.setPlatformType(iPlatform);
		wsSystem.clearDirty();
		siSystem=wsSystem;
	    }
	    else if(iPlatform==6) {
		DB2 db2 = new DB2(sName, sDescription, state.getSecurityDomain(), liUserLogger, this, readOnly);
		db2.setDNSName(sDNSName);
		db2.setID(iID);
		db2.setPlatformVersion(sVersion);
		db2.setPlatformType(iPlatform);
		db2.clearDirty();
		siSystem=db2;
	    } else if(iPlatform==5) {
		AIXSystem aixSystem = new AIXSystem(sName, sDescription,state.getSecurityDomain(), liUserLogger, this, readOnly);
		aixSystem.setDNSName(sDNSName);
		aixSystem.setID(iID);
		aixSystem.setPlatformVersion(sVersion);
		aixSystem.setPlatformType(iPlatform);
		aixSystem.clearDirty();
		siSystem=aixSystem;
	    }
						
		
	    psSOFs.setInt(1, siSystem.getID());
	    Map mapFilters = new HashMap();
	    ResultSet rsFilters = psSOFs.executeQuery();
	    while(rsFilters.next())
	    {
		String sClassName = rsFilters.getString("SOCNAME");
		// SOCNAME must name a SystemObjectFilter class with a public no-argument constructor. Any
		// reflection failure ends in the generic catch and becomes a ResourceAccessException.
		SystemObjectFilter sof = (SystemObjectFilter)Class.forName(sClassName).newInstance();

		sof.setNumber(rsFilters.getInt("FILTERNUM"));
		sof.setDisplayName(rsFilters.getString("DISPLAYNAME"));
		sof.setParameterSetID(rsFilters.getInt("PSIID"));
		sof.setSystemObjectType(rsFilters.getString("SYSTEMOBJECTTYPE"));

		siSystem.getSystemObjectFilters().add(sof);
		// Filters are keyed by their number in decimal string form, e.g. filter 12 under "12". The
		// path lookup below must build its key the same way.
		mapFilters.put((new StringBuffer(String.valueOf(sof.getNumber())).toString()), sof);
	    }
	    rsFilters.close();
			
	    // Parameters are loaded in a second pass, once every filter exists. Each filter's values
	    // come from its own parameter set ID.
	    Iterator itSOFs = siSystem.getSystemObjectFilters().iterator();
	    while(itSOFs.hasNext())
	    {
		SystemObjectFilter sof = (SystemObjectFilter)itSOFs.next();
				
		psSOFParameters.setInt(1, sof.getParameterSetID());
		ResultSet rsParms = psSOFParameters.executeQuery();
		while(rsParms.next()) {
		    ParameterInstance pi = sof.getParameterInstance(rsParms.getString("PARMNAME"));
		    pi.setValue(rsParms.getString("VALUE"));
		}
		rsParms.close();
	    }
			
			
	    String sCurrentPath = "";
	    ArrayList alPathFilters = null;
	    psPaths.setInt(1, siSystem.getID());
	    // Each path row attaches the filter with the matching FILTERNUM to the list that
	    // getFiltersForPath returns for that path.
	    ResultSet rsPaths = psPaths.executeQuery();
	    while(rsPaths.next())
	    {
		String sPath = rsPaths.getString("PATH");
		if(!sPath.equals(sCurrentPath)) {
		    alPathFilters = siSystem.getFiltersForPath(sPath);
		}
				
		SystemObjectFilter sof = (SystemObjectFilter)mapFilters.get((new StringBuffer(String.valueOf(rsPaths.getInt("FILTERNUM")))).toString());
		alPathFilters.add(sof);
	    }
	    rsPaths.close();
			
	    rs.close();
	    psSelectSystem.close();
	    psPaths.close();
	    psSOFParameters.close();
	    psSOFs.close();
			
	    // A system is cached only after its filters, parameters and paths have all loaded, so a
	    // failed load is never cached.
	    mapCachedSystems.put(new Integer(id), siSystem);
	    return siSystem;
	} //if we get to this point then no data was found
	else
	{
	    rs.close();
	    psSelectSystem.close();
	    psPaths.close();
	    psSOFParameters.close();
	    psSOFs.close();
			
	    ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
	    String sMessage = rbMessages.getString("ApplicationArtifactDNE");
	    ResourceNotFoundException rnfe = new ResourceNotFoundException();
	    rnfe.setMessage(sMessage);
	    throw rnfe;
	}
    } catch (SQLException	e) {
	ResourceAccessException rae = new ResourceAccessException();
	ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
	String sMessage = rbMessages.getString("ApplicationInfoAccessError");
	rae.setMessage(sMessage);
	rae.setInteralException(e);
	liUserLogger.log("getSystemByName", 0, 1, e);
	throw rae;
    } catch(Exception e) {
	ResourceAccessException rae = new ResourceAccessException();
	ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
	String sMessage = rbMessages.getString("ApplicationInfoAccessError");
	rae.setMessage(sMessage);
	rae.setInteralException(e);
	liUserLogger.log("getSystemByName", 0, 1, e);
	throw rae;
    }
  }
  
  

  /**
   * Place an object in the stored state and free all of its locks
   *
   * @param Object
   *            obj - the object to free
   */
  protected void freeObject(Object obj)
  {
    // Objects that are not NamedObjectInterface are ignored without error.
    if(obj instanceof NamedObjectInterface) {
      // if its a known named object type then this is safe to do
      freeObject(((NamedObjectInterface)obj).getID());
    }
  }

  /**
   * Place a stack of object in the stored state and free all of their locks
   *
   * @param Stack
   *            stackObjects - the stack of objects to free
   */
  public void freeStackOfObjects(Stack stackObjects)
  {
    // The stack serves as a work list and is empty when the method returns. Groups and arrays push
    // their members, which are then freed in later passes of this loop.
    while(!stackObjects.isEmpty())
    {
      Object obj = stackObjects.pop();
			
      if(obj instanceof WritableDomainDictionary) {
        freeObject((WritableDomainDictionary)obj);
      } else if(obj instanceof SystemInterface) {
        freeObject((SystemInterface)obj);
      } else if(obj instanceof AdminUser) {
        freeObject((AdminUser)obj);
      } else if(obj instanceof MappingsModel) {
	// A mappings model frees its dictionary and system as well as itself. Each of these calls only
	// acts on NamedObjectInterface instances.
	MappingsModel model = (MappingsModel)obj;
	this.freeObject(model.getDomainDictionary());
	this.freeObject(model.getSystem());
	this.freeObject(model);
      } else if(obj instanceof Policy) {
	this.freeObject((Policy)obj);
      } else if(obj instanceof PolicyApplicationObject) {
	PolicyApplicationObject pao = (PolicyApplicationObject)obj;
	MappingsModel model = pao.getMappings();
	this.freeObject(model.getDomainDictionary());
	this.freeObject(model.getSystem());
	this.freeObject(model);
	this.freeObject(pao.getPolicy());
      } else if(obj instanceof MappingsModelGroup) {
	MappingsModelGroup group = (MappingsModelGroup)obj;
	Iterator itModels = group.getMappingsModels();
	while(itModels.hasNext()) {
	  stackObjects.push(itModels.next());
	}
      } else if(obj instanceof PolicyApplicationArray) {
	PolicyApplicationArray paa = (PolicyApplicationArray)obj;
	Iterator itPAOs = paa.getPolicyApplicationObjects().iterator();
	while(itPAOs.hasNext()) {
	  stackObjects.push(itPAOs.next());
	}
      } else if(obj instanceof NamedObjectInterface) {
	NamedObjectInterface noi = (NamedObjectInterface)obj;
	freeObject(noi.getID());
      }
    }
  }

  /**
   * Place an object in the stored state and free all of its locks
   *
   * @param int
   *            id - the ID of the object to be freed
   */
  public void freeObject(int id)
  {
    // The current session number is passed as the lock holder.
    somcommon.freeLock(id, state.getSessionNumber());
  }

   /**
   * Frees all locks, whichever session holds them
   *
   */
  public void freeAllLocks() {
    Iterator itLockedIDs = somcommon.getLockedIDs();
    while(itLockedIDs.hasNext()) {
      Integer intLockID  = (Integer)itLockedIDs.next();
      int iLockID = intLockID.intValue();
      // Each lock is freed under its own holder, so locks from every session are released.
      int iRequester = somcommon.getRequester(iLockID);
      somcommon.freeLock(iLockID, iRequester);
    }
  }
  
  /**
   * Free all of the objects locked for a specific session
   *
   * @param int session - the session's objects that we want to free
   */
  public void freeAllObjectsForSession(int session) {
    Iterator itLockedIDs = somcommon.getLockedIDs();
    while(itLockedIDs.hasNext()) {
      Integer intLockID  = (Integer)itLockedIDs.next();
      int iLockID = intLockID.intValue();
      int iRequester = somcommon.getRequester(iLockID);
      // Locks held by other sessions are left in place.
      if(iRequester == session) {
        somcommon.freeLock(iLockID, iRequester);
      }
    }
  }
  
  /**
   * Save dictionary to database.
   *
   * @param DomainDictionary
   *            dd - The dictionary to be saved to the database.
   */
  public void saveDictionary(DomainDictionary dd)
    throws ResourceAccessException
  {
    // An unchanged dictionary causes no database work.
    if(!dd.isDirty()) {
      return;
    }
	
    try {
      Iterator itTerms = dd.getAllTerms().iterator();
			
      String sUpdateTerm = rbStatements.getString("UpdateTermsByID");
      PreparedStatement psUpdateTerm = connAppDB.prepareStatement(sUpdateTerm);
			
      String sInsertTerm = rbStatements.getString("InsertDictionaryTerm");
      PreparedStatement psInsertTerm = connAppDB.prepareStatement(sInsertTerm);
			
      String sInsertDictionary = rbStatements.getString("InsertDomainDicts");
      PreparedStatement psInsertDictionary = connAppDB.prepareStatement(sInsertDictionary);
			
      // The dictionary gets a new ID on every save, and every term does too in the loop below, so
      // rows are inserted rather than updated. This must run before the loop because each term row
      // stores dd.getID().
      dd.setID(getNewIDShiftLocks(connAppDB, dd.getID()));
			
      while(itTerms.hasNext())
      {
	DictionaryTerm term = (DictionaryTerm)itTerms.next();
	int iNewID = getNewIDShiftLocks(connAppDB, term.getID());
	term.setID(iNewID);
				
	psInsertTerm.setInt(1, iNewID);
	psInsertTerm.setInt(2, dd.getID());
	psInsertTerm.setString(3, term.getName());
	psInsertTerm.setString(4, term.getDescription());
	psInsertTerm.setInt(5, term.getPolicyPart());
	psInsertTerm.execute();
	this.updateSynonyms(term);
			
	term.clearDirty();
      }
			
      psInsertDictionary.setInt(1, dd.getID());
      psInsertDictionary.setString(2, dd.getName());
      psInsertDictionary.setString(3, dd.getDescription());
      psInsertDictionary.setInt(4, state.getSecurityDomain().getID());
      psInsertDictionary.execute();
			
      // Dirty flags are cleared only after all inserts succeed. On an SQLException the dictionary
      // stays dirty, but its ID and some term IDs may already have been replaced.
      dd.clearDirty();
			
      psInsertTerm.close();
      psInsertDictionary.close();
      psUpdateTerm.close();
				
    } catch(SQLException e) {
      ResourceAccessException rae = new ResourceAccessException();
      rae.setInteralException(e);
      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      liUserLogger.log(this, "saveDomainDictionary", 0, 1, rae);
      throw rae;
    }
  }
	
  /**
   * Save synonyms of a term to the database.
   *
   * @param DictionaryTerm
   *            term - The term to be saved to the database.
   */
  protected void updateSynonyms(DictionaryTerm term)
    throws SQLException
  {
    String sDeleteSynonyms = rbStatements.getString("DeleteSynonyms");
    PreparedStatement psDeleteSynonyms = connAppDB.prepareStatement(sDeleteSynonyms);
		
    String sInsertSynonym = rbStatements.getString("InsertSynonym");
    PreparedStatement psInsertSynonym = connAppDB.prepareStatement(sInsertSynonym);
		
    // Deleting first means the stored set is replaced by the term's current synonyms. A term with
    // no synonyms ends up with none stored.
    psDeleteSynonyms.setInt(1, term.getID());
    psDeleteSynonyms.execute();
		
    Iterator itSynonyms = term.getSynonyms();
    while(itSynonyms.hasNext())
    {
      String sSyn = (String)itSynonyms.next();
      psInsertSynonym.setInt(1, term.getID());
      psInsertSynonym.setString(2, sSyn);
      psInsertSynonym.execute();
    }
    psInsertSynonym.close();
    psDeleteSynonyms.close();
  }

  /**
   * Find an instance of the class
   *
   * @param int
   *            id - The ID of the object to be located
   * @param boolean
   *            readOnly - true if the object should be read only, false if not.
   * @param boolean
   *            acquireLock - true if the object should be locked, false if not.
   * @return DomainDictionary
   * @exceptions ResourceInUseException
   * @exceptions ResourceNotFoundException
   * @exceptions ResourceAccessException
   */
  public synchronized DomainDictionary getDictionary(int id, boolean readOnly, boolean acquireLock)
    throws
      ResourceInUseException,
      ResourceAccessException,
      ResourceNotFoundException
  {
    // The lock is taken before any read, so a lock conflict is reported before a missing
    // dictionary.
    lock(acquireLock, id);
		
    String sStatement = rbStatements.getString("SelectDictionaryByID");
    String sDictionaryName;
    String sDictionaryDescription;

    try {
      PreparedStatement ps = connAppDB.prepareStatement(sStatement);
      ps.setInt(1, id);
      ResultSet rs = ps.executeQuery();
			
      if(rs.next())
      {
	sDictionaryName = rs.getString("NAME");
	sDictionaryDescription = rs.getString("DESCRIPTION");
      } else {
	// Thrown from inside the try, but the catch below only handles SQLException, so this reaches
	// the caller unchanged.
	throw new ResourceNotFoundException(SPWEnv.getMessagesResourceBundle().getString("ApplicationArtifactDNE"));
      }
      rs.close();
      ps.close();
    } catch(SQLException e) {
      ResourceAccessException rae = new ResourceAccessException();
      rae.setInteralException(e);
      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      liUserLogger.log(this, "getDomainDictionary", 0, 1, e);
      throw rae;
    }
		
    // The dictionary is built only after the first query succeeds; otherwise the name and
    // description would be unassigned.
    DomainDictionary dd = new DomainDictionary(sDictionaryName, sDictionaryDescription, "Domain Dictionary", readOnly);
    dd.setID(id);
		
    try {
      sStatement = rbStatements.getString("SelectTermsByDictionary");
      PreparedStatement ps = connAppDB.prepareStatement(sStatement);

      // Prepare the SelectSynonyms statement once for all terms
      sStatement = rbStatements.getString("SelectSynonyms");
      PreparedStatement psSynonyms = connAppDB.prepareStatement(sStatement);
			
      ps.setInt(1, id);
      ResultSet rs = ps.executeQuery();
			
      while(rs.next()) {
	int iTermID = rs.getInt("ID");
	String sTermName = rs.getString("NAME");
	String sTermDescription = rs.getString("DESCRIPTION");
	int iPolicyPart = rs.getInt("POLICYPART");
	DictionaryTerm term = new DictionaryTerm(sTermName, sTermDescription);
	term.setPolicyPart(iPolicyPart);
	term.setID(iTermID);
	dd.addTerm(term);

	// Query for synonyms and add them to the term
	psSynonyms.setInt(1, term.getID());
	ResultSet rsSynonyms = psSynonyms.executeQuery();
	while(rsSynonyms.next())
	{
  	  String sSyn = rsSynonyms.getString("VALUE");
  	  term.addSynonym(sSyn);
	}
	rsSynonyms.close();

	term.clearDirty();
      }
      // Clearing the flags after loading means saveDictionary returns straight away for an
      // unchanged dictionary.
      dd.clearDirty();
						
      psSynonyms.close();
      rs.close();
      ps.close();
    } catch(SQLException e) {
      ResourceAccessException rae = new ResourceAccessException();
      rae.setInteralException(e);
      ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
      String sMessage = rbMessages.getString("ApplicationInfoAccessError");
      rae.setMessage(sMessage);
      liUserLogger.log(this, "getDomainDictionary", 0, 1, e);
      throw rae;
    }
		
    return dd;
  }
  /**
   * Lock an object
   *
   * @param int
   *            id - The ID of the object to be locked
   * @exceptions ResourceInUseException
   */
  public void lock(int id)
    throws ResourceInUseException
  {
    lock(true, id);
  }

  /**
   * Lock an object
   *
   * @param boolean
   *            acquireLock - Whether we actually want to lock or not
   * @param int
   *            objectID - The ID of the object to be locked
   * @exceptions ResourceInUseException
   */
  protected synchronized void lock(
    boolean acquireLock,
    int objectID)
    throws ResourceInUseException
  {
    // We only want to lock if the parameter is set to true
    if(acquireLock && !somcommon.acquireLock(objectID, state.getSessionNumber())) {
      ResourceInUseException rae = new ResourceInUseException(objectID, somcommon.getRequester(objectID));
      throw rae;
    }
  }

  /**
   * Get a new ID and reflect that in the lock table
   */
  protected int getNewIDShiftLocks(Connection dbConnection, int oldID)
    throws SQLException
  {
    int iNewID = getNewID(dbConnection);
    // The lock moves only when the current session holds the old ID. The new ID is locked before
    // the old one is freed, so the object is never unlocked in between. An unlocked old ID leaves
    // the new ID unlocked too.
    if(somcommon.isLocked(oldID) && (somcommon.getRequester(oldID) == state.getSessionNumber())) {
      somcommon.acquireLock(iNewID, state.getSessionNumber());
      somcommon.freeLock(oldID, state.getSessionNumber());
				
    }
    return iNewID;
  }

  /**
   * Get a new unique ID
   *
   * @return int - the value of the new ID
   * @exceptions SQLException
   */
  public synchronized int getNewID()
    throws SQLException
  {
    return getNewID(connAppDB);
  }

  /**
   * Get a new unique ID
   *
   * @return int - the value of the new ID
   * @exceptions SQLException
   */
  protected synchronized int getNewID(Connection dbConnection)
    throws SQLException
  {
    return somcommon.getNewID(dbConnection);
  }

  protected PolicyStatementTypeDescriptor getTypeDescriptor(String type)
  {
    // The first plugin whose statement type equals the argument wins. Null means no plugin
    // matched.
    Iterator itPlugins = SPWEnv.getPluginManager().getPlugins("com.ibm.spw.plugins.interfaces.PolicyStatementTypeDescriptor").iterator();
    while(itPlugins.hasNext()) {
      PolicyStatementTypeDescriptor pstd = (PolicyStatementTypeDescriptor)itPlugins.next();
      if(pstd.getStatementType().equals(type)) {
        return pstd;
      }
    }

    return null;
  }

  /**
   * Close the connection to the database
   */
  public void close()
  {
    // Close failures are logged, not thrown.
    try {
      connAppDB.close();
    } catch(Exception e) {
      liUserLogger.log(this, "close", 0, 1, e);
    }
  }
	
  /**
   * Set the statements used in creating the SPW environment
   */
  public void setInitStatements(DBInitStatements statements) {
    initStatements = statements;
  }
	
  /**
   * Create the SPW environment in the database
   */
  public void createEnvironment() throws ResourceAccessException {
    Statement statement;
    // Validate that there are initialization statements
    if (initStatements == null) {
      throw new ResourceAccessException();
    }

    try {
      statement = connAppDB.createStatement();
    } catch (Exception e) {
      throw new ResourceAccessException(e);
    }
		
    Iterator itStatements = initStatements.getSystemInitStatements().iterator();
    while(itStatements.hasNext()) {
      String sStatement = (String)itStatements.next();
      try {
	// Each failure is swallowed, so later statements still run. The call succeeds even if every
	// statement fails.
	statement.execute(sStatement);
      } catch(Exception e) {
	// Don't fail if there is an error
      }
    }

    // Close the statement
    try {
      statement.close();
    } catch (Exception e) {
      throw new ResourceAccessException(e);
    }
  }

   	/**
	 * This method is used to save a collection of object audit records. A collection of audit
	 * records is used to track status information related to a system's auditable attributes.
	 * Note: Object audit records are never persistantly locked, therefore the object is not
	 * "unlocked".
	 * 												 
	 * @param records ObjectAuditRecords whose state is to be written to the application database
	 */												
	public void saveObjectAuditRecords(ObjectAuditRecords records) throws ResourceAccessException {

		// The new id is assigned to records before any row is written. If an insert then fails,
		// records already carries the new id.
		try {

			// First, the new audit records will need a currently unused id number. We pass the old 
			// id to getNewIDShiftLocks as it is used to handle locks properly.
			int iNewID = getNewIDShiftLocks(connAppDB, records.getID());

			// Now that we have a new id for the audit record collection, we need to save
			// the records them selves and indicate that they belong the the audit record collection 
			// we are now saving.
			records.setID(iNewID);

			// Get the SQL statement used for writing an individual ObjectAuditRecord.
			String sStatement				  = rbStatements.getString("InsertObjectAuditRecord");

			// Prepared a statement using the SQL statement.
			PreparedStatement psRecord		  = connAppDB.prepareStatement(sStatement);
									
			// Now write out the individual records them selves.
			Iterator itRecords = records.getRecords().iterator();
			// An empty collection writes no rows, but records still receives a new id.
			while (itRecords.hasNext() == true) {
				
				// Get the latest record.
				ObjectAuditRecord record = (ObjectAuditRecord) itRecords.next();

				// Tell the database which audit record this audited attribute belongs to.
				psRecord.setInt (1, records.getID());

				// Set up the fields which will be written for this ObjectAuditRecord.
				psRecord.setString(2, records.getName())	;
				// Only the resource, path and audit value come from the record. Columns 4, 6, 7
				// and 8 are always written as empty strings.
				psRecord.setString(3, record.getResource());
				psRecord.setString(4, "");
				psRecord.setString(5, record.getPath());
				psRecord.setString(6, "");
				psRecord.setString(7, "");
				psRecord.setString(8, "");
				psRecord.setString(9, record.getAuditValue());

				// Write this audited attribute to the database.
				psRecord.execute();

			} //while (itRecords.hasNext() == true)
			
			// Be a good citizen and close the statement we opened here to write the data.						
			psRecord.close();
						
		} // try	
			
		catch (SQLException e) {

			// Create a resource access exception so the calling method knows what happened.
			ResourceAccessException rae  = new ResourceAccessException();

			// Setup the exception.
			ResourceBundle rbMessages	 = SPWEnv.getMessagesResourceBundle();
			String sMessage			 	 =  rbMessages.getString("ApplicationInfoAccessError");
			rae.setMessage(sMessage);
			rae.setInteralException(e);

			// Write some feedback to the user.
			liUserLogger.log("saveObjectAuditRecords", 0, 1, e);
			
			// The SQLException is kept as the internal exception, so the caller can still reach
			// the database error.
			throw rae;

		} // catch (SQLException e)

	} //public void saveObjectAuditRecords 

	/**
	 * This method is used to retrieve object audit records from the application database. A
	 * collection of audit records is used to track status information related to a system's
	 * auditable attributes.
	 * @param id integer identifying the ObjectAuditRecords to be retrieved
	 * @param readOnly boolean indicating whether or not the object is to be opened read
	 * 		  only or not
	 * @param acquireLock boolean indicating whether or not a lock on the object is to be aquired 
	 * 					  
	 * @return ObjectAuditRecords The collection of object audit records, or null if none exist.
	 */												
	public ObjectAuditRecords getObjectAuditRecords (int id, boolean readOnly, boolean acquireLock) 
		throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException {

		// Do any locking needed.
		lock (acquireLock, id);

		// Locking happens before the try, so only SQL errors from the reads below are turned into
		// ResourceAccessException.
		try {

			// Stays null when no records exist for the given id.
			ObjectAuditRecords oarRecords  = null;	
			
			// Get the SQL statement used for querying the list of auditable attributes.
			String sStatement		 	= rbStatements.getString("SelectObjectAuditRecords");

			// Prepare a statement using the SQL statement that was obtained.
			PreparedStatement psRecords = connAppDB.prepareStatement(sStatement);
						
			// Tell the database which audit record this audited attribute belongs to.
			psRecords.setInt(1, id);
						
			// Query the database for the list of auditable attributes that match 
			// the ObjectAuditRecords we are retrieving.
			ResultSet rs  = psRecords.executeQuery();
		 
			// SYSNAME is read from the first row only, and it names the whole collection.
			while(rs.next() == true) {
				
				// Create the collection when the first row is read.
				if (oarRecords == null) {
					
					// Get the name of the system this object records belong to.
					String sSystemName	= rs.getString("SYSNAME");
						
					// Create an empty ObjectAuditRecords object and give it the id and
					// the name needed to identity it.
					oarRecords		= new ObjectAuditRecords(sSystemName);
					// The collection keeps the id it was requested with, so a later save can pass
					// it on to getNewIDShiftLocks.
					oarRecords.setID(id);
				
				} // if (oarRecords == null)					
			
				// Get the values for the fields of the auditable attribute.
				String sPath		= rs.getString("PATH");
				String sResource	= rs.getString("RESOURCE");
				String sAudit		= rs.getString("CURRENTAUDVAL");
				
				// Create an ObjectAuditRecord for this auditable attribute.
				ObjectAuditRecord oar = new ObjectAuditRecord(sPath, sResource, sAudit);
					
				oarRecords.add(oar);

			} //while(rs.next() == true)
			
			// Be a good citizen and close the result set and statement we opened here to read the data.
			rs.close();												
			psRecords.close();
						
			// No matching rows gives null here rather than ResourceNotFoundException.
			return oarRecords;		
			
		} //try
			
		catch (SQLException e) {

			// Create a resource access exception so the calling method knows what happened.
			ResourceAccessException rae  = new ResourceAccessException();

			// Setup the exception.
			ResourceBundle rbMessages	 = SPWEnv.getMessagesResourceBundle();
			String sMessage			 	 =  rbMessages.getString("ApplicationInfoAccessError");
			rae.setMessage(sMessage);
			rae.setInteralException(e);

			// Write some feedback to the user.
			liUserLogger.log("getObjectAuditRecords", 0, 1, e);
			
			throw rae;
			
		} // catch (SQLException e)
		
	} //public ObjectAuditRecords getObjectAuditRecords 

	/**
	 * This method is used to retrieve problem prediction data from the application database.
	 * @param id integer identifying the ProblemPredictionData to be retrieved
	 * @param readOnly boolean indicating whether or not the object is to be opened read
	 * 		  only or not
	 * @param aquireLock boolean indicating whether or not a lock on the object is to be aquired
	 * @param siSystem system used to obtain the system objects for users and file system objects
	 * @return ProblemPredictionData the loaded problem prediction data
	 */												
	public ProblemPredictionData getProblemPredictionData (int id, boolean readOnly,
								                           boolean aquireLock, SystemInterface siSystem) 
		throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException, Exception {

		// The lock is taken before anything is read. SQL errors in this method are not caught and
		// reach the caller unwrapped.
		lock(aquireLock, id);
	
		// Data type used for storing the problem prediction data as it is read in from
		// the database.
	 	Map mapUsers	   = new Hashtable();
		Map mapUsersets	   = new Hashtable();
		Map mapActions	   = new Hashtable();
		Map mapAccesses	   = new Hashtable();
		Map mapObjects     = new Hashtable();
		
		// The problem prediction data.
		ProblemPredictionData ppData = null;
		
		{ // Pull back the needed user data into the application.
			
			// Get a statement for selecting the user records.
			String sGetPPData_Users		   = rbStatements.getString("SelectProblemPredictionDataUsers");
			// Users are loaded before user sets because each user set row finds its user in
			// mapUsers by name.
			PreparedStatement psPPData_Users = connAppDB.prepareStatement(sGetPPData_Users);

			// Setup the statement with the ppedid of the problem prediction data we're
			// currently loading into the application.
			psPPData_Users.setInt(1, id);
			
			// Execute the statement.
			ResultSet rsPPData_Users = psPPData_Users.executeQuery();
			
			// Load in all of the users.
			while(rsPPData_Users.next() == true){
								
				// The system profile we're going to associate to this specific userset. 
				String sUser = rsPPData_Users.getString("USRPRF");
				// Users are keyed by USRPRF, so the same name read twice keeps only the last
				// SystemObject. The lookup path is "/unknown/" followed by the user name.
				SystemObject spUser		   = siSystem.getSystemObject("System Profile", new StringBuffer("/unknown/").append(sUser).toString());
								
				// Store it away for now. We'll associate it to a userset in just
				// a moment.
				mapUsers.put(sUser, spUser);
								
			} // while(rsPPData_Users.next() == true)
		
			rsPPData_Users.close();
			psPPData_Users.close();

			// Get a statement for selecting the userset records and the user
			// in each one.
			String sGetPPData_UserSets   		= rbStatements.getString("SelectProblemPredictionDataUserSets");
			PreparedStatement psPPData_UserSets = connAppDB.prepareStatement(sGetPPData_UserSets);
			
			// Setup the statment with the ppedid of the problem prediction data we're
			// currently loading into the application.	
			psPPData_UserSets.setInt(1, id);

			// Get a statement for selecting the user for a given genprfid.
			String sSelectUserByID	   				= rbStatements.getString("SelectProblemPredictionUserNameByID");
			// Parameter 1 stays fixed at the ppedid for all rows. Parameter 2, the genprfid, is
			// set again for each user set row.
			PreparedStatement psPPData_UserName 	= connAppDB.prepareStatement(sSelectUserByID);
			
			// Setup the statment with the ppedid of the problem prediction data we're
			// currently loading into the application.	
			psPPData_UserName.setInt(1, id);

			ResultSet rsPPData_UserSets = psPPData_UserSets.executeQuery();
			while(rsPPData_UserSets.next() == true){
				
				// Get the important bits of information that
				// describe this user set.
				int iUserSetID  = rsPPData_UserSets.getInt("GENSETID");
				int iUserPrfID	= rsPPData_UserSets.getInt("GENPRFID");
				
				// Now see what the username associated with the genprfid is. We then
				// have that username to use for looking up into the map of SystemObjects
				// representing that user.
				psPPData_UserName.setInt(2, iUserPrfID);
				ResultSet rsUserName = psPPData_UserName.executeQuery();
				// The result of next() is not checked, so the query is expected to return a row
				// for this genprfid. Only the first row's USRPRF is used.
				rsUserName.next();
				String sUsername = rsUserName.getString("USRPRF");
				rsUserName.close();
				
				// Get the SystemObject representing the user.
				SystemObject spUser = (SystemObject) mapUsers.get(sUsername);
				
				// This may be a new user set and it may not be. Check
				// the list of user sets already read in to find out.
				if(mapUsersets.containsKey(new Integer(iUserSetID)) == true){

					// Found it, so lets add the current
					// user into it's collection of users.
					ProblemPredictionUserSet ppUserSet = (ProblemPredictionUserSet)
					                                     mapUsersets.get(new Integer(iUserSetID));
														 
					ppUserSet.addUser((SystemProfile) spUser);
					
				} // if(mapUsersets.containsKey(new Integer(iUserSetID))
				else {
					
					// Totally new userset that we haven't read in yet.
					// Create it and add the current user to it.
					ProblemPredictionUserSet ppUserSet = new ProblemPredictionUserSet();
					ppUserSet.setID(iUserSetID);
					ppUserSet.addUser(spUser);
					
					// Store it away.
					mapUsersets.put(new Integer(iUserSetID), ppUserSet);
																							
				} // else
								
			} // while(rsPPData_UserSets.next() == true)
		
			rsPPData_UserSets.close();
			psPPData_UserSets.close();
			psPPData_UserName.close();

			// Get a statement for selecting the actions of the problem prediction data.
			String sGetPPData_Actions      = rbStatements.getString("SelectProblemPredictionDataActions");
			PreparedStatement psPPData_Actions  = connAppDB.prepareStatement(sGetPPData_Actions);
			
			// Setup the statment with the ppedid of the problem prediction data we're
			// currently loading into the application.	
			psPPData_Actions.setInt(1, id);

			// Also need to get the file type of the access so we can properly process the
			// authorities for the action.
			String sGetPPData_FileTypeByAccessID = rbStatements.getString("SelectProblemPredictionFileTypeByAccessID");
			// Parameter 1 stays fixed at the ppedid. Parameter 2, the action id, is set for each
			// action.
			PreparedStatement psPPData_FileTypeByAccessID = connAppDB.prepareStatement(sGetPPData_FileTypeByAccessID);
			
			// This is always the ppedid of the current problem prediction data.
			psPPData_FileTypeByAccessID.setInt(1, id);			
			
			ResultSet rsPPData_Actions = psPPData_Actions.executeQuery();
			while(rsPPData_Actions.next() == true){
				
				// Read in all of the related attributes of the current action.
				int iActionID   		   = rsPPData_Actions.getInt("GENACCID");
				Timestamp tsActionDateFirst = rsPPData_Actions.getTimestamp("FIRSTACC");
				Timestamp tsActionDateLast  = rsPPData_Actions.getTimestamp("LASTACC");
				int iActionType 	       = rsPPData_Actions.getInt("ACTTYP");
				int iActionCount	       = rsPPData_Actions.getInt("ACTCNT");
				int iActionResult	       = rsPPData_Actions.getInt("SIMRSLT");
				String sActionAuth	   = rsPPData_Actions.getString("SIMAUTH");	
								
				// Now create a new problem prediction action and associate all of the
				// retrieved attributes with it.
				Calendar cDateFirst = new GregorianCalendar();
				// FIRSTACC and LASTACC must be non-null, since getTime is called on them directly.
				cDateFirst.setTimeInMillis(tsActionDateFirst.getTime());
				
				Calendar cDateLast = new GregorianCalendar();
				cDateLast.setTimeInMillis(tsActionDateLast.getTime());
				
				ProblemPredictionAction ppAction = new ProblemPredictionAction(iActionType,
                                                                               cDateFirst,
                                                                               cDateLast);
																		
				ppAction.setID(iActionID);
				ppAction.setCount(iActionCount);
				// SIMRSLT is read into the score. saveProblemPredictionData writes getScore() back
				// as parameter 7 of InsertPPAction.
				ppAction.setScore(iActionResult);

				// Now set up the authorities for the current action. This was done late since we need
				// to do some work to convert the stored authorities for an action to the proper
				// execution bitset.
				
				// First get the file type of the access so we can properly process the
				// authorities for the action.
				psPPData_FileTypeByAccessID.setInt(2, iActionID);
				ResultSet rsFileType = psPPData_FileTypeByAccessID.executeQuery();
				
				// An action whose access has no file type row is converted with file type 0. When
				// several rows match, only the first one is used.
				int fileType = 0;								// Default when no file type is found.
				if(rsFileType.next() == true){
					fileType = rsFileType.getInt("GENTYPE");
				}
				rsFileType.close();
				
				// Now convert the stored authorities before associating them to the current action.
				BitSet bsAuth = ProblemPredictionData.getBitSetFromString(fileType, sActionAuth);
				ppAction.setAuthorities(bsAuth);
												
				// Store the newly created action away. There may be more than
				// one action in the collection, so look into the map of actions
				// to see if we're adding this action to an existing collection
				// or creating one.					
				Integer keyAction = new Integer(iActionID);
								
				// Actions are keyed by GENACCID, the same column the access loop reads as its own
				// id, so this map is how each access later finds its actions. Several action rows
				// with one GENACCID end up together in one Vector.
				if(mapActions.containsKey(keyAction) == true){
					
					// Found it so just put the current action into the existing collection.
					Vector vActions = (Vector) mapActions.get(keyAction);
					// Rows sharing this GENACCID are appended in the order the action rows were
					// read.
					vActions.add(ppAction);
					
				} // if(mapActions.containsKey(keyAction) == true)
				else {
					
					// It was not found so this must be a new collection. Create it and add the current
					// action into it.
					Vector vActions = new Vector();
					vActions.add(ppAction);
					mapActions.put(keyAction, vActions);
					
				} // else
				
			} // while(rsPPData_Actions.next() == true)		
			
			rsPPData_Actions.close();
			psPPData_Actions.close();
			psPPData_FileTypeByAccessID.close();
		} // scope { psPPData_User, psPPData_UserSets, psPPData_Actions }
		
		{ // Pull back the needed access data into the application.
			
			// Get a statement for selecting the access records.
			String sGetPPData_Accesses	  = rbStatements.getString("SelectProblemPredictionDataAccesses");
			PreparedStatement psPPData_Accesses = connAppDB.prepareStatement(sGetPPData_Accesses);
			
			// Setup the statment with the ppedid of the problem prediction data we're
			// currently loading into the application.	
			psPPData_Accesses.setInt(1, id);
									
			// Get a statement for selecting the resources for a given ppedid and object id. Both
			// parameters are set for each access.
			String sGetPPData_ResourcesByObjectID = rbStatements.getString("SelectProblemPredictionResourcesByObjectID");
			PreparedStatement psPPData_ResourcesByObjectID = connAppDB.prepareStatement(sGetPPData_ResourcesByObjectID);

			// Get a statement for selecting the file system object for a specific object id.
			String sGetPPData_Object = rbStatements.getString("SelectProblemPredictionObjectTypeByID");
			// Parameter 1 stays fixed at the ppedid. Parameter 2, the object id, is set for each
			// access.
			PreparedStatement psPPData_Object = connAppDB.prepareStatement(sGetPPData_Object);
			
			// Set the ppedid of the current problem prediction data. The object id is set
			// for each access.
			psPPData_Object.setInt(1, id);
			
			ResultSet rsPPData_Accesses = psPPData_Accesses.executeQuery();
			while(rsPPData_Accesses.next() == true){
								
				// Read in all of the related attributes of the current access.
				int iAccessID   		     = rsPPData_Accesses.getInt("GENACCID");
				int iAccessUsersetID	  	 = rsPPData_Accesses.getInt("GENSETID");	
				int iAccessObjectID          = rsPPData_Accesses.getInt("GENOBJID");
					
				// Now find the proper values for the specific file system object associated to the accesses being
				// deserialized.
				psPPData_Object.setInt(2, iAccessObjectID);
				ResultSet rsPPData_Object = psPPData_Object.executeQuery();
				// As with the user name lookup, only the first row is read, and it is expected to
				// exist for every GENOBJID an access refers to.
				rsPPData_Object.next();

				// Get everything needed to intialize the problem pediction object.
				int iFileType = rsPPData_Object.getInt("GENTYPE");
				String sObjectName = rsPPData_Object.getString("OBJNAME"); 
				String sObjectLibrary = rsPPData_Object.getString("OBJLIB");					
				String sObjectType = rsPPData_Object.getString("OBJTYPE"); 
				String sASPName = rsPPData_Object.getString("ASPNAME"); 
				String sIFSName = rsPPData_Object.getString("IFSNAME"); 
				int iSystemID = rsPPData_Object.getInt("SYSID"); 
				int iResourceSetID = rsPPData_Object.getInt("GENRSCSETID");
				rsPPData_Object.close();
				
				// Build up the path of the file system object so the sub system object can be obtained.
				String sObjectPath = null; 
				
				// Type 1 builds a library path and drops the first character of OBJTYPE: library
				// LIB, name OBJ and type *PGM give /QSYS/LIB.LIB/OBJ.PGM. For that, OBJTYPE must be
				// non-null and at least one character long. Any type other than 1 or 2 leaves
				// sObjectPath null, and that null is what getSystemObject receives.
				if (iFileType == 1) {
					
					sObjectPath = new StringBuffer("/QSYS/").append(sObjectLibrary).append(".LIB/").append(sObjectName).append(".").append(sObjectType.substring(1)).toString();
					
			   	} //if (iFileType == 1)
				else  if (iFileType == 2) {
					
					sObjectPath = new StringBuffer("/IFS").append(sIFSName).toString();
									
				} //else  if (iFileType == 2) 
				
				// Reuse the problem prediction object if it was already built for this object id.
				ProblemPredictionObject ppObject;
				// Objects are cached by GENOBJID, so accesses to the same object share one
				// ProblemPredictionObject. The sub system object is looked up only once per object
				// id.
				if (mapObjects.containsKey(new Integer(iAccessObjectID)) == true) {
					
					// Found it, so let's use it.
					ppObject = ((ProblemPredictionObject) mapObjects.get(new Integer(iAccessObjectID)));
										
				} //if (mapObjects.containsKey(new Integer(iAccessObjectID))
	  			else {
					
					// Couldn't find it, so we have to build it and the map entry.
					SystemObject ssoObject = siSystem.getSystemObject("Sub System Object", sObjectPath);
					// The sub system object gets the GENOBJID as its id, the same value that is
					// used as the key in mapObjects.
					ssoObject.setID(iAccessObjectID);

					ppObject = new ProblemPredictionObject(iAccessObjectID, iFileType, sObjectName,
													       sObjectLibrary, sObjectType, sASPName, sIFSName,
						                                   iSystemID, iResourceSetID);
				
					// Store the sub system object in the problem prediction object.
					ppObject.setSubSystemObject(ssoObject);
					
					mapObjects.put(new Integer(iAccessObjectID), ppObject);
									
				} //else
				
				// Now create a new problem prediction access and associate all of the
				// retrieved attributes with it.
				ProblemPredictionAccess ppAccess = new ProblemPredictionAccess(ppObject);
				ppAccess.setID(iAccessID);

				// Now read in all of the resources associated with the current access.
				psPPData_ResourcesByObjectID.setInt(1, id);
				// Both parameters are set again for each access, because the object id changes
				// from one access to the next.
				psPPData_ResourcesByObjectID.setInt(2, iAccessObjectID);
	   		    ResultSet rsResources = psPPData_ResourcesByObjectID.executeQuery();
	   		    
				while(rsResources.next() == true){
					
					// Get the current resource and associate it with the current access.
					String sResource = rsResources.getString("RSCNAME");

					// Add the resources to the access being built.
					ppAccess.addResource(sResource);					
					
				} //while(rsResources.next() == true)
				rsResources.close();

				// Now read in all of the actions associated with the current access.
				Vector vActions = (Vector) mapActions.get(new Integer(iAccessID));
				
				// vActions is null when no action row carries this access's GENACCID, so every
				// access read here is expected to have at least one action. The actions are added
				// in the order their rows were read.
				Iterator itActions = vActions.iterator();
				while(itActions.hasNext() == true){
					
					// Get the current action and associate it with the current access.
					ProblemPredictionAction ppAction = (ProblemPredictionAction) itActions.next();

					ppAccess.addAction(ppAction);
										
				} //while(itActions.hasNext() == true)

				// Now associate the userset with the current access.
			 	ProblemPredictionUserSet ppUserSet = (ProblemPredictionUserSet) mapUsersets.get(new Integer(iAccessUsersetID));
				// If no user set was read for GENSETID, the access receives a null user set.
				// Saving it would then fail at getUserSet().getID().
				ppAccess.setUserSet(ppUserSet);

				// Store away the completed access.
				mapAccesses.put(new Integer(iAccessID), ppAccess);
				
			} // while(rsPPData_Accesses.next() == true)			
					
			rsPPData_Accesses.close();
			psPPData_Accesses.close();
			psPPData_ResourcesByObjectID.close();
			psPPData_Object.close();
		} // scope { psPPData_Accesses }

		// Now we have to put all of the components together.
		ppData 	  = new ProblemPredictionData ("PPData");
		// The data keeps the requested id, so saving it again writes under the same ppedid.
		ppData.setID(id);
		ppData.setSystem(siSystem);
		
		{ // Add each access to the problem prediction data.
		  
			// The accesses are added in Hashtable iteration order, which need not match the order
			// the access rows were read. If two access rows share a GENACCID, only the last one is
			// kept.
			Vector vAccesses = new Vector(mapAccesses.values());
			Iterator itAccess = vAccesses.iterator();
			while(itAccess.hasNext() == true){
				ProblemPredictionAccess ppAccess = (ProblemPredictionAccess) itAccess.next();
				ppData.addAccess(ppAccess);
			}
		} //  scope
		
		return ppData;
					
	} //public ProblemPredictionData getProblemPredictionData 
	
	/**
	 * This method is used to save the problem prediction data to the application database.
	 * @param ppData Problem prediction data object to be persitantly stored
	 */												
	public void saveProblemPredictionData(ProblemPredictionData ppData) 
		throws ResourceAccessException, Exception {
		
		// This is the identifier used to tie all of the various pieces of the
		// problem prediction data together.
	 	int iPpedid = ppData.getID();
	 	
		{ // Save out all of the user data associated with the problem
		  // prediction data.

			// Since we have to write placeholder user records in the
			// user table for each of the users being saved, we need 
			// to somehow handcraft the user ids. So, we make up our own
			// user ids and use the IntKeyAssociator to get them to tie
			// back to the userids used in the user set table.
			IntKeyAssociator ikaUser = new IntKeyAssociator();
			
			String sInsertUser = rbStatements.getString("InsertPPUser");
			PreparedStatement psUser = connAppDB.prepareStatement(sInsertUser);
	        
			// Users are written before user sets. Both loops share ikaUser, so the ids must be
			// assigned in this pass.
			Vector vUsers = ppData.getUsers();
			Iterator itUsers = vUsers.iterator();
			while(itUsers.hasNext() == true){
				
				// Get the latest user and it's id.
				SystemObject spUser = (SystemObject) itUsers.next();
				spUser.getID();
				String sUserName = spUser.getName();

				psUser.setInt(1, iPpedid);
				// Parameter 2 is the id that ikaUser associates with the user name, not the id of
				// the SystemObject.
				psUser.setInt(2, ikaUser.getInt(sUserName));
				psUser.setString(3, sUserName);
				
				psUser.execute();				
				
			} // while(itUsers.hasNext() == true)
			
			// Be a good citizen and close the statement we opened here to write the data.			           		 	 		
			psUser.close();
			
			// Now write out the user sets. The userset ids are used directly here.
			String sInsertUserSet = rbStatements.getString("InsertPPUsrset");
			PreparedStatement psUserSet = connAppDB.prepareStatement(sInsertUserSet);
	        
			Vector vUserSets = ppData.getUserSets();
			Iterator itUserSets = vUserSets.iterator();
			while(itUserSets.hasNext() == true){
				
				// Get the latest user set.
				ProblemPredictionUserSet ppUserSet = (ProblemPredictionUserSet) itUserSets.next();

				// Get the id of the current set and store it.
				int iSetID = ppUserSet.getID();
			
				// Parameters 1 and 2 are set once per set, and one row is then written per user. A
				// set with no users writes no row.
				psUserSet.setInt(1, iPpedid);
				psUserSet.setInt(2, iSetID);
				
				// Now get the users associated with the userset and save
				// them out as well.
				Vector vUsersFromSet = ppUserSet.getUsers();
				Iterator itUsersFromSet = vUsersFromSet.iterator();
				while(itUsersFromSet.hasNext() == true){
					
					// Get the user from the set and save it off. We do not
					// want to use the user id here as we have set up our
					// own id keys for the user table.
					SystemProfile spUserFromSet = (SystemProfile) itUsersFromSet.next();
				
					// The set rows must use the same ikaUser as the user rows above, so that a
					// name maps to the id that was written for it in the user table. The user's
					// own getID is not used.
					psUserSet.setInt(3, ikaUser.getInt(spUserFromSet.getName()));
					
					psUserSet.execute();				
										
				} // while(itUsersFromSet.hasNext() == true)
	        	        				
			} // while(itUserSets.hasNext() == true)
			
			// Be a good citizen and close the statement we opened here to write the data.			           		 	 		
			psUserSet.close();
			
			// Now write out the access and actions. The object, acess, userset, and ppedid ids 
			// are alll used directly here. The ppedid is used to tie the action(s) to the
			// same ppedid as the access.
			String sInsertAccess = rbStatements.getString("InsertPPAccess");
			PreparedStatement psAccess = connAppDB.prepareStatement(sInsertAccess);
	        
			String sInsertAction = rbStatements.getString("InsertPPAction");
			PreparedStatement psAction = connAppDB.prepareStatement(sInsertAction);
			
			Vector vAccesses = ppData.getAccesses();
			Iterator itAccesses = vAccesses.iterator();
			while(itAccesses.hasNext() == true){

				// Get the latest access as well as all of its key information, such as
				// its id, userset id, and problem object id.
				ProblemPredictionAccess ppAccess = (ProblemPredictionAccess) itAccesses.next();
				
				int iAccessID = ppAccess.getID();
				// Every access must have a user set and an object, because their ids are read here
				// without checks.
				int iSetID = ppAccess.getUserSet().getID();
				int iObjectID = ppAccess.getObject().getID();

				psAccess.setInt(1, iPpedid);
				psAccess.setInt(2, iAccessID);
				psAccess.setInt(3, iSetID);
				psAccess.setInt(4, iObjectID);
				
				psAccess.execute();				
				
				// Now dig in and get all of the actions for the current
				// access.
				Vector vActions = ppAccess.getActions();
				Iterator itActions = vActions.iterator();
				while(itActions.hasNext() == true){
					
					// Get the latest action and all of its key information.
				 	ProblemPredictionAction ppAction = (ProblemPredictionAction) itActions.next();
				 	
				 	int iActionID = ppAction.getID();
				 	Calendar cFirstAccess = ppAction.getFirstDate();
				 	Calendar cLastAccess = ppAction.getLastDate();
				 	int iActionType = ppAction.getType();
				 	int iActionCount = ppAction.getCount();
				 	int iActionScore = ppAction.getScore();
				 	// BitSet.toString lists the set bits in braces, e.g. bits 0 and 3 give "{0,
				 	// 3}". getProblemPredictionData turns this text back into a BitSet with
				 	// getBitSetFromString, using the GENTYPE of the access's object.
				 	String sActionAuthority = ppAction.getAuthorities().toString();
				 					 
					// Now copy in all of the required information for persistantly storing
					// the specific action. Be sure to use the ppedid and the action's id
					// for the action we're currently writing.

					Timestamp tsFirstAccess = new Timestamp(cFirstAccess.getTimeInMillis());
					// The Calendar values are stored as JDBC timestamps using their millisecond
					// times. Loading them back builds new GregorianCalendars from the same
					// millisecond values.
					Timestamp tsLastAccess = new Timestamp(cLastAccess.getTimeInMillis());
					
					psAction.setInt(1, iPpedid);
					psAction.setInt(2, iActionID);
					psAction.setTimestamp(3, tsFirstAccess);
					psAction.setTimestamp(4, tsLastAccess);
					psAction.setInt(5, iActionType);
					psAction.setInt(6, iActionCount);
					psAction.setInt(7, iActionScore);
					psAction.setString(8, sActionAuthority);
				
					psAction.execute();				
						 	
				} // while(itActions.hasNext() == true)
				
	        	        				
			} // while(itAccesses.hasNext() == true)
			
			// Be a good citizen and close the statements we opened here to write the data.			           		 	 		
			psAction.close();
			psAccess.close();
			
			// Now write out each of the objects found in the collection. The object ids, ppedid,
			// and location information are used directly here.
			String sInsertObject = rbStatements.getString("InsertPPObject");
			PreparedStatement psObject = connAppDB.prepareStatement(sInsertObject);
	        
			Vector vObjects = ppData.getObjects();
			Iterator itObjects = vObjects.iterator();
			while(itObjects.hasNext() == true){

				// Get the latest object and all of its key information.
				ProblemPredictionObject ppObject = (ProblemPredictionObject) itObjects.next();
				 	
				int iObjectID = ppObject.getID();
				int iType = ppObject.getType();
				String sObjectName = ppObject.getObjectName();
				String sObjectLibrary = ppObject.getObjectLibrary();
				String sObjectType = ppObject.getObjectType();
				String sASPName = ppObject.getASPName();
				String sIFSName = ppObject.getIFSName();
				int iSystemID = ppObject.getSystemID();
				int iResourceSetID = ppObject.getResourceSetID();
					
					
				// Now copy in all of the required information for persistantly storing
				// the specific object. Be sure to use the id of the ppedid and objectid
				// for the object we're currently writing. This will ensure all of the objects
				// can then be related to the access table later.

				psObject.setInt(1, iPpedid);
				psObject.setInt(2, iObjectID);
				psObject.setInt(3, iType);
				psObject.setString(4, sObjectName);
				psObject.setString(5, sObjectLibrary);
				psObject.setString(6, sObjectType);
				psObject.setString(7, sASPName);
				psObject.setString(8, sIFSName);
				psObject.setInt(9, iSystemID);
				psObject.setInt(10, iResourceSetID);
				
				psObject.execute();				
	        	        				
			} // while(itObjects.hasNext() == true)
			
			// Since a resource is typically associated with more than one access, and the resources
			// are always in sets, we need to do some special processing when writing out 
			// the resources. First, we need to create a unique list of all the resources
			// that we write to the database. So, we need to create a mapping of resources and
			// resource sets for the process. We then go through all of the accesses for the 
			// problem prediction data.
			Map mapResources = new Hashtable();
			Map mapResourceSets = new Hashtable();

			// Ids to assign to each of the resources as they are written out.
			int iTempResourceID = 1;

			// Get ready to write out all of the resources.
			String sInsertResource    = rbStatements.getString("InsertPPRsc");
			PreparedStatement psResource = connAppDB.prepareStatement(sInsertResource);				
						
			// Get ready to write out all of the resource sets, as well as the matching resources
			// with them.
			String sInsertResourceSet    = rbStatements.getString("InsertPPRscset");
			PreparedStatement psResourceSet = connAppDB.prepareStatement(sInsertResourceSet);				
						
			// This is a second pass over the same accesses, used only to write the resources and
			// resource sets.
			itAccesses = vAccesses.iterator();

			while(itAccesses.hasNext() == true){
									
				ProblemPredictionAccess ppAccess = (ProblemPredictionAccess) itAccesses.next();
			
				// Get the latest problem prediction object and then find out what the resource set
				// it has (and all the set's resources) is.
				ProblemPredictionObject ppObject = ppAccess.getObject();
				// The set id comes from the object, but the resources come from the access.
				// Accesses to one object that carry different resources all add their resources to
				// that object's single set.
				int iResourceSetID = ppObject.getResourceSetID();
			
				Vector vResources = ppAccess.getResources();
				Iterator itResources = vResources.iterator();
				while(itResources.hasNext() == true){
					
					// Get the resource string which represents a single resource.
					String sResource = (String) itResources.next();
					
					// Do we have another entry for that particular resource?
					int iResourceID;
					if(mapResources.containsKey(sResource) == true){
						
						// Found it. Get the id associated with the resource
						iResourceID = ((Integer) mapResources.get(sResource)).intValue();

					} // if(mapResources.containsKey(sResource) == true)
					else {	
						
						// Didn't find it, so let's add it to the mapping.
						mapResources.put(sResource, new Integer(iTempResourceID));
						
						// Use the current id for this resource and advance the counter
						// for the next new resource.
						iResourceID = iTempResourceID;
						
						// Resource ids are local to this call and start at 1 in first-seen order.
						// Accesses with resources A, B and then B, C give A=1, B=2, C=3, and only
						// three resource rows are written.
						iTempResourceID++;
					
						// Now write out the newly discovered resource, as well
						// as the new id that is now associated with it.					
						psResource.setInt(1, iPpedid);
						psResource.setInt(2, iResourceID);
						psResource.setString(3, sResource);
						
						psResource.execute();	

					} // else
					
					// We've dealt with the resource proper. Now, we need to tie the resource to
					// the resource sets. These will only get written if the resource
					// set/resource relationship was not already written during this call.
					String sResourceSetKey = new StringBuffer(String.valueOf(iResourceSetID)).append(":").append(iResourceID).toString();
					
					// Haven't seen it before, so create an entry.
					if(mapResourceSets.containsKey(sResourceSetKey)==false){

						// Create the map entry.
						mapResourceSets.put(sResourceSetKey, new Integer(iResourceID));
												
						// The key joins the set id and resource id with a colon, so set 12 with
						// resource 3 gives "12:3", which stays distinct from "1:23". Each pair is
						// inserted once per call even when several accesses share the object's
						// resource set.
						psResourceSet.setInt(1, iPpedid);
						psResourceSet.setInt(2, iResourceSetID);
						psResourceSet.setInt(3, iResourceID);
						
						psResourceSet.execute();	
						
					} //if(mapResourceSets.containsKey(sResourceSetKey)==false)

				} // while(itResources.hasNext() == true)
				
	     	} //while(itAccesses.hasNext() == true)
	
			// Be a good citizen and close the statements we opened here to write the data.			           		 	 		
			psResource.close();	        						
			psResourceSet.close();
					
		}  // Save out all of the user data associated with the problem prediction data		
	
	} //public void saveProblemPredictionData 

/**
     * public Privileges getPrivileges(int id, boolean readOnly, boolean acquireLock)
     * throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException
     *
     * PURPOSE: Loads privileges from specified ID
     *
     * INPUTS:
     *		id: ID specifying privileges to load
     *		readOnly: Flag (ignored)
     *		acquireLock: Flag specifying whether a lock should be acquired
     *
     * OUTPUTS:
     *		Interface used to access privileges
     * 
     */
  public Privileges getPrivileges(int id, boolean readOnly, boolean acquireLock)
                  throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException {
        // The lock is taken outside the try, so its exceptions reach the caller unchanged rather
        // than being wrapped as ResourceAccessException.
        lock(acquireLock, id);

        try {
            Privileges privileges = null;

            String sSelectPrivileges = rbStatements.getString("SelectPrivileges");
            PreparedStatement psPrivilege = connAppDB.prepareStatement(sSelectPrivileges);
            psPrivilege.setInt(1,id);
            ResultSet rs = psPrivilege.executeQuery();

            // The query returns one row per privilege. The name is read from the first row only,
            // and the ID comes from the argument, not from the result set.
            while(rs.next()) {
                /*
                * Load key fields into new Privileges object
                */
                if (privileges == null) {
                    privileges = new Privileges(rs.getString("NAME"));
                    privileges.setID(id);
                }

                /*
                * Load privilege fields
                */
                String sPrivName = rs.getString("PRIVILEGENAME");
                String sPrivValue = rs.getString("VALUE");
                privileges.setPrivilege(sPrivName,sPrivValue);
            }
            rs.close();
            psPrivilege.close();

            // Zero rows means no privileges exist for this ID, and that is reported as not found
            // instead of returning an empty object.
            if (privileges == null) {
                throw new ResourceNotFoundException();
            }

            return privileges;
        }
        catch (SQLException e) {
            // Every SQLException is wrapped with the same message key. The original exception is
            // kept as the internal exception for the logger and the caller.
            ResourceAccessException rae = new ResourceAccessException();
            ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
            String sMessage = rbMessages.getString("ApplicationInfoAccessError");
            rae.setMessage(sMessage);
            rae.setInteralException(e);

            liUserLogger.log("getPrivileges", 0,
                1,
                e);

            throw rae;
        }
    }

  public void savePrivileges(Privileges privileges)
                  throws ResourceAccessException {
        try {
            /*
            * Get user privileges ID for insertion into privilege table rows
            */
            privileges.setID(getNewIDShiftLocks(connAppDB,privileges.getID()));

            /*
            * Insert privilege rows
            */
            String sInsertPrivileges = rbStatements.getString("InsertPrivilege");
            PreparedStatement psPrivilege = connAppDB.prepareStatement(sInsertPrivileges);

            Iterator itNames = privileges.getPrivilegeNames();
            while (itNames.hasNext()) {
                String sPrivName = (String)itNames.next();

                // Parameter positions 1 to 4 must match the placeholder order of the
                // InsertPrivilege statement in rbStatements.
                psPrivilege.setInt(1,privileges.getID());
                psPrivilege.setString(2,privileges.getName());
                psPrivilege.setString(3,sPrivName);
                psPrivilege.setString(4,privileges.getValue(sPrivName));

                psPrivilege.execute();
            }

            psPrivilege.close();
        }
        catch (SQLException e) {
            ResourceAccessException rae = new ResourceAccessException();
            ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
            String sMessage = rbMessages.getString("ApplicationInfoAccessError");
            rae.setMessage(sMessage);
            rae.setInteralException(e);

            liUserLogger.log("savePrivileges", 0,
                1,
                e);

            throw rae;
        }
    }

/**
     * public void authorizeUser(UserCredentials ucAuthorized, AuthorizationInterface authorization)
     * throws ResourceAccessException
     *
     * PURPOSE: Authorizes TUSC db2 user for given TUSC web user (assumes same userid/password in both)
     *
     * INPUTS:
     *		ucAuthorized: Specifies new user to authorize for
     *		authorization: Specifies which function points user is authorized to use
     *
     * OUTPUTS:
     *		None
     * 
     */
  public void authorizeUser(UserCredentials ucAuthorized, AuthorizationInterface authorization)
                  throws ResourceAccessException {
        // Grant and revoke statements are collected in full before any of them runs, so a failure
        // while building the list leaves the database unchanged.
        ArrayList alStatements = new ArrayList();
        // The grantee is quoted once and reused in every statement built below.
        String sGrantee = quoteAuthorizationName(ucAuthorized.getUserName());

        /*
        * Add SELECT authorization statements (common to all users, includes VFSNODE, etc)
        */
        Iterator itTables = getTablesForFunction("*ALL").iterator();
        while (itTables.hasNext()) {
            String sTableName = (String)itTables.next();

            String sStatement = new StringBuffer("GRANT SELECT ON ").
                                append(sTableName).
                                append(" TO ").
                                append(sGrantee).
                                append(" WITH GRANT OPTION").toString();
            alStatements.add(sStatement);
        }

        boolean bAdmin = authorization.isAuthorized(ucAuthorized,"admin");
        // This cast requires the authorization passed in to be a DBAuthorization; any other
        // implementation throws ClassCastException here.
        DBAuthorization dbauth = (DBAuthorization)authorization;
        Iterator itFunctions = dbauth.getKnownPointNames().iterator();
        while (itFunctions.hasNext()) {
            String sFunction = (String)itFunctions.next();
            boolean bAuthorized = authorization.isAuthorized(ucAuthorized,sFunction);

            itTables = getTablesForFunction(sFunction).iterator();
            while (itTables.hasNext()) {
                String sTableName = (String)itTables.next();

                // Admin rights take precedence over the per-function check, so an administrator is
                // never sent a REVOKE and always gets the grant option.
                if (bAdmin) {
                    /*
                    * If user is administrator, they get authorization with grant
                    * option for all applicable functions
                    */
                    String sStatement = new StringBuffer("GRANT UPDATE, INSERT, DELETE ON ").
                                        append(sTableName).
                                        append(" TO ").
                                        append(sGrantee).
                                        append(" WITH GRANT OPTION").toString();
                    alStatements.add(sStatement);
                }
                else if (bAuthorized) {
                    /*
                    * If user is authorized for function point, they get authorization for tables
                    */
                    String sStatement = new StringBuffer("GRANT UPDATE, INSERT, DELETE ON ").
                                        append(sTableName).
                                        append(" TO ").
                                        append(sGrantee).toString();
                    alStatements.add(sStatement);
                }
                else {
                    /*
                    * If user is not authorized for function point, they do NOT get tables
                    */
                    String sStatement = new StringBuffer("REVOKE UPDATE, INSERT, DELETE ON ").
                                        append(sTableName).
                                        append(" FROM ").
                                        append(sGrantee).toString();
                    alStatements.add(sStatement);
                }
            }
        }

        // Statements run in list order, so for a table listed under several function points, such
        // as QSY1_MASTERID, the last GRANT or REVOKE issued for it decides the final UPDATE,
        // INSERT and DELETE rights.
        try {
            Statement stmt = connAppDB.createStatement();

            Iterator itStatements = alStatements.iterator();
            while (itStatements.hasNext()) {
                String sStatement = (String)itStatements.next();

                // Each statement gets its own try, so one failed GRANT or REVOKE is logged and the
                // rest still run. The outer catch sees only failures of createStatement or close,
                // and it throws without logging.
                try {
                    stmt.execute(sStatement);
                }
                catch (SQLException ex) {
                    /*
                    * Log failures, but do NOT throw exception
                    */
                    liUserLogger.log("authorizeUser", 0,
                        1,
                        ex);
                }
            }
            stmt.close();
        }
        catch (SQLException e) {
            ResourceAccessException rae = new ResourceAccessException();
            ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
            String sMessage = rbMessages.getString("ApplicationInfoAccessError");
            rae.setMessage(sMessage);
            rae.setInteralException(e);
            throw rae;
        }
    }

    /*
    * Returns the user name as a delimited identifier, folded to upper case
    * as an ordinary identifier would be
    */
    private static String quoteAuthorizationName(String userName) {
        // Locale.ENGLISH keeps case folding the same on every host locale, so an "i" becomes "I"
        // even where the default locale maps it differently. A null user name throws here, before
        // any statement is built.
        String sName = userName.toUpperCase(Locale.ENGLISH);
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < sName.length(); i++) {
            char c = sName.charAt(i);
            // A double quote inside the name is doubled so the identifier stays delimited. For
            // example, o"neil becomes "O""NEIL", and jsmith becomes "JSMITH".
            if (c == '"') {
                sb.append('"');
            }
            sb.append(c);
        }
        return sb.append('"').toString();
    }

/**
     * protected ArrayList getTablesForFunction(String functionPoint)
     *
     * PURPOSE: Returns tables associated specific function point
     *
     * INPUTS:
     *		functionPoint: Function point to get tables for
     *
     * OUTPUTS:
     *		List (ArrayList) of tables specific function point
     * 
     */
  protected ArrayList getTablesForFunction(String functionPoint) {
        // A function point that matches no branch returns an empty list, so authorizeUser issues
        // no statement for it. The lists may repeat a table across branches, and repeated tables
        // produce repeated statements.
        ArrayList alTables = new ArrayList();

        if (functionPoint.equals("admin")) {
            alTables.add("QSY1_USERS");
            alTables.add("QSY1_USERPRIVILEGES");
            alTables.add("QSY1_MASTERID");
        }
        else if (functionPoint.equals("login")) {
            alTables.add("QSY1_VFSNODE");
            alTables.add("QSY1_CONTENTSLIST");
            alTables.add("QSY1_CONTENTSASSO");
            alTables.add("QSY1_EVENT");
        }
        else if (functionPoint.equals("dictionary")) {
            alTables.add("QSY1_DOMAINDICTS");
            alTables.add("QSY1_TERMS");
            alTables.add("QSY1_SYNONYMS");
            alTables.add("QSY1_MASTERID");
        }
        else if (functionPoint.equals("policies")) {
            alTables.add("QSY1_POLICY");
            alTables.add("QSY1_POLICYRULES");
            alTables.add("QSY1_POLICYTERMS");
            alTables.add("QSY1_STRPOLPOR");
            alTables.add("QSY1_MASTERID");
        }
        else if (functionPoint.equals("systems")) {
            alTables.add("QSY1_SYSTEMS");
            alTables.add("QSY1_MASTERID");
            alTables.add("QSY1_SYSTEMOBJECTFILTERS");
            alTables.add("QSY1_PARMSETINSTANCE");
            alTables.add("QSY1_PARAMETERSETPARMS");
            alTables.add("QSY1_SOFPATHS"); 
        }
        else if (functionPoint.equals("auditing")) {
            alTables.add("QSY1_POLACTLIMITER");
            alTables.add("QSY1_POLACTLMTOBJ");
            alTables.add("QSY1_POLICYAPPOBJECT");
            alTables.add("QSY1_SYSSTMTSETS");
            alTables.add("QSY1_SYSSTMTS");
            alTables.add("QSY1_ACCESSVIOLATION");
            alTables.add("QSY1_ASSOCREASON");
            alTables.add("QSY1_CAPABILITY");
            alTables.add("QSY1_CAPABILITYPART");
            alTables.add("QSY1_MASTERID");
        }
        else if (functionPoint.equals("probPrediction")) {
            alTables.add("QSY1_POLACTLIMITER");
            alTables.add("QSY1_POLACTLMTOBJ");
            alTables.add("QSY1_PROBLEMPREDICTIONEVENTDETAIL");
            alTables.add("QSY1_MONITORINGINFO");
            alTables.add("QSY1_PP_OBJECT");
            alTables.add("QSY1_PP_USER");
            alTables.add("QSY1_PP_USRSET");
            alTables.add("QSY1_PP_ACCESS");
            alTables.add("QSY1_PP_ACTION");
            alTables.add("QSY1_PP_RSC");
            alTables.add("QSY1_PP_RSCSET");
            alTables.add("QSY1_PP_FILETYPE");
            alTables.add("QSY1_MASTERID");
        }
        else if (functionPoint.equals("mappings")) {
            alTables.add("QSY1_SUBSYSOBJS");
            alTables.add("QSY1_SYSUSERS");
            alTables.add("QSY1_SYSACTIONS");
            alTables.add("QSY1_MAPPINGSSETS");
            alTables.add("QSY1_MAPPINGS");
            alTables.add("QSY1_USERMAPPINGS");
            alTables.add("QSY1_SUBSYSMAPPINGS");
            alTables.add("QSY1_ACTIONMAPPINGS");
            alTables.add("QSY1_MASTERID");
            alTables.add("QSY1_SYSTEMOBJECTFILTERS");
            alTables.add("QSY1_PARMSETINSTANCE");
            alTables.add("QSY1_PARAMETERSETPARMS");
            alTables.add("QSY1_SOFPATHS");
            alTables.add("QSY1_SYSTEMS");                   
        }
        else if (functionPoint.equals("applyPolicy")) {
            alTables.add("QSY1_POLACTLIMITER");
            alTables.add("QSY1_POLACTLMTOBJ");
            alTables.add("QSY1_POLICYAPPOBJECT");
            alTables.add("QSY1_SYSSTMTSETS");
            alTables.add("QSY1_SYSSTMTS");
            alTables.add("QSY1_ACCESSVIOLATION");
            alTables.add("QSY1_ASSOCREASON");
            alTables.add("QSY1_CAPABILITY");
            alTables.add("QSY1_CAPABILITYPART");
            alTables.add("QSY1_POLICYSYSTEMEVENTDETAIL");
            alTables.add("QSY1_MASTERID");
        }
        else if (functionPoint.equals("previewPolicy")) {
            /*
            * No tables for this function point
            */
        }
        else if (functionPoint.equals("compliance")) {
            alTables.add("QSY1_POLACTLIMITER");
            alTables.add("QSY1_POLACTLMTOBJ");
            alTables.add("QSY1_POLICYAPPOBJECT");
            alTables.add("QSY1_SYSSTMTSETS");
            alTables.add("QSY1_SYSSTMTS");
            alTables.add("QSY1_ACCESSVIOLATION");
            alTables.add("QSY1_ASSOCREASON");
            alTables.add("QSY1_CAPABILITY");
            alTables.add("QSY1_CAPABILITYPART");
            alTables.add("QSY1_POLICYSYSTEMEVENTDETAIL");
            alTables.add("QSY1_MASTERID");
        }
        else if (functionPoint.equals("*ALL")) {
            /*
            * Tables used in general (not specific to particular functions)
            */
            alTables.add("QSY1_DOMAINS");
            alTables.add("QSY1_DOMAINDICTS");
            alTables.add("QSY1_TERMS");
            alTables.add("QSY1_TERMTYPES");
            alTables.add("QSY1_POLICY");
            alTables.add("QSY1_POLICYRULES");
            alTables.add("QSY1_POLICYTERMS");
            alTables.add("QSY1_POLACTLIMITER");
            alTables.add("QSY1_POLACTLMTOBJ");
            alTables.add("QSY1_STRPOLPOR");
            alTables.add("QSY1_SYSTEMS");
            alTables.add("QSY1_PLATFORMS");
            alTables.add("QSY1_SUBSYSOBJS");
            alTables.add("QSY1_SYSUSERS");
            alTables.add("QSY1_SYSACTIONS");
            alTables.add("QSY1_USERTYPEDEFS");
            alTables.add("QSY1_MAPPINGSSETS");
            alTables.add("QSY1_USERMAPPINGS");
            alTables.add("QSY1_MAPPINGS");
            alTables.add("QSY1_SUBSYSMAPPINGS");
            alTables.add("QSY1_ACTIONMAPPINGS");
            alTables.add("QSY1_USERS");
            alTables.add("QSY1_USERCLASSES");
            alTables.add("QSY1_MASTERID");

            /*
            * Tables used for more than one function
            */
            alTables.add("QSY1_SYNONYMS");
            alTables.add("QSY1_EVENTTYPES");
            alTables.add("QSY1_EVENT");
            alTables.add("QSY1_POLICYSYSTEMEVENTDETAIL");
            alTables.add("QSY1_POLICYSYSTEMEVENTTYPES");
            alTables.add("QSY1_PROBLEMPREDICTIONEVENTDETAIL");
            alTables.add("QSY1_MONITORINGINFO");
            alTables.add("QSY1_PP_RSC");
            alTables.add("QSY1_PP_RSCSET");
            alTables.add("QSY1_PP_OBJECT");
            alTables.add("QSY1_PP_ACCESS");
            alTables.add("QSY1_PP_ACTION");
            alTables.add("QSY1_PP_USER");
            alTables.add("QSY1_PP_USRSET");
            alTables.add("QSY1_PP_FILETYPE");
            alTables.add("QSY1_VFSNODE");
            alTables.add("QSY1_CONTENTSLIST");
            alTables.add("QSY1_CONTENTSASSO");
            alTables.add("QSY1_POLICYAPPOBJECT");
            alTables.add("QSY1_SYSSTMTSETS");
            alTables.add("QSY1_SYSSTMTS");
            alTables.add("QSY1_ACCESSVIOLATION");
            alTables.add("QSY1_ASSOCREASON");
            alTables.add("QSY1_CAPABILITY");
            alTables.add("QSY1_CAPABILITYPART");
            alTables.add("QSY1_SYSTEMOBJECTFILTERS");
            alTables.add("QSY1_PARMSETINSTANCE");
            alTables.add("QSY1_PARAMETERSETPARMS");
            alTables.add("QSY1_SOFPATHS");
            alTables.add("QSY1_USERPRIVILEGES");

        }

        return alTables;
    }
}
