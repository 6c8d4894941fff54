/*
 * One scenario on host ic.example: a policy lets cashiers inspect vault, mapped to CLERK1, read
 * and /payroll, with a password rule of 8. The first check finds CLERK1 denied; the apply fixes
 * that and a second check finds the statement compliant. Then host.txt is edited by hand to grant
 * BOB authority and lower QPWDMINLEN to 4, and a third check reports both. After every check
 * host.txt is compared, so a check is shown only to read the host.
 */
package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.IBMiTestHost;

import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Checking compliance as a user does it, on an IBM i host whose clerk may not read the payroll
 * folder that the policy lets cashiers (the clerk) inspect: the check reports the statement noncompliant, the apply
 * makes it compliant, and a private authority and a shorter minimum password length given by hand
 * break it again; no check changes the host.
 */
public class ComplianceJobTest
{
	private static final String HOST = "user QSECOFR secret *ALLOBJ *SECADM\nuser CLERK1 pw1\nuser BOB pw2\n"
			+ "sysval QPWDMINLEN 6\nsysval QPWDMAXLEN 10\n";
	/**
	 * The start of the password rule's row. The word that follows it, Compliant or Noncompliant,
	 * is what the checks assert.
	 */
	private static final String PASSWORD_RULE = "<tr><td>What is the minimum password length?</td><td>8</td><td>";

	@Test
	public void theCheckFindsTheViolationsThatTheHostHoldsAndChangesNothing() throws Exception
	{
		IBMiTestHost.describe("ic.example", HOST, "/payroll/jan.txt", "/tmp/", "/QSYS.LIB/QUSRSYS.LIB/");
		Path pathHost = Path.of(System.getProperty("ibmistub.data"), "ic.example", "host.txt");
		HttpClient browser = WebAppServer.logIn();
		WebAppServer.addTerms(browser, "Actors", "cashiers", "Actions", "inspect", "Resources", "vault");
		// The second sentence names no resource; the first check counts one statement that cannot
		// be implemented.
		WebAppServer.addPolicy(browser, "Custody", "1. Cashiers can inspect vault.\r\n2. Cashiers can view.");
		post(browser, "policies.do", "Open", "Open", "policy", "Custody");
		post(browser, "policies.do", "PasswordRules", "PasswordRules");
		post(browser, "modifyPasswordRules.do", "n1", "8", "OK", "OK");
		post(browser, "policies.do", "Close", "Close");
		WebAppServer.addSystem(browser, "iC", "1", "ic.example");
		WebAppServer.openMappings(browser, "iC", "QSECOFR", "secret");
		WebAppServer.map(browser, "Actors", "cashiers", "/", "user", "CLERK1");
		WebAppServer.map(browser, "Actions", "inspect", "/", "IFS Actions", "read");
		WebAppServer.map(browser, "Resources", "vault", "/", "IFS", "payroll");
		post(browser, "modifyTermMappingsForSystem.do", "OK", "OK");
		WebAppServer.get(browser, "logout.do");

		// A new session asks for the system's credentials.
		browser = WebAppServer.logIn();
		// A GET of the page must show the Check button before the form is posted.
		assertTrue(WebAppServer.get(browser, "valCompliance.do").body().contains("name=\"Check\""));
		String sPage = post(browser, "valCompliance.do", "policy", "Custody", "applySystems", "", "applySystems", "iC", "Check", "Check");
		assertTrue(sPage.contains("iC_userID"), sPage);
		sPage = post(browser, "processMultiSystemCredentials.do", "iC_userID", "QSECOFR", "iC_password", "secret", "OK", "OK");
		// Statement 1 must head the noncompliant list; \s* allows any whitespace between the two
		// table rows.
		assertTrue(Pattern.compile("Noncompliant statements: 1</th></tr>\\s*<tr><td>1</td><td>Cashiers can inspect vault.").matcher(sPage).find()
				&& sPage.contains("Statements that cannot be implemented: 1"), sPage);
		// The details of index 0 come back as CSV with CRLF line ends: the header, then one row
		// for each object CLERK1 cannot read, the folder and its file.
		assertEquals("Problem,Profile,Object\r\ndenied,\"CLERK1\",\"/IFS/payroll\"\r\ndenied,\"CLERK1\",\"/IFS/payroll/jan.txt\"\r\n",
				post(browser, "complianceCheckDetails.do", "index", "0"));

		// No credentials form is posted: this session gave them for the check.
		post(browser, "applyPolicy.do", "policy", "Custody", "applySystems", "", "applySystems", "iC", "Apply", "Apply");
		WebAppServer.waitForTasks(browser);
		// host.txt as the apply left it; the next check must not change it.
		String sHost = Files.readString(pathHost);
		sPage = post(browser, "valCompliance.do", "policy", "Custody", "applySystems", "", "applySystems", "iC", "Check", "Check");
		assertTrue(sPage.contains("Compliant statements: 1") && sPage.contains("No access violations were found.")
				&& sPage.contains(PASSWORD_RULE + "Compliant</td>"), sPage);
		assertEquals(sHost, Files.readString(pathHost));

		// The file's line as the apply wrote it. The grant to BOB is appended to this line, and
		// QPWDMINLEN drops from 8 to 4 so the password rule fails too.
		String sObject = "object /payroll/jan.txt owner=QSYS autl=QSY1000000 audit=*NONE";
		assertTrue(sHost.contains(sObject + "\n"), sHost);
		assertTrue(sHost.contains("sysval QPWDMINLEN 8\n"), sHost);
		Files.writeString(pathHost, sHost = sHost.replace(sObject, sObject + " BOB=*READ,*UPD").replace("QPWDMINLEN 8", "QPWDMINLEN 4"));
		// The stand-in reloads host.txt when its time differs from that of its own last write.
		Files.setLastModifiedTime(pathHost, FileTime.fromMillis(System.currentTimeMillis() + 1000));
		sPage = post(browser, "valCompliance.do", "policy", "Custody", "applySystems", "", "applySystems", "iC", "Check", "Check");
		assertTrue(sPage.contains("Noncompliant statements: 1") && sPage.contains(PASSWORD_RULE + "Noncompliant</td>"), sPage);
		// Now the only problem is BOB's authority, which no statement gives. CLERK1's read access
		// still holds.
		assertEquals("Problem,Profile,Object\r\nunauthorized,\"BOB\",\"/IFS/payroll/jan.txt\"\r\n",
				post(browser, "complianceCheckDetails.do", "index", "0"));
		assertEquals(sHost, Files.readString(pathHost));
		WebAppServer.get(browser, "logout.do");
	}

	private String post(HttpClient browser, String sPath, String... fields) throws Exception
	{
		return WebAppServer.post(browser, sPath, fields).body();
	}
}
