/*
 * Runs the Object Owner accelerator end to end through the web screens against a described IBM i
 * host. The test adds terms and a system, maps archive by hand, answers the accelerator's
 * questions and accepts its suggestions for bills. The plugin manager and the os.name property are
 * swapped for the run. Both are restored in finally, because other tests share them.
 */
package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.IBMiTestHost;
import com.ibm.spw.SPWEnv;
import com.ibm.spw.plugins.DiscoveryManagerPlugin;
import com.ibm.spw.plugins.PluginManagerBase;

import java.net.http.HttpClient;

import org.junit.jupiter.api.Test;

/**
 * The mapping accelerator of IBM i as a user runs it, on a server with the plugins of Windows, a
 * set that registers it: the accelerator chosen, its questions answered (a missing answer
 * refused), and some of the objects it suggests accepted for a resource, but for one that another
 * resource maps.
 */
public class AcceleratorJobTest
{
	@Test
	public void suggestedObjectsAreAcceptedForAResource() throws Exception
	{
		// The host holds three entries under /bills, and only b1.txt and old are owned by OWNER1,
		// so the accelerator must suggest those two and never b2.txt.
		IBMiTestHost.describe("accel.example", "user QSECOFR secret *ALLOBJ *SECADM\nuser OWNER1 pw\n"
				+ "object /bills/b1.txt owner=OWNER1\nobject /bills/old owner=OWNER1\n", "/bills/b1.txt", "/bills/b2.txt", "/bills/old/");
		HttpClient browser = WebAppServer.logIn();
		PluginManagerBase plugins = SPWEnv.getPluginManager();
		String sOS = System.getProperty("os.name");
		// os.name holds a Windows name only while the DiscoveryManagerPlugin is built, so that
		// plugin set is the one registered. The real name is put back right after, so later code
		// sees it.
		System.setProperty("os.name", "Windows XP");
		try
		{
			SPWEnv.setPluginManager(new DiscoveryManagerPlugin());
			System.setProperty("os.name", sOS);
			WebAppServer.addTerms(browser, "Resources", "bills", "Resources", "archive");
			WebAppServer.addSystem(browser, "accI", "1", "accel.example");
			WebAppServer.openMappings(browser, "accI", "QSECOFR", "secret");
			// archive is mapped to /IFS/bills/old first, so the later accept of that folder for
			// bills has to leave it with archive.
			WebAppServer.map(browser, "Resources", "archive", "/", "IFS", "bills", "old");
			post(browser, "modifyTermMappingsForSystem.do", "OK", "OK");
			String sPage = post(browser, "systems.do", "system", "accI", "Accelerator", "Accelerator...");
			assertTrue(sPage.contains("value=\"Object Owner\""), sPage);

			sPage = post(browser, "selectMappingAccelerator.do", "accelerator", "Object Owner", "OK", "OK");
			assertTrue(sPage.contains("Find objects owned by which profile?") && sPage.contains("name=\"n2\""), sPage);
			// A blank answer for n1 must be refused, and the question form is shown again with n1
			// still on it.
			sPage = post(browser, "invokeAcceleratorPlugin.do", "n1", " ", "n2", "/bills", "OK", "OK");
			assertTrue(sPage.contains("Answer every question first.") && sPage.contains("name=\"n1\""), sPage);
			sPage = post(browser, "invokeAcceleratorPlugin.do", "n1", "OWNER1", "n2", "/bills", "OK", "OK");
			assertTrue(sPage.contains("value=\"/IFS/bills/b1.txt\"") && sPage.contains("value=\"/IFS/bills/old\""), sPage);
			assertFalse(sPage.contains("b2.txt"), sPage);
			// The folder that archive maps stays archive's alone.
			sPage = post(browser, "acceptSuggestedMappings.do", "accept", "/IFS/bills/b1.txt", "accept", "/IFS/bills/old", "term", "bills", "OK", "OK");
			assertTrue(sPage.contains("name=\"SystemsForm\""), sPage);

			post(browser, "systems.do", "system", "accI", "Mappings", "Mappings...");
			sPage = WebAppServer.get(browser, "summary.do").body();
			// The summary must show bills with only b1.txt, and archive still with old.
			assertTrue(sPage.contains("<td>bills</td><td>/IFS/bills/b1.txt<br /></td>") && sPage.contains("<td>archive</td><td>/IFS/bills/old<br /></td>"), sPage);
			// Cancel closes the mappings page that was opened to read the summary, without saving
			// anything.
			post(browser, "modifyTermMappingsForSystem.do", "Cancel", "Cancel");
		}
		finally
		{
			// Restored even when an assertion fails, so that later tests get the real OS name and
			// the plugin manager they had.
			System.setProperty("os.name", sOS);
			SPWEnv.setPluginManager(plugins);
		}
		WebAppServer.get(browser, "logout.do");
	}

	private String post(HttpClient browser, String sPath, String... fields) throws Exception
	{
		return WebAppServer.post(browser, sPath, fields).body();
	}
}
