package com.ibm.spw.logging;

/**
 * Keeps the messages for the user that the next page shows in its console area.
 */
public class ConsoleLogger
{
	protected StringBuffer sbMessages = new StringBuffer();
	
	public String getMessages()
	{
		return sbMessages.toString();
	}
	
	/**
	 * Empties the console once its messages have been shown.
	 */
	public void clear()
	{
		sbMessages.setLength(0);
	}
}
