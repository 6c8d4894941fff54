/*
 * Monitors two resource terms of an IBM i host, makes file accesses as two users, and predicts the
 * problems of a one-statement policy for a chosen period. The host is described first, the terms,
 * policy, system and mappings are set up through the pages, and changeMonitoring.do then turns on
 * object auditing, which is checked with the IBM i toolbox. Accesses are made directly with AS400
 * connections; predictProblems.do then lists each path, user, action, count and likelihood. A
 * snapshot of the host files taken before the prediction must match afterwards.
 */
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * Change monitoring and problem prediction as a user works them: two resource terms of an IBM i
 * system monitored, its files read and written by two users, and the problems of a policy
 * predicted over periods with and without those entries.
 */
public class PredictProblemsJobTest
{
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void monitoredAccessesArePredictedWithTheLikelihoodThePolicyGives() throws Exception
	{
		// QAUDCTL starts at *NONE so the test can see monitoring add *OBJAUD; QSECOFR holds
		// *AUDIT.
		AS400 as400 = IBMiTestHost.describe("ihost", "user QSECOFR secret *ALLOBJ *SECADM *AUDIT\nuser ALICE a\nuser BOB b\n"
				+ "sysval QAUDCTL (*NONE)\n", "/home/payroll/rates.txt", "/home/invoices/jan.txt", "/tmp/", "/QSYS.LIB/QUSRSYS.LIB/");
		HttpClient browser = WebAppServer.logIn();
		WebAppServer.addTerms(browser, "Actors", "clerks", "Actions", "read", "Resources", "payroll", "Resources", "invoices");
		WebAppServer.addPolicy(browser, "Forecast", "1. Clerks can read payroll.");
		WebAppServer.addSystem(browser, "iP", "1", "ihost");
		WebAppServer.openMappings(browser, "iP", "QSECOFR", "secret");
		// Only ALICE is mapped to clerks; BOB is not mapped, which is why his read fails below.
		WebAppServer.map(browser, "Actors", "clerks", "/", "user", "ALICE");
		WebAppServer.map(browser, "Actions", "read", "/", "IFS Actions", "read");
		WebAppServer.map(browser, "Resources", "payroll", "/", "IFS", "home", "payroll");
		WebAppServer.map(browser, "Resources", "invoices", "/", "IFS", "home", "invoices");
		// OK saves the mappings, without which the monitoring page would have nothing to offer.
		WebAppServer.post(browser, "modifyTermMappingsForSystem.do", "OK", "OK");

		String sPage = WebAppServer.get(browser, "changeMonitoring.do").body();
		assertTrue(sPage.contains("value=\"iP/payroll\"") && sPage.contains("value=\"iP/invoices\""), sPage);
		// The monitoring field is posted once for each term chosen.
		WebAppServer.post(browser, "changeMonitoring.do", "monitoring", "iP/payroll", "monitoring", "iP/invoices", "OK", "OK");
		// Auditing is set on the file itself under payroll and on the invoices directory.
		assertEquals("*ALL", new FileAttributesReference(as400, "/home/payroll/rates.txt", false).getAudit());
		assertEquals("*ALL", new FileAttributesReference(as400, "/home/invoices", false).getAudit());
		assertTrue(Arrays.asList((String[])new SystemValue(as400, "QAUDCTL").getValue()).contains("*OBJAUD"));

		// ALICE reads twice and writes once, and BOB reads once; these give the counts 2, 1 and 1
		// in the result rows.
		AS400 alice = new AS400("ihost", "ALICE", "a");
		new IFSFileInputStream(alice, "/home/payroll/rates.txt").close();
		new IFSFileInputStream(alice, "/home/payroll/rates.txt").close();
		new IFSFileOutputStream(alice, "/home/payroll/rates.txt").close();
		new IFSFileInputStream(new AS400("ihost", "BOB", "b"), "/home/payroll/rates.txt").close();

		// Takes the host's state file and the listing of QSYS.LIB before the prediction, to
		// compare with afterwards.
		Path pathHost = Paths.get(System.getProperty("ibmistub.data"), "ihost");
		String sHost = Files.readString(pathHost.resolve("host.txt"));
		Set setLibrary = new TreeSet(Arrays.asList(pathHost.resolve("ifs/QSYS.LIB").toFile().list()));
		WebAppServer.get(browser, "predictProblems.do");
		long lNow = System.currentTimeMillis();
		// The period runs from one day before now to one day after, so it contains the accesses
		// just made.
		sPage = predict(browser, new Date(lNow - DAY), new Date(lNow + DAY));
		// The probe objects and lists that measured the policy's access are gone from the host.
		assertEquals(sHost, Files.readString(pathHost.resolve("host.txt")));
		assertEquals(setLibrary, new TreeSet(Arrays.asList(pathHost.resolve("ifs/QSYS.LIB").toFile().list())));
		// A read the policy grants is certain; one it denies, or a write it does not give, fails.
		assertTrue(sPage.contains("<td>/home/payroll/rates.txt</td><td>ALICE</td><td>read</td><td>2</td><td>certain</td>"), sPage);
		assertTrue(sPage.contains("<td>/home/payroll/rates.txt</td><td>ALICE</td><td>write</td><td>1</td><td>failure</td>"), sPage);
		assertTrue(sPage.contains("<td>/home/payroll/rates.txt</td><td>BOB</td><td>read</td><td>1</td><td>failure</td>"), sPage);

		WebAppServer.get(browser, "predictProblems.do");
		// A period from 30 to 20 days ago holds no entries: the results table appears with no rows
		// for rates.txt.
		sPage = predict(browser, new Date(lNow - 30 * DAY), new Date(lNow - 20 * DAY));
		assertTrue(sPage.contains("Likelihood of Success") && !sPage.contains("rates.txt"), sPage);
		// Empty dates are refused with the date format message and no results table.
		sPage = WebAppServer.post(browser, "predictProblems.do", "policy", "Forecast", "fromDate", "", "toDate", "", "systems", "iP", "OK", "OK").body();
		assertTrue(sPage.contains("Enter the from date and the to date as MM/DD/YYYY."), sPage);
		assertFalse(sPage.contains("Likelihood of Success"), sPage);
	}

	private static String predict(HttpClient browser, Date dateFrom, Date dateTo) throws Exception
	{
		// The format matches the MM/DD/YYYY that the page asks for.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		return WebAppServer.post(browser, "predictProblems.do", "policy", "Forecast", "fromDate", sdf.format(dateFrom), "toDate", sdf.format(dateTo),
				"systems", "iP", "OK", "OK").body();
	}
}
