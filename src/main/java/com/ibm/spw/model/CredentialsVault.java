/*
 * Stores UserCredentials in a map keyed by an integer ID. A lookup of an unknown ID returns null.
 */
package com.ibm.spw.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The credentials that a session has been given, each under the ID of what it opens: a system's
 * node ID for a managed system, 50 for the application itself.
 */
public class CredentialsVault
{
	protected Map mapCredentials = new HashMap();
	
	public void saveCredentials(int id, UserCredentials credentials)
	{
		// Saving under an ID already in use replaces the earlier credentials.
		mapCredentials.put(new Integer(id), credentials);
	}
	
	/**
	 * @return the credentials saved under the ID, or null when none were given
	 */
	public UserCredentials getCredentials(int id)
	{
		return (UserCredentials)mapCredentials.get(new Integer(id));
	}
}
