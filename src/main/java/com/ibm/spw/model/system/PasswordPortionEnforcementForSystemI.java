/*
 * Builds IBM i CHGSYSVAL command statements from password-policy answers and checks the live
 * system values against those answers. addCheckStatements and addEnforcementStatements both call
 * addSystemStatements with a task code. For apply, each do statement is queued with an undo
 * statement that restores the value read through SystemValue, both in a SystemStatementSet
 * registered on the PolicyApplicationObject. For check, the statements go to the object's check
 * list instead. checkCompliance later walks that list and attaches a PolicyQuestionEvaluation to
 * each statement it owns as its return object, keyed by question numbers 1 to 6.
 */
package com.ibm.spw.model.system;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.SystemValue;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.policy.PolicyQuestionAnswer;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.plugins.interfaces.StructuredPolicyPortionEnforcementInterface;
import com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface;

import java.util.Iterator;

public class PasswordPortionEnforcementForSystemI implements StructuredPolicyPortionEnforcementInterface {

	/**
	 * Every system-value read in this class goes through the connection returned by this system's
	 * getRealSystem().
	 */
	public PasswordPortionEnforcementForSystemI(SystemI system) {
		super();
		siCurrentSystem = system;
	}

	public static final String copyright = "Copyright Example Corp 2006";

	/**
	 * Left null until the constructor runs; every statement-building and checking method
	 * dereferences it.
	 */
	SystemI siCurrentSystem = null;

	/**
	 * Statements carry the same text as a separate literal in their originating component, and
	 * checkCompliance filters on that literal.
	 */
	public String getPortionName() {
		return "Password Policy";
	}

	public void addCheckStatements(	PolicyApplicationObject policyApplicationObject, StructuredPolicyPortionInterface policyPortion) {
		addSystemStatements(policyApplicationObject, policyPortion, CHECK_TASK);
	}

	public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, StructuredPolicyPortionInterface policyPortion) {
		addSystemStatements(policyApplicationObject, policyPortion, APPLY_TASK);
	}

	/**
	 * Only these two codes are handled; any other value throws a RuntimeException, but only inside
	 * a branch whose answer is present, so a call with no answers never throws.
	 */
	private static final int APPLY_TASK = 0;
	private static final int CHECK_TASK = 1;

	public void addSystemStatements(PolicyApplicationObject policyApplicationObject, StructuredPolicyPortionInterface policyPortion, int taskType) {
		// The set is registered before any statement is built, so it is attached even when nothing
		// is added to it, as in a check, where statements go to the check list.
		SystemStatementSet sss = new SystemStatementSet("Password Policy", "command");
		policyApplicationObject.addSystemStatementSet(sss);
		
		AS400 asReal = siCurrentSystem.getRealSystem();
		SystemValue svMaxLen = new SystemValue(asReal, "QPWDMAXLEN");
		SystemValue svMinLen = new SystemValue(asReal, "QPWDMINLEN");
		// If a read fails, these fallbacks of 8 feed the undo statements and the ordering test. If
		// only the minimum read fails, the maximum keeps its real value and the minimum stays 8. A
		// non-Integer value fails the cast and lands in the same catch.
		int curActualMaxLenValue = 8;
		int curActualMinLenValue = 8;
		try {
			// The defaults above stay in place, just in case
			// we cannot get the current values.
			Object objCurActualMaxLenValue = svMaxLen.getValue();
			curActualMaxLenValue = (Integer) objCurActualMaxLenValue;
			Object objCurActualMinLenValue = svMinLen.getValue();
			curActualMinLenValue = (Integer) objCurActualMinLenValue;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// Password min and max length.
		PolicyQuestionAnswer pqa = null;
		// Question 1 holds the minimum length and question 2 the maximum; each may be absent
		// (null).
		pqa = policyPortion.getPolicyQuestionAnswer(1);

		// Minimum and maximum length.
		//
		// If both are specified and the new minimum is
		// above our current max, set max first before
		// min, and vice versa.
		PolicyQuestionAnswer pqa2 = null;
		pqa2 = policyPortion.getPolicyQuestionAnswer(2);
		if (pqa != null) {
			// Minimum password length specified
			if (pqa2 != null) {
				// Maximum password length set.
				// Order of operations is important.
				if (taskType == CHECK_TASK) {
					// We can do them in either order
					// for a check since we aren't making changes.
					SystemStatement minStmt = createDoStmt("QPWDMINLEN", pqa);
					policyApplicationObject.addCheckStatement(minStmt);

					SystemStatement maxStmt = createDoStmt("QPWDMAXLEN", pqa2);
					policyApplicationObject.addCheckStatement(maxStmt);
				}
				else if (taskType == APPLY_TASK) {
					// A non-numeric answer throws NumberFormatException out of this method before
					// any of the four statements is queued; the parsed maximum is discarded and
					// serves only as that check.
					int policyMinLengthVal = Integer.parseInt(pqa.getAnswer().toString());
					Integer.parseInt(pqa2.getAnswer().toString());

					// The order of all four statements depends on
					// whether the new min is above the current max.
					SystemStatement minDo = createDoStmt("QPWDMINLEN", pqa);
					SystemStatement minUndo = createUndoStmt("QPWDMINLEN", pqa, curActualMinLenValue);
					SystemStatement maxDo = createDoStmt("QPWDMAXLEN", pqa2);
					SystemStatement maxUndo = createUndoStmt("QPWDMAXLEN", pqa2, curActualMaxLenValue);

					// The test uses the current maximum, or 8 if it could not be read. Example:
					// current max 8, policy min 10, policy max 12. Since 10 > 8, the max is set to
					// 12 before the min is set to 10. The undos restore the min first and then the
					// max, so the min never exceeds the max in either direction.
					if (policyMinLengthVal > curActualMaxLenValue) {
						// The min cannot be greater than the current
						// max, so set the max first.
						sss.addDoStatement(maxDo);
						sss.addDoStatement(minDo);
						// Undo statements are added in the reverse order of the do statements,
						// assuming the set runs undos in the order they were added.
						sss.addUndoStatement(minUndo);
						sss.addUndoStatement(maxUndo);
					}
					else {
						// OK, the minimum is within our current
						// limits. We're fine for adjusting min
						// first followed by adjusting the max.
						sss.addDoStatement(minDo);
						sss.addDoStatement(maxDo);
						sss.addUndoStatement(maxUndo);
						sss.addUndoStatement(minUndo);
					}
				}
				else {
					throw new RuntimeException("Task type not supported in PasswordPortionEnforcementForSystemI");
				}
			}
			else {
				// Minimum length set, max length not set.
				if (taskType == CHECK_TASK) {
					SystemStatement minStmt = createDoStmt("QPWDMINLEN", pqa);
					policyApplicationObject.addCheckStatement(minStmt);
				}
				else if (taskType == APPLY_TASK) {
					// Parsing only rejects a non-numeric answer with an uncaught
					// NumberFormatException; the value itself is not used.
					Integer.parseInt(pqa.getAnswer().toString());

					SystemStatement minDo = createDoStmt("QPWDMINLEN", pqa);
					SystemStatement minUndo = createUndoStmt("QPWDMINLEN", pqa, curActualMinLenValue);
					sss.addDoStatement(minDo);
					sss.addUndoStatement(minUndo);
				}
				else {
					throw new RuntimeException("Task type not supported in PasswordPortionEnforcementForSystemI");
				}
			}
		}
		else if (pqa2 != null) {
			// Maximum length set, minimum length not set.
			if (taskType == CHECK_TASK) {
				SystemStatement maxStmt = createDoStmt("QPWDMAXLEN", pqa2);
				policyApplicationObject.addCheckStatement(maxStmt);
			}
			else if (taskType == APPLY_TASK) {
				Integer.parseInt(pqa2.getAnswer().toString());

				SystemStatement maxDo = createDoStmt("QPWDMAXLEN", pqa2);
				SystemStatement maxUndo = createUndoStmt("QPWDMAXLEN", pqa2, curActualMaxLenValue);
				sss.addDoStatement(maxDo);
				sss.addUndoStatement(maxUndo);
			}
			else {
				throw new RuntimeException("Task type not supported in PasswordPortionEnforcementForSystemI");
			}
		}

		// Password expire interval
		pqa = policyPortion.getPolicyQuestionAnswer(3);
		if (pqa != null) {
			// Unlike createDoStmt, the answer here is wrapped in quotes inside VALUE.
			String sStatement = "CHGSYSVAL SYSVAL(QPWDEXPITV) VALUE('" + pqa.getAnswer() + "')";
			SystemStatement ss = new SystemStatement();
			ss.setStatement(sStatement);
			ss.setOriginatingComponent("Password Policy");
			ss.setStatementRunType("command");
			ss.addAssociatedPolicyArtifact(pqa);

			if (taskType == APPLY_TASK) {
				// The do statement is queued only after the current value is read, so it always
				// has a matching undo.
				// Make sure we can undo.
				SystemValue sv = new SystemValue(asReal, "QPWDEXPITV");
				// If the current value cannot be read, neither statement is queued.
				try {
					Object objValue = sv.getValue();
					String currentSysVal = objValue.toString();
					sStatement = "CHGSYSVAL SYSVAL(QPWDEXPITV) VALUE('" + currentSysVal + "')";
					SystemStatement ssUndo = new SystemStatement();
					ssUndo.setStatement(sStatement);
					ssUndo.setOriginatingComponent("Password Policy");
					ssUndo.setStatementRunType("command");
					ssUndo.addAssociatedPolicyArtifact(pqa);

					sss.addDoStatement(ss);
					sss.addUndoStatement(ssUndo);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (taskType == CHECK_TASK) {
				policyApplicationObject.addCheckStatement(ss);
			}
			else {
				throw new RuntimeException("Task type not handled in PasswordPolicyPortionEnforecment.addSystemStatements.");
			}
		}

		// Require a digit
		pqa = policyPortion.getPolicyQuestionAnswer(4);
		if (pqa != null) {
			String sStatement = "";
			// Only the exact text "0" sets the value to 0; any other answer, such as "2" or "yes",
			// sets it to 1.
			if (pqa.getAnswer().toString().equals("0")) {
				sStatement = "CHGSYSVAL SYSVAL(QPWDRQDDGT) VALUE('0')";
			}
			else {
				sStatement = "CHGSYSVAL SYSVAL(QPWDRQDDGT) VALUE('1')";
			}

			SystemStatement ss = new SystemStatement();
			ss.setStatement(sStatement);
			ss.setOriginatingComponent("Password Policy");
			ss.setStatementRunType("command");
			ss.addAssociatedPolicyArtifact(pqa);

			if (taskType == APPLY_TASK) {
				// Make sure we can undo.
				SystemValue sv = new SystemValue(asReal, "QPWDRQDDGT");
				try {
					Object objValue = sv.getValue();
					// The current value must parse as an int. Otherwise the exception skips both
					// the do and the undo statement, and only a stack trace is printed.
					int currentSysVal = Integer.parseInt(objValue.toString());
					sStatement = "CHGSYSVAL SYSVAL(QPWDRQDDGT) VALUE('" + currentSysVal + "')";
					SystemStatement ssUndo = new SystemStatement();
					ssUndo.setStatement(sStatement);
					ssUndo.setOriginatingComponent("Password Policy");
					ssUndo.setStatementRunType("command");
					ssUndo.addAssociatedPolicyArtifact(pqa);

					sss.addDoStatement(ss);
					sss.addUndoStatement(ssUndo);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (taskType == CHECK_TASK) {
				policyApplicationObject.addCheckStatement(ss);
			}
			else {
				throw new RuntimeException("Task type not handled in PasswordPolicyPortionEnforecment.addSystemStatements.");
			}
		}

		// Enforce password history parameters.
		pqa = policyPortion.getPolicyQuestionAnswer(6);
		if (pqa != null) {
			// The history count is mapped to a QPWDRQDDIF code: 0 gives 0, 1 to 4 give 8, 9 or 10
			// gives 5, 13 to 18 give 3, and above 24 gives 1. A negative answer falls into the
			// first band and gives 8. A non-numeric answer throws an uncaught
			// NumberFormatException.
			int iNumber = new Integer(pqa.getAnswer().toString()).intValue();
			int iParm = 0;
			if (iNumber == 0) {
				iParm = 0;
			}
			else if (iNumber <= 4) {
				iParm = 8;
			}
			else if (iNumber <= 6) {
				iParm = 7;
			}
			else if (iNumber <= 8) {
				iParm = 6;
			}
			else if (iNumber <= 10) {
				iParm = 5;
			}
			else if (iNumber <= 12) {
				iParm = 4;
			}
			else if (iNumber <= 18) {
				iParm = 3;
			}
			else if (iNumber <= 24) {
				iParm = 2;
			}
			else {
				iParm = 1;
			}

			// The band table above must stay in step with the one in checkCompliance for question
			// 6, or an applied value would later be judged non-compliant.
			String sStatement = "CHGSYSVAL SYSVAL(QPWDRQDDIF) VALUE('" + iParm + "')";
			SystemStatement ss = new SystemStatement();
			ss.setStatement(sStatement);
			ss.setOriginatingComponent("Password Policy");
			ss.setStatementRunType("command");
			ss.addAssociatedPolicyArtifact(pqa);

			if (taskType == APPLY_TASK) {
				// Make sure we can undo.
				SystemValue sv = new SystemValue(asReal, "QPWDRQDDIF");
				try {
					Object objValue = sv.getValue();
					int currentSysVal = Integer.parseInt(objValue.toString());
					sStatement = "CHGSYSVAL SYSVAL(QPWDRQDDIF) VALUE('" + currentSysVal + "')";
					SystemStatement ssUndo = new SystemStatement();
					ssUndo.setStatement(sStatement);
					ssUndo.setOriginatingComponent("Password Policy");
					ssUndo.setStatementRunType("command");
					ssUndo.addAssociatedPolicyArtifact(pqa);

					sss.addDoStatement(ss);
					sss.addUndoStatement(ssUndo);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (taskType == CHECK_TASK) {
				policyApplicationObject.addCheckStatement(ss);
			}
			else {
				throw new RuntimeException("Task type not handled in PasswordPolicyPortionEnforecment.addSystemStatements.");
			}
		}

	}

	/**
	 * Only statements queued by addCheckStatements with this component's origin are evaluated.
	 * Each gets a fresh evaluation, and the live system value is read once per statement.
	 */
	public void checkCompliance(PolicyApplicationObject policyApplicationObject) {
		AS400 asReal = siCurrentSystem.getRealSystem();

		Iterator itSystemStatements = policyApplicationObject.getSystemCheckStatements().iterator();
		while (itSystemStatements.hasNext()) {
			SystemStatement ss = (SystemStatement) itSystemStatements.next();
			// Statements from other policy portions share the check list and are left untouched.
			if (!ss.getOriginatingComponent().equals("Password Policy")) {
				// Not something we're responsible for checking.
				continue;
			}

			// The evaluation is attached to the statement
			// as its return object and refers back to the PQA.
			PolicyQuestionAnswer pqa = (PolicyQuestionAnswer) ss.getAssociatedPolicyArtifacts().get(0);
			if (pqa == null) {
				continue;
			}

			if (pqa.getQuestionNumber() == 1) {
				SystemValue sv = new SystemValue(asReal, "QPWDMINLEN");
				try {
					// The evaluation is attached before the read. If the read or parse fails, the
					// statement still carries an evaluation left at NOT_EVALUATED.
					PolicyQuestionEvaluation pqe = new PolicyQuestionEvaluation(this, pqa);
					ss.setReturnObject(pqe);
					Object objValue = sv.getValue();
					int iVal = ((Integer) objValue).intValue();
					// The minimum is compliant when the live value meets or exceeds the policy.
					// For example, a live 6 against a policy 8 is non-compliant.
					if (iVal < Integer.parseInt(pqa.getAnswer().toString())) {
						pqe.setEvaluation(PolicyQuestionEvaluation.NON_COMPLIANT);
					}
					else {
						pqe.setEvaluation(PolicyQuestionEvaluation.COMPLIANT);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (pqa.getQuestionNumber() == 2) {
				SystemValue sv = new SystemValue(asReal, "QPWDMAXLEN");
				try {
					PolicyQuestionEvaluation pqe = new PolicyQuestionEvaluation(this, pqa);
					ss.setReturnObject(pqe);
					Object objValue = sv.getValue();
					int iVal = ((Integer) objValue).intValue();
					// The maximum is compliant when the live value is at or below the policy. For
					// example, a live 10 against a policy 8 is non-compliant.
					if (iVal > Integer.parseInt(pqa.getAnswer().toString())) {
						pqe.setEvaluation(PolicyQuestionEvaluation.NON_COMPLIANT);
					}
					else {
						pqe.setEvaluation(PolicyQuestionEvaluation.COMPLIANT);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (pqa.getQuestionNumber() == 3) {
				SystemValue sv = new SystemValue(asReal, "QPWDEXPITV");
				try {
					PolicyQuestionEvaluation pqe = new PolicyQuestionEvaluation(this, pqa);
					ss.setReturnObject(pqe);
					Object objValue = sv.getValue();
					// A live value that does not parse as an int leaves the evaluation at
					// NOT_EVALUATED.
					int iVal = Integer.parseInt(objValue.toString());
					if (iVal > Integer.parseInt(pqa.getAnswer().toString())) {
						pqe.setEvaluation(PolicyQuestionEvaluation.NON_COMPLIANT);
					}
					else {
						pqe.setEvaluation(PolicyQuestionEvaluation.COMPLIANT);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (pqa.getQuestionNumber() == 4) {
				SystemValue sv = new SystemValue(asReal, "QPWDRQDDGT");
				try {
					PolicyQuestionEvaluation pqe = new PolicyQuestionEvaluation(this, pqa);
					ss.setReturnObject(pqe);
					Object objValue = sv.getValue();
					int actualVal = Integer.parseInt(objValue.toString());
					int policyVal = Integer.parseInt(pqa.getAnswer().toString());
					// A live 1 meets a policy of 0 or 1. When the live value is 1 and the policy
					// is above 1, the result is BEST_EFFORT rather than non-compliant.
					if (actualVal >= policyVal) {
						pqe.setEvaluation(PolicyQuestionEvaluation.COMPLIANT);
					}
					else if ((actualVal == 1) && (policyVal > 1)) {
						pqe.setEvaluation(PolicyQuestionEvaluation.BEST_EFFORT);
					}
					else {
						pqe.setEvaluation(PolicyQuestionEvaluation.NON_COMPLIANT);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (pqa.getQuestionNumber() == 5) {
				// Not evaluated on this system.
				PolicyQuestionEvaluation pqe = new PolicyQuestionEvaluation(this, pqa);
				pqe.setEvaluation(PolicyQuestionEvaluation.NOT_EVALUATED);
				ss.setReturnObject(pqe);
			}
			else if (pqa.getQuestionNumber() == 6) {
				SystemValue sv = new SystemValue(asReal, "QPWDRQDDIF");
				try {
					PolicyQuestionEvaluation pqe = new PolicyQuestionEvaluation(this, pqa);
					ss.setReturnObject(pqe);
					Object objValue = sv.getValue();
					int actualVal = Integer.parseInt(objValue.toString());
					int policyVal = Integer.parseInt(pqa.getAnswer().toString());
					// These bands repeat the mapping in addSystemStatements, and compliance needs
					// an exact code match. For example, a policy of 10 expects 5, so a live 4 or 6
					// is non-compliant. The table differs only above 24: 25 to 32 count as
					// compliant with 1, and above 32 a live 1 is BEST_EFFORT.
					if (policyVal == 0) {
						if (actualVal == 0) {
							pqe.setEvaluation(PolicyQuestionEvaluation.COMPLIANT);
						}
						else {
							pqe.setEvaluation(PolicyQuestionEvaluation.NON_COMPLIANT);
						}
					}
					else if (policyVal <= 4) {
						if (actualVal == 8) {
							pqe.setEvaluation(PolicyQuestionEvaluation.COMPLIANT);
						}
						else {
							pqe.setEvaluation(PolicyQuestionEvaluation.NON_COMPLIANT);
						}
					}
					else if (policyVal <= 6) {
						if (actualVal == 7) {
							pqe.setEvaluation(PolicyQuestionEvaluation.COMPLIANT);
						}
						else {
							pqe.setEvaluation(PolicyQuestionEvaluation.NON_COMPLIANT);
						}
					}
					else if (policyVal <= 8) {
						if (actualVal == 6) {
							pqe.setEvaluation(PolicyQuestionEvaluation.COMPLIANT);
						}
						else {
							pqe.setEvaluation(PolicyQuestionEvaluation.NON_COMPLIANT);
						}
					}
					else if (policyVal <= 10) {
						if (actualVal == 5) {
							pqe.setEvaluation(PolicyQuestionEvaluation.COMPLIANT);
						}
						else {
							pqe.setEvaluation(PolicyQuestionEvaluation.NON_COMPLIANT);
						}
					}
					else if (policyVal <= 12) {
						if (actualVal == 4) {
							pqe.setEvaluation(PolicyQuestionEvaluation.COMPLIANT);
						}
						else {
							pqe.setEvaluation(PolicyQuestionEvaluation.NON_COMPLIANT);
						}
					}
					else if (policyVal <= 18) {
						if (actualVal == 3) {
							pqe.setEvaluation(PolicyQuestionEvaluation.COMPLIANT);
						}
						else {
							pqe.setEvaluation(PolicyQuestionEvaluation.NON_COMPLIANT);
						}
					}
					else if (policyVal <= 24) {
						if (actualVal == 2) {
							pqe.setEvaluation(PolicyQuestionEvaluation.COMPLIANT);
						}
						else {
							pqe.setEvaluation(PolicyQuestionEvaluation.NON_COMPLIANT);
						}
					}
					else if (policyVal <= 32) {
						if (actualVal == 1) {
							pqe.setEvaluation(PolicyQuestionEvaluation.COMPLIANT);
						}
						else {
							pqe.setEvaluation(PolicyQuestionEvaluation.NON_COMPLIANT);
						}
					}
					else {
						if (actualVal == 1) {
							pqe.setEvaluation(PolicyQuestionEvaluation.BEST_EFFORT);
						}
						else {
							pqe.setEvaluation(PolicyQuestionEvaluation.NON_COMPLIANT);
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Does nothing. In this class, changes are expressed only as the do statements queued by
	 * addEnforcementStatements.
	 */
	public void enforceCompliance(PolicyApplicationObject policyApplicationObject) {
	}

	/**
	 * Builds the statement that sets the system value to the policy answer.
	 */
	private SystemStatement createDoStmt(String sysVal, PolicyQuestionAnswer pqa) {
		// The answer is placed unquoted in VALUE, as the length values for questions 1 and 2
		// expect.
		String sStatement = "CHGSYSVAL SYSVAL(" + sysVal + ") VALUE(" + pqa.getAnswer() + ")";
		SystemStatement ss = new SystemStatement();
		ss.setStatement(sStatement);
		ss.setOriginatingComponent("Password Policy");
		ss.setStatementRunType("command");
		ss.addAssociatedPolicyArtifact(pqa);
		return ss;
	}

	/**
	 * Builds the statement that restores the system value to the given current value.
	 */
	private SystemStatement createUndoStmt(String sysVal, PolicyQuestionAnswer pqa, int currentSysVal) {
		// For the length values, currentSysVal is the value read at the start of
		// addSystemStatements, or the fallback 8 if that read failed.
		String sStatement = "CHGSYSVAL SYSVAL(" + sysVal + ") VALUE(" + currentSysVal + ")";
		SystemStatement ssUndo = new SystemStatement();
		ssUndo.setStatement(sStatement);
		ssUndo.setOriginatingComponent("Password Policy");
		ssUndo.setStatementRunType("command");
		ssUndo.addAssociatedPolicyArtifact(pqa);
		return ssUndo;
	}

}
