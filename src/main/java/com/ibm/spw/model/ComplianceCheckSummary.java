/*
 * Counts access violations of types 1 and 2 per object path and per profile name, in maps that
 * keep the order keys were first recorded. recordAccessViolation updates both maps from each
 * violation; the getters read the counts back.
 */
package com.ibm.spw.model;

import com.ibm.spw.model.system.AccessViolation;
import com.ibm.spw.utils.OrderMap;

import java.util.Iterator;
import java.util.Map;

/**
 * Counts the access violations of a compliance check by object path and by profile name:
 * unauthorized access (type 1) and denied access (type 2).
 */
public class ComplianceCheckSummary
{
	/**
	 * OrderMap keeps insertion order, which getObjects and getProfiles depend on.
	 */
	protected Map mapObjects = new OrderMap();
	protected Map mapProfiles = new OrderMap();
	
	public void recordAccessViolation(AccessViolation av)
	{
		count(mapObjects, av.getObjectPath(), av.getViolationType());
		count(mapProfiles, av.getSystemProfile().getName(), av.getViolationType());
	}
	
	/**
	 * Adds one to the key's count of the type (1 or 2); other types only list the key.
	 */
	protected void count(Map mapCounts, String key, int type)
	{
		int[] iCounts = (int[])mapCounts.get(key);
		if (iCounts == null)
		{
			// The array has 3 slots so the type can be the index; slot 0 is never counted.
			iCounts = new int[3];
			mapCounts.put(key, iCounts);
		}
		// Type 2 on a new path gives counts {0, 0, 1}; a violation of type 0 or 3 only adds the
		// key with zero counts.
		if (type == 1 || type == 2)
			iCounts[type]++;
	}
	
	protected int getCount(Map mapCounts, String key, int type)
	{
		int[] iCounts = (int[])mapCounts.get(key);
		// An unknown key counts as 0 rather than failing.
		return iCounts == null ? 0 : iCounts[type];
	}
	
	/**
	 * @return the object paths (Strings) in the order first recorded
	 */
	public Iterator getObjects()
	{
		return mapObjects.keySet().iterator();
	}
	
	/**
	 * @return the profile names (Strings) in the order first recorded
	 */
	public Iterator getProfiles()
	{
		return mapProfiles.keySet().iterator();
	}
	
	public int getUnauthorizedCountForObject(String object)
	{
		return getCount(mapObjects, object, 1);
	}
	
	public int getDeniedCountForObject(String object)
	{
		return getCount(mapObjects, object, 2);
	}
	
	public int getUnauthorizedCountForProfile(String profile)
	{
		return getCount(mapProfiles, profile, 1);
	}
	
	public int getDeniedCountForProfile(String profile)
	{
		return getCount(mapProfiles, profile, 2);
	}
}
