/*
 * Opens the event history page after freeing the stored objects held under the session's number
 * and emptying its object stack. Nothing an earlier action pushed, such as a compliance report,
 * stays held.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.webapp.AppState;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Opens the event history (page ViewEventHistory): the systems, each with the links to its
 * events. What the session was working on is left and its objects freed.
 */
public class ViewHistoryAction extends SystemHistoryAction
{
	public void run(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		state.getStoredObjectManager().freeAllObjectsForSession(state.getSessionNumber());
		state.popAllObjects();
		state.setCurrentPage("ViewEventHistory");
	}
}
