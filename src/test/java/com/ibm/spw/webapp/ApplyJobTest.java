package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.IBMiTestHost;

import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;

/**
 * Applying and previewing a policy as a user does it: a dictionary, a policy of three sentences
 * with its password rules, an IBM i system whose terms are mapped and a DB2 system; a preview that
 * changes nothing, an apply that asks for the system's credentials until they work, and an apply
 * refused while another user edits the dictionary.
 */
@Disabled("waits for login, #10")
public class ApplyJobTest
{
	private static final String HOST = "user QSECOFR secret *ALLOBJ *SECADM\nuser CLERK1 pw1\nuser MGR1 pw2\nsysval QPWDMINLEN 6\n";

	@Test
	public void aPreviewChangesNothingAndAnApplyAsksForCredentialsThenSetsTheHost() throws Exception
	{
		IBMiTestHost.describe("ia.example", HOST, "/payroll/", "/ledgers/");
		Path pathHost = Path.of(System.getProperty("ibmistub.data"), "ia.example", "host.txt");
		HttpClient browser = WebAppServer.logIn();
		WebAppServer.get(browser, "dictionary.do");
		String[][] terms = {{"Actors", "clerks"}, {"Actors", "managers"}, {"Actions", "read"}, {"Actions", "write"},
				{"Resources", "payroll"}, {"Resources", "ledgers"}};
		for (int i = 0; i < terms.length; i++)
		{
			WebAppServer.get(browser, "editDomain" + terms[i][0] + ".do");
			post(browser, "changeDomain" + terms[i][0] + ".do", "Add", "Add");
			post(browser, "addNamedObject.do", "name", terms[i][1], "description", "", "OK", "OK");
		}
		post(browser, "policies.do", "New", "New", "name", "Pay", "description", "");
		post(browser, "policies.do", "EditText", "EditText");
		post(browser, "modifyPolicy.do", "policyText", "1. Clerks can read payroll.\r\n2. Managers can write payroll.\r\n"
				+ "3. Clerks can read ledgers.", "OK", "OK");
		post(browser, "policies.do", "PasswordRules", "PasswordRules");
		post(browser, "modifyPasswordRules.do", "n1", "8", "OK", "OK");
		post(browser, "policies.do", "Close", "Close");

		WebAppServer.get(browser, "systems.do");
		post(browser, "systems.do", "Add", "Add...");
		post(browser, "createSystem.do", "name", "iA", "systype", "1", "hostname", "ia.example", "description", "", "OK", "OK");
		post(browser, "systems.do", "Add", "Add...");
		post(browser, "createSystem.do", "name", "dbA", "systype", "6", "hostname", "jdbc:db2://localhost:50000/PAYDB", "description", "", "OK", "OK");
		post(browser, "systems.do", "system", "iA", "Mappings", "Mappings...");
		post(browser, "processSystemCredentials.do", "userID", "QSECOFR", "password", "secret", "OK", "OK");
		map(browser, "Actors", "clerks", "user", "CLERK1");
		map(browser, "Actors", "managers", "user", "MGR1");
		map(browser, "Actions", "read", "IFS Actions", "read");
		map(browser, "Actions", "write", "IFS Actions", "write");
		map(browser, "Resources", "payroll", "IFS", "payroll");
		map(browser, "Resources", "ledgers", "IFS", "ledgers");
		post(browser, "modifyTermMappingsForSystem.do", "OK", "OK");
		WebAppServer.get(browser, "logout.do");

		// A new session knows no system's credentials.
		browser = WebAppServer.logIn();
		String sHostBefore = Files.readString(pathHost);
		assertTrue(WebAppServer.get(browser, "applyPolicy.do?NoOp=1").body().contains("value=\"iA\""));
		String sPage = post(browser, "applyPolicy.do", "policy", "Pay", "applySystems", "", "applySystems", "iA", "Apply", "Apply");
		assertTrue(sPage.contains("iA_userID"), sPage);
		sPage = post(browser, "processMultiSystemCredentials.do", "iA_userID", "QSECOFR", "iA_password", "wrong", "OK", "OK");
		assertTrue(sPage.contains("The user name or password is not correct.") && sPage.contains("iA_userID"), sPage);
		sPage = post(browser, "processMultiSystemCredentials.do", "iA_userID", "QSECOFR", "iA_password", "x", "Cancel", "Cancel");
		assertTrue(sPage.contains("name=\"applySystems\""), sPage);
		assertEquals(sHostBefore, Files.readString(pathHost));

		post(browser, "applyPolicy.do", "policy", "Pay", "applySystems", "", "applySystems", "iA", "applySystems", "dbA", "Preview", "Preview");
		post(browser, "processMultiSystemCredentials.do", "iA_userID", "QSECOFR", "iA_password", "secret", "dbA_userID", "admin",
				"dbA_password", "adminpw", "OK", "OK");
		sPage = waitForTasks(browser);
		assertTrue(sPage.contains(">iA</h3>") && sPage.contains(">dbA</h3>") && sPage.contains("CHGSYSVAL"), sPage);
		assertEquals(sHostBefore, Files.readString(pathHost));

		post(browser, "applyPolicy.do", "policy", "Pay", "applySystems", "", "applySystems", "iA", "Apply", "Apply");
		sPage = waitForTasks(browser);
		assertTrue(sPage.contains("<td>Done</td>") && !sPage.contains("<td>Failed</td>"), sPage);
		String sHost = Files.readString(pathHost);
		assertTrue(sHost.contains("sysval QPWDMINLEN 8") && sHost.contains("CLERK1=") && sHost.contains("MGR1="), sHost);

		HttpClient editor = WebAppServer.logIn();
		WebAppServer.get(editor, "dictionary.do");
		WebAppServer.get(editor, "editDomainActors.do");
		sPage = post(browser, "applyPolicy.do", "policy", "Pay", "applySystems", "", "applySystems", "iA", "Apply", "Apply");
		assertTrue(sPage.contains("Dictionary in Use"), sPage);
		WebAppServer.get(editor, "logout.do");
		WebAppServer.get(browser, "logout.do");
	}

	/** Maps the term of the tab to the object: opens the folder that holds it, then checks it. */
	private void map(HttpClient browser, String sTab, String sTerm, String sFolder, String sObject) throws Exception
	{
		post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab);
		String sPage = post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab, "termSelected", sTerm);
		sPage = post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab, "termSelected", sTerm, "scroll", "",
				"actionToTake", "open", "uniqueid", nodeID(sPage, sFolder));
		post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab, "termSelected", sTerm, "scroll", "",
				nodeID(sPage, sObject), "on");
	}

	/** @return the ID of the tree's node of the name */
	private String nodeID(String sPage, String sName)
	{
		Matcher matcher = Pattern.compile("systemObjectID=(\\d+)'\\);\" style=\"[^\"]*\" >" + Pattern.quote(sName) + "</span>").matcher(sPage);
		assertTrue(matcher.find(), sPage);
		return matcher.group(1);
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
