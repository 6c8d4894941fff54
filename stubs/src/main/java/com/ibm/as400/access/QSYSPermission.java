package com.ibm.as400.access;

import java.util.Set;

/**
 * Stand-in for the access library's authority of a user to an object under /QSYS.LIB, one flag
 * per object and data authority.
 */
public class QSYSPermission extends UserPermission
{
	QSYSPermission(String sUser, Set setAuth)
	{
		super(sUser, setAuth);
	}

	public boolean isOperational()
	{
		return setAuth.contains("*OBJOPR");
	}

	public boolean isRead()
	{
		return setAuth.contains("*READ");
	}

	public boolean isAdd()
	{
		return setAuth.contains("*ADD");
	}

	public boolean isUpdate()
	{
		return setAuth.contains("*UPD");
	}

	public boolean isDelete()
	{
		return setAuth.contains("*DLT");
	}

	public boolean isExecute()
	{
		return setAuth.contains("*EXECUTE");
	}
}
