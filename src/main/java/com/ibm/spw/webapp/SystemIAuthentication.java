/*
 * Authenticates against an AS400 system through the com.ibm.as400.access classes. Sign-on
 * validation uses the shared AS400 field, while user listing and the first-user check each open a
 * temporary AS400 to localhost with the caller's credentials and disconnect it afterwards. The
 * first-user check passes when a query on QUSRSYS.QSY1_TERMS runs as that user. getErrorMessage
 * returns the credentials error message whatever the failure was.
 */
package com.ibm.spw.webapp;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400JDBCDataSource;
import com.ibm.as400.access.User;
import com.ibm.as400.access.UserList;
import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.plugins.interfaces.AuthenticationInterface;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

public class SystemIAuthentication implements AuthenticationInterface
{

	public static final String copyright="Copyright IBM 2006";
	
	/**
	 * Shared by every authenticated call and by the String overload of isAllowedFirstUser; it is
	 * built once per instance with the no-argument constructor.
	 */
	protected AS400 as = new AS400();
	/**
	 * Validates the sign-on of the given credentials.
	 * @return boolean
	 * @param uc com.ibm.spw.model.UserCredentials
	 */
	public boolean authenticated(UserCredentials uc)
	{
		try
		{
			// Any exception, such as a communication failure, is printed and reported as false,
			// the same as a rejected password.
			return as.validateSignon (uc.getUserName (), uc.getPassword ());
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			return false;
		}				
	}
	/**
	 * Returns the message describing a credentials error.
	 * @return java.lang.String
	 */
	public String getErrorMessage()
	{
		return SPWEnv.getMessagesResourceBundle().getString("UserCredentialsError");
	}



	public Vector listPossibleUsers(UserCredentials uc)
	{
        // This local variable shadows the field, so the listing runs as the caller against
        // localhost rather than through the shared object.
        AS400 as = new AS400("localhost", uc.getUserName (), uc.getPassword ());
		Vector vUserNames = new Vector();
		UserList ulUsers = new UserList(as);
		    
		try
		{
			ulUsers.load();
			Enumeration users = ulUsers.getUsers();
			while(users.hasMoreElements())
			{
				User user = (User)users.nextElement();
				vUserNames.add(user.getName());
			}
		}
		catch(Exception e)
		{
			// A load failure is logged, and the vector is returned with whatever users were added
			// before it, possibly none.
			SPWEnv.getSystemLogger().log(this, "listPossibleUsers", 0, 1, e);
		}
		// Runs whether or not load succeeded, since the catch does not return.
		as.disconnectAllServices ();
		return vUserNames;
	}



	public boolean isAllowedFirstUser(UserCredentials uc)
	{
		System.out.println("Checking if is allowed first user.");
		
		String sUser = uc.getUserName ();
        AS400 asTemp = new AS400("localhost", uc.getUserName (), uc.getPassword ());
        
		// Reading QUSRSYS.QSY1_TERMS as this user is the test for first-user permission; sUser is
		// not used on this path.
		boolean bResult = canOpenTermsTable(asTemp);
		asTemp.disconnectAllServices ();
		return bResult;

	}
	
	/**
	 * Passes when any special authority of the user contains ALLOBJ, and returns false when none
	 * are returned. The user is read through the shared as field.
	 */
	protected boolean isAllowedFirstUser(String sUser, AS400 asSystem) throws Exception
	{
		System.out.println("User is: " + sUser);
		
		User user = new User(as, sUser);
		
		String[] sAuthorities = user.getSpecialAuthority ();
		if (sAuthorities == null)
		{
			System.out.println("No authorities returned.");
			return false;
		}
		for (int iLoop = 0; iLoop < sAuthorities.length; iLoop++)
		{
			String sAuthority = sAuthorities[iLoop];
			System.out.println("Special Authority: " + sAuthority);
			if (sAuthority.indexOf ("ALLOBJ") > -1)
				return true;
		}
		return false;
	}
	
	protected boolean canOpenTermsTable(AS400 asSystem)
	{
		try
		{
			// Any failure while connecting or executing counts as not allowed; the rows are never
			// read, only whether the statement runs.
			AS400JDBCDataSource ds = new AS400JDBCDataSource (asSystem);
			
			Connection con = ds.getConnection ();
			
			Statement stmt = con.createStatement ();
			stmt.execute ("SELECT * from QUSRSYS.QSY1_TERMS");
			stmt.close ();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
		
		
	}
}
