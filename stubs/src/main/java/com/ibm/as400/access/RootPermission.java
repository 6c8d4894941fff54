package com.ibm.as400.access;

/**
 * Stand-in for a user's permission on an IBM i IFS object: only the members that
 * SystemStatementUtil calls, until the IBM i stand-in replaces this placeholder.
 */
public abstract class RootPermission extends UserPermission
{
	public abstract String getDataAuthority();

	public abstract boolean isAlter();

	public abstract boolean isExistence();

	public abstract boolean isManagement();

	public abstract boolean isReference();
}
