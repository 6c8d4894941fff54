/*
 * Links a policy, a system and a mappings model, and collects what applying the policy produced
 * there: the statement sets, the check statements, and the objects the policy cannot constrain,
 * listed by policy part. getDoStatements flattens the sets into one ordered list, and the
 * unconstrained lists are created the first time a part is asked for. createPolicyLimitationReport
 * wraps this one object in a report.
 */
package com.ibm.spw.model;

import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.PolicyCheckReport;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.model.system.SystemStatementSet;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * A policy applied to one system through its mappings: the statement sets that enforce (and
 * undo) it, the statements that check compliance with it, and the unconstrained objects found.
 */
public class PolicyApplicationObject extends NamedObject
{
	protected Policy policy = null;
	protected SystemInterface siSystem = null;
	protected MappingsModel mmMappings = null;
	/**
	 * SystemStatementSet entries, in the order they were added.
	 */
	protected Vector vStatementSets = new Vector();
	protected Vector vCheckStatements = new Vector();
	protected Map mapUnconstrained = new HashMap();
	
	public PolicyApplicationObject()
	{
		// Name and description start as empty strings, not null.
		super("", "", "Policy Application Object");
	}
	
	public void setType(String type)
	{
		// Unlike setName, this does not set the dirty flag.
		sType = type;
	}
	
	public Policy getPolicy()
	{
		return policy;
	}
	
	public void setPolicy(Policy policy)
	{
		this.policy = policy;
	}
	
	public SystemInterface getSystem()
	{
		return siSystem;
	}
	
	public void setSystem(SystemInterface system)
	{
		siSystem = system;
	}
	
	public MappingsModel getMappings()
	{
		return mmMappings;
	}
	
	public void setMappings(MappingsModel mappings)
	{
		mmMappings = mappings;
	}
	
	public void addSystemStatementSet(SystemStatementSet set)
	{
		vStatementSets.add(set);
	}
	
	public Vector getSystemStatementSets()
	{
		return vStatementSets;
	}
	
	/**
	 * @return the do statements of every statement set, in order
	 */
	public Vector getDoStatements()
	{
		// Builds a new list each call, with sets in order and each set's do statements in their
		// own order; changing the result does not change the sets.
		Vector vStatements = new Vector();
		Iterator itSets = vStatementSets.iterator();
		while (itSets.hasNext())
		{
			Iterator itStatements = ((SystemStatementSet)itSets.next()).getDoStatements().iterator();
			while (itStatements.hasNext())
				vStatements.add(itStatements.next());
		}
		return vStatements;
	}
	
	public void addCheckStatement(SystemStatement statement)
	{
		vCheckStatements.add(statement);
	}
	
	public Vector getSystemCheckStatements()
	{
		return vCheckStatements;
	}
	
	/**
	 * @param policyPart the name of a policy part, such as "actor"
	 */
	public void addUnconstrainedObject(SystemObject object, String policyPart)
	{
		// Adds to the list that getUnconstrainedObjects returns, which is created if needed.
		getUnconstrainedObjects(policyPart).add(object);
	}
	
	/**
	 * @return the objects that the policy cannot constrain for the policy part, empty when none
	 */
	public Vector getUnconstrainedObjects(String policyPart)
	{
		// An unknown part gets a new empty list, which is stored so later adds and reads share it.
		Vector vObjects = (Vector)mapUnconstrained.get(policyPart);
		if (vObjects == null)
		{
			vObjects = new Vector();
			mapUnconstrained.put(policyPart, vObjects);
		}
		return vObjects;
	}
	
	/**
	 * @return the check report of this object alone
	 */
	public PolicyCheckReport createPolicyLimitationReport()
	{
		Vector vObjects = new Vector();
		// A one-element list, so the report covers only this system.
		vObjects.add(this);
		return new PolicyCheckReport(vObjects);
	}
}
