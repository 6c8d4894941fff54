/*
 * A tree node marked as a container, with a controller name given at construction, that keeps its
 * children in the order they were added.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.plugins.interfaces.SystemObject;

import java.util.ArrayList;

/**
 * A container node that holds the children given to it, such as a tree root or the user and group folders.
 */
public class SystemObjectContainer extends AbstractSystemObject
{
	public SystemObjectContainer(String name, String description, String controllerName, String subType)
	{
		super(name, description, subType);
		sControllerName = controllerName;
		bContainer = true;
	}
	
	/**
	 * The child takes this container as its parent, so its path continues this one's.
	 */
	public void addChild(SystemObject so)
	{
		// Children of other SystemObject types are stored without having their parent changed.
		if (so instanceof AbstractSystemObject)
			((AbstractSystemObject)so).setParent(this);
		// The list is created on the first add; adding the same child twice stores it twice.
		if (listChildren == null)
			listChildren = new ArrayList();
		listChildren.add(so);
	}
}
