package com.ibm.as400.access;

/**
 * Stand-in for the access library's message as kept in a job log.
 */
public class QueuedMessage extends AS400Message
{
	QueuedMessage(String sID, String sText)
	{
		super(sID, sText);
	}
}
