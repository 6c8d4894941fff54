/*
 * Handles a compliance request from its page. The applySystems widget in screen memory gives the
 * checked systems, and PromptSystemCredentialsHelper decides whether the user must be prompted
 * first. The stored object manager then loads the dictionary, the policy, and each system with its
 * mappings, and the per-system tasks run in parallel threads while this request waits. A prompt
 * comes back to valCompliance.do with the same parameters, so the whole method runs again from the
 * top once credentials are given.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.PolicyApplicationArray;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.Task;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.model.PromptSystemCredentialsHelper;
import com.ibm.spw.webapp.model.ScreenMemoryHelper;
import com.ibm.spw.webapp.tasks.CheckPolicyComplianceTask;
import com.ibm.spw.webapp.widgets.HTMLCheckSelectTable;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Checks the compliance of systems with a policy. Without Check, or after a cancelled credentials
 * prompt, it shows the page that chooses the policy and the systems. With Check, once every
 * system's credentials work, it runs one CheckPolicyComplianceTask per system, waits for them and
 * shows the report over the PolicyApplicationArray, which it pushes above the dictionary.
 */
public class ValComplianceAction extends ActionBase
{
	public void run(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		ScreenMemoryHelper smh = state.getScreenMemoryHelper();
		// Must come before applySystems is read, so the table holds the rows that this request
		// checked.
		smh.updateWidgetState(request);
		// Every early return below leaves the user on this page.
		state.setCurrentPage("CheckCompliance");
		if (request.getParameter("Check") == null || request.getParameter("CancelCredentialsPrompting") != null)
		{
			return;
		}
		
		String sPolicyName = request.getParameter("policy");
		Vector vSystemNames = new Vector(Arrays.asList(((HTMLCheckSelectTable)smh.getHTMLWidget("applySystems")).getSelectedRowValues()));
		if (sPolicyName == null || "".equals(sPolicyName) || vSystemNames.isEmpty())
		{
			// When both are missing, the systems message wins: an empty policy with no rows
			// checked logs NoSystemsSelected.
			state.getConsoleLogger().log(this, "run", 1, 1,
					SPWEnv.getMessagesResourceBundle().getString(vSystemNames.isEmpty() ? "NoSystemsSelected" : "NoPolicy"));
			return;
		}
		
		StoredObjectManager som = state.getStoredObjectManager();
		VersioningFileSystem fs = state.getSecurityDomain().getFileSystem();
		PolicyApplicationArray paa = new PolicyApplicationArray();
		Vector vTasks = new Vector();
		try
		{
			// A system whose credentials fail is asked for them again; one that is not reachable
			// leaves the user on the selection page, told why.
			boolean bReachable = PromptSystemCredentialsHelper.areAllSystemCredentialsAvailable(state, vSystemNames, false)
					&& PromptSystemCredentialsHelper.areAllSystemReachableWithCurrentCredentials(state, vSystemNames, true);
			// The reachability check clears credentials that a system refused. This second look at
			// the vault is therefore false when some credentials were missing or were just
			// rejected, and only then is the user prompted.
			if (!bReachable && !PromptSystemCredentialsHelper.areAllSystemCredentialsAvailable(state, vSystemNames, false))
			{
				// The prompt's action later reruns this action, so this request ends here with
				// nothing more done.
				PromptSystemCredentialsHelper.promptForCredentials(state, request, response, getServlet(), vSystemNames, "valCompliance.do");
				return;
			}
			if (!bReachable)
			{
				// Only unreachable systems are left at this point; the reachability check has
				// already logged a message for each.
				return;
			}
			
			// Loaded once and shared by the policy and by every system's mappings.
			DomainDictionary dictionary = (DomainDictionary)som.getDictionary(
					((VersioningFileSystemFile)fs.getNode("/Dictionary/dictionary")).getContentID(), true, false);
			Policy policy = som.getPolicy(((VersioningFileSystemFile)fs.getNode("/Policies/" + sPolicyName)).getContentID(), true, false, dictionary);
			for (Iterator itNames = vSystemNames.iterator(); itNames.hasNext();)
			{
				String sPath = "/Systems/" + itNames.next();
				VersioningFileSystemFile fileSystem = (VersioningFileSystemFile)fs.getNode(sPath + "/system");
				SystemInterface system = som.getSystem(fileSystem.getContentID(), false, false);
				// Keyed by the ID of the system's file node, the same key that the credentials
				// helper checks and clears.
				system.setUserCredentials(state.getCredentialsVault().getCredentials(fileSystem.getID()));
				MappingsModel mappings = som.getMappingsModel(((VersioningFileSystemFile)fs.getNode(sPath + "/mappings")).getContentID(),
						true, false, dictionary, system);
				
				PolicyApplicationObject pao = new PolicyApplicationObject();
				pao.setPolicy(policy);
				pao.setSystem(system);
				pao.setMappings(mappings);
				// The profiles that no policy constrains are the report's super users.
				pao.getUnconstrainedObjects("actor").addAll(system.getUnconstrainableObjects("Resource Access", 1));
				paa.getPolicyApplicationObjects().add(pao);
				// Each task gets its own system and policy application object. None starts until
				// the loop ends, so an error loading any system starts no task.
				vTasks.add(new CheckPolicyComplianceTask(system, pao, som, state, fs));
			}
			// Pushed only after every system has loaded, so an error in the loop leaves the stack
			// as it was.
			state.pushCurrentObject(dictionary);
			state.pushCurrentObject(paa);
		}
		catch (AbstractSPWException e)
		{
			state.getConsoleLogger().log(this, "run", 0, 1, e);
			state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
			state.setCurrentPage("ErrorPage");
			return;
		}
		
		// A task that fails shows the error page instead of the report.
		state.setCurrentPage("CheckComplianceResult");
		// Stays true until every task has been joined.
		state.setWaitState(true);
		state.getTasks().addAll(vTasks);
		// All tasks are started before any is joined, so the systems are checked at the same time.
		for (Iterator itTasks = vTasks.iterator(); itTasks.hasNext();)
		{
			((Task)itTasks.next()).start();
		}
		try
		{
			for (Iterator itTasks = vTasks.iterator(); itTasks.hasNext();)
			{
				((Task)itTasks.next()).join();
			}
		}
		catch (InterruptedException e)
		{
			// The interrupt flag is set again, and tasks not yet joined are no longer waited for.
			Thread.currentThread().interrupt();
		}
		state.setWaitState(false);
	}
	
	public boolean isUserAuthorized(AppState state)
	{
		AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();
		// Checks the compliance right against the credentials of the session's user.
		return authorization.isAuthorized(state.getUserCredentials(), "compliance");
	}
}
