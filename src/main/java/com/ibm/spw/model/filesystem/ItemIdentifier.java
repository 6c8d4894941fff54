/*
 * An immutable pair of a stored object's ID and its type, set once in the constructor and only
 * read afterwards.
 */
package com.ibm.spw.model.filesystem;

/**
 * Names one stored object by its ID and type, as an item of a contents list.
 */
public class ItemIdentifier
{
	protected int iID;
	protected String sType;
	
	public ItemIdentifier(int id, String type)
	{
		iID = id;
		sType = type;
	}
	
	public int getID()
	{
		return iID;
	}
	
	public String getType()
	{
		return sType;
	}
}
