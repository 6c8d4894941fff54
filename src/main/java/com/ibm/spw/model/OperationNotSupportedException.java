/*
 * Signals that an operation is not available.
 */
package com.ibm.spw.model;

/**
 * The operation is not offered for this system or object.
 */
public class OperationNotSupportedException extends AbstractSPWException
{
	public OperationNotSupportedException()
	{
		super();
	}
}
