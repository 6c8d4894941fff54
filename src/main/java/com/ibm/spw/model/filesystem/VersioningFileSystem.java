/*
 * Resolves slash-separated paths to nodes: it fetches the domain's root node from the stored
 * object manager, then descends one named child per path segment. copyNode builds on getNode. It
 * creates a fresh node of the source's kind, stores it under the target directory, gives it a
 * first version that points at the source's newest contents, and only then lists it in the
 * directory. The copy therefore shares the stored contents with the source instead of duplicating
 * them.
 */
package com.ibm.spw.model.filesystem;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceInUseException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.SecurityDomain;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;

import java.util.StringTokenizer;

/**
 * The versioned folders and files of a security domain, kept by a stored object manager and
 * reached by paths such as /Systems/name/system.
 */
public class VersioningFileSystem
{
	protected StoredObjectManager som;
	protected SecurityDomain sdDomain;
	
	public VersioningFileSystem(StoredObjectManager som, SecurityDomain domain)
	{
		this.som = som;
		sdDomain = domain;
	}
	
	/**
	 * @param path names separated by "/", from the root of the domain
	 * @throws ResourceNotFoundException when no node has that path
	 */
	public VersioningFileSystemNode getNode(String path) throws ResourceAccessException, ResourceInUseException, ResourceNotFoundException
	{
		VersioningFileSystemNode node = som.getRootNode(sdDomain.getID(), this);
		// StringTokenizer skips empty segments, so "/Systems//x" and "Systems/x" resolve alike,
		// and an empty path returns the root itself.
		StringTokenizer stNames = new StringTokenizer(path, "/");
		while (stNames.hasMoreTokens())
		{
			// A file has no children, so any segment left after reaching a file means the path
			// names nothing.
			if (!(node instanceof VersioningFileSystemDirectory))
				throw new ResourceNotFoundException(SPWEnv.getMessagesResourceBundle().getString("ApplicationArtifactDNE"));
			node = ((VersioningFileSystemDirectory)node).getChild(stNames.nextToken());
		}
		return node;
	}
	
	/**
	 * Adds to the directory a new node of the source's kind, named and described as given, whose
	 * first version holds the source's newest contents (for a directory, the same children).
	 */
	public void copyNode(String sourcePath, String directoryPath, String name, String description) throws ResourceAccessException, ResourceInUseException, ResourceNotFoundException
	{
		VersioningFileSystemNode nodeSource = getNode(sourcePath);
		VersioningFileSystemDirectory dir = (VersioningFileSystemDirectory)getNode(directoryPath);
		VersioningFileSystemNode nodeCopy = null;
		if (nodeSource instanceof VersioningFileSystemDirectory)
			nodeCopy = new VersioningFileSystemDirectory(-1, name, description, som, this, false);
		else
			nodeCopy = new VersioningFileSystemFile(-1, name, description, som, this, false);
		// saveChild records the parent and domain IDs and stores the new node before its version
		// and its directory entry are created.
		dir.saveChild(nodeCopy);
		// A source with no versions gives a copy with no versions, which still gets listed in the
		// directory.
		if (!nodeSource.getVersions().isEmpty())
		{
			Version version = (Version)nodeSource.getVersions().lastElement();
			nodeCopy.addVersion(version.getContentsID(), version.getContentsType());
		}
		dir.addChild(nodeCopy);
	}
}
