package com.ibm.as400.access;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the access library's JDBC driver: <code>jdbc:as400://host</code> reaches the
 * database of that host, as the user and password given. Loading the class registers it.
 */
public class AS400JDBCDriver implements Driver
{
	static
	{
		try
		{
			DriverManager.registerDriver(new AS400JDBCDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
		{
			return null;
		}
		// Only the host name is kept: properties after a semicolon are ignored here, unlike the
		// library's driver, which reads them.
		String sHost = url.substring("jdbc:as400:".length()).replaceFirst("^//", "").split("[/;]")[0];
		AS400 system = new AS400(sHost, info.getProperty("user"), info.getProperty("password"));
		return new AS400JDBCDataSource(system).getConnection();
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith("jdbc:as400:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
