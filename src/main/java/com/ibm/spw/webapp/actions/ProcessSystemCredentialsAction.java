/*
 * Saves the user ID and password posted for one system, keyed by the node ID of the system's file,
 * then returns to the requesting action through PromptSystemCredentialsHelper.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.model.PromptSystemCredentialsHelper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Takes the user ID and password given for the system whose name is on top of the stack, keeps them
 * in the session's vault, and runs the action that asked for them again; Cancel returns to it
 * with CancelCredentialsPrompting.
 */
public class ProcessSystemCredentialsAction extends ActionBase
{
	public void run(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		// The name is popped even on Cancel, so the stack is back to what the requesting action
		// pushed before it.
		String sSystemName = (String)state.popCurrentObject();
		if (request.getParameter("Cancel") == null)
		{
			saveCredentials(state, sSystemName, request.getParameter("userID"), request.getParameter("password"));
		}
		PromptSystemCredentialsHelper.returnToAction(state, request, response, hsRequestingServlet, request.getParameter("Cancel") != null);
	}
	
	/**
	 * Keeps the credentials under the node ID of the system's file.
	 */
	protected void saveCredentials(AppState state, String sSystemName, String sUserID, String sPassword)
	{
		// The fields are taken as posted, and a missing field leaves null in the credentials.
		UserCredentials uc = new UserCredentials();
		uc.setUserName(sUserID);
		uc.setPassword(sPassword);
		try
		{
			// The file's node ID is the key that the actions later use to find these credentials
			// in the vault.
			VersioningFileSystemFile fileSystem = (VersioningFileSystemFile)state.getSecurityDomain().getFileSystem()
					.getNode("/Systems/" + sSystemName + "/system");
			state.getCredentialsVault().saveCredentials(fileSystem.getID(), uc);
		}
		catch (AbstractSPWException e)
		{
			// The action asked again finds the credentials missing and prompts for them once more.
			state.getConsoleLogger().log(this, "run", 0, 1, e);
		}
	}
}
