package com.ibm.as400.access;

/**
 * Stand-in for one user's permission on an IBM i object, until the IBM i stand-in replaces this
 * placeholder.
 */
public abstract class UserPermission
{
	public abstract String getUserID();
}
