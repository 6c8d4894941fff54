/*
 * A file node whose every version points at one stored object. saveVersion records an object that
 * was already saved elsewhere as the next version, and getContentID reads the newest version, so
 * readers see the latest object while the older versions stay listed.
 */
package com.ibm.spw.model.filesystem;

import com.ibm.spw.model.NamedObjectInterface;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceInUseException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;

/**
 * A file of the versioning file system: each version refers to one stored object by its ID and
 * type.
 */
public class VersioningFileSystemFile extends VersioningFileSystemNode
{
	public VersioningFileSystemFile(int id, String name, String description, StoredObjectManager som, VersioningFileSystem vfs, boolean readOnly)
	{
		super(id, name, description, "VFS Node", som, vfs, readOnly);
	}
	
	/**
	 * @return the ID of the object that the newest version refers to, or -1 when there is none
	 */
	public int getContentID()
	{
		if (vVersions.isEmpty())
			return -1;
		return ((Version)vVersions.lastElement()).getContentsID();
	}
	
	/**
	 * Makes the object, already saved through the stored object manager, the newest version.
	 * @param obj a NamedObjectInterface, whose ID and type are recorded
	 */
	public void saveVersion(Object obj) throws ResourceAccessException, ResourceNotFoundException, ResourceInUseException
	{
		// The cast throws ClassCastException for an object that does not implement
		// NamedObjectInterface.
		NamedObjectInterface noi = (NamedObjectInterface)obj;
		addVersion(noi.getID(), noi.getType());
	}
}
