/*
 * Holds an AIX user's number and its group and attribute lists, which are returned as live
 * Vectors. The number starts at -1 and is also used by AIXGroup to store its group id.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.plugins.interfaces.SystemGroup;
import com.ibm.spw.plugins.interfaces.SystemUser;

import java.util.Vector;

/**
 * A user of an AIX system, with its user id and its groups.
 */
public class AIXUser extends AbstractSystemObject implements SystemUser
{
	protected long lUserNumber = -1;
	protected Vector vGroups = new Vector();
	protected Vector vAttributes = new Vector();
	
	public AIXUser(String name, String description)
	{
		super(name, description, "System Profile");
	}
	
	public long getUserNumber()
	{
		return lUserNumber;
	}
	
	public void setUserNumber(long number)
	{
		lUserNumber = number;
	}
	
	public Vector getGroups()
	{
		return vGroups;
	}
	
	public void addGroup(SystemGroup group)
	{
		vGroups.add(group);
	}
	
	public Vector getAttributes()
	{
		return vAttributes;
	}
	
	/**
	 * Overrides the base class, which reports false.
	 */
	public boolean isControllable()
	{
		return true;
	}
}
