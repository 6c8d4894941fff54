/*
 * A directory whose every change stores a new contents list and adds a version pointing at it, so
 * older versions keep their own child lists. getItems reads the newest list; each mutator changes
 * a copy of it, and saveItems stores that copy as the next version. Children are looked up by ID
 * through the stored object manager on every request. Adding a child takes two steps in order:
 * saveChild stores the node under this directory, then addChild lists it.
 */
package com.ibm.spw.model.filesystem;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceInUseException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;

import java.util.Iterator;
import java.util.Vector;

/**
 * A directory of the versioning file system: each version refers to a contents list whose items
 * are the child nodes.
 */
public class VersioningFileSystemDirectory extends VersioningFileSystemNode
{
	public VersioningFileSystemDirectory(int id, String name, String description, StoredObjectManager som, VersioningFileSystem vfs, boolean readOnly)
	{
		super(id, name, description, "VFS Directory", som, vfs, readOnly);
	}
	
	/**
	 * @return a new Vector of the ItemIdentifiers of the children, from the newest contents list
	 */
	protected Vector getItems() throws ResourceAccessException, ResourceNotFoundException, ResourceInUseException
	{
		Vector vItems = new Vector();
		// A directory with no versions yet has no children, so the method returns the empty vector
		// without reading any contents list.
		if (!vVersions.isEmpty())
			vItems.addAll(som.getContentsList(((Version)vVersions.lastElement()).getContentsID(), false, false).getItems());
		return vItems;
	}
	
	/**
	 * Stores the items as a new contents list and makes it the newest version.
	 */
	protected void saveItems(Vector vItems) throws ResourceAccessException, ResourceNotFoundException, ResourceInUseException
	{
		// Builds a fresh list instead of editing the stored one, so the previous version's list
		// stays unchanged.
		ContentsList clItems = new ContentsList(-1);
		Iterator itItems = vItems.iterator();
		while (itItems.hasNext())
			clItems.addItem((ItemIdentifier)itItems.next());
		som.saveContentsList(clItems);
		addVersion(clItems.getID(), "Contents List");
	}
	
	/**
	 * Stores a new node as a child of this directory; addChild then lists it.
	 */
	protected void saveChild(VersioningFileSystemNode node) throws ResourceAccessException
	{
		// Sets the parent and domain IDs before saving, so the stored node records which directory
		// and domain it belongs to.
		node.setParentID(iID);
		node.setSecurityDomainID(iSecurityDomainID);
		som.saveVersioningFileSystemNode(node);
	}
	
	protected void addChild(VersioningFileSystemNode node) throws ResourceAccessException, ResourceNotFoundException, ResourceInUseException
	{
		Vector vItems = getItems();
		// Appends the new child at the end, which is why getChildren returns children in the order
		// they were added.
		vItems.add(new ItemIdentifier(node.getID(), node.getType()));
		saveItems(vItems);
	}
	
	/**
	 * @return the child nodes, in the order they were added
	 */
	public Vector getChildren() throws ResourceAccessException, ResourceNotFoundException, ResourceInUseException
	{
		Vector vChildren = new Vector();
		Iterator itItems = getItems().iterator();
		while (itItems.hasNext())
			vChildren.add(som.getVersioningFileSystemNode(((ItemIdentifier)itItems.next()).getID(), bReadOnly, false, vfs));
		return vChildren;
	}
	
	/**
	 * @throws ResourceNotFoundException when no child has the name
	 */
	public VersioningFileSystemNode getChild(String name) throws ResourceAccessException, ResourceNotFoundException, ResourceInUseException
	{
		Iterator itChildren = getChildren().iterator();
		while (itChildren.hasNext())
		{
			VersioningFileSystemNode node = (VersioningFileSystemNode)itChildren.next();
			// Names are compared exactly, and the first match wins when two children share a name.
			if (node.getName().equals(name))
				return node;
		}
		throw new ResourceNotFoundException(SPWEnv.getMessagesResourceBundle().getString("ApplicationArtifactDNE"));
	}
	
	/**
	 * Adds a new file whose first version is the object, already saved through the stored object
	 * manager.
	 */
	public void addFile(String name, Object obj) throws ResourceAccessException, ResourceNotFoundException, ResourceInUseException
	{
		VersioningFileSystemFile file = new VersioningFileSystemFile(-1, name, "", som, vfs, false);
		saveChild(file);
		file.saveVersion(obj);
		addChild(file);
	}
	
	/**
	 * Adds a new, empty directory.
	 * @return the directory added
	 */
	public VersioningFileSystemDirectory addDirectory(String name, String description) throws ResourceAccessException, ResourceNotFoundException, ResourceInUseException
	{
		VersioningFileSystemDirectory dir = new VersioningFileSystemDirectory(-1, name, description, som, vfs, false);
		saveChild(dir);
		addChild(dir);
		return dir;
	}
	
	/**
	 * Takes the child out of a new version of this directory; the child itself stays stored.
	 */
	public void deleteChild(int id) throws ResourceAccessException, ResourceNotFoundException, ResourceInUseException
	{
		Vector vItems = getItems();
		Iterator itItems = vItems.iterator();
		while (itItems.hasNext())
		{
			// Removes every item with that ID. A new version is saved even when nothing matched.
			if (((ItemIdentifier)itItems.next()).getID() == id)
				itItems.remove();
		}
		saveItems(vItems);
	}
}
