/*
 * Checks how a Policy splits its text into rules and fills each rule's word phrases per policy
 * part. Each phrase links to the dictionary term it finds by name or synonym, or to none. A plugin
 * manager registered before each test supplies the parser and statement type. The second test then
 * reparses one statement on its own, rebuilds its phrases and swaps in a new dictionary to see the
 * links redone.
 */
package com.ibm.spw.model.policy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.parsers.simpleparser.ResourceAccessSentenceParser;
import com.ibm.spw.plugins.PluginManagerBase;

import java.util.Iterator;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A policy's text parsed into rules whose words are matched against the dictionary, per part.
 */
public class PolicyTest
{
	@BeforeEach
	public void registerTheParser()
	{
		// Registers the parser and statement type under their interface names. It runs before each
		// test, so the Policy each test builds can find them.
		SPWEnv.setPluginManager(new PluginManagerBase()
		{
			{
				mapPlugins.addValue("com.ibm.spw.plugins.interfaces.PolicyStatementTypeDescriptor",
						new ResourceAccessPolicyStatementTypeDescriptor());
				mapPlugins.addValue("com.ibm.spw.plugins.interfaces.PolicyParser", new ResourceAccessSentenceParser());
			}

			public void addStatementSources(ServletContext sc)
			{
			}
		});
	}

	@Test
	public void theWordsOfEachRuleFindTheirTermsByNameOrSynonymInTheirOwnPart()
	{
		DomainDictionary dd = new DomainDictionary("dictionary", "", "Domain Dictionary", false);
		DictionaryTerm accountants = term(dd, "accountants", 1, "bookkeepers");
		DictionaryTerm read = term(dd, "read", 3, "view");
		DictionaryTerm payroll = term(dd, "Payroll Data", 2, null);
		term(dd, "audit", 2, null);
		Policy policy = new Policy("payroll", "", null, SPWEnv.getSystemLogger(), dd, false);

		// Two statements on one line, separated by two spaces, yield two rules. "Bookkeepers and
		// clerks" gives two people phrases, and "for the purpose of audit" fills part 4.
		policy.setOriginalText("1. Accountants can read payroll data.  2. Bookkeepers and clerks can view payroll data"
				+ " for the purpose of audit.");

		Rule first = policy.getRule(0);
		Rule second = policy.getRule(1);
		assertEquals("Resource Access", second.getTypeDescriptor().getStatementType());
		assertSame(accountants, phrase(first, 1, 0).getTerm());
		assertSame(read, phrase(first, 3, 0).getTerm());
		assertSame(payroll, phrase(first, 2, 0).getTerm());
		// The phrase keeps the case of the text and finds accountants through its synonym
		// bookkeepers.
		assertEquals("Bookkeepers", phrase(second, 1, 0).getPhrase());
		assertSame(accountants, phrase(second, 1, 0).getTerm());
		// clerks is not in the dictionary, so its phrase has no term.
		assertNull(phrase(second, 1, 1).getTerm());
		assertSame(read, phrase(second, 3, 0).getTerm());
		assertEquals("audit", phrase(second, 4, 0).getPhrase());
		// audit is a term of part 2, so the part 4 phrase does not match it.
		assertNull(phrase(second, 4, 0).getTerm());
	}

	@Test
	public void aStatementWrittenAgainTakesItsNewWordsWhichFindTheirTermsOnceTheDictionaryHasThem()
	{
		DomainDictionary dd = new DomainDictionary("dictionary", "", "Domain Dictionary", false);
		DictionaryTerm clerks = term(dd, "clerks", 1, null);
		Policy policy = new Policy("reports", "", null, SPWEnv.getSystemLogger(), dd, false);
		policy.setOriginalText("1. Clerks can file reports.\n2. Managers can approve budgets.");
		Rule rule = policy.getRule(0);

		// As statement by statement editing reparses the one statement against the dictionary
		rule.match(new ResourceAccessSentenceParser().parsePolicy("1. Clerks can read audit logs.")[0]);
		// Rebuilds the rule's phrases against dd, which is how Clerks finds its term again below.
		Policy.buildWordPhrasesForRule(dd, rule);

		Iterator itResources = rule.getWordPhrases(2);
		WordPhrase logs = (WordPhrase) itResources.next();
		assertEquals("audit logs", logs.getPhrase());
		assertNull(logs.getTerm());
		assertFalse(itResources.hasNext(), "the words written before are gone");
		assertSame(clerks, phrase(rule, 1, 0).getTerm());
		// The original text is rewritten from the rules: each label is followed by two spaces and
		// each statement ends with a newline, with the edited statement in place.
		assertEquals("1.  Clerks can read audit logs.\n2.  Managers can approve budgets.\n", policy.getOriginalText());

		// Back from the dictionary, where the term was added
		DomainDictionary ddChanged = new DomainDictionary("dictionary", "", "Domain Dictionary", false);
		DictionaryTerm auditLogs = term(ddChanged, "Audit Logs", 2, null);
		// Setting a new dictionary relinks the existing phrases, so "audit logs" now finds "Audit
		// Logs" despite the difference in case.
		policy.setDictionary(ddChanged);

		assertSame(auditLogs, phrase(rule, 2, 0).getTerm());
	}

	private DictionaryTerm term(DomainDictionary dd, String name, int part, String synonym)
	{
		DictionaryTerm term = new DictionaryTerm(name, "");
		term.setPolicyPart(part);
		if (synonym != null)
		{
			term.addSynonym(synonym);
		}
		dd.addTerm(term);
		return term;
	}

	/**
	 * Steps past index phrases of the part, so it fails when the part has fewer phrases than that.
	 */
	private WordPhrase phrase(Rule rule, int part, int index)
	{
		Iterator itPhrases = rule.getWordPhrases(part);
		for (int i = 0; i < index; i++)
		{
			itPhrases.next();
		}
		return (WordPhrase) itPhrases.next();
	}
}
