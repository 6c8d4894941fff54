/*
 * Records, for one system, the IDs of the policy, the limiter, the mappings model and the policy
 * application object, plus a type number. All values are fixed when the object is built.
 */
package com.ibm.spw.events;

/**
 * The part of a policy system event that concerns one system: the policy, the limiter, the
 * mappings model and the policy application object used on it.
 */
public class PolicySystemEventDetail implements EventDetail
{
	protected int iPolicyID;
	protected int iSystemID;
	protected int iLimiterID;
	protected int iType;
	protected int iMappingsModelID;
	protected int iPolicyApplicationObjectID;
	
	/**
	 * The arguments are stored in this order: policy, system, limiter, type, mappings model,
	 * policy application object.
	 */
	public PolicySystemEventDetail(int policyID, int systemID, int limiterID, int type, int mappingsModelID, int policyApplicationObjectID)
	{
		iPolicyID = policyID;
		iSystemID = systemID;
		iLimiterID = limiterID;
		iType = type;
		iMappingsModelID = mappingsModelID;
		iPolicyApplicationObjectID = policyApplicationObjectID;
	}
	
	public int getPolicyID()
	{
		return iPolicyID;
	}
	
	public int getSystemID()
	{
		return iSystemID;
	}
	
	/**
	 * @return the ID of the policy action limiter
	 */
	public int getPolicyApplicationProfile()
	{
		// Returns the limiter ID that was passed as the third constructor argument.
		return iLimiterID;
	}
	
	public int getPolicySystemEventType()
	{
		return iType;
	}
	
	public int getMappingsModelID()
	{
		return iMappingsModelID;
	}
	
	public int getPolicyApplicationObjectID()
	{
		return iPolicyApplicationObjectID;
	}
}
