/*
 * Presents several system objects that share one path as a single node, keeping them as its
 * composite objects. Its path is fixed at construction rather than derived from the parent, and it
 * counts as a container or controllable when any member does. getChildren groups the members'
 * children by path and wraps each group of two or more in a new merged node, so merging continues
 * down the tree.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.OrderMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One node for the objects of several controllers that share a path, such as a system's tree roots.
 */
public class MergedSystemObject extends AbstractSystemObject
{
	protected SystemInterface siSystem;
	protected String sPath;
	protected ArrayList alMerged = new ArrayList();
	
	public MergedSystemObject(SystemInterface system, String name, String path, String subType)
	{
		super(name, "", subType);
		siSystem = system;
		sPath = path;
		sControllerName = system.getControllerName();
	}
	
	public void addMergedSystemObject(SystemObject so)
	{
		alMerged.add(so);
	}
	
	public ArrayList getMergedSystemObjects()
	{
		return alMerged;
	}
	
	public List getCompositeObjects()
	{
		return alMerged;
	}
	
	public String getPath()
	{
		return sPath;
	}
	
	/**
	 * Children found once under a path are returned as they are; those found under one path in
	 * several members become a new merged object. The list is built once.
	 */
	public ArrayList getChildren() throws ResourceNotFoundException
	{
		if (listChildren == null)
		{
			// Maps each child path to every child found under it, across all members.
			OrderMap mapByPath = new OrderMap();
			for (Iterator itMerged = alMerged.iterator(); itMerged.hasNext();)
			{
				ArrayList alChildren = ((SystemObject)itMerged.next()).getChildren();
				// A member that returns null children is skipped rather than failing the whole
				// merge.
				if (alChildren == null)
					continue;
				for (Iterator itChildren = alChildren.iterator(); itChildren.hasNext();)
				{
					SystemObject soChild = (SystemObject)itChildren.next();
					ArrayList alSame = (ArrayList)mapByPath.get(soChild.getPath());
					if (alSame == null)
					{
						alSame = new ArrayList();
						mapByPath.put(soChild.getPath(), alSame);
					}
					alSame.add(soChild);
				}
			}
			listChildren = new ArrayList();
			for (Iterator itPaths = mapByPath.keySet().iterator(); itPaths.hasNext();)
			{
				String sChildPath = (String)itPaths.next();
				ArrayList alSame = (ArrayList)mapByPath.get(sChildPath);
				SystemObject soFirst = (SystemObject)alSame.get(0);
				if (alSame.size() == 1)
				{
					// A path seen only once keeps the member's own object, not a wrapper.
					listChildren.add(soFirst);
					continue;
				}
				// Example: if two members both list "/QSYS", they become one merged child with
				// path "/QSYS". It takes its name and display name from the first one, and its
				// subtype from this node rather than from the children.
				MergedSystemObject msoChild = new MergedSystemObject(siSystem, soFirst.getName(), sChildPath, getSystemObjectSubType());
				msoChild.setParent(this);
				msoChild.setDisplayName(soFirst.getDisplayName());
				msoChild.alMerged.addAll(alSame);
				listChildren.add(msoChild);
			}
		}
		return listChildren;
	}
	
	public boolean isContainer()
	{
		// One container member is enough; with no members both this check and isControllable give
		// false.
		for (Iterator itMerged = alMerged.iterator(); itMerged.hasNext();)
		{
			if (((SystemObject)itMerged.next()).isContainer())
				return true;
		}
		return false;
	}
	
	public boolean isControllable()
	{
		for (Iterator itMerged = alMerged.iterator(); itMerged.hasNext();)
		{
			if (((SystemObject)itMerged.next()).isControllable())
				return true;
		}
		return false;
	}
}
