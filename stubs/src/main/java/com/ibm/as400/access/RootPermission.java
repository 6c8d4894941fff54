package com.ibm.as400.access;

import java.util.Set;

/**
 * Stand-in for the access library's authority of a user to an object of the root file system:
 * the data authority as letters (*R read, *W add, update and delete, *X execute) and the object
 * authority flags.
 */
public class RootPermission extends UserPermission
{
	RootPermission(String sUser, Set setAuth)
	{
		super(sUser, setAuth);
	}

	/** One of *RWX ... *X, *NONE, or *EXCLUDE when the user has no authority at all. */
	public String getDataAuthority()
	{
		if (setAuth.isEmpty())
		{
			return "*EXCLUDE";
		}
		String sData = (setAuth.contains("*READ") ? "R" : "")
				+ (setAuth.contains("*ADD") && setAuth.contains("*UPD") && setAuth.contains("*DLT") ? "W" : "")
				+ (setAuth.contains("*EXECUTE") ? "X" : "");
		return sData.length() == 0 ? "*NONE" : "*" + sData;
	}
}
