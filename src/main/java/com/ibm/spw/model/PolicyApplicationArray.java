/*
 * Groups one policy's application objects, one per system, with the limiter that names those
 * systems. It can build one check report over all of them.
 */
package com.ibm.spw.model;

import com.ibm.spw.model.policy.PolicyActionLimiter;
import com.ibm.spw.model.policy.PolicyCheckReport;

import java.util.Vector;

/**
 * One policy applied to several systems: a policy application object per system, and the
 * limiter that lists the systems.
 */
public class PolicyApplicationArray
{
	protected Vector vObjects = new Vector();
	protected PolicyActionLimiter palLimiter = null;
	
	/**
	 * @return the PolicyApplicationObjects, one per system
	 */
	public Vector getPolicyApplicationObjects()
	{
		return vObjects;
	}
	
	public PolicyActionLimiter getPolicyActionLimiter()
	{
		return palLimiter;
	}
	
	public void setPolicyActionLimiter(PolicyActionLimiter limiter)
	{
		palLimiter = limiter;
	}
	
	public PolicyCheckReport createPolicyCheckReport()
	{
		// The report is built over this object's own list of application objects.
		return new PolicyCheckReport(vObjects);
	}
}
