/*
 * Lists one system's events of one kind. The stack is cleared, and the system's apply, check or
 * system file node is pushed alone. The request attributes system, policy and eventType feed the
 * SelectEvent page. A missing file pushes null, and other store errors show the error page.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.webapp.AppState;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Lists the events of the system that nextidentifier names (page SelectEvent): the versions of its
 * file apply (actionToTake applyEvents), check (checkEvents) or system (systemEvents), pushed
 * alone on the stack; null when the system has no such file yet.
 */
public class SelectEventAction extends SystemHistoryAction
{
	public void run(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		String sAction = request.getParameter("actionToTake");
		String sSystem = request.getParameter("nextidentifier");
		// Cleared before anything else, so the page always finds only this request's file on the
		// stack.
		state.popAllObjects();
		if (sSystem == null)
		{
			state.setCurrentPage("ViewEventHistory");
			return;
		}
		// Any other actionToTake keeps the system file and a null eventType.
		String sFile = "system";
		String sEventType = null;
		if ("applyEvents".equals(sAction))
		{
			sFile = "apply";
			sEventType = "Apply";
		}
		else if ("checkEvents".equals(sAction))
		{
			sFile = "check";
			sEventType = "Check Compliance";
		}
		request.setAttribute("system", sSystem);
		request.setAttribute("policy", request.getParameter("policy"));
		request.setAttribute("eventType", sEventType);
		state.setCurrentPage("SelectEvent");
		// It stays null when the file does not exist.
		Object objFile = null;
		try
		{
			objFile = state.getSecurityDomain().getFileSystem().getNode("/Systems/" + sSystem + "/" + sFile);
		}
		catch (ResourceNotFoundException e)
		{
			// No events of the kind yet.
		}
		catch (AbstractSPWException e)
		{
			state.getConsoleLogger().log(this, "run", 0, 1, e);
			state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
			state.setCurrentPage("ErrorPage");
		}
		// It is pushed on every path, including after an error sends the user to the error page.
		state.pushCurrentObject(objFile);
	}
}
