/*
 * Checks isValidAnswer for the password portion's minimum-length question, which takes only whole
 * numbers, and for a plain question of answer data type 2, which takes free text.
 */
package com.ibm.spw.model.policy;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The answers a question takes: the password rules take whole numbers only.
 */
public class PolicyQuestionTest
{
	@Test
	public void passwordRulesTakeWholeNumbersAndTextQuestionsAnyText()
	{
		PolicyQuestion minLength = new PasswordStructuredPolicyPortion().getPolicyQuestion(
				PasswordStructuredPolicyPortion.MIN_LENGTH, Locale.getDefault());
		PolicyQuestion owner = new PolicyQuestion();
		// Type 2 is used as given; the last assertion shows that it accepts a word.
		owner.setAnswerDataType(2);

		assertTrue(minLength.isValidAnswer("12"));
		assertFalse(minLength.isValidAnswer("eight"));
		assertFalse(minLength.isValidAnswer("7.5"));
		assertFalse(minLength.isValidAnswer(""));
		assertTrue(owner.isValidAnswer("QSECOFR"));
	}
}
