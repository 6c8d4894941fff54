package com.ibm.spw.model.policy;

/**
 * A question that a structured policy portion or a mapping accelerator asks the user.
 */
public class PolicyQuestion
{
	protected int iQuestionNumber;
	protected String sQuestionText;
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
	
	public void setQuestionText(String text)
	{
		sQuestionText = text;
	}
	
	public void setAnswerDataType(int type)
	{
		iAnswerDataType = type;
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
