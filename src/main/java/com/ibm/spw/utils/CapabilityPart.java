/*
 * One action of a Capability, holding its name, the Capability that owns it, and the policy
 * artifacts behind it.
 */
package com.ibm.spw.utils;

import java.util.Vector;

/**
 * One action of a capability: a dictionary action term or a system action path such as "/QSYS/read".
 */
public class CapabilityPart
{
	/**
	 * The name is the key ConvertedCapabilityMatrix groups by, so parts with equal names count as
	 * one action there.
	 */
	protected String sCapabilityPart;
	/**
	 * Null until Capability.addCapability sets it.
	 */
	protected Capability capOwner;
	protected Vector vAssociatedPolicyArtifacts = new Vector();
	
	public String getCapabilityPart()
	{
		return sCapabilityPart;
	}
	
	public void setCapabilityPart(String part)
	{
		sCapabilityPart = part;
	}
	
	public Capability getCapability()
	{
		return capOwner;
	}
	
	public void setCapability(Capability cap)
	{
		capOwner = cap;
	}
	
	public Vector getAssociatedPolicyArtifacts()
	{
		return vAssociatedPolicyArtifacts;
	}
	
	public void addAssociatedPolicyArtifact(Object artifact)
	{
		vAssociatedPolicyArtifacts.add(artifact);
	}
}
