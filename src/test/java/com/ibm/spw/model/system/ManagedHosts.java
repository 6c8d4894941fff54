/*
 * Shared helpers for the AIX and Windows tests. startAgent runs the agent over a data folder that
 * write fills. policy builds the one-rule policy and its dictionary, map ties its three terms to
 * objects found on a connected system, and pao bundles policy, mappings and system.
 * checkCompliance runs a check and gathers all violations, which describe turns into short strings
 * for assertions. policy must come before map, since map reads its terms from the policy's
 * dictionary.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.ResourceAccessPolicyStatementTypeDescriptor;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.parsers.simpleparser.ResourceAccessSentenceParser;
import com.ibm.spw.plugins.PluginManagerBase;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.webservices.endpoint.SecPerAgent;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletContext;

/**
 * Test support: the agent on localhost:2011 with the stand-in hosts in a folder, and the policy
 * "Clerks can read payroll." that the tests of both platforms map, enforce and check.
 */
public class ManagedHosts
{
	public static SecPerAgent startAgent(File dir) throws IOException
	{
		// Both test classes use this fixed port, so only one agent can run at a time.
		SecPerAgent agent = new SecPerAgent(new InetSocketAddress("localhost", 2011), dir, "stubs/bin");
		agent.start();
		return agent;
	}
	
	/**
	 * Writes the lines into the file, or makes the folder when there are none.
	 */
	public static void write(File dir, String path, String... lines) throws IOException
	{
		File f = new File(dir, path);
		// With no lines the path becomes a folder, so a test can make empty folders such as
		// C/WINDOWS/Temp.
		if (lines.length == 0)
		{
			f.mkdirs();
			return;
		}
		// Parent folders are made first because Files.write does not create them. Each line is
		// written followed by a line separator.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), Arrays.asList(lines));
	}
	
	public static UserCredentials credentials(String user, String password)
	{
		UserCredentials uc = new UserCredentials();
		uc.setUserName(user);
		uc.setPassword(password);
		return uc;
	}
	
	public static Policy policy()
	{
		// Replaces the global plugin manager so the policy text is parsed with the resource access
		// parser; any manager set earlier is dropped.
		SPWEnv.setPluginManager(new PluginManagerBase()
		{
			{
				mapPlugins.addValue("com.ibm.spw.plugins.interfaces.PolicyStatementTypeDescriptor",
						new ResourceAccessPolicyStatementTypeDescriptor());
				mapPlugins.addValue("com.ibm.spw.plugins.interfaces.PolicyParser", new ResourceAccessSentenceParser());
			}
			
			public void addStatementSources(ServletContext sc)
			{
			}
		});
		DomainDictionary dd = new DomainDictionary("dictionary", "", "Domain Dictionary", false);
		String[] saTerms = {"clerks", "payroll", "read"};
		for (int i = 0; i < saTerms.length; i++)
		{
			DictionaryTerm term = new DictionaryTerm(saTerms[i], "");
			// Terms get parts 1, 2 and 3 in array order (clerks, payroll, read), the numbers that
			// map and the tests look them up by.
			term.setPolicyPart(i + 1);
			dd.addTerm(term);
		}
		Policy policy = new Policy("payroll", "", null, SPWEnv.getSystemLogger(), dd, false);
		// The text is set after the dictionary is in place, so parsing gives a single rule whose
		// words find these terms.
		policy.setOriginalText("1. Clerks can read payroll.");
		return policy;
	}
	
	/**
	 * Maps clerks to the profile, payroll to the resource and read to the actions, all by their paths.
	 */
	public static MappingsModel map(SystemInterface system, Policy policy, String profile, String resource, String... actions) throws Exception
	{
		DomainDictionary dd = policy.getDictionary();
		MappingsModel mm = new MappingsModel("mappings", "", system, dd, null, false);
		// getTerm needs the exact name and part, so these lookups depend on the names and parts
		// set in policy.
		mm.getMappingSet(dd.getTerm("clerks", 1)).addSystemObject(system.getSystemObject("System Profile", profile));
		mm.getMappingSet(dd.getTerm("payroll", 2)).addSystemObject(system.getSystemObject("Sub System Object", resource));
		for (int i = 0; i < actions.length; i++)
			mm.getMappingSet(dd.getTerm("read", 3)).addSystemObject(system.getSystemObject("System Action", actions[i]));
		return mm;
	}
	
	public static PolicyApplicationObject pao(SystemInterface system, Policy policy, MappingsModel mm)
	{
		PolicyApplicationObject pao = new PolicyApplicationObject();
		pao.setPolicy(policy);
		pao.setMappings(mm);
		pao.setSystem(system);
		return pao;
	}
	
	/**
	 * @return the access violations that a compliance check of the policy finds, as the check task runs it
	 */
	public static Vector checkCompliance(SystemInterface system, Policy policy, MappingsModel mm) throws Exception
	{
		PolicyApplicationObject pao = pao(system, policy, mm);
		// Check statements are added before the check runs, and the check leaves each statement's
		// violations in its return object.
		system.addCheckStatements(pao, null);
		system.checkSecurityCompliance(pao);
		Vector vViolations = new Vector();
		Iterator itStatements = pao.getSystemCheckStatements().iterator();
		while (itStatements.hasNext())
		{
			Object oViolations = ((SystemStatement)itStatements.next()).getReturnObject();
			// Statements without a return object are skipped; the others are Vectors of
			// AccessViolation, appended in statement order.
			if (oViolations != null)
				vViolations.addAll((Vector)oViolations);
		}
		return vViolations;
	}
	
	/**
	 * @return "path profile type" of each violation
	 */
	public static Vector describe(Vector violations)
	{
		Vector vDescriptions = new Vector();
		Iterator itViolations = violations.iterator();
		while (itViolations.hasNext())
		{
			AccessViolation av = (AccessViolation)itViolations.next();
			// Only the profile's name is printed, so a user and a group with the same name read
			// alike.
			vDescriptions.add(av.getObjectPath() + " " + av.getSystemProfile().getName() + " " + av.getViolationType());
		}
		return vDescriptions;
	}
}
