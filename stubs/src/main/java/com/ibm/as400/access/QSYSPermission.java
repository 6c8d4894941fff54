package com.ibm.as400.access;

/**
 * Stand-in for a user's permission on an IBM i library object: only the members that
 * SystemStatementUtil calls, until the IBM i stand-in replaces this placeholder.
 */
public abstract class QSYSPermission extends UserPermission
{
	public abstract boolean isUpdate();

	public abstract boolean isAdd();

	public abstract boolean isDelete();

	public abstract boolean isRead();

	public abstract boolean isExecute();

	public abstract boolean isAlter();

	public abstract boolean isExistence();

	public abstract boolean isManagement();

	public abstract boolean isReference();

	public abstract boolean isOperational();
}
