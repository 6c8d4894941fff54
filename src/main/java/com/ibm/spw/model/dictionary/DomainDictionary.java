/*
 * Keeps the terms of a domain dictionary in one list and answers every lookup by a linear scan: by
 * ID, by exact name within a policy part, by synonym ignoring case, or through findTerm, which
 * tries the name and then the synonyms. Adding or deleting a term sets the dictionary's own dirty
 * flag. isDirty also reports edits made inside any term, so a caller that saves the dictionary
 * checks a single flag.
 */
package com.ibm.spw.model.dictionary;

import com.ibm.spw.model.NamedObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The dictionary of a security domain: the actors, resources, actions and purposes that its
 * policies are written in. It is dirty when it or any of its terms changed.
 */
public class DomainDictionary extends NamedObject implements WritableDomainDictionary
{
	/**
	 * Keeps insertion order, and every lookup returns the first match, so among duplicates the
	 * earlier term wins.
	 */
	protected ArrayList alTerms = new ArrayList();
	protected boolean bReadOnly;
	
	public DomainDictionary(String name, String description, String type, boolean readOnly)
	{
		super(name, description, type);
		bReadOnly = readOnly;
	}
	
	public ArrayList getAllTerms()
	{
		// Returns the list itself, not a copy.
		return alTerms;
	}
	
	public void addTerm(DictionaryTerm term)
	{
		alTerms.add(term);
		bDirty = true;
	}
	
	public void deleteTerm(DictionaryTerm term)
	{
		// List.remove uses equals and drops only the first occurrence; the dirty flag is set only
		// when a term was actually removed.
		if (alTerms.remove(term))
		{
			bDirty = true;
		}
	}
	
	public DictionaryTerm getTerm(int id)
	{
		Iterator itTerms = alTerms.iterator();
		while (itTerms.hasNext())
		{
			DictionaryTerm term = (DictionaryTerm) itTerms.next();
			if (term.getID() == id)
			{
				return term;
			}
		}
		return null;
	}
	
	public DictionaryTerm getTerm(String name, int policyPart)
	{
		Iterator itTerms = alTerms.iterator();
		while (itTerms.hasNext())
		{
			DictionaryTerm term = (DictionaryTerm) itTerms.next();
			// The name comparison here is case-sensitive, unlike in findTerm.
			if (term.getPolicyPart() == policyPart && term.getName().equals(name))
			{
				return term;
			}
		}
		return null;
	}
	
	/**
	 * @return the term of the policy part that has the synonym, ignoring case, or null
	 */
	public DictionaryTerm getTermForSynonym(String synonym, int policyPart)
	{
		Iterator itTerms = alTerms.iterator();
		while (itTerms.hasNext())
		{
			DictionaryTerm term = (DictionaryTerm) itTerms.next();
			if (term.getPolicyPart() == policyPart)
			{
				Iterator itSynonyms = term.getSynonyms();
				while (itSynonyms.hasNext())
				{
					if (((String) itSynonyms.next()).equalsIgnoreCase(synonym))
					{
						return term;
					}
				}
			}
		}
		return null;
	}
	
	public DictionaryTerm findTerm(String word, int policyPart)
	{
		Iterator itTerms = alTerms.iterator();
		while (itTerms.hasNext())
		{
			DictionaryTerm term = (DictionaryTerm) itTerms.next();
			if (term.getPolicyPart() == policyPart && term.getName().equalsIgnoreCase(word))
			{
				return term;
			}
		}
		// The synonym search runs only when no name in the part matched, so a name match beats
		// another term's synonym. For example, findTerm("Doctor", 1) returns a term named "doctor"
		// ahead of one that lists "Doctor" as a synonym.
		return getTermForSynonym(word, policyPart);
	}
	
	public ArrayList getTermsByPolicyPartType(int policyPart)
	{
		ArrayList alPart = new ArrayList();
		Iterator itTerms = alTerms.iterator();
		while (itTerms.hasNext())
		{
			DictionaryTerm term = (DictionaryTerm) itTerms.next();
			if (term.getPolicyPart() == policyPart)
			{
				alPart.add(term);
			}
		}
		return alPart;
	}
	
	public boolean isDirty()
	{
		// Checks the dictionary's own flag first; after that, any dirty term makes the whole
		// dictionary dirty, even when the dictionary's own flag is clear.
		if (super.isDirty())
		{
			return true;
		}
		Iterator itTerms = alTerms.iterator();
		while (itTerms.hasNext())
		{
			if (((DictionaryTerm) itTerms.next()).isDirty())
			{
				return true;
			}
		}
		return false;
	}
}
