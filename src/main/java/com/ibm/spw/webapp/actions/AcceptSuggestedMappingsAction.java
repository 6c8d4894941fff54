/*
 * Runs when the SuggestedMappings page is submitted. It reads the suggested model from the top of
 * the stack and the model being edited from two places below it. It then copies the checked system
 * objects from the suggested mapping sets into the chosen term's mapping set, saves the edited
 * model and pops the three objects of the accelerator flow.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.webapp.AppState;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Takes the suggestions of a mapping accelerator (page SuggestedMappings; the stack holds the
 * model, the accelerator and the model it suggested): OK maps the resource term chosen to the
 * objects checked (<code>accept</code>, by path) that no other resource term maps, saves the
 * model and shows the systems; Cancel goes back to the accelerator's questions.
 */
public class AcceptSuggestedMappingsAction extends SystemsAction
{
	public void run(HttpServletRequest request, HttpServletResponse response)
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		MappingsModel mmSuggested = (MappingsModel)state.getCurrentObject();
		// Depth 2 skips the suggested model on top and the accelerator beneath it.
		MappingsModel model = (MappingsModel)state.getPreviousObject(2);
		if (request.getParameter("Cancel") != null)
		{
			state.popCurrentObject();
			state.setCurrentPage("AcceleratorPluginQuestions");
			return;
		}
		state.setCurrentPage("SuggestedMappings");
		// A submit with neither OK nor Cancel only keeps the page.
		if (request.getParameter("OK") == null)
		{
			return;
		}
		String sTerm = request.getParameter("term");
		DictionaryTerm term = sTerm == null ? null : model.getDomainDictionary().getTerm(sTerm, 2);
		// A missing or unknown term name logs NoResource and leaves the stack and the page as they
		// are.
		if (term == null)
		{
			state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("NoResource"));
			return;
		}
		try
		{
			MappingSet msTerm = model.getMappingSet(term);
			String[] sPaths = request.getParameterValues("accept");
			for (int i = 0; sPaths != null && i < sPaths.length; i++)
			{
				// As on the Mappings page, an object that another resource term maps is not taken.
				DictionaryTerm termMapped = model.getResourceTermMappedTo(sPaths[i]);
				// An object already in this term's own set passes the check, so accepting it again
				// is not refused.
				if (termMapped != null && model.getMappingSet(termMapped) != msTerm)
				{
					continue;
				}
				Iterator itSets = mmSuggested.getMappingSets().iterator();
				while (itSets.hasNext())
				{
					// Every suggested set is searched for the path, whichever term it belongs to.
					SystemObject so = ((MappingSet)itSets.next()).getSystemObject(sPaths[i]);
					if (so != null)
					{
						msTerm.addSystemObject(so);
					}
				}
			}
			ModifyTermMappingsForSystemAction.saveMappingsModel(state, model);
			// The three pops drop the suggested model, the accelerator and the edited model,
			// returning the stack to its depth below the model.
			state.popCurrentObject();
			state.popCurrentObject();
			state.popCurrentObject();
			state.setCurrentPage("SystemSelection");
		}
		catch (AbstractSPWException e)
		{
			report(state, e, "ResourceInUseException");
		}
	}
}
