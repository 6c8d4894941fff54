package com.ibm.as400.access;

import java.io.IOException;

/**
 * Stand-in for a file of an IBM i host's IFS: only the members that SystemStatementUtil calls,
 * until the IBM i stand-in replaces this placeholder. No host is reachable here, so reading
 * permissions or listing fails.
 */
public class IFSFile
{
	protected AS400 system;
	protected String sPath;

	public IFSFile(AS400 system, String path)
	{
		this.system = system;
		sPath = path;
	}

	public AS400 getSystem()
	{
		return system;
	}

	public String getAbsolutePath()
	{
		return sPath;
	}

	public String getName()
	{
		return sPath.substring(sPath.lastIndexOf('/') + 1);
	}

	public String getParent()
	{
		return sPath.substring(0, Math.max(sPath.lastIndexOf('/'), 1));
	}

	public Permission getPermission() throws IOException
	{
		throw new IOException("No IBM i host to read the permissions of " + sPath);
	}

	public IFSFile[] listFiles() throws IOException
	{
		throw new IOException("No IBM i host to list " + sPath);
	}
}
