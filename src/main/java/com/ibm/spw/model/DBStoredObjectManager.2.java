package com.ibm.spw.model;

import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.PolicyActionLimiter;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.webapp.model.AdminUser;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Reads and writes application objects through the shared connection. SQL text is looked up by key
 * in rbStatements. SQL failures are rethrown as ResourceAccessException with the localized
 * "ApplicationInfoAccessError" message.
 */
public class DBStoredObjectManager implements StoredObjectManager
{
	/**
	 * All methods share this single connection. Only the get methods that take locks are
	 * synchronized.
	 */
	protected Connection connAppDB = null;
	
   protected LoggingInterface liUserLogger 	= null;
		
   protected ResourceBundle rbStatements;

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
							java.sql.Date dateStart = rs3.getDate("STARTDATE");
							java.sql.Date dateEnd = rs3.getDate("ENDDATE");
							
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
				psObjects.setString(3, limiter.getType());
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

}
