package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.utils.Capability;

/**
 * A resource whose actual access can be read from the system.
 */
public interface ResourceSystemObject extends SystemObject
{
	/**
	 * @return what the profile can actually do on this resource, as action paths
	 */
	public Capability getCapabilities(SystemProfile profile) throws ResourceAccessException;
}
