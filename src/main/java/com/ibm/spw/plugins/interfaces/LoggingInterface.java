/*
 * Takes log entries as message text or as a throwable, each with or without the source object;
 * type and severity are plain ints whose meaning the interface comment fixes.
 */
package com.ibm.spw.plugins.interfaces;

/**
 * Where the application's log entries go. The type of an entry is 0 for the details of an error
 * (an exception, for the system log) and 1 for a message meant for the user; the severity runs
 * from 0 (information) upwards.
 */
public interface LoggingInterface
{
	public void log(Object source, String method, int type, int severity, String message);
	
	public void log(Object source, String method, int type, int severity, Throwable exception);
	
	public void log(String method, int type, int severity, String message);
	
	public void log(String method, int type, int severity, Throwable exception);
}
