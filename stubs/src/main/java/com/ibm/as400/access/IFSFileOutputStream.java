package com.ibm.as400.access;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the access library's stream that writes an IFS file of a host; a new file is owned
 * by the user, and opening it is a change for the audit journal.
 */
public class IFSFileOutputStream extends FileOutputStream
{
	public IFSFileOutputStream(AS400 system, String name) throws AS400SecurityException, IOException
	{
		super(open(system, name));
	}

	static File open(AS400 system, String name) throws AS400SecurityException, IOException
	{
		// No authority check here; the host refuses a user without write authority.
		Host host = system.signon();
		host.create(name, system.getUserId(), false);
		host.audit(name, system.getUserId(), true);
		return host.local(name);
	}
}
