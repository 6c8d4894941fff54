/*
 * Holds everything one HTTP session carries between requests, under the session attribute
 * appState. The actions read it at the start of each request, change the current page name that
 * ContentPageLookup turns into a content view, and push or pop the objects a multi-screen flow
 * works on. Each instance takes a number from a counter shared by all instances, so saved sessions
 * and their stored objects can be told apart by session. The object stack is a Vector whose last
 * element is the top: flows push an object on entering a screen, pop it on leaving, and read
 * deeper objects by depth.
 */
package com.ibm.spw.webapp;

import com.ibm.spw.logging.ConsoleLogger;
import com.ibm.spw.logging.UserLogger;
import com.ibm.spw.model.CredentialsVault;
import com.ibm.spw.model.SecurityDomain;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.webapp.model.ScreenMemoryHelper;

import java.sql.Connection;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The state of one user's session (session attribute <code>appState</code>): who is logged in,
 * the current page, the loggers, the credentials given for systems, the running tasks, and the
 * stack of objects that the screens work on, the current one on top.
 */
public class AppState
{
	/**
	 * Counter shared by every instance; the constructor increases it under the class lock, so two
	 * sessions made at the same moment still get different numbers.
	 */
	private static int iLastSessionNumber = 0;
	
	protected int iSessionNumber;
	/**
	 * A new session starts on the login page until an action sets another page.
	 */
	protected String sCurrentPage = "Login";
	protected Locale lCurrentLocale = Locale.getDefault();
	protected ConsoleLogger clConsoleLogger = new ConsoleLogger();
	protected UserLogger ulUserLogger = null;
	protected UserCredentials ucUserCredentials = null;
	protected CredentialsVault cvVault = new CredentialsVault();
	protected SecurityDomain sdDomain = null;
	protected Connection connAppDB = null;
	protected StoredObjectManager somManager = null;
	protected ScreenMemoryHelper smhScreenMemory = new ScreenMemoryHelper();
	/**
	 * Stack of the objects the screens work on; the element at index size-1 is the top.
	 */
	protected Vector vObjects = new Vector();
	protected Vector vTasks = new Vector();
	/**
	 * False until set true; SPWStartupListener saves a session at its end only while this is true,
	 * and MappingSystemObjectDetails answers 404 for an invalid state.
	 */
	protected boolean bValid = false;
	protected boolean bWaitState = false;
	
	public AppState()
	{
		synchronized (AppState.class)
		{
			// Pre-increment under the lock, so the first session gets 1 and the second gets 2.
			iSessionNumber = ++iLastSessionNumber;
		}
	}
	
	/**
	 * @return the number of this session, which no other session has; locks are held under it
	 */
	public int getSessionNumber()
	{
		return iSessionNumber;
	}
	
	public String getCurrentPage()
	{
		return sCurrentPage;
	}
	
	public void setCurrentPage(String sPage)
	{
		sCurrentPage = sPage;
	}
	
	public Locale getCurrentLocale()
	{
		return lCurrentLocale;
	}
	
	public void setCurrentLocale(Locale locale)
	{
		lCurrentLocale = locale;
	}
	
	public ConsoleLogger getConsoleLogger()
	{
		return clConsoleLogger;
	}
	
	public void setConsoleLogger(ConsoleLogger logger)
	{
		clConsoleLogger = logger;
	}
	
	public UserLogger getUserLogger()
	{
		return ulUserLogger;
	}
	
	public void setUserLogger(UserLogger logger)
	{
		ulUserLogger = logger;
	}
	
	public UserCredentials getUserCredentials()
	{
		return ucUserCredentials;
	}
	
	public void setUserCredentials(UserCredentials credentials)
	{
		ucUserCredentials = credentials;
	}
	
	public CredentialsVault getCredentialsVault()
	{
		return cvVault;
	}
	
	public SecurityDomain getSecurityDomain()
	{
		return sdDomain;
	}
	
	public void setSecurityDomain(SecurityDomain domain)
	{
		sdDomain = domain;
	}
	
	public Connection getAppDBConnection()
	{
		return connAppDB;
	}
	
	public void setAppDBConnection(Connection connection)
	{
		connAppDB = connection;
	}
	
	public StoredObjectManager getStoredObjectManager()
	{
		return somManager;
	}
	
	public void setStoredObjectManager(StoredObjectManager manager)
	{
		somManager = manager;
	}
	
	public ScreenMemoryHelper getScreenMemoryHelper()
	{
		return smhScreenMemory;
	}
	
	public void setScreenMemoryHelper(ScreenMemoryHelper helper)
	{
		smhScreenMemory = helper;
	}
	
	/**
	 * @return the tasks that the session has started
	 */
	public List getTasks()
	{
		return vTasks;
	}
	
	public void setWaitState(boolean bWait)
	{
		bWaitState = bWait;
	}
	
	public boolean isValid()
	{
		return bValid;
	}
	
	public void setValid(boolean bValid)
	{
		this.bValid = bValid;
	}
	
	public void pushCurrentObject(Object object)
	{
		vObjects.add(object);
	}
	
	/**
	 * @return the object that was on top, or null when the stack is empty
	 */
	public Object popCurrentObject()
	{
		return vObjects.isEmpty() ? null : vObjects.remove(vObjects.size() - 1);
	}
	
	/**
	 * @return the object on top, or null when the stack is empty
	 */
	public Object getCurrentObject()
	{
		return getPreviousObject(0);
	}
	
	/**
	 * @return the object that many places beneath the top (0 is the top), or null when the stack
	 * is not that deep
	 */
	public Object getPreviousObject(int depth)
	{
		// Depth counts down from the top. With three objects, depth 0 gives index 2 and depth 2
		// gives index 0, while depth 3 gives -1 and so null.
		int iIndex = vObjects.size() - 1 - depth;
		return (depth < 0 || iIndex < 0) ? null : vObjects.get(iIndex);
	}
	
	public void popAllObjects()
	{
		vObjects.clear();
	}
}
