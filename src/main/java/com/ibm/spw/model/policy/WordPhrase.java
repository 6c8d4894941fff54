/*
 * Pairs a phrase string with a dictionary term. Both start null and change only through the
 * setters, and Rule.addPhrase matches phrases by their string.
 */
package com.ibm.spw.model.policy;

import com.ibm.spw.model.dictionary.DictionaryTerm;

/**
 * Words of a rule that fill one policy part, with the dictionary term they name (null when the
 * dictionary has none).
 */
public class WordPhrase
{
	protected String sPhrase;
	protected DictionaryTerm dtTerm;
	
	public String getPhrase()
	{
		return sPhrase;
	}
	
	public void setPhrase(String phrase)
	{
		sPhrase = phrase;
	}
	
	public DictionaryTerm getTerm()
	{
		return dtTerm;
	}
	
	public void setTerm(DictionaryTerm term)
	{
		dtTerm = term;
	}
}
