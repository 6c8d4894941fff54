/*
 * Saves the credentials posted for each system in the Vector on top of the stack, then returns to
 * the action that asked for them, with the cancel flag set when Cancel was pressed.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.model.PromptSystemCredentialsHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Takes the credentials given for each of the systems whose names are on top of the stack (the
 * fields &lt;name&gt;_userID and &lt;name&gt;_password, posted only for the systems that had none),
 * and runs the action that asked for them again, as the prompt for one system does.
 */
public class ProcessMultiSystemCredentialsAction extends ProcessSystemCredentialsAction
{
	public void run(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		// The Vector is popped, so the requesting action's parameters and name are what remain on
		// the stack for returnToAction.
		Vector vSystemNames = (Vector)state.popCurrentObject();
		// Cancel is tested in the loop condition, so a cancelled form saves nothing.
		for (Iterator itNames = vSystemNames.iterator(); request.getParameter("Cancel") == null && itNames.hasNext();)
		{
			String sSystemName = (String)itNames.next();
			// Only systems that had no credentials post a userID field, so systems whose
			// credentials are already in the vault are left as they are.
			if (request.getParameter(sSystemName + "_userID") != null)
			{
				saveCredentials(state, sSystemName, request.getParameter(sSystemName + "_userID"),
						request.getParameter(sSystemName + "_password"));
			}
		}
		PromptSystemCredentialsHelper.returnToAction(state, request, response, hsRequestingServlet, request.getParameter("Cancel") != null);
	}
}
