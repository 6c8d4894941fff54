/*
 * Reparses one statement typed into the structured policy editor and merges the result into the
 * rule that is the state's current object. The domain dictionary at /Dictionary/dictionary is
 * loaded first; if that fails, the page becomes ErrorPage. The statement is sanitized, parsed
 * through the PolicyParser plugin and must yield exactly one rule. That rule is matched into the
 * current rule, its word phrases are rebuilt, and the page returns to EditPolicyStructured. Every
 * other outcome logs a message and leaves the page unchanged.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.Rule;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.PolicyParser;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.utils.InputValidationChecker;
import com.ibm.spw.webapp.AppState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Reparses a new or updated policy statement.
 */

public class ModifyPolicyStatementAction extends ActionBase
{
	public static final String copyright =
		"Copyright IBM 2006";
		
	public void run(HttpServletRequest request, HttpServletResponse response)
	{
		HttpSession session = request.getSession();
		AppState state = (AppState)session.getAttribute("appState");
		
		Rule ruleCurrent = (Rule)state.getCurrentObject();
		StoredObjectManager somManager = state.getStoredObjectManager();
		VersioningFileSystem fs = state.getSecurityDomain().getFileSystem();
		
		DomainDictionary dictionary = null;
		// The dictionary loads before the Cancel check, so a failed load sends even a cancel to
		// ErrorPage.
		try
		{
			VersioningFileSystemFile fileDictionary =
				(VersioningFileSystemFile)fs.getNode("/Dictionary/dictionary");
			dictionary = somManager.getDictionary(
				fileDictionary.getContentID(),
				true, false);
		}
		catch (AbstractSPWException e)
		{
			state.getUserLogger().log(this, "run", 
				0,  1, e);
			
			state.getUserLogger().log(
				this, "run", 
				1, 
				1,
				SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
			
			state.setCurrentPage("ErrorPage");
			return;
		}
		
		if (request.getParameter("Cancel") != null)
		{
			state.setCurrentPage("EditPolicyStructured");	
			return;				
		}		
		
		String sStatement = request.getParameter("statement");
		// A missing statement logs an error and leaves the page unchanged.
		if (sStatement == null)
		{
			state.getConsoleLogger().log(this, "run", 1, 1,
				SPWEnv.getMessagesResourceBundle().getString("BadPolicyStatement"));
			return;
		}
		String sEditedStatement =
			InputValidationChecker.replaceInvalidsWithHyphens(sStatement);
		if (!sStatement.equals(sEditedStatement))
		{
			state.getUserLogger().log(this, "run",
				1,
				2,
				SPWEnv.getMessagesResourceBundle().getString("ReplacedWithHyphens"));
							
			// From here on the sanitized form is what gets parsed.
			sStatement = sEditedStatement;
		}
		
		// Reparse the current statement with the new text entered.
		// Only a single statement is accepted.
		
		try
		{
			PolicyParser parser = 
				(PolicyParser)SPWEnv.getPluginManager().getPlugin("com.ibm.spw.plugins.interfaces.PolicyParser");
			// The text is prefixed with "1. " before parsing, so input "X" is parsed as "1. X".
			Rule rules[] = parser.parsePolicy("1. " + sStatement);
			// More than one rule is rejected and the current rule is left untouched.
			if (rules.length > 1)
			{
				String msg = SPWEnv.getMessagesResourceBundle().getString("OnlyOneStatementAllowed");
				state.getConsoleLogger().log(this, "run", 
					1, 1, msg);
				return;
			}
			else if (rules.length < 1)
			{
				// With zero rules only a notice is logged; the current rule and the page stay as
				// they were.
				state.getUserLogger().log(this, "run", 
					1, 3, "A new statement has been added.  Select Actors, Actions, and Resources.");
				return;
			}
			Rule ruleReparsed = rules[0];
			
			// Match the fields of the new rule with those of the current rule.
		 	  
			ruleCurrent.match(ruleReparsed);	
			// The current rule, not the reparsed one, stays as the state's object; its word
			// phrases are rebuilt with the dictionary loaded above.
			Policy.buildWordPhrasesForRule(dictionary, ruleCurrent);
			
			state.setCurrentPage("EditPolicyStructured");					
			return;
		}
		catch (Exception e)
		{
			// Any parse or match failure logs BadPolicyStatement and the exception to the console
			// logger, and the page is left unchanged.
			e.printStackTrace();
			String msg = SPWEnv.getMessagesResourceBundle().getString("BadPolicyStatement");
			state.getConsoleLogger().log(this, "run", 
				1, 1, msg);
			state.getConsoleLogger().log(this, "run", 
				2, 1, e);
			return;
		}
	}
	
	public boolean isUserAuthorized(AppState state)
	{
		UserCredentials uc = state.getUserCredentials();
		AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();
			
		// Access depends on the "policies" point, as for whole-policy edits.
		if (!authorization.isAuthorized(uc, "policies"))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
}
