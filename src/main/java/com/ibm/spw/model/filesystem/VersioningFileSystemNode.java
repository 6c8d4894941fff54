/*
 * Holds what files and directories share: the stored object manager and file system they work
 * through, their parent and domain IDs, a read-only flag and the list of versions. addVersion is
 * the one place where versions are appended. lock and free pass the node's ID to the store.
 */
package com.ibm.spw.model.filesystem;

import com.ibm.spw.model.NamedObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceInUseException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;

import java.util.Vector;

/**
 * A file or directory of the versioning file system. Every change adds a Version; the newest
 * version holds the current contents.
 */
public abstract class VersioningFileSystemNode extends NamedObject
{
	protected StoredObjectManager som;
	protected VersioningFileSystem vfs;
	protected boolean bReadOnly;
	protected int iParentID = -1;
	protected int iSecurityDomainID = -1;
	protected Vector vVersions = new Vector();
	
	public VersioningFileSystemNode(int id, String name, String description, String type, StoredObjectManager som, VersioningFileSystem vfs, boolean readOnly)
	{
		super(name, description, type);
		iID = id;
		this.som = som;
		this.vfs = vfs;
		bReadOnly = readOnly;
	}
	
	public int getParentID()
	{
		return iParentID;
	}
	
	public void setParentID(int id)
	{
		iParentID = id;
	}
	
	public int getSecurityDomainID()
	{
		return iSecurityDomainID;
	}
	
	public void setSecurityDomainID(int id)
	{
		iSecurityDomainID = id;
	}
	
	/**
	 * @return the Versions, oldest first
	 */
	public Vector getVersions()
	{
		return vVersions;
	}
	
	public void lock() throws ResourceInUseException
	{
		som.lock(iID);
	}
	
	public void free()
	{
		som.freeObject(iID);
	}
	
	/**
	 * Stores a new version, numbered after the newest, that holds the given contents.
	 */
	protected void addVersion(int contentsID, String contentsType) throws ResourceAccessException, ResourceNotFoundException, ResourceInUseException
	{
		int iNumber = 1;
		if (!vVersions.isEmpty())
			iNumber = ((Version)vVersions.lastElement()).getVersionNumber() + 1;
		// The store creates the version with this node's type and domain ID, and the returned
		// Version is appended as the newest.
		vVersions.add(som.createVersion(iID, sType, contentsID, contentsType, iNumber, iSecurityDomainID));
	}
}
