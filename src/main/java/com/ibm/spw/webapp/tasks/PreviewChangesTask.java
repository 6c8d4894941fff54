/*
 * Serves as the base of the single-system tasks. action, buildStatements, fail and getStatus share
 * the state numbers 1 for running, 2 for failed and 3 for done.
 */
package com.ibm.spw.webapp.tasks;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.communication.Status;
import com.ibm.spw.logging.ConsoleLogger;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.Task;
import com.ibm.spw.webapp.AppState;

/**
 * Builds the statements that applying the policy would run on one system, without running them.
 */
public class PreviewChangesTask extends Task
{
	protected AppState state = null;
	protected SystemInterface system = null;
	protected PolicyApplicationObject pao = null;
	protected String sComponent = "Preview Changes";
	
	public PreviewChangesTask(AppState state, SystemInterface system, PolicyApplicationObject pao)
	{
		this.state = state;
		this.system = system;
		this.pao = pao;
		setName(sComponent);
	}
	
	public void action()
	{
		iState = 1;
		// On failure, fail has already set state 2.
		if (buildStatements())
		{
			iState = 3;
		}
	}
	
	/**
	 * Adds the statements of the policy for the system to the policy application object.
	 * @return false when they could not be built, and the task has failed
	 */
	protected boolean buildStatements()
	{
		try
		{
			system.addEnforcementStatements(pao, null);
			return true;
		}
		catch (Exception e)
		{
			fail(e);
			return false;
		}
	}
	
	/**
	 * Puts the task in the error state and tells the user.
	 */
	protected void fail(Exception e)
	{
		iState = 2;
		ConsoleLogger log = state.getConsoleLogger();
		// Logged under "action" whichever step failed: the exception first, then the message for
		// the user.
		log.log(this, "action", 0, 1, e);
		log.log(this, "action", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
	}
	
	/**
	 * While the task runs, the status is the system's when it gives one.
	 */
	public Status getStatus()
	{
		// Asked only while running; a null status from the system falls back to the task's own.
		Status status = iState == 1 ? system.getStatus() : null;
		// Example: a finished task gives 100, and a failed one gives -1.
		return status != null ? status : new Status(sComponent, iState == 3 ? 100 : (iState == 0 ? 0 : -1), iState);
	}
}
