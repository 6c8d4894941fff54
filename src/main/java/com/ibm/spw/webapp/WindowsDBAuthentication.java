/*
 * Extends the DB2 authentication by merging two sources of user names. It first takes the type U
 * GRANTEE profiles from the SECPERSP database, as the parent does, then adds the local accounts
 * printed by the net user command. The command output is read byte by byte into lines and parsed
 * as fixed-width columns. A database failure is printed, and the command output is still parsed.
 */
package com.ibm.spw.webapp;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.UserCredentials;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class WindowsDBAuthentication extends DBAuthentication
{
	public static final String copyright="Copyright IBM 2006";
	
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
	        	if(profileType.equals("U"))
	        	{
	        		vResult.add(profileName);
	        	}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null)
			{
				try { con.close(); } catch (Exception e) { e.printStackTrace(); }
			}
		}
		
		try
		{
			// The command is started directly rather than through a shell; an IOException from
			// starting or reading it leaves only the database names.
			Process prGetUsers = Runtime.getRuntime().exec("net user");
			
			InputStream userIS = prGetUsers.getInputStream();
			List lineList = new Vector();
			
			int currByte = userIS.read();
			StringBuffer currLine = new StringBuffer();
			while(currByte != -1)
			{
				// Lines are split on '\n' only, so a trailing '\r' stays on each line until trim
				// removes it later; each byte is cast straight to a char.
				if(currByte == '\n')
				{
					lineList.add(currLine.toString());
					currLine = new StringBuffer();
				}
				else
				{
					currLine.append((char)currByte);
				}
				
				currByte = userIS.read();
			}
			// Keeps any text after the last newline, which is an empty string when the output ends
			// in a newline.
			lineList.add(currLine.toString());
			userIS.close();
			prGetUsers.destroy();
			
			// User names start after the header lines, in three columns of 25 characters
			int iLoopLines = 1;
			boolean bLoop = true;
			for (Iterator itLines = lineList.iterator(); (itLines.hasNext() && bLoop);)
			{
				String sLine = (String)itLines.next();
				
				if (iLoopLines>4)
				{
					// The closing status line ends parsing, and no lines after it are read.
					if (sLine.startsWith("The command completed"))
						bLoop = false;
					else 
					{
						//User 1
						String sUser = sLine.substring(0, Math.min(25, sLine.length())).trim();
						
						if (!sUser.equals(""))
						{
							// A name is skipped when its upper-cased form is already in the
							// vector, but it is added in its original case.
							if (!vResult.contains(sUser.toUpperCase()))
								vResult.add (sUser);
						}
						
						// For a 60-character line the columns are characters 0-25, 25-50 and
						// 50-60. A 30-character line yields only two columns, the second being
						// characters 25-30.
						if (sLine.length()>25)
						{
							sUser = sLine.substring(25, Math.min(50, sLine.length())).trim(); 
							if (!sUser.equals(""))
							{
								if (!vResult.contains(sUser.toUpperCase()))
									vResult.add (sUser);
								
							}
							
							if (sLine.length()>50)
							{
								sUser = sLine.substring(50, sLine.length()).trim();
								if (!sUser.equals(""))
								{
									if (!vResult.contains(sUser.toUpperCase()))
										vResult.add (sUser);
								}
							}
							
							
						}
					}
				}
				iLoopLines++;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Database names come first, followed by new names from the command in output order.
		return vResult;
	}

}
