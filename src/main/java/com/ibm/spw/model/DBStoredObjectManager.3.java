package com.ibm.spw.model;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.PolicyActionLimiter;
import com.ibm.spw.model.policy.PolicyQuestionAnswer;
import com.ibm.spw.model.policy.Rule;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.model.system.AccessViolation;
import com.ibm.spw.model.system.PolicyQuestionEvaluation;
import com.ibm.spw.model.system.SystemStatementSet;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityPart;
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
 * Loads stored model objects from the application database. SQL text comes from rbStatements by
 * key. Any SQLException is wrapped in a ResourceAccessException and logged.
 */
public class DBStoredObjectManager implements StoredObjectManager {
	protected Connection connAppDB = null;
	
   	protected LoggingInterface liUserLogger = null;
   	
	protected ResourceBundle rbStatements;
	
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
			// Rules are matched on numThree against the rule ID. Null is returned when no rule
			// matches.
			Iterator itRules = policy.getRules();
			
			while (itRules.hasNext()) {
				Rule rule = (Rule)itRules.next();
				
				if (rule.getID() == reason.getNumThree()) {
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
}
