/*
 * Signals a failed read or write, with a message, an inner exception or neither.
 */
package com.ibm.spw.model;

/**
 * A stored object, a system or one of its objects could not be read or written.
 */
public class ResourceAccessException extends AbstractSPWException
{
	public ResourceAccessException()
	{
		super();
	}

	public ResourceAccessException(String message)
	{
		super(message);
	}

	public ResourceAccessException(Throwable internal)
	{
		super(internal);
	}
}
