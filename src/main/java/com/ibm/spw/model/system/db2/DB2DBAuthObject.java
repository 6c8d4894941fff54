/*
 * A DB2 node of type 6 that lists the database-level authorities as its possible privileges and
 * takes the actual ones from the profile's attributes rather than from a manager.
 */
package com.ibm.spw.model.system.db2;

import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemProfile;

import java.util.List;
import java.util.Vector;

/**
 * The DB2 database itself, whose authorities a profile holds as its attributes.
 */
public class DB2DBAuthObject extends DB2ResourceSystemObject
{
	public DB2DBAuthObject(DB2SubSystemManager manager, SystemObject parent, String name, boolean container, LoggingInterface logger)
	{
		super(manager, parent, name, container, logger);
	}

	public int getDb2ObjectType()
	{
		return 6;
	}

	public List getAllPossibleCapabilityNames()
	{
		return names(new String[] {"DBAdm", "CreateTab", "BindAdd", "Connect", "Create_Not_Fenced_Routine", "Implicit_Schema", "Load", "Create_External_Routine", "Quiesce_Connect"});
	}

	/**
	 * The DB2 system refreshes the attributes from the catalog before a compliance check.
	 */
	protected List getActualPrivilegeNames(SystemProfile profile)
	{
		// The attributes are copied into a new Vector, so getCapabilities iterates a snapshot of
		// them. Because no manager is consulted, any manager type works for this object.
		return new Vector(profile.getAttributes());
	}
}
