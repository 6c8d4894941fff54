/*
 * Numbers strings in the order they are first asked for.
 */
package com.ibm.spw.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each distinct string a number of its own, the same one each time it is asked for.
 */
public class IntKeyAssociator
{
	protected Map mapKeys = new HashMap();
	
	public int getInt(String key)
	{
		Integer iKey = (Integer)mapKeys.get(key);
		if (iKey == null)
		{
			// The next number equals the number of keys so far, so the keys get 0, 1, 2 and so on
			// in first-request order.
			iKey = new Integer(mapKeys.size());
			mapKeys.put(key, iKey);
		}
		return iKey.intValue();
	}
}
