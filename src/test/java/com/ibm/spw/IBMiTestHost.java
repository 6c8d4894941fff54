/*
 * Builds an IFS tree for a test host under a new temporary folder, points the ibmistub.data system
 * property at that folder and returns an AS400 object for the host. Entries ending in / become
 * folders; the others become empty files, with their parent folders.
 */
package com.ibm.spw;

import com.ibm.as400.access.AS400;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Describes an IBM i stand-in host for a test, in a new data folder: its host.txt and the folders
 * (ending in "/") and files of its IFS.
 */
public class IBMiTestHost
{
	public static AS400 describe(String sHost, String sDescription, String... saFiles) throws Exception
	{
		Path pathData = Files.createTempDirectory("ibmi");
		System.setProperty("ibmistub.data", pathData.toString());
		Path pathHost = pathData.resolve(sHost);
		// QSYS.LIB is always made, even when no entries are given.
		Files.createDirectories(pathHost.resolve("ifs/QSYS.LIB"));
		for (int i = 0; i < saFiles.length; i++)
		{
			// Entries are expected to start with /, so /QSYS.LIB/PAY.LIB/ becomes
			// ifs/QSYS.LIB/PAY.LIB under the host folder.
			Path pathFile = pathHost.resolve("ifs" + saFiles[i]);
			Files.createDirectories(saFiles[i].endsWith("/") ? pathFile : pathFile.getParent());
			if (!saFiles[i].endsWith("/"))
			{
				// createFile throws FileAlreadyExistsException when the same file is listed twice.
				Files.createFile(pathFile);
			}
		}
		Files.writeString(pathHost.resolve("host.txt"), sDescription);
		return new AS400(sHost, "QSECOFR", "secret");
	}
}
