/*
 * Groups access violations in lists keyed by statement set and statement. Looking up a key creates
 * its list, so add can always append.
 */
package com.ibm.spw.model;

import com.ibm.spw.model.system.AccessViolation;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The access violations of a loaded policy application object by statement set and statement
 * number.
 */
public class AccessViolationsCache
{
	protected Map mapViolations = new HashMap();
	
	public void add(int statementSet, int statement, AccessViolation violation)
	{
		get(statementSet, statement).add(violation);
	}
	
	/**
	 * @return the violations of the statement, empty when there are none
	 */
	public Collection get(int statementSet, int statement)
	{
		// The key joins the two numbers with a colon; set 2, statement 7 gives "2:7".
		String sKey = statementSet + ":" + statement;
		Vector vViolations = (Vector)mapViolations.get(sKey);
		if (vViolations == null)
		{
			// A lookup of an empty key stores an empty list, so reads also add entries to the map.
			vViolations = new Vector();
			mapViolations.put(sKey, vViolations);
		}
		return vViolations;
	}
}
