/*
 * Holds one system's accesses in the order they were added and derives everything else from them.
 * User sets and objects come back once each, in access order, and users once per name across all
 * sets. Nothing is cached, so each call rescans the accesses. getBitSetFromString turns a stored
 * authority string back into a BitSet.
 */
package com.ibm.spw.prediction;

import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The problem prediction data of one system: its accesses, and through them the user sets,
 * users and objects they refer to.
 */
public class ProblemPredictionData
{
	/**
	 * -1 until setID gives the stored ID.
	 */
	protected int iID = -1;
	protected String sName;
	protected SystemInterface siSystem = null;
	protected Vector vAccesses = new Vector();

	public ProblemPredictionData(String name)
	{
		sName = name;
	}

	public int getID()
	{
		return iID;
	}

	public void setID(int id)
	{
		iID = id;
	}

	public void setSystem(SystemInterface system)
	{
		siSystem = system;
	}

	public void addAccess(ProblemPredictionAccess access)
	{
		vAccesses.add(access);
	}

	public Vector getAccesses()
	{
		return vAccesses;
	}

	/**
	 * Returns the user sets of the accesses, each once, in the order of the accesses.
	 */
	public Vector getUserSets()
	{
		Vector vUserSets = new Vector();
		Iterator itAccesses = vAccesses.iterator();
		while (itAccesses.hasNext())
		{
			ProblemPredictionUserSet ppUserSet = ((ProblemPredictionAccess) itAccesses.next()).getUserSet();
			// Vector.contains uses equals, which ProblemPredictionUserSet does not override, so
			// this is an identity test and two distinct sets with the same users both appear.
			if (!vUserSets.contains(ppUserSet))
			{
				vUserSets.add(ppUserSet);
			}
		}
		return vUserSets;
	}

	/**
	 * Returns the users of all user sets, one per user name, since users are stored by name.
	 */
	public Vector getUsers()
	{
		Vector vUsers = new Vector();
		Set setNames = new HashSet();
		Iterator itUserSets = getUserSets().iterator();
		while (itUserSets.hasNext())
		{
			Iterator itUsers = ((ProblemPredictionUserSet) itUserSets.next()).getUsers().iterator();
			while (itUsers.hasNext())
			{
				SystemObject soUser = (SystemObject) itUsers.next();
				// HashSet.add returns false for a name already seen, so the first user object with
				// a given name is the one kept.
				if (setNames.add(soUser.getName()))
				{
					vUsers.add(soUser);
				}
			}
		}
		return vUsers;
	}

	/**
	 * Returns the objects of the accesses, each once, in the order of the accesses.
	 */
	public Vector getObjects()
	{
		Vector vObjects = new Vector();
		Iterator itAccesses = vAccesses.iterator();
		while (itAccesses.hasNext())
		{
			ProblemPredictionObject ppObject = ((ProblemPredictionAccess) itAccesses.next()).getObject();
			// An identity test as well, since ProblemPredictionObject defines no equals;
			// readAuditJournal shares one object per path among its accesses.
			if (!vObjects.contains(ppObject))
			{
				vObjects.add(ppObject);
			}
		}
		return vObjects;
	}

	/**
	 * Turns the text of BitSet.toString(), such as "{0, 3}", back into a BitSet. Library (1) and
	 * IFS (2) objects number their authority bits alike, so the file type does not change the result.
	 */
	public static BitSet getBitSetFromString(int fileType, String authorities)
	{
		BitSet bsAuthorities = new BitSet();
		// Braces, commas and spaces are all delimiters, so "{0, 3}" yields the tokens 0 and 3 and
		// "{}" an empty BitSet; any other token throws NumberFormatException.
		StringTokenizer stBits = new StringTokenizer(authorities, "{}, ");
		while (stBits.hasMoreTokens())
		{
			bsAuthorities.set(Integer.parseInt(stBits.nextToken()));
		}
		return bsAuthorities;
	}
}
