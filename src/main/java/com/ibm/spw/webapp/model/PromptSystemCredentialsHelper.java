/*
 * Decides for an action whether the selected systems can be used and, when they can't, sends the
 * user through the credentials prompt. The two checks share the session's credentials vault: the
 * reachability check clears refused credentials, which makes a later availability check fail.
 * promptForCredentials and returnToAction are the two ends of that detour. They pass the return
 * action and the original parameters through the session's object stack.
 */
package com.ibm.spw.webapp.model;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.CredentialsVault;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.utils.HTTPServletRequestUtils;
import com.ibm.spw.webapp.ActionRouter;
import com.ibm.spw.webapp.AppState;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

/**
 * Checks the credentials that the session holds for managed systems, each kept in its vault under
 * the node ID of /Systems/&lt;name&gt;/system, and asks the user for those missing: the prompt
 * keeps the action to return to and the parameters of its request, and runs it again once the
 * credentials are given.
 */
public class PromptSystemCredentialsHelper
{
	/**
	 * @param bLog not used: a system without credentials is not a fault to report, they are asked for
	 * @return whether the vault holds credentials for each of the systems named
	 */
	public static boolean areAllSystemCredentialsAvailable(AppState state, Vector vSystemNames, boolean bLog)
			throws AbstractSPWException
	{
		for (Iterator itNames = vSystemNames.iterator(); itNames.hasNext();)
		{
			// Stops at the first system without credentials; an empty list gives true.
			if (state.getCredentialsVault().getCredentials(getSystemFile(state, (String)itNames.next()).getID()) == null)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Connects to each system with its credentials; those that the system refuses are dropped from
	 * the vault, so that they are asked for again.
	 * @param bLog whether to tell the user why a system failed
	 * @return whether every system answered and took its credentials
	 */
	public static boolean areAllSystemReachableWithCurrentCredentials(AppState state, Vector vSystemNames, boolean bLog)
			throws AbstractSPWException
	{
		CredentialsVault cv = state.getCredentialsVault();
		boolean bAll = true;
		for (Iterator itNames = vSystemNames.iterator(); itNames.hasNext();)
		{
			VersioningFileSystemFile fileSystem = getSystemFile(state, (String)itNames.next());
			SystemInterface system = state.getStoredObjectManager().getSystem(fileSystem.getContentID(), false, false);
			// The credentials set here may be null when the vault holds none for the system.
			system.setUserCredentials(cv.getCredentials(fileSystem.getID()));
			int iConnectionState = system.getConnectionState();
			// Every other connection state counts as success.
			if (iConnectionState == SystemInterface.NOT_REACHABLE || iConnectionState == SystemInterface.CREDENTIALS_FAILURE)
			{
				// The loop goes on past a failure, so one pass clears the refused credentials of
				// every system.
				bAll = false;
				if (iConnectionState == SystemInterface.CREDENTIALS_FAILURE)
				{
					// Saving null takes the credentials out of use, so
					// areAllSystemCredentialsAvailable then returns false and the caller prompts;
					// an unreachable system keeps its credentials.
					cv.saveCredentials(fileSystem.getID(), null);
				}
				// Logged once for each failing system, so two failing systems give two messages.
				if (bLog)
				{
					state.getConsoleLogger().log(PromptSystemCredentialsHelper.class, "areAllSystemReachableWithCurrentCredentials", 1, 1,
							SPWEnv.getMessagesResourceBundle().getString(iConnectionState == SystemInterface.NOT_REACHABLE
									? "SystemNotRearchable" : "UserCredentialsError"));
				}
			}
		}
		return bAll;
	}
	
	/**
	 * Shows the prompt for the credentials of the systems named; the action to return to, the
	 * request's parameters and the names are pushed for it, in that order.
	 */
	public static void promptForCredentials(AppState state, HttpServletRequest request, HttpServletResponse response,
			HttpServlet servlet, Vector vSystemNames, String sReturnAction) throws ServletException, IOException
	{
		// Pushed in this order so that returnToAction can pop the parameters and then the action.
		// The names are on top, so the prompt must pop them before returnToAction runs.
		state.pushCurrentObject(sReturnAction);
		// The parameters are kept as a map now, because the request that ends the prompt carries
		// the prompt's own parameters.
		state.pushCurrentObject(HTTPServletRequestUtils.getParameterMap(request));
		state.pushCurrentObject(vSystemNames);
		ActionRouter.routeAction(request, response, servlet, "promptSystemCredentials.do");
	}
	
	/**
	 * Takes the parameters and the action that a prompt kept off the stack, and runs the action
	 * again with those parameters; a cancelled prompt adds CancelCredentialsPrompting to them.
	 */
	public static void returnToAction(AppState state, HttpServletRequest request, HttpServletResponse response,
			HttpServlet servlet, boolean bCancel) throws ServletException, IOException
	{
		// Expects the parameter map on top of the stack, with the action just below it.
		final Map mapParameters = (Map)state.popCurrentObject();
		String sAction = (String)state.popCurrentObject();
		if (bCancel)
		{
			// Added to the kept map itself; ValComplianceAction, for one, returns to its selection
			// page when it sees this parameter.
			mapParameters.put("CancelCredentialsPrompting", new String[] {"Cancel"});
		}
		// The wrapper answers every parameter call from the kept map, so the action sees the
		// original form's values rather than the prompt's; other request calls reach the current
		// request.
		HttpServletRequest requestAgain = new HttpServletRequestWrapper(request)
		{
			public String getParameter(String name)
			{
				String[] sValues = getParameterValues(name);
				// A parameter posted several times gives its first value, as a plain request does.
				return sValues == null ? null : sValues[0];
			}
			
			public String[] getParameterValues(String name)
			{
				return (String[])mapParameters.get(name);
			}
			
			public Map getParameterMap()
			{
				// Callers get a read-only view of the kept map.
				return Collections.unmodifiableMap(mapParameters);
			}
			
			public Enumeration getParameterNames()
			{
				return Collections.enumeration(mapParameters.keySet());
			}
		};
		// Runs within this request, e.g. valCompliance.do for the compliance check.
		ActionRouter.routeAction(requestAgain, response, servlet, sAction);
	}
	
	protected static VersioningFileSystemFile getSystemFile(AppState state, String sSystemName) throws AbstractSPWException
	{
		// Each system's node, whose ID keys the vault, lives under /Systems/<name>/system.
		return (VersioningFileSystemFile)state.getSecurityDomain().getFileSystem().getNode("/Systems/" + sSystemName + "/system");
	}
}
