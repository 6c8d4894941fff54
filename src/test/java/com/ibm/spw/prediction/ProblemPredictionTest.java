/*
 * Tests the two stages of problem prediction. readAuditJournal reads the audit journal of a
 * described IBM i host for a time window, keeps only entries on objects listed in the resource
 * map, and groups them into accesses by user and object, each with one read and one write action
 * that count entries and keep first and last dates. rateActions then scores each action from
 * capability matrices, one per file system, by the share of the object's terms whose measured
 * capability for the user includes the action.
 */
package com.ibm.spw.prediction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.spw.IBMiTestHost;
import com.ibm.spw.model.NamedObject;
import com.ibm.spw.model.system.SystemIUser;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.CapabilityPart;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The audit journal's entries grouped by user, object and read or write, and the likelihood of
 * success that the measured access of a policy gives each group.
 */
public class ProblemPredictionTest
{
	/**
	 * One day in milliseconds, 86,400,000, used to set the journal windows around the current
	 * time.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void theJournalsEntriesOfMonitoredObjectsAreGroupedByUserObjectAndKind() throws Exception
	{
		AS400 as400 = IBMiTestHost.describe("journal", "user QSECOFR secret *ALLOBJ *AUDIT\nuser ALICE a\nuser BOB b\n"
				+ "sysval QAUDCTL (*NONE)\n", "/docs/a.txt", "/docs/b.txt", "/QSYS.LIB/PAY.LIB/RATES.FILE");
		CommandCall cc = new CommandCall(as400);
		// Object auditing is off in the host description, so it is switched on and set for the
		// /docs subtree and the library file before any access, or the journal would hold no
		// entries.
		assertTrue(cc.run("CHGSECAUD QAUDCTL(*OBJAUD)"));
		assertTrue(cc.run("CHGAUD OBJ('/docs') OBJAUD(*ALL) SUBTREE(*ALL) SYMLNK(*NO)"));
		assertTrue(cc.run("CHGAUD OBJ('/QSYS.LIB/PAY.LIB/RATES.FILE') OBJAUD(*ALL) SUBTREE(*NONE) SYMLNK(*NO)"));
		AS400 alice = new AS400("journal", "ALICE", "a");
		AS400 bob = new AS400("journal", "BOB", "b");
		// ALICE reads a.txt twice and writes it once; BOB reads a.txt, b.txt and the library file,
		// which gives the grouping below.
		new IFSFileInputStream(alice, "/docs/a.txt").close();
		new IFSFileInputStream(alice, "/docs/a.txt").close();
		new IFSFileOutputStream(alice, "/docs/a.txt").close();
		new IFSFileInputStream(bob, "/docs/a.txt").close();
		new IFSFileInputStream(bob, "/docs/b.txt").close();
		new IFSFileInputStream(bob, "/QSYS.LIB/PAY.LIB/RATES.FILE").close();
		// Maps an object path to the terms it is monitored for; b.txt is left out on purpose.
		Map mapResources = new HashMap();
		mapResources.put("/docs/a.txt", new Vector(Arrays.asList("payroll", "invoices")));
		mapResources.put("/QSYS.LIB/PAY.LIB/RATES.FILE", new Vector(Arrays.asList("rates")));

		long lNow = System.currentTimeMillis();
		// The window runs from a day before to a day after now, so every entry made above falls
		// inside it; 7 is the system ID that the objects carry.
		ProblemPredictionData ppData = ProblemPrediction.readAuditJournal(as400, new Date(lNow - DAY), new Date(lNow + DAY), mapResources, 7);
		// /docs/b.txt is audited, but not monitored for any term.
		assertEquals(3, ppData.getAccesses().size());
		ProblemPredictionAccess ppAlice = (ProblemPredictionAccess) ppData.getAccesses().get(0);
		assertEquals("ALICE", ((SystemObject) ppAlice.getUserSet().getUsers().get(0)).getName());
		assertEquals("/docs/a.txt", ppAlice.getObject().getIFSName());
		assertEquals(Arrays.asList("payroll", "invoices"), ppAlice.getResources());
		// Reads and writes by the same user on the same object stay in one access, as two separate
		// actions.
		assertEquals(2, ppAlice.getActions().size());
		ProblemPredictionAction ppRead = (ProblemPredictionAction) ppAlice.getActions().get(0);
		ProblemPredictionAction ppWrite = (ProblemPredictionAction) ppAlice.getActions().get(1);
		assertEquals(ProblemPrediction.READ, ppRead.getType());
		// The two reads are counted in one action, whose dates cover both.
		assertEquals(2, ppRead.getCount());
		assertTrue(!ppRead.getFirstDate().after(ppRead.getLastDate()) && ppRead.getLastDate().getTimeInMillis() <= lNow + DAY);
		assertEquals(ProblemPrediction.WRITE, ppWrite.getType());
		assertEquals(1, ppWrite.getCount());
		assertEquals(ppAlice.getID(), ppWrite.getID());

		ProblemPredictionAccess ppBob = (ProblemPredictionAccess) ppData.getAccesses().get(1);
		// BOB's access shares ALICE's object instance but has a user set of its own, so objects
		// are kept once per path while users are kept per access.
		assertTrue(ppBob.getObject() == ppAlice.getObject() && ppBob.getUserSet() != ppAlice.getUserSet());
		ProblemPredictionObject ppRates = ((ProblemPredictionAccess) ppData.getAccesses().get(2)).getObject();
		// The library path is split into object name, library and object type.
		assertEquals(Arrays.asList(1, "RATES", "PAY", "*FILE", 7), Arrays.asList(ppRates.getType(), ppRates.getObjectName(),
				ppRates.getObjectLibrary(), ppRates.getObjectType(), ppRates.getSystemID()));
		assertEquals(2, ppData.getUsers().size());

		// A period that holds no entries gives no accesses.
		assertEquals(0, ProblemPrediction.readAuditJournal(as400, new Date(lNow - 9 * DAY), new Date(lNow - 8 * DAY), mapResources, 7)
				.getAccesses().size());
	}

	@Test
	public void theShareOfTheObjectsTermsThatGrantTheActionGivesItsLikelihood() throws Exception
	{
		// ALICE may read payroll and invoices and write payroll; on rates (a library object) she may only read.
		CapabilityMatrix cmIFS = new CapabilityMatrix();
		grant(cmIFS, "ALICE", "payroll", "/IFS/read", "/IFS/write");
		grant(cmIFS, "ALICE", "invoices", "/IFS/read");
		grant(cmIFS, "ALICE", "ledgers");
		grant(cmIFS, "ALICE", "budgets");
		CapabilityMatrix cmQSYS = new CapabilityMatrix();
		grant(cmQSYS, "ALICE", "rates", "/QSYS/read");
		Map mapMatrix = new HashMap();
		mapMatrix.put("IFS", cmIFS);
		mapMatrix.put("QSYS", cmQSYS);

		ProblemPredictionData ppData = new ProblemPredictionData("PPData");
		ProblemPredictionAction[] ppaRead = new ProblemPredictionAction[6];
		ProblemPredictionAction[] ppaWrite = new ProblemPredictionAction[6];
		String[][] saTerms = {{"payroll", "invoices"}, {"payroll", "invoices", "ledgers"}, {"payroll", "ledgers", "budgets"},
				{"ledgers"}, {"rates"}, {"payroll"}};
		for (int i = 0; i < saTerms.length; i++)
		{
			// Only the fifth access has a library path, so its score comes from the QSYS matrix;
			// the others use plain paths and are looked up in the IFS matrix.
			ProblemPredictionAccess ppAccess = new ProblemPredictionAccess(ProblemPrediction.createObject(i + 1, i == 4 ? "/QSYS.LIB/PAY.LIB/RATES.FILE" : "/f" + i, 1));
			ppAccess.setID(i + 1);
			ProblemPredictionUserSet ppUserSet = new ProblemPredictionUserSet();
			// The last access is BOB's, whom the measurement does not know.
			ppUserSet.addUser(new SystemIUser(i == 5 ? "BOB" : "alice", ""));
			ppAccess.setUserSet(ppUserSet);
			ppAccess.getResources().addAll(Arrays.asList(saTerms[i]));
			// Read is added before write, so index 0 of the actions is the read and index 1 the
			// write; the timestamp plays no part in the scores.
			ProblemPrediction.addToAction(ppAccess, ProblemPrediction.READ, new Timestamp(0));
			ProblemPrediction.addToAction(ppAccess, ProblemPrediction.WRITE, new Timestamp(0));
			ppaRead[i] = (ProblemPredictionAction) ppAccess.getActions().get(0);
			ppaWrite[i] = (ProblemPredictionAction) ppAccess.getActions().get(1);
			ppData.addAccess(ppAccess);
		}
		// For example, the second access has three terms and ALICE can read payroll and invoices
		// but not ledgers, so its read rates 2 of 3; she can write only payroll, so its write
		// rates 1 of 3.
		ProblemPrediction.rateActions(ppData, mapMatrix);

		int[] iaRead = new int[6];
		int[] iaWrite = new int[6];
		for (int i = 0; i < 6; i++)
		{
			iaRead[i] = ppaRead[i].getScore();
			iaWrite[i] = ppaWrite[i].getScore();
		}
		// certain, confident (2 of 3), unconfident (1 of 3), failure; the library object is read from the QSYS matrix.
		assertEquals("[4, 3, 1, 0, 4, 0]", Arrays.toString(iaRead));
		// probable (1 of 2), unconfident, unconfident, failure, failure; an unknown user fails.
		assertEquals("[2, 1, 1, 0, 0, 0]", Arrays.toString(iaWrite));
		// Each rated action also keeps the authorities it was rated on, and they differ between
		// read and write.
		assertEquals("{5}", ppaRead[0].getAuthorities().toString());
		assertEquals("{6, 7, 8}", ppaWrite[0].getAuthorities().toString());
	}

	/** Sets the measured capability of the user on the resource term, with its parts. */
	private static void grant(CapabilityMatrix cm, String sUser, String sTerm, String... saParts)
	{
		// A call with no parts still stores a capability, but an empty one, so ledgers and budgets
		// are known terms that grant nothing.
		Capability cap = new Capability();
		for (int i = 0; i < saParts.length; i++)
		{
			CapabilityPart cp = new CapabilityPart();
			cp.setCapabilityPart(saParts[i]);
			cap.addCapability(cp);
		}
		cm.setCapability(new SystemIUser(sUser, ""), new NamedObject(sTerm, "", "Resource"), cap);
	}
}
