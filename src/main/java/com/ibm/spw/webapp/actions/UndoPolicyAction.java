/*
 * Undoes an earlier apply on its system. Once the system's credentials are present and work, undo
 * statements are made from the apply's policy application object. They run in an EnforcePolicyTask
 * inside a MultiTaskTask, and an event records the undo. The stack is then replaced by an array
 * holding the undo object, shown on the apply result page. Any exception shows the error page.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.events.Event;
import com.ibm.spw.events.PolicySystemEvent;
import com.ibm.spw.events.PolicySystemEventDetail;
import com.ibm.spw.model.PolicyApplicationArray;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.utils.SystemStatementUtil;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.model.PromptSystemCredentialsHelper;
import com.ibm.spw.webapp.tasks.EnforcePolicyTask;
import com.ibm.spw.webapp.tasks.MultiTaskTask;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Undoes the apply whose policy application object is on top of the stack, above its Version and
 * its system's directory (page UndoConfirm, Yes): the apply's undo statements run on the system,
 * once its credentials are known and work, and are kept as a new version of its apply file with
 * their event; the results show as an apply's do.
 */
public class UndoPolicyAction extends ApplyPolicyAction
{
	public void run(HttpServletRequest request, HttpServletResponse response)
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		StoredObjectManager som = state.getStoredObjectManager();
		VersioningFileSystem fs = state.getSecurityDomain().getFileSystem();
		// Every early return leaves the user on the confirmation page.
		state.setCurrentPage("UndoConfirm");
		// Returning from a cancelled credentials prompt only shows the question again.
		if (request.getParameter("CancelCredentialsPrompting") != null)
		{
			return;
		}
		PolicyApplicationObject pao = (PolicyApplicationObject)state.getCurrentObject();
		// The system's directory lies two below the top of the stack, under the Version.
		String sSystem = ((VersioningFileSystemDirectory)state.getPreviousObject(2)).getName();
		Vector vSystemNames = new Vector();
		vSystemNames.add(sSystem);
		try
		{
			if (!PromptSystemCredentialsHelper.areAllSystemCredentialsAvailable(state, vSystemNames, false)
					|| !PromptSystemCredentialsHelper.areAllSystemReachableWithCurrentCredentials(state, vSystemNames, true))
			{
				// Credentials missing or refused are asked for; an unreachable system stays on the question.
				if (!PromptSystemCredentialsHelper.areAllSystemCredentialsAvailable(state, vSystemNames, false))
				{
					// undoPolicy.do runs again after the prompt, with the stack as it was, because
					// the prompt pushes above it.
					PromptSystemCredentialsHelper.promptForCredentials(state, request, response, getServlet(), vSystemNames, "undoPolicy.do");
				}
				return;
			}
			
			// The system as the credentials check connected it.
			PolicyApplicationObject paoUndo = SystemStatementUtil.createUndoFromDo(pao);
			// The system is read again from its stored file for the undo object.
			paoUndo.setSystem(som.getSystem(((VersioningFileSystemFile)fs.getNode("/Systems/" + sSystem + "/system")).getContentID(), false, false));
			// The single enforce task is wrapped so the page can use the wrapper's wait and done
			// state.
			MultiTaskTask taskWhole = new MultiTaskTask();
			// Overriding buildStatements keeps the task from replacing the undo statements made
			// above.
			taskWhole.addTask(new EnforcePolicyTask(paoUndo.getSystem(), paoUndo, som, state, fs)
			{
				// The undo statements are made already.
				protected boolean buildStatements()
				{
					return true;
				}
			});
			// The wait state is cleared here only when the task finishes within 4 seconds;
			// otherwise it stays set.
			state.setWaitState(true);
			state.getTasks().add(taskWhole);
			taskWhole.start();
			taskWhole.smartWait(4000);
			if (taskWhole.isDone())
			{
				state.setWaitState(false);
			}
			
			// The event is saved after the task has started, whether or not the task has finished.
			Event event = new PolicySystemEvent();
			event.setTimestamp(new Timestamp(Calendar.getInstance().getTimeInMillis()));
			event.setUserID(state.getUserCredentials().getID());
			event.setEventType(1);
			event.setDomainID(state.getSecurityDomain().getID());
			event.addEventDetail(new PolicySystemEventDetail(pao.getPolicy().getID(), paoUndo.getSystem().getID(), -1, 1,
					pao.getMappings().getID(), 0));
			som.saveEvent(event);
			
			PolicyApplicationArray paa = new PolicyApplicationArray();
			paa.getPolicyApplicationObjects().add(paoUndo);
			// The old stack is dropped so that the result page sees only the array, as it does
			// after an apply.
			state.popAllObjects();
			state.pushCurrentObject(paa);
			state.setCurrentPage("ApplyPolicyResult");
		}
		catch (Exception e)
		{
			state.getConsoleLogger().log(this, "run", 0, 1, e);
			state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
			state.setCurrentPage("ErrorPage");
		}
	}
}
