/*
 * Drives the add-term page of the dictionary. Each request first copies the typed name and
 * description into the new term on top of the stack, so the page shows them again whatever the
 * button, and then handles one button. Adding the term checks the name and description, adds the
 * term, saves the dictionary both as a stored object and as a new version of its file, and pops
 * the term. isWordFree serves both the name check and the synonym check.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.utils.InputValidationChecker;
import com.ibm.spw.webapp.AppState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles the page that adds a dictionary term (AddDomainActor ... AddDomainPurpose). The stack
 * holds the new term on top, then the dictionary, then its file. Every button keeps the typed name
 * and description; Add and Delete change the synonyms, OK adds the term to the dictionary and
 * saves it as a new version, and OK and Cancel return to the list of terms.
 */
public class AddNamedObjectAction extends DictionaryAction
{
	public void run(HttpServletRequest request, HttpServletResponse response)
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		DictionaryTerm term = (DictionaryTerm)state.getCurrentObject();
		DomainDictionary dictionary = (DomainDictionary)state.getPreviousObject(1);
		VersioningFileSystemFile fileDictionary = (VersioningFileSystemFile)state.getPreviousObject(2);
		// AddDomainActor returns to EditDomainActors, and so on.
		String sListPage = state.getCurrentPage().replaceFirst("^AddDomain", "EditDomain") + "s";
		
		String sName = request.getParameter("name");
		String sDescription = request.getParameter("description");
		// Missing fields become empty strings, so the later checks never see null.
		term.setName(sName == null ? "" : sName);
		term.setDescription(sDescription == null ? "" : sDescription);
		
		if (request.getParameter("Cancel") != null)
		{
			state.popCurrentObject();
			state.setCurrentPage(sListPage);
		}
		else if (request.getParameter("OK") != null)
		{
			// On a failed check the term stays on the stack and the page stays the same, with the
			// reason logged by isWordFree.
			if (!isWordFree(state, term.getName(), dictionary, term.getPolicyPart()))
			{
				return;
			}
			if (!InputValidationChecker.isDescriptionLengthValid(term.getDescription()))
			{
				state.getConsoleLogger().log(this, "run", 1, 1,
						SPWEnv.getMessagesResourceBundle().getString("InvalidDescriptionLength"));
				return;
			}
			try
			{
				// The term joins the dictionary before the saves, so both the stored dictionary
				// and the file's new version include it; on failure the page becomes ErrorPage
				// with the term still on the stack.
				dictionary.addTerm(term);
				state.getStoredObjectManager().saveDictionary(dictionary);
				fileDictionary.saveVersion(dictionary);
			}
			catch (AbstractSPWException e)
			{
				state.getConsoleLogger().log(this, "run", 0, 1, e);
				state.getConsoleLogger().log(this, "run", 1, 1,
						SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
				state.setCurrentPage("ErrorPage");
				return;
			}
			state.popCurrentObject();
			state.setCurrentPage(sListPage);
		}
		else if (request.getParameter("Add") != null)
		{
			// A blank synonym is ignored.
			String sSynonym = request.getParameter("Synonym");
			sSynonym = sSynonym == null ? "" : sSynonym.trim();
			if (!sSynonym.equals("") && isWordFree(state, sSynonym, dictionary, term.getPolicyPart()))
			{
				term.addSynonym(sSynonym);
			}
		}
		else if (request.getParameter("Delete") != null && request.getParameter("Synonyms") != null)
		{
			term.removeSynonym(request.getParameter("Synonyms"));
		}
	}
	
	/**
	 * Tells whether the word may name the new term or be one of its synonyms: it is not blank, it
	 * is a valid name, and no term of the policy part has it as name or synonym. Otherwise the user
	 * is told why.
	 */
	protected boolean isWordFree(AppState state, String sWord, DomainDictionary dictionary, int iPolicyPart)
	{
		String sMessage = null;
		// One lookup serves both checks below. A match on the term's own name, compared without
		// case, reports the name in use; any other match reports the term whose synonym the word
		// is.
		DictionaryTerm termUsed = dictionary.findTerm(sWord, iPolicyPart);
		if (sWord.trim().equals(""))
		{
			sMessage = SPWEnv.getMessagesResourceBundle().getString("NameBlank");
		}
		else if (!InputValidationChecker.isNameValid(sWord))
		{
			sMessage = SPWEnv.getMessagesResourceBundle().getString("InvalidName");
		}
		else if (!InputValidationChecker.isNameLengthValid(sWord))
		{
			sMessage = SPWEnv.getMessagesResourceBundle().getString("InvalidNameLength");
		}
		else if (termUsed != null && termUsed.getName().equalsIgnoreCase(sWord))
		{
			sMessage = SPWEnv.getMessagesResourceBundle().getString("NameInUse");
		}
		else if (termUsed != null)
		{
			sMessage = SPWEnv.getMessagesResourceBundle().getString("SynonymAlreadyUsed", termUsed.getName());
		}
		if (sMessage != null)
		{
			state.getConsoleLogger().log(this, "run", 1, 1, sMessage);
		}
		return sMessage == null;
	}
}
