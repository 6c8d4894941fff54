/*
 * Works through the policy screens with a browser logged in by WebAppServer.logIn, posting to
 * policies.do, modifyPolicy.do, modifyPolicyStatement.do and modifyPasswordRules.do. A policy must
 * be created or opened before its text, statements or rules can be edited, and it is closed before
 * it is opened again. Each test checks the HTML that comes back, and several log in again or close
 * and reopen a policy to show that a change was saved rather than kept only in the session.
 */
package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpClient;

import org.junit.jupiter.api.Test;

/**
 * The policy screens as a logged-in user works them: creating policies, writing and saving their
 * text, editing them statement by statement, and answering the password rules.
 */
public class PoliciesTest
{
	@Test
	public void newPoliciesAreListedAndABlankOrUsedNameIsRefused() throws Exception
	{
		HttpClient browser = WebAppServer.logIn();
		// New both creates the policy and opens it, so the page shows its name and the
		// PasswordRules button.
		String sPage = post(browser, "policies.do", "New", "New", "name", "Payroll", "description", "Who sees pay");
		assertTrue(sPage.contains("Payroll<br>") && sPage.contains("name=\"PasswordRules\""), "the new policy is open");
		post(browser, "policies.do", "Close", "Close");
		// An empty description is accepted.
		post(browser, "policies.do", "New", "New", "name", "Audit", "description", "");
		sPage = post(browser, "policies.do", "Close", "Close");
		// After Close, both policies appear as options of the list.
		assertTrue(sPage.contains("<option value=\"Payroll\">") && sPage.contains("<option value=\"Audit\">"), sPage);

		assertTrue(post(browser, "policies.do", "New", "New", "name", "Audit", "description", "")
				.contains("The name is already in use."));
		// A name of a single space counts as no name at all.
		assertTrue(post(browser, "policies.do", "New", "New", "name", " ", "description", "").contains("Enter a name."));
	}

	@Test
	public void aPolicyTextIsSavedAndSeenAgainAfterLoggingInAgain() throws Exception
	{
		HttpClient browser = WebAppServer.logIn();
		// The numbered statements are separated by CRLF, as a browser sends a text area.
		WebAppServer.addPolicy(browser, "Spending", "1. Accountants can read payroll data.\r\n"
				+ "2. Clerks can file expense reports.\r\n3. Managers can approve budgets.");
		WebAppServer.get(browser, "logout.do");

		browser = WebAppServer.logIn();
		post(browser, "policies.do", "Open", "Open", "policy", "Spending");
		String sPage = post(browser, "policies.do", "EditText", "EditText");
		assertTrue(sPage.contains("Accountants can read payroll data.") && sPage.contains("Clerks can file expense reports.")
				&& sPage.contains("Managers can approve budgets."), sPage);
	}

	@Test
	public void aStatementShowsItsUnknownWordsUnmatchedUntilTheDictionaryHasThem() throws Exception
	{
		HttpClient browser = WebAppServer.logIn();
		post(browser, "policies.do", "New", "New", "name", "Ledgers", "description", "");
		// Text can be posted straight after New, without going through EditText.
		post(browser, "modifyPolicy.do", "policyText", "1. Clerks can file reports.\r\n2. Managers can approve budgets.",
				"OK", "OK");
		post(browser, "modifyPolicy.do", "EditStructured", "EditStructured");
		// The page shows the statement in bold and lists each phrase it does not recognise
		// together with its dictionary match.
		String sPage = post(browser, "modifyPolicyStatement.do", "statement", "Clerks can audit quarterly ledgers.",
				"Update", "Update");
		assertTrue(sPage.contains("<strong>Clerks can audit quarterly ledgers.</strong>"), sPage);
		assertTrue(sPage.contains("<tr><td>quarterly ledgers</td><td><em>Not in the dictionary</em></td></tr>"), sPage);

		WebAppServer.get(browser, "editDomainResources.do");
		post(browser, "changeDomainResources.do", "Add", "Add");
		// The term is added with capitals and afterwards matches the lowercase phrase, so the
		// match ignores case.
		post(browser, "addNamedObject.do", "name", "Quarterly Ledgers", "description", "", "OK", "OK");
		// Leaving the term editor returns to the statement, which now shows the new term as the
		// phrase's match.
		sPage = WebAppServer.get(browser, "exitTermEdit.do").body();
		assertTrue(sPage.contains("<tr><td>quarterly ledgers</td><td>Quarterly Ledgers</td></tr>"), sPage);

		// Statements are counted from zero: rule=1 shows the second statement, Managers can
		// approve budgets.
		assertTrue(WebAppServer.get(browser, "policies.do?rule=1").body()
				.contains("<strong>Managers can approve budgets.</strong>"));
		post(browser, "policies.do", "Done", "Done");
		post(browser, "policies.do", "Close", "Close");
		post(browser, "policies.do", "Open", "Open", "policy", "Ledgers");
		// After closing and reopening, the edited statement is part of the saved text.
		assertTrue(post(browser, "policies.do", "EditText", "EditText").contains("Clerks can audit quarterly ledgers."));
	}

	@Test
	public void passwordRulesTakeWholeNumbersOnlyAndAreKept() throws Exception
	{
		HttpClient browser = WebAppServer.logIn();
		post(browser, "policies.do", "New", "New", "name", "Passwords", "description", "");
		post(browser, "policies.do", "PasswordRules", "PasswordRules");
		// n1 is not a whole number and is refused; the page that comes back shows n2 empty, so
		// refused entries are not kept.
		String sPage = post(browser, "modifyPasswordRules.do", "n1", "eight", "n2", "12", "OK", "OK");
		assertTrue(sPage.contains("must be a whole number") && sPage.contains("name=\"n2\" id=\"n2\" value=\"\""), sPage);
		// An empty n3 is accepted and is shown empty again after reopening.
		post(browser, "modifyPasswordRules.do", "n1", "8", "n2", "12", "n3", "", "OK", "OK");
		post(browser, "policies.do", "Close", "Close");

		post(browser, "policies.do", "Open", "Open", "policy", "Passwords");
		sPage = post(browser, "policies.do", "PasswordRules", "PasswordRules");
		assertTrue(sPage.contains("name=\"n1\" id=\"n1\" value=\"8\"") && sPage.contains("name=\"n2\" id=\"n2\" value=\"12\"")
				&& sPage.contains("name=\"n3\" id=\"n3\" value=\"\""), sPage);
	}

	private String post(HttpClient browser, String sPath, String... fields) throws Exception
	{
		// Gives only the body, which is all these tests read.
		return WebAppServer.post(browser, sPath, fields).body();
	}
}
