package com.ibm.as400.access;

import java.util.Set;

/**
 * Stand-in for the access library's authority of one user (or *PUBLIC) to an object, with the
 * object authority flags that both kinds share.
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

	public boolean isManagement()
	{
		return setAuth.contains("*OBJMGT");
	}

	public boolean isExistence()
	{
		return setAuth.contains("*OBJEXIST");
	}

	public boolean isAlter()
	{
		return setAuth.contains("*OBJALTER");
	}

	public boolean isReference()
	{
		return setAuth.contains("*OBJREF");
	}
}
