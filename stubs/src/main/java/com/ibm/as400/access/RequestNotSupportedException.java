package com.ibm.as400.access;

/**
 * Stand-in for the access library's exception for a request the host does not support.
 */
public class RequestNotSupportedException extends Exception
{
	public RequestNotSupportedException(String sMessage)
	{
		super(sMessage);
	}
}
