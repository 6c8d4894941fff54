package com.ibm.ws.jsp.runtime;

import javax.servlet.jsp.SkipPageException;

/**
 * Stand-in for WebSphere's skip-page exception: a page that catches it ends quietly and prints
 * its trace only when tracing is on (the system property <code>com.ibm.ws.jsp.trace</code>).
 */
public class WsSkipPageException extends SkipPageException
{
	public void printStackTraceIfTraceEnabled()
	{
		if (Boolean.getBoolean("com.ibm.ws.jsp.trace"))
		{
			printStackTrace();
		}
	}
}
