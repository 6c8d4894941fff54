/*
 * Works the dictionary screens over HTTP. For each of the four kinds of term, a term with synonyms
 * is added, edited and renamed with 2 appended, and a second term is deleted. A new session then
 * finds the changes and deletes all terms of the kind. A second test exports a term, deletes it
 * and imports the file back, then imports lines that clash with it. Each post names the button the
 * form would send, so every step depends on the page the previous one left open.
 */
package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The dictionary screens as a user works them: terms of each kind added, edited and deleted, kept
 * across sessions, exported and imported back.
 */
public class DictionaryJobTest
{
	/**
	 * Each row gives the kind, used to build the page names, then a term that is kept and one that
	 * is deleted.
	 */
	private static final String[][] KINDS = {{"Actors", "clerks", "managers"}, {"Actions", "approve", "review"},
			{"Resources", "payroll data", "invoices"}, {"Purposes", "audit", "billing"}};

	@Test
	public void termsOfEachKindAreAddedEditedAndDeletedAndStay() throws Exception
	{
		HttpClient browser = WebAppServer.logIn();
		WebAppServer.get(browser, "dictionary.do");
		for (int i = 0; i < KINDS.length; i++)
		{
			// For Actors the list page is changeDomainActors.do and the edit page is
			// editDomainActors.do.
			String sList = "changeDomain" + KINDS[i][0] + ".do";
			String sFirst = KINDS[i][1];
			WebAppServer.get(browser, "editDomain" + KINDS[i][0] + ".do");
			// The first term gets synonyms one and two; the second gets none.
			add(browser, sList, sFirst, "first", "one", "two");
			String sPage = add(browser, sList, KINDS[i][2], "second");
			assertTrue(sPage.contains("value=\"" + sFirst + "\"") && sPage.contains("value=\"" + KINDS[i][2] + "\""), sPage);

			WebAppServer.post(browser, sList, "terms", sFirst, "Edit", "Edit...");
			// Synonym is the text field for a new synonym. Adding three here and deleting one next
			// leaves two and three, which the second session checks.
			WebAppServer.post(browser, "changeNamedObject.do", "name", sFirst, "description", "first", "Synonym", "three", "Add", "Add");
			// Synonyms is the list a synonym is chosen from for Delete.
			WebAppServer.post(browser, "changeNamedObject.do", "name", sFirst, "description", "first", "Synonyms", "one", "Delete", "Delete");
			// OK with a changed name renames the term, for example clerks to clerks2.
			WebAppServer.post(browser, "changeNamedObject.do", "name", sFirst + "2", "description", "first", "OK", "OK");

			WebAppServer.post(browser, sList, "terms", KINDS[i][2], "Delete", "Delete");
			// Yes confirms the delete asked for on the list page, and the list shown must lack the
			// term.
			sPage = WebAppServer.post(browser, "deleteNamedObject.do", "Yes", "Yes").body();
			assertFalse(sPage.contains("value=\"" + KINDS[i][2] + "\""), sPage);
		}

		WebAppServer.get(browser, "logout.do");
		// A new session shows that the edits outlived the session they were made in.
		browser = WebAppServer.logIn();
		for (int i = 0; i < KINDS.length; i++)
		{
			String sList = "changeDomain" + KINDS[i][0] + ".do";
			WebAppServer.get(browser, "editDomain" + KINDS[i][0] + ".do");
			String sPage = WebAppServer.post(browser, sList, "terms", KINDS[i][1] + "2", "Edit", "Edit...").body();
			assertTrue(sPage.contains(">three<") && sPage.contains(">two<") && !sPage.contains(">one<"), sPage);
			WebAppServer.post(browser, "changeNamedObject.do", "Cancel", "Cancel");
			WebAppServer.post(browser, sList, "terms", KINDS[i][1] + "2", "DeleteAll", "Delete All");
			// Delete All is confirmed on its own page. Afterwards the list has no radio buttons,
			// so no term of the kind remains.
			sPage = WebAppServer.post(browser, "deleteNamedObject.do", "DeleteAll", "Delete All").body();
			assertFalse(sPage.contains("type=\"radio\""), sPage);
		}
		WebAppServer.get(browser, "logout.do");
	}

	@Test
	public void anExportedDictionaryImportsBackAndClashesAreReported() throws Exception
	{
		HttpClient browser = WebAppServer.logIn();
		WebAppServer.get(browser, "dictionary.do");
		WebAppServer.get(browser, "editDomainActors.do");
		add(browser, "changeDomainActors.do", "auditors", "Check the books", "inspectors");
		// The export's text is kept so it can be imported back after the term is deleted.
		String sFile = WebAppServer.get(browser, "exportDictionary.do").body();

		WebAppServer.post(browser, "changeDomainActors.do", "terms", "auditors", "DeleteAll", "Delete All");
		WebAppServer.post(browser, "deleteNamedObject.do", "DeleteAll", "Delete All");
		WebAppServer.get(browser, "dictionary.do");
		importFile(browser, sFile);
		WebAppServer.get(browser, "editDomainActors.do");
		String sPage = WebAppServer.post(browser, "changeDomainActors.do", "terms", "auditors", "Edit", "Edit...").body();
		assertTrue(sPage.contains("value=\"auditors\"") && sPage.contains("Check the books") && sPage.contains(">inspectors<"), sPage);
		WebAppServer.post(browser, "changeNamedObject.do", "Cancel", "Cancel");

		// Tab-separated lines with the kind, the name, an empty third field and any synonyms.
		// inspectors is already a synonym of auditors, controllers lists auditors as a synonym,
		// and only bookkeepers is new.
		sPage = importFile(browser, "actor\tinspectors\t\r\nactor\tcontrollers\t\tauditors\r\nactor\tbookkeepers\t\r\n");
		assertTrue(sPage.contains("The actor inspectors was not imported: it is already a synonym of the actor auditors."), sPage);
		assertTrue(sPage.contains("The actor controllers was not imported: its synonym auditors is already the name of a term."), sPage);
		sPage = WebAppServer.get(browser, "editDomainActors.do").body();
		// A clash skips only its own line: bookkeepers is added and controllers is not.
		assertTrue(sPage.contains("value=\"bookkeepers\"") && !sPage.contains("value=\"controllers\""), sPage);
		WebAppServer.get(browser, "logout.do");
	}

	/** Adds a term from its list page with its synonyms; gives the page shown after OK. */
	private String add(HttpClient browser, String sList, String sName, String sDescription, String... synonyms) throws Exception
	{
		// Add... opens the empty form. Each synonym is then posted with the name and description,
		// and OK is posted last with the same name and description.
		WebAppServer.post(browser, sList, "Add", "Add...");
		for (int i = 0; i < synonyms.length; i++)
		{
			WebAppServer.post(browser, "addNamedObject.do", "name", sName, "description", sDescription,
					"Synonym", synonyms[i], "Add", "Add Synonym");
		}
		return WebAppServer.post(browser, "addNamedObject.do", "name", sName, "description", sDescription, "OK", "OK").body();
	}

	/** Posts the import form with the file's text and OK; gives the page shown. */
	private String importFile(HttpClient browser, String sText) throws Exception
	{
		// A multipart body with boundary B: the file part carrying the text, then the OK button as
		// its own part.
		String sBody = "--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"dictionary.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n" + sText + "\r\n--B\r\nContent-Disposition: form-data; name=\"OK\"\r\n\r\nOK\r\n--B--\r\n";
		// The address is resolved from the URI that WebAppServer.start() returns, and the request
		// is sent with the same client as the other pages.
		HttpRequest request = HttpRequest.newBuilder(WebAppServer.start().resolve("importDictionary.do"))
				.header("Content-Type", "multipart/form-data; boundary=B")
				.POST(HttpRequest.BodyPublishers.ofString(sBody, StandardCharsets.UTF_8)).build();
		return browser.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.ISO_8859_1)).body();
	}
}
