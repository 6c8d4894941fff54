/*
 * Edits one dictionary term through a working copy and saves it on OK. The session's object stack
 * holds the real term with its copy on top, and the dictionary below them. Add and Delete change
 * only the copy's synonyms. OK checks the input, copies the name, description and synonyms onto
 * the real term and saves the dictionary. If the name changed, it then visits every system's
 * mappings model and deals with the mapping set kept under the old name. Cancel and a successful
 * OK drop both terms and go back to the matching list page.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.logging.ConsoleLogger;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.utils.InputValidationChecker;
import com.ibm.spw.webapp.AppState;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * This class handles the actions for the pages that change a dictionary term: changing its
 * name and description, and adding or removing synonyms. When a term is renamed, its mappings
 * in every system can be transferred to the new name.
 */
public class ChangeNamedObjectAction extends ActionBase {

	public static final String copyright = "Copyright IBM 2006";
	
	public void run(HttpServletRequest request, HttpServletResponse response) {
		AppState appState = (AppState) request.getSession().getAttribute("appState");
		// The copy is popped first because it was pushed last, on top of the real term.
		DictionaryTerm termTemp = (DictionaryTerm) appState.popCurrentObject();
		DictionaryTerm termReal = (DictionaryTerm) appState.popCurrentObject();
		
		// These are read from the real term, which keeps its stored name and description until OK.
		String      oldName = termReal.getName();
		String		oldDescr = termReal.getDescription();
		
		DomainDictionary		dictionary = (DomainDictionary)appState.getCurrentObject();
		
		
		// Pushed back in the same order, so the stack is left as it was; every branch that does
		// not finish the edit relies on this.
		appState.pushCurrentObject(termReal);
		appState.pushCurrentObject(termTemp);
		
		// Cast to the dictionary's file, which is given a new saved version after each save of the
		// dictionary on OK.
		VersioningFileSystemFile fileDictionary = (VersioningFileSystemFile)appState.getPreviousObject(3);

		String	sCurrentPage = appState.getCurrentPage();

		// get the parameters from the jsp page
		String sName = request.getParameter("name");
		String sDescription = request.getParameter("description");

		// set the name and description
		termTemp.setName(sName);
		// The form values go into the copy before any branch runs, so typed edits survive an Add
		// or Delete of a synonym.
		termTemp.setDescription(sDescription);
		
		// if the term is being cancelled
		if (request.getParameter("Cancel") != null) {

			if (sCurrentPage.equals("ChangeDomainActor")) {
				appState.setCurrentPage("EditDomainActors");
			}
			else if (sCurrentPage.equals("ChangeDomainAction")) {
				appState.setCurrentPage("EditDomainActions");
			}
			else if (sCurrentPage.equals("ChangeDomainResource")) {
				appState.setCurrentPage("EditDomainResources");
			}
			else if (sCurrentPage.equals("ChangeDomainPurpose")) {
				appState.setCurrentPage("EditDomainPurposes");
			}
			
			// Both terms are dropped without touching the real term, so the dictionary is
			// unchanged. If the page is none of the four above, the current page stays as it was.
			appState.popCurrentObject();
			appState.popCurrentObject();
		}
		else if (request.getParameter("OK") != null) {
			
			// if the term has a name
			if ((sName != null) && !sName.trim().equals("")) {
				// if the name is not valid
				if (!InputValidationChecker.isNameValid(sName)) {
					ConsoleLogger log = appState.getConsoleLogger();
					log.log(this, "run", 1, 1, 
							SPWEnv.getMessagesResourceBundle().getString("InvalidName"));
					
					// Each failed check returns with both terms still on the stack, so the same
					// page can be sent again.
					return;
				}
				
				if (!InputValidationChecker.isNameLengthValid(sName)) {
					ConsoleLogger log = appState.getConsoleLogger();
					log.log(this, "run", 1, 1, 
							SPWEnv.getMessagesResourceBundle().getString("InvalidNameLength"));
				
					return;
				}
				
				if (!InputValidationChecker.isDescriptionLengthValid(sDescription)) {
					ConsoleLogger log = appState.getConsoleLogger();
					log.log(this, "run", 1, 1, 
							SPWEnv.getMessagesResourceBundle().getString("InvalidDescriptionLength"));
				
					return;
				}
				
				// if the name changed and another term of the same policy part already has it
				if (!termReal.getName().equals(sName)) {
					// Only checked when the name changes, since keeping the old name would always
					// find the term itself.
					DictionaryTerm termExisting = dictionary.getTerm(sName, termTemp.getPolicyPart());
					
					if((termExisting != null) && (termExisting.getPolicyPart() == termTemp.getPolicyPart()) &&
			                termExisting.getName().equals(termTemp.getName())) {
			            ConsoleLogger logger = appState.getConsoleLogger();
						logger.log("run", 1, 1,
								SPWEnv.getMessagesResourceBundle().getString("NameInUse"));
						
						return;
			        }
				}
				
				DictionaryTerm termUsed = null;
				//checking if already used as synonym
				if((termUsed = dictionary.findTerm(sName, termTemp.getPolicyPart())) != null) {
					// A match is accepted only when it has the term's own new name. For example,
					// renaming a term to "X" fails if "X" is a synonym of a term named "Y",
					// because "Y" differs from "X".
					if(!termUsed.getName().equals(termTemp.getName())) {
						appState.getUserLogger().log(this, "run", 1, 1,
								SPWEnv.getMessagesResourceBundle().getString("SynonymAlreadyUsed", termUsed.getName()));
						
						return;
					}
				}
				
				termReal.setName(sName);
				termReal.setDescription(sDescription);

				// Every synonym of the copy is added to the real term, and then any real synonym
				// the copy lacks is removed through the iterator. This leaves the real term with
				// the copy's synonyms.
				Iterator itSyns = termTemp.getSynonyms();
				while (itSyns.hasNext()) {
					termReal.addSynonym((String)itSyns.next());
				}
				
				itSyns = termReal.getSynonyms();
				while (itSyns.hasNext()) {
					if (!termTemp.hasSynonym((String)itSyns.next())) {
						itSyns.remove();
					}
				}
				
				StoredObjectManager manager = appState.getStoredObjectManager();
				
				try {
					manager.saveDictionary(dictionary);
					
					// The dictionary is saved through the manager before its version is written to
					// the file.
					fileDictionary.saveVersion(dictionary);
					
					// if the term has changed we need to check for mappings
					if (!termReal.getName().equals(oldName)) {
						String[] sPostProcVals = request.getParameterValues("postprocessing");
						
						// whether the mappings are moved to the renamed term or only unneeded ones removed
						boolean bTransferMappings = false;
						
						// Mappings move to the new name only when one of the "postprocessing"
						// values is "mappings"; with no values, only unneeded mappings are
						// removed.
						if (sPostProcVals != null) {
							for (int i = 0; i < sPostProcVals.length; i++) {
								if (sPostProcVals[i].equals("mappings")) {
									bTransferMappings = true;
									break;
								}
							}
						}
						
						VersioningFileSystem vfs = appState.getSecurityDomain().getFileSystem();
						VersioningFileSystemDirectory systemDir = (VersioningFileSystemDirectory)vfs.getNode("/Systems");
						// for each system
						Iterator itSysNodes = systemDir.getChildren().iterator();
						while (itSysNodes.hasNext()) {
							VersioningFileSystemDirectory currSysDir = (VersioningFileSystemDirectory)itSysNodes.next();
							// Each system directory is locked and pushed while its mappings are
							// processed. The finally block frees and pops it even when an
							// exception escapes.
							currSysDir.lock();
							appState.pushCurrentObject(currSysDir);
							try {
								VersioningFileSystemFile currSysFile = (VersioningFileSystemFile)currSysDir.getChild("system");
								SystemInterface currSys = manager.getSystem(currSysFile.getContentID(), true, false);
								VersioningFileSystemFile currModelNode = (VersioningFileSystemFile)vfs.getNode("/Systems/" + currSys.getName() + "/mappings");
								currModelNode.lock();
								appState.pushCurrentObject(currModelNode);
								try {
									MappingsModel currModel = manager.getMappingsModel(currModelNode.getContentID(), false, true, dictionary, currSys);
									// The mapping set is found with a throwaway term that carries
									// the old name, old description and the same policy part,
									// since the real term has already been renamed.
									DictionaryTerm termOldName = new DictionaryTerm(oldName, oldDescr);
									termOldName.setPolicyPart(termReal.getPolicyPart());
									MappingSet currSet = currModel.getMappingSet(termOldName);
									// Systems with no set for the old name, or with an empty set,
									// are left unsaved.
									if (currSet != null && currSet.getSystemObjects().hasNext()) {
										if (bTransferMappings) {
											currSet.setDictionaryTerm(termReal);
											manager.saveMappingsModel(currModel);
										}
										
										// This runs whether or not the set was transferred, and
										// the model's new version is saved only after it.
										manager.removeDeletedTermsFromMappingsModel(currModel, dictionary);
										currModelNode.saveVersion(currModel);
									}
								}
								finally {
									// The model node is freed and popped before its system
									// directory, the reverse of the order they were locked.
									currModelNode.free();
									appState.popCurrentObject();
								}
							}
							finally {
								currSysDir.free();
								appState.popCurrentObject();
							}
						}
					}
				}
				catch (AbstractSPWException ase) {
					appState.getUserLogger().log(this, "run", 0, 1, ase);
					appState.getUserLogger().log(this, "run", 1, 1, 
							SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
					// A save or mapping failure shows the error page without popping the terms.
					appState.setCurrentPage("ErrorPage");
					
					return;
				}
				
				// Both terms leave the stack only after everything is saved, which puts the
				// dictionary back on top for the list page.
				appState.popCurrentObject();
				appState.popCurrentObject();
				
				if (sCurrentPage.equals("ChangeDomainActor")) {
					appState.setCurrentPage("EditDomainActors");
				}
				else if (sCurrentPage.equals("ChangeDomainAction")) {
					appState.setCurrentPage("EditDomainActions");
				}
				else if (sCurrentPage.equals("ChangeDomainResource")) {
					appState.setCurrentPage("EditDomainResources");
				}
				else if (sCurrentPage.equals("ChangeDomainPurpose")) {
					appState.setCurrentPage("EditDomainPurposes");
				}
			}
			// if the name is blank
			else {
				// A null or all-blank name stops OK and leaves the terms on the stack for another
				// try.
				ConsoleLogger log = appState.getConsoleLogger();
				log.log(this, "run", 1, 1, 
						SPWEnv.getMessagesResourceBundle().getString("NameBlank"));
			}
		}
		else if (request.getParameter("Add") != null) {
			String sSyn = request.getParameter("Synonym");
			if (sSyn != null) {
				// The synonym is trimmed first, so a value of only spaces is ignored with no
				// message.
				sSyn = sSyn.trim();
				if (!sSyn.equals("")) {
					if (!InputValidationChecker.isNameValid(sSyn)) {
						ConsoleLogger log = appState.getConsoleLogger();
						log.log(this, "run", 1, 1, 
								SPWEnv.getMessagesResourceBundle().getString("InvalidName"));
						
						return;
					}
				
					if (!InputValidationChecker.isNameLengthValid(sSyn)) {
						ConsoleLogger log = appState.getConsoleLogger();
						log.log(this, "run", 1, 1, 
								SPWEnv.getMessagesResourceBundle().getString("InvalidNameLength"));
					
						return;
					}
				
					DictionaryTerm termUsed = null;
					//checking if already used as a name or synonym of a term of the same policy part
					if((termUsed = dictionary.findTerm(sSyn, termTemp.getPolicyPart())) != null) {
						appState.getUserLogger().log(this, "run", 1, 1,
								SPWEnv.getMessagesResourceBundle().getString("SynonymAlreadyUsed", termUsed.getName()));
						
						return;
					}
					
					termTemp.addSynonym(sSyn);
				}
			}
		}
		else if (request.getParameter("Delete") != null) {
			String sSyn = request.getParameter("Synonyms");
			if (sSyn != null) {
				// The synonym is removed only from the copy; the real term keeps it until OK.
				termTemp.removeSynonym(sSyn);
			}
		}
	}
	
	public boolean isUserAuthorized(AppState appState) {
		UserCredentials uc = appState.getUserCredentials();
		AuthorizationInterface ai = appState.getSecurityDomain().getAuthorizationInterface();
		
		// Access depends only on the user's "dictionary" permission.
		if (!ai.isAuthorized(uc, "dictionary")) {
			return false;
		}

		return true;
	}
	
}
