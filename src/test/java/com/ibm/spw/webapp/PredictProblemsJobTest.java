package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.FileAttributesReference;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.SystemValue;
import com.ibm.spw.IBMiTestHost;

import java.net.http.HttpClient;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Change monitoring and problem prediction as a user works them: two resource terms of an IBM i
 * system monitored, its files read and written by two users, and the problems of a policy
 * predicted over periods with and without those entries.
 */
public class PredictProblemsJobTest
{
	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void monitoredAccessesArePredictedWithTheLikelihoodThePolicyGives() throws Exception
	{
		AS400 as400 = IBMiTestHost.describe("ihost", "user QSECOFR secret *ALLOBJ *SECADM *AUDIT\nuser ALICE a\nuser BOB b\n"
				+ "sysval QAUDCTL (*NONE)\n", "/home/payroll/rates.txt", "/home/invoices/jan.txt", "/tmp/", "/QSYS.LIB/QUSRSYS.LIB/");
		HttpClient browser = WebAppServer.logIn();
		WebAppServer.get(browser, "dictionary.do");
		String[][] terms = {{"Actors", "clerks"}, {"Actions", "read"}, {"Resources", "payroll"}, {"Resources", "invoices"}};
		for (int i = 0; i < terms.length; i++)
		{
			WebAppServer.get(browser, "editDomain" + terms[i][0] + ".do");
			WebAppServer.post(browser, "changeDomain" + terms[i][0] + ".do", "Add", "Add...");
			WebAppServer.post(browser, "addNamedObject.do", "name", terms[i][1], "description", "", "OK", "OK");
		}
		WebAppServer.post(browser, "policies.do", "New", "New", "name", "Forecast", "description", "");
		WebAppServer.post(browser, "modifyPolicy.do", "policyText", "1. Clerks can read payroll.", "OK", "OK");
		WebAppServer.post(browser, "policies.do", "Close", "Close");
		WebAppServer.post(browser, "systems.do", "Add", "Add...");
		WebAppServer.post(browser, "createSystem.do", "name", "iP", "systype", "1", "hostname", "ihost", "description", "", "OK", "OK");
		WebAppServer.post(browser, "systems.do", "system", "iP", "Mappings", "Mappings...");
		WebAppServer.post(browser, "processSystemCredentials.do", "userID", "QSECOFR", "password", "secret", "OK", "OK");
		String sPage = WebAppServer.post(browser, "modifyTermMappingsForSystem.do", "termSelected", "clerks").body();
		sPage = map(browser, sPage, "/", "user", "ALICE");
		WebAppServer.post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", "Actions");
		sPage = WebAppServer.post(browser, "modifyTermMappingsForSystem.do", "termSelected", "read").body();
		sPage = map(browser, sPage, "/", "IFS Actions", "read");
		WebAppServer.post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", "Resources");
		sPage = WebAppServer.post(browser, "modifyTermMappingsForSystem.do", "termSelected", "payroll").body();
		sPage = map(browser, sPage, "/", "IFS", "home", "payroll");
		sPage = WebAppServer.post(browser, "modifyTermMappingsForSystem.do", "termSelected", "invoices").body();
		map(browser, sPage, "/", "IFS", "home", "invoices");
		WebAppServer.post(browser, "modifyTermMappingsForSystem.do", "OK", "OK");

		sPage = WebAppServer.get(browser, "changeMonitoring.do").body();
		assertTrue(sPage.contains("value=\"iP/payroll\"") && sPage.contains("value=\"iP/invoices\""), sPage);
		WebAppServer.post(browser, "changeMonitoring.do", "monitoring", "iP/payroll", "monitoring", "iP/invoices", "OK", "OK");
		assertEquals("*ALL", new FileAttributesReference(as400, "/home/payroll/rates.txt", false).getAudit());
		assertEquals("*ALL", new FileAttributesReference(as400, "/home/invoices", false).getAudit());
		assertTrue(Arrays.asList((String[])new SystemValue(as400, "QAUDCTL").getValue()).contains("*OBJAUD"));

		AS400 alice = new AS400("ihost", "ALICE", "a");
		new IFSFileInputStream(alice, "/home/payroll/rates.txt").close();
		new IFSFileInputStream(alice, "/home/payroll/rates.txt").close();
		new IFSFileOutputStream(alice, "/home/payroll/rates.txt").close();
		new IFSFileInputStream(new AS400("ihost", "BOB", "b"), "/home/payroll/rates.txt").close();

		WebAppServer.get(browser, "predictProblems.do");
		long lNow = System.currentTimeMillis();
		sPage = predict(browser, new Date(lNow - DAY), new Date(lNow + DAY));
		// A read the policy grants is certain; one it denies, or a write it does not give, fails.
		assertTrue(sPage.contains("<td>/home/payroll/rates.txt</td><td>ALICE</td><td>read</td><td>2</td><td>certain</td>"), sPage);
		assertTrue(sPage.contains("<td>/home/payroll/rates.txt</td><td>ALICE</td><td>write</td><td>1</td><td>failure</td>"), sPage);
		assertTrue(sPage.contains("<td>/home/payroll/rates.txt</td><td>BOB</td><td>read</td><td>1</td><td>failure</td>"), sPage);

		WebAppServer.get(browser, "predictProblems.do");
		sPage = predict(browser, new Date(lNow - 30 * DAY), new Date(lNow - 20 * DAY));
		assertTrue(sPage.contains("Likelihood of Success") && !sPage.contains("rates.txt"), sPage);
		sPage = WebAppServer.post(browser, "predictProblems.do", "policy", "Forecast", "fromDate", "", "toDate", "", "systems", "iP", "OK", "OK").body();
		assertTrue(sPage.contains("Enter the from date and the to date as MM/DD/YYYY."), sPage);
		assertFalse(sPage.contains("Likelihood of Success"), sPage);
	}

	/** Opens the tree's nodes of those names in turn and ticks the last; gives the page after. */
	private static String map(HttpClient browser, String sPage, String... saNames) throws Exception
	{
		for (int i = 0; i < saNames.length; i++)
		{
			Matcher m = Pattern.compile("systemObjectID=(\\d+)'\\);\"[^>]*>" + Pattern.quote(saNames[i]) + "</span>").matcher(sPage);
			assertTrue(m.find(), sPage);
			String[] saFields = i < saNames.length - 1 ? new String[] {"scroll", "", "actionToTake", "open", "uniqueid", m.group(1)}
					: new String[] {"scroll", "", m.group(1), "on"};
			sPage = WebAppServer.post(browser, "modifyTermMappingsForSystem.do", saFields).body();
		}
		return sPage;
	}

	private static String predict(HttpClient browser, Date dateFrom, Date dateTo) throws Exception
	{
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		return WebAppServer.post(browser, "predictProblems.do", "policy", "Forecast", "fromDate", sdf.format(dateFrom), "toDate", sdf.format(dateTo),
				"systems", "iP", "OK", "OK").body();
	}
}
