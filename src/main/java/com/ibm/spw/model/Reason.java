/*
 * Stores a reason's ID, a type name and four numbers. What each number means depends on the type.
 */
package com.ibm.spw.model;

/**
 * A stored reference from a statement or capability of a policy application object to the policy
 * artifact that caused it: its type and up to four numbers that locate it.
 */
public class Reason
{
	/**
	 * Only the type and numbers two and three have getters; the ID and numbers one and four can
	 * only be set.
	 */
	protected int iReasonID;
	protected int iNumOne;
	protected int iNumTwo;
	protected int iNumThree;
	protected int iNumFour;
	protected String sType;
	
	public void setReasonID(int id)
	{
		iReasonID = id;
	}
	
	public void setNumOne(int num)
	{
		iNumOne = num;
	}
	
	public int getNumTwo()
	{
		return iNumTwo;
	}
	
	public void setNumTwo(int num)
	{
		iNumTwo = num;
	}
	
	public int getNumThree()
	{
		return iNumThree;
	}
	
	public void setNumThree(int num)
	{
		iNumThree = num;
	}
	
	public void setNumFour(int num)
	{
		iNumFour = num;
	}
	
	/**
	 * @return "Capability", "Capability Part", "Policy Rule", "Policy" or "Policy Question Answer"
	 */
	public String getType()
	{
		return sType;
	}
	
	public void setType(String type)
	{
		sType = type;
	}
}
