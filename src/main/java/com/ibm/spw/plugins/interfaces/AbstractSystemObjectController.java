/*
 * Gives controllers their defaults: no profile tree, the system interface as parent, the
 * option-taking enforcement call passed on to the plain one, and path lookup done by
 * SystemObjectTreeNavigation from a root the caller gives. Subclasses supply the resource and
 * action roots and the cache clearing.
 */
package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.SystemObjectTreeNavigation;

/**
 * Base of the controllers that keep a resource tree and an action tree of one part of a system.
 */
public abstract class AbstractSystemObjectController implements SystemObjectController
{
	protected abstract SystemObject getRootResourceObject() throws ResourceNotFoundException;
	
	protected abstract SystemObject getRootActionObject() throws ResourceNotFoundException;
	
	/**
	 * By default a controller has no profile tree: profiles come from its system.
	 */
	protected SystemObject getRootProfilesObject() throws ResourceNotFoundException
	{
		return null;
	}
	
	public SystemInterface getSystemParent()
	{
		// This forwards to getSystemInterface, so the two agree unless a subclass overrides one of
		// them.
		return getSystemInterface();
	}
	
	/**
	 * Controllers without options build their statements the default way.
	 */
	public void addEnforcementStatements(PolicyApplicationObject pao, CapabilityMatrix cmUserObject, StatementCreationOptions options) throws ResourceAccessException, ResourceNotFoundException
	{
		// The options are dropped here; a controller that needs them overrides this method.
		addEnforcementStatements(pao, cmUserObject);
	}
	
	/**
	 * Drops the cached trees, so that they are read again from the system.
	 */
	public abstract void clearObjectsCache();
	
	protected SystemObject getObjectForPath(SystemObject soRoot, String sPath) throws ResourceAccessException, ResourceNotFoundException
	{
		// The caller chooses the root, so the same lookup serves both the resource tree and the
		// action tree.
		return SystemObjectTreeNavigation.getObjectForPath(soRoot, sPath);
	}
}
