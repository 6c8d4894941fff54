/*
 * Handles the submit of the system-editing page. It pops the edited system object and its
 * versioned system file from the session's AppState, then either cancels or validates and saves
 * the new name, host name and description. When the name is unchanged, the system is saved in
 * place and as a new version of its file. When the name changes, /Systems is locked, the new name
 * is checked against existing directories, the old directory is copied to the new name, the old
 * one is deleted and the new system file is versioned. Validation failures push both objects back
 * in their original order so the form can be resubmitted, while the other handled exits free the
 * system file and pick the next page.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.logging.ConsoleLogger;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.ResourceInUseException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.utils.InputValidationChecker;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.model.ScreenMemoryHelper;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Perform a modification of a system's name, hostname and description
 *
 */
public class ModifySystemAction extends ActionBase {

    /**
     * Copyright statement
     */
    public static final String copyright = "Copyright IBM 2006";

    /**
     * Process the request
     * @param request the servlet request object
     * @param response the servlet response object
     */
    public void run(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {

        // The session's AppState carries the object stack shared between actions; the page that
        // led here must have pushed the system file and then the system object, since they are
        // popped in the reverse order below.
        AppState state = (AppState) request.getSession().getAttribute("appState");

        StoredObjectManager somManager = state.getStoredObjectManager();
        SystemInterface siSystem = (SystemInterface) state.popCurrentObject();
        VersioningFileSystemFile fileSystem = (VersioningFileSystemFile) state.popCurrentObject();
        VersioningFileSystem fs = state.getSecurityDomain().getFileSystem();

        // Cancel is tested first, so a request carrying both buttons is treated as a cancel.
        if (request.getParameter("Cancel") != null) {
            state.setCurrentPage("SystemSelection");
            // Leaving the page releases the system file.
            fileSystem.free();
        }
        else if (request.getParameter("OK") != null) {
            String sName = request.getParameter("name");
            String sHostname = request.getParameter("hostname");
            request.getParameter("systype");
            String sDescription = request.getParameter("description");
            VersioningFileSystemDirectory dirSystems = null;
            VersioningFileSystemDirectory dirSystemOld = null;
            VersioningFileSystemDirectory dirSystemNew = null;
            ConsoleLogger log = null;
            LoggingInterface userLogger = null;

            // A null, empty or all-blank name is rejected; like each check that follows, it logs a
            // message, restores the two objects with the system file underneath and returns
            // without changing the current page, so the same form is shown again.
            if (sName == null || sName.trim().length() == 0) {
                log = state.getConsoleLogger();
                log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("NameBlank"));
                state.pushCurrentObject(fileSystem);
                state.pushCurrentObject(siSystem);
                return;
            }
            // The name becomes a path segment under /Systems, so separators and commas are
            // refused; for example "web/01" stops here.
            if (sName.indexOf('/') >= 0 || sName.indexOf('\\') >= 0 || sName.indexOf(',') >= 0) {
                log = state.getConsoleLogger();
                log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("InvalidName"));
                state.pushCurrentObject(fileSystem);
                state.pushCurrentObject(siSystem);
                return;
            }

            //Validate lengths of strings
            if (!InputValidationChecker.isNameLengthValid(sName)) {
                // Name, host name and description lengths are checked in that order against the
                // limits in InputValidationChecker, and only the first failure is reported.
                log = state.getConsoleLogger();
                log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("InvalidNameLength"));
                state.pushCurrentObject(fileSystem);
                state.pushCurrentObject(siSystem);
                return;
            }
            else if (!InputValidationChecker.isHostnameLengthValid(sHostname)) {
                log = state.getConsoleLogger();
                log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("InvalidHostnameLength"));
                state.pushCurrentObject(fileSystem);
                state.pushCurrentObject(siSystem);
                return;
            }
            else if (!InputValidationChecker.isDescriptionLengthValid(sDescription)) {
                log = state.getConsoleLogger();
                log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("InvalidDescriptionLength"));
                state.pushCurrentObject(fileSystem);
                state.pushCurrentObject(siSystem);
                return;
            }
            //End length validation

            if (siSystem.getName().equals(sName)) {
                // Name unchanged: no directory is renamed, so only the fields are updated and the
                // object is saved through the stored object manager and as a new version of the
                // popped system file.
                siSystem.setName(sName);
                siSystem.setDNSName(sHostname);
                siSystem.setDescription(sDescription);

                try {
                    // The manager save runs before the file version; if either throws, the page
                    // memory is kept, the system file is freed and the error page is shown.
                    somManager.saveSystem(siSystem);
                    fileSystem.saveVersion(siSystem);
                    // Clear the memory for this page
                    state.getScreenMemoryHelper().removeHTMLWidget("system");

                }
                catch (AbstractSPWException e) {
                    log = state.getConsoleLogger();
                    log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
                    state.setCurrentPage("ErrorPage");
                    fileSystem.free();
                    return;
                }
            }
            else {
                try {

                    // Check if the name exists or not

                    dirSystems = (VersioningFileSystemDirectory) fs.getNode("/Systems");
                    // The lock on /Systems is held across the existence check, the copy and the
                    // delete; it is freed on the name-in-use return, after the branches, and in
                    // both catch blocks.
                    dirSystems.lock();

                    // The current directory is looked up before any change, because its ID is
                    // needed to delete it once the copy exists.
                    dirSystemOld = (VersioningFileSystemDirectory) fs.getNode(new StringBuffer("/Systems/").append(siSystem.getName()).toString());

                    try {
                        // A lookup failure of any kind leaves dirSystemNew null, which the code
                        // below reads as the new name being free.
                        dirSystemNew = (VersioningFileSystemDirectory) fs.getNode(new StringBuffer("/Systems/").append(sName).toString());
                    }
                    catch (Exception e) {
                        // A missing directory means the new name is free
                    };

                    if (dirSystemNew != null) {
                        // A directory already exists at the new path; if its name differs from the
                        // current directory's, another system owns the name, so the lock is
                        // released and the form is shown again with both objects restored.
                        if (!dirSystemNew.getName().equals(dirSystemOld.getName())) {
                            log = state.getConsoleLogger();
                            log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("NameInUse"));
                            dirSystems.free();
                            state.pushCurrentObject(fileSystem);
                            state.pushCurrentObject(siSystem);
                            return;
                        }
                        else {
                            // Same directory: the description and the host name are updated
                            siSystem.setDescription(sDescription);
                            // The found directory carries the current name, so no rename happens;
                            // the system is saved, and the directory's description is set and
                            // persisted as well.
                            siSystem.setDNSName(sHostname);
                            state.getStoredObjectManager().saveSystem(siSystem);
                            dirSystemNew.setDescription(sDescription);
                            fileSystem.saveVersion(siSystem);
                            state.getStoredObjectManager().updateVersioningFileSystemNode(dirSystemNew);
                        }
                    }
                    else {
                        /*
                         * Clear the memory for this page, but do not
                         * retain any user selection at this point
                         */
                        state.setScreenMemoryHelper(new ScreenMemoryHelper());

                        // Copy the node to the new name
                        fs.copyNode(new StringBuffer("/Systems/").append(siSystem.getName()).toString(), "/Systems", sName, sDescription);

                        // By this point the old directory has been copied under the new name with
                        // the new description; only then is the object renamed and saved, so a
                        // copy that throws leaves the stored name unchanged.
                        siSystem.setDescription(sDescription);
                        siSystem.setName(sName);
                        siSystem.setDNSName(sHostname);
                        state.getStoredObjectManager().saveSystem(siSystem);

                        // Delete the old directory
                        dirSystems = (VersioningFileSystemDirectory) fs.getNode("/Systems");
                        // dirSystems was fetched again just above and that reference is the one
                        // freed after the branches; the old directory is removed by the ID taken
                        // before the copy, so renaming web01 to web02 leaves only /Systems/web02.
                        dirSystems.deleteChild(dirSystemOld.getID());

                        // Save the system file on the new directory as a new version
                        VersioningFileSystemFile fileSystemNew = (VersioningFileSystemFile) fs.getNode(new StringBuffer("/Systems/").append(sName).append("/system").toString());
                        // The renamed object becomes a new version of the system file inside the
                        // copied directory; the popped fileSystem still refers to the old file and
                        // is freed at the end.
                        fileSystemNew.saveVersion(siSystem);

                    }

                    dirSystems.free();

                }
                catch (ResourceInUseException rie) {

                    // dirSystems is null when the lookup of /Systems itself failed, and then there
                    // is no lock to free.
                    if (dirSystems != null) {
                        dirSystems.free();
                    }

                    // A resource held elsewhere is reported through the user logger, first the
                    // exception and then the SystemInUse message, before the system file is freed
                    // and the error page shown.
                    userLogger = state.getUserLogger();
                    userLogger.log(this, "run", 0, 1, rie);
                    userLogger.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("SystemInUse"));
                    state.setCurrentPage("ErrorPage");
                    fileSystem.free();
                    return;

                }
                catch (AbstractSPWException e) {

                    if (dirSystems != null) {
                        dirSystems.free();
                    }

                    // Any other application exception gets the same cleanup with the general
                    // access-error message.
                    userLogger = state.getUserLogger();
                    userLogger.log(this, "run", 0, 1, e);
                    userLogger.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
                    state.setCurrentPage("ErrorPage");
                    fileSystem.free();
                    return;

                }

            }

            // Reached after a successful save in either branch; the user returns to the selection
            // list and the system file is released.
            state.setCurrentPage("SystemSelection");
            fileSystem.free();

        }

    }

    /**
     * Determines whether or not the user is authorized to perform this action
     * @return boolean whether the user is authorized
     */
    public boolean isUserAuthorized(AppState state)
    {
        // Editing systems requires only the systems permission for the session's credentials.
        UserCredentials uc = state.getUserCredentials();
        AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();

        if (!authorization.isAuthorized(uc, "systems")) {
            return false;
        }
        else {
            return true;
        }
    }
}
