/*
 * Holds the ID, name, description and type shared by stored objects, and tracks unsaved changes
 * with a dirty flag. The setters for name and description set the flag, and clearDirty resets it.
 */
package com.ibm.spw.model;

/**
 * The base of the stored objects that have a name and a description: policies, dictionary terms,
 * systems, domains and users. A change marks the object dirty until it is saved.
 */
public class NamedObject implements NamedObjectInterface
{
	/**
	 * An ID of -1 means no ID has been assigned.
	 */
	protected int iID = -1;
	protected String sName;
	protected String sDescription;
	protected String sType;
	/**
	 * Starts dirty, so a new object counts as unsaved until clearDirty runs.
	 */
	protected boolean bDirty = true;
	
	public NamedObject(String name, String description, String type)
	{
		sName = name;
		sDescription = description;
		sType = type;
	}
	
	public int getID()
	{
		return iID;
	}
	
	public void setID(int id)
	{
		// Assigning an ID does not set the dirty flag.
		iID = id;
	}
	
	public String getName()
	{
		return sName;
	}
	
	public void setName(String name)
	{
		sName = name;
		bDirty = true;
	}
	
	public String getDescription()
	{
		return sDescription;
	}
	
	public void setDescription(String description)
	{
		sDescription = description;
		bDirty = true;
	}
	
	public String getType()
	{
		return sType;
	}
	
	public boolean isDirty()
	{
		return bDirty;
	}
	
	public void clearDirty()
	{
		bDirty = false;
	}
}
