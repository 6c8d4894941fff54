/*
 * Holds a system name and a resource name set at construction; the class offers no setters, so
 * outside callers can only read them.
 */
package com.ibm.spw.prediction.objects;

/**
 * A resource term named for one system.
 */
public class SystemResourcePair
{
	protected String sSystemName;
	protected String sResourceName;

	public SystemResourcePair(String systemName, String resourceName)
	{
		sSystemName = systemName;
		sResourceName = resourceName;
	}

	public String getSystemName()
	{
		return sSystemName;
	}

	public String getResourceName()
	{
		return sResourceName;
	}
}
