/*
 * A controllable profile object with sub type "System Profile" that keeps its groups and
 * attributes in vectors, which the getters hand out directly.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.plugins.interfaces.SystemGroup;
import com.ibm.spw.plugins.interfaces.SystemUser;

import java.util.Vector;

/**
 * A user account of a Windows system, with its local groups.
 */
public class WindowsUser extends AbstractSystemObject implements SystemUser
{
	protected Vector vGroups = new Vector();
	protected Vector vAttributes = new Vector();
	
	public WindowsUser(String name, String description)
	{
		super(name, description, "System Profile");
	}
	
	public Vector getGroups()
	{
		return vGroups;
	}
	
	public void addGroup(SystemGroup group)
	{
		// Only this user's side is recorded; the group's member list is kept separately and is not
		// touched here.
		vGroups.add(group);
	}
	
	public Vector getAttributes()
	{
		return vAttributes;
	}
	
	public boolean isControllable()
	{
		return true;
	}
}
