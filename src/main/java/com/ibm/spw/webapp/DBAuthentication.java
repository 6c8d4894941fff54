/*
 * Authenticates a user by opening a JDBC connection to the SECPERSP database with the user's own
 * name and password, and lists the database's user grantees through the same kind of connection.
 * When the connection fails, authenticated stores a localized message in errorMessage, and
 * getErrorMessage returns it. getErrorMessage is therefore only meaningful after a failed
 * authenticated call on the same instance. isAllowedFirstUser accepts every caller.
 */
package com.ibm.spw.webapp;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.plugins.interfaces.AuthenticationInterface;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DBAuthentication implements AuthenticationInterface {

	public static final String copyright="Copyright IBM 2006";
	
	/**
	 * Holds the message from the most recent failed authenticated call; it stays null until one
	 * fails and is not reset by a later success.
	 */
	String errorMessage = null;
	
	/** 
	 * Returns true if the credentials are valid to log in, false otherwise.
	 * @return boolean
	 * @param uc com.ibm.spw.model.UserCredentials
	 */
	public boolean authenticated(UserCredentials uc) {
		
		try {
			// A successful connection is itself the credential check; it is closed at once since
			// nothing else uses it.
			Connection con = DriverManager.getConnection("jdbc:db2:SECPERSP", uc.getUserName(), uc.getPassword());
			if(con != null){
				con.close();
				return true;
			}
		}
		catch (Exception e) {
			String message = e.getMessage();
			// The failure text is searched for username or password in three casings; a match is
			// reported as a credentials error, anything else as the system being unreachable.
			if(	(message.indexOf("username")>-1)||
				(message.indexOf("Username")>-1)||
				(message.indexOf("USERNAME")>-1)||
				(message.indexOf("password")>-1)||
				(message.indexOf("Password")>-1)||
				(message.indexOf("PASSWORD")>-1)){
				errorMessage = SPWEnv.getMessagesResourceBundle().getString("UserCredentialsError");
			} else {
				errorMessage = SPWEnv.getMessagesResourceBundle().getString("SystemNotRearchable");
			}
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns a string describing the last authentication error condition.
	 * @return java.lang.String
	 */
	public String getErrorMessage() {
		return this.errorMessage;
	}

	
	public Vector listPossibleUsers(UserCredentials uc)
	{
		Vector vResult = new Vector();
		Connection con = null;
		
		try
		{
			con = DriverManager.getConnection("jdbc:db2:SECPERSP", uc.getUserName(), uc .getPassword());
			PreparedStatement stmt = con.prepareStatement(SPWEnv.getStatementsResourceBundle().getString("SelectDB2DistinctProfiles"));
			ResultSet rs = stmt.executeQuery();
			int numFetched = 0;
			while(rs.next()){
	        	String profileName = rs.getString("GRANTEE").trim();
	        	String profileType = rs.getString("GRANTEETYPE").trim().toUpperCase(); 
	        	// Each row's GRANTEETYPE is trimmed and upper-cased, and only type U rows
	        	// contribute their trimmed GRANTEE name.
	        	if(profileType.equals("U"))
	        	{
	        		vResult.add(profileName);
	        	}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(con != null){
				try {
					con.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// On any connection or query failure the names gathered so far are returned, so the result
		// may be empty but is never null.
		return vResult;
	}
	
	public boolean isAllowedFirstUser(UserCredentials uc)
	{
		return true;
	}
	
}
