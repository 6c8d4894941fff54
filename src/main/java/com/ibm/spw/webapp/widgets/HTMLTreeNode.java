/*
 * Base of the tree's nodes. It holds the reference to its tree, the id the tree gives on
 * construction and the open flag, and leaves path, label, icon, object and children to subclasses.
 * Because registering happens in this constructor, a subclass's own fields are not yet set when
 * addNode stores the node.
 */
package com.ibm.spw.webapp.widgets;

import com.ibm.spw.model.ResourceNotFoundException;

import java.util.Vector;

/**
 * A node of an <code>HTMLTree</code>: it is known in the page by a number unique in its tree, and
 * it is open or closed.
 */
public abstract class HTMLTreeNode
{
	protected HTMLTree tree;
	protected long lHTMLUniqueID;
	/**
	 * New nodes start closed, so only the top nodes are visible until one is opened.
	 */
	protected boolean bOpen = false;
	
	/**
	 * Numbers the node and registers it with its tree.
	 */
	public HTMLTreeNode(HTMLTree tree)
	{
		this.tree = tree;
		lHTMLUniqueID = tree.addNode(this);
	}
	
	public long getHTMLUniqueID()
	{
		return lHTMLUniqueID;
	}
	
	public boolean isOpen()
	{
		return bOpen;
	}
	
	public void setOpen(boolean open)
	{
		bOpen = open;
	}
	
	public abstract String getPath();
	
	public abstract String getName();
	
	public abstract boolean isContainer();
	
	/**
	 * @return the image shown before the name, or null for the tree's own
	 */
	public abstract String getIconLocation();
	
	/**
	 * @return the object that the node shows
	 */
	public abstract Object getInnerObject();
	
	/**
	 * @return the HTMLTreeNodes of the children, the same ones on each call
	 */
	public abstract Vector getChildren() throws ResourceNotFoundException;
}
