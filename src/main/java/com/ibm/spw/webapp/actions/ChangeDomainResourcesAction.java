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
 * This class handles the actions for the EditDomainResources page.
 * It is here that actions to add, edit, and delete resources are performed.
 * 
 * Actions:
 * Edit
 * Add
 * Delete
 * DeleteAll
 *
 */
public class ChangeDomainResourcesAction extends ActionBase {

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
		// if wanting to edit a resource
		if (request.getParameter("Edit") != null) {
			sTermName = request.getParameter("terms");
			// Policy part 2 is used for this lookup, the new Add term and the DeleteAll list
			// alike, so all of them must change together.
			DictionaryTerm term = dictionary.getTerm(sTermName, 2);

			// if a term was not selected or a term does not exist with the name given
			if (term == null) {
				state.getConsoleLogger().log(this, "run", 1, 1, 
						SPWEnv.getMessagesResourceBundle().getString("NoResource"));

				// Nothing has been pushed yet, so the object stack and the current page stay as
				// they were.
				return;
			}
			
			// push the term and its working copy to current object
			state.pushCurrentObject(term);
			// ChangeNamedObjectAction pops the clone first and the real term second, so this push
			// order must stay.
			state.pushCurrentObject(term.clone());
			state.setCurrentPage("ChangeDomainResource");
		}
		else if (request.getParameter("Add") != null) {
			// create a dummy term that will be added to the dictionary for the domain with the values
			// in ChangeDomainResource
			DictionaryTerm term = new DictionaryTerm("Resource Term", "Resource Description");
			term.setPolicyPart(2);
			
			// push the term to the current object
			state.pushCurrentObject(term);
			// Only one object is pushed here, not a real term and its clone as in Edit.
			state.setCurrentPage("AddDomainResource");
		}
		else if (request.getParameter("Delete") != null) {
			sTermName = request.getParameter("terms");
			DictionaryTerm term = dictionary.getTerm(sTermName, 2);

			// if a term was not selected or a term does not exist with the name given
			if (term == null) {
				state.getConsoleLogger().log(this, "run", 1, 1, 
						SPWEnv.getMessagesResourceBundle().getString("NoResource"));
				
				return;
			}
			
			// push the term to current object
			state.pushCurrentObject(term);
			state.setCurrentPage("DeleteDomainResource");
		}
		else if (request.getParameter("DeleteAll") != null) {
			// get the state of the term list box, if there is actually no resource it will be empty
			if (request.getParameter("terms") == null || request.getParameter("terms").equals("")) {
				state.getConsoleLogger().log(this, "run", 1, 1, 
						SPWEnv.getMessagesResourceBundle().getString("NoResources"));
		
				return;
			}			

			// set the attribute for future reference
			request.setAttribute("DeleteDomains", "Resource");
			
			// push the array to current object
			state.pushCurrentObject(dictionary.getTermsByPolicyPartType(2));
			state.setCurrentPage("DeleteDomainResource");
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
