/*
 * Shared base for policy editing. The stack holds the policy's locked file with the Policy object
 * above it, and during statement editing a Rule above that. run first handles moving between
 * rules; otherwise it unwinds down to the Policy and dispatches on Done, EditText, PasswordRules
 * or Close for an open policy, or on Open or New when none is open. openPolicy, savePolicy and
 * Close all depend on the file sitting directly beneath the policy.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.ResourceInUseException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.filesystem.VersioningFileSystemNode;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.Rule;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.utils.InputValidationChecker;
import com.ibm.spw.webapp.AppState;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The policies (page EditPolicy): opens a policy, creating it first for New, and closes it; an open
 * policy leads to the pages that edit it. In statement by statement editing it moves to another
 * statement, and Done saves the policy.
 */
public class PoliciesAction extends ActionBase
{
	public void run(HttpServletRequest request, HttpServletResponse response)
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		String sRule = request.getParameter("rule");
		// Rule switching applies only when a Rule is on top, so the parameter is ignored on other
		// pages.
		if (sRule != null && state.getCurrentObject() instanceof Rule)
		{
			Rule rule = (Rule)state.popCurrentObject();
			Rule ruleNext = ((Policy)state.getCurrentObject()).getRule(Integer.parseInt(sRule));
			// When getRule gives null, the popped rule is pushed back, so a Rule always stays on
			// top during statement editing.
			state.pushCurrentObject(ruleNext == null ? rule : ruleNext);
			state.setCurrentPage("EditPolicyStructured");
			return;
		}
		
		// What a statement or the page of another job left on the stack is let go, down to the
		// open policy.
		while (state.getCurrentObject() != null && !(state.getCurrentObject() instanceof Policy))
		{
			// Popped file nodes are freed to release their locks. The loop stops at the Policy or
			// at an empty stack, so the policy's own file, beneath it, stays locked.
			Object obj = state.popCurrentObject();
			if (obj instanceof VersioningFileSystemNode)
			{
				((VersioningFileSystemNode)obj).free();
			}
		}
		state.setCurrentPage("EditPolicy");
		
		try
		{
			// After the loop, a non-null current object here is always a Policy.
			if (state.getCurrentObject() != null)
			{
				if (request.getParameter("Done") != null)
				{
					savePolicy(state);
				}
				else if (request.getParameter("EditText") != null)
				{
					state.setCurrentPage("EditPolicyText");
				}
				else if (request.getParameter("PasswordRules") != null)
				{
					state.setCurrentPage("EditPasswordRules");
				}
				else if (request.getParameter("Close") != null)
				{
					// Close pops the policy, then its file, and frees the file to release the lock
					// taken in openPolicy.
					state.popCurrentObject();
					((VersioningFileSystemFile)state.popCurrentObject()).free();
				}
			}
			else if (request.getParameter("Open") != null)
			{
				String sName = request.getParameter("policy");
				if (sName == null)
				{
					// No policy was selected; the page stays at EditPolicy with a message.
					state.getConsoleLogger().log(this, "run", 1, 1,
						SPWEnv.getMessagesResourceBundle().getString("NoPolicy"));
					return;
				}
				openPolicy(state, sName);
			}
			else if (request.getParameter("New") != null)
			{
				String sName = request.getParameter("name");
				String sDescription = request.getParameter("description");
				// The checks happen without any lock; createPolicy re-reads /Policies under its
				// lock before adding the file.
				String sError = checkNewPolicy(state, sName, sDescription);
				if (sError != null)
				{
					state.getConsoleLogger().log(this, "run", 1, 1,
						SPWEnv.getMessagesResourceBundle().getString(sError));
					return;
				}
				createPolicy(state, sName, sDescription);
				// The new policy is opened at once, which locks its file and puts it on the stack
				// for editing.
				openPolicy(state, sName);
			}
		}
		catch (ResourceInUseException e)
		{
			// An in-use resource only logs a message and keeps EditPolicy; any other failure below
			// switches to the error page.
			state.getConsoleLogger().log(this, "run", 1, 1,
				SPWEnv.getMessagesResourceBundle().getString("ResourceInUseException"));
		}
		catch (AbstractSPWException e)
		{
			state.getUserLogger().log(this, "run", 0, 1, e);
			state.getUserLogger().log(this, "run", 1, 1,
				SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
			state.setCurrentPage("ErrorPage");
		}
	}
	
	/**
	 * Saves the open policy (current, its file beneath it) and records it as a new version of the
	 * file.
	 */
	protected void savePolicy(AppState state) throws AbstractSPWException
	{
		// The policy is stored, then recorded as a new version of the file at previous(1).
		Policy policy = (Policy)state.getCurrentObject();
		state.getStoredObjectManager().savePolicy(policy);
		((VersioningFileSystemFile)state.getPreviousObject(1)).saveVersion(policy);
	}
	
	/**
	 * Locks the policy's file and puts the file, then the policy, on the stack.
	 */
	protected void openPolicy(AppState state, String sName) throws AbstractSPWException
	{
		StoredObjectManager som = state.getStoredObjectManager();
		VersioningFileSystem fs = state.getSecurityDomain().getFileSystem();
		VersioningFileSystemFile fileDictionary = (VersioningFileSystemFile)fs.getNode("/Dictionary/dictionary");
		// The dictionary is loaded for matching the policy's words, but its file is not locked
		// here.
		DomainDictionary dictionary = som.getDictionary(fileDictionary.getContentID(), true, false);
		VersioningFileSystemFile filePolicy = (VersioningFileSystemFile)fs.getNode("/Policies/" + sName);
		// The file is locked before the policy is read; if the read fails, the lock is freed and
		// the error rethrown, so nothing is pushed and no lock is kept.
		filePolicy.lock();
		Policy policy = null;
		try
		{
			policy = som.getPolicy(filePolicy.getContentID(), false, false, dictionary);
		}
		catch (AbstractSPWException e)
		{
			filePolicy.free();
			throw e;
		}
		// The file is pushed first, so the policy is on top with its file beneath it, as
		// savePolicy and Close expect.
		state.pushCurrentObject(filePolicy);
		state.pushCurrentObject(policy);
	}
	
	/**
	 * @return the key of the message that refuses the name and description of a new policy, or
	 * null when they are fit
	 */
	protected String checkNewPolicy(AppState state, String sName, String sDescription) throws AbstractSPWException
	{
		// The first failing check wins; a null description is allowed and later becomes empty in
		// createPolicy.
		if (sName == null || sName.trim().length() == 0)
		{
			return "NameBlank";
		}
		if (!InputValidationChecker.isNameValid(sName))
		{
			return "InvalidName";
		}
		if (!InputValidationChecker.isNameLengthValid(sName))
		{
			return "InvalidNameLength";
		}
		if (sDescription != null && !InputValidationChecker.isDescriptionLengthValid(sDescription))
		{
			return "InvalidDescriptionLength";
		}
		try
		{
			// Any node found at the path means the name is in use; only ResourceNotFoundException
			// means it is free, and any other failure propagates.
			state.getSecurityDomain().getFileSystem().getNode("/Policies/" + sName);
			return "NameInUse";
		}
		catch (ResourceNotFoundException e)
		{
			return null;
		}
	}
	
	/**
	 * Stores a new empty policy and adds it to /Policies as a file.
	 */
	protected void createPolicy(AppState state, String sName, String sDescription) throws AbstractSPWException
	{
		VersioningFileSystem fs = state.getSecurityDomain().getFileSystem();
		// A policy without text has no words to match, so it needs no dictionary until it is opened.
		Policy policy = new Policy(sName, sDescription == null ? "" : sDescription, state.getSecurityDomain(),
			state.getUserLogger(), null, false);
		// The policy is stored before the directory lock is taken; only the addFile call runs
		// under the lock, and finally releases it.
		state.getStoredObjectManager().savePolicy(policy);
		VersioningFileSystemDirectory dirPolicies = (VersioningFileSystemDirectory)fs.getNode("/Policies");
		dirPolicies.lock();
		try
		{
			// Read again under the lock, so that no file another user has just added is lost.
			((VersioningFileSystemDirectory)fs.getNode("/Policies")).addFile(sName, policy);
		}
		finally
		{
			dirPolicies.free();
		}
	}
	
	/**
	 * Returns true only when the security domain grants the "policies" right to the session's
	 * credentials.
	 */
	public boolean isUserAuthorized(AppState state)
	{
		return state.getSecurityDomain().getAuthorizationInterface().isAuthorized(state.getUserCredentials(), "policies");
	}
}
