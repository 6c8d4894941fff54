/*
 * Models an AIX group as an AIXUser with a member list, so setGroupNumber stores into the
 * user-number field. Members are appended without a duplicate check, and getUsers returns the list
 * itself.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.plugins.interfaces.SystemGroup;
import com.ibm.spw.plugins.interfaces.SystemProfile;

import java.util.Vector;

/**
 * A group of an AIX system; its group id is its profile number, read through getUserNumber.
 */
public class AIXGroup extends AIXUser implements SystemGroup
{
	protected Vector vUsers = new Vector();
	
	public AIXGroup(String name, String description)
	{
		super(name, description);
	}
	
	public void setGroupNumber(long number)
	{
		setUserNumber(number);
	}
	
	public Vector getUsers()
	{
		return vUsers;
	}
	
	public void addUser(SystemProfile user)
	{
		vUsers.add(user);
	}
}
