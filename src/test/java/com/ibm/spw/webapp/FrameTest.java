/*
 * Checks over HTTP that a fresh browser's first page wraps the login form in the whole frame, with
 * no navigation and no logout link. It also checks that help.do shows the topic named by its page
 * parameter, and general help when the topic is unknown or missing.
 */
package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpClient;

import org.junit.jupiter.api.Test;

/**
 * The frame that every page is shown in, and the help window.
 */
public class FrameTest
{
	@Test
	public void firstPageShowsTheFrameWithTheLoginForm() throws Exception
	{
		String sPage = WebAppServer.get(WebAppServer.newBrowser(), "/").body();

		assertTrue(sPage.contains("id=\"masterHead\""), "header");
		assertTrue(sPage.contains("<form action=\"login.do\""), "login form");
		assertTrue(sPage.contains("name=\"username\"") && sPage.contains("name=\"password\""), "fields");
		assertFalse(sPage.contains("id=\"horzNavBar\""), "no navigation before login");
		assertFalse(sPage.contains("id=\"logoutLink\""), "no log out link before login");
		assertTrue(sPage.contains("id=\"masterFoot\""), "the frame is whole");
	}

	@Test
	public void helpShowsTheTopicOfEachPageAndGeneralHelpOtherwise() throws Exception
	{
		HttpClient browser = WebAppServer.newBrowser();
		// Each pair is a page parameter and the heading it must show; plugins gets the general
		// help heading.
		String[][] topics = {{"generalHelp", "Secure Perspective Help"}, {"termCreation", "Dictionary Terms"},
				{"addSystem", "Domain Configuration"}, {"editStructured", "Policies"},
				{"objectOwner", "Term Mappings"}, {"checkReport", "Policy Actions"},
				{"eventHistory", "Event History"}, {"AIX", "DB2"}, {"FAQ", "Frequently Asked Questions"},
				{"version", "Secure Perspective Version"}, {"plugins", "Secure Perspective Help"}};
		for (int i = 0; i < topics.length; i++)
		{
			String sPage = WebAppServer.get(browser, "help.do?page=" + topics[i][0]).body();
			assertTrue(sPage.contains("<h1>" + topics[i][1] + "</h1>"), topics[i][0]);
			// The footer shows that the whole frame was rendered around the topic.
			assertTrue(sPage.contains("id=\"masterFoot\""), topics[i][0] + " is whole");
		}
		// With no page parameter, help still answers 200 and shows general help.
		assertEquals(200, WebAppServer.get(browser, "help.do").statusCode());
		assertTrue(WebAppServer.get(browser, "help.do").body().contains("<h1>Secure Perspective Help</h1>"));
	}
}
