/*
 * Signals that a requested object does not exist.
 */
package com.ibm.spw.model;

/**
 * An object that was asked for does not exist.
 */
public class ResourceNotFoundException extends AbstractSPWException
{
	public ResourceNotFoundException()
	{
		super();
	}

	public ResourceNotFoundException(String message)
	{
		super(message);
	}
}
