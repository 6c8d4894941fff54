package com.ibm.spw.plugins.interfaces;

import java.util.Vector;

/**
 * A group profile of a managed system.
 */
public interface SystemGroup extends SystemProfile
{
	/**
	 * @return the SystemProfiles that are members of the group
	 */
	public Vector getUsers();
}
