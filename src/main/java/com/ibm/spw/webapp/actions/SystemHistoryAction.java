/*
 * Opens one past event of a system for viewing or undo. The system name from the request is
 * validated, and its directory under /Systems is pushed onto the AppState object stack. For the
 * applyDetails, checkDetails or undo action, eventNumber indexes the versions of the directory's
 * apply or check file, and that Version and the PolicyApplicationObject it refers to are pushed in
 * that order before the page is chosen. Lookup failures empty the stack and return to
 * ViewEventHistory, while failures inside an action go to ErrorPage with whatever was already
 * pushed left in place.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.logging.ConsoleLogger;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceInUseException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.filesystem.Version;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.webapp.AppState;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * Retrieve a PolicyApplicationObject from a system's history, make it current and
 * set the current page according to the requested action.
 * 
 */
public class SystemHistoryAction extends ActionBase {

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

        // actionToTake selects the branch, eventNumber indexes a version list and system names the
        // directory; a null or unknown action matches no branch, leaving the directory pushed and
        // the page unchanged.
        String sAction = request.getParameter("actionToTake");
        String sEvent = request.getParameter("eventNumber");
        String sSystem = request.getParameter("system");
        ConsoleLogger log = null;

        AppState state = (AppState) request.getSession().getAttribute("appState");
        StoredObjectManager som = state.getStoredObjectManager();
        VersioningFileSystem fs = state.getSecurityDomain().getFileSystem();
        VersioningFileSystemDirectory dirSystem = null;

        // The system name is appended to "/Systems/", so a missing or empty name, slashes, "." and
        // ".." are rejected to keep the lookup inside one system directory.
        if (sSystem == null || sSystem.length() == 0 || (sSystem.indexOf('/') >= 0 || sSystem.indexOf('\\') >= 0 || sSystem.equals(".") || sSystem.equals(".."))) {
            // Invalid names are reported as not found and, like the lookup failures below, clear
            // the object stack and return to the event history page.
            log = state.getConsoleLogger();
            log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ResourceNotFoundException"));
            state.setCurrentPage("ViewEventHistory");
            state.popAllObjects();
            return;
        }

        try {

            // Pushed as soon as it is found, so it sits under the Version and
            // PolicyApplicationObject pushed by the chosen action.
            dirSystem = (VersioningFileSystemDirectory) fs.getNode(new StringBuffer("/Systems/").append(sSystem).toString());
            state.pushCurrentObject(dirSystem);
        }
        catch (ResourceAccessException rae) {
            // Each of the three lookup failures logs the exception and then a message matching its
            // kind (access error, in use or not found) before clearing the stack.
            log = state.getConsoleLogger();
            log.log(this, "run", 0, 1, rae);
            log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
            state.setCurrentPage("ViewEventHistory");
            state.popAllObjects();
            return;
        }
        catch (ResourceInUseException riue) {
            log = state.getConsoleLogger();
            log.log(this, "run", 0, 1, riue);
            log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ResourceInUseException"));
            state.setCurrentPage("ViewEventHistory");
            state.popAllObjects();
            return;
        }
        catch (ResourceNotFoundException rnfe) {
            log = state.getConsoleLogger();
            log.log(this, "run", 0, 1, rnfe);
            log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ResourceNotFoundException"));
            state.setCurrentPage("ViewEventHistory");
            state.popAllObjects();
            return;
        }

        if ("applyDetails".equals(sAction)) {
            try {

                // applyDetails reads the apply file's history; the index is zero-based, so
                // eventNumber "0" selects the first element, and an index past the end of the
                // vector throws and lands in the catch below.
                VersioningFileSystemFile fileApply = (VersioningFileSystemFile) dirSystem.getChild("apply");
                Vector vVersions = fileApply.getVersions();
                // A null or non-numeric eventNumber makes the Integer constructor throw
                // NumberFormatException, which the broad catch also handles.
                Integer intNumber = new Integer(sEvent);
                int iEvent = intNumber.intValue();
                Version version = (Version) vVersions.get(iEvent);
                // The Version is pushed before its object is loaded, so if loading fails it stays
                // on the stack above the directory while the error page is shown.
                state.pushCurrentObject(version);
                PolicyApplicationObject pao = som.getPolicyApplicationObject(version.getContentsID(), true, false);
                state.pushCurrentObject(pao);
                // DisplayPAO finds the PolicyApplicationObject on top of the stack, with the
                // Version under it and the directory beneath that.
                state.setCurrentPage("DisplayPAO");
            }

            catch (Exception e) {
                // Errors inside a branch leave the stack as it is and show the error page rather
                // than the history page.
                log = state.getConsoleLogger();
                log.log(this, "run", 0, 1, e);
                log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
                state.setCurrentPage("ErrorPage");
                return;
            }

        }
        else if ("checkDetails".equals(sAction)) {
            try {

                // checkDetails differs from applyDetails only in reading the check file and
                // choosing DisplayCheckPAO.
                VersioningFileSystemFile fileApply = (VersioningFileSystemFile) dirSystem.getChild("check");
                Vector vVersions = fileApply.getVersions();
                Integer intNumber = new Integer(sEvent);
                int iEvent = intNumber.intValue();
                Version version = (Version) vVersions.get(iEvent);
                state.pushCurrentObject(version);
                PolicyApplicationObject pao = som.getPolicyApplicationObject(version.getContentsID(), true, false);
                state.pushCurrentObject(pao);
                state.setCurrentPage("DisplayCheckPAO");
            }

            catch (Exception e) {
                log = state.getConsoleLogger();
                log.log(this, "run", 0, 1, e);
                log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
                state.setCurrentPage("ErrorPage");
                return;
            }

        }
        else if ("undo".equals(sAction)) {
            try {

                // undo takes its event from the apply history, the same list applyDetails indexes,
                // and sends the user to UndoConfirm with the same two objects pushed.
                VersioningFileSystemFile fileApply = (VersioningFileSystemFile) dirSystem.getChild("apply");
                Vector vVersions = fileApply.getVersions();
                Integer intNumber = new Integer(sEvent);
                int iEvent = intNumber.intValue();
                Version version = (Version) vVersions.get(iEvent);
                state.pushCurrentObject(version);
                PolicyApplicationObject pao = som.getPolicyApplicationObject(version.getContentsID(), true, false);
                state.pushCurrentObject(pao);
                state.setCurrentPage("UndoConfirm");
            }

            catch (Exception e) {
                log = state.getConsoleLogger();
                log.log(this, "run", 0, 1, e);
                log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
                state.setCurrentPage("ErrorPage");
                return;
            }
        }

    }

    /**
     * Determines whether or not the user is authorized to perform this action
     * @return boolean whether the user is authorized
     */
    public boolean isUserAuthorized(AppState state)
    {
        UserCredentials uc = state.getUserCredentials();
        AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();

        // Access is granted when the user holds either the systems or the applyPolicy permission;
        // only holding neither returns false.
        if (!authorization.isAuthorized(uc, "systems") && !authorization.isAuthorized(uc, "applyPolicy")) {
            return false;
        }
        else {
            return true;
        }
    }
}
