/*
 * Handles a request from the apply screen. It resolves the selected systems and makes sure each
 * has stored credentials and can be reached. It then loads the domain dictionary, the named policy
 * and each system's mappings into a PolicyApplicationArray, and pushes the dictionary and that
 * array onto the app state. A missing credential or connection problem routes to the credentials
 * prompt, with the return action saved on the state. An Apply parameter then starts a
 * populate-then-enforce task per system and saves one event, while Preview starts a preview task
 * per system.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.events.Event;
import com.ibm.spw.events.EventDetail;
import com.ibm.spw.events.PolicySystemEvent;
import com.ibm.spw.events.PolicySystemEventDetail;
import com.ibm.spw.logging.ConsoleLogger;
import com.ibm.spw.model.CredentialsVault;
import com.ibm.spw.model.PolicyApplicationArray;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceInUseException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.PolicyActionLimiter;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.Task;
import com.ibm.spw.utils.HTTPServletRequestUtils;
import com.ibm.spw.webapp.ActionRouter;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.model.PromptSystemCredentialsHelper;
import com.ibm.spw.webapp.model.ScreenMemoryHelper;
import com.ibm.spw.webapp.tasks.EnforcePolicyTask;
import com.ibm.spw.webapp.tasks.MultiTaskTask;
import com.ibm.spw.webapp.tasks.PopulateSystemUsersTask;
import com.ibm.spw.webapp.tasks.PreviewChangesTask;
import com.ibm.spw.webapp.widgets.HTMLCheckSelectTable;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A controller for the apply screen.
 */

public class ApplyPolicyAction extends ActionBase {

	public static final String copyright="Copyright IBM 2006";
	
	/**
	 * Most early exits set the current page to Apply or ErrorPage. An empty system selection only
	 * logs a message and leaves the page as it was.
	 */
	public void run(HttpServletRequest request, HttpServletResponse response) {

		HttpSession session = request.getSession();
		AppState state = (AppState)session.getAttribute("appState");
		VersioningFileSystem fs = state.getSecurityDomain().getFileSystem();
		ScreenMemoryHelper smh = state.getScreenMemoryHelper();
		smh.updateWidgetState(request);

		// The widget state has just been refreshed from the request, so its selected rows reflect
		// this submission.
		HTMLCheckSelectTable hcstSystems = (HTMLCheckSelectTable)smh.getHTMLWidget("applySystems"); 
		Map mapParameters = HTTPServletRequestUtils.getParameterMap(request);
		
		// Do Nothing option; exit gracefully
		if (mapParameters.get("NoOp")!=null)
		{
			state.setCurrentPage("Apply");
			return;
		}
		
		// Cancel prompting option; exit gracefully
		if (mapParameters.get("CancelCredentialsPrompting")!=null)
		{
			state.setCurrentPage("Apply");
			return;
		}

		String sPolicyName = request.getParameter("policy");
		// A missing or empty policy parameter stops the run before any system or file-system
		// lookup.
		if ((sPolicyName==null)||"".equals(sPolicyName))
		{
			state.setCurrentPage("Apply");
			state.getConsoleLogger().log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("NoPolicy"));
			return;
		}
		
		StoredObjectManager som = state.getStoredObjectManager();
		CredentialsVault cv = state.getCredentialsVault();
		// The limiter is attached before systems are added to it, so the array and every later
		// event detail share the same limiter and its ID.
		PolicyApplicationArray paa = new PolicyApplicationArray();
		Vector vPolicyApplicationObjects =paa.getPolicyApplicationObjects(); 
		PolicyActionLimiter palLimiter = new PolicyActionLimiter();
		paa.setPolicyActionLimiter(palLimiter);
		
		try
		{
			
			
			// First get the systems selected
			
			VersioningFileSystemDirectory dirSystems = (VersioningFileSystemDirectory)fs.getNode("/Systems");
			Vector vSystemNames = new Vector();
			String[] sSystems = hcstSystems.getSelectedRowValues();
			// Each selected row value names a child directory of /Systems; the content ID of that
			// directory's system file is passed to getSystem to load the SystemInterface.
			for (int iLoop = 0; iLoop < sSystems.length; iLoop++)
			{
				String sSystemName = sSystems[iLoop];
				VersioningFileSystemDirectory dirSystem = (VersioningFileSystemDirectory)dirSystems.getChild(sSystemName);
				
				SystemInterface system = som.getSystem(((VersioningFileSystemFile)fs.getNode("/Systems/" + dirSystem.getName() + "/system")).getContentID(), false, false);
				palLimiter.addSystem(system);
				vSystemNames.add (dirSystem.getName());
			}
			
			// Current model requires that at least one system be selected
			if (palLimiter.getSystems().size()==0)
			{
				ConsoleLogger log = state.getConsoleLogger();
				log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("NoSystemsSelected"));
				return;
			}
			
			try
			{
				// Check to make sure that we have all system credentials available and we can reach all systems
				// If so, we can continue and collect system information and enforce the policy
				if (!PromptSystemCredentialsHelper.areAllSystemCredentialsAvailable(state, vSystemNames, false))
				{
					// At least one system doesn't have the needed credentials, so we prompt for credentials
					// and take no further actions for this page request
					PromptSystemCredentialsHelper.promptForCredentials(state, request, response, getServlet (), vSystemNames, "applyPolicy.do");
					return;
				}
				
				// Now that we have credentials for all systems, make sure we can connect to all systems
				// If any connection problems occur (including bad credentials), we go to the system credentials prompting page
				if (!PromptSystemCredentialsHelper.areAllSystemReachableWithCurrentCredentials(state,vSystemNames,true))
				{
					// We couldn't connect to all the systems; prompt for credentials if any are missing.
					if (!PromptSystemCredentialsHelper.areAllSystemCredentialsAvailable(state, vSystemNames, false))
					{
						PromptSystemCredentialsHelper.promptForCredentials(state, request, response, getServlet (), vSystemNames, "applyPolicy.do");
						return;
					}
					
					// At this point we have credentials for all systems and we're still not able to connect.
					// Return to the apply page.
					state.setCurrentPage("Apply");
					return;
				}
			}
			catch(Exception e)
			{
				// A failure in the credential checks goes to the user logger rather than the
				// console logger, and ends on the error page.
				LoggingInterface log = state.getUserLogger();
				log.log(this, "run", 0, 1, e);
				log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
				state.setCurrentPage("ErrorPage");
				
				return;
			}			
					
			
			// We have all the systems and credentials, so move on to
			// enforcement logic
			
			VersioningFileSystemFile fileDictionary = 
												(VersioningFileSystemFile)fs.getNode("/Dictionary/dictionary");
			// Another session that has the dictionary open for editing holds its lock; this one only tries it.
			fileDictionary.lock();
			fileDictionary.free();
			// Loaded only after the lock and free calls return; a ResourceInUseException from any
			// step in this try is caught below and shows the DomainDictionaryInUse page.
			DomainDictionary dictionary = (DomainDictionary)som.getDictionary(	fileDictionary.getContentID(), 
																				true,
																				false);

			VersioningFileSystemFile filePolicy = (VersioningFileSystemFile)fs.getNode("/Policies/" + sPolicyName);
			// The policy is built against the dictionary just loaded, and this one Policy object
			// is shared by every PolicyApplicationObject.
			Policy policy = (Policy)som.getPolicy(	filePolicy.getContentID(),
																						true,
																						false, 
																						dictionary);
			
			for (Iterator itSystems = palLimiter.getSystems().iterator(); itSystems.hasNext();)
			{
				SystemInterface system = (SystemInterface)itSystems.next();
				
				// Set up the PolicyApplicationObject
				PolicyApplicationObject pao = new PolicyApplicationObject();
				// Added to the array before the checks below, so an early return leaves a partly
				// filled array that is never pushed onto the state.
				vPolicyApplicationObjects.add(pao);
				
				pao.setPolicy(policy);
				pao.setSystem(system);				
				
					
				VersioningFileSystemFile fileMappings = (VersioningFileSystemFile)fs.getNode("/Systems/" + system.getName() + "/mappings");
				VersioningFileSystemFile fileSystem = (VersioningFileSystemFile)fs.getNode("/Systems/" + system.getName() + "/system"); 
				MappingsModel mappings = (MappingsModel)som.getMappingsModel(
																	fileMappings.getContentID(),
																	true,
																	false,
																	dictionary,
																	system);
				pao.setMappings(mappings);

				// Credentials are looked up by the ID of the system's file node, and they are set
				// on the system before its connection state is read.
				UserCredentials uc = cv.getCredentials(fileSystem.getID());
				system.setUserCredentials(uc);
				// Any connection state other than 0 or 1 lets the loop go on to the next system.
				int iConnectionState = system.getConnectionState ();
				
				// Each of the three failure cases pushes the return action, the current request
				// parameters and the system name in that order, then routes to
				// promptSystemCredentials.do. Only the first failing system is handled per
				// request.
				if (uc == null)
				{
					try
					{
						state.pushCurrentObject ("applyPolicy.do");
						state.pushCurrentObject (HTTPServletRequestUtils.getParameterMap(request));
						state.pushCurrentObject (system.getName ());
					
						ActionRouter.routeAction (request,
												response,
												hsRequestingServlet,
										        "promptSystemCredentials.do");
					}
					catch(Exception e)
					{
						e.printStackTrace ();
					}
					return;
				}
				// System can't be reached
				if (iConnectionState == 0)
				{
					try
					{
						state.pushCurrentObject ("applyPolicy.do");
						state.pushCurrentObject (HTTPServletRequestUtils.getParameterMap(request));
						state.pushCurrentObject (system.getName ());
					
						ConsoleLogger log = state.getConsoleLogger();
						log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("SystemNotRearchable"));
					
						ActionRouter.routeAction (request,
												response,
												hsRequestingServlet,
										        "promptSystemCredentials.do");
					}
					catch(Exception e)
					{
						e.printStackTrace ();
					}
					return;
				}
			
				// Invalid credentials
				if (iConnectionState == 1)
				{
					try
					{
						state.pushCurrentObject ("applyPolicy.do");
						state.pushCurrentObject (HTTPServletRequestUtils.getParameterMap(request));
						state.pushCurrentObject (system.getName ());
						ConsoleLogger log = state.getConsoleLogger();
						log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("UserCredentialsError"));
						
						ActionRouter.routeAction (request,
												response,
												hsRequestingServlet,
										        "promptSystemCredentials.do");
					}
					catch(Exception e)
					{
						e.printStackTrace ();
					}
					return;
				}
								
			}
			
			// The Apply and Preview branches read getCurrentObject back as a
			// PolicyApplicationArray, so the array is pushed after the dictionary.
			state.pushCurrentObject(dictionary);
			state.pushCurrentObject(paa);
		}
		catch(ResourceInUseException e)
		{
			state.setCurrentPage("DomainDictionaryInUse");
			return;
		}
		catch (ResourceAccessException e)
		{
			ConsoleLogger log = state.getConsoleLogger();
			log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
			log.log(this, "run", 0, 1, e);

			state.setCurrentPage("ErrorPage");
			return;
		}
		catch (ResourceNotFoundException e)
		{
			ConsoleLogger log = state.getConsoleLogger();
			log.log(this, "run", 0, 1, e);
			log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationArtifactDNE"));

			state.setCurrentPage("ErrorPage");
			return;
		}
		
		// The result page is chosen before any task starts; a ResourceAccessException below
		// replaces it with ErrorPage.
		if (request.getParameter("Apply")!= null)
		{
			state.setCurrentPage("ApplyPolicyResult");

			try
			{
				// One event is built for the whole request and gets one detail per system; it is
				// saved only after every system's tasks have been started.
				Event event = new PolicySystemEvent();
				event.setTimestamp(new Timestamp(Calendar.getInstance().getTimeInMillis()));
				event.setUserID(state.getUserCredentials().getID());
				event.setEventType(1);
				event.setDomainID(state.getSecurityDomain().getID());
					
				PolicyApplicationArray paaCurrent = (PolicyApplicationArray)state.getCurrentObject();         				
   				PolicyActionLimiter limiter = paaCurrent.getPolicyActionLimiter();
   
				for (Iterator itPAAs = paaCurrent.getPolicyApplicationObjects().iterator();itPAAs.hasNext();)	                       
   				{                                                
   					PolicyApplicationObject pao = (PolicyApplicationObject)itPAAs.next();
					SystemInterface system = pao.getSystem();
					MappingsModel mappings = pao.getMappings();
					Policy policy = pao.getPolicy();
											
					// Now Policy Enforcement Data Collection
											
					MultiTaskTask taskWhole = new MultiTaskTask ();
											
					// First Task
					Task taskUsers = new PopulateSystemUsersTask (state, system);
					// For each system the user-population task is added to the MultiTaskTask
					// before the enforcement task.
					taskWhole.addTask (taskUsers);
											
					//Second Task
					Task taskEnforce = new EnforcePolicyTask (system, pao, som, state, fs);
					taskWhole.addTask (taskEnforce);
					
					state.setWaitState (true);
					state.getTasks ().add (taskWhole);
					taskWhole.start ();
					// After smartWait(4000) returns, the wait state is cleared only if the task is
					// already done; otherwise it stays set while the task keeps running.
					taskWhole.smartWait (4000);
					if (taskWhole.isDone ())
					{
						state.setWaitState (false);
					}
					
					int policyID = policy.getID ();
					int systemID = system.getID ();
					
					// The detail records the policy, system, limiter and mappings IDs; the limiter
					// ID is the same for every system in this request.
					EventDetail eventDetail = new PolicySystemEventDetail(policyID,
																		  systemID,
																		  limiter.getID(),
																		  1,
																		  mappings.getID(),
																		  0);
					event.addEventDetail(eventDetail);
				}
 	  		
   				// If saving fails, the page switches to ErrorPage, but the tasks already started
   				// are left running.
   				som.saveEvent(event);
			}
			catch (ResourceAccessException e)
			{
			 	ConsoleLogger log = state.getConsoleLogger();
			 	log.log(this, "run", 0, 1, e);
			 	log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
			 	state.setCurrentPage("ErrorPage");
			 	return;
			}
   		
			return;
		}
		
		// Without an Apply or Preview parameter the run ends with the dictionary and array pushed
		// and the current page unchanged.
		if (request.getParameter("Preview")!= null)
		{
			state.setCurrentPage("PreviewPolicyChanges");
			// Do preview changes tasks
			try
			{
				PolicyApplicationArray paaCurrent = 
				(PolicyApplicationArray)state.getCurrentObject();
				
				for (Iterator itPAAs = paaCurrent.getPolicyApplicationObjects().iterator();itPAAs.hasNext();)	                       
				{                                                
					PolicyApplicationObject pao = (PolicyApplicationObject)itPAAs.next();
					SystemInterface system = pao.getSystem();
					MappingsModel mappings = pao.getMappings();
					Policy policy = pao.getPolicy();
			
					// Each system gets its own preview task, and all are started without waiting;
					// the wait state is left set.
					Task task  = new PreviewChangesTask (state, system, pao);
					state.getTasks().add(task);
					state.setWaitState(true);
					task.start();
				}
			}
			catch (Exception e)
			{
				ConsoleLogger log = state.getConsoleLogger();
				log.log(this, "run", 0, 1, e);
				log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
				
				state.setCurrentPage("ErrorPage");
				return;
			}
		}
	}
	



	/**
	 * Delegates to the domain's authorization interface with the action name applyPolicy for the
	 * user stored on the app state.
	 */
	public boolean isUserAuthorized(AppState state)
	 {
		UserCredentials uc = state.getUserCredentials();
		AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();
		if(authorization.isAuthorized(uc,"applyPolicy"))
			{
				return true;
			}
		return false;
    	
	 }
}
