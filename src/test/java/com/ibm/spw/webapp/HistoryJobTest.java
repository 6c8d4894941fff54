package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.spw.IBMiTestHost;
import com.ibm.spw.prediction.SystemAuthority;

import java.net.http.HttpClient;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The history of an IBM i system as a user reads it after an apply: the event with its user and
 * policy, the apply's statements, and the undo, which gives the host back the authorities it had
 * and shows as a new event.
 */
public class HistoryJobTest
{
	@Test
	public void anApplyIsListedWithItsStatementsAndItsUndoRestoresTheHost() throws Exception
	{
		AS400 as400 = IBMiTestHost.describe("ih.example", "user QSECOFR secret *ALLOBJ *SECADM\nuser AUD1 pw1\nuser AUD2 pw2\n"
				+ "object /minutes AUD2=*ALL *PUBLIC=*USE\nobject /minutes/q1.txt AUD1=*CHANGE\n", "/minutes/q1.txt");
		HttpClient browser = WebAppServer.logIn();
		WebAppServer.get(browser, "dictionary.do");
		String[][] terms = {{"Actors", "reviewers"}, {"Actions", "peruse"}, {"Resources", "minutes"}};
		for (int i = 0; i < terms.length; i++)
		{
			WebAppServer.get(browser, "editDomain" + terms[i][0] + ".do");
			post(browser, "changeDomain" + terms[i][0] + ".do", "Add", "Add");
			post(browser, "addNamedObject.do", "name", terms[i][1], "description", "", "OK", "OK");
		}
		post(browser, "policies.do", "New", "New", "name", "Minutes", "description", "");
		post(browser, "policies.do", "EditText", "EditText");
		post(browser, "modifyPolicy.do", "policyText", "1. Reviewers can peruse minutes.", "OK", "OK");
		post(browser, "policies.do", "Close", "Close");
		WebAppServer.get(browser, "systems.do");
		post(browser, "systems.do", "Add", "Add...");
		post(browser, "createSystem.do", "name", "iH", "systype", "1", "hostname", "ih.example", "description", "", "OK", "OK");
		post(browser, "systems.do", "system", "iH", "Mappings", "Mappings...");
		post(browser, "processSystemCredentials.do", "userID", "QSECOFR", "password", "secret", "OK", "OK");
		map(browser, "Actors", "reviewers", "user", "AUD1");
		map(browser, "Actions", "peruse", "IFS Actions", "read");
		map(browser, "Resources", "minutes", "IFS", "minutes");
		post(browser, "modifyTermMappingsForSystem.do", "OK", "OK");
		List listBefore = access(as400);
		String sPage = null;
		WebAppServer.get(browser, "applyPolicy.do?NoOp=1");
		post(browser, "applyPolicy.do", "policy", "Minutes", "applySystems", "", "applySystems", "iH", "Apply", "Apply");
		sPage = waitForTasks(browser);
		assertTrue(sPage.contains("<td>Done</td>"), sPage);
		assertNotEquals(listBefore, access(as400));

		assertTrue(WebAppServer.get(browser, "viewHistory.do").body().contains("nextidentifier=iH\">Applies</a>"));
		sPage = post(browser, "selectEvent.do", "actionToTake", "applyEvents", "nextidentifier", "iH");
		assertTrue(sPage.contains("<td>admin</td><td>Object Change</td><td>Minutes</td>") && sPage.contains("> Undo </a>"), sPage);
		assertTrue(post(browser, "selectEvent.do", "actionToTake", "checkEvents", "nextidentifier", "iH").contains("No events available."));
		// A request without the system or the action to take leaves the history as it is.
		assertTrue(post(browser, "systemHistory.do", "actionToTake", "applyDetails", "eventNumber", "0").contains("Event History"));
		assertTrue(post(browser, "systemHistory.do", "system", "iH").contains("Event History"));
		sPage = history(browser, "applyDetails");
		assertTrue(sPage.contains("<td>CHGAUT OBJ(&#39;/minutes&#39;) USER(AUD2) DTAAUT(*NONE) OBJAUT(*NONE)</td><td>Done</td>"), sPage);

		assertTrue(history(browser, "undo").contains("name=\"Yes\""));
		assertTrue(post(browser, "undoPolicy.do", "Yes", "Yes").contains("Results from Policy Apply"));
		sPage = waitForTasks(browser);
		assertTrue(sPage.contains("<td>Done</td>") && !sPage.contains("<td>Failed</td>"), sPage);
		assertEquals(listBefore, access(as400));
		sPage = post(browser, "selectEvent.do", "actionToTake", "applyEvents", "nextidentifier", "iH");
		assertEquals(2, sPage.split("> Undo </a>").length - 1, sPage);
		WebAppServer.get(browser, "logout.do");
	}

	/** Opens the first apply of the system's list with the action. */
	private String history(HttpClient browser, String sAction) throws Exception
	{
		post(browser, "selectEvent.do", "actionToTake", "applyEvents", "nextidentifier", "iH");
		return post(browser, "systemHistory.do", "actionToTake", sAction, "eventNumber", "0", "returnActionToTake", "applyEvents",
				"system", "iH", "policy", "", "eventType", "Apply");
	}

	/** @return each object's list and what each profile may do on it */
	private List access(AS400 as400) throws Exception
	{
		List listAccess = new ArrayList();
		String[] saPaths = {"/minutes", "/minutes/q1.txt"};
		String[] saProfiles = {"AUD1", "AUD2", "QSECOFR"};
		for (int i = 0; i < saPaths.length; i++)
		{
			listAccess.add(new IFSFile(as400, saPaths[i]).getPermission().getAuthorizationList());
			for (int j = 0; j < saProfiles.length; j++)
			{
				listAccess.add(SystemAuthority.getIFSObjectAuthroity(as400, saProfiles[j], saPaths[i]));
			}
		}
		return listAccess;
	}

	/** Maps the term of the tab to the object: opens the tree's root and the folder that holds it, then checks the object. */
	private void map(HttpClient browser, String sTab, String sTerm, String sFolder, String sObject) throws Exception
	{
		post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab);
		String sPage = post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab, "termSelected", sTerm);
		String[] saNames = {"/", sFolder, sObject};
		for (int i = 0; i < saNames.length; i++)
		{
			Matcher matcher = Pattern.compile("systemObjectID=(\\d+)'\\);\" style=\"[^\"]*\" >" + Pattern.quote(saNames[i]) + "</span>").matcher(sPage);
			assertTrue(matcher.find(), sPage);
			sPage = i < 2 ? post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab, "termSelected", sTerm, "scroll", "",
					"actionToTake", "open", "uniqueid", matcher.group(1))
					: post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab, "termSelected", sTerm, "scroll", "", matcher.group(1), "on");
		}
	}

	/** Refreshes the results page until its tasks are done. */
	private String waitForTasks(HttpClient browser) throws Exception
	{
		String sPage = WebAppServer.get(browser, "noOp.do").body();
		for (int i = 0; i < 60 && sPage.contains(">Refresh</a>"); i++)
		{
			Thread.sleep(500);
			sPage = WebAppServer.get(browser, "noOp.do").body();
		}
		return sPage;
	}

	private String post(HttpClient browser, String sPath, String... fields) throws Exception
	{
		return WebAppServer.post(browser, sPath, fields).body();
	}
}
