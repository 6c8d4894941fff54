package com.ibm.as400.access;

import java.io.IOException;

/**
 * Stand-in for the access library's system value of a host. As in CL, a value written in quotes
 * is a String, a list in parentheses a String[], and a number an Integer.
 */
public class SystemValue
{
	private AS400 system;
	private String sName;

	public SystemValue(AS400 system, String name)
	{
		this.system = system;
		sName = name;
	}

	public Object getValue() throws AS400SecurityException, IOException, ObjectDoesNotExistException
	{
		String sValue = (String) system.signon().mapSysvals.get(sName);
		if (sValue == null)
		{
			throw new ObjectDoesNotExistException("System value " + sName + " not found.");
		}
		if (sValue.startsWith("'"))
		{
			return sValue.substring(1, sValue.length() - 1).replace("''", "'");
		}
		if (sValue.startsWith("("))
		{
			return sValue.substring(1, sValue.length() - 1).trim().split("\\s+");
		}
		// The type follows the text, unlike the library, which fixes it per system value: -5 stays
		// a String.
		return sValue.matches("\\d+") ? (Object) Integer.valueOf(sValue) : sValue;
	}
}
