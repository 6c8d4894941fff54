package com.ibm.spw.model.system;

import com.ibm.spw.model.policy.PolicyQuestionAnswer;
import com.ibm.spw.plugins.interfaces.StructuredPolicyPortionEnforcementInterface;

/**
 * Holds the evaluation of a PolicyQuestionAnswer (PQA). Enforcement classes
 * store it in the SystemStatement as its return object.
 */
public class PolicyQuestionEvaluation {
	/**
	 * No evaluation is set here, so the state stays NOT_EVALUATED until setEvaluation is called.
	 */
	public PolicyQuestionEvaluation(StructuredPolicyPortionEnforcementInterface sppeiEnforcement, PolicyQuestionAnswer answer) {
		super();
		pqa = answer;
		sppeiPortionEnforcement = sppeiEnforcement;
	}

	public static final String copyright = "Copyright Example Corp 2006";

	/**
	 * Evaluation codes kept in iEvaluationState. The password enforcement sets all of them except
	 * UNKNOWN.
	 */
	public static final int NOT_EVALUATED = 0;
	public static final int UNKNOWN = 1;
	public static final int COMPLIANT = 2;
	public static final int NON_COMPLIANT = 3;
	public static final int BEST_EFFORT = 4;

	/**
	 * The PolicyQuestionAnswer that was evaluated.
	 */
	protected PolicyQuestionAnswer pqa = null;

	/**
	 * Enforcement interface that evaluated the policy
	 * question.
	 */
	protected StructuredPolicyPortionEnforcementInterface sppeiPortionEnforcement = null;

	/**
	 * The evaluation state for pqa.
	 */
	protected int iEvaluationState = NOT_EVALUATED;

	/**
	 * @param evaluation
	 *            The evaluation state to set.
	 */
	public void setEvaluation(int evaluation) {
		// The value is stored without a range check, so any int is accepted, not just the codes
		// above.
		iEvaluationState = evaluation;
	}

	/**
	 * @return Returns the evaluation.
	 */
	public int getEvaluation() {
		return iEvaluationState;
	}

	/**
	 * @return Returns the evaluated answer.
	 */
	public PolicyQuestionAnswer getAnswer() {
		return pqa;
	}

	/**
	 * Returns the enforcement interface associated
	 * with this question/answer.
	 */
	public StructuredPolicyPortionEnforcementInterface getEnforcementInterface() {
		return sppeiPortionEnforcement;
	}
}
