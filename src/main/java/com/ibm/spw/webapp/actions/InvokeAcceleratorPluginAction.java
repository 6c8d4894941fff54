/*
 * Collects the user's answers to the questions of the mapping accelerator plugin at the top of the
 * AppState stack. Once the plugin reports a complete answer set, it asks the plugin for suggested
 * mappings and pushes them for the SuggestedMappings page. Cancel pops the plugin and returns to
 * plugin selection. An incomplete answer set or an invalid parameter only logs a message, while
 * other failures go to the error page.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.InvalidParameterException;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.PolicyQuestion;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.MappingAcceleratorInterface;
import com.ibm.spw.webapp.AppState;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InvokeAcceleratorPluginAction extends ActionBase
{
   public static final String copyright = "Copyright IBM 2006";

   /**
    * The run method of this action passes the answers the user gave to the selected mapping
    * accelerator plugin's questions and, once all are answered, shows the mappings it suggests.
    */
   public void run(
      HttpServletRequest request,
      HttpServletResponse response) throws ServletException, IOException
   {
      AppState state = (AppState) request.getSession().getAttribute("appState");

      //get the plugin that was selected
      MappingAcceleratorInterface plugin = (MappingAcceleratorInterface)state.getCurrentObject();

      // A request with neither Cancel nor OK falls through both branches and leaves the stack and
      // current page untouched.
      if (request.getParameter("Cancel") != null)
      {
         //the user aborted the operation, go back to the accelerator selection page
         state.popCurrentObject();
         state.setCurrentPage("SelectMappingAccelerator");
         return;
      }
      else if (request.getParameter("OK") != null)
      {
         
         //for each question, determine if the user filled in the answer
         Iterator itQuestions = plugin.getQuestions().iterator();
         while (itQuestions.hasNext())
         {
            PolicyQuestion pq = (PolicyQuestion)itQuestions.next();
            
            // Each answer is read from a parameter named "n" plus the question number, so question
            // 3 reads parameter "n3".
            String sParm = request.getParameter("n" + pq.getQuestionNumber());
            // A missing, empty or whitespace-only answer counts as unanswered, so any answer the
            // plugin held for that question is removed rather than kept.
            if (sParm != null && !sParm.trim().equals(""))
            {
               plugin.createQuestionAnswer(pq.getQuestionNumber(), sParm);
            }
            else
            {
               plugin.removeQuestionAnswer(pq.getQuestionNumber());
            }
         }
 
         // Returning here without setting a page leaves the current page unchanged, and the
         // answers recorded above stay on the plugin for the next submission.
         if (plugin.isAnswerSetComplete() == false)
         {
            state.getUserLogger().log(
               this,
               "run",
               1,
               1,
               SPWEnv.getMessagesResourceBundle().getString("ParametersNotComplete"));
            return;
         }
         
         try
         {
            MappingsModel mmSuggested = plugin.suggestMappings();

            // The suggested model is pushed above the plugin, so the plugin remains on the stack
            // beneath it.
            state.pushCurrentObject(mmSuggested);
            state.setCurrentPage("SuggestedMappings");
         }
         catch (InvalidParameterException ipe)
         {
            String message = "Parameter \"" + ipe.getParamter() + "\" had invalid value \"" + ipe.getValue() + ".\" Check if location exists.";
            LoggingInterface log = state.getUserLogger();
            log.log(
               this,
               "run",
               1,
               1,
               message);
            return;
         }
         catch (AbstractSPWException e)
         {
            LoggingInterface log = state.getUserLogger();
            log.log(
               this,
               "run",
               1,
               1,
               SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
            log.log(
               this,
               "run",
               0,
               1,
               e);
            // Only this failure path changes the page; the invalid-parameter path above returns
            // with the page unchanged.
            state.setCurrentPage("ErrorPage");
            return;
         }
      }
   }
}
