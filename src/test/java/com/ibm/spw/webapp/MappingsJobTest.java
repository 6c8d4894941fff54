/*
 * Maps dictionary terms to objects on two systems, an IBM i host described for the test and a DB2
 * database whose tables and grants are made over JDBC, by posting the mappings form the way a
 * browser does. map runs the same steps for each system: it adds the system, checks one tree node
 * per term, saves, logs in again, reads the summary, then unchecks the first mapping and saves.
 * The fields browser and sPage are shared by all helpers: submit reads the checked boxes out of
 * sPage and then replaces it with the response, so every call depends on the page left by the call
 * before it. The test method finally renames a mapped term and checks that its mapping follows it.
 */
package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.IBMiTestHost;

import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Mapping terms as a user does it, on an IBM i and a DB2 system: two actors to a user and a group,
 * an action to a system action and two resources to objects, each chosen in the tree by opening its
 * folders; a node's details; the mappings saved, seen again in a new session and in the summary,
 * one of them removed, and a mapped term renamed with its mappings.
 */
public class MappingsJobTest
{
	/**
	 * Domain tab and term name alternate; pair i is mapped to paths[i] and shown as sMapped[i] in
	 * map, so the three arrays must stay aligned (five pairs, five paths, five summary texts).
	 */
	private static final String[] TERMS = {"Actors", "tellers", "Actors", "bursars", "Actions", "inspect",
			"Resources", "vouchers", "Resources", "receipts"};

	/**
	 * Replaced by a newly logged-in browser in the middle of map.
	 */
	private HttpClient browser;
	/**
	 * The last page the server sent; nodeID and submit read it.
	 */
	private String sPage;

	@Test
	public void termsAreMappedSavedSeenAndRemoved() throws Exception
	{
		IBMiTestHost.describe("map.example", "user QSECOFR secret *ALLOBJ *SECADM\nuser TELLER1 pw\ngroup TELLERS 500\n",
				"/vouchers/", "/receipts/");
		WebAppServer.start();
		// The schema, tables and grants are created before the mappings are opened, so the objects
		// that the DB2 paths name exist when the tree is read.
		Connection conn = DriverManager.getConnection("jdbc:db2:MAPDB", "admin", "adminpw");
		Statement stmt = conn.createStatement();
		stmt.execute("CREATE TABLE S1.VOUCHERS (ID INT)");
		stmt.execute("CREATE TABLE S1.RECEIPTS (ID INT)");
		stmt.execute("GRANT SELECT ON S1.VOUCHERS TO USER TELLER1");
		stmt.execute("GRANT SELECT ON S1.RECEIPTS TO GROUP TELLERS");
		conn.close();
		browser = WebAppServer.logIn();
		WebAppServer.addTerms(browser, TERMS);

		map("mapI", "1", "map.example", "QSECOFR", "secret", new String[][] {{"/", "user", "TELLER1"}, {"/", "group", "TELLERS"},
				{"/", "IFS Actions", "read"}, {"/", "IFS", "vouchers"}, {"/", "IFS", "receipts"}},
				new String[] {"/user/TELLER1", "/group/TELLERS", "/IFS/read", "/IFS/vouchers", "/IFS/receipts"});
		map("mapD", "6", "jdbc:db2://localhost:50000/MAPDB", "admin", "adminpw", new String[][] {{"/", "USERS", "TELLER1"},
				{"/", "GROUPS", "TELLERS"}, {"/", "Table Actions", "Select"}, {"/", "Tables", "S1", "VOUCHERS"},
				{"/", "Tables", "S1", "RECEIPTS"}}, new String[] {"TELLER1", "TELLERS", "/Tables/Select", "/Tables/S1/VOUCHERS",
				"/Tables/S1/RECEIPTS"});

		// A term renamed, with a synonym added before OK, keeps its mappings when they are transferred.
		WebAppServer.get(browser, "dictionary.do");
		WebAppServer.get(browser, "editDomainActors.do");
		// Renames bursars to treasurers and adds a synonym before OK; postprocessing set to
		// mappings on OK is what carries the term's mappings over to the new name.
		WebAppServer.post(browser, "changeDomainActors.do", "terms", "bursars", "Edit", "Edit...");
		WebAppServer.post(browser, "changeNamedObject.do", "name", "treasurers", "description", "", "Synonym", "pursers", "Add", "Add");
		WebAppServer.post(browser, "changeNamedObject.do", "name", "treasurers", "description", "", "postprocessing", "mappings", "OK", "OK");
		open("mapI", "QSECOFR", "secret");
		String sSummary = WebAppServer.get(browser, "summary.do").body();
		// bursars was pair 1, mapped to /group/TELLERS on the IBM i system, so that text must now
		// appear in the treasurers row.
		assertTrue(sSummary.matches("(?s).*<td>treasurers</td><td>[^<]*/group/TELLERS<.*"), sSummary);
		WebAppServer.get(browser, "logout.do");
	}

	/**
	 * Adds the system, maps the terms to the objects at the ends of the paths, checks that a new
	 * session sees them, and removes the first.
	 * @param sMapped the text that the summary shows for each object
	 */
	private void map(String sSystem, String sType, String sHost, String sUser, String sPassword, String[][] paths,
			String[] sMapped) throws Exception
	{
		WebAppServer.addSystem(browser, sSystem, sType, sHost);
		open(sSystem, sUser, sPassword);
		for (int i = 0; i < paths.length; i++)
		{
			// For example, i = 3 selects the tab Resources and the term vouchers and checks the
			// node at the end of paths[3].
			check(TERMS[2 * i], TERMS[2 * i + 1], paths[i]);
		}
		// Asks for the details of the node of the fifth path, which is receipts; the node ID is
		// read from the page left by the last check.
		String sDetails = WebAppServer.get(browser, "mappingSystemObjectDetails.ajax?systemObjectID="
				+ WebAppServer.nodeID(sPage, paths[4][paths[4].length - 1])).body();
		assertTrue(sDetails.contains(">Container<") && sDetails.contains(sMapped[4] + "<"), sDetails);
		// OK saves the mappings and returns to the systems page, which holds the SystemsForm.
		assertTrue(submit("OK", "OK").contains("name=\"SystemsForm\""), sPage);

		WebAppServer.get(browser, "logout.do");
		// A new login is a new session, so the summary below is read from what was saved.
		browser = WebAppServer.logIn();
		WebAppServer.get(browser, "systems.do");
		open(sSystem, sUser, sPassword);
		String sSummary = WebAppServer.get(browser, "summary.do").body();
		for (int i = 0; i < sMapped.length; i++)
		{
			// The term's cell must be followed by a cell whose text, before the next tag, ends
			// with the mapped object.
			assertTrue(sSummary.matches("(?s).*<td>" + TERMS[2 * i + 1] + "</td><td>[^<]*" + sMapped[i] + "<.*"), sSummary);
		}
		// Selecting the first term again shows its saved mapping in the page.
		assertTrue(check(TERMS[0], TERMS[1], paths[0]).contains(sMapped[0]), sPage);
		String sID = WebAppServer.nodeID(sPage, paths[0][paths[0].length - 1]);
		// Removing the checked attribute of that node from sPage makes the next submit leave its
		// box out, which is how a browser posts a box that the user has unchecked.
		sPage = sPage.replace("checked=\"checked\" name=\"" + sID + "\"", "name=\"" + sID + "\"");
		// This post sends every other checked box without the removed one; the OK after it saves
		// the change.
		submit("scroll", "");
		submit("OK", "OK");
		open(sSystem, sUser, sPassword);
		sSummary = WebAppServer.get(browser, "summary.do").body();
		// Only the first mapping was removed: tellers shows (not mapped) while the second term's
		// mapping remains.
		assertTrue(sSummary.contains("<td>" + TERMS[1] + "</td><td>(not mapped)</td>") && sSummary.contains(sMapped[1]), sSummary);
		// Cancel leaves the page without changing the mappings again.
		submit("Cancel", "Cancel");
	}

	/** Opens the system's mappings, giving its credentials when they are asked for. */
	private void open(String sSystem, String sUser, String sPassword) throws Exception
	{
		sPage = WebAppServer.openMappings(browser, sSystem, sUser, sPassword);
		// modTermMappings appears only on the mappings page, so this also catches a rejected
		// sign-on to the system.
		assertTrue(sPage.contains("modTermMappings"), sPage);
	}

	/** Shows the term of the tab, opens the folders of the path that are closed and checks its last object. */
	private String check(String sTab, String sTerm, String[] path) throws Exception
	{
		// The first post only switches to the tab; the second selects the term, and only then does
		// the tree belong to that term.
		submit("mappingtypes", sTab, "scroll", "");
		submit("mappingtypes", sTab, "termSelected", sTerm, "scroll", "");
		for (int i = 0; i < path.length - 1; i++)
		{
			String sID = WebAppServer.nodeID(sPage, path[i]);
			// A folder that is already open shows a close link for its ID, so only closed folders
			// along the path are opened.
			if (!sPage.contains("updateTree('close', '" + sID + "')"))
			{
				submit("mappingtypes", sTab, "termSelected", sTerm, "scroll", "", "actionToTake", "open", "uniqueid", sID);
			}
		}
		// The node's ID as the field name with the value on checks that node's box for the
		// selected term.
		return submit("mappingtypes", sTab, "termSelected", sTerm, "scroll", "", WebAppServer.nodeID(sPage, path[path.length - 1]), "on");
	}

	/** Posts the mappings form as a browser does: the fields given and the boxes checked in the page shown. */
	private String submit(String... fields) throws Exception
	{
		Vector vFields = new Vector(Arrays.asList(fields));
		// Finds every box that is checked in the shown page, with or without the onclick
		// attribute, and posts each as ID=on. Without this, each post would drop the mappings
		// checked earlier.
		Matcher matcher = Pattern.compile("<input type=\"checkbox\" checked=\"checked\" (?:onclick=\"submit\\(\\);\" )?name=\"(\\d+)\"").matcher(sPage);
		while (matcher.find())
		{
			vFields.add(matcher.group(1));
			vFields.add("on");
		}
		// The new page replaces sPage, so later calls read the boxes and node IDs from it.
		sPage = WebAppServer.post(browser, "modifyTermMappingsForSystem.do", (String[])vFields.toArray(new String[0])).body();
		return sPage;
	}
}
