/*
 * Supplies the no-locale forms of the answer lookups by passing the default locale, and checks
 * completeness against the subclass's question list. A subclass provides getPolicyQuestions and
 * the locale-taking answer methods, while the parent policy is a plain field that callers set.
 */
package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.PolicyQuestion;
import com.ibm.spw.model.policy.PolicyQuestionAnswer;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * The shared part of the structured policy portions: the parent policy, the answers in the
 * default locale, and completeness, which a subclass's own questions and answers decide.
 */
public abstract class AbstractStructuredPolicyPortion implements StructuredPolicyPortionInterface
{
	protected boolean bDirty = false;
	protected Policy pParentPolicy;
	
	public Policy getParentPolicy()
	{
		return pParentPolicy;
	}
	
	public void setParentPolicy(Policy policy)
	{
		pParentPolicy = policy;
	}
	
	public PolicyQuestionAnswer getPolicyQuestionAnswer(int questionNumber)
	{
		return getPolicyQuestionAnswer(questionNumber, Locale.getDefault());
	}
	
	public Vector getPolicyQuestionAnswers()
	{
		return getPolicyQuestionAnswers(Locale.getDefault());
	}
	
	/**
	 * @return whether every required question has an answer
	 */
	public boolean isAnswerSetComplete()
	{
		// Questions and answers are both read in the default locale, so the check matches what
		// getPolicyQuestionAnswer(int) returns.
		Iterator itQuestions = getPolicyQuestions(Locale.getDefault()).iterator();
		while (itQuestions.hasNext())
		{
			PolicyQuestion pq = (PolicyQuestion) itQuestions.next();
			// The loop stops at the first required question without an answer. Optional questions
			// are never checked, and an empty question list counts as complete.
			if (pq.isRequired() && getPolicyQuestionAnswer(pq.getQuestionNumber()) == null)
			{
				return false;
			}
		}
		return true;
	}
}
