/*
 * Declares a node of a system's object tree. A node is found by path, walks up through getParent
 * and down through getChildren, and either call can throw ResourceNotFoundException. It names the
 * controller that owns it and the tree it lives in, may be built of composite objects, and carries
 * an ID and a dirty state.
 */
package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.model.NamedObjectInterface;
import com.ibm.spw.model.ResourceNotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of one of a system's object trees (resources, profiles or actions), known by its path.
 */
public interface SystemObject extends NamedObjectInterface
{
	public String getPath();
	public void setName(String name);
	public String getDisplayName();
	public SystemObject getParent() throws ResourceNotFoundException;
	public ArrayList getChildren() throws ResourceNotFoundException;
	/**
	 * @return the objects this one is made of, none for a plain object
	 */
	public List getCompositeObjects();
	public String getControllerName();
	/**
	 * @return the tree the object belongs to: "Sub System Object", "System Profile" or "System Action"
	 */
	public String getSystemObjectSubType();
	public boolean isContainer();
	public boolean isControllable();
	public void setID(int id);
	public boolean isDirty();
	public void clearDirty();
}
