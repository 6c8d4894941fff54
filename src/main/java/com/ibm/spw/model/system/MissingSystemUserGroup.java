/*
 * Acts as a missing profile: a MissingSystemObject whose type is reset to "System Profile" after
 * construction, with an attribute list that starts empty.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.plugins.interfaces.SystemObjectController;
import com.ibm.spw.plugins.interfaces.SystemProfile;

import java.util.Vector;

/**
 * Stands for a user or group that a path names but the system does not have.
 */
public class MissingSystemUserGroup extends MissingSystemObject implements SystemProfile
{
	protected Vector vAttributes = new Vector();
	
	public MissingSystemUserGroup(SystemObjectController controller, String path)
	{
		super(controller, path);
		sType = "System Profile";
	}
	
	public Vector getAttributes()
	{
		return vAttributes;
	}
}
