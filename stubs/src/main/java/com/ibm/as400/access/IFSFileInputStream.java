package com.ibm.as400.access;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the access library's stream that reads an IFS file of a host.
 */
public class IFSFileInputStream extends FileInputStream
{
	public IFSFileInputStream(AS400 system, String name) throws AS400SecurityException, IOException
	{
		super(system.signon().local(name));
	}
}
