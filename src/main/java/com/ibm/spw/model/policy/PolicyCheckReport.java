/*
 * Turns the check statements recorded on each policy application object into a verdict for each
 * rule of the policy. A rule is unimplementable when no system's mappings cover its actor,
 * resource and action, noncompliant when a violation traces back to it, and compliant otherwise.
 * evaluate does this work once, lazily, when a statement getter or count is first called. Each
 * per-system report is a child PolicyCheckReport over a single object, so it reuses the same logic
 * on narrower input.
 */
package com.ibm.spw.model.policy;

import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.system.PolicyQuestionEvaluation;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityPart;
import com.ibm.spw.utils.OrderMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The report of a compliance check of a policy over the policy application objects of one or
 * more systems, with a report per system.
 */
public class PolicyCheckReport
{
	/**
	 * Each object supplies the policy, mappings, system and check statements that the methods
	 * read.
	 */
	protected Vector vObjects;
	protected Map mapSystemReports = null;
	/**
	 * Also marks whether evaluate has run: null before, a vector after.
	 */
	protected Vector vCompliant = null;
	protected Vector vNoncompliant = new Vector();
	protected Vector vUnimplementable = new Vector();
	/**
	 * Both counts grow only inside evaluate.
	 */
	protected int iCheckedObjects = 0;
	protected int iNoncompliantObjects = 0;
	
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
				// The key is the system ID boxed as an Integer, which getSystemCheckReport must
				// box the same way to find the report.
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
		// Collects names rather than terms and checks them for duplicates, so a name mapped on
		// several systems appears once.
		Vector vTerms = new Vector();
		Iterator itObjects = vObjects.iterator();
		while (itObjects.hasNext())
		{
			MappingsModel mappings = ((PolicyApplicationObject)itObjects.next()).getMappings();
			// Part 1 is the actor part, so only actor terms are examined.
			Iterator itTerms = mappings.getDomainDictionary().getTermsByPolicyPartType(1).iterator();
			while (itTerms.hasNext())
			{
				DictionaryTerm term = (DictionaryTerm)itTerms.next();
				if (mappings.getMappingSet(term).containsSystemObject(object.getPath()) && !vTerms.contains(term.getName()))
					vTerms.add(term.getName());
			}
		}
		// An empty result becomes null, so callers test for null rather than for emptiness.
		return vTerms.isEmpty() ? null : vTerms;
	}

	/**
	 * @return the statements (Rules) of the policy that no system found noncompliant, of those
	 *         that can be carried out on at least one system
	 */
	public Vector getCompliantStatements() throws ResourceAccessException
	{
		evaluate();
		return vCompliant;
	}
	
	/**
	 * @return the statements whose objects some system's check found an access violation on
	 */
	public Vector getNoncompliantStatements() throws ResourceAccessException
	{
		evaluate();
		return vNoncompliant;
	}
	
	/**
	 * @return the statements that no system can carry out: an actor, a resource or an action that
	 *         the statement lacks, or that none of the system's mappings gives an object
	 */
	public Vector getUnimplementableStatements() throws ResourceAccessException
	{
		evaluate();
		return vUnimplementable;
	}
	
	/**
	 * @return the objects checked, summed over the systems
	 */
	public int getCheckedObjectCount() throws ResourceAccessException
	{
		evaluate();
		return iCheckedObjects;
	}
	
	/**
	 * @return the objects checked that hold an access violation, summed over the systems
	 */
	public int getNoncompliantObjectCount() throws ResourceAccessException
	{
		evaluate();
		return iNoncompliantObjects;
	}
	
	/**
	 * @return the PolicyQuestionEvaluations of the password rules that the systems' checks evaluated
	 */
	public Vector getPasswordRuleEvaluations()
	{
		Vector vEvaluations = new Vector();
		Iterator itObjects = vObjects.iterator();
		while (itObjects.hasNext())
		{
			Iterator itStatements = ((PolicyApplicationObject)itObjects.next()).getSystemCheckStatements().iterator();
			while (itStatements.hasNext())
			{
				Object result = ((SystemStatement)itStatements.next()).getReturnObject();
				// Only a PolicyQuestionEvaluation with a non-null answer counts; other returns,
				// such as violation vectors, are skipped.
				if (result instanceof PolicyQuestionEvaluation && ((PolicyQuestionEvaluation)result).getAnswer() != null)
					vEvaluations.add(result);
			}
		}
		return vEvaluations;
	}
	
	/**
	 * @return the actor, resource and action terms of the policy's statements that no system maps
	 */
	public Vector getUnmappedTerms() throws ResourceAccessException
	{
		Vector vTerms = new Vector();
		if (vObjects.isEmpty())
			return vTerms;
		// Takes the rules from the first object's policy, the same rule list that evaluate
		// classifies.
		Iterator itRules = ((PolicyApplicationObject)vObjects.get(0)).getPolicy().getRules();
		while (itRules.hasNext())
		{
			Rule rule = (Rule)itRules.next();
			// Parts 1 to 3 are actor, resource and action, so purpose terms are never reported.
			for (int iPart = 1; iPart <= 3; iPart++)
			{
				Iterator itPhrases = rule.getWordPhrases(iPart);
				while (itPhrases.hasNext())
				{
					DictionaryTerm term = ((WordPhrase)itPhrases.next()).getTerm();
					// Skips phrases with no term and lists each term once across rules. A term
					// that any one system maps is not reported.
					if (term != null && !vTerms.contains(term) && !isMapped(term))
						vTerms.add(term);
				}
			}
		}
		return vTerms;
	}
	
	/**
	 * @return whether a system of the report maps the term
	 */
	protected boolean isMapped(DictionaryTerm term) throws ResourceAccessException
	{
		Iterator itObjects = vObjects.iterator();
		while (itObjects.hasNext())
		{
			if (isMapped(((PolicyApplicationObject)itObjects.next()).getMappings(), term))
				return true;
		}
		return false;
	}
	
	protected static boolean isMapped(MappingsModel mappings, DictionaryTerm term) throws ResourceAccessException
	{
		// A term counts as mapped when its set yields at least one system object; a null term
		// never counts.
		return term != null && mappings.getMappingSet(term).getSystemObjects().hasNext();
	}
	
	/**
	 * Sorts the statements by the check statements of each system, once: a violation counts
	 * against the statements that gave the profile its capability on the object checked or, when
	 * none did, against every statement that gives a capability on that object.
	 */
	protected void evaluate() throws ResourceAccessException
	{
		// Later calls return at once, so the results reflect the check statements as they stood at
		// the first call.
		if (vCompliant != null)
			return;
		vCompliant = new Vector();
		if (vObjects.isEmpty())
			return;
		Set setImplementable = new HashSet();
		Set setNoncompliant = new HashSet();
		Iterator itObjects = vObjects.iterator();
		while (itObjects.hasNext())
		{
			PolicyApplicationObject pao = (PolicyApplicationObject)itObjects.next();
			Iterator itRules = pao.getPolicy().getRules();
			while (itRules.hasNext())
			{
				Rule rule = (Rule)itRules.next();
				// A rule is implementable overall as soon as any one system can carry it out.
				if (isImplementable(pao.getMappings(), rule))
					setImplementable.add(rule);
			}
			
			// The rules behind every capability on each object checked
			Map mapObjectRules = new HashMap();
			Set setViolated = new HashSet();
			Iterator itStatements = pao.getSystemCheckStatements().iterator();
			while (itStatements.hasNext())
			{
				SystemStatement ss = (SystemStatement)itStatements.next();
				// Only statements that return a Vector contribute paths. This first pass collects,
				// for each object path, every rule behind any capability on that path, across all
				// of this system's statements.
				Iterator itPaths = ss.getReturnObject() instanceof Vector ? getObjectPaths(ss).iterator() : new Vector().iterator();
				while (itPaths.hasNext())
				{
					String sPath = (String)itPaths.next();
					if (!mapObjectRules.containsKey(sPath))
						mapObjectRules.put(sPath, new HashSet());
					((Set)mapObjectRules.get(sPath)).addAll(getRules(ss));
				}
			}
			itStatements = pao.getSystemCheckStatements().iterator();
			while (itStatements.hasNext())
			{
				SystemStatement ss = (SystemStatement)itStatements.next();
				// A non-empty Vector return is treated as a violation; other statements are
				// skipped here.
				if (!(ss.getReturnObject() instanceof Vector) || ((Vector)ss.getReturnObject()).isEmpty())
					continue;
				Set setPaths = getObjectPaths(ss);
				// Every path that the violating statement compares counts as a noncompliant
				// object, whichever rules get blamed.
				setViolated.addAll(setPaths);
				Set setRules = getRules(ss);
				// Blames the statement's own rules when it has any, and otherwise the rules the
				// first pass found for its paths. For example, a violation on /a with no rules of
				// its own, where capabilities on /a came from R1 and R2, marks both R1 and R2
				// noncompliant.
				Iterator itPaths = setRules.isEmpty() ? setPaths.iterator() : new Vector().iterator();
				while (itPaths.hasNext())
					setRules.addAll((Set)mapObjectRules.get(itPaths.next()));
				setNoncompliant.addAll(setRules);
			}
			// Objects checked are the distinct paths from the first pass; for example,
			// capabilities on /a, /b and /a give 2. The totals are summed across systems.
			iCheckedObjects += mapObjectRules.size();
			iNoncompliantObjects += setViolated.size();
		}
		
		// Rules are classified in the first object's policy order, and unimplementable takes
		// precedence, so such a rule is never listed as noncompliant.
		Iterator itRules = ((PolicyApplicationObject)vObjects.get(0)).getPolicy().getRules();
		while (itRules.hasNext())
		{
			Rule rule = (Rule)itRules.next();
			if (!setImplementable.contains(rule))
				vUnimplementable.add(rule);
			else if (setNoncompliant.contains(rule))
				vNoncompliant.add(rule);
			else
				vCompliant.add(rule);
		}
	}
	
	/**
	 * @return whether the rule has an actor, a resource and an action that the mappings give objects
	 */
	protected static boolean isImplementable(MappingsModel mappings, Rule rule) throws ResourceAccessException
	{
		for (int iPart = 1; iPart <= 3; iPart++)
		{
			boolean bMapped = false;
			Iterator itPhrases = rule.getWordPhrases(iPart);
			// Stops at the first phrase of the part whose term is mapped; a part with no phrases
			// leaves bMapped false.
			while (itPhrases.hasNext() && !bMapped)
				bMapped = isMapped(mappings, ((WordPhrase)itPhrases.next()).getTerm());
			// A missing mapped actor, resource or action makes the rule unimplementable on this
			// system.
			if (!bMapped)
				return false;
		}
		return true;
	}
	
	/**
	 * @return the paths of the objects of the capabilities that the check statement compares
	 */
	protected static Set getObjectPaths(SystemStatement ss)
	{
		Set setPaths = new HashSet();
		Iterator itArtifacts = ss.getAssociatedPolicyArtifacts().iterator();
		while (itArtifacts.hasNext())
		{
			Object artifact = itArtifacts.next();
			if (artifact instanceof Capability)
				setPaths.add(((SystemObject)((Capability)artifact).getThing()).getPath());
		}
		return setPaths;
	}
	
	/**
	 * @return the Rules behind the capabilities that the check statement compares
	 */
	protected static Set getRules(SystemStatement ss)
	{
		Set setRules = new HashSet();
		Iterator itArtifacts = ss.getAssociatedPolicyArtifacts().iterator();
		while (itArtifacts.hasNext())
		{
			Object artifact = itArtifacts.next();
			if (!(artifact instanceof Capability))
				continue;
			// Reaches the rules two levels down, through each capability's parts and then each
			// part's associated artifacts; artifacts of any other kind are skipped.
			Iterator itParts = ((Capability)artifact).getCapabilities().iterator();
			while (itParts.hasNext())
			{
				Iterator itPartArtifacts = ((CapabilityPart)itParts.next()).getAssociatedPolicyArtifacts().iterator();
				while (itPartArtifacts.hasNext())
				{
					Object partArtifact = itPartArtifacts.next();
					if (partArtifact instanceof Rule)
						setRules.add(partArtifact);
				}
			}
		}
		return setRules;
	}
}
