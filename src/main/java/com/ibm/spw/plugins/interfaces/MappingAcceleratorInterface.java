/*
 * Describes a mapping accelerator plugin that works in stages. The registered instance, which has
 * no system, hands out per-system instances through getNewInstance. Each of those serves its
 * questions, optionally localized, and keeps answers keyed by question number. It reports whether
 * the answer set is complete and then builds a MappingsModel of suggested mappings. Supported
 * system types can be tested one int at a time or read as the full array.
 */
package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.OperationNotSupportedException;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.PolicyQuestionAnswer;

import java.util.Locale;
import java.util.Vector;

/**
 * A plugin that asks the user some questions and suggests mappings of terms to a system's objects.
 */
public interface MappingAcceleratorInterface
{
	/**
	 * Returns an accelerator for the given system; the registered instance has no system.
	 */
	public MappingAcceleratorInterface getNewInstance(SystemInterface siSystem) throws OperationNotSupportedException;

	public String getName();

	public String getDescription();

	public boolean isSystemTypeSupported(int iSystemType);

	public int[] getSupportedSystemTypes();

	/**
	 * Returns the PolicyQuestions, in question number order.
	 */
	public Vector getQuestions();

	public Vector getQuestions(Locale locale);

	/**
	 * Sets the answer to a question, replacing any earlier one.
	 */
	public void createQuestionAnswer(int iQuestionNumber, Object oAnswer);

	public void removeQuestionAnswer(int iQuestionNumber);

	/**
	 * Returns the answer to a question, or null when it has none.
	 */
	public PolicyQuestionAnswer getQuestionAnswer(int iQuestionNumber);

	public boolean isAnswerSetComplete();

	public MappingsModel suggestMappings() throws AbstractSPWException;
}
