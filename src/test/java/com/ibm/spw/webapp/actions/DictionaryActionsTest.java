/*
 * Checks the dictionary actions against a session whose stack holds the dictionary file with the
 * dictionary above it. A local proxy stands in for the request, the session, the response and the
 * store, and the store records only its save and version calls. A helper presses Add on the list
 * page of a policy part to leave a new term on top. AddNamedObjectAction is then run with form
 * fields, and the test checks the log, the stack, the terms and the recorded saves. The export is
 * written to a string and read back with EnvironmentLoader.
 */
package com.ibm.spw.webapp.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.serializers.EnvironmentLoader;
import com.ibm.spw.webapp.AppState;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

/**
 * The rules of the dictionary actions, run on a session's object stack as the pages leave it: the
 * clash checks of a new term, the refused empty selection, and the export that imports back.
 */
public class DictionaryActionsTest
{
	private AppState state = new AppState();
	private DomainDictionary dictionary = new DomainDictionary("dictionary", "", "Domain Dictionary", false);
	/**
	 * Names of the store's save and createVersion calls, in call order.
	 */
	private List saved = new ArrayList();

	public DictionaryActionsTest()
	{
		state.setStoredObjectManager((StoredObjectManager)fake(StoredObjectManager.class, saved));
		// The file goes below the dictionary, as the edit pages leave them.
		state.pushCurrentObject(new VersioningFileSystemFile(7, "dictionary", "", state.getStoredObjectManager(), null, false));
		state.pushCurrentObject(dictionary);
		// Part 1 holds clerks with the synonyms tellers and cashiers. Part 2 holds payroll data
		// with a null description.
		term("clerks", 1, "Clerks of the bank", "tellers", "cashiers");
		term("payroll data", 2, null);
	}

	@Test
	public void aNewTermIsRefusedWhenItsNameOrASynonymClashesWithinItsPartOnly() throws Exception
	{
		DictionaryTerm newTerm = startAdding(1);
		// Each case pairs a posted name with its message. The cases are a name clash that ignores
		// case, a synonym clash with a synonym of clerks, a blank name and a slash.
		String[][] refused = {{"CLERKS", "The name is already in use."},
				{"Tellers", "The synonym is already used by the term clerks."},
				{" ", "Enter a name."}, {"a/b", "The name holds characters that are not allowed."}};
		for (int i = 0; i < refused.length; i++)
		{
			new AddNamedObjectAction().run(request("name", refused[i][0], "description", "d", "OK", "OK"), null);
			// The posted name labels the assertion, so a failure names its case.
			assertEquals(refused[i][1] + "<br />", state.getConsoleLogger().getMessages(), refused[i][0]);
			// Clearing keeps each case's message apart from the one before.
			state.getConsoleLogger().clear();
			assertSame(newTerm, state.getCurrentObject(), "the term stays for correction");
		}
		// A clashing synonym is refused on Add. The term gains no synonym, the dictionary stays at
		// two terms and nothing is saved.
		new AddNamedObjectAction().run(request("name", "managers", "description", "d", "Synonym", "cashiers", "Add", "Add"), null);
		assertEquals("The synonym is already used by the term clerks.<br />", state.getConsoleLogger().getMessages());
		assertFalse(newTerm.getSynonyms().hasNext());
		assertEquals(2, dictionary.getAllTerms().size());
		assertTrue(saved.isEmpty());

		// The same words are free in another policy part.
		state.popCurrentObject();
		newTerm = startAdding(2);
		// In part 2, tellers as a name and clerks as a synonym pass. Add only adds the synonym,
		// and OK adds and saves the term.
		new AddNamedObjectAction().run(request("name", "tellers", "Synonym", "clerks", "Add", "Add"), null);
		new AddNamedObjectAction().run(request("name", "tellers", "description", "Their records", "OK", "OK"), null);
		assertSame(newTerm, dictionary.getTerm("tellers", 2));
		assertTrue(newTerm.hasSynonym("clerks"));
		assertEquals(List.of("saveDictionary", "createVersion"), saved);
		assertSame(dictionary, state.getCurrentObject());
		// After OK the stack is back at the dictionary, on the list page of part 2.
		assertEquals("EditDomainResources", state.getCurrentPage());
	}

	@Test
	public void cancelDropsTheNewTermAndAnEmptySelectionIsRefused() throws Exception
	{
		startAdding(4);
		// Cancel on part 4 adds nothing and returns to that part's list page.
		new AddNamedObjectAction().run(request("name", "audits", "Cancel", "Cancel"), null);
		assertSame(dictionary, state.getCurrentObject());
		assertEquals("EditDomainPurposes", state.getCurrentPage());
		assertEquals(2, dictionary.getAllTerms().size());

		state.setCurrentPage("EditDomainPurposes");
		// There are no part-4 terms, and neither request posts a selection, so both presses are
		// refused with a message each.
		new ChangeDomainPurposesAction().run(request("DeleteAll", "Delete All"), null);
		new ChangeDomainPurposesAction().run(request("Delete", "Delete"), null);
		assertEquals("There are no purposes to delete.<br />Select a purpose first.<br />",
				state.getConsoleLogger().getMessages());
		assertSame(dictionary, state.getCurrentObject());
		assertEquals("EditDomainPurposes", state.getCurrentPage());
	}

	@Test
	public void theExportedDictionaryImportsBackWithTheSameTerms() throws Exception
	{
		// Whitespace runs in a description come back as single spaces. Sign off, a tab, on a,
		// CRLF, request reads back as Sign off on a request.
		term("approve", 3, "Sign off\ton a\r\nrequest", "sign");
		term("audit", 4, "");
		StringWriter swFile = new StringWriter();
		// The response's getWriter hands out this writer, so the export lands in swFile.
		HttpServletResponse response = (HttpServletResponse)fake(HttpServletResponse.class, new PrintWriter(swFile));

		new ExportDictionaryAction().run(request(), response);

		DomainDictionary imported = new EnvironmentLoader(state.getConsoleLogger()).getDictionary(swFile.toString());
		assertEquals(4, imported.getAllTerms().size());
		for (int i = 0; i < 4; i++)
		{
			DictionaryTerm term = (DictionaryTerm)dictionary.getAllTerms().get(i);
			DictionaryTerm back = (DictionaryTerm)imported.getAllTerms().get(i);
			// Part and name are compared joined, for example 1clerks.
			assertEquals(term.getPolicyPart() + term.getName(), back.getPolicyPart() + back.getName());
			// A null description comes back as the empty string.
			assertEquals(term.getDescription() == null ? "" : term.getDescription().replaceAll("\\s+", " "),
					back.getDescription());
			// Synonyms must come back in the same order.
			assertEquals(list(term.getSynonyms()), list(back.getSynonyms()));
		}
	}

	private DictionaryTerm term(String name, int part, String description, String... synonyms)
	{
		DictionaryTerm term = new DictionaryTerm(name, description);
		term.setPolicyPart(part);
		for (int i = 0; i < synonyms.length; i++)
		{
			term.addSynonym(synonyms[i]);
		}
		dictionary.addTerm(term);
		return term;
	}

	/** Presses Add on a list page, as the page of the part leaves the stack. */
	private DictionaryTerm startAdding(int part) throws Exception
	{
		// Parts 1 to 4 pick ChangeDomainActorsAction up to ChangeDomainPurposesAction by
		// reflection. Any other part throws on the array index.
		String[] sParts = {"Actors", "Resources", "Actions", "Purposes"};
		ActionBase action = (ActionBase)Class.forName(getClass().getPackage().getName() + ".ChangeDomain"
				+ sParts[part - 1] + "Action").getDeclaredConstructor().newInstance();
		action.run(request("Add", "Add..."), null);
		return (DictionaryTerm)state.getCurrentObject();
	}

	private List list(Iterator it)
	{
		List result = new ArrayList();
		while (it.hasNext())
		{
			result.add(it.next());
		}
		return result;
	}

	/** A request of this test's session, with the form fields given as names and values. */
	private HttpServletRequest request(String... fields)
	{
		Map mapFields = new HashMap();
		// Fields come in name and value pairs. An odd count throws on the last value, and a
		// repeated name keeps its last value.
		for (int i = 0; i < fields.length; i += 2)
		{
			mapFields.put(fields[i], fields[i + 1]);
		}
		// The session is stored under the key session, so a form field of that name would be
		// replaced.
		mapFields.put("session", fake(HttpSession.class, state));
		return (HttpServletRequest)fake(HttpServletRequest.class, mapFields);
	}

	/**
	 * An object of the interface: a request answers from the map, a session with the AppState, a
	 * response writes to the writer, and a store records what it is asked to save.
	 */
	private static Object fake(Class type, final Object answer)
	{
		// Answers are chosen by method name, and the answer is cast to what that method needs: a
		// Map for parameters and the session, the object itself for getAttribute and getWriter, a
		// List for store calls. A fake given the wrong kind throws ClassCastException when such a
		// method is called.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				String sMethod = method.getName();
				if (sMethod.equals("getParameter"))
					return ((Map)answer).get(args[0]);
				if (sMethod.equals("getSession"))
					return ((Map)answer).get("session");
				if (sMethod.equals("getAttribute") || sMethod.equals("getWriter"))
					return answer;
				// A recorded save or createVersion falls through and returns null like every other
				// method.
				if (sMethod.startsWith("save") || sMethod.equals("createVersion"))
					((List)answer).add(sMethod);
				return null;
			}
		});
	}
}
