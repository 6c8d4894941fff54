/*
 * Tests the compliance rules without a real host, using FakeSystem nodes as objects and profiles.
 * The first two tests feed capabilities and violations straight into CapabilityProcessing and
 * ComplianceCheckSummary. The third builds a three-statement policy, makes one
 * PolicyApplicationObject per system with its own mappings, and adds check statements carrying
 * ready-made violations. It then reads the combined and per-system PolicyCheckReport through
 * sections. All check statements name the shared PAYROLL node, so every violation falls on one
 * object per system.
 */
package com.ibm.spw.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.PolicyCheckReport;
import com.ibm.spw.model.policy.Rule;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.model.system.AccessViolation;
import com.ibm.spw.model.system.ManagedHosts;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityPart;
import com.ibm.spw.utils.CapabilityProcessing;
import com.ibm.spw.webapp.FakeSystem;
import com.ibm.spw.webapp.FakeSystem.Node;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The rules of a compliance check: the violations found between the access a policy gives and the
 * access a profile has, their counts by object and profile, and the report's sections.
 */
public class ComplianceCheckTest
{
	/**
	 * ROOT is the only container and the parent of payroll, whose path is therefore /payroll. The
	 * profile nodes have no parent.
	 */
	private static final Node ROOT = FakeSystem.node(null, "/", true);
	private static final Node PAYROLL = FakeSystem.node(ROOT, "payroll", false);
	private static final Node CLERK = FakeSystem.node(null, "CLERK", false);
	private static final Node MANAGER = FakeSystem.node(null, "MGR", false);
	private static final Node BOB = FakeSystem.node(null, "BOB", false);

	@Test
	public void accessBeyondThePolicyIsUnauthorizedAndAccessItLacksIsDenied()
	{
		Vector vViolations = new Vector();
		// Each capability has one part the other lacks, write on one side and delete on the other.
		// Together they yield one violation of type 1 and one of type 2, both on PAYROLL for
		// CLERK.
		CapabilityProcessing.compareCapabilityParts(PAYROLL, CLERK, vViolations, capability(null, "read", "write"),
				capability(null, "read", "delete"));
		assertEquals(Arrays.asList("/payroll CLERK 1", "/payroll CLERK 2"), ManagedHosts.describe(vViolations));
		vViolations.clear();
		// compareCapabilityParts appends to the vector it is given, so the vector is cleared
		// first. Equal capabilities then add nothing.
		CapabilityProcessing.compareCapabilityParts(PAYROLL, CLERK, vViolations, capability(null, "read"), capability(null, "read"));
		assertEquals(0, vViolations.size());
	}

	@Test
	public void theSummaryCountsEachKindOfViolationByObjectAndByProfile()
	{
		ComplianceCheckSummary summary = new ComplianceCheckSummary();
		Node ledger = FakeSystem.node(ROOT, "ledger", false);
		// Each row is object, profile and type. Worked counts: /payroll has one type 1 (BOB) and
		// two type 2 (CLERK, BOB); /ledger has two type 1 and no type 2; BOB has two type 1 and
		// one type 2; CLERK has one of each.
		Object[][] violations = {{PAYROLL, BOB, 1}, {PAYROLL, CLERK, 2}, {PAYROLL, BOB, 2}, {ledger, BOB, 1}, {ledger, CLERK, 1}};
		for (int i = 0; i < violations.length; i++)
		{
			summary.recordAccessViolation(violation((Node)violations[i][0], (Node)violations[i][1], (Integer)violations[i][2]));
		}
		// Objects and profiles come back once each, in order of first appearance, although
		// /payroll and BOB each appear three times.
		assertEquals(Arrays.asList("/payroll", "/ledger"), list(summary.getObjects()));
		assertEquals(Arrays.asList("BOB", "CLERK"), list(summary.getProfiles()));
		// The expected strings match the counts worked above with type 1 counted as unauthorized
		// and type 2 as denied.
		assertEquals("1 2 2 0", summary.getUnauthorizedCountForObject("/payroll") + " " + summary.getDeniedCountForObject("/payroll")
				+ " " + summary.getUnauthorizedCountForObject("/ledger") + " " + summary.getDeniedCountForObject("/ledger"));
		assertEquals("2 1 1 1", summary.getUnauthorizedCountForProfile("BOB") + " " + summary.getDeniedCountForProfile("BOB")
				+ " " + summary.getUnauthorizedCountForProfile("CLERK") + " " + summary.getDeniedCountForProfile("CLERK"));
	}

	/**
	 * Clerks can read payroll, managers can write it, and "Clerks can view." names no resource.
	 * System 1 maps every term and finds the clerk denied; system 2 maps no manager or write.
	 */
	@Test
	public void statementsAreNoncompliantOnAnySystemAndUnimplementableOnEvery() throws Exception
	{
		// The returned dictionary already holds clerks, payroll and read in parts 1 to 3. The text
		// set below replaces the policy's single statement with three, giving rules 0 to 2.
		Policy policy = ManagedHosts.policy();
		DomainDictionary dd = policy.getDictionary();
		// managers goes in part 1 with the people and write in part 3 with the actions, so the
		// words of the second statement can find terms.
		dd.addTerm(term("managers", 1));
		dd.addTerm(term("write", 3));
		policy.setOriginalText("1. Clerks can read payroll.\n2. Managers can write payroll.\n3. Clerks can view.");
		Rule[] rules = {policy.getRule(0), policy.getRule(1), policy.getRule(2)};
		PolicyApplicationArray paa = new PolicyApplicationArray();
		// Each mapping string is term name, policy part and object name. System 1 maps all five
		// terms. System 2 leaves managers and write unmapped, and its report lists them.
		PolicyApplicationObject paoAll = pao(paa, policy, 1, "clerks 1 CLERK", "managers 1 MGR", "read 3 read", "write 3 write", "payroll 2 payroll");
		PolicyApplicationObject paoPart = pao(paa, policy, 2, "clerks 1 CLERK", "read 3 read", "payroll 2 payroll");
		// Only rule 1 on system 1 carries a violation, a denied one for CLERK. Rule 2 on system 1
		// and rule 1 on system 2 are checked and clean.
		check(paoAll, rules[0], CLERK, 2);
		check(paoAll, rules[1], MANAGER);
		check(paoPart, rules[0], CLERK);

		PolicyCheckReport report = paa.createPolicyCheckReport();
		// Combined: statement 1 is noncompliant because one system found a violation, statement 2
		// is compliant, and statement 3, which names no resource, is unimplementable. The list of
		// unmapped terms is empty although system 2 lacks managers and write. Each system checked
		// payroll once, so 2 objects were checked and 1 is noncompliant.
		assertEquals("[2] [1] [3] [] 2 1", sections(report));
		assertEquals("[2] [1] [3] [] 1 1", sections(report.getSystemCheckReport(1)));
		// On system 2, statement 2 has no check statement and its terms are unmapped, so it is
		// unimplementable beside statement 3. The one checked object there has no violation.
		assertEquals("[1] [] [2, 3] [managers, write] 1 0", sections(report.getSystemCheckReport(2)));

		// A profile that no statement gives access has it anyway: every statement on the object breaks.
		check(paoAll, null, BOB, 1);
		// Worked result: statement 2 moves from compliant to noncompliant beside statement 1. The
		// counts stay 1 and 1 because BOB's violation is on the same payroll object.
		assertEquals("[] [1, 2] [3] [] 1 1", sections(paa.createPolicyCheckReport().getSystemCheckReport(1)));
	}

	private static DictionaryTerm term(String sName, int iPart)
	{
		DictionaryTerm term = new DictionaryTerm(sName, "");
		term.setPolicyPart(iPart);
		return term;
	}

	/**
	 * Adds one part per string and passes the rule to each part, null included. With no strings
	 * the capability has no parts.
	 */
	private static Capability capability(Rule rule, String... parts)
	{
		Capability cap = new Capability();
		for (int i = 0; i < parts.length; i++)
		{
			CapabilityPart cp = new CapabilityPart();
			cp.setCapabilityPart(parts[i]);
			cp.addAssociatedPolicyArtifact(rule);
			cap.addCapability(cp);
		}
		return cap;
	}

	private static AccessViolation violation(Node object, Node profile, int iType)
	{
		AccessViolation av = new AccessViolation();
		av.setObjectPath(object.getPath());
		av.setSystemProflie(profile);
		av.setViolationType(iType);
		return av;
	}

	/** @param mappings "term part object"; the object is made under the root unless it is payroll */
	private static PolicyApplicationObject pao(PolicyApplicationArray paa, Policy policy, int iID, String... mappings) throws Exception
	{
		FakeSystem system = new FakeSystem("system" + iID);
		system.setID(iID);
		MappingsModel mm = new MappingsModel("mappings", "", system, policy.getDictionary(), null, false);
		for (int i = 0; i < mappings.length; i++)
		{
			String[] sPair = mappings[i].split(" ");
			DictionaryTerm term = policy.getDictionary().getTerm(sPair[0], Integer.parseInt(sPair[1]));
			// Payroll reuses the shared PAYROLL node so that the mappings and the check statements
			// name the same object. Every other name gets a fresh node under ROOT.
			mm.getMappingSet(term).addSystemObject(sPair[2].equals("payroll") ? PAYROLL : FakeSystem.node(ROOT, sPair[2], false));
		}
		// Adding the object to paa puts this system into every report that paa creates afterwards.
		PolicyApplicationObject pao = ManagedHosts.pao(system, policy, mm);
		paa.getPolicyApplicationObjects().add(pao);
		return pao;
	}

	/** Adds the check statement of the profile on payroll, whose capability the rule gives, with its violations. */
	private static void check(PolicyApplicationObject pao, Rule rule, Node profile, int... types)
	{
		SystemStatement ss = new SystemStatement();
		// With no rule the capability has no parts, so the violations fall on payroll with no
		// statement giving the profile access.
		Capability cap = rule == null ? capability(null) : capability(rule, "read");
		cap.setPerson(profile);
		cap.setThing(PAYROLL);
		ss.addAssociatedPolicyArtifact(cap);
		Vector vViolations = new Vector();
		for (int i = 0; i < types.length; i++)
		{
			vViolations.add(violation(PAYROLL, profile, types[i]));
		}
		// The violations go in the statement's return object, the same place
		// ManagedHosts.checkCompliance reads them after a check run.
		ss.setReturnObject(vViolations);
		pao.addCheckStatement(ss);
	}

	/** @return the labels of the compliant, noncompliant and unimplementable statements, the unmapped terms and the object counts */
	private static String sections(PolicyCheckReport report) throws Exception
	{
		// The order of these three vectors fixes the order of the first three bracketed groups in
		// the returned string.
		Vector[] vSections = {report.getCompliantStatements(), report.getNoncompliantStatements(), report.getUnimplementableStatements()};
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < vSections.length; i++)
		{
			Vector vLabels = new Vector();
			for (Iterator itRules = vSections[i].iterator(); itRules.hasNext();)
			{
				vLabels.add(((Rule)itRules.next()).getLabel());
			}
			sb.append(vLabels).append(" ");
		}
		Vector vTerms = new Vector();
		for (Iterator itTerms = report.getUnmappedTerms().iterator(); itTerms.hasNext();)
		{
			vTerms.add(((DictionaryTerm)itTerms.next()).getName());
		}
		// Vector.toString prints lists as [a, b], which is why the expected strings use brackets.
		return sb.append(vTerms).append(" ").append(report.getCheckedObjectCount()).append(" ").append(report.getNoncompliantObjectCount()).toString();
	}

	/**
	 * Copies an iterator into a list so that assertEquals can compare both order and contents.
	 */
	private static List list(Iterator it)
	{
		Vector v = new Vector();
		while (it.hasNext())
		{
			v.add(it.next());
		}
		return v;
	}
}
