/*
 * Opens a new DB2 JDBC connection through DriverManager on every call, signed on as the user.
 * Nothing is cached, so the caller closes the connection, and SQL failures pass through unchanged.
 */
package com.ibm.spw.plugins;

import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.plugins.interfaces.LocalDBConnectionSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens the local repository database, SECPERSP, with the user's own name and password.
 */
public class WindowsLocalDBConnection implements LocalDBConnectionSource
{
	public Connection getConnection(UserCredentials credentials) throws SQLException
	{
		return DriverManager.getConnection("jdbc:db2:SECPERSP", credentials.getUserName(), credentials.getPassword());
	}
}
