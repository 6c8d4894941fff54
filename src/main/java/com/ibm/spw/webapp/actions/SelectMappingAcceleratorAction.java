/*
 * Starts the chosen mapping accelerator for the mappings model on top of the stack. The plugin
 * whose name matches the posted accelerator makes a new instance for the model's system. That
 * instance is pushed above the model and its questions page is shown.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.OperationNotSupportedException;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.plugins.interfaces.MappingAcceleratorInterface;
import com.ibm.spw.webapp.AppState;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Starts the mapping accelerator chosen on page SelectMappingAccelerator for the system of the
 * mappings model on top of the stack: a new instance for the system is pushed and its questions
 * are shown. Cancel drops the model and shows the systems.
 */
public class SelectMappingAcceleratorAction extends SystemsAction
{
	public void run(HttpServletRequest request, HttpServletResponse response)
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		// Peeked, not popped, so the model stays on the stack below the accelerator instance.
		MappingsModel model = (MappingsModel)state.getCurrentObject();
		if (request.getParameter("Cancel") != null)
		{
			// Only the model is dropped; the systems page rebuilds its own state.
			state.popCurrentObject();
			state.setCurrentPage("SystemSelection");
			return;
		}
		state.setCurrentPage("SelectMappingAccelerator");
		// Without OK, the selection page is shown again.
		if (request.getParameter("OK") == null)
		{
			return;
		}
		Iterator itPlugins = SPWEnv.getPluginManager().getPlugins("com.ibm.spw.plugins.interfaces.MappingAcceleratorInterface").iterator();
		while (itPlugins.hasNext())
		{
			MappingAcceleratorInterface plugin = (MappingAcceleratorInterface)itPlugins.next();
			// The first plugin whose name equals the posted value is used; a null value matches
			// none.
			if (plugin.getName().equals(request.getParameter("accelerator")))
			{
				try
				{
					// When getNewInstance fails, nothing is pushed and the user stays on the
					// selection page with the error message.
					state.pushCurrentObject(plugin.getNewInstance(model.getSystem()));
					state.setCurrentPage("AcceleratorPluginQuestions");
				}
				catch (OperationNotSupportedException e)
				{
					state.getConsoleLogger().log(this, "run", 0, 1, e);
					state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
				}
				return;
			}
		}
		// Reached only when no plugin's name matched.
		state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("NoAccelerator"));
	}
}
