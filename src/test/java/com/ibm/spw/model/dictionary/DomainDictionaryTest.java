/*
 * These tests build one dictionary of three terms, two in part 1 and one in part 2, and use it to
 * check three things: name and synonym lookups, which only match within one policy part, and that
 * removing a synonym through a term's iterator marks the dictionary as changed.
 */
package com.ibm.spw.model.dictionary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Finding the terms of a domain dictionary by name and by synonym, within one policy part.
 */
public class DomainDictionaryTest
{
	/**
	 * Field initializers run in textual order, and term() calls dd.addTerm, so dd must be declared
	 * above the terms; JUnit Jupiter makes a fresh instance per test, so each test starts from
	 * these three terms.
	 */
	private DomainDictionary dd = new DomainDictionary("dictionary", "", "Domain Dictionary", false);
	private DictionaryTerm accountants = term("Accountants", 1, "bookkeepers");
	private DictionaryTerm payroll = term("payroll data", 2, "salaries");
	private DictionaryTerm managers = term("managers", 1, null);

	@Test
	public void findTermTakesANameOrASynonymInAnyCaseButOnlyOfItsOwnPart()
	{
		assertSame(accountants, dd.findTerm("accountants", 1));
		assertSame(accountants, dd.findTerm("Bookkeepers", 1));
		assertSame(payroll, dd.findTerm("salaries", 2));
		// The name matches, but accountants is in part 1, so a part-2 lookup must miss.
		assertNull(dd.findTerm("accountants", 2));
		assertNull(dd.findTerm("salaries", 1));
		assertNull(dd.findTerm("clerks", 1));
	}

	@Test
	public void getTermTakesOnlyTheExactNameAndGetTermForSynonymOnlyASynonym()
	{
		assertSame(accountants, dd.getTerm("Accountants", 1));
		assertNull(dd.getTerm("bookkeepers", 1));
		assertNull(dd.getTerm("payroll data", 1));
		assertSame(accountants, dd.getTermForSynonym("bookkeepers", 1));
		assertNull(dd.getTermForSynonym("Accountants", 1));
		assertNull(dd.getTermForSynonym("salaries", 1));
		// Only part-1 terms are expected, in the order they were added; payroll, in part 2, is
		// left out.
		assertEquals(List.of(accountants, managers), dd.getTermsByPolicyPartType(1));
	}

	@Test
	public void aSynonymTakenAwayThroughTheIteratorLeavesTheDictionaryToBeSaved()
	{
		// Every term is dirty from setPolicyPart and addSynonym, so the dictionary and all three
		// terms are cleared first for the later dirty check to mean anything.
		dd.clearDirty();
		accountants.clearDirty();
		payroll.clearDirty();
		managers.clearDirty();
		assertFalse(dd.isDirty());
		Iterator itSynonyms = accountants.getSynonyms();
		// The only synonym of accountants is "bookkeepers", so this next() returns it.
		itSynonyms.next();
		itSynonyms.remove();
		assertFalse(accountants.hasSynonym("bookkeepers"));
		assertTrue(dd.isDirty());
	}

	private DictionaryTerm term(String name, int part, String synonym)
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
}
