package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.webapp.AppState;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This action class deletes a DictionaryTerm, or a list of them, from the DomainDictionary
 * currently in the user session and removes the deleted terms from the mappings model of
 * every system.
 * 
 * @see com.ibm.spw.model.dictionary.DictionaryTerm
 */
public class DeleteNamedObjectAction extends ActionBase
{
   public static final String copyright = "Copyright IBM 2006";

   /**
    * The run method of this action deletes the DictionaryTerm at the top of the appState 
    * stack from the DomainDictionary that is second from the top of the appState stack.
    * Afterwards the page to return to is chosen from the current delete page.
    */
   public void run(HttpServletRequest request, HttpServletResponse response)
   {
      //grab the AppState
      AppState state = (AppState) request.getSession().getAttribute("appState");

      // The "Yes" button deletes one term, "DeleteAll" deletes a list, and any other request
      // discards the pending item. The stack holds, from the top: the term or list, then the
      // dictionary, then the dictionary's file node.
      if (request.getParameter("Yes") != null)
      {
         //Pop the term off the top of the stack
         DictionaryTerm term = (DictionaryTerm) state.popCurrentObject();

         //Get the dictionary out of appState
         DomainDictionary dictionary = (DomainDictionary) state.getCurrentObject();

         // Once the term is popped, the dictionary is current and its file node is the object one
         // beneath it.
         VersioningFileSystemFile fileDictionary =
            (VersioningFileSystemFile) state.getPreviousObject(1);

         //Delete the term from the dictionary
         dictionary.deleteTerm(term);

         //save the dictionary
         StoredObjectManager manager = state.getStoredObjectManager();
         try
         {
            // The dictionary is stored through the manager and then as a new file version.
            // Mappings models are touched only after both saves, so if either save throws, no
            // model changes.
            manager.saveDictionary(dictionary);
            fileDictionary.saveVersion(dictionary);

            //Now remove all terms from all extant models

            VersioningFileSystem vfs = state.getSecurityDomain().getFileSystem();

            // Each child of /Systems is cast to a directory holding a "system" file. The system's
            // name then locates its "mappings" file.
            VersioningFileSystemDirectory systemDir =
               (VersioningFileSystemDirectory) vfs.getNode("/Systems");
            Iterator itSysNodes = systemDir.getChildren().iterator();
            while (itSysNodes.hasNext())
            {
               VersioningFileSystemDirectory currSysDir =
                  (VersioningFileSystemDirectory) itSysNodes.next();

               VersioningFileSystemFile currSysFile =
                  (VersioningFileSystemFile) currSysDir.getChild("system");

               currSysFile.lock();
               try
               {
                  // Each pass pushes two nodes and pops two, so the dictionary is current again after
                  // the loop.
                  state.pushCurrentObject(currSysFile);

                  //the system is needed for its name and for loading its mappings model
                  SystemInterface currSys = manager.getSystem(currSysFile.getContentID(), true, false);

                  //Now get the model
                  VersioningFileSystemFile currModelNode =
                     (VersioningFileSystemFile) vfs.getNode(
                        new StringBuffer("/Systems/").append(currSys.getName()).append("/mappings").toString());

                  currModelNode.lock();
                  try
                  {
                     state.pushCurrentObject(currModelNode);

                     // Passing the just-updated dictionary loads the model against it, with the term
                     // already removed.
                     MappingsModel currModel = manager.getMappingsModel(currModelNode.getContentID(), false, true, dictionary, currSys);

                     // The popped term is not passed here; the manager works from the dictionary alone.
                     manager.removeDeletedTermsFromMappingsModel(currModel, dictionary);

                     // The model is saved as a new version before its node's lock is released.
                     currModelNode.saveVersion(currModel);
                  }
                  finally
                  {
                     currModelNode.free();
                  }
                  state.popCurrentObject();
               }
               finally
               {
                  currSysFile.free();
               }
               state.popCurrentObject();
            }
         }
         catch (AbstractSPWException e)
         {
            // Systems handled before the failure keep their saved versions. Returning here skips
            // the page selection below.
            state.getUserLogger().log(this, "run", 0, 1, e);
            state.getUserLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
            
            state.setCurrentPage("ErrorPage");
            return;
         }
      }
      else if (request.getParameter("DeleteAll") != null)
      {
         //Pop the list of terms off the top of the stack
         ArrayList alTerms = (ArrayList) state.popCurrentObject();

         //Get the dictionary out of appState
         DomainDictionary dictionary = (DomainDictionary) state.getCurrentObject();

         VersioningFileSystemFile fileDictionary =
            (VersioningFileSystemFile) state.getPreviousObject(1);

         //Delete the terms from the dictionary
         Iterator itTerms = alTerms.iterator();
         // Every term is deleted before one save, so the whole list produces a single new version.
         // An empty list still saves a version and visits every system.
         while (itTerms.hasNext())
            dictionary.deleteTerm((DictionaryTerm) itTerms.next());

         //save the dictionary
         StoredObjectManager manager = state.getStoredObjectManager();
         try
         {
            manager.saveDictionary(dictionary);
            fileDictionary.saveVersion(dictionary);

            //Now remove all of these terms from all extant models
            VersioningFileSystem vfs = state.getSecurityDomain().getFileSystem();

            VersioningFileSystemDirectory systemDir =
               (VersioningFileSystemDirectory) vfs.getNode("/Systems");
            Iterator itSysNodes = systemDir.getChildren().iterator();
            while (itSysNodes.hasNext())
            {
               VersioningFileSystemDirectory currSysDir =
                  (VersioningFileSystemDirectory) itSysNodes.next();

               VersioningFileSystemFile currSysFile =
                  (VersioningFileSystemFile) currSysDir.getChild("system");

               currSysFile.lock();
               try
               {
                  //the system is needed for its name and for loading its mappings model
                  SystemInterface currSys = manager.getSystem(currSysFile.getContentID(), true, false);

                  //Now get the model
                  VersioningFileSystemFile currModelNode =
                     (VersioningFileSystemFile) vfs.getNode(
                        new StringBuffer("/Systems/").append(currSys.getName()).append("/mappings").toString());

                  currModelNode.lock();
                  try
                  {
                     // The model loads against the dictionary with all listed terms already removed.
                     MappingsModel currModel = manager.getMappingsModel(currModelNode.getContentID(), false, true, dictionary, currSys);

                     manager.removeDeletedTermsFromMappingsModel(currModel, dictionary);

                     currModelNode.saveVersion(currModel);
                  }
                  finally
                  {
                     currModelNode.free();
                  }
               }
               finally
               {
                  currSysFile.free();
               }
            }
         }
         catch (AbstractSPWException e)
         {
            state.getUserLogger().log(this, "run", 0, 1, e);
            state.getUserLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
            state.setCurrentPage("ErrorPage");
            return;
         }
         
      }
      else
         state.popCurrentObject(); //this discards the DictionaryTerm or ArrayList of terms (which is the top of the stack)

      //determine which page to return to by examining the current page
      String sCurrentPage = state.getCurrentPage();

      // Every branch that does not fail reaches this step. A page name not listed leaves the
      // current page unchanged.
      if (sCurrentPage.equals("DeleteDomainActor"))
         state.setCurrentPage("EditDomainActors");
      else if (sCurrentPage.equals("DeleteDomainAction"))
         state.setCurrentPage("EditDomainActions");
      else if (sCurrentPage.equals("DeleteDomainResource"))
         state.setCurrentPage("EditDomainResources");
      else if (sCurrentPage.equals("DeleteDomainPurpose"))
         state.setCurrentPage("EditDomainPurposes");
   }


   /* (non-Javadoc)
    * @see com.ibm.spw.webapp.actions.ActionBase#isUserAuthorized(com.ibm.spw.webapp.AppState)
    */
   public boolean isUserAuthorized(AppState state)
   {
      UserCredentials uc = state.getUserCredentials();
      AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();
      // Deleting terms needs only the "dictionary" permission.
      if (authorization.isAuthorized(uc, "dictionary") == false)
      {
         return false;
      }

      return true;
   }
}
