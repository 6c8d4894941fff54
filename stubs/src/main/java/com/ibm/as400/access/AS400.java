package com.ibm.as400.access;

import java.beans.PropertyVetoException;
import java.io.IOException;

/**
 * Stand-in for the access library's connection to an IBM i host: the host is found by its name in
 * the data folder (see Host), and each call signs on with the user and password given.
 */
public class AS400
{
	private String sSystemName;
	private String sUser;
	private String sPassword;
	private Job job = new Job();

	/** The local system, with no user yet. */
	public AS400()
	{
		this("localhost", null, null);
	}

	public AS400(String systemName, String userId, String password)
	{
		sSystemName = systemName;
		sUser = userId;
		sPassword = password;
	}

	public void setGuiAvailable(boolean guiAvailable) throws PropertyVetoException
	{
	}

	public boolean validateSignon(String userId, String password) throws AS400SecurityException, IOException
	{
		Host.get(sSystemName).signon(userId, password);
		return true;
	}

	/**
	 * Always 0 in this stub; the library returns the host's modification level.
	 */
	public int getModification() throws AS400SecurityException, IOException
	{
		signon();
		return 0;
	}

	public int getVersion() throws AS400SecurityException, IOException
	{
		return signon().iVersion;
	}

	public int getRelease() throws AS400SecurityException, IOException
	{
		return signon().iRelease;
	}

	/**
	 * Empty in this stub; the library closes the connections to the host's services.
	 */
	public void disconnectAllServices()
	{
	}

	public String getSystemName()
	{
		return sSystemName;
	}

	public String getUserId()
	{
		return sUser == null ? null : sUser.toUpperCase();
	}

	/** The host, once the user and password sign on to it. */
	Host signon() throws AS400SecurityException, IOException
	{
		Host host = Host.get(sSystemName);
		host.signon(sUser, sPassword);
		return host;
	}

	Job getJob()
	{
		return job;
	}
}
