/*
 * Tests the DB2 plugin against a database built fresh for each test: connection states for three
 * logins, the object and profile trees with the privileges read from them, and a one-rule policy
 * whose check and enforcement change the grants. The setup registers the SQL statements, the
 * policy type descriptor and the parser with the plugin manager, writes the users file and runs
 * the SQL that the assertions depend on. Every test then makes its own DB2 object through
 * system(), so no test reuses another's connection. The policy test calls violations() before and
 * after enforcing, and reads the grants straight from the catalog in between.
 */
package com.ibm.spw.model.system.db2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import com.ibm.spw.model.system.MergedSystemObject;
import com.ibm.spw.model.system.MissingSystemObject;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.plugins.interfaces.SystemUser;
import com.ibm.spw.utils.CapabilityPart;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The DB2 plugin on a database of the DB2 stand-in: connection states, object trees and profiles,
 * and a policy applied to the grants.
 */
public class DB2Test
{
	/**
	 * The plugin, the setup and the grants() check all connect to this one database, so what the
	 * plugin changes is what grants() reads back.
	 */
	private static final String URL = "jdbc:db2://localhost:50000/PAYDB";

	/**
	 * Each test has a database of its own, created by ALICE; BOB belongs to the group STAFF.
	 */
	@BeforeEach
	public void createDatabase() throws Exception
	{
		// The anonymous manager fills mapPlugins in its instance initializer, so the statements
		// bundle, the policy type descriptor and the parser are there before the DB2 plugin or the
		// Policy asks for them; the test has no servlet context, so addStatementSources does
		// nothing.
		SPWEnv.setPluginManager(new PluginManagerBase()
		{
			{
				mapPlugins.addValue("com.ibm.spw.model.SQLStatements", ResourceBundle.getBundle("com.ibm.spw.model.SQLStatements"));
				mapPlugins.addValue("com.ibm.spw.plugins.interfaces.PolicyStatementTypeDescriptor",
						new ResourceAccessPolicyStatementTypeDescriptor());
				mapPlugins.addValue("com.ibm.spw.plugins.interfaces.PolicyParser", new ResourceAccessSentenceParser());
			}

			public void addStatementSources(ServletContext sc)
			{
			}
		});
		// A new directory under target per test, named by the db2stub.data property before the
		// first connection, keeps one test's grants and revokes out of the next.
		File fData = Files.createTempDirectory(new File("target").toPath(), "db2").toFile();
		// Each line is name:password with an optional group, so BOB joins STAFF and ALICE, who
		// runs the setup SQL, has no group.
		Files.write(new File(fData, "users").toPath(), "alice:apw\nbob:bpw:staff\n".getBytes());
		System.setProperty("db2stub.data", fData.getPath());
		Connection con = DriverManager.getConnection(URL, "alice", "apw");
		Statement stmt = con.createStatement();
		// The grants give the table a group row (INSERT to STAFF), a column row (UPDATE on AMOUNT
		// to BOB), and BOB's SELECT on the view and CONTROL on the index, which the tree and
		// policy tests assert one by one.
		String[] sql = {"CREATE SCHEMA S1", "CREATE SCHEMA S2", "CREATE TABLE S1.PAYROLL (ID INT, AMOUNT INT)", "CREATE TABLE S2.AUDIT (ID INT)",
			"CREATE INDEX S1.PAYIDX ON S1.PAYROLL (ID)", "CREATE VIEW S2.PAYVIEW AS SELECT ID FROM S1.PAYROLL",
			"GRANT INSERT ON TABLE S1.PAYROLL TO GROUP STAFF", "GRANT UPDATE (AMOUNT) ON S1.PAYROLL TO USER BOB",
			"GRANT SELECT ON S2.PAYVIEW TO USER BOB", "GRANT CONTROL ON INDEX S1.PAYIDX TO USER BOB"};
		for (int i = 0; i < sql.length; i++)
		{
			stmt.execute(sql[i]);
		}
		con.close();
	}

	/**
	 * Only builds and configures the plugin object, with the database URL set as its DNS name and
	 * the given login as its credentials; the calls a test makes on it afterwards do the work.
	 */
	private DB2 system(String user, String password)
	{
		DB2 db2 = new DB2("payroll", "", null, SPWEnv.getSystemLogger(), null, false);
		db2.setDNSName(URL);
		UserCredentials uc = new UserCredentials();
		uc.setUserName(user);
		uc.setPassword(password);
		db2.setUserCredentials(uc);
		return db2;
	}

	@Test
	public void theCreatorIsAdminAnotherUserIsNotAndAWrongPasswordAsksForCredentials()
	{
		// The same database seen by its creator, by another user, and by the creator with BOB's
		// password must give three different states.
		assertEquals(2, system("alice", "apw").getConnectionState());
		assertEquals(3, system("bob", "bpw").getConnectionState());
		assertEquals(1, system("alice", "bpw").getConnectionState());
	}

	@Test
	public void theTreesHoldTheDatabaseObjectsAndTheGranteesWithTheirPrivileges() throws Exception
	{
		DB2 db2 = system("alice", "apw");
		String[] paths = {"/Tables/S1/PAYROLL", "/Tables/S2/AUDIT", "/Tables/S1/PAYROLL/AMOUNT", "/Views/S2/PAYVIEW", "/Views/S2/PAYVIEW/ID",
			"/Indexes/S1/PAYIDX", "/Schemata/S2", "/Packages", "/database"};
		for (int i = 0; i < paths.length; i++)
		{
			assertFalse(db2.getSystemObject("Sub System Object", paths[i]) instanceof MissingSystemObject, paths[i]);
		}
		// A view is found only under /Views, so its path under /Tables resolves to a
		// MissingSystemObject and not to the view.
		assertTrue(db2.getSystemObject("Sub System Object", "/Tables/S2/PAYVIEW") instanceof MissingSystemObject);
		SystemProfile alice = (SystemProfile)db2.getSystemObject("System Profile", "/user/ALICE");
		SystemUser bob = (SystemUser)db2.getSystemObject("System Profile", "/user/BOB");
		// PUBLIC holds the database authorities, which BOB does not hold himself, and it is BOB's
		// first group even though the users file puts him in STAFF.
		SystemProfile group = (SystemProfile)db2.getSystemObject("System Profile", "/group/PUBLIC");
		assertTrue(alice.getAttributes().contains("DBAdm"));
		assertEquals("[]", bob.getAttributes().toString());
		assertEquals("[CreateTab, BindAdd, Connect, Implicit_Schema]", group.getAttributes().toString());
		assertEquals(group, bob.getGroups().get(0));
		assertTrue(db2.getSystemObject("System Profile", "/group/STAFF") instanceof DB2SystemGroup);
		// The UPDATE was granted on the AMOUNT column only, so the ID column of the same table
		// shows no privilege for BOB.
		assertEquals("[Update]", privileges(db2, "/Tables/S1/PAYROLL/AMOUNT", bob));
		assertEquals("[]", privileges(db2, "/Tables/S1/PAYROLL/ID", bob));
		assertEquals("[Select]", privileges(db2, "/Views/S2/PAYVIEW", bob));
		assertEquals("[Control]", privileges(db2, "/Indexes/S1/PAYIDX", bob));
		assertEquals("[CreateTab, BindAdd, Connect, Implicit_Schema]", privileges(db2, "/database", group));
	}

	@Test
	public void withoutAGrantToPublicTheUsersAreListed() throws Exception
	{
		Connection con = DriverManager.getConnection(URL, "alice", "apw");
		// Removes every database authority PUBLIC holds by default; the plugin must still list BOB
		// as a DB2SystemUser afterwards.
		con.createStatement().execute("REVOKE CONNECT, CREATETAB, BINDADD, IMPLICIT_SCHEMA ON DATABASE FROM PUBLIC");
		con.close();
		assertTrue(system("alice", "apw").getSystemObject("System Profile", "/user/BOB") instanceof DB2SystemUser);
	}

	@Test
	public void applyingAPolicyLeavesTheGrantsItAsksForAndNoViolation() throws Exception
	{
		DB2 db2 = system("alice", "apw");
		DomainDictionary dd = new DomainDictionary("dictionary", "", "Domain Dictionary", false);
		// The policy parts are numbered 1 for actors, 2 for resources and 3 for actions, so clerks
		// maps to BOB, read to the table Select action and payroll to the PAYROLL table.
		MappingsModel mappings = new MappingsModel("", "", db2, dd, null, false);
		map(mappings, term(dd, "clerks", 1), db2.getSystemObject("System Profile", "/user/BOB"));
		map(mappings, term(dd, "read", 3), db2.getSystemObject("System Action", "/Tables/Select"));
		map(mappings, term(dd, "payroll", 2), db2.getSystemObject("Sub System Object", "/Tables/S1/PAYROLL"));
		Policy policy = new Policy("payroll", "", null, SPWEnv.getSystemLogger(), dd, false);
		policy.setOriginalText("1. Clerks can read payroll.");
		// Before enforcing, STAFF has INSERT on the table (N Y N) and BOB has a column UPDATE on
		// AMOUNT; the check finds three violations.
		assertEquals("STAFF N Y N, BOB AMOUNT U PAYROLL", grants());
		assertEquals(3, violations(db2, policy, mappings));

		PolicyApplicationObject pao = application(db2, policy, mappings);
		// The enforcement statements must be added to the application object before enforcePolicy
		// runs them.
		db2.addEnforcementStatements(pao, null);
		db2.enforcePolicy(pao);
		Iterator itStatements = pao.getDoStatements().iterator();
		while (itStatements.hasNext())
		{
			// Every statement that was run must report state 1.
			assertEquals(1, ((SystemStatement)itStatements.next()).getStatementState());
		}
		// Only BOB's SELECT on the table is left: STAFF's INSERT and BOB's column grant are gone,
		// and the second check finds nothing.
		assertEquals("BOB Y N N", grants());
		assertEquals(0, violations(db2, policy, mappings));
	}

	/**
	 * Builds a fresh application object on each call, so the check statements of one violations()
	 * call do not pile up on those of the next.
	 */
	private PolicyApplicationObject application(DB2 db2, Policy policy, MappingsModel mappings)
	{
		PolicyApplicationObject pao = new PolicyApplicationObject();
		pao.setPolicy(policy);
		pao.setMappings(mappings);
		pao.setSystem(db2);
		return pao;
	}

	/**
	 * @return the number of violations the compliance check finds
	 */
	private int violations(DB2 db2, Policy policy, MappingsModel mappings) throws Exception
	{
		PolicyApplicationObject pao = application(db2, policy, mappings);
		db2.addCheckStatements(pao, null);
		db2.checkSecurityCompliance(pao);
		int iViolations = 0;
		Iterator itStatements = pao.getSystemCheckStatements().iterator();
		while (itStatements.hasNext())
		{
			// Each check statement returns a vector of violations, or null, which is counted as
			// zero.
			Vector vViolations = (Vector)((SystemStatement)itStatements.next()).getReturnObject();
			iViolations += vViolations == null ? 0 : vViolations.size();
		}
		return iViolations;
	}

	/**
	 * The part number sets which part of a rule the term belongs to, matching the numbers the
	 * parser uses.
	 */
	private DictionaryTerm term(DomainDictionary dd, String name, int part)
	{
		DictionaryTerm term = new DictionaryTerm(name, "");
		term.setPolicyPart(part);
		dd.addTerm(term);
		return term;
	}

	private void map(MappingsModel mappings, DictionaryTerm term, SystemObject so) throws Exception
	{
		mappings.getMappingSet(term).addSystemObject(so);
	}

	/**
	 * @return the privileges the profile actually holds on the object, of the path's own manager
	 */
	private String privileges(DB2 db2, String path, SystemProfile profile) throws Exception
	{
		SystemObject so = db2.getSystemObject("Sub System Object", path);
		if (so instanceof MergedSystemObject)
		{
			// The cast below requires element 1 of a merged object to be a
			// DB2ResourceSystemObject; if it is anything else, the call throws a
			// ClassCastException.
			so = (SystemObject)((MergedSystemObject)so).getMergedSystemObjects().get(1);
		}
		Vector vNames = new Vector();
		Iterator itParts = ((DB2ResourceSystemObject)so).getCapabilities(profile).getCapabilities().iterator();
		while (itParts.hasNext())
		{
			vNames.add(((CapabilityPart)itParts.next()).getCapabilityPart());
		}
		return vNames.toString();
	}

	/**
	 * @return the grantees' privileges on the table, each as SELECT INSERT UPDATE, and the column grants
	 */
	private String grants() throws Exception
	{
		Connection con = DriverManager.getConnection(URL, "alice", "apw");
		// The union puts both kinds of row in one result: table rows for PAYROLL give grantee,
		// select, insert and update flags, while column rows, from any table, give grantee,
		// column, privilege type and table name.
		ResultSet rs = con.createStatement().executeQuery("SELECT GRANTEE, SELECTAUTH, INSERTAUTH, UPDATEAUTH FROM SYSCAT.TABAUTH"
				+ " WHERE TABNAME = 'PAYROLL' UNION ALL SELECT GRANTEE, COLNAME, PRIVTYPE, TABNAME FROM SYSCAT.COLAUTH");
		String sRows = "";
		while (rs.next())
		{
			// Only the first two values are trimmed, so a row reads like "STAFF N Y N" or "BOB
			// AMOUNT U PAYROLL", joined with commas.
			sRows += (sRows.length() > 0 ? ", " : "") + rs.getString(1).trim() + " " + rs.getString(2).trim() + " " + rs.getString(3) + " " + rs.getString(4);
		}
		con.close();
		return sRows;
	}
}
