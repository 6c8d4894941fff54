/*
 * Names the Resource Access statement type by returning the fixed string "Resource Access" from
 * getStatementType.
 */
package com.ibm.spw.model.policy;

import com.ibm.spw.plugins.interfaces.PolicyStatementTypeDescriptor;

/**
 * The type of the rules that say which actors may take which actions on which resources.
 */
public class ResourceAccessPolicyStatementTypeDescriptor implements PolicyStatementTypeDescriptor
{
	public String getStatementType()
	{
		return "Resource Access";
	}
}
