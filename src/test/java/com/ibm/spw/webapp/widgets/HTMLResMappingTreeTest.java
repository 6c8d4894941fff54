/*
 * Drives HTMLResMappingTree the way its page does: each post builds a request from alternating
 * names and values through Fakes.request, lets the tree update its state, then renders it. The
 * test then reads the visible paths, the rendered HTML and the mapping set. Node ids come from
 * getIDByPath, so a box or an open action names a node by the id the tree gave it. The hierarchy
 * is a root holding users (ann, bob) and groups (staff), built fresh for each test. The last test
 * covers HTMLCheckSelectTable keeping its selection across requests of other forms.
 */
package com.ibm.spw.webapp.widgets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.Fakes;
import com.ibm.spw.webapp.FakeSystem;
import com.ibm.spw.webapp.FakeSystem.Node;

import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The mapping tree as its page posts it: the boxes of the nodes shown map their objects, nodes open
 * and close, and resources mapped by another term cannot be chosen; and the check-select table.
 */
public class HTMLResMappingTreeTest
{
	private AppState state = new AppState();
	private FakeSystem system = new FakeSystem("sysA");
	private DomainDictionary dictionary = new DomainDictionary("dictionary", "", "Domain Dictionary", false);
	private MappingsModel model = new MappingsModel("sysA", "", system, dictionary, null, false);
	private Node root = FakeSystem.node(null, "/", true);
	private Node users = FakeSystem.node(root, "users", true);
	private Node groups = FakeSystem.node(root, "groups", true);
	
	public HTMLResMappingTreeTest()
	{
		// Leaves; opening /users shows them as /users/ann and /users/bob.
		FakeSystem.node(users, "ann", false);
		FakeSystem.node(users, "bob", false);
		FakeSystem.node(groups, "staff", false);
	}
	
	@Test
	public void theBoxesOfTheNodesShownMapTheirObjectsAndNodesOpenAndClose() throws Exception
	{
		// The root is registered under the same type string the tree is given, so the tree shows
		// this hierarchy.
		system.mapRoots.put("System Profile", root);
		MappingSet clerks = model.getMappingSet(term("clerks", 1));
		HTMLResMappingTree tree = new HTMLResMappingTree(system, "System Profile", clerks);
		// Only the root shows until a node is opened.
		assertEquals(List.of("/"), tree.getVisibleItemNames());
		
		// Opening takes actionToTake and uniqueid, the id the tree gave the node; scroll is posted
		// empty because the page always sends it.
		post(tree, "scroll", "", "actionToTake", "open", "uniqueid", id(tree, "/"));
		post(tree, "scroll", "", "actionToTake", "open", "uniqueid", id(tree, "/users"));
		assertEquals(List.of("/", "/users", "/users/ann", "/users/bob", "/groups"), tree.getVisibleItemNames());
		// One post checks ann, sets the scroll to 30 and closes /users; ann ends up mapped, so the
		// box is applied even though its node closes in the same post.
		post(tree, "scroll", "30", id(tree, "/users/ann"), "on", "actionToTake", "close", "uniqueid", id(tree, "/users"));
		assertTrue(clerks.containsSystemObject("/users/ann"));
		assertEquals(List.of("/", "/users", "/groups"), tree.getVisibleItemNames());
		// The posted scroll position is written back into the rendered script.
		assertTrue(tree.renderTree("form").contains("scrollTop = 30;"));
		
		// Objects of closed nodes keep their mappings; a node shown and left unchecked loses its own.
		post(tree, "scroll", "", id(tree, "/groups"), "on");
		assertTrue(clerks.containsSystemObject("/groups") && clerks.containsSystemObject("/users/ann"));
		// A post with no boxes unmaps each shown object, here /groups, while ann, hidden under the
		// closed /users, keeps its mapping.
		post(tree, "scroll", "");
		assertFalse(clerks.containsSystemObject("/groups"));
		assertTrue(clerks.containsSystemObject("/users/ann"));
		// A request of another form changes nothing.
		tree.updateState(Fakes.request(state, "mappingtypes", "Actors"));
		assertTrue(clerks.containsSystemObject("/users/ann"));
	}
	
	@Test
	public void resourcesMappedByAnotherTermCannotBeChosenAndTheChildrenOfAMappedOneShowIt() throws Exception
	{
		system.mapRoots.put("Sub System Object", root);
		MappingSet payroll = model.getMappingSet(term("payroll", 2));
		// ledgers has the same policy part 2 as payroll and maps /groups, so the tree must refuse
		// /groups for payroll.
		model.getMappingSet(term("ledgers", 2)).addSystemObject(groups);
		payroll.addSystemObject(users);
		HTMLResMappingTree tree = new HTMLResMappingTree(system, "Sub System Object", payroll);
		// setNotSelectable is given the model so it can see the mappings of the other terms.
		tree.setNotSelectable(model, payroll);
		post(tree, "scroll", "", "actionToTake", "open", "uniqueid", id(tree, "/"));
		// Posts /users checked while opening it, so its children show in the next render.
		post(tree, "scroll", "", id(tree, "/users"), "on", "actionToTake", "open", "uniqueid", id(tree, "/users"));
		
		String sTree = tree.renderTree("form");
		// The rendered box of /groups is disabled, /users is checked and submits on click, and ann
		// is both checked and disabled because its parent is mapped.
		assertTrue(sTree.contains("disabled=\"disabled\" name=\"" + id(tree, "/groups") + "\""), sTree);
		assertTrue(sTree.contains("checked=\"checked\" onclick=\"submit();\" name=\"" + id(tree, "/users") + "\""), sTree);
		assertTrue(sTree.contains("checked=\"checked\" disabled=\"disabled\" name=\"" + id(tree, "/users/ann") + "\""), sTree);
		// Only /users is in payroll: ann is shown checked through its parent but is not added
		// itself.
		assertEquals(1, count(payroll));
	}
	
	@Test
	public void aCheckTableKeepsItsChecksUntilItsFormIsPostedAgain()
	{
		HTMLCheckSelectTable table = new HTMLCheckSelectTable();
		table.setName("applySystems");
		// Three applySystems values, the first empty; the expected selection keeps only sysA and
		// sysB.
		table.updateState(Fakes.request(state, "applySystems", "", "applySystems", "sysA", "applySystems", "sysB"));
		// A request without applySystems, such as NoOp, keeps the selection.
		table.updateState(Fakes.request(state, "NoOp", "1"));
		assertArrayEquals(new String[] {"sysA", "sysB"}, table.getSelectedRowValues());
		// A post of the form with only an empty value clears the selection.
		table.updateState(Fakes.request(state, "applySystems", ""));
		assertEquals(0, table.getSelectedRowValues().length);
	}
	
	private DictionaryTerm term(String name, int part)
	{
		// Each term gets a policy part and joins the dictionary the model was built on before
		// getMappingSet is asked for it.
		DictionaryTerm term = new DictionaryTerm(name, "");
		term.setPolicyPart(part);
		dictionary.addTerm(term);
		return term;
	}
	
	private String id(HTMLTree tree, String path)
	{
		// Request fields are strings, so the numeric id is turned into text.
		return String.valueOf(tree.getIDByPath(path));
	}
	
	/** Posts the tree's form, then shows the tree again as its page does. */
	private void post(HTMLTree tree, String... fields) throws Exception
	{
		tree.updateState(Fakes.request(state, fields));
		tree.renderTree("form");
	}
	
	private int count(MappingSet ms)
	{
		int iCount = 0;
		// The update part of the loop calls next(), so the body only counts.
		for (Iterator it = ms.getSystemObjects(); it.hasNext(); it.next())
		{
			iCount++;
		}
		return iCount;
	}
}
