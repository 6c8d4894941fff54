/*
 * Holds a policy statement's text, label, type and owning policy, with one list of terms and one
 * list of phrases for each part index 0 to 6. Terms are plain strings kept without duplicates, and
 * addPhrase also adds the phrase's words as a term. match replaces the text and terms from a
 * reparsed rule, empties the phrases and tells the owning policy through rulesChanged. Any change
 * to text, label, terms or phrases sets the dirty flag, which only clearDirty resets.
 */
package com.ibm.spw.model.policy;

import com.ibm.spw.plugins.interfaces.PolicyStatementTypeDescriptor;

import java.util.Iterator;
import java.util.Vector;

/**
 * One statement of a policy: its text and label, the words the parser found for each policy part
 * (1 actor, 2 resource, 3 action, 4 purpose, up to part 6) and the word phrases built from them
 * against a dictionary.
 */
public class Rule
{
	protected int iID = -1;
	protected String sText = "";
	protected String sLabel = "";
	protected PolicyStatementTypeDescriptor pstdType;
	protected Policy pPolicy;
	/**
	 * Seven slots indexed by part number, each filled with an empty Vector by the constructor, so
	 * the getters never meet null; a part below 0 or above 6 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected Vector[] avTerms = new Vector[7];
	protected Vector[] avPhrases = new Vector[7];
	protected boolean bDirty = true;
	
	public Rule()
	{
		for (int iPart = 0; iPart < 7; iPart++)
		{
			avTerms[iPart] = new Vector();
			avPhrases[iPart] = new Vector();
		}
	}
	
	public int getID()
	{
		return iID;
	}
	
	public void setID(int id)
	{
		iID = id;
	}
	
	/**
	 * @return the statement as it is written, without its number
	 */
	public String getOriginalText()
	{
		return sText;
	}
	
	public void setText(String text)
	{
		sText = text;
		bDirty = true;
	}
	
	public String getLabel()
	{
		return sLabel;
	}
	
	public void setLabel(String label)
	{
		sLabel = label;
		bDirty = true;
	}
	
	public PolicyStatementTypeDescriptor getTypeDescriptor()
	{
		return pstdType;
	}
	
	public void setTypeDescriptor(PolicyStatementTypeDescriptor descriptor)
	{
		pstdType = descriptor;
	}
	
	public Policy getPolicy()
	{
		return pPolicy;
	}
	
	public void setPolicy(Policy policy)
	{
		pPolicy = policy;
	}
	
	/**
	 * @return the words found for the policy part, as written
	 */
	public Iterator getTerms(int part)
	{
		return avTerms[part].iterator();
	}
	
	public void addTerm(int part, String term)
	{
		// Equal strings are kept once, so adding "user" twice leaves one entry and does not set
		// the dirty flag the second time.
		if (!avTerms[part].contains(term))
		{
			avTerms[part].add(term);
			bDirty = true;
		}
	}
	
	public void removeTerm(int part, String term)
	{
		if (avTerms[part].remove(term))
		{
			bDirty = true;
		}
	}
	
	public Iterator getWordPhrases(int part)
	{
		return avPhrases[part].iterator();
	}
	
	/**
	 * A phrase replaces the one of the part with the same words, and its words become a term of
	 * the part, so that phrases rebuilt against another dictionary are not doubled.
	 */
	public void addPhrase(int part, WordPhrase phrase)
	{
		Iterator itPhrases = avPhrases[part].iterator();
		while (itPhrases.hasNext())
		{
			if (((WordPhrase) itPhrases.next()).getPhrase().equals(phrase.getPhrase()))
			{
				// Removal goes through the iterator so that the Vector can be changed while it is
				// being walked.
				itPhrases.remove();
			}
		}
		avPhrases[part].add(phrase);
		addTerm(part, phrase.getPhrase());
		bDirty = true;
	}
	
	public void removePhrase(int part, WordPhrase phrase)
	{
		if (avPhrases[part].remove(phrase))
		{
			bDirty = true;
		}
	}
	
	/**
	 * Takes the text and the words of a rule parsed from new text for this one. The old phrases
	 * are dropped, to be built again from the new words, and the policy's text is rebuilt from its
	 * rules.
	 */
	public void match(Rule reparsed)
	{
		sText = reparsed.sText;
		for (int iPart = 0; iPart < 7; iPart++)
		{
			// Copies the reparsed lists rather than sharing them, so later changes to either rule
			// do not reach the other.
			avTerms[iPart] = new Vector(reparsed.avTerms[iPart]);
			avPhrases[iPart].clear();
		}
		bDirty = true;
		// A rule not yet set on a policy is updated without notifying anything.
		if (pPolicy != null)
		{
			pPolicy.rulesChanged();
		}
	}
	
	public boolean isDirty()
	{
		return bDirty;
	}
	
	public void clearDirty()
	{
		bDirty = false;
	}
}
