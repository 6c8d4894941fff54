/*
 * Holds the application-wide state in static fields that every caller shares: the plugin manager,
 * the messages, the system logger, the lock and ID source, the structured policy portions and the
 * saved sessions. setPluginManager must run before any plugin lookup, because the plugin getters
 * call the manager directly. The saved sessions are keyed by user name, so a user can resume the
 * session they left.
 */
package com.ibm.spw;

import com.ibm.spw.logging.SystemLogger;
import com.ibm.spw.model.SOMCommon;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.plugins.PluginManagerBase;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.webapp.AppState;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The environment that every part of the application shares: the plugins, the bundles they
 * register, the messages, the system log and the saved sessions.
 */
public class SPWEnv
{
	/**
	 * Stays null until setPluginManager runs.
	 */
	protected static PluginManagerBase pmbPlugins = null;
	protected static MessagesResourceBundle rbMessages = new MessagesResourceBundle();
	protected static LoggingInterface liSystemLogger = new SystemLogger();
	/**
	 * Wrapped with Collections.synchronizedMap, so each get, put and remove is synchronized on the
	 * map.
	 */
	protected static Map mapSavedSessions = Collections.synchronizedMap(new HashMap());
	protected static Map mapStructuredPolicyPortions = new HashMap();
	protected static SOMCommon somcCommon = new SOMCommon();
	
	static
	{
		// Each entry maps a portion's display name to the name of the class that implements it;
		// this is the only portion registered here.
		mapStructuredPolicyPortions.put("Password Policy", "com.ibm.spw.model.policy.PasswordStructuredPolicyPortion");
	}
	
	public static PluginManagerBase getPluginManager()
	{
		return pmbPlugins;
	}
	
	public static void setPluginManager(PluginManagerBase plugins)
	{
		pmbPlugins = plugins;
	}
	
	/**
	 * @return the first plugin registered for the point, the name of its interface
	 */
	public static Object getPluginByPoint(String point)
	{
		return pmbPlugins.getPlugin(point);
	}
	
	/**
	 * @return the SQL statements of the repository database, by key
	 */
	public static ResourceBundle getStatementsResourceBundle()
	{
		// The cast throws ClassCastException if the plugin registered under this point is not a
		// ResourceBundle.
		return (ResourceBundle)pmbPlugins.getPlugin("com.ibm.spw.model.SQLStatements");
	}
	
	/**
	 * @return the settings of the environment, or null where the platform registers none
	 */
	public static ResourceBundle getEnvironmentDataResourceBundle()
	{
		return (ResourceBundle)pmbPlugins.getPlugin("com.ibm.spw.EnvironmentData");
	}
	
	/**
	 * @return the locks and ID source that every session's stored object manager shares
	 */
	public static SOMCommon getStoredObjectManagerCommonComponent()
	{
		return somcCommon;
	}
	
	public static MessagesResourceBundle getMessagesResourceBundle()
	{
		return rbMessages;
	}
	
	public static LoggingInterface getSystemLogger()
	{
		return liSystemLogger;
	}
	
	/**
	 * @return the structured portions that a policy can have: each portion's name with the name
	 * of its class
	 */
	public static Map getStructuredPolicyPortionPlugins()
	{
		return mapStructuredPolicyPortions;
	}
	
	/**
	 * @return the session that the user left and may resume, or null
	 */
	public static AppState getSavedSession(UserCredentials credentials)
	{
		// Only the user name is used as the key, so two credentials with the same name share one
		// saved session.
		return (AppState)mapSavedSessions.get(credentials.getUserName());
	}
	
	/**
	 * Keeps the session that the user left without logging out; null forgets it.
	 */
	public static void setSavedSession(UserCredentials credentials, AppState state)
	{
		// A null state removes the entry, so a later getSavedSession returns null.
		if (state == null)
			mapSavedSessions.remove(credentials.getUserName());
		else
			mapSavedSessions.put(credentials.getUserName(), state);
	}
}
