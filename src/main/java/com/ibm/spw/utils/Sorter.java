package com.ibm.spw.utils;

import java.text.Collator;
import java.util.Collections;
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
		Collections.sort(vSorted, Collator.getInstance(locale));
		return vSorted;
	}
}
