/*
 * Adds one system of each of four types through WebAppServer.addSystem, checks that the systems
 * page lists them and refuses a blank or repeated name, then edits one system, renames another,
 * deletes a third, and logs in again to show that the changes were saved.
 */
package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpClient;

import org.junit.jupiter.api.Test;

/**
 * The systems page as a user works it: a system of each type added, an empty or used name refused,
 * one edited, renamed and deleted.
 */
public class SystemsJobTest
{
	@Test
	public void systemsAreAddedEditedRenamedAndDeleted() throws Exception
	{
		HttpClient browser = WebAppServer.logIn();
		WebAppServer.get(browser, "systems.do");
		// Each row holds a name, a type code and a host, in the order that addSystem takes them.
		String[][] systems = {{"sysI", "1", "ia.example"}, {"sysD", "6", "jdbc:db2://localhost:50000/SAMPLE"},
				{"sysAix", "5", "aix.example"}, {"sysWin", "2", "win.example"}};
		String sPage = null;
		for (int i = 0; i < systems.length; i++)
		{
			sPage = WebAppServer.addSystem(browser, systems[i][0], systems[i][1], systems[i][2]);
		}
		// sPage is the page shown after the last OK, which lists every system added.
		for (int i = 0; i < systems.length; i++)
		{
			assertTrue(sPage.contains("value=\"" + systems[i][0] + "\"") && sPage.contains(systems[i][2]), sPage);
		}
		assertTrue(sPage.contains(">System i<") && sPage.contains(">DB2<") && sPage.contains(">AIX<") && sPage.contains(">Windows<"), sPage);
		assertTrue(WebAppServer.addSystem(browser, " ", "1", "x.example").contains("Enter a name."));
		// The name is refused even with a different type.
		assertTrue(WebAppServer.addSystem(browser, "sysD", "1", "x.example").contains("The name is already in use."));

		// Properties opens the system's edit page filled with its host.
		sPage = WebAppServer.post(browser, "systems.do", "system", "sysI", "Properties", "Properties...").body();
		assertTrue(sPage.contains("value=\"ia.example\""), sPage);
		WebAppServer.post(browser, "modifySystem.do", "name", "sysI", "hostname", "ib.example", "description", "Payroll host", "OK", "OK");
		WebAppServer.post(browser, "systems.do", "system", "sysAix", "Properties", "Properties...");
		// Renames sysAix to sysAix2; the page after OK is the systems list, which also shows the
		// edit made to sysI.
		sPage = WebAppServer.post(browser, "modifySystem.do", "name", "sysAix2", "hostname", "aix.example", "description", "", "OK", "OK").body();
		assertTrue(sPage.contains("ib.example") && sPage.contains("Payroll host"), sPage);
		assertTrue(sPage.contains("value=\"sysAix2\"") && !sPage.contains("value=\"sysAix\""), sPage);

		sPage = WebAppServer.post(browser, "systems.do", "system", "sysWin", "Delete", "Delete").body();
		assertFalse(sPage.contains("value=\"sysWin\""), sPage);
		WebAppServer.get(browser, "logout.do");
		// A new login reads the list from what was saved.
		sPage = WebAppServer.get(WebAppServer.logIn(), "systems.do").body();
		assertTrue(sPage.contains("value=\"sysAix2\"") && sPage.contains("ib.example") && !sPage.contains("value=\"sysWin\""), sPage);
	}
}
