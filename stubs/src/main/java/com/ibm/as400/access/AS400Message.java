package com.ibm.as400.access;

/**
 * Stand-in for the access library's message: an identifier such as CPF0001 and its text.
 */
public class AS400Message
{
	private String sID;
	private String sText;

	AS400Message(String sID, String sText)
	{
		this.sID = sID;
		this.sText = sText;
	}

	public String getID()
	{
		return sID;
	}

	public String getText()
	{
		return sText;
	}
}
