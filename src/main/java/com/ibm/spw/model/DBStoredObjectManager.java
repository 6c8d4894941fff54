package com.ibm.spw.model;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.events.Event;
import com.ibm.spw.events.ObjectChangeEvent;
import com.ibm.spw.events.PolicySystemEventDetail;
import com.ibm.spw.events.ProblemPredictionEventDetail;
import com.ibm.spw.model.filesystem.ContentsList;
import com.ibm.spw.model.filesystem.ItemIdentifier;
import com.ibm.spw.model.filesystem.Version;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.filesystem.VersioningFileSystemNode;
import com.ibm.spw.plugins.interfaces.DBInitStatements;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.webapp.AppState;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Persists versioning file system nodes, versions, contents lists and events on the one connection
 * given at creation. Every SQL text is looked up by key in rbStatements, so parameter positions
 * below must match those statements.
 */
public class DBStoredObjectManager implements StoredObjectManager {
  public static final String copyright = "Copyright IBM 2006";
  
  protected SOMCommon somcommon;
  protected AppState state;
  
  protected Connection connAppDB = null;
  protected LoggingInterface liUserLogger = null;
  protected Map mapCachedSystems = new Hashtable();
  
  protected DBInitStatements initStatements = null;
  protected ResourceBundle rbStatements;
  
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
}
