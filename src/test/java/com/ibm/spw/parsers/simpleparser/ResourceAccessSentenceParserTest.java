/*
 * Tests that ResourceAccessSentenceParser splits policy text into rules by their leading numbers
 * and splits each sentence into term lists by policy part. Part 1 holds actors, 2 resources, 3
 * actions and 4 purposes, and terms() turns a rule's iterator into a list that can be compared.
 */
package com.ibm.spw.parsers.simpleparser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.spw.model.policy.Rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Policy text in numbered sentences, parsed into rules and the words of each policy part.
 */
public class ResourceAccessSentenceParserTest
{
	private ResourceAccessSentenceParser parser = new ResourceAccessSentenceParser();

	@Test
	public void eachNumberedSentenceBecomesARuleWithItsNumberAndText()
	{
		// The "1.5" inside the second sentence must not start a rule, and the two-digit label and
		// the doubled spaces after the full stops must still parse.
		Rule[] rules = parser.parsePolicy("1. Accountants can read payroll data.  2. Clerks can file 1.5 forms.\n"
				+ "10.  Managers approve.\n");

		assertEquals(3, rules.length);
		assertEquals("1", rules[0].getLabel());
		assertEquals("Accountants can read payroll data.", rules[0].getOriginalText());
		assertEquals("Clerks can file 1.5 forms.", rules[1].getOriginalText());
		assertEquals("10", rules[2].getLabel());
		assertEquals("Managers approve.", rules[2].getOriginalText());
		// "Managers approve." becomes a rule, but no actor terms are found in it.
		assertEquals(List.of(), terms(rules[2], 1));
		// A label with no sentence after it gives no rule.
		assertEquals(0, parser.parsePolicy("1. ").length);
	}

	@Test
	public void theSentenceIsSplitIntoActorsActionsResourcesAndPurposes()
	{
		// Terms are separated by commas, "and" and "or", and the purposes follow "for the purposes
		// of"; multi-word terms such as "payroll data" stay whole.
		Rule rule = parser.parsePolicy("1. Accountants and auditors can read, update and delete payroll data, budgets"
				+ " or audit logs for the purposes of auditing and reporting.")[0];

		assertEquals(List.of("Accountants", "auditors"), terms(rule, 1));
		assertEquals(List.of("read", "update", "delete"), terms(rule, 3));
		assertEquals(List.of("payroll data", "budgets", "audit logs"), terms(rule, 2));
		assertEquals(List.of("auditing", "reporting"), terms(rule, 4));
	}

	private List terms(Rule rule, int part)
	{
		List lTerms = new ArrayList();
		for (Iterator it = rule.getTerms(part); it.hasNext();)
		{
			lTerms.add(it.next());
		}
		return lTerms;
	}
}
