package com.ibm.spw.webapp.actions;

import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.Rule;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.webapp.ActionRouter;
import com.ibm.spw.webapp.AppState;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is an Action that gets invoked when the user leaves a term edit.  If the edit
 * was started while editing a <code>Policy</code>, the user is returned to the
 * <code>Policy</code> editing page; otherwise the request is routed to the dictionary action.
 */
public class ExitTermEditAction extends ActionBase
{
   /* (non-Javadoc)
    * @see com.ibm.spw.webapp.actions.ActionBase#run(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
    */
   public void run(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
   {
      //grab the AppState
      AppState state = (AppState) request.getSession().getAttribute("appState");

      // An edit started from a policy has a Rule two beneath the top, under the dictionary and its
      // file node.
      if (state.getPreviousObject(2) instanceof Rule)
      {
         //pop the edited Dictionary off the stack
         DomainDictionary dictionary = (DomainDictionary) state.popCurrentObject();

         // Popping both the dictionary and its file node leaves the Rule current and the Policy
         // one beneath it.
         VersioningFileSystemFile fileDictionary =
            (VersioningFileSystemFile) state.popCurrentObject();

         //set the page for the view to the policy editor
         state.setCurrentPage("EditPolicyStructured");

         state.getStoredObjectManager();

         //We need to free the lock on the file system
         fileDictionary.free();

         //object 1 back is the Policy you previously edited
         Policy policy = (Policy) state.getPreviousObject(1);

         //hand the dictionary back to the policy being edited
         policy.setDictionary(dictionary);
      }
      else
      {
         // On this path the stack is left as it is for the dictionary action.
         ActionRouter.routeAction(request, response, this.hsRequestingServlet, "dictionary.do");
      }
   }


   /* (non-Javadoc)
    * @see com.ibm.spw.webapp.actions.ActionBase#isUserAuthorized(com.ibm.spw.webapp.AppState)
    */
   public boolean isUserAuthorized(AppState state)
   {
      UserCredentials uc = state.getUserCredentials();
      AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();
      // The "policies" permission applies when a Rule is two beneath the top, as in run;
      // otherwise "dictionary" applies.
      if (state.getPreviousObject(2) instanceof Rule)
      {
         if (authorization.isAuthorized(uc, "policies") == false)
         {
            return false;
         }
      }
      else
      {
         if (authorization.isAuthorized(uc, "dictionary") == false)
         {
            return false;
         }
      }

      return true;
   }
}
