/*
 * Hands out a JDBC connection to the repository database, opened with a given user's credentials.
 */
package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.model.UserCredentials;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Opens the connection to the application's repository database for a user.
 */
public interface LocalDBConnectionSource
{
	public Connection getConnection(UserCredentials credentials) throws SQLException;
}
