/*
 * Handles the add-system form: the fields are validated, and the /Systems directory is locked
 * while the name is checked and the new entry is added. A platform-specific system object is
 * built, and it and an empty mappings model are stored through the stored object manager. Both are
 * then filed under a new directory named after the system. Any error is logged by message key, and
 * the user stays on AddSystem. The directory lock is released in the finally block on every path
 * once the directory has been fetched.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.system.AIXSystem;
import com.ibm.spw.model.system.SystemI;
import com.ibm.spw.model.system.WindowsSystemWS;
import com.ibm.spw.model.system.db2.DB2;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.utils.InputValidationChecker;
import com.ibm.spw.webapp.AppState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Adds a system (page AddSystem: name, systype, hostname, description): the fields are checked as
 * modifySystem.do checks them, and a name in use is refused; then the system of the platform is
 * saved, and /Systems/&lt;name&gt; is made with its files system and mappings (an empty model).
 */
public class CreateSystemAction extends SystemsAction
{
	public void run(HttpServletRequest request, HttpServletResponse response)
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		// Setting SystemSelection first means a submit without OK, such as Cancel, simply returns
		// to the system list.
		state.setCurrentPage("SystemSelection");
		if (request.getParameter("OK") == null)
		{
			return;
		}
		// From here on, only the success path switches back to SystemSelection; every refusal or
		// failure leaves AddSystem showing.
		state.setCurrentPage("AddSystem");
		String sName = request.getParameter("name");
		String sHostname = request.getParameter("hostname");
		String sDescription = request.getParameter("description");
		String sError = null;
		// The checks run in order and only the first failing one sets the key; for example, the
		// name "a/b" with an overlong hostname reports InvalidName only.
		if (sName == null || sName.trim().length() == 0)
		{
			sError = "NameBlank";
		}
		else if (sName.indexOf('/') >= 0 || sName.indexOf('\\') >= 0 || sName.indexOf(',') >= 0)
		{
			sError = "InvalidName";
		}
		else if (!InputValidationChecker.isNameLengthValid(sName))
		{
			sError = "InvalidNameLength";
		}
		else if (!InputValidationChecker.isHostnameLengthValid(sHostname))
		{
			sError = "InvalidHostnameLength";
		}
		else if (!InputValidationChecker.isDescriptionLengthValid(sDescription))
		{
			sError = "InvalidDescriptionLength";
		}
		
		VersioningFileSystemDirectory dirSystems = null;
		try
		{
			if (sError == null)
			{
				// The directory is locked before the name check and kept locked until finally, so
				// the check and the addDirectory call below run under the same lock.
				dirSystems = (VersioningFileSystemDirectory)state.getSecurityDomain().getFileSystem().getNode("/Systems");
				dirSystems.lock();
				try
				{
					// If getChild returns normally, the name exists; only a
					// ResourceNotFoundException leaves sError null.
					dirSystems.getChild(sName);
					sError = "NameInUse";
				}
				catch (ResourceNotFoundException e)
				{
					// The name is free.
				}
			}
			if (sError != null)
			{
				// sError doubles as the key into the messages bundle, so each value set above
				// needs a matching entry there.
				state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString(sError));
			}
			else
			{
				StoredObjectManager som = state.getStoredObjectManager();
				int iType = Integer.parseInt(request.getParameter("systype"));
				SystemInterface system = null;
				// Any type value other than I5, WIN or AIX builds a DB2 system.
				if (iType == SystemInterface.I5)
				{
					system = new SystemI(sName, sDescription, state.getSecurityDomain(), state.getUserLogger(), som, false);
				}
				else if (iType == SystemInterface.WIN)
				{
					system = new WindowsSystemWS(sName, sDescription, state.getSecurityDomain(), state.getAppDBConnection(), state.getUserLogger(), som, false);
				}
				else if (iType == SystemInterface.AIX)
				{
					system = new AIXSystem(sName, sDescription, state.getSecurityDomain(), state.getUserLogger(), som, false);
				}
				else
				{
					system = new DB2(sName, sDescription, state.getSecurityDomain(), state.getUserLogger(), som, false);
				}
				system.setDNSName(sHostname);
				system.setPlatformType(iType);
				// The system is stored first; the mappings model is then built around that same
				// system object and stored, and both become files of the new directory.
				som.saveSystem(system);
				MappingsModel model = new MappingsModel(sName, sDescription, system, null, som, false);
				som.saveMappingsModel(model);
				VersioningFileSystemDirectory dirSystem = dirSystems.addDirectory(sName, sDescription);
				dirSystem.addFile("system", system);
				dirSystem.addFile("mappings", model);
				// The cached widget named "system" is dropped so that the page shown next builds
				// it afresh.
				state.getScreenMemoryHelper().removeHTMLWidget("system");
				state.setCurrentPage("SystemSelection");
			}
		}
		catch (AbstractSPWException e)
		{
			// Failures are reported under the key ResourceInUseException, and the page stays at
			// AddSystem.
			report(state, e, "ResourceInUseException");
		}
		finally
		{
			// This is null when validation failed before the directory was fetched; there is then
			// nothing to free.
			if (dirSystems != null)
			{
				dirSystems.free();
			}
		}
	}
}
