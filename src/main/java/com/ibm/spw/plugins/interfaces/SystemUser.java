package com.ibm.spw.plugins.interfaces;

import java.util.Vector;

/**
 * A user profile of a managed system.
 */
public interface SystemUser extends SystemProfile
{
	/**
	 * @return the SystemGroups the user belongs to
	 */
	public Vector getGroups();
}
