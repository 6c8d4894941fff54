package com.ibm.spw.plugins;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.plugins.interfaces.LocalDBConnectionSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ResourceBundle;

/**
 * Opens the local repository database, SECPERSP, with the user's own name and password, in the
 * repository's schema.
 */
public class WindowsLocalDBConnection implements LocalDBConnectionSource
{
	public Connection getConnection(UserCredentials credentials) throws SQLException
	{
		Connection con = DriverManager.getConnection("jdbc:db2:SECPERSP", credentials.getUserName(), credentials.getPassword());
		PreparedStatement psSchema = con.prepareStatement(SPWEnv.getStatementsResourceBundle().getString("SetSchema"));
		psSchema.setString(1, ResourceBundle.getBundle("com.ibm.spw.EnvironmentData").getString("SchemaName"));
		try
		{
			psSchema.execute();
		}
		catch (SQLException e)
		{
			// A new repository has no schema yet: the statements that create it set it.
		}
		psSchema.close();
		return con;
	}
}
