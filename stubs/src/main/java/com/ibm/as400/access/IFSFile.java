package com.ibm.as400.access;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the access library's IFS file of a host, with its permission.
 */
public class IFSFile
{
	private AS400 system;
	private String sPath;

	public IFSFile(AS400 system, String path)
	{
		this.system = system;
		sPath = Host.normalize(path);
	}

	public IFSFile(AS400 system, IFSJavaFile directory, String name)
	{
		this(system, directory.getPath() + "/" + name);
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

	/** The path of the folder holding this one, or null for the root. */
	public String getParent()
	{
		return sPath.equals("/") ? null : sPath.substring(0, Math.max(1, sPath.lastIndexOf('/')));
	}

	public boolean isSymbolicLink() throws AS400SecurityException, IOException
	{
		return Files.isSymbolicLink(system.signon().local(sPath).toPath());
	}

	public IFSFile[] listFiles() throws AS400SecurityException, IOException
	{
		String[] saNames = system.signon().local(sPath).list();
		IFSFile[] files = new IFSFile[saNames == null ? 0 : saNames.length];
		for (int i = 0; i < files.length; i++)
		{
			files[i] = new IFSFile(system, sPath + "/" + saNames[i]);
		}
		return files;
	}

	public Permission getPermission() throws AS400SecurityException, IOException
	{
		Host host = system.signon();
		if (!host.local(sPath).exists())
		{
			throw new FileNotFoundException("Object " + sPath + " not found.");
		}
		return new Permission(sPath, host.find(sPath));
	}
}
