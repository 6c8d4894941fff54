package com.ibm.spw.model.policy;

import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.OrderMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * The report of a compliance check of a policy over the policy application objects of one or
 * more systems, with a report per system.
 */
public class PolicyCheckReport
{
	protected Vector vObjects;
	protected Map mapSystemReports = null;
	
	/**
	 * @param objects the PolicyApplicationObjects that were checked
	 */
	public PolicyCheckReport(Vector objects)
	{
		vObjects = objects;
	}
	
	/**
	 * @return the reports of each system by system ID, made on first use
	 */
	protected Map getSystemReportMap()
	{
		if (mapSystemReports == null)
		{
			mapSystemReports = new OrderMap();
			Iterator itObjects = vObjects.iterator();
			while (itObjects.hasNext())
			{
				PolicyApplicationObject pao = (PolicyApplicationObject)itObjects.next();
				Vector vSystemObjects = new Vector();
				vSystemObjects.add(pao);
				mapSystemReports.put(new Integer(pao.getSystem().getID()), new PolicyCheckReport(vSystemObjects));
			}
		}
		return mapSystemReports;
	}
	
	/**
	 * @return the report of the system, or null when it was not checked
	 */
	public PolicyCheckReport getSystemCheckReport(int systemID)
	{
		return (PolicyCheckReport)getSystemReportMap().get(new Integer(systemID));
	}
	
	/**
	 * @return the PolicyCheckReports of each system, in the order of the objects
	 */
	public Iterator getSystemCheckReports()
	{
		return getSystemReportMap().values().iterator();
	}
	
	/**
	 * @return the names of the actor terms that map the object, or null when none does
	 */
	public Vector getTermsMappedToUnconstrainedObject(SystemObject object) throws ResourceAccessException
	{
		Vector vTerms = new Vector();
		Iterator itObjects = vObjects.iterator();
		while (itObjects.hasNext())
		{
			MappingsModel mappings = ((PolicyApplicationObject)itObjects.next()).getMappings();
			Iterator itTerms = mappings.getDomainDictionary().getTermsByPolicyPartType(1).iterator();
			while (itTerms.hasNext())
			{
				DictionaryTerm term = (DictionaryTerm)itTerms.next();
				if (mappings.getMappingSet(term).containsSystemObject(object.getPath()) && !vTerms.contains(term.getName()))
					vTerms.add(term.getName());
			}
		}
		return vTerms.isEmpty() ? null : vTerms;
	}
}
