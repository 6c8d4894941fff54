/*
 * Carries a progress report as a component name, a percentage, a state and a message. Only the
 * message can change after construction.
 */
package com.ibm.spw.communication;

/**
 * The progress of a piece of work: what is working, how far it is (a percentage, -1 when unknown)
 * and its state, with a message that says what it is doing.
 */
public class Status
{
	protected String sComponent;
	protected int iPercentComplete;
	protected int iState;
	/**
	 * Starts empty, so getMessage never returns null unless setMessage is given null.
	 */
	protected String sMessage = "";
	
	public Status(String component, int percentComplete, int state)
	{
		sComponent = component;
		iPercentComplete = percentComplete;
		iState = state;
	}
	
	public void setMessage(String message)
	{
		sMessage = message;
	}
	
	public int getPercentComplete()
	{
		return iPercentComplete;
	}
	
	public int getState()
	{
		return iState;
	}
	
	public String getMessage()
	{
		return sMessage;
	}
}
