/*
 * Maps a dictionary's terms to one system's objects through a cache of MappingSets keyed by policy
 * part and term name. The first request for a term either loads its set from the stored object
 * manager, when the model is stored, or makes an empty set; later requests return the cached set.
 * Dirty state spans the model and every set fetched so far, and clearDirty resets both.
 */
package com.ibm.spw.model.mappings;

import com.ibm.spw.model.NamedObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The mappings of the terms of a dictionary to the objects of one system: a MappingSet per term,
 * loaded from the store when first asked for.
 */
public class MappingsModel extends NamedObject
{
	protected SystemInterface siSystem;
	protected DomainDictionary ddDictionary;
	protected StoredObjectManager som;
	protected boolean bReadOnly;
	protected Map mapSets = new HashMap();
	
	/**
	 * @param som the store of the model's sets, or null for a model that is not stored yet
	 */
	public MappingsModel(String name, String description, SystemInterface system, DomainDictionary dictionary, StoredObjectManager som, boolean readOnly)
	{
		super(name, description, "Mappings Model");
		siSystem = system;
		ddDictionary = dictionary;
		this.som = som;
		bReadOnly = readOnly;
	}
	
	public SystemInterface getSystem()
	{
		return siSystem;
	}
	
	public DomainDictionary getDomainDictionary()
	{
		return ddDictionary;
	}
	
	/**
	 * @return the MappingSets asked for so far
	 */
	public Collection getMappingSets()
	{
		return mapSets.values();
	}
	
	/**
	 * @return the set of the term, the same object on each call for the same name and policy part
	 */
	public MappingSet getMappingSet(DictionaryTerm term) throws ResourceAccessException
	{
		// The key joins part and name. For example, a resource term named "records" gives
		// "2:records", so two term objects with the same part and name share one set.
		String sKey = term.getPolicyPart() + ":" + term.getName();
		MappingSet ms = (MappingSet)mapSets.get(sKey);
		if (ms == null)
		{
			// Without a store, or with the ID still -1, there is nothing to load. The empty set is
			// then tied to this term and model and marked clean, so merely asking for it does not
			// count as a change.
			if (som != null && iID != -1)
			{
				ms = som.getMappingSet(this, term);
			}
			else
			{
				ms = new MappingSet();
				ms.setDictionaryTerm(term);
				ms.setParent(this);
				ms.clearDirty();
			}
			mapSets.put(sKey, ms);
		}
		return ms;
	}
	
	/**
	 * @return the resource term whose set holds the object of the path, or null
	 */
	public DictionaryTerm getResourceTermMappedTo(String path) throws ResourceAccessException
	{
		// Scans terms in dictionary order, and the first whose set holds the path wins. Each set
		// scanned along the way is loaded and cached.
		Iterator itTerms = ddDictionary.getTermsByPolicyPartType(2).iterator();
		while (itTerms.hasNext())
		{
			DictionaryTerm term = (DictionaryTerm)itTerms.next();
			if (getMappingSet(term).containsSystemObject(path))
				return term;
		}
		return null;
	}
	
	/**
	 * @return true when the model or one of its sets changed since loaded or saved
	 */
	public boolean isDirty()
	{
		Iterator itSets = mapSets.values().iterator();
		while (itSets.hasNext())
		{
			if (((MappingSet)itSets.next()).isDirty())
				return true;
		}
		return bDirty;
	}
	
	public void clearDirty()
	{
		super.clearDirty();
		Iterator itSets = mapSets.values().iterator();
		while (itSets.hasNext())
			((MappingSet)itSets.next()).clearDirty();
	}
}
