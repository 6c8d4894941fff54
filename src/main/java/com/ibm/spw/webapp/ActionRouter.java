/*
 * Maps each .do request to an action class by name, checks the session and the action's
 * authorization, runs it, then forwards to the page template. routeAction is public and static, so
 * other servlets can run an action the same way. The action and the page share the request and the
 * session's AppState.
 */
package com.ibm.spw.webapp;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.webapp.actions.ActionBase;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The controller of the <code>*.do</code> requests: <code>xxx.do</code> runs the action
 * <code>com.ibm.spw.webapp.actions.XxxAction</code>, and the page that the action chose is then
 * rendered in the same request by <code>/WholePage.jsp</code> (<code>help.do</code> by
 * <code>/HelpPage.jsp</code>).
 */
public class ActionRouter extends HttpServlet
{
	protected void service(HttpServletRequest request, HttpServletResponse response)
												throws ServletException, IOException
	{
		String sPath = request.getServletPath();
		// Only the last path segment counts, so "/admin/report.do" and "/report.do" run the same
		// action.
		String sAction = sPath.substring(sPath.lastIndexOf('/') + 1);
		
		if (sAction.equals("help.do"))
		{
			// Help is forwarded directly, with no action run and no session check.
			getServletContext().getRequestDispatcher("/HelpPage.jsp").forward(request, response);
			return;
		}
		
		routeAction(request, response, this, sAction);
		
		// An action that wrote its own response (a download, an error) is not rendered again.
		if (!response.isCommitted())
		{
			getServletContext().getRequestDispatcher("/WholePage.jsp").forward(request, response);
		}
	}
	
	/**
	 * Runs the action that the name <code>xxx.do</code> stands for. Only the login runs without a
	 * valid session; any other action then leaves the page as it is, which is the login page.
	 */
	public static void routeAction(HttpServletRequest request, HttpServletResponse response,
									HttpServlet servlet, String sAction)
												throws ServletException, IOException
	{
		// Example: "policyList.do" gives the name "policyList" and the class
		// com.ibm.spw.webapp.actions.PolicyListAction.
		String sName = sAction.substring(0, sAction.indexOf('.'));
		String sClassName = new StringBuffer("com.ibm.spw.webapp.actions.")
									.append(Character.toUpperCase(sName.charAt(0)))
									.append(sName.substring(1)).append("Action").toString();
		ActionBase action = null;
		try
		{
			// Any failure here, such as a missing class, no public no-argument constructor or a
			// class that is not an ActionBase, ends in a 404 naming the action.
			action = (ActionBase)Class.forName(sClassName).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND, sAction);
			return;
		}
		action.setServlet(servlet);
		
		// getSession creates a session when there is none, so state is null on a first visit.
		AppState state = (AppState)request.getSession().getAttribute("appState");
		if (!sName.equals("login") && (state == null || !state.isValid()))
		{
			return;
		}
		// This check also applies to the login action once a session state exists.
		if (state != null && !action.isUserAuthorized(state))
		{
			state.getConsoleLogger().log(action, "run", 1, 1,
					SPWEnv.getMessagesResourceBundle().getString("NotAuthorized"));
			// The error page is set instead of running the action, and the template rendered after
			// this call shows it.
			state.setCurrentPage("ErrorPage");
			return;
		}
		action.run(request, response);
	}
}
