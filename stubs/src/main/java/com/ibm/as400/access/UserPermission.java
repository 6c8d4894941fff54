package com.ibm.as400.access;

import java.util.Set;

/**
 * Stand-in for the access library's authority of one user (or *PUBLIC) to an object.
 */
public class UserPermission
{
	protected String sUser;
	protected Set setAuth;

	UserPermission(String sUser, Set setAuth)
	{
		this.sUser = sUser;
		this.setAuth = setAuth;
	}

	public String getUserID()
	{
		return sUser;
	}
}
