/*
 * Sets up once, in one session, a dictionary, a policy whose minimum password length is 8, and an
 * IBM i system iA. iA maps two users, two IFS actions and two folders, and a DB2 system dbA is
 * added too. Each test then logs in afresh, so every system's credentials are asked for again. The
 * tests read host.txt to tell whether a job changed the host. A preview and a cancelled apply must
 * leave the file as it was.
 */
package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.IBMiTestHost;

import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Applying and previewing a policy as a user does it: a dictionary, a policy of three sentences
 * with its password rules, an IBM i system whose terms are mapped and a DB2 system; each job starts
 * in a new session, which knows no system's credentials.
 */
public class ApplyJobTest
{
	/**
	 * QPWDMINLEN starts at 6, so the policy's rule of 8 shows as a change. The cancelled apply
	 * compares host.txt with this text exactly.
	 */
	private static final String HOST = "version 7 3\nautlmax 0\nuser QSECOFR secret *ALLOBJ *SECADM\nuser TELLER1 pw1\nuser SUPER1 pw2\n"
			+ "sysval QPWDMINLEN 6\n";
	private static Path pathHost;

	@BeforeAll
	public static void mapAPolicyOnTwoSystems() throws Exception
	{
		IBMiTestHost.describe("ia.example", HOST, "/salaries/", "/accounts/");
		// The host's state file, read before and after jobs to see whether they wrote to it.
		pathHost = Path.of(System.getProperty("ibmistub.data"), "ia.example", "host.txt");
		HttpClient browser = WebAppServer.logIn();
		WebAppServer.addTerms(browser, "Actors", "tellers", "Actors", "supervisors", "Actions", "view", "Actions", "change",
				"Resources", "salaries", "Resources", "accounts");
		WebAppServer.addPolicy(browser, "Pay", "1. Tellers can view salaries.\r\n2. Supervisors can change salaries.\r\n"
				+ "3. Tellers can view accounts.");
		post(browser, "policies.do", "Open", "Open", "policy", "Pay");
		post(browser, "policies.do", "PasswordRules", "PasswordRules");
		// n1 is answered 8; the preview expects CHGSYSVAL QPWDMINLEN 8 from this answer, and the
		// apply expects the host to hold 8.
		post(browser, "modifyPasswordRules.do", "n1", "8", "OK", "OK");
		post(browser, "policies.do", "Close", "Close");

		WebAppServer.addSystem(browser, "iA", "1", "ia.example");
		// dbA is a DB2 system given by a JDBC URL. Its credentials admin and adminpw are only
		// posted in the preview and in the refused apply.
		WebAppServer.addSystem(browser, "dbA", "6", "jdbc:db2://localhost:50000/PAYDB");
		WebAppServer.openMappings(browser, "iA", "QSECOFR", "secret");
		WebAppServer.map(browser, "Actors", "tellers", "/", "user", "TELLER1");
		WebAppServer.map(browser, "Actors", "supervisors", "/", "user", "SUPER1");
		WebAppServer.map(browser, "Actions", "view", "/", "IFS Actions", "read");
		WebAppServer.map(browser, "Actions", "change", "/", "IFS Actions", "write");
		WebAppServer.map(browser, "Resources", "salaries", "/", "IFS", "salaries");
		WebAppServer.map(browser, "Resources", "accounts", "/", "IFS", "accounts");
		post(browser, "modifyTermMappingsForSystem.do", "OK", "OK");
		WebAppServer.get(browser, "logout.do");
	}

	@Test
	public void aPreviewListsTheStatementsOfEachSystemAndChangesNothing() throws Exception
	{
		HttpClient browser = openApply();
		String sHostBefore = Files.readString(pathHost);
		// applySystems is posted as an empty value followed by each chosen system. Preview only
		// lists the statements.
		post(browser, "applyPolicy.do", "policy", "Pay", "applySystems", "", "applySystems", "iA", "applySystems", "dbA", "Preview", "Preview");
		post(browser, "processMultiSystemCredentials.do", "iA_userID", "QSECOFR", "iA_password", "secret", "dbA_userID", "admin",
				"dbA_password", "adminpw", "OK", "OK");
		// The statements appear only once the tasks finish, so the page is taken from
		// waitForTasks.
		String sPage = WebAppServer.waitForTasks(browser);
		assertTrue(sPage.contains(">iA</h3>") && sPage.contains(">dbA</h3>")
				&& sPage.contains("USER(TELLER1) AUT(*READ )") && sPage.contains("CHGSYSVAL SYSVAL(QPWDMINLEN) VALUE(8)"), sPage);
		// A preview must leave host.txt exactly as it was.
		assertEquals(sHostBefore, Files.readString(pathHost));
		WebAppServer.get(browser, "logout.do");
	}

	@Test
	public void anApplyAsksForCredentialsUntilTheyWorkThenSetsTheHost() throws Exception
	{
		HttpClient browser = openApply();
		String sPage = post(browser, "applyPolicy.do", "policy", "Pay", "applySystems", "", "applySystems", "iA", "Apply", "Apply");
		assertTrue(sPage.contains("iA_userID"), sPage);
		// A wrong password keeps the credentials form up with the error. Cancel then returns to
		// the Apply form without touching the host.
		sPage = post(browser, "processMultiSystemCredentials.do", "iA_userID", "QSECOFR", "iA_password", "wrong", "OK", "OK");
		assertTrue(sPage.contains("The user name or password is not correct.") && sPage.contains("iA_userID"), sPage);
		sPage = post(browser, "processMultiSystemCredentials.do", "iA_userID", "QSECOFR", "iA_password", "x", "Cancel", "Cancel");
		assertTrue(sPage.contains("name=\"applySystems\""), sPage);
		assertEquals(HOST, Files.readString(pathHost));

		post(browser, "applyPolicy.do", "policy", "Pay", "applySystems", "", "applySystems", "iA", "Apply", "Apply");
		post(browser, "processMultiSystemCredentials.do", "iA_userID", "QSECOFR", "iA_password", "secret", "OK", "OK");
		sPage = WebAppServer.waitForTasks(browser);
		// Every task must be Done: none Failed and none Not run.
		assertTrue(sPage.contains("<td>Done</td>") && !sPage.contains("<td>Failed</td>") && !sPage.contains("<td>Not run</td>"), sPage);
		String sHost = Files.readString(pathHost);
		// After the apply, QPWDMINLEN is 8 and /salaries is owned by QSYS under an authorization
		// list. The public is excluded, TELLER1 may read and SUPER1 may add, update and delete.
		assertTrue(sHost.contains("sysval QPWDMINLEN 8") && sHost.contains("object /salaries owner=QSYS autl=QSY1000000")
				&& sHost.contains("*PUBLIC=*EXCLUDE TELLER1=*READ SUPER1=*ADD,*UPD,*DLT"), sHost);
		WebAppServer.get(browser, "logout.do");
	}

	@Test
	public void anApplyWhileTheDictionaryIsOpenForEditingIsRefused() throws Exception
	{
		// A second session opens the dictionary and holds it for editing. While it does, the apply
		// is refused once the credentials are given.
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
		// Each call logs in anew, so the session knows no credentials. NoOp=1 only shows the Apply
		// page, which must list iA.
		HttpClient browser = WebAppServer.logIn();
		assertTrue(WebAppServer.get(browser, "applyPolicy.do?NoOp=1").body().contains("value=\"iA\""));
		return browser;
	}

	private static String post(HttpClient browser, String sPath, String... fields) throws Exception
	{
		return WebAppServer.post(browser, sPath, fields).body();
	}
}
