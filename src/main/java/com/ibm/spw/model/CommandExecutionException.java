/*
 * Signals that a command failed, with or without a message.
 */
package com.ibm.spw.model;

/**
 * A command sent to a managed system failed.
 */
public class CommandExecutionException extends AbstractSPWException
{
	public CommandExecutionException()
	{
		super();
	}

	public CommandExecutionException(String message)
	{
		super(message);
	}
}
