/*
 * A plain holder of a user name, password, ID and user class, written through setters. Nothing
 * here checks or changes the values.
 */
package com.ibm.spw.model;

/**
 * A user name and password, for the application or for a managed system, with the ID of the
 * administrator they belong to.
 */
public class UserCredentials
{
	protected String sUserName = null;
	protected String sPassword = null;
	/**
	 * Stays -1 until setID is called.
	 */
	protected int iID = -1;
	protected int iUserClass = 0;
	
	public String getUserName()
	{
		return sUserName;
	}
	
	public void setUserName(String userName)
	{
		sUserName = userName;
	}
	
	public String getPassword()
	{
		return sPassword;
	}
	
	public void setPassword(String password)
	{
		sPassword = password;
	}
	
	public int getID()
	{
		return iID;
	}
	
	public void setID(int id)
	{
		iID = id;
	}
	
	public void setUserClass(int userClass)
	{
		iUserClass = userClass;
	}
}
