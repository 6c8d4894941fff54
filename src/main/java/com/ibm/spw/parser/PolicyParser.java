/*
 * Both the static and the instance parse calls build a new ResourceAccessSentenceParser for each
 * call and return its rules unchanged, so no parser state carries over from one call to the next.
 */
package com.ibm.spw.parser;

import com.ibm.spw.model.policy.Rule;
import com.ibm.spw.parsers.simpleparser.ResourceAccessSentenceParser;

/**
 * The natural-language policy parser that is registered on Windows and OS/400. Its
 * language-analysis engine is outside code that is not available to this project, so this class
 * keeps only the form its callers use: there is no engine to prepare, and parsing hands the text
 * on to the ResourceAccessSentenceParser.
 */
public class PolicyParser implements com.ibm.spw.plugins.interfaces.PolicyParser
{
	/**
	 * Prepares the language-analysis engine; without the engine there is nothing to prepare.
	 */
	public static void ensureTCASSupply()
	{
	}
	
	public static Rule[] parsePolicyStatic(String text)
	{
		return new ResourceAccessSentenceParser().parsePolicy(text);
	}
	
	public Rule[] parsePolicy(String text)
	{
		// The instance form only forwards to the static one, so the two always give the same rules
		// for the same text.
		return parsePolicyStatic(text);
	}
}
