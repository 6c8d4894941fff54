/*
 * Tests how a profile's authority to an IFS object is found and where it comes from, as given by
 * SystemIComplianceAccel for the source and SystemAuthority for the authority bits. The host is
 * described once: /data is secured by the list L1 and has private entries of its own, and /open
 * and /closed have only public authority. The tests go from all-object authority, through the
 * object's private entries, the list and the groups, to public authority.
 */
package com.ibm.spw.prediction;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.as400.access.AS400;
import com.ibm.spw.IBMiTestHost;
import com.ibm.spw.model.system.SystemIComplianceAccel;

import java.util.BitSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A profile's authority to an object, and where it comes from, in the order IBM i checks it.
 */
public class SystemAuthorityTest
{
	private static AS400 as400;
	private static SystemIComplianceAccel accel;

	@BeforeAll
	public static void describeHost() throws Exception
	{
		// BOB is excluded on /data but has *CHANGE on L1, ALICE gets authority only through STAFF
		// on the object and AUDIT on the list, and the ADMINS group has *ALLOBJ, so each kind of
		// source can be reached.
		as400 = IBMiTestHost.describe("sysauth",
				"user QSECOFR secret *ALLOBJ *SECADM\n"
				+ "user ALICE a group=STAFF,AUDIT\nuser BOB b\nuser CAROL c group=ADMINS\nuser DAVE d\nuser ERIN e\n"
				+ "group STAFF 500\ngroup AUDIT 501\ngroup ADMINS 502 *ALLOBJ\n"
				+ "object /data autl=L1 BOB=*EXCLUDE STAFF=*READ,*OBJOPR\n"
				+ "object /QSYS.LIB/L1.AUTL BOB=*CHANGE AUDIT=*EXECUTE DAVE=*USE *PUBLIC=*USE\n"
				+ "object /open *PUBLIC=*CHANGE\nobject /closed *PUBLIC=*EXCLUDE\n",
				"/data/", "/open", "/closed", "/QSYS.LIB/L1.AUTL");
		// Built once for all tests, which only read the described host and never change it.
		accel = new SystemIComplianceAccel(as400, null);
	}

	@Test
	public void allObjectAuthorityOfTheUserOrAGroupGivesEverything() throws Exception
	{
		// QSECOFR has *ALLOBJ himself, while CAROL gets it from ADMINS; either way even /closed,
		// where the public is excluded, gives every authority bit.
		assertEquals(SystemIComplianceAccel.ALL_OBJECT, accel.getUserAuthoritySource("QSECOFR", "/closed"));
		assertEquals(SystemIComplianceAccel.GROUP, accel.getUserAuthoritySource("CAROL", "/closed"));
		assertEquals("{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}", SystemAuthority.getIFSObjectAuthroity(as400, "CAROL", "/closed").toString());
	}

	@Test
	public void theObjectsOwnAuthorityComesBeforeItsListAndTheGroups() throws Exception
	{
		// BOB's exclusion on the object wins over his list entry, and ends the search.
		assertEquals(SystemIComplianceAccel.NO_ACCESS, accel.getUserAuthoritySource("BOB", "/data"));
		// DAVE has no entry on /data itself, so his *USE entry on L1 applies.
		assertEquals(SystemIComplianceAccel.AUTHORIZATION_LIST, accel.getUserAuthoritySource("DAVE", "/data"));
		assertEquals(bits(ObjectAuthority.AUTHOBJ_OPERATIONAL_BIT, ObjectAuthority.AUTHDATA_READ_BIT, ObjectAuthority.AUTHDATA_EXECUTE_BIT),
				SystemAuthority.getIFSObjectAuthroity(as400, "DAVE", "/data"));
		// ALICE has none of her own: her groups' authorities, one on the object, one on the list, add up.
		assertEquals(SystemIComplianceAccel.GROUP, accel.getUserAuthoritySource("ALICE", "/data"));
		assertEquals(bits(ObjectAuthority.AUTHOBJ_OPERATIONAL_BIT, ObjectAuthority.AUTHDATA_READ_BIT, ObjectAuthority.AUTHDATA_EXECUTE_BIT),
				SystemAuthority.getIFSObjectAuthroity(as400, "ALICE", "/data"));
	}

	@Test
	public void theRestHaveThePublicAuthorityOfTheObjectOrElseOfItsList() throws Exception
	{
		// ERIN has no entry anywhere and /data sets no public authority of its own, so the list's
		// *PUBLIC=*USE gives her the same bits as DAVE.
		assertEquals(SystemIComplianceAccel.PUBLIC, accel.getUserAuthoritySource("ERIN", "/data"));
		assertEquals(bits(ObjectAuthority.AUTHOBJ_OPERATIONAL_BIT, ObjectAuthority.AUTHDATA_READ_BIT, ObjectAuthority.AUTHDATA_EXECUTE_BIT),
				SystemAuthority.getIFSObjectAuthroity(as400, "ERIN", "/data"));
		assertEquals(SystemIComplianceAccel.PUBLIC, accel.getUserAuthoritySource("DAVE", "/open"));
		assertEquals(bits(0, 5, 6, 7, 8, 9), SystemAuthority.getIFSObjectAuthroity(as400, "DAVE", "/open"));
		// On /closed the public is excluded, so ERIN, who has no other source, gets NO_ACCESS.
		assertEquals(SystemIComplianceAccel.NO_ACCESS, accel.getUserAuthoritySource("ERIN", "/closed"));
	}

	/**
	 * Builds the expected BitSet from bit indices, so it can be compared with what
	 * getIFSObjectAuthroity returns.
	 */
	private static BitSet bits(int... iaBits)
	{
		BitSet bs = new BitSet();
		for (int i = 0; i < iaBits.length; i++)
		{
			bs.set(iaBits[i]);
		}
		return bs;
	}
}
