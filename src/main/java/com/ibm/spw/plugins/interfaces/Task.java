/*
 * Runs work on its own thread: start calls run, which calls the subclass's action, and progress is
 * polled through StatusInterface.
 */
package com.ibm.spw.plugins.interfaces;

/**
 * A piece of long work that runs in its own thread while the user goes on. Its state is 0 before
 * it runs, 1 while it runs, 2 after a failure and 3 when done.
 */
public abstract class Task extends Thread implements StatusInterface
{
	protected int iState = 0;
	
	public void run()
	{
		action();
	}
	
	/**
	 * Does the work of the task.
	 */
	public abstract void action();
}
