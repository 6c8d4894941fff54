/*
 * Base of the DB2 tree nodes. Each subclass supplies its type number, its possible privilege names
 * and a way to read the actual ones. This class turns the actual names into a Capability and loads
 * children from the manager on first use, then caches them. Construction fixes the parent, the
 * controller name taken from the manager, and whether the node is a container.
 */
package com.ibm.spw.model.system.db2;

import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.system.AbstractSystemObject;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.ResourceSystemObject;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Base of the DB2 objects: a node of one DB2 manager's tree, whose children and actual privileges
 * that manager reads from the catalog.
 */
public abstract class DB2ResourceSystemObject extends AbstractSystemObject implements ResourceSystemObject
{
	protected DB2SubSystemManager manager;
	protected LoggingInterface logger;

	public DB2ResourceSystemObject(DB2SubSystemManager manager, SystemObject parent, String name, boolean container, LoggingInterface logger)
	{
		// The name serves as both the name and the description.
		super(name, name, "Sub System Object");
		this.manager = manager;
		this.logger = logger;
		// The parent is assigned directly; nothing is added to the parent's child list here.
		soParent = parent;
		sControllerName = manager.getControllerName();
		bContainer = container;
	}

	/**
	 * @return 0 table, 1 view, 2 column, 3 index, 4 schema, 5 package, 6 the database
	 */
	public abstract int getDb2ObjectType();

	/**
	 * @return the names of all the privileges the object can have, in a new list
	 */
	public abstract List getAllPossibleCapabilityNames();

	/**
	 * @return the names of the privileges the profile holds on the object
	 */
	protected abstract List getActualPrivilegeNames(SystemProfile profile) throws ResourceAccessException, ResourceNotFoundException;

	/**
	 * @return a new list of the names
	 */
	protected static List names(String[] names)
	{
		List list = new Vector();
		for (int i = 0; i < names.length; i++)
		{
			list.add(names[i]);
		}
		return list;
	}

	/**
	 * One part for each privilege the profile actually holds, named as the manager's actions.
	 */
	public Capability getCapabilities(SystemProfile profile) throws ResourceAccessException
	{
		Capability cap = new Capability();
		cap.setPerson(profile);
		cap.setThing(this);
		try
		{
			// A ResourceAccessException from the lookup passes straight out. A
			// ResourceNotFoundException is wrapped below, because this method declares only
			// ResourceAccessException.
			Iterator itNames = getActualPrivilegeNames(profile).iterator();
			while (itNames.hasNext())
			{
				// Each name becomes its own part, so a profile holding "Select" and "Update" gets
				// a capability with two parts, and an empty list gives one with no parts.
				CapabilityPart cp = new CapabilityPart();
				cp.setCapabilityPart((String)itNames.next());
				cap.addCapability(cp);
			}
		}
		catch (ResourceNotFoundException e)
		{
			ResourceAccessException rae = new ResourceAccessException();
			rae.setInteralException(e);
			throw rae;
		}
		return cap;
	}

	/**
	 * @return the children the manager lists for the object, read once
	 */
	public ArrayList getChildren() throws ResourceNotFoundException
	{
		if (listChildren == null)
		{
			try
			{
				// If the manager throws, listChildren stays null, so the next call asks the
				// manager again.
				listChildren = manager.getChildren(this);
			}
			catch (ResourceAccessException e)
			{
				ResourceNotFoundException rnfe = new ResourceNotFoundException();
				rnfe.setInteralException(e);
				throw rnfe;
			}
			if (listChildren == null)
			{
				// A null answer is stored as an empty list, so it is cached like any other and
				// hasChildren can call size() on it.
				listChildren = new ArrayList();
			}
		}
		return listChildren;
	}

	public boolean hasChildren() throws ResourceNotFoundException
	{
		// On the first call this may query the manager through getChildren and throw
		// ResourceNotFoundException.
		return getChildren().size() > 0;
	}

	public boolean isControllable()
	{
		return true;
	}

	public void setID(int id)
	{
		iID = id;
	}
}
