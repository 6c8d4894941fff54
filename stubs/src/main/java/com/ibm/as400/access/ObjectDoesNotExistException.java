package com.ibm.as400.access;

/**
 * Stand-in for the access library's exception for a missing object.
 */
public class ObjectDoesNotExistException extends Exception
{
	public ObjectDoesNotExistException(String sMessage)
	{
		super(sMessage);
	}
}
