/*
 * Signals text in an unexpected form.
 */
package com.ibm.spw.model;

/**
 * Text that a system returned or a user gave is not in the expected form.
 */
public class InvalidFormatException extends AbstractSPWException
{
	public InvalidFormatException()
	{
		super();
	}
}
