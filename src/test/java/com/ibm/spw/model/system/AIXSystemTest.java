/*
 * A SecPerAgent is started over a temporary folder whose files describe an AIX host's users,
 * groups, files and ACLs, and AIXSystem objects reach it through localhost. The tests check four
 * things: the connection state for good and bad credentials and hosts, that passwords and paths
 * with shell characters or spaces arrive whole, how users, groups and files are listed, and that
 * enforcing a policy clears every compliance violation.
 */
package com.ibm.spw.model.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.webservices.endpoint.AIXMessageUtils;
import com.ibm.spw.webservices.endpoint.SecPerAgent;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An AIX system as the program joins it, talking to the agent and the stand-in AIX host.
 */
public class AIXSystemTest
{
	@TempDir
	static File fData;
	static SecPerAgent agent;
	
	@BeforeAll
	public static void startHost() throws Exception
	{
		// Each user line is name:password:number:groups, so bob gets number 200 and groups staff
		// and audit, as later assertions expect.
		ManagedHosts.write(fData, "aix/users", "root:rootpw:0:system", "bob:bobpw:200:staff,audit");
		ManagedHosts.write(fData, "aix/groups", "system:0", "staff:1", "audit:7");
		ManagedHosts.write(fData, "aix/fs/payroll/jan", "1000");
		ManagedHosts.write(fData, "aix/fs/notes", "");
		ManagedHosts.write(fData, "aix/fs/old notes/a", "");
		// Only /payroll gets an owner, group and ACL here, so other files fall back to what the
		// host reports by default.
		ManagedHosts.write(fData, "aix/acl.properties", "owner./payroll=bob", "group./payroll=staff", "acl./payroll=s:(EVERYONE@):\\ta\\trwx");
		// Kept static so stopHost can stop it; stop also destroys any running execas.exe.
		agent = ManagedHosts.startAgent(fData);
	}
	
	@AfterAll
	public static void stopHost()
	{
		agent.stop();
	}
	
	/**
	 * A new AIXSystem is built for each call, so no connection state carries over between calls.
	 */
	protected AIXSystem connect(String host, String user, String password)
	{
		AIXSystem aix = new AIXSystem("aix", "", null, SPWEnv.getSystemLogger(), null, false);
		aix.setDNSName(host);
		aix.setUserCredentials(ManagedHosts.credentials(user, password));
		aix.getConnectionState();
		return aix;
	}
	
	@Test
	public void onlyRootWithItsPasswordOnAReachableHostIsAnAdministrator()
	{
		// Expected states: 2 for root with its password, 3 for another valid user, 1 for a wrong
		// password, 0 for an unreachable host.
		assertEquals(2, connect("localhost", "root", "rootpw").getConnectionState());
		assertEquals(3, connect("localhost", "bob", "bobpw").getConnectionState());
		assertEquals(1, connect("localhost", "root", "wrong").getConnectionState());
		assertEquals(0, connect("secper.invalid", "root", "rootpw").getConnectionState());
		// Changing host and credentials on an already connected system must bring its state down
		// to 0, not keep the earlier 2.
		AIXSystem aix = connect("localhost", "root", "rootpw");
		aix.setDNSName("secper.invalid");
		aix.setUserCredentials(ManagedHosts.credentials("root", "rootpw"));
		assertEquals(0, aix.getConnectionState());
	}
	
	@Test
	public void aPasswordReachesTheHostAsItIsTyped() throws Exception
	{
		// The $ and & characters would be changed by a shell, so this checks that the command's
		// quoting brings the password through unchanged.
		ManagedHosts.write(fData, "aix/users", "root:Pa$$w0rd&co:0:system", "bob:bobpw:200:staff,audit");
		try
		{
			assertEquals(2, connect("localhost", "root", "Pa$$w0rd&co").getConnectionState());
		}
		finally
		{
			// The users file is restored even if the assertion fails, since other tests expect
			// rootpw.
			ManagedHosts.write(fData, "aix/users", "root:rootpw:0:system", "bob:bobpw:200:staff,audit");
		}
	}
	
	@Test
	public void aFolderWithASpaceInItsNameIsListed() throws Exception
	{
		AIXSystem aix = connect("localhost", "root", "rootpw");
		// The space in "old notes" must not split the path into two words on its way to the host.
		AIXSubSystemObject old = (AIXSubSystemObject)aix.getSystemObject("Sub System Object", "/JFS2/old notes");
		assertEquals("/JFS2/old notes/a", ((SystemObject)old.getChildren().get(0)).getPath());
	}
	
	@Test
	public void theUsersAndGroupsOfTheHostAreItsProfilesWithTheirIdsAndMemberships() throws Exception
	{
		AIXSystem aix = connect("localhost", "root", "rootpw");
		AIXUser bob = (AIXUser)aix.getSystemObject("System Profile", "/user/bob");
		AIXGroup audit = (AIXGroup)aix.getSystemObject("System Profile", "/group/audit");
		assertEquals(200, bob.getUserNumber());
		assertEquals(7, audit.getUserNumber());
		assertEquals(Arrays.asList(new Object[] {aix.getSystemObject("System Profile", "/group/staff"), audit}), bob.getGroups());
		assertEquals(Arrays.asList(new Object[] {bob}), audit.getUsers());
		// A lookup under an unknown kind is expected to return the very same group object, found
		// by name alone.
		assertSame(audit, aix.getSystemObject("System Profile", "/unknown/audit"));
	}
	
	@Test
	public void theFileSystemIsListedUnderJfs2WithTheOwnersAndGroupsOfItsFiles() throws Exception
	{
		AIXSystem aix = connect("localhost", "root", "rootpw");
		AIXSubSystemObject payroll = (AIXSubSystemObject)aix.getSystemObject("Sub System Object", "/JFS2/payroll");
		// A path under /JFS2 maps to the same path from the host's root.
		assertEquals("/payroll", payroll.getSystemPath());
		assertEquals("bob staff", payroll.getOwner() + " " + payroll.getGroup());
		assertTrue(payroll.isContainer());
		SystemObject jan = (SystemObject)payroll.getChildren().get(0);
		assertEquals("/JFS2/payroll/jan", jan.getPath());
		assertFalse(jan.isContainer());
		// jan has no owner or group entry, so it is expected to report root and system.
		assertEquals("root system", ((AIXSubSystemObject)jan).getOwner() + " " + ((AIXSubSystemObject)jan).getGroup());
		// A path the host lacks yields a MissingSystemObject rather than null.
		assertTrue(aix.getSystemObject("Sub System Object", "/JFS2/salaries") instanceof MissingSystemObject);
	}
	
	@Test
	public void enforcingThePolicyWritesNfs4AclsAfterWhichTheComplianceCheckFindsNoViolation() throws Exception
	{
		AIXSystem aix = connect("localhost", "root", "rootpw");
		Policy policy = ManagedHosts.policy();
		MappingsModel mm = ManagedHosts.map(aix, policy, "/group/staff", "/JFS2/payroll", "/JFS2/read");
		// everyone may also write and run the folder, and its file has an AIXC ACL, which grants no one
		assertEquals(Arrays.asList(new String[] {"/JFS2/payroll root 1", "/JFS2/payroll bob 1", "/JFS2/payroll/jan bob 2",
				"/JFS2/payroll system 1", "/JFS2/payroll staff 1", "/JFS2/payroll/jan staff 2", "/JFS2/payroll audit 1"}),
				ManagedHosts.describe(ManagedHosts.checkCompliance(aix, policy, mm)));
		
		PolicyApplicationObject pao = ManagedHosts.pao(aix, policy, mm);
		// Enforcement statements are added to the application object before enforcePolicy applies
		// them.
		aix.addEnforcementStatements(pao, null);
		aix.enforcePolicy(pao);
		
		List lAcl = AIXMessageUtils.processResponseAsSingleList(aix.callCommand("aclget /payroll/jan"));
		// Only the last two ACL entries are compared, so any entries before them are not checked.
		assertEquals(Arrays.asList(new String[] {"g:staff: a r", "s:(EVERYONE@): d rwpxdaARW"}), lAcl.subList(lAcl.size() - 2, lAcl.size()));
		assertTrue(ManagedHosts.checkCompliance(aix, policy, mm).isEmpty());
	}
}
