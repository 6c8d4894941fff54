/*
 * Pairs a dictionary term with a system object. Both are set in the constructor and have no
 * setters, so changing a mapping means replacing it.
 */
package com.ibm.spw.model.mappings;

import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.plugins.interfaces.SystemObject;

/**
 * One term mapped to one system object.
 */
public class Mapping
{
	protected DictionaryTerm dtTerm;
	protected SystemObject soObject;
	
	public Mapping(DictionaryTerm term, SystemObject object)
	{
		dtTerm = term;
		soObject = object;
	}
	
	public DictionaryTerm getDictionaryTerm()
	{
		return dtTerm;
	}
	
	public SystemObject getSystemObject()
	{
		return soObject;
	}
}
