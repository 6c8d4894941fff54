/*
 * Gives system objects a parent link, a lazily created child list, a controller name, an optional
 * display name and a container flag. getPath walks up the parents recursively. Subclasses override
 * getPath, getChildren or the flags to supply their own tree. By default an object is neither a
 * container nor controllable and has no composite objects.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.model.NamedObject;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.plugins.interfaces.SystemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the system objects: a named node whose path is its parent's path followed by its name.
 */
public abstract class AbstractSystemObject extends NamedObject implements SystemObject
{
	protected SystemObject soParent = null;
	protected ArrayList listChildren = null;
	protected String sControllerName = null;
	protected String sDisplayName = null;
	protected boolean bContainer = false;
	
	public AbstractSystemObject(String name, String description, String type)
	{
		super(name, description, type);
	}
	
	/**
	 * Without a parent the path is the name, so a root named "/" has the path "/" and its child "QSYS"
	 * the path "/QSYS".
	 */
	public String getPath()
	{
		if (soParent == null)
			return sName;
		String sParentPath = soParent.getPath();
		// Avoids a double slash under a parent path that already ends in "/"; otherwise a slash is
		// added, so parent "/QSYS" and name "LIB" give "/QSYS/LIB".
		if (sParentPath.endsWith("/"))
			return sParentPath + sName;
		return sParentPath + "/" + sName;
	}
	
	public String getDisplayName()
	{
		if (sDisplayName == null)
			return sName;
		return sDisplayName;
	}
	
	public void setDisplayName(String displayName)
	{
		sDisplayName = displayName;
	}
	
	public SystemObject getParent() throws ResourceNotFoundException
	{
		return soParent;
	}
	
	public void setParent(SystemObject parent)
	{
		soParent = parent;
	}
	
	/**
	 * @return the live list of children, empty until some are added
	 */
	public ArrayList getChildren() throws ResourceNotFoundException
	{
		if (listChildren == null)
			listChildren = new ArrayList();
		return listChildren;
	}
	
	public List getCompositeObjects()
	{
		// Returns a fresh empty list on each call, so adding to it changes nothing.
		return new ArrayList();
	}
	
	public String getControllerName()
	{
		return sControllerName;
	}
	
	public String getSystemObjectSubType()
	{
		// The subtype is the type passed to the constructor.
		return getType();
	}
	
	public boolean isContainer()
	{
		return bContainer;
	}
	
	public boolean isControllable()
	{
		return false;
	}
}
