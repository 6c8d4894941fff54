/*
 * A group profile that is also a SystemIUser, so it has a user number, attributes and its own
 * groups, plus a list of members appended without a duplicate check.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.plugins.interfaces.SystemGroup;
import com.ibm.spw.plugins.interfaces.SystemProfile;

import java.util.Vector;

/**
 * An IBM i group profile: a profile with a group number, and the profiles that are its members.
 */
public class SystemIGroup extends SystemIUser implements SystemGroup
{
	protected Vector vUsers = new Vector();

	public SystemIGroup(String name, String description)
	{
		super(name, description);
	}

	public void addUser(SystemProfile user)
	{
		vUsers.add(user);
	}

	public Vector getUsers()
	{
		return vUsers;
	}
}
