/*
 * Chooses the single-system or multi-system credentials page from the type of the object on top of
 * the stack.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.webapp.AppState;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows the prompt for the credentials of a system, or of several: the caller has pushed the
 * action to return to, its request's parameters, and then the system's name or a Vector of names.
 */
public class PromptSystemCredentialsAction extends ActionBase
{
	public void run(HttpServletRequest request, HttpServletResponse response)
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		// A Vector on top means several systems; anything else is taken as one system's name.
		state.setCurrentPage(state.getCurrentObject() instanceof Vector ? "PromptMultiSystemCredentials" : "PromptSystemCredentials");
	}
}
