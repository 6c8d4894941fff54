package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Stand-in for the access library's java.io.File view of an IFS path of a host: the path stays
 * the IFS path, and the file methods work on the host's local folder.
 */
public class IFSJavaFile extends File
{
	private AS400 system;

	public IFSJavaFile(AS400 system, String path)
	{
		// java.io.File keeps this path with the platform separator, so on Windows getPath gives
		// backslashes, while the access library's IFSJavaFile always uses /.
		super(Host.normalize(path));
		this.system = system;
	}

	public AS400 getSystem()
	{
		return system;
	}

	public boolean exists()
	{
		File file = local();
		return file != null && file.exists();
	}

	public boolean isDirectory()
	{
		File file = local();
		return file != null && file.isDirectory();
	}

	/** The entries of a folder; the host lists the commands of library QSYS only through DSPOBJD. */
	public File[] listFiles()
	{
		File file = local();
		String[] saNames = file == null ? null : file.list();
		if (saNames == null)
		{
			return null;
		}
		Arrays.sort(saNames);
		Vector vFiles = new Vector();
		for (int i = 0; i < saNames.length; i++)
		{
			if (!(getPath().equals("/QSYS.LIB") && saNames[i].endsWith(".CMD")))
				vFiles.add(new IFSJavaFile(system, getPath() + "/" + saNames[i]));
		}
		return (File[]) vFiles.toArray(new IFSJavaFile[0]);
	}

	public boolean createNewFile() throws IOException
	{
		try
		{
			return system.signon().create(getPath(), system.getUserId(), false);
		}
		catch (AS400SecurityException e)
		{
			throw new IOException(e.getMessage());
		}
	}

	public boolean delete()
	{
		try
		{
			return system.signon().delete(getPath());
		}
		catch (Exception e)
		{
			return false;
		}
	}

	private File local()
	{
		try
		{
			return system.signon().local(getPath());
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
