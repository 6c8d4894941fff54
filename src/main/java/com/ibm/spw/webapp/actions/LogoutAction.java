/*
 * Logs out in a fixed order: the session's stored objects are freed through the manager before the
 * manager is closed, and the state is marked invalid before the HTTP session itself is
 * invalidated.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.webapp.AppState;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Logs the user out: frees what the session holds, closes its connection and ends the session,
 * so that the login page follows.
 */
public class LogoutAction extends ActionBase
{
	public void run(HttpServletRequest request, HttpServletResponse response)
												throws ServletException, IOException
	{
		HttpSession session = request.getSession();
		AppState state = (AppState)session.getAttribute("appState");
		
		state.getStoredObjectManager().freeAllObjectsForSession(state.getSessionNumber());
		state.getStoredObjectManager().close();
		state.setValid(false);
		session.invalidate();
	}
}
