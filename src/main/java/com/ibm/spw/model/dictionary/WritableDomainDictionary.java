package com.ibm.spw.model.dictionary;

/**
 * A domain dictionary as the dictionary screens edit it.
 */
public interface WritableDomainDictionary extends ReadOnlyDomainDictionary
{
	/**
	 * @return the term of the policy part with exactly this name, or null
	 */
	public DictionaryTerm getTerm(String name, int policyPart);
}
