/*
 * A value object linking a person and a thing with a list of CapabilityPart actions, the policy
 * artifacts behind it, and an exclusion flag.
 */
package com.ibm.spw.utils;

import com.ibm.spw.model.NamedObjectInterface;

import java.util.Collection;
import java.util.Vector;

/**
 * What a person (actor term or profile) may do on a thing (resource term or object), part by part.
 */
public class Capability
{
	protected NamedObjectInterface noiPerson;
	protected NamedObjectInterface noiThing;
	/**
	 * Returned by getCapabilities without copying, so changes a caller makes show up here.
	 */
	protected Vector vCapabilityParts = new Vector();
	/**
	 * Takes any object and keeps duplicates; nothing checks their type.
	 */
	protected Vector vAssociatedPolicyArtifacts = new Vector();
	/**
	 * False until set; nothing in this class reads it.
	 */
	protected boolean bExplicitlyExcluded = false;
	
	public NamedObjectInterface getPerson()
	{
		return noiPerson;
	}
	
	public void setPerson(NamedObjectInterface person)
	{
		noiPerson = person;
	}
	
	public NamedObjectInterface getThing()
	{
		return noiThing;
	}
	
	public void setThing(NamedObjectInterface thing)
	{
		noiThing = thing;
	}
	
	/**
	 * @return the live list of CapabilityParts
	 */
	public Vector getCapabilities()
	{
		return vCapabilityParts;
	}
	
	/**
	 * The part takes this capability as its owner.
	 */
	public void addCapability(CapabilityPart cp)
	{
		// The owner is set before the part is listed, so a part reached through this list already
		// points back here.
		cp.setCapability(this);
		vCapabilityParts.add(cp);
	}
	
	/**
	 * Adds parts that stay owned by the capability they came from.
	 */
	public void addAllCapabilities(Collection parts)
	{
		// Unlike addCapability, setCapability is not called, so getCapability on these parts keeps
		// returning their earlier owner.
		vCapabilityParts.addAll(parts);
	}
	
	public Vector getAssociatedPolicyArtifacts()
	{
		return vAssociatedPolicyArtifacts;
	}
	
	public void addAssociatedPolicyArtifact(Object artifact)
	{
		vAssociatedPolicyArtifacts.add(artifact);
	}
	
	public boolean isExplicitlyExcluded()
	{
		return bExplicitlyExcluded;
	}
	
	public void setExplicitlyExcluded(boolean explicitlyExcluded)
	{
		bExplicitlyExcluded = explicitlyExcluded;
	}
}
