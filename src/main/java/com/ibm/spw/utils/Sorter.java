/*
 * Copies an iterator's items into a new Vector and sorts it with a Collator for the given locale,
 * so order follows that language's rules and not raw character codes. Named objects and tree nodes
 * are compared by name. Each call makes its own Collator.
 */
package com.ibm.spw.utils;

import com.ibm.spw.model.NamedObjectInterface;
import com.ibm.spw.webapp.widgets.HTMLTreeNode;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Sorts what the pages list, as the user's locale orders words.
 */
public class Sorter
{
	/**
	 * @return a new Vector of the strings, sorted
	 */
	public static Vector sortStrings(Iterator strings, Locale locale)
	{
		Vector vSorted = new Vector();
		while (strings.hasNext())
		{
			vSorted.add(strings.next());
		}
		// Collator compares its arguments as Strings, so every item must be a String or sorting
		// throws ClassCastException.
		Collections.sort(vSorted, Collator.getInstance(locale));
		return vSorted;
	}

	/**
	 * @return the dictionary terms (or other named objects), sorted by name
	 */
	public static Vector sortTerms(Iterator itTerms, Locale locale)
	{
		Vector vTerms = new Vector();
		while (itTerms.hasNext())
		{
			vTerms.add(itTerms.next());
		}
		// Final so the anonymous Comparator can use it.
		final Collator collator = Collator.getInstance(locale);
		Collections.sort(vTerms, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				// Every item must implement NamedObjectInterface.
				return collator.compare(((NamedObjectInterface)o1).getName(), ((NamedObjectInterface)o2).getName());
			}
		});
		return vTerms;
	}

	/**
	 * @return the named objects, such as profiles, sorted by name
	 */
	public static Vector sortNamedObjects(Iterator itObjects, Locale locale)
	{
		// Uses exactly the comparison of sortTerms.
		return sortTerms(itObjects, locale);
	}

	/**
	 * @return a new Vector of the HTMLTreeNodes, sorted by name
	 */
	public static Vector sortHTMLTreeNodes(Iterator nodes, Locale locale)
	{
		Vector vSorted = new Vector();
		while (nodes.hasNext())
		{
			vSorted.add(nodes.next());
		}
		final Collator collator = Collator.getInstance(locale);
		Collections.sort(vSorted, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				// Every item must be an HTMLTreeNode.
				return collator.compare(((HTMLTreeNode)o1).getName(), ((HTMLTreeNode)o2).getName());
			}
		});
		return vSorted;
	}

	/**
	 * @return a new Vector of the HTMLTreeNodes, sorted by name from last to first
	 */
	public static Vector reverseSortHTMLTreeNodes(Iterator nodes, Locale locale)
	{
		Vector vSorted = sortHTMLTreeNodes(nodes, locale);
		// Collections.sort keeps equal names in input order, so after the reverse, equal names
		// also appear in reverse input order.
		Collections.reverse(vSorted);
		return vSorted;
	}
}
