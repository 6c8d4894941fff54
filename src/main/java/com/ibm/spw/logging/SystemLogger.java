/*
 * Prints log entries to standard output as "source method: text". Type and severity are not used,
 * and the short forms give an empty source.
 */
package com.ibm.spw.logging;

import com.ibm.spw.plugins.interfaces.LoggingInterface;

/**
 * The log of the whole application: every entry is printed on the server's standard output, an
 * exception with its stack trace.
 */
public class SystemLogger implements LoggingInterface
{
	public void log(Object source, String method, int type, int severity, String message)
	{
		// A null source prints as "null".
		System.out.println(source + " " + method + ": " + message);
	}
	
	public void log(Object source, String method, int type, int severity, Throwable exception)
	{
		System.out.println(source + " " + method + ": " + exception);
		// The stack trace goes to the same stream as the message line, straight after it.
		exception.printStackTrace(System.out);
	}
	
	public void log(String method, int type, int severity, String message)
	{
		log("", method, type, severity, message);
	}
	
	public void log(String method, int type, int severity, Throwable exception)
	{
		log("", method, type, severity, exception);
	}
}
