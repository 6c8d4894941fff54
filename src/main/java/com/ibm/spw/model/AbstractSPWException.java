/*
 * Base class for checked exceptions that carry a replaceable message and an optional inner
 * exception. getMessage returns the stored text, not Throwable's own.
 */
package com.ibm.spw.model;

/**
 * The base of the application's own checked exceptions: a message for the user, and the exception
 * that caused it, if any.
 */
public abstract class AbstractSPWException extends Exception
{
	protected String sMessage = null;
	protected Throwable tInternal = null;
	
	public AbstractSPWException()
	{
		super();
	}
	
	public AbstractSPWException(String message)
	{
		super(message);
		sMessage = message;
	}
	
	public AbstractSPWException(Throwable internal)
	{
		super(internal);
		// This can be null when the inner exception has no message.
		sMessage = internal.getMessage();
		tInternal = internal;
	}
	
	public void setMessage(String message)
	{
		sMessage = message;
	}
	
	public String getMessage()
	{
		return sMessage;
	}
	
	public void setInteralException(Throwable internal)
	{
		tInternal = internal;
		// initCause throws IllegalStateException once a cause is set, and the Throwable
		// constructor has already set one, so it runs only when no cause exists yet.
		if (getCause() == null)
		{
			initCause(internal);
		}
	}
}
