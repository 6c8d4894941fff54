/*
 * Builds a new AS400 object and JDBC data source on every call and returns an open connection
 * signed on with the credentials' user name and password. Nothing is kept between calls, so the
 * caller owns the connection and closes it.
 */
package com.ibm.spw.plugins;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400JDBCDataSource;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.plugins.interfaces.LocalDBConnectionSource;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Opens the database of an IBM i system with the user's own name and password: the local system's
 * for the repository, or that of a system named by its host name.
 */
public class SystemILocalDBConnectionSource implements LocalDBConnectionSource
{
	public Connection getConnection(UserCredentials credentials) throws SQLException
	{
		// "localhost" ties this form to the system the application runs on, and failures reach the
		// caller as SQLException.
		return new AS400JDBCDataSource(new AS400("localhost", credentials.getUserName(), credentials.getPassword())).getConnection();
	}

	public Connection getConnection(UserCredentials credentials, String sDNSName) throws ResourceAccessException
	{
		try
		{
			return new AS400JDBCDataSource(new AS400(sDNSName, credentials.getUserName(), credentials.getPassword())).getConnection();
		}
		catch (SQLException e)
		{
			// Unlike the local form, this one wraps SQL failures in ResourceAccessException.
			throw new ResourceAccessException(e);
		}
	}
}
