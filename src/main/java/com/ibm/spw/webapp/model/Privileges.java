/*
 * Keeps a user's privileges as name-to-value pairs in an OrderMap, under a named object of type
 * "Privileges". Setting a privilege replaces any earlier value of that name and marks the object
 * dirty.
 */
package com.ibm.spw.webapp.model;

import com.ibm.spw.model.NamedObject;
import com.ibm.spw.utils.OrderMap;

import java.util.Iterator;
import java.util.Map;

/**
 * The privileges of a user: each privilege's name with its value.
 */
public class Privileges extends NamedObject
{
	protected Map mapPrivileges = new OrderMap();
	
	public Privileges(String name)
	{
		super(name, "", "Privileges");
	}
	
	public void setPrivilege(String name, String value)
	{
		mapPrivileges.put(name, value);
		bDirty = true;
	}
	
	public Iterator getPrivilegeNames()
	{
		return mapPrivileges.keySet().iterator();
	}
	
	/**
	 * @return the value of the privilege, or null when the user has no such privilege
	 */
	public String getValue(String name)
	{
		return (String)mapPrivileges.get(name);
	}
}
