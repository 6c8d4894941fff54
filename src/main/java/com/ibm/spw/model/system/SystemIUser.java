/*
 * Holds a profile's number and its attribute and group lists, which are returned as live Vectors.
 * Groups are appended as given, and the profile always reports itself controllable.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.plugins.interfaces.SystemGroup;
import com.ibm.spw.plugins.interfaces.SystemUser;

import java.util.Vector;

/**
 * An IBM i user profile, with its special authorities as attributes and its group profiles.
 */
public class SystemIUser extends AbstractSystemObject implements SystemUser
{
	/**
	 * Starts at -1 and is an int here, while AIXUser keeps a long.
	 */
	protected int iUserNumber = -1;
	protected Vector vAttributes = new Vector();
	protected Vector vGroups = new Vector();

	public SystemIUser(String name, String description)
	{
		super(name, description, "System Profile");
	}

	public void setUserNumber(int number)
	{
		iUserNumber = number;
	}

	public Vector getAttributes()
	{
		return vAttributes;
	}

	public Vector getGroups()
	{
		return vGroups;
	}

	public void addGroup(SystemGroup group)
	{
		vGroups.add(group);
	}

	public boolean isControllable()
	{
		return true;
	}
}
