/*
 * Holds an ordered list of item identifiers with an ID and a dirty flag. A new list starts dirty,
 * addItem keeps it dirty, and only clearDirty resets it.
 */
package com.ibm.spw.model.filesystem;

import java.util.Vector;

/**
 * A stored list of items; one version of a directory keeps its children as a contents list.
 */
public class ContentsList
{
	protected int iID;
	protected Vector vItems = new Vector();
	protected boolean bDirty = true;
	
	public ContentsList(int id)
	{
		iID = id;
	}
	
	public int getID()
	{
		return iID;
	}
	
	public void setID(int id)
	{
		iID = id;
	}
	
	/**
	 * @return the ItemIdentifiers of the list
	 */
	public Vector getItems()
	{
		return vItems;
	}
	
	public void addItem(ItemIdentifier item)
	{
		vItems.add(item);
		bDirty = true;
	}
	
	public void clearDirty()
	{
		bDirty = false;
	}
}
