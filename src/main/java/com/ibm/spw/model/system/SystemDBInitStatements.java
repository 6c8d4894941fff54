/*
 * Loads statements from a file into a list and reports the system type set on it as its platform.
 * loadStatements appends, so calling it twice keeps the statements of both files.
 * getSystemInitStatements returns the list itself.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.plugins.interfaces.DBInitStatements;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Table creation statements read from a file, for the platform set as the system type.
 * <p>
 * The file is UTF-8 text in which each statement ends with a semicolon. The text between two
 * semicolons, trimmed, is one statement (without the semicolon); blank entries are skipped, so a
 * semicolon may not appear inside a statement.
 */
public class SystemDBInitStatements implements DBInitStatements
{
	protected int iSystemType;
	protected Vector vStatements = new Vector();

	public void setSystemType(int systemType)
	{
		iSystemType = systemType;
	}

	public int getPlatform()
	{
		return iSystemType;
	}

	public Collection getSystemInitStatements()
	{
		return vStatements;
	}

	public void loadStatements(String path) throws IOException
	{
		StringBuffer sbText = new StringBuffer();
		// The reader is closed in the finally block even if a read fails; a missing file throws
		// before the try, when nothing is open yet.
		Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
		try
		{
			char[] caBuffer = new char[4096];
			int iRead;
			while ((iRead = reader.read(caBuffer)) != -1)
			{
				sbText.append(caBuffer, 0, iRead);
			}
		}
		finally
		{
			reader.close();
		}
		// For "CREATE A;  ;CREATE B" this yields "CREATE A" and "CREATE B".
		StringTokenizer stEntries = new StringTokenizer(sbText.toString(), ";");
		while (stEntries.hasMoreTokens())
		{
			String sStatement = stEntries.nextToken().trim();
			if (sStatement.length() > 0)
			{
				vStatements.add(sStatement);
			}
		}
	}
}
