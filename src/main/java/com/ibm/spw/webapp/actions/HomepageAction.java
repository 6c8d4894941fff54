/*
 * Returns the session to the home page. First it settles any saved session recorded for the same
 * credentials: with Resume, the saved state replaces the current one in the HTTP session and the
 * current one is ended; otherwise the saved one is ended. Ending a state frees its stored objects
 * by session number and closes its stored object manager.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.webapp.AppState;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Opens the home page, leaving what the session was working on. After a login that found a saved
 * session, Resume takes the saved session up where it was left; any other choice ends it.
 */
public class HomepageAction extends ActionBase
{
	public void run(HttpServletRequest request, HttpServletResponse response)
												throws ServletException, IOException
	{
		HttpSession session = request.getSession();
		AppState state = (AppState)session.getAttribute("appState");
		
		AppState stateSaved = SPWEnv.getSavedSession(state.getUserCredentials());
		if (stateSaved != null)
		{
			// Resume: the saved session goes on, on its own page, and the new one ends. Otherwise
			// the saved one ends.
			SPWEnv.setSavedSession(state.getUserCredentials(), null);
			// By default the saved state is the one ended; Resume swaps this to the current state.
			AppState stateEnded = stateSaved;
			if (request.getParameter("Resume") != null)
			{
				stateEnded = state;
				session.setAttribute("appState", stateSaved);
			}
			stateEnded.getStoredObjectManager().freeAllObjectsForSession(stateEnded.getSessionNumber());
			stateEnded.getStoredObjectManager().close();
			// After Resume, the session attribute now holds the saved state, whose stack and page
			// are left untouched, so nothing more is done.
			if (stateEnded == state)
			{
				return;
			}
		}
		
		// The current state's stored objects are freed and its stack is emptied before the home
		// page is shown.
		state.getStoredObjectManager().freeAllObjectsForSession(state.getSessionNumber());
		state.popAllObjects();
		state.setCurrentPage("Homepage");
	}
}
