/*
 * Groups tasks so that one thread runs them in the order added, calling each one's run directly
 * rather than starting it. Its status follows whichever task is current. A caller can poll with
 * isDone or wait with a time limit through smartWait.
 */
package com.ibm.spw.webapp.tasks;

import com.ibm.spw.communication.Status;
import com.ibm.spw.plugins.interfaces.Task;

import java.util.Iterator;
import java.util.Vector;

/**
 * A task that runs its tasks one after another in its own thread, and stops at the first that
 * fails; it is done once it stops.
 */
public class MultiTaskTask extends Task
{
	protected Vector vTasks = new Vector();
	protected Task taskCurrent = null;
	protected String sComponent = "Multiple Tasks";
	
	public MultiTaskTask()
	{
		setName(sComponent);
	}
	
	public void addTask(Task task)
	{
		vTasks.add(task);
	}
	
	public void action()
	{
		iState = 1;
		for (Iterator itTasks = vTasks.iterator(); itTasks.hasNext();)
		{
			taskCurrent = (Task)itTasks.next();
			// Runs in this thread, so the next task starts only after this one returns.
			taskCurrent.run();
			// A failed task, in state 2, stops the chain, and later tasks never run.
			if (taskCurrent.getStatus().getState() == 2)
			{
				iState = 2;
				return;
			}
		}
		iState = 3;
	}
	
	/**
	 * Waits until the tasks are done, but no longer than the time given.
	 * @param iMilliseconds the longest wait
	 */
	public void smartWait(int iMilliseconds)
	{
		try
		{
			// Returns when the tasks are done or the time is up, whichever comes first.
			join(iMilliseconds);
		}
		catch (InterruptedException e)
		{
			interrupt();
		}
	}
	
	/**
	 * @return whether every task has run, or one has failed
	 */
	public boolean isDone()
	{
		return iState == 2 || iState == 3;
	}
	
	/**
	 * While the tasks run, the status is that of the one running, with its name; the state stays 1
	 * until the last has run.
	 */
	public Status getStatus()
	{
		if (iState == 1 && taskCurrent != null)
		{
			Status statusTask = taskCurrent.getStatus();
			// The percentage is the current task's own, not that of the whole chain.
			Status status = new Status(sComponent, statusTask.getPercentComplete(), 1);
			status.setMessage(taskCurrent.getName() + ": " + statusTask.getMessage());
			return status;
		}
		// Example: state 3 gives 100, state 0 gives 0, and state 2, or state 1 before any task is
		// current, gives -1.
		return new Status(sComponent, iState == 3 ? 100 : (iState == 0 ? 0 : -1), iState);
	}
}
