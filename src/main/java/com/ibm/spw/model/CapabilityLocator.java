package com.ibm.spw.model;

import com.ibm.spw.utils.Capability;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The capabilities of a loaded policy application object by the number they were stored under.
 */
public class CapabilityLocator
{
	/**
	 * Keyed by the number as an Integer.
	 */
	protected Map mapCapabilities = new HashMap();
	
	public void addCapability(int number, Capability capability)
	{
		// A second capability under the same number replaces the first.
		mapCapabilities.put(new Integer(number), capability);
	}
	
	/**
	 * @return the capability stored under the number, or null
	 */
	public Capability getByNumer(int number)
	{
		return (Capability)mapCapabilities.get(new Integer(number));
	}
	
	/**
	 * @return every capability
	 */
	public Iterator getAll()
	{
		// HashMap values come back in no set order.
		return mapCapabilities.values().iterator();
	}
}
