/*
 * Supplies the name of one policy statement type.
 */
package com.ibm.spw.plugins.interfaces;

/**
 * Names a type of policy rule, such as "Resource Access".
 */
public interface PolicyStatementTypeDescriptor
{
	public String getStatementType();
}
