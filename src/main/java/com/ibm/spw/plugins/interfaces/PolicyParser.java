/*
 * Turns policy text into an array of Rule objects.
 */
package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.model.policy.Rule;

/**
 * Turns the text of a policy, numbered statements, into its rules.
 */
public interface PolicyParser
{
	public Rule[] parsePolicy(String text);
}
