/*
 * Holds a name, a change type and two ordered statement lists, one that applies a change and one
 * that undoes it. Callers add statements one at a time and read back the stored vectors
 * themselves.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.model.policy.SystemStatement;

import java.util.Vector;

/**
 * A named group of statements that make one change on a system, with the statements that undo it.
 */
public class SystemStatementSet
{
	protected String sName;
	protected String sChangeType;
	protected Vector vDoStatements = new Vector();
	protected Vector vUndoStatements = new Vector();
	
	public SystemStatementSet(String name, String changeType)
	{
		sName = name;
		sChangeType = changeType;
	}
	
	public String getName()
	{
		return sName;
	}
	
	public String getChangeType()
	{
		return sChangeType;
	}
	
	public void addDoStatement(SystemStatement ss)
	{
		// Duplicates are kept, and statements stay in the order they were added.
		vDoStatements.add(ss);
	}
	
	public void addUndoStatement(SystemStatement ss)
	{
		vUndoStatements.add(ss);
	}
	
	/**
	 * @return the live list of statements, in the order they run
	 */
	public Vector getDoStatements()
	{
		return vDoStatements;
	}
	
	/**
	 * Like getDoStatements, this hands out the stored vector, so changes a caller makes to it
	 * change this set.
	 */
	public Vector getUndoStatements()
	{
		return vUndoStatements;
	}
}
