/*
 * Models an administrator as a named object of type "Admin User" with an integer user class that
 * starts at 0. Setting the class marks the object changed through the inherited dirty flag.
 */
package com.ibm.spw.webapp.model;

import com.ibm.spw.model.NamedObject;

/**
 * An administrator of the application (listed under <code>/AdminUsers</code>), with the class of
 * user it is.
 */
public class AdminUser extends NamedObject
{
	protected int iUserClass = 0;
	
	public AdminUser(String name, String description)
	{
		super(name, description, "Admin User");
	}
	
	/**
	 * @param readOnly whether the user was read for looking only, not for a change
	 */
	public AdminUser(String name, String description, boolean readOnly)
	{
		this(name, description);
	}
	
	public int getUserClass()
	{
		return iUserClass;
	}
	
	public void setUserClass(int userClass)
	{
		iUserClass = userClass;
		bDirty = true;
	}
}
