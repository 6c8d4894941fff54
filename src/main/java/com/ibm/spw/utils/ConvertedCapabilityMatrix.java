/*
 * Regroups capabilities by action name and row object. Rows and actions are kept in the order
 * first seen, and each cell holds a Vector of column objects. The cell is keyed by action name,
 * "::", and the row key.
 */
package com.ibm.spw.utils;

import com.ibm.spw.model.NamedObjectInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A capability matrix turned around by action: per action name and row object, the objects of the other kind.
 */
public class ConvertedCapabilityMatrix
{
	/**
	 * Keeps the first CapabilityPart seen for each action name; later parts with the same name
	 * never replace it.
	 */
	protected OrderMap mapParts = new OrderMap();
	protected OrderMap mapRows = new OrderMap();
	/**
	 * Example key: action "read" and a row whose path is "/a/b" give "read::/a/b".
	 */
	protected Map mapContent = new HashMap();
	
	/**
	 * Adds the column object to the content under the action and the row object.
	 */
	public void setContent(CapabilityPart cp, NamedObjectInterface noiRow, NamedObjectInterface noiColumn)
	{
		// The cell Vector is created on first use and stored through setContentVector, which also
		// records the action and the row.
		Vector vContent = getContent(cp, noiRow);
		if (vContent == null)
		{
			vContent = new Vector();
			setContentVector(cp, noiRow, vContent);
		}
		// Skips a column that is already present, as judged by equals, so each object appears once
		// per cell.
		if (!vContent.contains(noiColumn))
			vContent.add(noiColumn);
	}
	
	public void setContentVector(CapabilityPart cp, NamedObjectInterface noiRow, Vector vContent)
	{
		if (!mapParts.containsKey(cp.getCapabilityPart()))
			mapParts.put(cp.getCapabilityPart(), cp);
		String sRow = getKey(noiRow);
		if (!mapRows.containsKey(sRow))
			mapRows.put(sRow, noiRow);
		// Replaces any Vector already stored for this action and row.
		mapContent.put(cp.getCapabilityPart() + "::" + sRow, vContent);
	}
	
	/**
	 * @return the objects under the action and the row object, null when there are none
	 */
	public Vector getContent(CapabilityPart cp, NamedObjectInterface noiRow)
	{
		return (Vector)mapContent.get(cp.getCapabilityPart() + "::" + getKey(noiRow));
	}
	
	/**
	 * @return one CapabilityPart per action name
	 */
	public Collection getCapabilities()
	{
		return mapParts.values();
	}
	
	public Collection getThingsOrPersons()
	{
		return mapRows.values();
	}
	
	/**
	 * Objects are told apart as in CapabilityMatrix: system objects by path, others by name.
	 */
	private static String getKey(NamedObjectInterface noi)
	{
		if (noi instanceof SystemObject)
			return ((SystemObject)noi).getPath();
		// Objects that are not system objects are keyed by name alone, so two such objects with
		// the same name share a row.
		return noi.getName();
	}
}
