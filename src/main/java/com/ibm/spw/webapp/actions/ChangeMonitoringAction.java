/*
 * Serves the change-monitoring page in two passes over the domain's IBM i systems. Without OK it
 * reads only stored data, pairing each such system with every resource term whose mapping set has
 * objects, and stores those pairs for the page's table. With OK it turns the checked rows into
 * system and term pairs and gets credentials for their systems through haveCredentials. For each
 * system it then builds a limiter of its terms and calls monitor, which restores the earlier audit
 * values, records and stores the current ones, and applies auditing. Any failure sends the user to
 * ErrorPage.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.PolicyActionLimiter;
import com.ibm.spw.model.system.SystemI;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.prediction.AuditingUtils;
import com.ibm.spw.prediction.ObjectAuditRecord;
import com.ibm.spw.prediction.ObjectAuditRecords;
import com.ibm.spw.prediction.objects.SystemResourcePair;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.model.ScreenMemoryHelper;
import com.ibm.spw.webapp.widgets.HTMLCheckSelectTable;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Changes monitoring (page ChangeMonitoring, from the systems page). With no button, the session's
 * monitoringPairs, each IBM i system with each resource term that maps objects on it; with OK, once
 * the credentials of the systems with terms chosen in the table monitoring are known and work, on
 * each of them the audit values that its previous change saved are put back, the objects'
 * values are recorded (saved, and kept as the version of /Systems/NAME/monitoring), and the
 * objects those terms map are audited.
 */
public class ChangeMonitoringAction extends PredictProblemsAction
{
	public void run(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		HttpSession session = request.getSession();
		AppState state = (AppState)session.getAttribute("appState");
		VersioningFileSystem fs = state.getSecurityDomain().getFileSystem();
		StoredObjectManager som = state.getStoredObjectManager();
		ScreenMemoryHelper smh = state.getScreenMemoryHelper();
		// Widget state is read from the request first, so the monitoring table's checked rows are
		// current when OK reads them.
		smh.updateWidgetState(request);
		state.setCurrentPage("ChangeMonitoring");
		if (request.getParameter("Cancel") != null || request.getParameter("CancelCredentialsPrompting") != null)
		{
			state.setCurrentPage("SystemSelection");
			return;
		}
		try
		{
			Vector vSystemNames = new Vector();
			Iterator itNames = names(fs, "/Systems").iterator();
			while (itNames.hasNext())
			{
				String sName = (String)itNames.next();
				// Each system's stored definition is read only to test its platform; only systems
				// of type SystemInterface.I5 are listed or changed.
				if (som.getSystem(((VersioningFileSystemFile)fs.getNode("/Systems/" + sName + "/system")).getContentID(), true, false).getPlatformType() == SystemInterface.I5)
					vSystemNames.add(sName);
			}
			DomainDictionary dictionary = som.getDictionary(((VersioningFileSystemFile)fs.getNode("/Dictionary/dictionary")).getContentID(), true, false);
			Vector vPairs = new Vector();
			if (request.getParameter("OK") != null)
			{
				String[] saChosen = ((HTMLCheckSelectTable)smh.getHTMLWidget("monitoring")).getSelectedRowValues();
				for (int i = 0; i < saChosen.length; i++)
				{
					// Row values have the form system/term and are split at the first slash, so
					// sys1/Payroll gives the pair sys1 and Payroll; a slash can appear in a term
					// name but not in a system name.
					int iSlash = saChosen[i].indexOf('/');
					vPairs.add(new SystemResourcePair(saChosen[i].substring(0, iSlash), saChosen[i].substring(iSlash + 1)));
				}
				if (vPairs.isEmpty())
				{
					state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("NoResourcesChosen"));
					return;
				}
				// Only the chosen systems are changed, so only their credentials are asked for.
				vSystemNames.clear();
				// Each system is listed once, in the order of its first pair.
				for (int i = 0; i < vPairs.size(); i++)
				{
					if (!vSystemNames.contains(((SystemResourcePair)vPairs.get(i)).getSystemName()))
						vSystemNames.add(((SystemResourcePair)vPairs.get(i)).getSystemName());
				}
				// Nothing on any system changes until haveCredentials returns true for the chosen
				// systems.
				if (!haveCredentials(request, response, vSystemNames, "changeMonitoring.do"))
				{
					return;
				}
			}
			// Without OK this loop covers all IBM i systems of the domain; with OK it covers only
			// the chosen ones.
			for (int i = 0; i < vSystemNames.size(); i++)
			{
				String sName = (String)vSystemNames.get(i);
				VersioningFileSystemFile fileSystem = (VersioningFileSystemFile)fs.getNode("/Systems/" + sName + "/system");
				SystemI system = (SystemI)som.getSystem(fileSystem.getContentID(), false, false);
				// The list needs only the stored mappings, so it reaches no system.
				if (request.getParameter("OK") != null)
					system.setUserCredentials(state.getCredentialsVault().getCredentials(fileSystem.getID()));
				MappingsModel mappings = som.getMappingsModel(((VersioningFileSystemFile)fs.getNode("/Systems/" + sName + "/mappings")).getContentID(),
						true, false, dictionary, system);
				if (request.getParameter("OK") == null)
				{
					Iterator itTerms = dictionary.getTermsByPolicyPartType(2).iterator();
					while (itTerms.hasNext())
					{
						DictionaryTerm term = (DictionaryTerm)itTerms.next();
						// A term counts when its mapping set on this system has at least one
						// object.
						if (mappings.getMappingSet(term).getSystemObjects().hasNext())
							vPairs.add(new SystemResourcePair(sName, term.getName()));
					}
				}
				else
				{
					// The limiter is built from all pairs and this system's name; a system whose
					// limiter has no resources is skipped and gets no message.
					PolicyActionLimiter limiter = AuditingUtils.createPolicyActionLimiter(vPairs, sName, dictionary);
					if (!limiter.getResources().isEmpty())
					{
						monitor(state, system, limiter, dictionary, mappings);
						state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("MonitoringChanged", sName));
					}
				}
			}
			if (request.getParameter("OK") == null)
			{
				// The pairs are stored for the page, and the monitoring widget is removed from
				// screen memory, which drops its earlier checked rows.
				session.setAttribute("monitoringPairs", vPairs);
				smh.removeHTMLWidget("monitoring");
			}
			else
			{
				// The page returns to the systems list only after every system has been handled; a
				// failure part way leaves the systems handled earlier already changed.
				state.setCurrentPage("SystemSelection");
			}
		}
		catch (Exception e)
		{
			state.getConsoleLogger().log(this, "run", 0, 1, e);
			state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
			state.setCurrentPage("ErrorPage");
		}
	}

	/**
	 * Puts back the audit values that the previous change of the system's monitoring saved, then
	 * records the values of the objects that the limiter's terms map and audits those objects. The
	 * values are put back first, so the records keep the values from before any monitoring.
	 */
	protected void monitor(AppState state, SystemI system, PolicyActionLimiter limiter, DomainDictionary dictionary, MappingsModel mappings)
			throws Exception
	{
		StoredObjectManager som = state.getStoredObjectManager();
		VersioningFileSystem fs = state.getSecurityDomain().getFileSystem();
		VersioningFileSystemFile fileMonitoring = null;
		try
		{
			fileMonitoring = (VersioningFileSystemFile)fs.getNode("/Systems/" + system.getName() + "/monitoring");
		}
		catch (ResourceNotFoundException e)
		{
			// never monitored
		}
		// Without a monitoring file there is nothing to put back, and a new file is added further
		// down instead of a version.
		ObjectAuditRecords previous = fileMonitoring == null ? null : som.getObjectAuditRecords(fileMonitoring.getContentID(), true, false);
		if (previous != null)
		{
			Vector vPrevious = new Vector();
			Set setTerms = new HashSet();
			Iterator itRecords = previous.getRecords().iterator();
			while (itRecords.hasNext())
			{
				String sResource = ((ObjectAuditRecord)itRecords.next()).getResource();
				// Records can repeat a resource term, so each term is taken once and the rollback
				// limiter names it a single time.
				if (setTerms.add(sResource))
					vPrevious.add(new SystemResourcePair(system.getName(), sResource));
			}
			system.enforcePolicy(AuditingUtils.createPolciyApplicationObjectForRollback(system,
					AuditingUtils.createPolicyActionLimiter(vPrevious, system.getName(), dictionary), previous, state.getConsoleLogger()));
		}
		// The new records are built and saved before the enforcement at the end, and kept both as
		// a stored object and under the monitoring file, so the next change can put them back.
		ObjectAuditRecords records = new ObjectAuditRecords(system.getName());
		AuditingUtils.buildObjectAuditRecords(records, system, limiter, mappings);
		som.saveObjectAuditRecords(records);
		if (fileMonitoring != null)
			fileMonitoring.saveVersion(records);
		else
			((VersioningFileSystemDirectory)fs.getNode("/Systems/" + system.getName())).addFile("monitoring", records);
		// Auditing is applied last, after its records are stored.
		system.enforcePolicy(AuditingUtils.createPolciyApplicationObjectForEnforcement(system, limiter, mappings, state.getConsoleLogger()));
	}

	public boolean isUserAuthorized(AppState state)
	{
		UserCredentials uc = state.getUserCredentials();
		AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();
		// Only users who hold the auditing point may change monitoring.
		return authorization.isAuthorized(uc, "auditing");
	}
}
