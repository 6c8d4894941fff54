/*
 * Handles the plain-text policy edit form for the policy that is the state's current object.
 * Cancel returns to EditPolicy before any change. Otherwise submitted text that differs from the
 * stored text is sanitized and set on the policy in memory, so the OK, Save and EditStructured
 * branches all see the edited text. OK and Save both persist the policy and record a new version
 * in the file held at previous-object depth 1; only OK changes the page.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.Rule;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.utils.InputValidationChecker;
import com.ibm.spw.webapp.AppState;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Updates a policy in the DB.
 */
public class ModifyPolicyAction extends ActionBase
{
	public static final String copyright =
		"Copyright IBM 2006";
		
	public void run(HttpServletRequest request, HttpServletResponse response)
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		StoredObjectManager somManager = state.getStoredObjectManager();
		Policy policy = (Policy)state.getCurrentObject();
		        
		// Checked first, so text submitted along with Cancel is discarded.
		if (request.getParameter("Cancel") != null)
		{
			state.setCurrentPage("EditPolicy");					
			return;				
		}		
		
		String sNewPolicyText = request.getParameter("policyText");
		if (sNewPolicyText != null)
		{
			// Line endings are normalized on both sides, so "a\r\nb" against a stored "a\nb"
			// counts as unchanged.
			sNewPolicyText = sNewPolicyText.replaceAll("\r\n", "\n");
			String sOrgText = policy.getOriginalText();
			sOrgText = sOrgText.replaceAll("\r\n", "\n");
			if (!sNewPolicyText.equals(sOrgText))
			{
				// The policy text has been changed.  Replace any
				// invalid characters with hyphens.

				String sEditedNewPolicyText =
					InputValidationChecker.replaceInvalidsWithHyphens(sNewPolicyText);
				
				// The notice is logged only when sanitizing actually replaced characters.
				if (!sNewPolicyText.equals(sEditedNewPolicyText))
				{
					state.getUserLogger().log(this, "run", 1, 
						2, 
						SPWEnv.getMessagesResourceBundle().getString("ReplacedWithHyphens"));
				}
				
				policy.setOriginalText(sEditedNewPolicyText);
			}
		}		

		if (request.getParameter("OK") != null)
		{	
			VersioningFileSystemFile filePolicy = null;
									
			try
			{
				// The policy is saved before its version is recorded, so if savePolicy throws, no
				// version is written.
				filePolicy = (VersioningFileSystemFile)state.getPreviousObject(1);
				somManager.savePolicy(policy);
				filePolicy.saveVersion(policy);	
			}
			catch (AbstractSPWException e)
			{
				state.setCurrentPage("ErrorPage");
				state.getConsoleLogger().log(this, "run", 
											1, 
											1, e);
				return;
			}
			
			// Return to the policy editing page
			
			state.setCurrentPage("EditPolicy");
		}	
		else if (request.getParameter("Save") != null)
		{	
			// Save the policy and new version.
			
			VersioningFileSystemFile filePolicy = null;
									
			try
			{
				// Unlike OK, a successful Save leaves the current page as it was.
				filePolicy = (VersioningFileSystemFile)state.getPreviousObject(1);
				somManager.savePolicy(policy);
				filePolicy.saveVersion(policy);	
				
			}
			catch (AbstractSPWException e)
			{
				state.setCurrentPage("ErrorPage");
				state.getConsoleLogger().log(this, "run", 
											1, 
											1, e);
				return;
			}
		}				
		else if (request.getParameter("EditStructured") != null)
		{
			// Begin editing the policy in structured mode, starting
			// with the first rule.
			
			Iterator itRules = policy.getRules();
			// For a policy with no rules nothing is pushed, but the structured page is still
			// opened.
			if (itRules.hasNext())
			{
				Rule rule = (Rule)itRules.next();
				state.pushCurrentObject(rule);
			}
			
			state.setCurrentPage("EditPolicyStructured");
			return;
		}
		
	}
	
	public boolean isUserAuthorized(AppState state)
	{
		UserCredentials uc = state.getUserCredentials();
		AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();
			
		// Access depends on the "policies" point only.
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
