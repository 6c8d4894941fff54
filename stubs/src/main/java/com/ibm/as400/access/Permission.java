package com.ibm.as400.access;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Stand-in for the access library's permission of an object: its owner, its authorization list
 * and the authorities of its users (QSYS permissions under /QSYS.LIB, root permissions elsewhere).
 */
public class Permission
{
	private String sOwner;
	private String sAutl;
	private Vector vUsers = new Vector();

	Permission(String sPath, Host.Obj obj)
	{
		sOwner = obj.sOwner;
		sAutl = obj.sAutl;
		// *PUBLIC appears only when the object's record names it, whereas the host always reports
		// a *PUBLIC authority.
		Iterator itUsers = obj.mapAuth.keySet().iterator();
		while (itUsers.hasNext())
		{
			String sUser = (String) itUsers.next();
			Set setAuth = (Set) obj.mapAuth.get(sUser);
			vUsers.add(sPath.startsWith("/QSYS.LIB") ? (UserPermission) new QSYSPermission(sUser, setAuth) : new RootPermission(sUser, setAuth));
		}
	}

	public String getOwner()
	{
		return sOwner;
	}

	/** The name of the authorization list, or *NONE. */
	public String getAuthorizationList()
	{
		return sAutl;
	}

	public Enumeration getUserPermissions()
	{
		return vUsers.elements();
	}
}
