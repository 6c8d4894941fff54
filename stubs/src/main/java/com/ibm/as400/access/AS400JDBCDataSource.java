package com.ibm.as400.access;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Stand-in for the access library's data source: a connection to the database of a host, made as
 * the signed-on user.
 */
public class AS400JDBCDataSource
{
	private AS400 system;

	public AS400JDBCDataSource(AS400 system)
	{
		this.system = system;
	}

	public Connection getConnection() throws SQLException
	{
		Host host;
		try
		{
			host = system.signon();
		}
		catch (Exception e)
		{
			throw new SQLException(e.getMessage(), e);
		}
		return host.connect();
	}
}
