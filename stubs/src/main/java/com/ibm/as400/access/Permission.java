package com.ibm.as400.access;

import java.util.Enumeration;

/**
 * Stand-in for the permissions of an IBM i object: only the members that SystemStatementUtil
 * calls, until the IBM i stand-in replaces this placeholder.
 */
public abstract class Permission
{
	public abstract Enumeration getUserPermissions();

	public abstract String getAuthorizationList();
}
