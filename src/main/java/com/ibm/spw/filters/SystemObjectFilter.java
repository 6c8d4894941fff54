/*
 * Base class for filters that select some of a system object's children. Subclasses decide what
 * matches in doesSystemObjectMatch, and this class keeps the filter's number, display name,
 * parameter set, target object type and named parameters. getParameterInstance both looks
 * parameters up and creates them on demand.
 */
package com.ibm.spw.filters;

import com.ibm.spw.parameters.ParameterInstance;
import com.ibm.spw.plugins.interfaces.SystemObject;

import java.util.Iterator;
import java.util.Vector;

/**
 * Base of the filters that select some of an object's children; subclasses need a no-argument constructor.
 */
public abstract class SystemObjectFilter
{
	protected int iNumber;
	protected String sDisplayName;
	protected int iParameterSetID;
	protected String sSystemObjectType;
	/**
	 * Holds ParameterInstance objects with unique names, because getParameterInstance only adds a
	 * name it did not find.
	 */
	protected Vector vParameters = new Vector();
	
	/**
	 * @return true when the object is one this filter selects
	 */
	public abstract boolean doesSystemObjectMatch(SystemObject so);
	
	public String getClassName()
	{
		// Returns the runtime subclass name, not SystemObjectFilter.
		return getClass().getName();
	}
	
	public int getNumber()
	{
		return iNumber;
	}
	
	public void setNumber(int number)
	{
		iNumber = number;
	}
	
	public String getDisplayName()
	{
		return sDisplayName;
	}
	
	public void setDisplayName(String displayName)
	{
		sDisplayName = displayName;
	}
	
	public int getParameterSetID()
	{
		return iParameterSetID;
	}
	
	public void setParameterSetID(int id)
	{
		iParameterSetID = id;
	}
	
	public String getSystemObjectType()
	{
		return sSystemObjectType;
	}
	
	public void setSystemObjectType(String type)
	{
		sSystemObjectType = type;
	}
	
	/**
	 * @return the filter's ParameterInstances
	 */
	public Vector getParameters()
	{
		return vParameters;
	}
	
	/**
	 * @return the parameter of that name, added to the filter when it has none yet
	 */
	public ParameterInstance getParameterInstance(String name)
	{
		// A linear search that compares names exactly, with case counted.
		for (Iterator itParameters = vParameters.iterator(); itParameters.hasNext();)
		{
			ParameterInstance pi = (ParameterInstance)itParameters.next();
			if (pi.getParameterName().equals(name))
				return pi;
		}
		// A lookup of an unknown name adds that parameter to the filter, so every later call, and
		// getParameters, includes it.
		ParameterInstance pi = new ParameterInstance(name);
		vParameters.add(pi);
		return pi;
	}
}
