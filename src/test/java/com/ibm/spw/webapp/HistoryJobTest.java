/*
 * Sets up a policy that lets AUD1 read /minutes on host ih.example, applies it, then walks the
 * history screens. It visits the applies list, an empty checks list, requests lacking fields, the
 * apply's details and its undo. Authorities are read straight from the host before the apply,
 * after it and after the undo. The first and last readings must match. The host starts with AUD2
 * holding *ALL on /minutes and AUD1 *CHANGE on the file, so the apply has authorities to remove
 * and the undo has to give them back.
 */
package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.spw.IBMiTestHost;
import com.ibm.spw.prediction.SystemAuthority;

import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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
		// describe gives an AS400 for the host, through which the authorities are read directly.
		AS400 as400 = IBMiTestHost.describe("ih.example", "user QSECOFR secret *ALLOBJ *SECADM\nuser AUD1 pw1\nuser AUD2 pw2\n"
				+ "object /minutes AUD2=*ALL *PUBLIC=*USE\nobject /minutes/q1.txt AUD1=*CHANGE\nsysval QPWDEXPITV *NOMAX\n", "/minutes/q1.txt");
		HttpClient browser = WebAppServer.logIn();
		WebAppServer.addTerms(browser, "Actors", "reviewers", "Actions", "peruse", "Resources", "minutes");
		WebAppServer.addPolicy(browser, "Minutes", "1. Reviewers can peruse minutes.");
		post(browser, "policies.do", "Open", "Open", "policy", "Minutes");
		post(browser, "policies.do", "PasswordRules", "PasswordRules");
		// n3 is answered 90. After the undo, the host's QPWDEXPITV must read *NOMAX again.
		post(browser, "modifyPasswordRules.do", "n3", "90", "OK", "OK");
		post(browser, "policies.do", "Close", "Close");
		WebAppServer.addSystem(browser, "iH", "1", "ih.example");
		WebAppServer.openMappings(browser, "iH", "QSECOFR", "secret");
		WebAppServer.map(browser, "Actors", "reviewers", "/", "user", "AUD1");
		WebAppServer.map(browser, "Actions", "peruse", "/", "IFS Actions", "read");
		WebAppServer.map(browser, "Resources", "minutes", "/", "IFS", "minutes");
		post(browser, "modifyTermMappingsForSystem.do", "OK", "OK");
		// The snapshot before the apply; it is compared after the apply and after the undo.
		List listBefore = access(as400);
		String sPage = null;
		WebAppServer.get(browser, "applyPolicy.do?NoOp=1");
		// No credentials form is posted: this session gave them when it opened the mappings.
		post(browser, "applyPolicy.do", "policy", "Minutes", "applySystems", "", "applySystems", "iH", "Apply", "Apply");
		sPage = WebAppServer.waitForTasks(browser);
		assertTrue(sPage.contains("<td>Done</td>"), sPage);
		// The apply must change at least one authority.
		assertNotEquals(listBefore, access(as400));

		assertTrue(WebAppServer.get(browser, "viewHistory.do").body().contains("nextidentifier=iH\">Applies</a>"));
		// applyEvents with the system lists its applies. The row shows the user admin, the kind
		// Object Change and the policy, with an Undo link.
		sPage = post(browser, "selectEvent.do", "actionToTake", "applyEvents", "nextidentifier", "iH");
		assertTrue(sPage.contains("<td>admin</td><td>Object Change</td><td>Minutes</td>") && sPage.contains("> Undo </a>"), sPage);
		assertTrue(post(browser, "selectEvent.do", "actionToTake", "checkEvents", "nextidentifier", "iH").contains("No events available."));
		// A request without the system or the action to take leaves the history as it is.
		assertTrue(post(browser, "systemHistory.do", "actionToTake", "applyDetails", "eventNumber", "0").contains("Event History"));
		assertTrue(post(browser, "systemHistory.do", "system", "iH").contains("Event History"));
		sPage = history(browser, "applyDetails");
		// The apply removed AUD2's authority on /minutes; the page escapes the quotes as &#39;.
		assertTrue(sPage.contains("<td>CHGAUT OBJ(&#39;/minutes&#39;) USER(AUD2) DTAAUT(*NONE) OBJAUT(*NONE)</td><td>Done</td>"), sPage);

		assertTrue(history(browser, "undo").contains("name=\"Yes\""));
		// Yes confirms the undo, which shows the apply results page while its tasks run.
		assertTrue(post(browser, "undoPolicy.do", "Yes", "Yes").contains("Results from Policy Apply"));
		sPage = WebAppServer.waitForTasks(browser);
		assertTrue(sPage.contains("<td>Done</td>") && !sPage.contains("<td>Failed</td>"), sPage);
		// After the undo, the snapshot equals the one taken before the apply.
		assertEquals(listBefore, access(as400));
		// The system value is written back quoted in host.txt.
		assertTrue(Files.readString(Path.of(System.getProperty("ibmistub.data"), "ih.example", "host.txt")).contains("sysval QPWDEXPITV '*NOMAX'\n"));
		sPage = post(browser, "selectEvent.do", "actionToTake", "applyEvents", "nextidentifier", "iH");
		// Splitting on the Undo link counts its rows: two events, the apply and the undo.
		assertEquals(2, sPage.split("> Undo </a>").length - 1, sPage);
		WebAppServer.get(browser, "logout.do");
	}

	/** Opens the first apply of the system's list with the action. */
	private String history(HttpClient browser, String sAction) throws Exception
	{
		// The list is opened first, and event 0 is taken from it.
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
			// For each path, the authorization list comes first, then each profile's authority in
			// a fixed order, so that two snapshots compare with equals.
			listAccess.add(new IFSFile(as400, saPaths[i]).getPermission().getAuthorizationList());
			for (int j = 0; j < saProfiles.length; j++)
			{
				listAccess.add(SystemAuthority.getIFSObjectAuthroity(as400, saProfiles[j], saPaths[i]));
			}
		}
		return listAccess;
	}

	private String post(HttpClient browser, String sPath, String... fields) throws Exception
	{
		return WebAppServer.post(browser, sPath, fields).body();
	}
}
