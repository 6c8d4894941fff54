package com.ibm.spw.model;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.filters.SystemObjectFilter;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.PolicyQuestionAnswer;
import com.ibm.spw.model.policy.Rule;
import com.ibm.spw.model.policy.WordPhrase;
import com.ibm.spw.model.system.PolicyQuestionEvaluation;
import com.ibm.spw.parameters.ParameterInstance;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.PolicyStatementTypeDescriptor;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityPart;
import com.ibm.spw.utils.UniqueKeyGenerator;
import com.ibm.spw.webapp.AppState;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Persists policies, systems and reasons over JDBC on connAppDB. SQL text is taken from
 * rbStatements by key, and SQL errors from the public methods are rethrown as
 * ResourceAccessException after logging.
 */
public class DBStoredObjectManager implements StoredObjectManager {
  protected AppState state;
  protected Connection connAppDB = null;
  protected LoggingInterface liUserLogger = null;
  protected ResourceBundle rbStatements;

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

}
