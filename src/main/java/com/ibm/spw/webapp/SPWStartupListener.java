/*
 * Listens to the web application's life cycle. At start it builds the plugin manager, gives it the
 * servlet context's statement sources and registers it with SPWEnv. At the end of each session it
 * keeps at most one saved session for each user's credentials in SPWEnv, releasing the one it
 * replaces.
 */
package com.ibm.spw.webapp;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.plugins.DiscoveryManagerPlugin;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Starts the application with the plugins of the server's platform and their table creation
 * statements, and keeps the session of a user who left without logging out, so that the next
 * login can resume it.
 */
public class SPWStartupListener implements ServletContextListener, HttpSessionListener
{
	public void contextInitialized(ServletContextEvent event)
	{
		DiscoveryManagerPlugin plugins = new DiscoveryManagerPlugin();
		plugins.addStatementSources(event.getServletContext());
		SPWEnv.setPluginManager(plugins);
	}
	
	public void contextDestroyed(ServletContextEvent event)
	{
	}
	
	public void sessionCreated(HttpSessionEvent event)
	{
	}
	
	/**
	 * A session that ends while its user is logged in (it expired) is saved, in place of the
	 * user's earlier saved session; logging out leaves the session's state invalid, and nothing is
	 * saved.
	 */
	public void sessionDestroyed(HttpSessionEvent event)
	{
		AppState state = (AppState)event.getSession().getAttribute("appState");
		if (state != null && state.isValid())
		{
			// The saved session that this one replaces ends, as one the home page does not resume.
			AppState stateReplaced = SPWEnv.getSavedSession(state.getUserCredentials());
			if (stateReplaced != null)
			{
				// The replaced session's stored objects are freed under its own session number,
				// through its own manager, before that manager is closed.
				stateReplaced.getStoredObjectManager().freeAllObjectsForSession(stateReplaced.getSessionNumber());
				stateReplaced.getStoredObjectManager().close();
			}
			SPWEnv.setSavedSession(state.getUserCredentials(), state);
		}
	}
}
