package com.ibm.as400.access;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stand-in for the access library's list of all user and group profiles of a host.
 */
public class UserList
{
	private AS400 system;
	private Vector vUsers = new Vector();

	public UserList(AS400 system)
	{
		this.system = system;
	}

	public void load() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException
	{
		vUsers.clear();
		Iterator itNames = system.signon().mapProfiles.keySet().iterator();
		while (itNames.hasNext())
		{
			vUsers.add(new User(system, (String) itNames.next()));
		}
	}

	public int getLength()
	{
		return vUsers.size();
	}

	public Enumeration getUsers()
	{
		return vUsers.elements();
	}
}
