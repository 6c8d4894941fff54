/*
 * Handles the login form: it normalizes the user name, puts fresh credentials and loggers into the
 * session's AppState, and then, only when both fields are present, authenticates, opens a
 * connection, builds the stored object manager and default security domain, and resolves the
 * user's ID. When no admin users exist, the first permitted user is registered with every known
 * authorization point. Most failures log a message, mark the state invalid and set the page to
 * Login. Success leaves the page at Homepage, or at ResumeSession when a saved session exists.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.logging.ConsoleLogger;
import com.ibm.spw.logging.UserLogger;
import com.ibm.spw.model.CredentialsVault;
import com.ibm.spw.model.DBStoredObjectManager;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.SecurityDomain;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.plugins.interfaces.AuthenticationInterface;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.DBInitStatements;
import com.ibm.spw.plugins.interfaces.LocalDBConnectionSource;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.DBAuthorization;
import com.ibm.spw.webapp.model.AdminUser;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Authenticates the user and checks whether a saved working session can be resumed.
 */

public class LoginAction extends ActionBase
{
	public static final String copyright =
		"Copyright IBM 2006";
		
	public void run(HttpServletRequest request, HttpServletResponse response)
												throws ServletException, IOException
	{
		HttpSession session = request.getSession();
		// A new session has no AppState yet; one is created and stored below.
		AppState state = (AppState)session.getAttribute("appState");
		
		String sUserName = request.getParameter("username");
		if (sUserName != null)
		{
			// Lowercasing then trimming turns "  Alice " into "alice", and that form is used for
			// the logger and the /AdminUsers lookup. A null name is left null and ends at the
			// Login page near the end of run.
			sUserName = sUserName.toLowerCase();
			sUserName = sUserName.trim();
		}
		
		String sPassword = request.getParameter("password");
		
		// The credentials are built and placed in the state before any check, so even an
		// incomplete request replaces the state's credentials.
		UserCredentials uc = new UserCredentials();
		uc.setUserName(sUserName);
		uc.setPassword(sPassword);
	
		if (state == null)
		{
			state = new AppState();
			session.setAttribute("appState", state);
		}
		
		state.setCurrentLocale(Locale.getDefault());
		state.setUserCredentials(uc);
		
		// Store the new credentials in the credentials vault.
		
		CredentialsVault vault = state.getCredentialsVault();
		// The credentials are saved here before authentication, so the vault holds them even when
		// this login later fails.
		vault.saveCredentials(50, uc);
		
    	uc.setUserClass(1);
		
		//page navigation
		state.setCurrentPage("Homepage");					
        
		// Add the user logger.
			
		UserLogger ul = new UserLogger(sUserName);
		// Messages logged through the state's user logger reach both the system logger and the
		// console logger added below.
		ul.addListener(SPWEnv.getSystemLogger(), 2);
		state.setUserLogger(ul);
		ConsoleLogger cl = new ConsoleLogger();
		state.setConsoleLogger(cl);
		ul.addListener(cl, 1);
		
		// If either parameter is absent, all of this is skipped and the state is marked invalid.
		if (sUserName != null && sPassword != null)
		{
			// The password is not trimmed, so a password of one space passes this check while a
			// name of spaces does not.
			if (sUserName.equals("") || sPassword.equals(""))
			{
				String sMsg = SPWEnv.getMessagesResourceBundle().getString("UserCredentialsError");
				
				state.getUserLogger().log("run", 1, 1, sMsg);
				state.setValid(false);
				state.setCurrentPage("Login");					
				return;	
			}
			
			try
			{
				
				// Attempt to load both DB2 drivers; either one
				// may be missing on a given system.
					
				boolean bDriverLoaded = false;
				
				try
				{
					// Loading the class lets the JDBC driver register itself; a missing class is
					// only printed, and the second driver is still tried.
					Class.forName("COM.ibm.db2.jdbc.app.DB2Driver");
					bDriverLoaded = true;
				}
				catch (Exception ex)
				{
					System.out.println("Could not load COM.ibm.db2.jdbc.app.DB2Driver, this can be OK.");
				}
	
				try
				{
					Class.forName("com.ibm.db2.jcc.DB2Driver");
					bDriverLoaded = true;
				}
				catch (Exception exe)
				{
					System.out.println("Could not load com.ibm.db2.jcc.DB2Driver, this can be OK.");
				}
							  
			}
			catch (Exception e)
			{					
				String sMsg = SPWEnv.getMessagesResourceBundle().getString("DatabaseConnectionError");
				
				state.getUserLogger().log("run", 0, 1, e);
				state.getUserLogger().log("run", 1, 1, sMsg);
				state.setValid(false);
				state.setCurrentPage("Login");
				return;
			}
			
			try
			{					
				// Test the validity of the user credentials against the
				// registered authentication plugin.
				
				AuthenticationInterface authentication =
					(AuthenticationInterface)SPWEnv.getPluginByPoint("com.ibm.spw.plugins.interfaces.AuthenticationInterface");
				
				// On rejection the plugin's own error message is logged, not a bundle message.
				if (!authentication.authenticated(uc))
				{
					String sMsg = authentication.getErrorMessage();
					state.getUserLogger().log("run", 1, 1, sMsg);
					state.setValid(false);
					state.setCurrentPage("Login");
					return;
				}	
				
				Connection con = null;
				
				LocalDBConnectionSource ldbcs =
					(LocalDBConnectionSource)SPWEnv.getPluginByPoint("com.ibm.spw.plugins.interfaces.LocalDBConnectionSource");
				// The connection is opened with the user's credentials and kept in the state,
				// where later actions find it.
				con = ldbcs.getConnection(uc);
				
				con.setAutoCommit(true);			
								
				state.setAppDBConnection(con);
				
				StoredObjectManager som = null;
				VersioningFileSystem fs = null;
		
				// Add a db connection and FS to be used in calls
				// to the DBStoredObjectManager.
				
				try
				{

					som = DBStoredObjectManager.getObjectManager(state, con, 
										SPWEnv.getStoredObjectManagerCommonComponent(), 
										SPWEnv.getStatementsResourceBundle());
					
					// The manager's autocommit setting depends on the exact os.name value
					// "OS/400"; any other name gives false.
					if (System.getProperty("os.name").equals("OS/400"))
					{
						((DBStoredObjectManager)som).setUseAutoCommit(true);
					}
					else
					{
						((DBStoredObjectManager)som).setUseAutoCommit(false);
					}
					
					SecurityDomain domain = null;
					try
					{
						// A ResourceAccessException here is taken to mean the repository tables
						// are missing.
						domain = som.getSecurityDomainByName("*DEFAULT");
					}
					catch (ResourceAccessException rae)
					{
						// A new repository has no tables yet: its tables and first rows are
						// created, once, by the first login.
						Iterator itStatements = SPWEnv.getPluginManager().getPlugins("com.ibm.spw.plugins.interfaces.DBInitStatements").iterator();
						// Every DBInitStatements plugin is scanned; any with platform 2 is set, so
						// when several match, the last one wins.
						while (itStatements.hasNext())
						{
							DBInitStatements stmts = (DBInitStatements)itStatements.next();
							if (stmts.getPlatform() == 2)
							{
								((DBStoredObjectManager)som).setInitStatements(stmts);
							}
						}
						som.createEnvironment();
						// A second failure here goes to the handler below, which sends the user
						// back to Login.
						domain = som.getSecurityDomainByName("*DEFAULT");
					}
					// The file system is built on the manager and domain, then attached to the
					// domain; DBAuthorization needs that same file system, so this order matters.
					fs = new VersioningFileSystem(som, domain);
					domain.setFileSystem(fs);						
					
					AuthorizationInterface auth = new DBAuthorization(fs, som);
					domain.setAuthorizationInterface(auth);

					// The domain and manager reach the state only after all the steps above
					// succeed.
					state.setSecurityDomain(domain);
					state.setStoredObjectManager(som);
				}
				catch (Exception e)
				{	
					String sMsg = SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError");
					
					state.getUserLogger().log("run", 0, 1, e);
					state.getUserLogger().log("run", 1, 1, sMsg);
					state.setValid(false);
					state.setCurrentPage("Login");

					return;		
				}

				// Get the user's ID from the FS.
				
				try
				{
					// For the name "alice" the node path is "/AdminUsers/alice"; that file's
					// content ID selects the AdminUser whose ID goes into the credentials.
					VersioningFileSystemFile vfsfUser =
						(VersioningFileSystemFile)fs.getNode(new StringBuffer("/AdminUsers/").append(uc.getUserName()).toString());
					AdminUser auUser = som.getAdminUser(vfsfUser.getContentID(), false, false);
					uc.setID(auUser.getID());
				}
				catch (ResourceNotFoundException ex)
				{
					// The user either doesn't exist or the FS is not initialized
					
									
					try
					{
						VersioningFileSystemDirectory vfsdUsers =
							(VersioningFileSystemDirectory)fs.getNode("/AdminUsers");
						// A non-empty /AdminUsers means this user is simply not registered, so
						// login is refused; only an empty directory allows first-user
						// registration.
						if (vfsdUsers.getChildren().size() != 0)
						{
							String sMsg = SPWEnv.getMessagesResourceBundle().getString("UserNotListedAsUser");
							
							state.getUserLogger().log("run", 1, 1, sMsg);
							state.setValid(false);
							state.setCurrentPage("Login");
							return;
						}
						
						if (!authentication.isAllowedFirstUser(uc))
						{
							String sMsg = SPWEnv.getMessagesResourceBundle().getString("NotValidFirstUser");
							
							state.getUserLogger().log("run", 1, 1, sMsg);
							state.setValid(false);
							state.setCurrentPage("Login");
							return;
						}
						
						// No users exist yet, so register this first user
						// as an admin user in /AdminUsers.
					
						AdminUser auUser = new AdminUser(uc.getUserName(), "");
						// The admin is saved through the manager, then added as a file named after
						// the user, and its ID is copied into the credentials.
						auUser.setUserClass(1);
					
						som.saveAdminUser(auUser);
					
						VersioningFileSystemDirectory vfsdAdminUsers =
							(VersioningFileSystemDirectory)fs.getNode("/AdminUsers");
						vfsdAdminUsers.addFile(uc.getUserName(), auUser);
					
						uc.setID(auUser.getID());
					
						// Now give the new admin user privileges for all
						// known authorization points.
					
						DBAuthorization authorization =
							(DBAuthorization)state.getSecurityDomain().getAuthorizationInterface();
						// Each known point name is paired with true; three names give two length-3
						// arrays. The credentials go in both of the first two arguments.
						ArrayList alAuthPoints = authorization.getKnownPointNames();
						String functionPoints[] = new String[alAuthPoints.size()]; 
						boolean authorized[] = new boolean[alAuthPoints.size()];
						for (int iLoop = 0; iLoop < alAuthPoints.size(); iLoop++)
						{
							functionPoints[iLoop] = (String)alAuthPoints.get(iLoop);
							authorized[iLoop] = true;
						}
						authorization.setAuthorized(uc,
													uc, 
 	 												functionPoints, 
 	 												authorized);
					
					}
					catch (Exception exe) 
					{ 
						// Errors during registration are printed only, and run continues to the
						// login authorization check below.
						exe.printStackTrace();
					}
				}

				AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();
				
				// Every user, including a just-registered first user, must hold the "login" point.
				if (!authorization.isAuthorized(uc, "login"))
				{
					String sMsg = SPWEnv.getMessagesResourceBundle().getString("NotAuthorizedToLogin");
					
					state.getUserLogger().log("run", 1, 1, sMsg);			
					state.setValid(false);
					state.setCurrentPage("Login");					
					return;
				}
					
				// Lastly, check to see if we can resume another working session.
                
				AppState stateOld = SPWEnv.getSavedSession(uc);
				if (stateOld != null)
				{					
					// There is a saved state so go to the ResumeSession page.
					
					state.setCurrentPage("ResumeSession");					
				}
			}
			catch (Exception e)
			{	
				// This handler covers authentication, connection, domain wiring is handled above,
				// ID lookup errors other than ResourceNotFoundException, and the login check.
				String sMsg = SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError");
				
				state.getUserLogger().log("run", 0, 1, e);
				state.getUserLogger().log("run", 1, 1, sMsg);
				state.setValid(false);
				state.setCurrentPage("Login");

				return;		
			}

			// Reached only after every check above has passed.
			state.setValid(true);
			
			return;
		}
		
		// Reached when the username or password parameter is absent.
		state.setValid(false);				
		state.setCurrentPage("Login");					
		
		return;
	}

}
