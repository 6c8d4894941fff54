/*
 * Keeps a tree of nodes for a page: the top nodes, the open flag held in each node, the selected
 * paths and the scroll position, and renders them in a fixed-height scrolling div. Every node
 * registers itself through addNode when it is constructed, so mapNodes holds every node read so
 * far, and getNode, getIDByPath and setOpen find nodes by scanning it for a path. renderTree
 * writes the hidden fields the page posts and leaves each node's row to the subclass's renderNode;
 * getVisibleItemNames follows the same open flags.
 */
package com.ibm.spw.webapp.widgets;

import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.plugins.interfaces.SystemObjectController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * A tree of the objects of one type of a system controller, of which the user opens nodes and
 * selects some. Its page posts the fields scroll, actionToTake ("open", "close" or "none") and
 * uniqueid, with which updateState opens or closes a node.
 */
public abstract class HTMLTree implements HTMLWidget
{
	protected String sName = "";
	protected SystemObjectController socController;
	protected String sType;
	/**
	 * The top nodes.
	 */
	protected Vector vChildren = new Vector();
	/**
	 * The paths that cannot be selected.
	 */
	protected Vector vNotSelectable = new Vector();
	/**
	 * The paths selected.
	 */
	protected ArrayList alSelected = new ArrayList();
	protected int iScroll = 0;
	/**
	 * Keyed by the Long ids that addNode gives. Nothing here removes an entry, so a node read once
	 * can still be found after its parent is closed.
	 */
	protected Map mapNodes = new HashMap();
	
	public String getName()
	{
		return sName;
	}
	
	public void setName(String name)
	{
		sName = name;
	}
	
	/**
	 * Numbers a new node of the tree.
	 * @return the number, unique in the tree
	 */
	protected long addNode(HTMLTreeNode node)
	{
		// Ids run 1, 2, 3 in the order nodes are built; since addNode only adds, size plus one is
		// never an id already given.
		long lID = mapNodes.size() + 1;
		mapNodes.put(new Long(lID), node);
		return lID;
	}
	
	/**
	 * @return the paths of the nodes shown: the top nodes and the children of open nodes
	 */
	public Vector getVisibleItemNames() throws ResourceNotFoundException
	{
		Vector vPaths = new Vector();
		// Depth first: a parent's path comes just before its children's. For an open A with
		// children B and C, followed by D, the result is A, B, C, D.
		addVisible(vPaths, vChildren);
		return vPaths;
	}
	
	private void addVisible(Vector vPaths, Vector vNodes) throws ResourceNotFoundException
	{
		Iterator itNodes = vNodes.iterator();
		while (itNodes.hasNext())
		{
			HTMLTreeNode node = (HTMLTreeNode)itNodes.next();
			vPaths.add(node.getPath());
			if (node.isOpen())
			{
				// Asking an open node for its children may read them from the system and register
				// new nodes.
				addVisible(vPaths, node.getChildren());
			}
		}
	}
	
	/**
	 * @return the node of the path, or null when the tree has not read it
	 */
	public HTMLTreeNode getNode(String path)
	{
		// A linear scan over every node read. HashMap order is unspecified, so when two nodes
		// share a path either may be returned.
		Iterator itNodes = mapNodes.values().iterator();
		while (itNodes.hasNext())
		{
			HTMLTreeNode node = (HTMLTreeNode)itNodes.next();
			if (node.getPath().equals(path))
			{
				return node;
			}
		}
		return null;
	}
	
	/**
	 * @return the number of the node of the path, or -1
	 */
	public long getIDByPath(String path)
	{
		HTMLTreeNode node = getNode(path);
		// -1 never clashes with an id, since ids start at 1.
		return node == null ? -1 : node.getHTMLUniqueID();
	}
	
	/**
	 * @return the path of the node of the number, or null
	 */
	public String getPathByID(Long id)
	{
		// The key must be a Long, as addNode stores it, for the lookup to find the node.
		HTMLTreeNode node = (HTMLTreeNode)mapNodes.get(id);
		return node == null ? null : node.getPath();
	}
	
	public boolean isPathSelected(String path)
	{
		return alSelected.contains(path);
	}
	
	public void setScroll(int scroll)
	{
		iScroll = scroll;
	}
	
	public void setOpen(String path, boolean open)
	{
		HTMLTreeNode node = getNode(path);
		// A path the tree has not read is ignored, so a node can only be opened once its parent's
		// children have been read.
		if (node != null)
		{
			node.setOpen(open);
		}
	}
	
	/**
	 * @param form the name of the form that holds the tree, which its links post
	 */
	public String renderTree(String form) throws ResourceNotFoundException
	{
		StringBuffer sb = new StringBuffer();
		// The fields are written fresh on each render, so a post that does not set them sends an
		// empty scroll, actionToTake none and an empty uniqueid.
		sb.append("<input type=\"hidden\" name=\"scroll\" id=\"scroll\" value=\"\" />\r\n")
				.append("<input type=\"hidden\" name=\"actionToTake\" id=\"actionToTake\" value=\"none\" />\r\n")
				.append("<input type=\"hidden\" name=\"uniqueid\" id=\"uniqueid\" value=\"\" />\r\n")
				.append("<div id=\"treeScroll\" class=\"tree\" style=\"height: 400px; overflow: auto;\">\r\n")
				.append("<table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">\r\n");
		Iterator itNodes = vChildren.iterator();
		while (itNodes.hasNext())
		{
			renderNode(sb, (HTMLTreeNode)itNodes.next(), 0);
		}
		// treeForm tells the page script which form to post. The scroll is restored by script
		// placed after the table, once the div exists.
		sb.append("</table>\r\n</div>\r\n<script type=\"text/javascript\">\r\ntreeForm = '").append(form)
				.append("';\r\ndocument.getElementById('treeScroll').scrollTop = ").append(iScroll)
				.append(";\r\n</script>\r\n");
		return sb.toString();
	}
	
	/**
	 * Appends the row of the node and, when it is open, those of its children.
	 */
	protected abstract void renderNode(StringBuffer sbResult, HTMLTreeNode node, int depth) throws ResourceNotFoundException;
}
