/*
 * Builds on OrderMap's insertion order by collecting the values of each key in a Vector.
 */
package com.ibm.spw.utils;

import java.util.Iterator;
import java.util.Vector;

/**
 * A map that keeps several values under one key, keys and values in the order they were added.
 * Each key maps to the Vector of its values.
 */
public class MultValOrderMap extends OrderMap
{
	public void addValue(Object key, Object value)
	{
		// The Vector is put only when the first value arrives, so a key keeps the place of its
		// first addition.
		Vector vValues = (Vector)get(key);
		if (vValues == null)
		{
			vValues = new Vector();
			put(key, vValues);
		}
		vValues.add(value);
	}
	
	/**
	 * @return the values under the key, none when the key is absent
	 */
	public Iterator getVals(Object key)
	{
		Vector vValues = (Vector)get(key);
		// An absent key gives an empty iterator, never null.
		return vValues == null ? new Vector().iterator() : vValues.iterator();
	}
}
