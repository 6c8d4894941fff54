/*
 * Groups user profiles in insertion order under one ID, which stays -1 until set; readAuditJournal
 * gives each user a set of its own.
 */
package com.ibm.spw.prediction;

import com.ibm.spw.plugins.interfaces.SystemObject;

import java.util.Vector;

/**
 * A set of user profiles that share the same accesses in problem prediction data.
 */
public class ProblemPredictionUserSet
{
	protected int iID = -1;
	protected Vector vUsers = new Vector();

	public int getID()
	{
		return iID;
	}

	public void setID(int id)
	{
		iID = id;
	}

	/**
	 * Adds a user profile. The parameter is a SystemObject because profiles are looked up as
	 * system objects; the store writes them back as SystemProfiles.
	 */
	public void addUser(SystemObject user)
	{
		vUsers.add(user);
	}

	/**
	 * Returns the live Vector.
	 */
	public Vector getUsers()
	{
		return vUsers;
	}
}
