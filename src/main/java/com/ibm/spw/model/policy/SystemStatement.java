/*
 * Carries one statement for a managed system from creation to result: its text, run type and
 * originating component, an int state, the system's response text, a result object and the
 * artifacts linked to it. Setters store values as given. Artifacts can only be appended, and
 * duplicates are kept.
 */
package com.ibm.spw.model.policy;

import java.util.Vector;

/**
 * One statement to run on a managed system, with the policy artifacts that call for it and its outcome.
 */
public class SystemStatement
{
	protected String sStatement;
	protected String sStatementRunType;
	protected String sOriginatingComponent;
	/**
	 * Starts at 0 until setStatementState is called; no state value is interpreted here.
	 */
	protected int iStatementState = 0;
	protected String sSystemResponse;
	/**
	 * Typed as Object, so a reader must test its class before casting it.
	 */
	protected Object objReturn;
	/**
	 * Holds artifacts of any type in the order they were added, with no null or duplicate check.
	 */
	protected Vector vAssociatedPolicyArtifacts = new Vector();
	
	public String getStatement()
	{
		return sStatement;
	}
	
	public void setStatement(String statement)
	{
		sStatement = statement;
	}
	
	/**
	 * @return how the statement runs, such as "command" or "jdbc"
	 */
	public String getStatementRunType()
	{
		return sStatementRunType;
	}
	
	public void setStatementRunType(String runType)
	{
		sStatementRunType = runType;
	}
	
	/**
	 * @return what made the statement, such as "Resource Access/QSYS" or "Password Policy"
	 */
	public String getOriginatingComponent()
	{
		return sOriginatingComponent;
	}
	
	public void setOriginatingComponent(String component)
	{
		sOriginatingComponent = component;
	}
	
	public int getStatementState()
	{
		return iStatementState;
	}
	
	public void setStatementState(int state)
	{
		iStatementState = state;
	}
	
	public String getSystemResponse()
	{
		return sSystemResponse;
	}
	
	public void setSystemResponse(String response)
	{
		sSystemResponse = response;
	}
	
	/**
	 * @return the result of a check: a Vector of AccessViolations or a PolicyQuestionEvaluation
	 */
	public Object getReturnObject()
	{
		return objReturn;
	}
	
	public void setReturnObject(Object returnObject)
	{
		objReturn = returnObject;
	}
	
	public void addAssociatedPolicyArtifact(Object artifact)
	{
		vAssociatedPolicyArtifacts.add(artifact);
	}
	
	/**
	 * @return the live list of artifacts: capabilities, rules, policies or question answers
	 */
	public Vector getAssociatedPolicyArtifacts()
	{
		return vAssociatedPolicyArtifacts;
	}
}
