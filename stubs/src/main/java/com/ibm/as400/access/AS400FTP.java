package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the access library's file transfer: copies a local file into the IFS of a host.
 */
public class AS400FTP
{
	private AS400 system;

	public AS400FTP(AS400 system)
	{
		this.system = system;
	}

	public boolean put(String sourceFileName, String targetFileName) throws IOException
	{
		try
		{
			File fileTarget = IFSFileOutputStream.open(system, targetFileName);
			Files.copy(new File(sourceFileName).toPath(), fileTarget.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (AS400SecurityException e)
		{
			throw new IOException(e.getMessage());
		}
	}
}
