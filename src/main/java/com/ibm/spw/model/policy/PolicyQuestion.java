/*
 * Holds one question's number, text, answer data type and required flag. isValidAnswer checks a
 * candidate answer against the data type, so the type must be set before answers are checked.
 */
package com.ibm.spw.model.policy;

/**
 * A question that a structured policy portion or a mapping accelerator asks the user.
 */
public class PolicyQuestion
{
	protected int iQuestionNumber;
	protected String sQuestionText;
	/**
	 * Defaults to 0, so until setAnswerDataType is called isValidAnswer accepts any text, the same
	 * as for type 2.
	 */
	protected int iAnswerDataType;
	protected boolean bRequired = false;
	
	public int getQuestionNumber()
	{
		return iQuestionNumber;
	}
	
	public void setQuestionNumber(int number)
	{
		iQuestionNumber = number;
	}
	
	public String getQuestionText()
	{
		return sQuestionText;
	}
	
	public void setQuestionText(String text)
	{
		sQuestionText = text;
	}
	
	public void setAnswerDataType(int type)
	{
		iAnswerDataType = type;
	}
	
	/**
	 * @return whether the text can answer the question: answers of data type 1 are whole numbers,
	 * as the portions that carry them out read them; those of data type 2 are any text
	 */
	public boolean isValidAnswer(String answer)
	{
		if (iAnswerDataType != 1)
		{
			return true;
		}
		try
		{
			// A null or empty answer, or one outside int range such as "3000000000", throws
			// NumberFormatException and is rejected.
			Integer.parseInt(answer);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
	
	/**
	 * @return whether an answer set is complete only with an answer to this question
	 */
	public boolean isRequired()
	{
		return bRequired;
	}
	
	public void setRequired(boolean required)
	{
		bRequired = required;
	}
}
