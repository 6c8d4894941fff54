/*
 * Runs WindowsSystemWS against the agent on localhost. It serves a host with admin and bob, the
 * groups Administrators and Users, a C drive with a data folder, and a DACL on C. Tests connect
 * first, then read profiles and the merged view of the drive, or check compliance, enforce the
 * payroll policy and check again. startHost and stopHost bracket the class with one agent.
 */
package com.ibm.spw.model.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.webservices.endpoint.SecPerAgent;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Windows system as the program joins it, talking to the agent and the stand-in Windows host.
 */
public class WindowsSystemWSTest
{
	/**
	 * JUnit fills this folder before startHost, and the agent serves the Windows host from its
	 * windows folder.
	 */
	@TempDir
	static File fData;
	static SecPerAgent agent;
	
	@BeforeAll
	public static void startHost() throws Exception
	{
		// User lines are name:password:groups. The test below shows that membership in
		// Administrators makes admin an administrator.
		ManagedHosts.write(fData, "windows/users", "admin:adminpw:Administrators,Users", "bob:bobpw:Users");
		ManagedHosts.write(fData, "windows/groups", "Administrators", "Users");
		// With no lines these become folders, so WINDOWS/Temp and data/sub are directories while
		// report.txt is a file.
		ManagedHosts.write(fData, "windows/C/WINDOWS/Temp");
		ManagedHosts.write(fData, "windows/C/data/report.txt", "1000");
		ManagedHosts.write(fData, "windows/C/data/sub");
		// administrators have full control of the drive, users may read and run
		ManagedHosts.write(fData, "windows/acl.properties", "dacl.C=0 0x0 0x1f01ff Administrators;0 0x0 0x1200a9 Users");
		agent = ManagedHosts.startAgent(fData);
	}
	
	@AfterAll
	public static void stopHost()
	{
		// Frees port 2011, which AIXSystemTest also binds for its own agent.
		agent.stop();
	}
	
	protected WindowsSystemWS connect(String host, String user, String password)
	{
		// Reads the state once after setting host and credentials, and returns the system whatever
		// the outcome.
		WindowsSystemWS windows = new WindowsSystemWS("windows", "", null, null, SPWEnv.getSystemLogger(), null, false);
		windows.setDNSName(host);
		windows.setUserCredentials(ManagedHosts.credentials(user, password));
		windows.getConnectionState();
		return windows;
	}
	
	@Test
	public void aMemberOfAdministratorsWithItsPasswordOnAReachableHostIsAnAdministrator()
	{
		// The states match AIX: 2 for an administrator, 3 for another valid user, 1 for a wrong
		// password, 0 for an unreachable host.
		assertEquals(2, connect("localhost", "admin", "adminpw").getConnectionState());
		assertEquals(3, connect("localhost", "bob", "bobpw").getConnectionState());
		assertEquals(1, connect("localhost", "admin", "wrong").getConnectionState());
		assertEquals(0, connect("secper.invalid", "admin", "adminpw").getConnectionState());
	}
	
	@Test
	public void theAccountsAndLocalGroupsOfTheHostAreItsProfilesWithTheirMemberships() throws Exception
	{
		WindowsSystemWS windows = connect("localhost", "admin", "adminpw");
		WindowsUser bob = (WindowsUser)windows.getSystemObject("System Profile", "/user/bob");
		WindowsGroup users = (WindowsGroup)windows.getSystemObject("System Profile", "/group/Users");
		assertEquals(Arrays.asList(new Object[] {users}), bob.getGroups());
		assertEquals(Arrays.asList(new Object[] {windows.getSystemObject("System Profile", "/user/admin"), bob}), users.getUsers());
		// Only admin, the member of Administrators, comes back as unconstrainable for resource
		// access with argument 1.
		assertEquals(Arrays.asList(new Object[] {windows.getSystemObject("System Profile", "/user/admin")}),
				windows.getUnconstrainableObjects("Resource Access", 1));
	}
	
	@Test
	public void eachFixedDriveIsListedWithFilesUnderTheFilesControllerAndFoldersUnderBoth() throws Exception
	{
		WindowsSystemWS windows = connect("localhost", "admin", "adminpw");
		// A folder is a MergedSystemObject, joining its views under both controllers.
		MergedSystemObject data = (MergedSystemObject)windows.getSystemObject("Sub System Object", "/C:/data");
		assertTrue(data.isControllable());
		SystemObject report = (SystemObject)data.getChildren().get(0);
		// A file appears only under the Windows Files controller and is controllable.
		assertEquals("/C:/data/report.txt Windows Files", report.getPath() + " " + report.getControllerName());
		assertTrue(report.isControllable() && !report.isContainer());
		SystemObject sub = (SystemObject)data.getChildren().get(1);
		// sub is a folder, so it merges two views, and the first of them is not controllable.
		assertEquals(2, ((MergedSystemObject)sub).getMergedSystemObjects().size());
		assertFalse(((SystemObject)((MergedSystemObject)sub).getMergedSystemObjects().get(0)).isControllable());
	}
	
	@Test
	public void enforcingThePolicySetsTheDaclsAfterWhichTheComplianceCheckFindsNoViolation() throws Exception
	{
		WindowsSystemWS windows = connect("localhost", "admin", "adminpw");
		Policy policy = ManagedHosts.policy();
		// bob stands for clerks, /C:/data for payroll, and one action from each controller for
		// read. The expected check has one type 1 violation for each of the four profiles on each
		// of data, report.txt and sub, twelve in all, with no type 2.
		MappingsModel mm = ManagedHosts.map(windows, policy, "/user/bob", "/C:/data",
				"/Windows Files/Read Data", "/Windows Directories/List Folder");
		// through Users, bob and everyone else may do more than read
		assertEquals(Arrays.asList(new String[] {"/C:/data admin 1", "/C:/data/report.txt admin 1", "/C:/data/sub admin 1",
				"/C:/data bob 1", "/C:/data/report.txt bob 1", "/C:/data/sub bob 1", "/C:/data Administrators 1",
				"/C:/data/report.txt Administrators 1", "/C:/data/sub Administrators 1", "/C:/data Users 1",
				"/C:/data/report.txt Users 1", "/C:/data/sub Users 1"}),
				ManagedHosts.describe(ManagedHosts.checkCompliance(windows, policy, mm)));
		
		// A separate application object takes the enforcement statements; checkCompliance built
		// its own earlier.
		PolicyApplicationObject pao = ManagedHosts.pao(windows, policy, mm);
		windows.addEnforcementStatements(pao, null);
		windows.enforcePolicy(pao);
		
		// After enforcement report.txt's DACL holds a single entry, for bob. The output is
		// compared as raw XML, and the backslashes of the path are escaped for Java.
		assertEquals("<DACL><ACE><Type>0</Type><Flags>0x0</Flags><Mask>0x1</Mask><Account>bob</Account></ACE></DACL>",
				windows.runCommandGetString("DumpAcl.exe \"C:\\data\\report.txt\""));
		// A fresh connection checks again and finds no violation on any of the three objects.
		assertTrue(ManagedHosts.checkCompliance(connect("localhost", "admin", "adminpw"), policy, mm).isEmpty());
	}
}
