/*
 * Holds the switches a controller reads when it builds enforcement statements.
 */
package com.ibm.spw.plugins.interfaces;

/**
 * How a controller builds its enforcement statements.
 */
public class StatementCreationOptions
{
	/**
	 * Undo statements are built unless a caller turns them off.
	 */
	protected boolean bCreateUndoStatements = true;
	/**
	 * Off unless setCreateForComplianceCheck turns it on.
	 */
	protected boolean bCreateForComplianceCheck = false;
	
	public boolean isCreateUndoStatements()
	{
		return bCreateUndoStatements;
	}
	
	public void setCreateUndoStatements(boolean createUndoStatements)
	{
		bCreateUndoStatements = createUndoStatements;
	}
	
	public void setCreateForComplianceCheck(boolean createForComplianceCheck)
	{
		bCreateForComplianceCheck = createForComplianceCheck;
	}
}
