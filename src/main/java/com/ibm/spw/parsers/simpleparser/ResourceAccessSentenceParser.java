/*
 * Splits policy text into sentences at each number followed by a dot and whitespace. Each sentence
 * is then split on its first "can", an optional purpose clause and list separators, and the pieces
 * go into a Rule as terms of part 1 (actors), 3 (actions), 2 (resources) or 4 (purposes).
 * parsePolicy finds the sentences, addRule builds one rule, and addTerms adds the non-empty items
 * of a list.
 */
package com.ibm.spw.parsers.simpleparser;

import com.ibm.spw.model.policy.Rule;
import com.ibm.spw.plugins.interfaces.PolicyParser;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses policy text into resource access rules. The text is numbered sentences
 * ("1. Accountants can read payroll data.  2. ..."), each in the form of the rule guide:
 * "Actors can Actions Resources [for the purpose(s) of Purposes]." Each sentence becomes a rule
 * labelled with its number, holding the sentence as its text and the words found for each policy
 * part. Lists are joined by commas, "and" or "or". The actions are the leading single words after
 * "can"; the first item of more than one word starts with the last action and the rest of it is
 * the first resource, so "read and update payroll data and budgets" gives the actions "read" and
 * "update" and the resources "payroll data" and "budgets". A sentence without "can" keeps its text
 * and gets no words; text before the first number is a sentence with an empty label.
 */
public class ResourceAccessSentenceParser implements PolicyParser
{
	/**
	 * The number must start the text or follow whitespace, so "v2. " does not start a sentence,
	 * but "version 2. " inside a sentence does.
	 */
	protected static final Pattern NUMBER = Pattern.compile("(?<!\\S)(\\d+)\\.\\s+");
	protected static final Pattern CAN = Pattern.compile("\\s+can\\s+", Pattern.CASE_INSENSITIVE);
	protected static final Pattern PURPOSE = Pattern.compile("\\s+for\\s+the\\s+purposes?\\s+of\\s+", Pattern.CASE_INSENSITIVE);
	/**
	 * Separators are a comma with an optional "and" or "or", or an "and" or "or" between spaces,
	 * so words such as "order" or "sand" are not split.
	 */
	protected static final Pattern LIST = Pattern.compile("\\s*,\\s*(?:(?:and|or)\\s+)?|\\s+(?:and|or)\\s+", Pattern.CASE_INSENSITIVE);
	
	public Rule[] parsePolicy(String text)
	{
		Vector vRules = new Vector();
		Matcher mNumber = NUMBER.matcher(text);
		String sLabel = "";
		int iStart = 0;
		while (mNumber.find())
		{
			// Each match ends the previous sentence. For "1. A can read x. 2. B can write y." the
			// first call gets the empty text before "1." and adds nothing, and the next gets "A
			// can read x. " with label "1".
			addRule(vRules, sLabel, text.substring(iStart, mNumber.start()));
			sLabel = mNumber.group(1);
			iStart = mNumber.end();
		}
		addRule(vRules, sLabel, text.substring(iStart));
		return (Rule[]) vRules.toArray(new Rule[vRules.size()]);
	}
	
	protected void addRule(Vector rules, String label, String sentence)
	{
		String sText = sentence.trim();
		if (sText.length() == 0)
		{
			return;
		}
		Rule rule = new Rule();
		rule.setText(sText);
		rule.setLabel(label);
		rules.add(rule);
		
		String sBody = sText;
		// Trailing dots are stripped only from the part that is split into words; the rule's text
		// keeps them.
		while (sBody.endsWith("."))
		{
			sBody = sBody.substring(0, sBody.length() - 1).trim();
		}
		// Only the first "can" splits the sentence, so a later "can" stays inside the actions and
		// resources.
		String[] asCan = CAN.split(sBody, 2);
		if (asCan.length < 2)
		{
			return;
		}
		addTerms(rule, 1, LIST.split(asCan[0]));
		String[] asPurpose = PURPOSE.split(asCan[1], 2);
		if (asPurpose.length == 2)
		{
			addTerms(rule, 4, LIST.split(asPurpose[1]));
		}
		
		// For "read, update payroll records" the items are "read" and "update payroll records".
		// "read" becomes an action; then "update" becomes an action and "payroll records" a
		// resource, and every later item is a resource.
		String[] asItems = LIST.split(asPurpose[0]);
		int iPart = 3;
		for (int iItem = 0; iItem < asItems.length; iItem++)
		{
			String sItem = asItems[iItem].trim();
			if (iPart == 3 && sItem.length() > 0)
			{
				String[] asWords = sItem.split("\\s+", 2);
				rule.addTerm(3, asWords[0]);
				if (asWords.length == 2)
				{
					rule.addTerm(2, asWords[1]);
					iPart = 2;
				}
			}
			else if (sItem.length() > 0)
			{
				rule.addTerm(2, sItem);
			}
		}
	}
	
	protected void addTerms(Rule rule, int part, String[] items)
	{
		for (int iItem = 0; iItem < items.length; iItem++)
		{
			String sItem = items[iItem].trim();
			if (sItem.length() > 0)
			{
				rule.addTerm(part, sItem);
			}
		}
	}
}
