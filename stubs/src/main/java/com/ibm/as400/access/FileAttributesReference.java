package com.ibm.as400.access;

import java.io.IOException;

/**
 * Stand-in for the access library's attributes of an IFS object of a host: its audit value.
 */
public class FileAttributesReference
{
	private AS400 system;
	private String sPath;

	public FileAttributesReference(AS400 system, String path, boolean followLink)
	{
		this.system = system;
		sPath = path;
	}

	public String getAudit() throws AS400SecurityException, IOException
	{
		return system.signon().find(sPath).sAudit;
	}
}
