/*
 * Keeps start times and running totals per name in static maps that every thread shares. start and
 * stop must come in pairs, stop adding the time since start to the name's total, and printSummary
 * prints the totals in the order names were first stopped. All methods synchronize on the class.
 */
package com.ibm.spw.utils;

import java.util.Iterator;
import java.util.Map;

/**
 * Measures how long named steps of the work take, summed over each start and stop, and prints
 * the totals.
 */
public class PerformanceTimer
{
	protected static Map mapTotals = new OrderMap();
	protected static Map mapStarts = new OrderMap();
	
	public static synchronized void reset()
	{
		mapTotals.clear();
		mapStarts.clear();
	}
	
	public static synchronized void start(String name)
	{
		// Calling start again before stop overwrites the earlier start, so only the last interval
		// counts.
		mapStarts.put(name, new Long(System.currentTimeMillis()));
	}
	
	public static synchronized void stop(String name)
	{
		// A stop with no start before it does nothing, because the start is removed and found
		// null.
		Long lStart = (Long)mapStarts.remove(name);
		if (lStart != null)
		{
			Long lTotal = (Long)mapTotals.get(name);
			long lElapsed = System.currentTimeMillis() - lStart.longValue();
			// Example: runs of 30 ms and then 20 ms under one name leave a total of 50 ms.
			mapTotals.put(name, new Long(lElapsed + (lTotal == null ? 0 : lTotal.longValue())));
		}
	}
	
	public static synchronized void printSummary()
	{
		for (Iterator itNames = mapTotals.keySet().iterator(); itNames.hasNext();)
		{
			String sName = (String)itNames.next();
			System.out.println(sName + ": " + mapTotals.get(sName) + " ms");
		}
	}
}
