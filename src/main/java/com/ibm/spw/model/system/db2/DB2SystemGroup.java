/*
 * A DB2 grantee that is also a group: it extends DB2SystemUser and adds an ordered list of member
 * users, which getUsers hands out directly.
 */
package com.ibm.spw.model.system.db2;

import com.ibm.spw.plugins.interfaces.SystemGroup;
import com.ibm.spw.plugins.interfaces.SystemUser;

import java.util.Vector;

/**
 * DB2 group, such as PUBLIC: a grantee like a user, with the users that belong to it.
 */
public class DB2SystemGroup extends DB2SystemUser implements SystemGroup
{
	protected Vector vUsers = new Vector();

	public DB2SystemGroup(String name, String description)
	{
		super(name, description);
	}

	public Vector getUsers()
	{
		return vUsers;
	}

	public void addUser(SystemUser user)
	{
		// Only the group's side is recorded, and adding the same user twice stores it twice.
		vUsers.add(user);
	}
}
