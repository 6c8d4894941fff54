package com.ibm.spw.model;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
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
import com.ibm.spw.utils.IntKeyAssociator;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.BitSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Reads and writes stored objects through connAppDB, using SQL text that is looked up by key in
 * rbStatements. The audit record methods log SQL errors and rethrow them as
 * ResourceAccessException. The problem prediction methods let SQL errors propagate.
 */
public class DBStoredObjectManager implements StoredObjectManager {

	/**
	 * This is the connection to the application database.
	 */
	protected Connection connAppDB	 	 		 = null;

	/**
	 * This is the user logger used for logging feedback to the user.
	 */
	protected LoggingInterface liUserLogger		 = null;

   	/**
   	 * This is the resource bundle collection which is used to obtain the
   	 * SQL statements executed.
   	 */
   	protected ResourceBundle rbStatements;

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
				
				// Build up the path of the file system object so the sub system object can be obtained.
				String sObjectPath = null; 
				
				// Type 1 builds a library path and drops the first character of OBJTYPE: library
				// LIB, name OBJ and type *PGM give /QSYS/LIB/OBJ.PGM. For that, OBJTYPE must be
				// non-null and at least one character long. Any type other than 1 or 2 leaves
				// sObjectPath null, and that null is what getSystemObject receives.
				if (iFileType == 1) {
					
					sObjectPath = new StringBuffer("/QSYS/").append(sObjectLibrary).append("/").append(sObjectName).append(".").append(sObjectType.substring(1)).toString();
					
			   	} //if (iFileType == 1)
				else  if (iFileType == 2) {
					
					sObjectPath = new StringBuffer("/IFS/").append(sIFSName).toString();
									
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

					ppObject = new ProblemPredictionObject(iAccessID, iFileType, sObjectName,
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
	
}
