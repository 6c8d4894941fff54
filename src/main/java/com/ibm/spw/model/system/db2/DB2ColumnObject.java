/*
 * A DB2 node of type 2 whose possible privileges are References and Update. Its actual privileges
 * come from the manager, which must be a DB2ColumnManager.
 */
package com.ibm.spw.model.system.db2;

import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemProfile;

import java.util.List;

/**
 * A column of a DB2 table or view, under it.
 */
public class DB2ColumnObject extends DB2ResourceSystemObject
{
	public DB2ColumnObject(DB2SubSystemManager manager, SystemObject parent, String name, boolean container, LoggingInterface logger)
	{
		super(manager, parent, name, container, logger);
	}

	public int getDb2ObjectType()
	{
		return 2;
	}

	public List getAllPossibleCapabilityNames()
	{
		return names(new String[] {"References", "Update"});
	}

	protected List getActualPrivilegeNames(SystemProfile profile) throws ResourceAccessException, ResourceNotFoundException
	{
		// This cast throws ClassCastException if the object was built with another kind of
		// manager; the constructor doesn't check, so the failure shows only when privileges are
		// read.
		return ((DB2ColumnManager)manager).getActualPrivilegeNames(this, profile);
	}
}
