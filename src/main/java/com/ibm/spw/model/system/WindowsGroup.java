/*
 * Extends WindowsUser, so a group is also a profile with its own groups and attributes, and it
 * adds an ordered list of member profiles.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.plugins.interfaces.SystemGroup;
import com.ibm.spw.plugins.interfaces.SystemProfile;

import java.util.Vector;

/**
 * A local group of a Windows system, with its members.
 */
public class WindowsGroup extends WindowsUser implements SystemGroup
{
	protected Vector vUsers = new Vector();
	
	public WindowsGroup(String name, String description)
	{
		super(name, description);
	}
	
	public Vector getUsers()
	{
		return vUsers;
	}
	
	public void addUser(SystemProfile user)
	{
		// Membership is recorded on the group only; the user's own group list is not updated here.
		vUsers.add(user);
	}
}
