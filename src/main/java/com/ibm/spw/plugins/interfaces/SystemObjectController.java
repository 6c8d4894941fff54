/*
 * Declares the controller of a system's objects, reached by tree type and path starting from a
 * tree's root. For a PolicyApplicationObject it adds check or enforcement statements from a
 * CapabilityMatrix, then checks compliance against the policy or enforces it. Lookups and policy
 * work throw ResourceNotFoundException or ResourceAccessException. getStatus reports progress and
 * getSystemInterface the owning system.
 */
package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.communication.Status;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.utils.CapabilityMatrix;

/**
 * Controls the objects of a system, or of one part of it, and turns policies into statements for them.
 */
public interface SystemObjectController
{
	public String getControllerName();
	/**
	 * @param type "Sub System Object", "System Profile" or "System Action"
	 * @return the root of that tree, or null when this controller has none
	 */
	public SystemObject getRootSystemObject(String type) throws ResourceNotFoundException, ResourceAccessException;
	public SystemObject getSystemObject(String type, String path) throws ResourceNotFoundException, ResourceAccessException;
	public void addCheckStatements(PolicyApplicationObject pao, CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException;
	public void addEnforcementStatements(PolicyApplicationObject pao, CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException;
	public void checkSecurityCompliance(PolicyApplicationObject pao) throws ResourceAccessException, ResourceNotFoundException;
	public void enforcePolicy(PolicyApplicationObject pao) throws ResourceAccessException, ResourceNotFoundException;
	public Status getStatus();
	public SystemInterface getSystemInterface();
}
