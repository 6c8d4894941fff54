/*
 * Starts the web application of src/main/webapp once in an embedded Jetty server on a port the
 * system chooses, and gives the tests HttpClient browsers that each keep their own cookies and so
 * their own session. get and post send requests relative to the base address and read the
 * responses as ISO-8859-1. The job helpers replay the page steps a user takes: adding terms,
 * policies and systems, opening a system's mappings and checking tree nodes, with nodeID finding a
 * node's ID in the HTML. start must run before any request and before expireSession; newBrowser
 * and logIn call it.
 */
package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.session.Session;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The tests' shared server: the web application of src/main/webapp in an embedded Jetty on a free
 * port, started once, and browsers that talk to it, each with its own session. The DB2 stand-in
 * keeps its databases in a folder of target/ whose users are admin (password adminpw) and clerk
 * (clerkpw); the tests log in as admin. The steps that the job tests share go through the pages as
 * a user does.
 */
public class WebAppServer
{
	/**
	 * Static, so every test in the JVM shares one server; null until the first start.
	 */
	private static URI uriBase = null;
	private static WebAppContext context = null;
	private static File fData = null;

	public static synchronized URI start() throws Exception
	{
		if (fData == null)
		{
			// The folder is created once under target; the users file holds one name:password per
			// line.
			fData = Files.createTempDirectory(new File("target").toPath(), "db2stub").toFile();
			Files.write(new File(fData, "users").toPath(), "admin:adminpw\nclerk:clerkpw\n".getBytes());
		}
		// Other tests may point the stand-in at their own folder.
		System.setProperty("db2stub.data", fData.getPath());
		if (uriBase == null)
		{
			// Port 0 lets the system choose a free port, which is read back from the connector
			// once the server has started.
			Server server = new Server(0);
			context = new WebAppContext("src/main/webapp", "/");
			// Jetty then loads classes from the test classpath before the web application's own.
			context.setParentLoaderPriority(true);
			context.setTempDirectory(Files.createTempDirectory("webapp").toFile());
			// Registers the Jasper initializer, and the starter that runs it, so that the JSP
			// pages can be compiled and served.
			context.setAttribute("org.eclipse.jetty.containerInitializers",
					Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
			context.addBean(new ServletContainerInitializersStarter(context), true);
			server.setHandler(context);
			server.start();
			int iPort = ((ServerConnector)server.getConnectors()[0]).getLocalPort();
			uriBase = URI.create("http://localhost:" + iPort + "/");
		}
		return uriBase;
	}

	/** Ends the browser's session, as when it expires. */
	public static void expireSession(HttpClient browser) throws Exception
	{
		// Each cookie value is turned into a session ID, and the matching session, if any, is
		// invalidated; cookies that name no session give null and are skipped.
		SessionHandler handler = context.getSessionHandler();
		Iterator itCookies = ((CookieManager)browser.cookieHandler().get()).getCookieStore().getCookies().iterator();
		while (itCookies.hasNext())
		{
			Session session = handler.getSession(handler.getSessionIdManager().getId(((HttpCookie)itCookies.next()).getValue()));
			if (session != null)
			{
				session.invalidate();
			}
		}
	}

	/** A new browser, with its own cookies and so its own session. */
	public static HttpClient newBrowser() throws Exception
	{
		start();
		// A separate CookieManager per client keeps sessions apart.
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	/** A new browser, logged in as the tests' user. */
	public static HttpClient logIn() throws Exception
	{
		HttpClient browser = newBrowser();
		String sPage = post(browser, "login.do", "username", "admin", "password", "adminpw").body();
		// The navigation bar appears only on pages shown after a successful login; otherwise the
		// page becomes the exception message.
		if (!sPage.contains("id=\"horzNavBar\""))
		{
			throw new IllegalStateException(sPage);
		}
		return browser;
	}

	public static HttpResponse<String> get(HttpClient browser, String sPath) throws Exception
	{
		// The path is resolved against uriBase, so start must already have run.
		HttpRequest request = HttpRequest.newBuilder(uriBase.resolve(sPath)).build();
		return browser.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.ISO_8859_1));
	}

	/** Posts a form: the names and values alternate. */
	public static HttpResponse<String> post(HttpClient browser, String sPath, String... fields) throws Exception
	{
		StringBuffer sbForm = new StringBuffer();
		// Names and values alternate, so fields must have an even length; an odd count throws
		// ArrayIndexOutOfBoundsException at fields[i + 1]. For example, name, a b, OK, OK gives
		// name=a+b&OK=OK.
		for (int i = 0; i < fields.length; i += 2)
		{
			sbForm.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], StandardCharsets.ISO_8859_1))
				.append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.ISO_8859_1));
		}
		HttpRequest request = HttpRequest.newBuilder(uriBase.resolve(sPath))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(sbForm.toString())).build();
		return browser.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.ISO_8859_1));
	}

	/** Adds the terms to the dictionary: the domains (Actors, Actions, Resources) and the names alternate. */
	public static void addTerms(HttpClient browser, String... saTerms) throws Exception
	{
		get(browser, "dictionary.do");
		for (int i = 0; i < saTerms.length; i += 2)
		{
			get(browser, "editDomain" + saTerms[i] + ".do");
			post(browser, "changeDomain" + saTerms[i] + ".do", "Add", "Add...");
			post(browser, "addNamedObject.do", "name", saTerms[i + 1], "description", "", "OK", "OK");
		}
	}

	/** Adds a policy with the text and closes it. */
	public static void addPolicy(HttpClient browser, String sName, String sText) throws Exception
	{
		post(browser, "policies.do", "New", "New", "name", sName, "description", "");
		post(browser, "policies.do", "EditText", "EditText");
		post(browser, "modifyPolicy.do", "policyText", sText, "OK", "OK");
		post(browser, "policies.do", "Close", "Close");
	}

	/** Adds a system from the systems page; gives the page shown after OK. */
	public static String addSystem(HttpClient browser, String sName, String sType, String sHost) throws Exception
	{
		get(browser, "systems.do");
		post(browser, "systems.do", "Add", "Add...");
		return post(browser, "createSystem.do", "name", sName, "systype", sType, "hostname", sHost, "description", "", "OK", "OK").body();
	}

	/** Opens the system's mappings, giving its credentials when they are asked for; gives the page shown. */
	public static String openMappings(HttpClient browser, String sSystem, String sUser, String sPassword) throws Exception
	{
		String sPage = post(browser, "systems.do", "system", sSystem, "Mappings", "Mappings...").body();
		// The credentials page is shown only when the system asks for them.
		if (sPage.contains("processSystemCredentials.do"))
		{
			sPage = post(browser, "processSystemCredentials.do", "userID", sUser, "password", sPassword, "OK", "OK").body();
		}
		return sPage;
	}

	/** Maps the term of the tab to the tree's object at the end of the path: opens each node before it, then checks it. */
	public static void map(HttpClient browser, String sTab, String sTerm, String... saPath) throws Exception
	{
		// Selects the tab, then the term, and opens every node before the last one without
		// checking whether it is already open; the page from each step supplies the next node's
		// ID.
		post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab);
		String sPage = post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab, "termSelected", sTerm).body();
		for (int i = 0; i < saPath.length - 1; i++)
		{
			sPage = post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab, "termSelected", sTerm, "scroll", "",
					"actionToTake", "open", "uniqueid", nodeID(sPage, saPath[i])).body();
		}
		post(browser, "modifyTermMappingsForSystem.do", "mappingtypes", sTab, "termSelected", sTerm, "scroll", "",
				nodeID(sPage, saPath[saPath.length - 1]), "on");
	}

	/** @return the ID of the tree's node of the name in the page */
	public static String nodeID(String sPage, String sName)
	{
		// Matches the span that holds the node's name and takes the ID from its systemObjectID
		// call; Pattern.quote keeps names with regex characters literal, and only the first match
		// is used.
		Matcher matcher = Pattern.compile("systemObjectID=(\\d+)'\\);\" style=\"[^\"]*\" >" + Pattern.quote(sName) + "</span>").matcher(sPage);
		assertTrue(matcher.find(), sPage);
		return matcher.group(1);
	}

	/** Refreshes the results page until its tasks are done; gives the page. */
	public static String waitForTasks(HttpClient browser) throws Exception
	{
		String sPage = get(browser, "noOp.do").body();
		// Refreshes at most 60 times, 500 ms apart (about 30 seconds), while the page still offers
		// a Refresh link; the last page is returned even if tasks remain.
		for (int i = 0; i < 60 && sPage.contains(">Refresh</a>"); i++)
		{
			Thread.sleep(500);
			sPage = get(browser, "noOp.do").body();
		}
		return sPage;
	}
}
