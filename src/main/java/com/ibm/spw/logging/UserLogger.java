/*
 * Forwards one session's log entries to registered listeners and filters them by level. The short
 * log forms use the user name as the source. Every form ends in dispatch, which sends a message or
 * an exception to each listener whose level allows the entry's type.
 */
package com.ibm.spw.logging;

import com.ibm.spw.plugins.interfaces.LoggingInterface;

import java.util.Iterator;
import java.util.Vector;

/**
 * The logger of one user's session. It hands each entry on to its listeners: a listener of level
 * 1 gets the messages meant for the user, one of level 2 gets the details of errors as well.
 */
public class UserLogger implements LoggingInterface
{
	protected String sUserName;
	/**
	 * This list and vLevels are in step: the level at index i belongs to the listener at index i,
	 * and addListener keeps them that way by adding to both.
	 */
	protected Vector vListeners = new Vector();
	protected Vector vLevels = new Vector();
	
	public UserLogger(String userName)
	{
		sUserName = userName;
	}
	
	public void addListener(LoggingInterface listener, int level)
	{
		vListeners.add(listener);
		vLevels.add(new Integer(level));
	}
	
	public void log(Object source, String method, int type, int severity, String message)
	{
		dispatch(source, method, type, severity, message);
	}
	
	public void log(Object source, String method, int type, int severity, Throwable exception)
	{
		dispatch(source, method, type, severity, exception);
	}
	
	public void log(String method, int type, int severity, String message)
	{
		// The user name stands as the source of the entry.
		log(sUserName, method, type, severity, message);
	}
	
	public void log(String method, int type, int severity, Throwable exception)
	{
		log(sUserName, method, type, severity, exception);
	}
	
	/**
	 * Hands the entry, a message or an exception, to each listener whose level takes its type.
	 */
	protected void dispatch(Object source, String method, int type, int severity, Object entry)
	{
		// Both iterators move together, one step per listener.
		Iterator itLevels = vLevels.iterator();
		for (Iterator itListeners = vListeners.iterator(); itListeners.hasNext();)
		{
			LoggingInterface listener = (LoggingInterface)itListeners.next();
			int iLevel = ((Integer)itLevels.next()).intValue();
			// Type 1 entries reach every listener. Other types reach only listeners of level 2 or
			// more, so with type 3 a level-1 listener is skipped and a level-2 listener gets the
			// entry.
			if (type != 1 && iLevel < 2)
			{
				continue;
			}
			// Picks the listener method that matches the kind of entry, so exceptions keep their
			// stack traces.
			if (entry instanceof Throwable)
			{
				listener.log(source, method, type, severity, (Throwable)entry);
			}
			else
			{
				listener.log(source, method, type, severity, (String)entry);
			}
		}
	}
}
