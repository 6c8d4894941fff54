package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.PolicyQuestion;
import com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface;
import com.ibm.spw.webapp.AppState;

import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Records the answers to the password rules of the open policy (fields n1, n2 ... by question
 * number; a blank field takes the answer away) and saves the policy. An answer that does not fit
 * its question is refused, and then none is recorded.
 */
public class ModifyPasswordRulesAction extends PoliciesAction
{
	/**
	 * Returns to EditPolicy after a successful save, or at once when OK is absent.
	 */
	public void run(HttpServletRequest request, HttpServletResponse response)
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		if (request.getParameter("OK") != null)
		{
			Policy policy = (Policy)state.getCurrentObject();
			StructuredPolicyPortionInterface portion = policy.getStructuredPortion("Password Policy");
			// The questions are read in the current locale; both loops below walk this same
			// vector, so validation and recording cover the same question numbers.
			Vector vQuestions = portion.getPolicyQuestions(state.getCurrentLocale());
			for (Iterator itQuestions = vQuestions.iterator(); itQuestions.hasNext();)
			{
				PolicyQuestion pq = (PolicyQuestion)itQuestions.next();
				String sAnswer = request.getParameter("n" + pq.getQuestionNumber());
				// Answers are trimmed before they are checked and stored, so " 5 " is validated
				// and recorded as "5"; blank fields are not validated.
				if (sAnswer != null && sAnswer.trim().length() > 0 && !pq.isValidAnswer(sAnswer.trim()))
				{
					state.getConsoleLogger().log(this, "run", 1, 1,
						SPWEnv.getMessagesResourceBundle().getString("AnswerNotAWholeNumber", pq.getQuestionText()));
					// Returning here, before the second loop, changes no answer and leaves the
					// current page as it is.
					return;
				}
			}
			for (Iterator itQuestions = vQuestions.iterator(); itQuestions.hasNext();)
			{
				int iQuestion = ((PolicyQuestion)itQuestions.next()).getQuestionNumber();
				String sAnswer = request.getParameter("n" + iQuestion);
				if (sAnswer != null && sAnswer.trim().length() > 0)
				{
					portion.createPolicyQuestionAnswer(iQuestion, sAnswer.trim());
				}
				else
				{
					portion.removePolicyQuestionAnswer(iQuestion);
				}
			}
			try
			{
				// savePolicy expects the policy on top of the stack and its file directly beneath
				// it, as openPolicy leaves them.
				savePolicy(state);
			}
			catch (AbstractSPWException e)
			{
				state.getUserLogger().log(this, "run", 0, 1, e);
				state.getUserLogger().log(this, "run", 1, 1,
					SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
				// A failed save logs the cause at level 0 and a general message at level 1, then
				// shows the error page; the answers already recorded stay in the policy object.
				state.setCurrentPage("ErrorPage");
				return;
			}
		}
		state.setCurrentPage("EditPolicy");
	}
}
