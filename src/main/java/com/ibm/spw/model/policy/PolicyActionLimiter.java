/*
 * Stores the systems and resource terms that a policy application is limited to, in two vectors
 * filled through the add methods; the getters return the vectors themselves.
 */
package com.ibm.spw.model.policy;

import com.ibm.spw.model.NamedObject;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.plugins.interfaces.SystemInterface;

import java.util.Vector;

/**
 * Limits where an application of a policy acts: the systems it is applied to and the resource
 * terms it concerns.
 */
public class PolicyActionLimiter extends NamedObject
{
	protected Vector vSystems = new Vector();
	protected Vector vResources = new Vector();
	
	public PolicyActionLimiter()
	{
		// Gives the limiter an empty name and description.
		this("", "");
	}
	
	public PolicyActionLimiter(String name, String description)
	{
		super(name, description, "Policy Action Limiter");
	}
	
	public void addSystem(SystemInterface system)
	{
		// Nothing checks for duplicates, so a system added twice appears twice.
		vSystems.add(system);
	}
	
	/**
	 * @return the SystemInterfaces
	 */
	public Vector getSystems()
	{
		return vSystems;
	}
	
	public void addResource(DictionaryTerm term)
	{
		vResources.add(term);
	}
	
	/**
	 * @return the resource DictionaryTerms
	 */
	public Vector getResources()
	{
		return vResources;
	}
}
