/*
 * Checks the systems and mappings actions on one AppState. The store is a Fakes proxy that answers
 * from the answers map and records its calls in calls. The file system resolves paths through
 * mapNodes and returns null for unknown ones. The constructor builds a mappings model over three
 * terms; payroll holds a missing object, which gives one invalid mapping. The model's dirty mark
 * is then cleared. Tests reach the editor either through SystemsAction or through openMappings,
 * which stacks the group, the model and the first mapping set. They then drive
 * ModifyTermMappingsForSystemAction with field pairs and check the stack, the page and the
 * recorded store calls.
 */
package com.ibm.spw.webapp.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.model.SecurityDomain;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.Version;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.filesystem.VersioningFileSystemNode;
import com.ibm.spw.model.mappings.InvalidMappingsContainer;
import com.ibm.spw.model.mappings.Mapping;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.mappings.MappingsModelGroup;
import com.ibm.spw.model.system.MissingSystemObject;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.FakeSystem;
import com.ibm.spw.webapp.Fakes;
import com.ibm.spw.webapp.model.ScreenMemoryHelper;
import com.ibm.spw.webapp.widgets.HTMLCheckSelectTable;
import com.ibm.spw.webapp.widgets.HTMLResMappingTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/**
 * The rules of the systems and mappings actions, run on a session's object stack as their pages
 * leave it, over a store that records what it is asked: opening a system's mappings only with
 * credentials that work, moving between tabs and terms, removing invalid mappings, saving, taking
 * an accelerator's suggestions, and the mended edit of a system.
 */
public class SystemsActionsTest
{
	private AppState state = new AppState();
	/**
	 * Store method names in call order, so a test can assert both which calls were made and their
	 * order.
	 */
	private List calls = new ArrayList();
	private Map answers = new HashMap();
	private Map mapNodes = new HashMap();
	private FakeSystem system = new FakeSystem("sysA");
	private DomainDictionary dictionary = new DomainDictionary("dictionary", "", "Domain Dictionary", false);
	private MappingsModel model = new MappingsModel("sysA", "", system, dictionary, null, false);
	private HttpServletResponse response = (HttpServletResponse)Fakes.of(HttpServletResponse.class, answers, null);
	
	public SystemsActionsTest() throws Exception
	{
		final StoredObjectManager som = (StoredObjectManager)Fakes.of(StoredObjectManager.class, answers, calls);
		state.setStoredObjectManager(som);
		SecurityDomain domain = new SecurityDomain("*DEFAULT", "", "Security Domain");
		domain.setFileSystem(new VersioningFileSystem(som, domain)
		{
			// Unknown paths give null here, not ResourceNotFoundException.
			public VersioningFileSystemNode getNode(String path)
			{
				return (VersioningFileSystemNode)mapNodes.get(path);
			}
		});
		state.setSecurityDomain(domain);
		mapNodes.put("/Systems/sysA/system", new VersioningFileSystemFile(11, "system", "", som, null, false));
		mapNodes.put("/Systems/sysA/mappings", new VersioningFileSystemFile(12, "mappings", "", som, null, false));
		mapNodes.put("/Dictionary/dictionary", new VersioningFileSystemFile(13, "dictionary", "", som, null, false));
		answers.put("getSystem", system);
		answers.put("getDictionary", dictionary);
		answers.put("getMappingsModel", model);
		// createVersion answers with this Version.
		answers.put("createVersion", new Version(11, "VFS Node", 21, "System", -1, 1));
		term("clerks", 1);
		term("auditors", 1);
		// The MissingSystemObject at /IFS/gone is what the Invalid Mappings tab later lists.
		term("payroll", 2).addSystemObject(new MissingSystemObject(system, "/IFS/gone"));
		// Clears the changes from building the terms, so only a test's own edits count.
		model.clearDirty();
	}
	
	@Test
	public void aSystemsMappingsOpenOnlyWithCredentialsThatWork() throws Exception
	{
		// Without a selected system nothing is pushed and a message is logged.
		new SystemsAction().run(Fakes.request(state, "Mappings", "Mappings..."), response);
		assertEquals("Select a system first.<br />", state.getConsoleLogger().getMessages());
		assertNull(state.getCurrentObject());
		
		// With no credentials stored, the stack holds systems.do, then the posted fields with
		// String[] values, then sysA on top, ready to be run again.
		new SystemsAction().run(Fakes.request(state, "system", "sysA", "Mappings", "Mappings..."), response);
		assertEquals("sysA", state.popCurrentObject());
		assertEquals("Mappings...", ((String[])((Map)state.popCurrentObject()).get("Mappings"))[0]);
		assertEquals("systems.do", state.popCurrentObject());
		
		UserCredentials uc = new UserCredentials();
		// Keyed by 11, the node ID of sysA's system file.
		state.getCredentialsVault().saveCredentials(11, uc);
		system.iConnectionState = SystemInterface.CREDENTIALS_FAILURE;
		state.getConsoleLogger().clear();
		// Refused credentials log the message and leave the prompt with sysA on top.
		new SystemsAction().run(Fakes.request(state, "system", "sysA", "Mappings", "Mappings..."), response);
		assertEquals("The user name or password is not correct.<br />", state.getConsoleLogger().getMessages());
		assertEquals("sysA", state.getCurrentObject());
		
		system.iConnectionState = SystemInterface.REACHABLE;
		new SystemsAction().run(Fakes.request(state, "system", "sysA", "Mappings", "Mappings..."), response);
		// The system receives the vault's object itself.
		assertSame(uc, system.ucCredentials);
		// The editor opens on the auditors set, although clerks was added first.
		assertEquals("auditors", ((MappingSet)state.getCurrentObject()).getDictionaryTerm().getName());
		assertSame(model, state.getPreviousObject(1));
		assertTrue(((MappingsModelGroup)state.getPreviousObject(2)).getMappingsModels().next() == model);
		assertEquals("EditAllSystemMappings", state.getCurrentPage());
		// Opening the editor does not lock the model; only the later OK does.
		assertFalse(calls.contains("lock"));
	}
	
	@Test
	public void tabsAndTermsPutTheirMappingsOnTopAndRemovedInvalidMappingsAreSavedWithOK() throws Exception
	{
		openMappings();
		// Actions has no terms, so the top of the stack is the string action.
		run("mappingtypes", "Actions");
		assertEquals("action", state.getCurrentObject());
		// Switching tabs opens the tab's first term and ignores termSelected. Only on the same tab
		// does termSelected take effect.
		run("mappingtypes", "Actors", "termSelected", "clerks");
		assertEquals("auditors", ((MappingSet)state.getCurrentObject()).getDictionaryTerm().getName());
		run("mappingtypes", "Actors", "termSelected", "clerks");
		assertEquals("clerks", ((MappingSet)state.getCurrentObject()).getDictionaryTerm().getName());
		run("mappingtypes", "Invalid Mappings");
		// The tab's container lists payroll's mapping to /IFS/gone.
		Mapping mapping = (Mapping)((InvalidMappingsContainer)state.getCurrentObject()).getMappings().get(0);
		assertEquals("payroll /IFS/gone", mapping.getDictionaryTerm().getName() + " " + mapping.getSystemObject().getPath());
		
		// Removing reads its selection from a table of this name in screen memory, and row 0 is
		// posted.
		HTMLCheckSelectTable table = new HTMLCheckSelectTable();
		table.setName("invalidMappingsTable");
		state.getScreenMemoryHelper().addHTMLWidget(table);
		run("mappingtypes", "Invalid Mappings", "invalidMappingsTable", "", "invalidMappingsTable", "0", "RemoveMappings", "Remove Mappings");
		assertTrue(((InvalidMappingsContainer)state.getCurrentObject()).getMappings().isEmpty());
		assertFalse(model.getMappingSet(dictionary.getTerm("payroll", 2)).getSystemObjects().hasNext());
		// Removing drops the mapping from the container and from payroll's set, but nothing
		// reaches the store yet.
		assertTrue(calls.isEmpty());
		
		run("mappingtypes", "Invalid Mappings", "OK", "OK");
		// OK locks, saves the model, makes a version and frees the object, in that order, then
		// goes back to the systems page with an empty stack.
		assertEquals(List.of("lock", "saveMappingsModel", "createVersion", "freeObject"), calls);
		assertNull(state.getCurrentObject());
		assertEquals("SystemSelection", state.getCurrentPage());
	}
	
	@Test
	public void thePageKeepsItsTreeWhileThePartStaysAndListsTheMappingsOfActorsOnly() throws Exception
	{
		// Roots under these two names give the tree something to show.
		system.mapRoots.put("System Profile", FakeSystem.node(null, "/", true));
		system.mapRoots.put("Sub System Object", FakeSystem.node(null, "/", true));
		ScreenMemoryHelper smh = state.getScreenMemoryHelper();
		openMappings();
		ModifyTermMappingsForSystemAction.initializeScreenMemoryHelper(Fakes.request(state));
		HTMLResMappingTree tree = (HTMLResMappingTree)smh.getHTMLWidget("systemObjectUserInput");
		assertTrue(smh.getHTMLWidget("systemObjectUserInputList") != null);
		
		// Staying on Actors with selector 2 keeps the same tree, bound to the new top set and
		// sorted descending.
		run("mappingtypes", "Actors", "termSelected", "clerks", "systemObjectsSelector", "2");
		ModifyTermMappingsForSystemAction.initializeScreenMemoryHelper(Fakes.request(state));
		assertSame(tree, smh.getHTMLWidget("systemObjectUserInput"));
		assertSame(state.getCurrentObject(), tree.getMappingSet());
		assertEquals(HTMLResMappingTree.SORTING_DSC, tree.getSorting());
		
		run("mappingtypes", "Resources");
		ModifyTermMappingsForSystemAction.initializeScreenMemoryHelper(Fakes.request(state));
		// Leaving Actors builds a new tree and drops the list widget, which Actors alone has.
		assertFalse(tree == smh.getHTMLWidget("systemObjectUserInput"));
		assertNull(smh.getHTMLWidget("systemObjectUserInputList"));
	}
	
	@Test
	public void cancelLeavesTheMappingsUnsaved() throws Exception
	{
		openMappings();
		// The edit goes to the model directly, so Cancel alone decides whether it is saved.
		model.getMappingSet(dictionary.getTerm("clerks", 1)).addSystemObject(FakeSystem.node(null, "/users", true));
		run("Cancel", "Cancel");
		assertTrue(calls.isEmpty());
		assertNull(state.getCurrentObject());
		assertEquals("SystemSelection", state.getCurrentPage());
	}
	
	@Test
	public void acceptedSuggestionsMapTheResourceChosenAndAreSaved() throws Exception
	{
		// The suggestions map two objects under /x to QSECOFR. The stack holds the model, then
		// accelerator, then the suggestions on top.
		MappingsModel suggested = new MappingsModel("owned objects", "", system, null, null, false);
		DictionaryTerm owner = new DictionaryTerm("QSECOFR", "");
		owner.setPolicyPart(2);
		FakeSystem.Node folder = FakeSystem.node(null, "/x", true);
		suggested.getMappingSet(owner).addSystemObject(FakeSystem.node(folder, "a", false));
		suggested.getMappingSet(owner).addSystemObject(FakeSystem.node(folder, "b", false));
		state.pushCurrentObject(model);
		state.pushCurrentObject("accelerator");
		state.pushCurrentObject(suggested);
		
		// Without a term field the accept is refused with a message.
		new AcceptSuggestedMappingsAction().run(Fakes.request(state, "OK", "OK", "accept", "/x/a"), response);
		assertEquals("Select a resource first.<br />", state.getConsoleLogger().getMessages());
		// The posted term, payroll, receives the accepted path and not the suggested owner. Only
		// /x/a is mapped, the model is saved and the stack is emptied.
		new AcceptSuggestedMappingsAction().run(Fakes.request(state, "OK", "OK", "term", "payroll", "accept", "/x/a"), response);
		MappingSet payroll = model.getMappingSet(dictionary.getTerm("payroll", 2));
		assertTrue(payroll.containsSystemObject("/x/a"));
		assertFalse(payroll.containsSystemObject("/x/b"));
		assertTrue(calls.contains("saveMappingsModel"));
		assertNull(state.getCurrentObject());
	}
	
	@Test
	public void anEditedSystemKeepsItsHostNameAndFreesItsFile() throws Exception
	{
		VersioningFileSystemFile file = (VersioningFileSystemFile)mapNodes.get("/Systems/sysA/system");
		state.pushCurrentObject(file);
		state.pushCurrentObject(system);
		// Keeping the name saves the new host name, versions the file and frees it.
		new ModifySystemAction().run(Fakes.request(state, "name", "sysA", "hostname", "a.example", "description", "d", "OK", "OK"), response);
		assertEquals("a.example", system.getDNSName());
		assertEquals(List.of("saveSystem", "createVersion", "freeObject"), calls);
		
		// A new name that leads to the same directory saves the host name as well.
		VersioningFileSystemDirectory dir = new VersioningFileSystemDirectory(14, "sysA", "", state.getStoredObjectManager(), null, false);
		mapNodes.put("/Systems", new VersioningFileSystemDirectory(15, "Systems", "", state.getStoredObjectManager(), null, false));
		mapNodes.put("/Systems/sysA", dir);
		// Both spellings lead to the same directory, so the rename moves nothing.
		mapNodes.put("/Systems/SYSA", dir);
		state.pushCurrentObject(file);
		state.pushCurrentObject(system);
		calls.clear();
		// The node is updated, the host name is still saved, and freeing the file is the last
		// call.
		new ModifySystemAction().run(Fakes.request(state, "name", "SYSA", "hostname", "b.example", "description", "e", "OK", "OK"), response);
		assertEquals("b.example", system.getDNSName());
		assertTrue(calls.contains("updateVersioningFileSystemNode"));
		assertEquals("freeObject", calls.get(calls.size() - 1));
		assertNull(state.getCurrentObject());
	}
	
	private MappingSet term(String name, int part) throws Exception
	{
		DictionaryTerm term = new DictionaryTerm(name, "");
		term.setPolicyPart(part);
		dictionary.addTerm(term);
		// Returns the model's set for the new term, so a test can map objects to it.
		return model.getMappingSet(term);
	}
	
	/** Leaves the stack as the Mappings button of the systems page does. */
	private void openMappings() throws Exception
	{
		MappingsModelGroup group = new MappingsModelGroup();
		group.addMappingsModel(model);
		state.pushCurrentObject(group);
		state.pushCurrentObject(model);
		// The first part-1 set in English order, the one the Mappings button opens.
		state.pushCurrentObject(ModifyTermMappingsForSystemAction.getFirstMappingSet(model, 1, Locale.ENGLISH));
	}
	
	private void run(String... fields)
	{
		// Each call posts the given name and value pairs to the mappings editor with this test's
		// session.
		new ModifyTermMappingsForSystemAction().run(Fakes.request(state, fields), response);
	}
}
