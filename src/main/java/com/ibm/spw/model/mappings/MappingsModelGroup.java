/*
 * Collects mappings models in insertion order. isDirty stops at the first dirty model.
 */
package com.ibm.spw.model.mappings;

import java.util.Iterator;
import java.util.Vector;

/**
 * The mappings models edited together, one per system.
 */
public class MappingsModelGroup
{
	protected Vector vModels = new Vector();
	
	public void addMappingsModel(MappingsModel model)
	{
		// Nothing checks for duplicates, so adding a model twice lists it twice.
		vModels.add(model);
	}
	
	/**
	 * @return the MappingsModels
	 */
	public Iterator getMappingsModels()
	{
		return vModels.iterator();
	}
	
	/**
	 * @return true when one of the models has changes not saved
	 */
	public boolean isDirty()
	{
		Iterator itModels = vModels.iterator();
		while (itModels.hasNext())
		{
			if (((MappingsModel)itModels.next()).isDirty())
				return true;
		}
		return false;
	}
}
