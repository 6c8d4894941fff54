package com.ibm.spw.model;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.filters.SystemObjectFilter;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.dictionary.WritableDomainDictionary;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.mappings.MappingsModelGroup;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.system.AIXSystem;
import com.ibm.spw.model.system.SystemI;
import com.ibm.spw.model.system.WindowsSystemWS;
import com.ibm.spw.model.system.db2.DB2;
import com.ibm.spw.parameters.ParameterInstance;
import com.ibm.spw.plugins.interfaces.DBInitStatements;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.PolicyStatementTypeDescriptor;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.model.AdminUser;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Stack;

/**
 * Manages stored objects backed by a database.
 */
public class DBStoredObjectManager
  implements StoredObjectManager
{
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
}
