/*
 * Holds the answer given to one numbered question of a portion, with a stored id and a dirty flag.
 * Setting the question number or the answer marks it dirty, so the flag tells whether either
 * changed since the last clearDirty.
 */
package com.ibm.spw.model.policy;

import com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface;

/**
 * The answer to one question of a structured policy portion.
 */
public class PolicyQuestionAnswer
{
	/**
	 * Starts at -1 until setID is called.
	 */
	protected int iID = -1;
	protected int iQuestionNumber;
	protected Object objAnswer;
	protected StructuredPolicyPortionInterface sppiPortion;
	/**
	 * Starts true, so a new answer counts as changed before any clearDirty; setID and
	 * setPolicyPortion leave the flag alone.
	 */
	protected boolean bDirty = true;
	
	public int getID()
	{
		return iID;
	}
	
	public void setID(int id)
	{
		iID = id;
	}
	
	public int getQuestionNumber()
	{
		return iQuestionNumber;
	}
	
	public void setQuestionNumber(int number)
	{
		iQuestionNumber = number;
		bDirty = true;
	}
	
	public Object getAnswer()
	{
		return objAnswer;
	}
	
	public void setAnswer(Object answer)
	{
		objAnswer = answer;
		bDirty = true;
	}
	
	public StructuredPolicyPortionInterface getPolicyPortion()
	{
		return sppiPortion;
	}
	
	public void setPolicyPortion(StructuredPolicyPortionInterface portion)
	{
		sppiPortion = portion;
	}
	
	public boolean isDirty()
	{
		return bDirty;
	}
	
	public void clearDirty()
	{
		bDirty = false;
	}
}
