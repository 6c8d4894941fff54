/*
 * A DB2 node of type 3 whose only possible privilege is Control. Its actual privileges are read
 * through the manager, which must be a DB2IndexManager.
 */
package com.ibm.spw.model.system.db2;

import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemProfile;

import java.util.List;

/**
 * A DB2 index, under its schema.
 */
public class DB2IndexObject extends DB2ResourceSystemObject
{
	public DB2IndexObject(DB2SubSystemManager manager, SystemObject parent, String name, boolean container, LoggingInterface logger)
	{
		super(manager, parent, name, container, logger);
	}

	public int getDb2ObjectType()
	{
		return 3;
	}

	public List getAllPossibleCapabilityNames()
	{
		return names(new String[] {"Control"});
	}

	protected List getActualPrivilegeNames(SystemProfile profile) throws ResourceAccessException, ResourceNotFoundException
	{
		// The constructor accepts any DB2SubSystemManager, so another manager class makes this
		// cast throw ClassCastException the first time privileges are read.
		return ((DB2IndexManager)manager).getActualPrivilegeNames(this, profile);
	}
}
