/*
 * Wraps one system object as a tree node and takes its path, label and container flag from that
 * object. Children are built once, on the first getChildren call, each as a new node of the same
 * tree, so a child is numbered through the tree's addNode only at that point. Later calls return
 * the same vector, as HTMLTreeNode requires.
 */
package com.ibm.spw.webapp.widgets;

import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.plugins.interfaces.SystemObject;

import java.util.Iterator;
import java.util.Vector;

/**
 * A node of an <code>HTMLResMappingTree</code>: one system object, whose children are read from
 * the system when the node first needs them.
 */
public class HTMLResMappingTreeNode extends HTMLTreeNode
{
	protected SystemObject soObject;
	protected Vector vChildren = null;
	
	public HTMLResMappingTreeNode(HTMLTree tree, SystemObject object)
	{
		super(tree);
		soObject = object;
	}
	
	public String getPath()
	{
		return soObject.getPath();
	}
	
	public String getName()
	{
		// The display name is used when there is one; otherwise the plain name.
		return soObject.getDisplayName() == null ? soObject.getName() : soObject.getDisplayName();
	}
	
	public boolean isContainer()
	{
		return soObject.isContainer();
	}
	
	public String getIconLocation()
	{
		// null leaves the icon to the tree.
		return null;
	}
	
	public SystemObject getInnerObject()
	{
		return soObject;
	}
	
	public Vector getChildren() throws ResourceNotFoundException
	{
		if (vChildren == null)
		{
			Vector vNodes = new Vector();
			// A non-container caches an empty vector, so the object is not asked again.
			if (soObject.isContainer())
			{
				Iterator itChildren = soObject.getChildren().iterator();
				while (itChildren.hasNext())
				{
					vNodes.add(new HTMLResMappingTreeNode(tree, (SystemObject)itChildren.next()));
				}
			}
			// The field is set only after the loop, so if the object's getChildren throws
			// ResourceNotFoundException nothing is cached and the next call reads again.
			vChildren = vNodes;
		}
		return vChildren;
	}
}
