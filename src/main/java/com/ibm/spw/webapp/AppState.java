package com.ibm.spw.webapp;

import com.ibm.spw.logging.ConsoleLogger;

/**
 * The state of one user's session (session attribute <code>appState</code>): the current page,
 * the loggers and whether the user is logged in.
 */
public class AppState
{
	protected String sCurrentPage = "Login";
	protected ConsoleLogger clConsoleLogger = new ConsoleLogger();
	protected boolean bValid = false;
	
	public String getCurrentPage()
	{
		return sCurrentPage;
	}
	
	public void setCurrentPage(String sPage)
	{
		sCurrentPage = sPage;
	}
	
	public ConsoleLogger getConsoleLogger()
	{
		return clConsoleLogger;
	}
	
	public void setConsoleLogger(ConsoleLogger logger)
	{
		clConsoleLogger = logger;
	}
	
	public boolean isValid()
	{
		return bValid;
	}
	
	public void setValid(boolean bValid)
	{
		this.bValid = bValid;
	}
}
