/*
 * Lists the domain's systems and acts on the system selected in the table. Every object left on
 * the stack is popped first, and any file system node among them is freed. Add opens its page,
 * Properties locks and pushes the system for editing, and Delete removes the system's directory
 * under locks. Mappings and Accelerator go through openMappings, which asks for credentials first
 * when they are missing or fail. Store errors are reported by report, which keeps the page when
 * another user holds the object.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.ResourceInUseException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.filesystem.VersioningFileSystemNode;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.mappings.MappingsModelGroup;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.utils.HTTPServletRequestUtils;
import com.ibm.spw.webapp.ActionRouter;
import com.ibm.spw.webapp.AppState;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows the systems of the domain (page SystemSelection) and does what its buttons ask for the
 * system selected in the table <code>system</code>: Add, Properties (the system's file, locked, and
 * the system are pushed for modifySystem.do), Delete, Mappings and Accelerator (both open the
 * system's mappings model, once its credentials are known and work). The objects of the screen left
 * before are dropped and their files freed.
 */
public class SystemsAction extends ActionBase
{
	public void run(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		// Popping until null empties the stack and frees the nodes that earlier screens left, so
		// their locks are given up.
		for (Object obj = state.popCurrentObject(); obj != null; obj = state.popCurrentObject())
		{
			if (obj instanceof VersioningFileSystemNode)
			{
				((VersioningFileSystemNode)obj).free();
			}
		}
		// The table's selection must be taken from this request before the system parameter is
		// acted on.
		state.getScreenMemoryHelper().updateWidgetState(request);
		state.setCurrentPage("SystemSelection");
		String sSystem = request.getParameter("system");
		if (request.getParameter("Add") != null)
		{
			state.setCurrentPage("AddSystem");
			return;
		}
		// A prompt for credentials that was cancelled returns here with the parameters that led to it.
		if (request.getParameter("CancelCredentialsPrompting") != null || (request.getParameter("Properties") == null
				&& request.getParameter("Delete") == null && request.getParameter("Mappings") == null
				&& request.getParameter("Accelerator") == null))
		{
			return;
		}
		// Every remaining button needs a selected system.
		if (sSystem == null || sSystem.length() == 0)
		{
			state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("NoSystem"));
			return;
		}
		
		VersioningFileSystem fs = state.getSecurityDomain().getFileSystem();
		StoredObjectManager som = state.getStoredObjectManager();
		VersioningFileSystemFile fileSystem = null;
		VersioningFileSystemDirectory dirSystems = null;
		try
		{
			fileSystem = (VersioningFileSystemFile)fs.getNode("/Systems/" + sSystem + "/system");
			if (request.getParameter("Properties") != null)
			{
				// The lock is taken before the file is pushed, so the edit page works on a file
				// that no other user can change.
				fileSystem.lock();
				SystemInterface system = som.getSystem(fileSystem.getContentID(), false, false);
				state.pushCurrentObject(fileSystem);
				state.pushCurrentObject(system);
				state.setCurrentPage("EditSystem");
			}
			else if (request.getParameter("Delete") != null)
			{
				// Both the system file and the /Systems directory are locked before the child is
				// deleted, and both are freed afterwards.
				fileSystem.lock();
				dirSystems = (VersioningFileSystemDirectory)fs.getNode("/Systems");
				dirSystems.lock();
				dirSystems.deleteChild(dirSystems.getChild(sSystem).getID());
				dirSystems.free();
				fileSystem.free();
				// The table widget is dropped so that the next page builds it without the deleted
				// system.
				state.getScreenMemoryHelper().removeHTMLWidget("system");
			}
			else
			{
				openMappings(request, response, fileSystem, sSystem);
			}
		}
		catch (AbstractSPWException e)
		{
			// Only the locks that this session holds are freed.
			if (dirSystems != null)
			{
				dirSystems.free();
			}
			if (fileSystem != null)
			{
				fileSystem.free();
			}
			// SystemInUse is the message used when the lock or delete meets an object that another
			// user holds.
			report(state, e, "SystemInUse");
		}
	}
	
	/**
	 * Tells the user why the store failed: an object that another user holds leaves the page as it
	 * is, any other failure shows the error page.
	 * @param sInUseKey the message for an object in use
	 */
	protected void report(AppState state, AbstractSPWException e, String sInUseKey)
	{
		// The exception is logged whatever its kind.
		state.getConsoleLogger().log(this, "run", 0, 1, e);
		if (e instanceof ResourceInUseException)
		{
			state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString(sInUseKey));
		}
		else
		{
			state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
			state.setCurrentPage("ErrorPage");
		}
	}
	
	/**
	 * Pushes the mappings model of the system for the accelerator's page, or for the page that
	 * edits the mappings its group, the model and the set of the first actor. When the system's
	 * credentials are not in the session's vault or do not work, they are asked for first, and
	 * systems.do then runs again with this request's parameters.
	 */
	protected void openMappings(HttpServletRequest request, HttpServletResponse response, VersioningFileSystemFile fileSystem, String sSystem)
			throws AbstractSPWException, ServletException, IOException
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		VersioningFileSystem fs = state.getSecurityDomain().getFileSystem();
		StoredObjectManager som = state.getStoredObjectManager();
		SystemInterface system = som.getSystem(fileSystem.getContentID(), false, false);
		// Credentials come from the vault under the node ID of the system's file.
		UserCredentials uc = state.getCredentialsVault().getCredentials(fileSystem.getID());
		system.setUserCredentials(uc);
		// With no credentials, a credential failure is assumed and no connection is tried.
		int iConnectionState = uc == null ? SystemInterface.CREDENTIALS_FAILURE : system.getConnectionState();
		if (iConnectionState == SystemInterface.NOT_REACHABLE || iConnectionState == SystemInterface.CREDENTIALS_FAILURE)
		{
			// A message is shown only when stored credentials failed; missing ones simply lead to
			// the prompt.
			if (uc != null)
			{
				state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString(
						iConnectionState == SystemInterface.NOT_REACHABLE ? "SystemNotRearchable" : "UserCredentialsError"));
			}
			// Pushed in the order that PromptSystemCredentialsAction expects: the action to return
			// to, this request's parameters, then the system's name.
			state.pushCurrentObject("systems.do");
			state.pushCurrentObject(HTTPServletRequestUtils.getParameterMap(request));
			state.pushCurrentObject(sSystem);
			// Routed at once, so the credentials page replaces this request's page.
			ActionRouter.routeAction(request, response, hsRequestingServlet, "promptSystemCredentials.do");
			return;
		}
		
		DomainDictionary dictionary = som.getDictionary(((VersioningFileSystemFile)fs.getNode("/Dictionary/dictionary")).getContentID(), true, false);
		MappingsModel model = som.getMappingsModel(((VersioningFileSystemFile)fs.getNode("/Systems/" + sSystem + "/mappings")).getContentID(),
				false, false, dictionary, system);
		// The accelerator page needs only the model, which it keeps below the instance it pushes.
		if (request.getParameter("Accelerator") != null)
		{
			state.pushCurrentObject(model);
			state.setCurrentPage("SelectMappingAccelerator");
			return;
		}
		// A group of one model is pushed for the edit page; the stack ends as group, model, first
		// mapping set, which is where SummaryAction finds the model one below the top.
		MappingsModelGroup group = new MappingsModelGroup();
		group.addMappingsModel(model);
		state.pushCurrentObject(group);
		state.pushCurrentObject(model);
		state.pushCurrentObject(ModifyTermMappingsForSystemAction.getFirstMappingSet(model, 1, state.getCurrentLocale()));
		// Widgets left from an earlier mappings screen are forgotten so the edit page starts
		// fresh.
		ModifyTermMappingsForSystemAction.forgetWidgets(state.getScreenMemoryHelper());
		state.setCurrentPage("EditAllSystemMappings");
	}
	
	public boolean isUserAuthorized(AppState state)
	{
		UserCredentials uc = state.getUserCredentials();
		AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();
		// Only users with the systems authorization may run this action.
		return authorization.isAuthorized(uc, "systems");
	}
}
