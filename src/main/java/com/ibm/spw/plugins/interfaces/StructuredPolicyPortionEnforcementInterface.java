/*
 * Contract for handling one named portion of a structured policy for a PolicyApplicationObject:
 * some methods add enforcement or check statements for a given portion, and others check or
 * enforce compliance on the object.
 */
package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.model.PolicyApplicationObject;

public interface StructuredPolicyPortionEnforcementInterface
{
	static final public String copyright = "Copyright IBM 2006";

	public String getPortionName();
	public void addEnforcementStatements(PolicyApplicationObject pao,StructuredPolicyPortionInterface portion);
	public void addCheckStatements(PolicyApplicationObject pao,StructuredPolicyPortionInterface portion);
	public void checkCompliance(PolicyApplicationObject pao);
	public void enforceCompliance(PolicyApplicationObject pao);
}
