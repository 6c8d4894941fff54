package com.ibm.spw.model;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.model.system.AccessViolation;
import com.ibm.spw.model.system.PolicyQuestionEvaluation;
import com.ibm.spw.model.system.SystemStatementSet;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityPart;
import com.ibm.spw.utils.UniqueKeyGenerator;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Writes and reads policy application data through JDBC on the single connection connAppDB, taking
 * each SQL text by key from rbStatements.
 */
public class DBStoredObjectManager implements StoredObjectManager
{
  // database connections
  protected Connection connAppDB = null;

  // logging interface
  protected LoggingInterface liUserLogger = null;

  //sql statements
  protected ResourceBundle rbStatements;

  // flag to see if we should use autocommit while savings or not
  protected boolean bUseAutoCommit = true;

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
}
