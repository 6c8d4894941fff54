package com.ibm.as400.access;

/**
 * Stand-in for the access library's exception for a request the host could not complete.
 */
public class ErrorCompletingRequestException extends Exception
{
	public ErrorCompletingRequestException(String sMessage)
	{
		super(sMessage);
	}
}
