/*
 * An immutable record of one version of a versioned node. It links the node's ID and type to the
 * ID and type of the contents the node held, the event that produced the version and its sequence
 * number, all fixed at construction.
 */
package com.ibm.spw.model.filesystem;

/**
 * One version of a versioned node: the contents it held from then on and the event that made it.
 */
public class Version
{
	protected int iVersionedID;
	protected String sVersionedType;
	protected int iContentsID;
	protected String sContentsType;
	protected int iEventID;
	/**
	 * VersioningFileSystemNode.addVersion numbers versions from 1 upward, each one more than the
	 * node's previous newest version.
	 */
	protected int iVersionNumber;
	
	public Version(int versionedID, String versionedType, int contentsID, String contentsType, int eventID, int versionNumber)
	{
		iVersionedID = versionedID;
		sVersionedType = versionedType;
		iContentsID = contentsID;
		sContentsType = contentsType;
		iEventID = eventID;
		iVersionNumber = versionNumber;
	}
	
	/**
	 * @return the ID of the node that has this version
	 */
	public int getVersionedID()
	{
		return iVersionedID;
	}
	
	public String getVersionedType()
	{
		return sVersionedType;
	}
	
	/**
	 * @return the ID of the stored object (or, for a directory, the contents list) of this version
	 */
	public int getContentsID()
	{
		return iContentsID;
	}
	
	public String getContentsType()
	{
		return sContentsType;
	}
	
	public int getEventID()
	{
		return iEventID;
	}
	
	public int getVersionNumber()
	{
		return iVersionNumber;
	}
}
