/*
 * Records one access violation: its type, the subsystem name and object path as text, and the
 * object and profile themselves. Fields are set one by one and none is checked, so unset ones read
 * as 0 or null.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.plugins.interfaces.SystemObject;

/**
 * A profile's access to an object that the policy does not give (type 1) or that it lacks (type 2).
 */
public class AccessViolation
{
	protected int iViolationType;
	protected String sSubSystemName;
	protected String sObjectPath;
	protected SystemObject soSubSystemObject;
	protected SystemObject soSystemProfile;
	
	public int getViolationType()
	{
		return iViolationType;
	}
	
	public void setViolationType(int type)
	{
		iViolationType = type;
	}
	
	public String getSubSystemName()
	{
		return sSubSystemName;
	}
	
	public void setSubSystemName(String name)
	{
		sSubSystemName = name;
	}
	
	public String getObjectPath()
	{
		return sObjectPath;
	}
	
	public void setObjectPath(String path)
	{
		sObjectPath = path;
	}
	
	public SystemObject getSubSystemObject()
	{
		return soSubSystemObject;
	}
	
	public void setSubSystemObject(SystemObject so)
	{
		soSubSystemObject = so;
	}
	
	public SystemObject getSystemProfile()
	{
		return soSystemProfile;
	}
	
	/**
	 * Stores the profile that getSystemProfile returns, the one that has or lacks the access.
	 */
	public void setSystemProflie(SystemObject profile)
	{
		soSystemProfile = profile;
	}
}
