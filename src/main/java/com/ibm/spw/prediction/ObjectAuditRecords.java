/*
 * Collects ObjectAuditRecord entries for one system in the order they were added, under a name and
 * an ID. It can filter them by resource term. The ID stays -1 until setID gives the stored one,
 * and getType always returns the same label.
 */
package com.ibm.spw.prediction;

import com.ibm.spw.model.NamedObjectInterface;

import java.util.Iterator;
import java.util.Vector;

/**
 * The object audit records of one system, named after the system and stored under one id, which
 * the system's file "monitoring" in the versioning file system keeps.
 */
public class ObjectAuditRecords implements NamedObjectInterface
{
	protected int iID = -1;
	protected String sName;
	protected Vector vRecords = new Vector();

	public ObjectAuditRecords(String name)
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

	public String getName()
	{
		return sName;
	}

	public String getType()
	{
		return "Object Audit Records";
	}

	public void add(ObjectAuditRecord record)
	{
		vRecords.add(record);
	}

	public Vector getRecords()
	{
		// Returns the live Vector, so changes made through it show up in this collection.
		return vRecords;
	}

	/**
	 * Returns the records whose resource term is the given one, in the order they were added.
	 */
	public Vector getRecordsForResource(String resource)
	{
		// Linear scan; a null argument makes equals throw NullPointerException, and a record with
		// a null term never matches.
		Vector vMatches = new Vector();
		Iterator itRecords = vRecords.iterator();
		while (itRecords.hasNext())
		{
			ObjectAuditRecord record = (ObjectAuditRecord) itRecords.next();
			if (resource.equals(record.getResource()))
			{
				vMatches.add(record);
			}
		}
		return vMatches;
	}
}
