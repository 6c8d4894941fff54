/*
 * Runs problem prediction for chosen systems. A plain visit fills the session's policyList and
 * systemList from the children of /Policies and /Systems. OK checks the policy, the two dates and
 * the selected systems, then makes sure each system's credentials are in the vault and work. It
 * then builds one event with one detail and one PredictProblemsTask per system. The event is saved
 * before any task starts, the tasks join the app state's task list, and the result page reads them
 * from the session; Cancel returns home and any exception shows the error page.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.events.Event;
import com.ibm.spw.events.ProblemPredictionEvent;
import com.ibm.spw.events.ProblemPredictionEventDetail;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.filesystem.VersioningFileSystemNode;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.system.SystemI;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.model.PromptSystemCredentialsHelper;
import com.ibm.spw.webapp.model.ScreenMemoryHelper;
import com.ibm.spw.webapp.tasks.PredictProblemsTask;
import com.ibm.spw.webapp.widgets.HTMLCheckSelectTable;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Predicts problems (page PredictProblems): with no button, the page with the session's
 * policyList and systemList; with OK, once the credentials of the IBM i systems chosen in the
 * table systems are known and work, a problem prediction event of the policy and the period
 * (fromDate and toDate, MM/DD/YYYY, from noon to noon) with one PredictProblemsTask a system, and
 * the page PredictProblemsResult.
 */
public class PredictProblemsAction extends ActionBase
{
	public void run(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		HttpSession session = request.getSession();
		AppState state = (AppState)session.getAttribute("appState");
		VersioningFileSystem fs = state.getSecurityDomain().getFileSystem();
		ScreenMemoryHelper smh = state.getScreenMemoryHelper();
		// The widget state must be taken from this request first, because the systems table read
		// below gives its selected rows from that state.
		smh.updateWidgetState(request);
		// Set before any early return, so every path that does not choose another page leaves the
		// user here.
		state.setCurrentPage("PredictProblems");
		if (request.getParameter("Cancel") != null)
		{
			state.setCurrentPage("Homepage");
			return;
		}
		try
		{
			// After a cancelled credentials prompt, only the lists are rebuilt; the systems widget
			// is kept, so the user's earlier selection survives.
			if (request.getParameter("OK") == null || request.getParameter("CancelCredentialsPrompting") != null)
			{
				// A new visit lists the systems as they are now.
				if (request.getParameter("CancelCredentialsPrompting") == null)
					smh.removeHTMLWidget("systems");
				session.setAttribute("policyList", names(fs, "/Policies"));
				session.setAttribute("systemList", names(fs, "/Systems"));
				return;
			}
			String sPolicy = request.getParameter("policy");
			Date dateFrom = parseDate(request.getParameter("fromDate"));
			Date dateTo = parseDate(request.getParameter("toDate"));
			// The values of the selected rows are system names, used below as directory names
			// under /Systems.
			String[] saSystems = ((HTMLCheckSelectTable)smh.getHTMLWidget("systems")).getSelectedRowValues();
			// The checks run in order and the first failure wins: an empty policy with no dates
			// reports only NoPolicy, and good dates with no rows reports NoSystemsSelected.
			String sMissing = sPolicy == null || sPolicy.length() == 0 ? "NoPolicy" : dateFrom == null || dateTo == null ? "NoDates"
					: saSystems.length == 0 ? "NoSystemsSelected" : null;
			if (sMissing != null)
			{
				state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString(sMissing));
				return;
			}
			// False means a prompt was started or a system could not be reached; either way this
			// request stops, and predictProblems.do runs again later with the saved parameters.
			if (!haveCredentials(request, response, new Vector(Arrays.asList(saSystems)), "predictProblems.do"))
			{
				return;
			}

			StoredObjectManager som = state.getStoredObjectManager();
			// The dictionary is read once and shared by the policy and every system's mappings
			// model.
			DomainDictionary dictionary = som.getDictionary(((VersioningFileSystemFile)fs.getNode("/Dictionary/dictionary")).getContentID(), true, false);
			Policy policy = som.getPolicy(((VersioningFileSystemFile)fs.getNode("/Policies/" + sPolicy)).getContentID(), true, false, dictionary);
			Event event = new ProblemPredictionEvent();
			event.setTimestamp(new Timestamp(System.currentTimeMillis()));
			event.setUserID(state.getUserCredentials().getID());
			event.setEventType(5);
			event.setDomainID(state.getSecurityDomain().getID());
			Vector vTasks = new Vector();
			for (int i = 0; i < saSystems.length; i++)
			{
				// Credentials are looked up by the node ID of the system's file, the same key that
				// ProcessSystemCredentialsAction saves them under.
				VersioningFileSystemFile fileSystem = (VersioningFileSystemFile)fs.getNode("/Systems/" + saSystems[i] + "/system");
				SystemI system = (SystemI)som.getSystem(fileSystem.getContentID(), false, false);
				system.setUserCredentials(state.getCredentialsVault().getCredentials(fileSystem.getID()));
				MappingsModel mappings = som.getMappingsModel(((VersioningFileSystemFile)fs.getNode("/Systems/" + saSystems[i] + "/mappings")).getContentID(),
						true, false, dictionary, system);
				ProblemPredictionEventDetail detail = new ProblemPredictionEventDetail(-1, system.getID(), policy.getID(), dateFrom, dateTo);
				event.addEventDetail(detail);
				// Tasks are only built here, not started, so the event can be saved before any
				// task runs.
				vTasks.add(new PredictProblemsTask(system, policy, mappings, detail, som, state, fs));
			}
			// Saving the event gives each detail the ID that its system's prediction is kept under.
			som.saveEvent(event);
			for (int i = 0; i < vTasks.size(); i++)
			{
				state.getTasks().add(vTasks.get(i));
				((PredictProblemsTask)vTasks.get(i)).start();
			}
			// A short prediction shows at once; a longer one when the page is refreshed.
			for (int i = 0; i < vTasks.size(); i++)
			{
				((PredictProblemsTask)vTasks.get(i)).join(4000);
			}
			// The joins above wait one after another, each up to 4 seconds, so with three slow
			// systems the request can wait up to 12 seconds before the result page shows.
			session.setAttribute("predictProblemsTasks", vTasks);
			state.setCurrentPage("PredictProblemsResult");
		}
		catch (Exception e)
		{
			// The exception goes to the log, and the user gets the general access error message.
			state.getConsoleLogger().log(this, "run", 0, 1, e);
			state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
			state.setCurrentPage("ErrorPage");
		}
	}

	/**
	 * Whether the credentials of the systems are in the session's vault and work. If not, those
	 * that fail are dropped and the user is asked for them (unless all are there and a system
	 * still cannot be reached); sAction then runs again with this request's parameters.
	 */
	protected boolean haveCredentials(HttpServletRequest request, HttpServletResponse response, Vector vSystemNames, String sAction)
			throws Exception
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		// Both checks must pass for the prediction to go ahead.
		if (PromptSystemCredentialsHelper.areAllSystemCredentialsAvailable(state, vSystemNames, false)
				&& PromptSystemCredentialsHelper.areAllSystemReachableWithCurrentCredentials(state, vSystemNames, true))
		{
			return true;
		}
		// Availability is checked a second time because the reachability check can change what the
		// vault holds. When everything is still there, the system is unreachable: no prompt is
		// started, and the caller simply stops.
		if (!PromptSystemCredentialsHelper.areAllSystemCredentialsAvailable(state, vSystemNames, false))
		{
			PromptSystemCredentialsHelper.promptForCredentials(state, request, response, getServlet(), vSystemNames, sAction);
		}
		return false;
	}

	/** The names of the children of a directory of the versioning file system. */
	protected static ArrayList names(VersioningFileSystem fs, String sPath) throws AbstractSPWException
	{
		ArrayList alNames = new ArrayList();
		// The cast expects a directory at sPath; the names keep the order that getChildren gives.
		Iterator itNodes = ((VersioningFileSystemDirectory)fs.getNode(sPath)).getChildren().iterator();
		while (itNodes.hasNext())
		{
			alNames.add(((VersioningFileSystemNode)itNodes.next()).getName());
		}
		return alNames;
	}

	/** The noon of a day written MM/DD/YYYY; null when it is missing or no such day. */
	protected static Date parseDate(String sDate)
	{
		// Parsing with an hour field and appending " 12" puts the result at noon. Non-lenient
		// parsing turns a month 13 or a 30th of February into null instead of rolling it into
		// another day.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH");
		sdf.setLenient(false);
		try
		{
			return sDate == null ? null : sdf.parse(sDate.trim() + " 12");
		}
		catch (java.text.ParseException e)
		{
			return null;
		}
	}

	public boolean isUserAuthorized(AppState state)
	{
		UserCredentials uc = state.getUserCredentials();
		AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();
		// Only users with the probPrediction authorization may run this action.
		return authorization.isAuthorized(uc, "probPrediction");
	}
}
