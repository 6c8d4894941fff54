package com.ibm.spw.model.dictionary;

import com.ibm.spw.model.NamedObject;

import java.util.Iterator;
import java.util.Vector;

/**
 * A term of the domain dictionary: its name, description, synonyms and the policy part it fills
 * (1 actor, 2 resource, 3 action, 4 purpose).
 */
public class DictionaryTerm extends NamedObject
{
	protected int iPolicyPart = -1;
	protected Vector vSynonyms = new Vector();
	
	public DictionaryTerm(String name, String description)
	{
		super(name, description, "Dictionary Term");
	}
	
	/**
	 * @return "actor", "resource", "action" or "purpose" for parts 1 to 4, otherwise null
	 */
	public static String getPolicyPartNameForInt(int part)
	{
		switch (part)
		{
			case 1: return "actor";
			case 2: return "resource";
			case 3: return "action";
			case 4: return "purpose";
			default: return null;
		}
	}
	
	public int getPolicyPart()
	{
		return iPolicyPart;
	}
	
	public void setPolicyPart(int part)
	{
		iPolicyPart = part;
		bDirty = true;
	}
	
	/**
	 * @return the synonyms; remove() on it takes a synonym away from the term and marks it changed
	 */
	public Iterator getSynonyms()
	{
		final Iterator itSynonyms = vSynonyms.iterator();
		return new Iterator()
		{
			public boolean hasNext()
			{
				return itSynonyms.hasNext();
			}
			
			public Object next()
			{
				return itSynonyms.next();
			}
			
			public void remove()
			{
				itSynonyms.remove();
				bDirty = true;
			}
		};
	}
	
	/**
	 * A synonym the term already has is not added twice.
	 */
	public void addSynonym(String synonym)
	{
		if (!vSynonyms.contains(synonym))
		{
			vSynonyms.add(synonym);
			bDirty = true;
		}
	}
	
	public void removeSynonym(String synonym)
	{
		if (vSynonyms.remove(synonym))
		{
			bDirty = true;
		}
	}
	
	public boolean hasSynonym(String synonym)
	{
		return vSynonyms.contains(synonym);
	}
	
	/**
	 * A working copy with the same ID, part and dirty state, and its own list of synonyms.
	 */
	public Object clone()
	{
		DictionaryTerm term = new DictionaryTerm(sName, sDescription);
		term.iID = iID;
		term.iPolicyPart = iPolicyPart;
		term.vSynonyms.addAll(vSynonyms);
		term.bDirty = bDirty;
		return term;
	}
}
