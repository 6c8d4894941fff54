/*
 * Declares a question-and-answer portion of a policy that belongs to a parent Policy. Questions
 * can be read by number or all together as a Vector, localized by a Locale. Answers are read,
 * created, replaced or removed by question number, with or without a Locale. isAnswerSetComplete
 * reports whether the answers suffice, and isDirty with clearDirty report and reset a changed
 * state.
 */
package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.PolicyQuestion;
import com.ibm.spw.model.policy.PolicyQuestionAnswer;

import java.util.Locale;
import java.util.Vector;

/**
 * A part of a policy that is given as answers to a fixed set of questions, such as the password
 * policy. Questions and answers are keyed by question number.
 */
public interface StructuredPolicyPortionInterface
{
	public String getPortionName();
	
	public PolicyQuestion getPolicyQuestion(int questionNumber, Locale locale);
	
	public Vector getPolicyQuestions(Locale locale);
	
	/**
	 * @return the answer to the question, or null when it has none
	 */
	public PolicyQuestionAnswer getPolicyQuestionAnswer(int questionNumber, Locale locale);
	
	public PolicyQuestionAnswer getPolicyQuestionAnswer(int questionNumber);
	
	public Vector getPolicyQuestionAnswers(Locale locale);
	
	public Vector getPolicyQuestionAnswers();
	
	/**
	 * Sets the answer to the question, replacing any earlier one.
	 */
	public PolicyQuestionAnswer createPolicyQuestionAnswer(int questionNumber, Object answer);
	
	public void removePolicyQuestionAnswer(int questionNumber);
	
	public boolean isAnswerSetComplete();
	
	public boolean isDirty();
	
	public void clearDirty();
	
	public Policy getParentPolicy();
	
	public void setParentPolicy(Policy policy);
}
