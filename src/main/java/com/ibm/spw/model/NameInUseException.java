/*
 * Signals that a name is already taken.
 */
package com.ibm.spw.model;

/**
 * A name is already used by another object of its kind.
 */
public class NameInUseException extends AbstractSPWException
{
	public NameInUseException()
	{
		super();
	}
}
