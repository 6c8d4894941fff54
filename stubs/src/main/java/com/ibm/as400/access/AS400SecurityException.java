package com.ibm.as400.access;

/**
 * Stand-in for the access library's exception for a sign-on or an authority failure.
 */
public class AS400SecurityException extends Exception
{
	public AS400SecurityException(String sMessage)
	{
		super(sMessage);
	}
}
