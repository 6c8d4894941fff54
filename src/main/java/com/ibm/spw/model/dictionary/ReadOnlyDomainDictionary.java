package com.ibm.spw.model.dictionary;

import java.util.ArrayList;

/**
 * What readers of a domain dictionary need: finding the term that a word names.
 */
public interface ReadOnlyDomainDictionary
{
	/**
	 * @return the term of the policy part whose name or one of whose synonyms is the word, ignoring
	 * case, or null
	 */
	public DictionaryTerm findTerm(String word, int policyPart);
	
	/**
	 * @return a new list of the terms of the policy part
	 */
	public ArrayList getTermsByPolicyPartType(int policyPart);
}
