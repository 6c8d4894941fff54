package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.WritableDomainDictionary;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.webapp.AppState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * This class handles the actions for the EditDomainActions page.
 * It performs the actions requested. 
 * 
 * Actions:
 * Edit
 * Add
 * Delete
 * DeleteAll
 *
 */
public class ChangeDomainActionsAction extends ActionBase {

	public static final String copyright = "Copyright IBM 2006";
	
	/**
	 * Exactly one branch runs, picked by which submit button name is present. The current object
	 * must be the domain dictionary.
	 */
	public void run(HttpServletRequest request, HttpServletResponse response) {
		AppState		state		 = (AppState)request.getSession().getAttribute("appState");
		
		// get the dictionary
		WritableDomainDictionary 	dictionary   = (WritableDomainDictionary)state.getCurrentObject();

		// get the term to be edited/deleted
		String sTermName;

		// here is where the actions are handled
		// if wanting to edit an action
		if (request.getParameter("Edit") != null) {
			sTermName = request.getParameter("terms");
			// Policy part 3 is used for this lookup, the new Add term and the DeleteAll list
			// alike, so all of them must change together.
			DictionaryTerm term = dictionary.getTerm(sTermName, 3);
			
			// if a term was not selected or a term does not exist with the name given
			if (term == null) {
				state.getConsoleLogger().log(this, "run", 1, 1,
						SPWEnv.getMessagesResourceBundle().getString("NoAction"));
				
				// Nothing has been pushed yet, so the object stack and the current page stay as
				// they were.
				return;
			}
			
			// push the term and its working copy to current object
			state.pushCurrentObject(term);
			// ChangeNamedObjectAction pops the clone first and the real term second, so this push
			// order must stay.
			state.pushCurrentObject(term.clone());
			state.setCurrentPage("ChangeDomainAction");
		}
		else if (request.getParameter("Add") != null) {
			
			// create a dummy term that will be added to the dictionary for the domain with the values
			// in ChangeDomainAction
			DictionaryTerm term = new DictionaryTerm("Action Term", "Action Description");
			term.setPolicyPart(3);
			
			// push the term to the current object
			state.pushCurrentObject(term);
			state.setCurrentPage("AddDomainAction");
		}
		else if (request.getParameter("Delete") != null) {
			sTermName = request.getParameter("terms");
			DictionaryTerm term = dictionary.getTerm(sTermName, 3);

			// if a term was not selected or a term does not exist with the name given
			if (term == null) {
				state.getConsoleLogger().log(this, "run", 1, 1,
						SPWEnv.getMessagesResourceBundle().getString("NoAction"));
				
				return;
			}

			// push the term to current object
			state.pushCurrentObject(term);
			state.setCurrentPage("DeleteDomainAction");
		}
		else if (request.getParameter("DeleteAll") != null) {
			// get the state of the term list box, if there is actually no action it will be empty
			if (request.getParameter("terms") == null || request.getParameter("terms").equals("")) {
				state.getConsoleLogger().log(this, "run", 1, 1,
						SPWEnv.getMessagesResourceBundle().getString("NoActions"));

				return;
			}


			// set the attribute for future reference
			request.setAttribute("DeleteDomains", "Action");
			
			// push the array to current object
			state.pushCurrentObject(dictionary.getTermsByPolicyPartType(3));
			state.setCurrentPage("DeleteDomainAction");
		}
	}
	
	public boolean isUserAuthorized(AppState appState) {
		UserCredentials uc = appState.getUserCredentials();
		AuthorizationInterface ai = appState.getSecurityDomain().getAuthorizationInterface();
		
		if (!ai.isAuthorized(uc, "dictionary")) {
			return false;
		}

		return true;
	}
}
