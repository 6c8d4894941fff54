/*
 * Drives the credential prompts from end to end on one AppState. The store and the response are
 * fakes that answer from the shared answers map. The domain's file system resolves paths only
 * through mapNodes, and the fake system reports connection states from a queue before falling back
 * to its own field. Each test runs the actions in the order a user would press their buttons. It
 * then checks the page, the object stack, the vault and the console log that each step leaves.
 */
package com.ibm.spw.webapp.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.model.PolicyApplicationArray;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.SecurityDomain;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.filesystem.VersioningFileSystemNode;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.FakeSystem;
import com.ibm.spw.webapp.Fakes;
import com.ibm.spw.webapp.model.PromptSystemCredentialsHelper;
import com.ibm.spw.webapp.tasks.PreviewChangesTask;
import com.ibm.spw.webapp.widgets.HTMLCheckSelectTable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/**
 * The rules of the credential checks and prompts, as applyPolicy.do and systems.do meet them: the
 * vault keyed by the node ID of a system's file, credentials that a system refuses dropped and asked
 * for again, the request run again once they are given or the prompt cancelled, and a stack that
 * does not grow with each prompt.
 */
public class ApplyAndCredentialsTest
{
	private AppState state = new AppState();
	/**
	 * Method names and the objects given for them, shared by the fake store and the fake response.
	 */
	private Map answers = new HashMap();
	/**
	 * Paths and their nodes; getNode below throws ResourceNotFoundException for any path not put
	 * here.
	 */
	private Map mapNodes = new HashMap();
	/**
	 * Connection states to report before iConnectionState, one per call, so a test can make one
	 * check pass and the next fail.
	 */
	private LinkedList connectionStates = new LinkedList();
	private FakeSystem system = new FakeSystem("sysA")
	{
		public int getConnectionState()
		{
			// The queue is consumed from the head. With REACHABLE then CREDENTIALS_FAILURE queued,
			// the first call reports REACHABLE, the second CREDENTIALS_FAILURE, and every later
			// call reports iConnectionState.
			return connectionStates.isEmpty() ? iConnectionState : ((Integer)connectionStates.removeFirst()).intValue();
		}
	};
	private DomainDictionary dictionary = new DomainDictionary("dictionary", "", "Domain Dictionary", false);
	private HttpServletResponse response = (HttpServletResponse)Fakes.of(HttpServletResponse.class, answers, null);
	/**
	 * The selected systems, by name, in the Vector form that the credential helper takes.
	 */
	private Vector vSystemA = new Vector(List.of("sysA"));
	
	public ApplyAndCredentialsTest() throws Exception
	{
		StoredObjectManager som = (StoredObjectManager)Fakes.of(StoredObjectManager.class, answers, null);
		state.setStoredObjectManager(som);
		state.setValid(true);
		state.setUserCredentials(new UserCredentials());
		SecurityDomain domain = new SecurityDomain("*DEFAULT", "", "Security Domain");
		// Authorization answers TRUE to every isAuthorized call, so only credentials can stop an
		// action.
		domain.setAuthorizationInterface((AuthorizationInterface)Fakes.of(AuthorizationInterface.class, Map.of("isAuthorized", Boolean.TRUE), null));
		domain.setFileSystem(new VersioningFileSystem(som, domain)
		{
			public VersioningFileSystemNode getNode(String path) throws ResourceNotFoundException
			{
				if (!mapNodes.containsKey(path))
				{
					throw new ResourceNotFoundException(path);
				}
				return (VersioningFileSystemNode)mapNodes.get(path);
			}
		});
		state.setSecurityDomain(domain);
		mapNodes.put("/Systems", new VersioningFileSystemDirectory(10, "Systems", "", som, null, false)
		{
			public VersioningFileSystemNode getChild(String name)
			{
				// getChild resolves by the same map, so a name without a put entry gives null.
				return (VersioningFileSystemNode)mapNodes.get("/Systems/" + name);
			}
		});
		mapNodes.put("/Systems/sysA", new VersioningFileSystemDirectory(15, "sysA", "", som, null, false));
		// Node IDs matter: the vault is keyed by 11, the system file, and not by 12, the mappings
		// file.
		mapNodes.put("/Systems/sysA/system", new VersioningFileSystemFile(11, "system", "", som, null, false));
		mapNodes.put("/Systems/sysA/mappings", new VersioningFileSystemFile(12, "mappings", "", som, null, false));
		mapNodes.put("/Dictionary/dictionary", new VersioningFileSystemFile(13, "dictionary", "", som, null, false));
		mapNodes.put("/Policies/pol", new VersioningFileSystemFile(14, "pol", "", som, null, false));
		// One part-1 term gives the policy and the mappings model a dictionary entry to work on.
		DictionaryTerm term = new DictionaryTerm("clerks", "");
		term.setPolicyPart(1);
		dictionary.addTerm(term);
		answers.put("getSystem", system);
		answers.put("getDictionary", dictionary);
		answers.put("getPolicy", new Policy("pol", "", domain, null, dictionary, false));
		answers.put("getMappingsModel", new MappingsModel("sysA", "", system, dictionary, null, false));
		// The apply requests post their selected systems under applySystems, so a table of that
		// name must be in screen memory.
		HTMLCheckSelectTable table = new HTMLCheckSelectTable();
		table.setName("applySystems");
		state.getScreenMemoryHelper().addHTMLWidget(table);
	}
	
	@Test
	public void theVaultIsKeyedByTheSystemsFileAndRefusedCredentialsAreDropped() throws Exception
	{
		UserCredentials uc = new UserCredentials();
		// Credentials kept under the mappings file's ID do not count for the system.
		state.getCredentialsVault().saveCredentials(12, uc);
		assertFalse(PromptSystemCredentialsHelper.areAllSystemCredentialsAvailable(state, vSystemA, false));
		state.getCredentialsVault().saveCredentials(11, uc);
		assertTrue(PromptSystemCredentialsHelper.areAllSystemCredentialsAvailable(state, vSystemA, false));
		
		// With true as the last argument the helper also connects, and it hands the system the
		// very object held in the vault.
		assertTrue(PromptSystemCredentialsHelper.areAllSystemReachableWithCurrentCredentials(state, vSystemA, true));
		assertSame(uc, system.ucCredentials);
		// An unreachable system fails the check but keeps its credentials.
		system.iConnectionState = SystemInterface.NOT_REACHABLE;
		assertFalse(PromptSystemCredentialsHelper.areAllSystemReachableWithCurrentCredentials(state, vSystemA, true));
		assertSame(uc, state.getCredentialsVault().getCredentials(11));
		// Refused credentials are removed from the vault, so the next check prompts again.
		system.iConnectionState = SystemInterface.CREDENTIALS_FAILURE;
		assertFalse(PromptSystemCredentialsHelper.areAllSystemReachableWithCurrentCredentials(state, vSystemA, true));
		assertNull(state.getCredentialsVault().getCredentials(11));
		// Each failed check logs its own message, in the order they failed.
		assertEquals("The system could not be reached.<br />The user name or password is not correct.<br />",
				state.getConsoleLogger().getMessages());
	}
	
	@Test
	public void anApplyAsksForCredentialsUntilTheyWorkThenRunsAsPosted() throws Exception
	{
		// With no credentials stored, Preview goes to the multi-system prompt. Underneath the
		// system list it leaves the posted fields and then applyPolicy.do.
		new ApplyPolicyAction().run(Fakes.request(state, "policy", "pol", "applySystems", "", "applySystems", "sysA", "Preview", "Preview"), response);
		assertEquals("PromptMultiSystemCredentials", state.getCurrentPage());
		assertEquals(vSystemA, state.popCurrentObject());
		// Pop, read and push back, so the stack is as the action left it.
		Map mapSaved = (Map)state.getCurrentObject();
		state.pushCurrentObject(vSystemA);
		
		system.iConnectionState = SystemInterface.CREDENTIALS_FAILURE;
		new ProcessMultiSystemCredentialsAction().run(Fakes.request(state, "sysA_userID", "u", "sysA_password", "wrong", "OK", "OK"), response);
		assertEquals("The user name or password is not correct.<br />", state.getConsoleLogger().getMessages());
		assertEquals("PromptMultiSystemCredentials", state.getCurrentPage());
		// A wrong password keeps the same three entries and no more, so a repeated prompt does not
		// stack up.
		assertEquals(vSystemA, state.getCurrentObject());
		assertEquals(mapSaved, state.getPreviousObject(1));
		assertEquals("applyPolicy.do", state.getPreviousObject(2));
		assertNull(state.getPreviousObject(3));
		
		// The system takes them when asked first, then refuses them in the loop over the systems.
		system.iConnectionState = SystemInterface.REACHABLE;
		// The prompt's own check consumes the first queued state and the rerun apply's loop
		// consumes the second. After that the field's REACHABLE is used.
		connectionStates.add(Integer.valueOf(SystemInterface.REACHABLE));
		connectionStates.add(Integer.valueOf(SystemInterface.CREDENTIALS_FAILURE));
		new ProcessMultiSystemCredentialsAction().run(Fakes.request(state, "sysA_userID", "u", "sysA_password", "secret", "OK", "OK"), response);
		// The refusal inside the rerun replaces the multi-system prompt with the single one. Only
		// sysA sits on top and applyPolicy.do stays at depth two.
		assertEquals("PromptSystemCredentials", state.getCurrentPage());
		assertEquals("sysA", state.getCurrentObject());
		assertEquals("applyPolicy.do", state.getPreviousObject(2));
		assertNull(state.getPreviousObject(3));
		
		// OK saves the credentials under 11 and runs the apply again. That leaves the preview with
		// one application, the dictionary beneath it, nothing deeper, and a PreviewChangesTask
		// queued.
		new ProcessSystemCredentialsAction().run(Fakes.request(state, "userID", "u", "password", "secret", "OK", "OK"), response);
		assertEquals("secret", state.getCredentialsVault().getCredentials(11).getPassword());
		assertEquals("PreviewPolicyChanges", state.getCurrentPage());
		assertEquals(1, ((PolicyApplicationArray)state.getCurrentObject()).getPolicyApplicationObjects().size());
		assertSame(dictionary, state.getPreviousObject(1));
		assertNull(state.getPreviousObject(2));
		assertTrue(state.getTasks().get(0) instanceof PreviewChangesTask);
	}
	
	@Test
	public void aCancelledPromptReturnsToTheActionThatAskedAndLeavesTheVaultAsItWas() throws Exception
	{
		new ApplyPolicyAction().run(Fakes.request(state, "policy", "pol", "applySystems", "", "applySystems", "sysA", "Apply", "Apply"), response);
		// Cancel returns to the page named by the button that asked, empties the stack, and stores
		// nothing even though a password was posted.
		new ProcessMultiSystemCredentialsAction().run(Fakes.request(state, "sysA_userID", "u", "sysA_password", "p", "Cancel", "Cancel"), response);
		assertEquals("Apply", state.getCurrentPage());
		assertNull(state.getCurrentObject());
		assertNull(state.getCredentialsVault().getCredentials(11));
		
		// systems.do has no credentials for sysA either, so its Mappings button prompts for them.
		new SystemsAction().run(Fakes.request(state, "system", "sysA", "Mappings", "Mappings..."), response);
		assertEquals("PromptSystemCredentials", state.getCurrentPage());
		new ProcessSystemCredentialsAction().run(Fakes.request(state, "userID", "u", "password", "p", "Cancel", "Cancel"), response);
		// Cancel here lands on the systems page, where the Mappings button was pressed.
		assertEquals("SystemSelection", state.getCurrentPage());
		assertNull(state.getCurrentObject());
		
		new SystemsAction().run(Fakes.request(state, "system", "sysA", "Mappings", "Mappings..."), response);
		// OK keeps the posted password, runs Mappings again and reaches the mappings editor, and
		// the system gets that password.
		new ProcessSystemCredentialsAction().run(Fakes.request(state, "userID", "u", "password", "p", "OK", "OK"), response);
		assertEquals("EditAllSystemMappings", state.getCurrentPage());
		assertEquals("p", system.ucCredentials.getPassword());
	}
}
