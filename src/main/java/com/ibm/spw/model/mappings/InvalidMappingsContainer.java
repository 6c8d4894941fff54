/*
 * Wraps a vector of mappings; getMappings returns that vector itself, so callers add and remove
 * entries through it.
 */
package com.ibm.spw.model.mappings;

import java.util.Vector;

/**
 * The mappings of a model that are no longer valid, shown so that the user can remove them.
 */
public class InvalidMappingsContainer
{
	protected Vector vMappings = new Vector();
	
	/**
	 * @return the Mappings
	 */
	public Vector getMappings()
	{
		return vMappings;
	}
}
