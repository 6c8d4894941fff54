package com.ibm.spw.plugins.interfaces;

import java.util.Vector;

/**
 * A user or a group of a managed system.
 */
public interface SystemProfile extends SystemObject
{
	/**
	 * @return the live list of the platform's attributes of the profile, such as special authorities
	 */
	public Vector getAttributes();
}
