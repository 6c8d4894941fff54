/*
 * Common base for the request actions: each is given its servlet, runs against the request and
 * response, and may override the authorization check on the session state.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.webapp.AppState;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The base of every action that <code>ActionRouter</code> runs for a <code>*.do</code> request.
 */
public abstract class ActionBase
{
	protected HttpServlet hsRequestingServlet = null;
	
	public void setServlet(HttpServlet servlet)
	{
		hsRequestingServlet = servlet;
	}
	
	public HttpServlet getServlet()
	{
		return hsRequestingServlet;
	}
	
	public abstract void run(HttpServletRequest request, HttpServletResponse response)
												throws ServletException, IOException;
	
	/**
	 * Tells whether the session's user may run this action; any user may, unless the action says
	 * otherwise.
	 */
	public boolean isUserAuthorized(AppState state)
	{
		// Subclasses such as ChangeMonitoringAction narrow this to one permission point.
		return true;
	}
}
