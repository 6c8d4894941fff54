package com.ibm.as400.access;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stand-in for the access library's group profile: its members are the users whose group profile
 * or supplemental groups name it.
 */
public class UserGroup extends User
{
	public UserGroup(AS400 system, String name)
	{
		super(system, name);
	}

	public Enumeration getMembers() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException, RequestNotSupportedException
	{
		profile();
		Vector vMembers = new Vector();
		Iterator itProfiles = system.signon().mapProfiles.values().iterator();
		while (itProfiles.hasNext())
		{
			Host.Profile profile = (Host.Profile) itProfiles.next();
			if (Arrays.asList(profile.saGroups).contains(sName))
			{
				vMembers.add(new User(system, profile.sName));
			}
		}
		return vMembers.elements();
	}
}
