/*
 * Signs in through login.do with fresh HttpClient browsers from WebAppServer and reads each
 * returned page for a marker: the dictionary link that only the home page carries, the login form,
 * the Resume button, or a text from the messages bundle. WebAppServer.expireSession ends a session
 * on the server while the browser keeps its cookie, so the next login of the same user finds the
 * saved session and is offered Resume or Start anew. permissionPoints skips the pages and builds
 * the authorization objects itself: a stored-object manager on the admin's connection, the
 * *DEFAULT domain, and a DBAuthorization tied to both.
 */
package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.logging.UserLogger;
import com.ibm.spw.model.DBStoredObjectManager;
import com.ibm.spw.model.SecurityDomain;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.plugins.WindowsLocalDBConnection;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.webapp.actions.ChangeDomainActorsAction;

import java.net.http.HttpClient;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

/**
 * Logging in, out and back into a saved session, the refusals of the login, and the permission
 * points that the actions check.
 */
public class LoginTest
{
	/**
	 * A link to dictionary.do is how the tests tell that a login reached the home page.
	 */
	private static final String HOME = "href=\"dictionary.do\"";

	/**
	 * Gives the page that comes back from the login post without checking it; each caller decides
	 * what the page must contain.
	 */
	private static String login(HttpClient browser, String sUser, String sPassword) throws Exception
	{
		return WebAppServer.post(browser, "login.do", "username", sUser, "password", sPassword).body();
	}

	private static UserCredentials credentials(String sUser, String sPassword)
	{
		UserCredentials uc = new UserCredentials();
		uc.setUserName(sUser);
		uc.setPassword(sPassword);
		return uc;
	}

	@Test
	public void loginLogoutAndResume() throws Exception
	{
		HttpClient browser = WebAppServer.newBrowser();
		assertTrue(login(browser, "admin", "adminpw").contains(HOME));
		assertTrue(WebAppServer.get(browser, "logout.do").body().contains("action=\"login.do\""));
		// The leading space and the capital letter show that the user name is matched after
		// trimming and without regard to case, or this page would lack the home link.
		assertTrue(login(browser, " Admin", "adminpw").contains(HOME));

		// The session ends on the server only, so a second browser with no cookie that logs in as
		// the same user meets the saved session.
		WebAppServer.expireSession(browser);
		HttpClient browserNext = WebAppServer.newBrowser();
		assertTrue(login(browserNext, "admin", "adminpw").contains("name=\"Resume\""));
		assertTrue(WebAppServer.post(browserNext, "homepage.do", "Resume", "Resume").body().contains(HOME));
		// Once the saved session has been resumed, a later login from yet another browser reaches
		// the home page.
		assertTrue(login(WebAppServer.newBrowser(), "admin", "adminpw").contains(HOME));
	}

	/**
	 * Two sessions each hold a policy open and then both expire; a new login chooses Start anew.
	 * Opening Leave A must then not report ResourceInUseException, which shows that the policy
	 * held by the saved session was released.
	 */
	@Test
	public void aSavedSessionThatAnotherReplacesFreesItsPolicy() throws Exception
	{
		HttpClient browser = WebAppServer.logIn();
		WebAppServer.addPolicy(browser, "Leave A", "1. Tellers can view.");
		WebAppServer.addPolicy(browser, "Leave B", "1. Tellers can view.");
		WebAppServer.post(browser, "policies.do", "Open", "Open", "policy", "Leave A");
		HttpClient browserB = WebAppServer.logIn();
		WebAppServer.post(browserB, "policies.do", "Open", "Open", "policy", "Leave B");
		WebAppServer.expireSession(browser);
		WebAppServer.expireSession(browserB);

		browser = WebAppServer.newBrowser();
		login(browser, "admin", "adminpw");
		assertTrue(WebAppServer.post(browser, "homepage.do", "StartAnew", "Start anew").body().contains(HOME));
		String sPage = WebAppServer.post(browser, "policies.do", "Open", "Open", "policy", "Leave A").body();
		assertFalse(sPage.contains(SPWEnv.getMessagesResourceBundle().getString("ResourceInUseException")), sPage);
		WebAppServer.get(browser, "logout.do");
	}

	@Test
	public void refusals() throws Exception
	{
		// Logging in first starts the shared server through newBrowser before the refusals are
		// checked.
		login(WebAppServer.newBrowser(), "admin", "adminpw");
		String sNotListed = SPWEnv.getMessagesResourceBundle().getString("UserNotListedAsUser");
		String sWrong = SPWEnv.getMessagesResourceBundle().getString("UserCredentialsError");
		// The clerk has a valid database password but is not a user of the application, which
		// gives a different message from a wrong password.
		assertTrue(login(WebAppServer.newBrowser(), "clerk", "clerkpw").contains(sNotListed));
		assertTrue(login(WebAppServer.newBrowser(), "admin", "nopw").contains(sWrong));
		// An empty password is refused with the same credentials error and never reaches the home
		// page.
		String sPage = login(WebAppServer.newBrowser(), "admin", "");
		assertTrue(sPage.contains(sWrong) && !sPage.contains(HOME));
	}

	@Test
	public void permissionPoints() throws Exception
	{
		login(WebAppServer.newBrowser(), "admin", "adminpw");
		UserCredentials ucAdmin = credentials("admin", "adminpw");
		AppState state = new AppState();
		state.setUserCredentials(ucAdmin);
		state.setUserLogger(new UserLogger("admin"));
		// The manager runs on the admin's local database connection and is closed at the end of
		// the test.
		StoredObjectManager som = DBStoredObjectManager.getObjectManager(state,
				new WindowsLocalDBConnection().getConnection(ucAdmin),
				SPWEnv.getStoredObjectManagerCommonComponent(), null);
		SecurityDomain domain = som.getSecurityDomainByName("*DEFAULT");
		// The authorization needs both the domain's versioning file system and the manager; giving
		// it to the domain makes checks made through the domain use it.
		DBAuthorization auth = new DBAuthorization(new VersioningFileSystem(som, domain), som);
		domain.setAuthorizationInterface(auth);
		state.setSecurityDomain(domain);

		// The first administrator holds every point; a user without privileges holds none.
		Iterator itPoints = auth.getKnownPointNames().iterator();
		while (itPoints.hasNext())
		{
			assertTrue(auth.isAuthorized(ucAdmin, (String)itPoints.next()));
		}
		UserCredentials ucClerk = credentials("clerk", "clerkpw");
		assertFalse(auth.isAuthorized(ucClerk, "login"));

		// Points are given and taken back; those not named keep their value.
		auth.setAuthorized(ucAdmin, ucClerk, new String[] {"login", "dictionary"}, new boolean[] {true, true});
		auth.setAuthorized(ucAdmin, ucClerk, new String[] {"dictionary"}, new boolean[] {false});
		assertTrue(auth.isAuthorized(ucClerk, "login"));
		assertFalse(auth.isAuthorized(ucClerk, "dictionary"));

		// The actions ask for their points.
		state.setUserCredentials(ucClerk);
		// The state now carries the clerk, who holds login but not dictionary, and the action's
		// own check refuses him.
		assertFalse(new ChangeDomainActorsAction().isUserAuthorized(state));
		som.close();
	}
}
