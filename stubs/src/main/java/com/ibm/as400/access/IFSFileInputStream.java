package com.ibm.as400.access;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the access library's stream that reads an IFS file of a host; opening it is a read
 * for the audit journal.
 */
public class IFSFileInputStream extends FileInputStream
{
	public IFSFileInputStream(AS400 system, String name) throws AS400SecurityException, IOException
	{
		super(open(system, name));
	}

	private static File open(AS400 system, String name) throws AS400SecurityException, IOException
	{
		// No authority check here; the host refuses a user without read authority.
		Host host = system.signon();
		host.audit(name, system.getUserId(), false);
		return host.local(name);
	}
}
