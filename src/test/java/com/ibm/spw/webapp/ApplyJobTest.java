package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.IBMiTestHost;

import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Applying and previewing a policy as a user does it: a dictionary, a policy of three sentences
 * with its password rules, an IBM i system whose terms are mapped and a DB2 system; each job starts
 * in a new session, which knows no system's credentials.
 */
public class ApplyJobTest
{
	private static final String HOST = "version 7 3\nautlmax 0\nuser QSECOFR secret *ALLOBJ *SECADM\nuser TELLER1 pw1\nuser SUPER1 pw2\n"
			+ "sysval QPWDMINLEN 6\n";
	private static Path pathHost;

	@BeforeAll
	public static void mapAPolicyOnTwoSystems() throws Exception
	{
		IBMiTestHost.describe("ia.example", HOST, "/salaries/", "/accounts/");
		pathHost = Path.of(System.getProperty("ibmistub.data"), "ia.example", "host.txt");
		HttpClient browser = WebAppServer.logIn();
		WebAppServer.get(browser, "dictionary.do");
		String[][] terms = {{"Actors", "tellers"}, {"Actors", "supervisors"}, {"Actions", "view"}, {"Actions", "change"},
				{"Resources", "salaries"}, {"Resources", "accounts"}};
		for (int i = 0; i < terms.length; i++)
		{
			WebAppServer.get(browser, "editDomain" + terms[i][0] + ".do");
			post(browser, "changeDomain" + terms[i][0] + ".do", "Add", "Add");
			post(browser, "addNamedObject.do", "name", terms[i][1], "description", "", "OK", "OK");
		}
		post(browser, "policies.do", "New", "New", "name", "Pay", "description", "");
		post(browser, "policies.do", "EditText", "EditText");
		post(browser, "modifyPolicy.do", "policyText", "1. Tellers can view salaries.\r\n2. Supervisors can change salaries.\r\n"
				+ "3. Tellers can view accounts.", "OK", "OK");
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
		map(browser, "Actors", "tellers", "user", "TELLER1");
		map(browser, "Actors", "supervisors", "user", "SUPER1");
		map(browser, "Actions", "view", "IFS Actions", "read");
		map(browser, "Actions", "change", "IFS Actions", "write");
		map(browser, "Resources", "salaries", "IFS", "salaries");
		map(browser, "Resources", "accounts", "IFS", "accounts");
		post(browser, "modifyTermMappingsForSystem.do", "OK", "OK");
		WebAppServer.get(browser, "logout.do");
	}

	@Test
	public void aPreviewListsTheStatementsOfEachSystemAndChangesNothing() throws Exception
	{
		HttpClient browser = openApply();
		String sHostBefore = Files.readString(pathHost);
		post(browser, "applyPolicy.do", "policy", "Pay", "applySystems", "", "applySystems", "iA", "applySystems", "dbA", "Preview", "Preview");
		post(browser, "processMultiSystemCredentials.do", "iA_userID", "QSECOFR", "iA_password", "secret", "dbA_userID", "admin",
				"dbA_password", "adminpw", "OK", "OK");
		String sPage = waitForTasks(browser);
		assertTrue(sPage.contains(">iA</h3>") && sPage.contains(">dbA</h3>")
				&& sPage.contains("USER(TELLER1) AUT(*READ )") && sPage.contains("CHGSYSVAL SYSVAL(QPWDMINLEN) VALUE(8)"), sPage);
		assertEquals(sHostBefore, Files.readString(pathHost));
		WebAppServer.get(browser, "logout.do");
	}

	@Test
	public void anApplyAsksForCredentialsUntilTheyWorkThenSetsTheHost() throws Exception
	{
		HttpClient browser = openApply();
		String sPage = post(browser, "applyPolicy.do", "policy", "Pay", "applySystems", "", "applySystems", "iA", "Apply", "Apply");
		assertTrue(sPage.contains("iA_userID"), sPage);
		sPage = post(browser, "processMultiSystemCredentials.do", "iA_userID", "QSECOFR", "iA_password", "wrong", "OK", "OK");
		assertTrue(sPage.contains("The user name or password is not correct.") && sPage.contains("iA_userID"), sPage);
		sPage = post(browser, "processMultiSystemCredentials.do", "iA_userID", "QSECOFR", "iA_password", "x", "Cancel", "Cancel");
		assertTrue(sPage.contains("name=\"applySystems\""), sPage);
		assertEquals(HOST, Files.readString(pathHost));

		post(browser, "applyPolicy.do", "policy", "Pay", "applySystems", "", "applySystems", "iA", "Apply", "Apply");
		post(browser, "processMultiSystemCredentials.do", "iA_userID", "QSECOFR", "iA_password", "secret", "OK", "OK");
		sPage = waitForTasks(browser);
		assertTrue(sPage.contains("<td>Done</td>") && !sPage.contains("<td>Failed</td>") && !sPage.contains("<td>Not run</td>"), sPage);
		String sHost = Files.readString(pathHost);
		assertTrue(sHost.contains("sysval QPWDMINLEN 8") && sHost.contains("object /salaries owner=QSYS autl=QSY1000000")
				&& sHost.contains("*PUBLIC=*EXCLUDE TELLER1=*READ SUPER1=*ADD,*UPD,*DLT"), sHost);
		WebAppServer.get(browser, "logout.do");
	}

	@Test
	public void anApplyWhileTheDictionaryIsOpenForEditingIsRefused() throws Exception
	{
		HttpClient editor = WebAppServer.logIn();
		WebAppServer.get(editor, "dictionary.do");
		HttpClient browser = openApply();
		post(browser, "applyPolicy.do", "policy", "Pay", "applySystems", "", "applySystems", "dbA", "Apply", "Apply");
		String sPage = post(browser, "processMultiSystemCredentials.do", "dbA_userID", "admin", "dbA_password", "adminpw", "OK", "OK");
		assertTrue(sPage.contains("Dictionary in Use"), sPage);
		WebAppServer.get(editor, "logout.do");
		WebAppServer.get(browser, "logout.do");
	}

	/** @return a new session on the Apply page */
	private static HttpClient openApply() throws Exception
	{
		HttpClient browser = WebAppServer.logIn();
		assertTrue(WebAppServer.get(browser, "applyPolicy.do?NoOp=1").body().contains("value=\"iA\""));
		return browser;
	}

	/** Maps the term of the tab to the object: opens the tree's root and the folder that holds it, then checks it. */
	private static void map(HttpClient browser, String sTab, String sTerm, String sFolder, String sObject) throws Exception
	{
		post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab);
		String sPage = post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab, "termSelected", sTerm);
		String[] saFolders = {"/", sFolder};
		for (int i = 0; i < saFolders.length; i++)
		{
			sPage = post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab, "termSelected", sTerm, "scroll", "",
					"actionToTake", "open", "uniqueid", nodeID(sPage, saFolders[i]));
		}
		post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab, "termSelected", sTerm, "scroll", "",
				nodeID(sPage, sObject), "on");
	}

	/** @return the ID of the tree's node of the name */
	private static String nodeID(String sPage, String sName)
	{
		Matcher matcher = Pattern.compile("systemObjectID=(\\d+)'\\);\" style=\"[^\"]*\" >" + Pattern.quote(sName) + "</span>").matcher(sPage);
		assertTrue(matcher.find(), sPage);
		return matcher.group(1);
	}

	/** Refreshes the results page until its tasks are done. */
	private static String waitForTasks(HttpClient browser) throws Exception
	{
		String sPage = WebAppServer.get(browser, "noOp.do").body();
		for (int i = 0; i < 60 && sPage.contains(">Refresh</a>"); i++)
		{
			Thread.sleep(500);
			sPage = WebAppServer.get(browser, "noOp.do").body();
		}
		return sPage;
	}

	private static String post(HttpClient browser, String sPath, String... fields) throws Exception
	{
		return WebAppServer.post(browser, sPath, fields).body();
	}
}
