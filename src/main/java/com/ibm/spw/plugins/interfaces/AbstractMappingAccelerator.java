/*
 * Keeps a system, a question map and an answer map, both keyed by question number. This class
 * reads questions but never adds any, and it stores at most one answer for each question number.
 */
package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.model.OperationNotSupportedException;
import com.ibm.spw.model.policy.PolicyQuestionAnswer;
import com.ibm.spw.utils.OrderMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * The base of mapping accelerators: keeps the system, the questions and the answers, both keyed
 * by Integer question number.
 */
public abstract class AbstractMappingAccelerator
{
	protected SystemInterface siSystem;
	protected Map mapQuestions = new OrderMap();
	protected Map mapAnswers = new HashMap();

	public AbstractMappingAccelerator(SystemInterface siSystem) throws OperationNotSupportedException
	{
		this.siSystem = siSystem;
	}

	public Vector getQuestions()
	{
		// Returns a new Vector of the map's values, in the order mapQuestions iterates them, so
		// changing it does not change the map.
		return new Vector(mapQuestions.values());
	}

	/**
	 * The locale is not used.
	 */
	public Vector getQuestions(Locale locale)
	{
		return getQuestions();
	}

	public void createQuestionAnswer(int iQuestionNumber, Object oAnswer)
	{
		PolicyQuestionAnswer pqa = new PolicyQuestionAnswer();
		pqa.setQuestionNumber(iQuestionNumber);
		pqa.setAnswer(oAnswer);
		// A second answer for the same number replaces the first, because the Integer keys are
		// equal.
		mapAnswers.put(new Integer(iQuestionNumber), pqa);
	}

	public void removeQuestionAnswer(int iQuestionNumber)
	{
		// Removing a number that has no answer does nothing, and getQuestionAnswer then returns
		// null for it.
		mapAnswers.remove(new Integer(iQuestionNumber));
	}

	public PolicyQuestionAnswer getQuestionAnswer(int iQuestionNumber)
	{
		return (PolicyQuestionAnswer) mapAnswers.get(new Integer(iQuestionNumber));
	}
}
