package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.ResourceInUseException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.serializers.EnvironmentLoader;
import com.ibm.spw.utils.UploadUtil;
import com.ibm.spw.webapp.AppState;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Imports terms from uploaded text into the domain dictionary. An imported term is added only if
 * neither its name nor any of its synonyms is already used for the same policy part.
 */
public class ImportDictionaryAction extends ActionBase
{
   public static final String copyright = "Copyright IBM 2006";

   /**
    * The run method for this action class will determine the text describing DictionaryTerms to import
    * into the domain via the import dictionary page.
    */
   public void run(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
   {
      AppState state = (AppState) request.getSession().getAttribute("appState");

      StoredObjectManager somManager = state.getStoredObjectManager();

      //check if the user clicked the ok button
      UploadUtil uploadParser = new UploadUtil();
      // The submitted form fields are read from the parsed upload, not from the request.
      uploadParser.doUpload(request);

      if (uploadParser.getFieldValue("OK") != null)
      {
         VersioningFileSystemFile fileDictionary = null;
         try
         {
            //get the current dictionary
            VersioningFileSystem fs = state.getSecurityDomain().getFileSystem();
            // The dictionary is reloaded from the file system rather than taken from appState. A
            // failed import therefore leaves the working copy on the stack unchanged.
            fileDictionary =
               (VersioningFileSystemFile) fs.getNode("/Dictionary/dictionary");

            //we now lock the dictionary file
            fileDictionary.lock();

            //create another reference to the original dictionary, if the import does not work, we
            //don't put this in appState and we lose nothing!
            DomainDictionary ddCurrent =
               somManager.getDictionary(fileDictionary.getContentID(), false, false);

            //read the uploaded text and load the dictionary from it
            String sContent = uploadParser.getFileText();

            EnvironmentLoader loader = new EnvironmentLoader(state.getUserLogger());

            DomainDictionary ddImported = loader.getDictionary(sContent);

            //iterate over the terms in the text and determine how they should be added
            Iterator itImportedTerms = ddImported.getAllTerms().iterator();
            while (itImportedTerms.hasNext())
            {
               DictionaryTerm termImported = (DictionaryTerm) itImportedTerms.next();
               // Matching is by name and policy part, so the same name under another policy part
               // counts as a new term.
               DictionaryTerm termExisting =
                  ddCurrent.getTerm(termImported.getName(), termImported.getPolicyPart());
               if (termExisting == null)
               {
                  //now see if the term exists as a synonym in the current dictionary
                  DictionaryTerm termSyn =
                     ddCurrent.getTermForSynonym(
                        termImported.getName(),
                        termImported.getPolicyPart());
                  // Logs the policy part, the imported name and the name of the term owning that
                  // synonym. The imported term is not added.
                  if (termSyn != null)
                  {
                     //ok, the term exists as a synonym, so don't do anything
                     Collection cMsgParms = new Vector();
                     cMsgParms.add(DictionaryTerm.getPolicyPartNameForInt(termImported.getPolicyPart()));
                     cMsgParms.add(termImported.getName());
                     cMsgParms.add(termSyn.getName());
                     LoggingInterface logger = state.getUserLogger();
                     logger.log(
                        this,
                        "run",
                        1,
                        2,
                        SPWEnv.getMessagesResourceBundle().getString(
                           "ImportTermMatchedSyn",
                           cMsgParms));
                  }
                  else
                  {
                     //the term doesn't exist as a term or synonym, so we just add it as is
                     //(so long as none of its synonyms already exists in the current dictionary)

                     //first though make sure that the term doesn't clash with the original dictionary
                     //by checking each of its synonyms against the terms and synonyms there
                     Iterator importedSyns = termImported.getSynonyms();
                     boolean allSynsValid = true;
                     // The loop stops at the first clashing synonym, so at most one message is
                     // logged per term.
                     while (importedSyns.hasNext() && allSynsValid)
                     {
                        String currImpSyn = (String) importedSyns.next();

                        // The found term is told apart below by its name: an equal name means the
                        // synonym matches a term; otherwise it matches another term's synonym.
                        DictionaryTerm existingTerm =
                           ddCurrent.findTerm(currImpSyn, termImported.getPolicyPart());
                        if (existingTerm != null)
                        {
                           if (existingTerm.getName().equals(currImpSyn))
                           {
                              Collection cMsgParms = new Vector();
                              cMsgParms.add(DictionaryTerm.getPolicyPartNameForInt(termImported.getPolicyPart()));
                              cMsgParms.add(termImported.getName());
                              cMsgParms.add(currImpSyn);
                              LoggingInterface logger = state.getUserLogger();
                              logger.log(
                                 this,
                                 "run",
                                 1,
                                 2,
                                 SPWEnv.getMessagesResourceBundle().getString(
                                    "ImportSynMatchedTerm",
                                    cMsgParms));

                           }
                           else
                           {
                              Collection cMsgParms = new Vector();
                              cMsgParms.add(DictionaryTerm.getPolicyPartNameForInt(termImported.getPolicyPart()));
                              cMsgParms.add(termImported.getName());
                              cMsgParms.add(currImpSyn);
                              cMsgParms.add(existingTerm.getName());
                              LoggingInterface logger = state.getUserLogger();
                              logger.log(
                                 this,
                                 "run",
                                 1,
                                 2,
                                 SPWEnv.getMessagesResourceBundle().getString(
                                    "ImportSynMatchedSyn",
                                    cMsgParms));
                           }
                           //ok, so we found a matching synonym
                           allSynsValid = false;
                        }
                     }

                     //ok, so this new term has no name or synonyms that match the name
                     //of any other term in the existing dictionary
                     if (allSynsValid)
                     {
                        // Added terms count in later checks, so when the upload repeats a name for
                        // the same policy part, the first occurrence wins.
                        ddCurrent.addTerm(termImported);
                     }
                  }
               }
               else
               //ok, a term with the same name already exists, so it is skipped
               {
               }
            }

            //make sure to save the new dictionary to the saved version of the object
            somManager.saveDictionary(ddCurrent);
            // The dictionary is saved through the manager and as a new file version before the
            // lock is freed.
            fileDictionary.saveVersion(ddCurrent);

            //free the lock on the dictionary file to allow other write activity
            fileDictionary.free();

            //dump the current working draft of the dictionary from the top of appState.
            //When the user is returned to the EditDomain.jsp page, we want to use the 
            //freshly saved dictionary.
            DomainDictionary dict = (DomainDictionary) state.popCurrentObject();
            // This replaces the working dictionary at the top of the stack with the saved one.
            state.pushCurrentObject(ddCurrent);
         }
         catch (ResourceInUseException e)
         {
            // The page is left unchanged. fileDictionary is still null if fetching the node
            // failed.
            String sMsg = SPWEnv.getMessagesResourceBundle().getString("DomainDictionaryInUse");

            state.getUserLogger().log(this, "run", 1, 1, sMsg);

            //free up the locks on the dictionary file system file
            if (fileDictionary != null)
               fileDictionary.free();
            return;
         }
         catch (Exception e)
         {
            //oops, we couldn't handle the file for some reason
            state.getUserLogger().log(this, "run", 0, 1, e);
            // Any other failure, including text that cannot be parsed, is reported as an
            // unreadable file format.
            String sMsg =
               SPWEnv.getMessagesResourceBundle().getString("FileFormatNotReadable");

            state.getUserLogger().log(this, "run", 1, 1, sMsg);

            //free up the locks on the dictionary file system file
            if (fileDictionary != null)
               fileDictionary.free();

            return;
         }

         // This is reached only after a successful import and save.
         state.setCurrentPage("EditDomain");
      }
      else if (uploadParser.getFieldValue("Cancel") != null)
      {
         //just return without doing anything
         state.setCurrentPage("EditDomain");
      }
      else
      {
         //the user hasn't clicked the ok button, so return back to the import dictionary page
         state.setCurrentPage("ImportDictionary");
      }
   }


   /* (non-Javadoc)
    * @see com.ibm.spw.webapp.actions.ActionBase#isUserAuthorized(com.ibm.spw.webapp.AppState)
    */
   public boolean isUserAuthorized(AppState state)
   {
      UserCredentials uc = state.getUserCredentials();
      AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();
      // Importing needs only the "dictionary" permission.
      if (authorization.isAuthorized(uc, "dictionary") == false)
      {
         return false;
      }

      return true;
   }
}
