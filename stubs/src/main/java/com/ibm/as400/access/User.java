package com.ibm.as400.access;

import java.io.IOException;

/**
 * Stand-in for the access library's user profile; a group profile is a user profile with a group
 * number.
 */
public class User
{
	protected AS400 system;
	protected String sName;

	public User(AS400 system, String name)
	{
		this.system = system;
		sName = name.toUpperCase();
	}

	public String getName()
	{
		return sName;
	}

	public String[] getSpecialAuthority() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException
	{
		return (String[]) profile().vSpecial.toArray(new String[0]);
	}

	public long getGroupID() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException
	{
		return profile().lGID;
	}

	public long getUserID() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException
	{
		return profile().lUID;
	}

	/** The group profile, or *NONE. */
	public String getGroupProfileName() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException
	{
		String[] saGroups = profile().saGroups;
		return saGroups.length == 0 ? "*NONE" : saGroups[0];
	}

	public String[] getSupplementalGroups() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException
	{
		String[] saGroups = profile().saGroups;
		String[] saSupplemental = new String[Math.max(0, saGroups.length - 1)];
		System.arraycopy(saGroups, saGroups.length - saSupplemental.length, saSupplemental, 0, saSupplemental.length);
		return saSupplemental;
	}

	/**
	 * In this stub each getter reads the profile afresh from the host at every call, unlike the
	 * access library, whose user keeps the values it loaded until loadUserInformation is called
	 * again.
	 */
	Host.Profile profile() throws AS400SecurityException, IOException, ObjectDoesNotExistException
	{
		Host.Profile profile = system.signon().profile(sName);
		if (profile == null)
		{
			throw new ObjectDoesNotExistException("User profile " + sName + " not found.");
		}
		return profile;
	}
}
