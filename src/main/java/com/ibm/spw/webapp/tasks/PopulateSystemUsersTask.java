/*
 * Runs the system's root read for "System Profile" as a task, ending in state 3 on success or in
 * state 2 through fail.
 */
package com.ibm.spw.webapp.tasks;

import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.webapp.AppState;

/**
 * Reads the users and groups of a system, which the statements of a policy are built for.
 */
public class PopulateSystemUsersTask extends PreviewChangesTask
{
	public PopulateSystemUsersTask(AppState state, SystemInterface system)
	{
		super(state, system, null);
		sComponent = "Populate System Users";
		setName(sComponent);
	}
	
	public void action()
	{
		iState = 1;
		try
		{
			// Only success matters here; the returned object isn't kept.
			system.getRootSystemObject("System Profile");
			iState = 3;
		}
		catch (Exception e)
		{
			fail(e);
		}
	}
}
