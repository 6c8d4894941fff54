/*
 * Tests SystemStatementUtil against a described IBM i host. The first test captures the security
 * of /home/docs and its files as do statements that strip it and undo statements that rebuild it,
 * including the authorization list, then runs both and compares the access before and after. The
 * second test builds an undo for an applied list and checks that createUndoFromDo gives a deletion
 * of that list. Both tests run statements through CommandCall, and run() stops at the first
 * command that fails.
 */
package com.ibm.spw.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSFile;
import com.ibm.spw.IBMiTestHost;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.model.system.SystemStatementSet;
import com.ibm.spw.prediction.SystemAuthority;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The IBM i statements that take an object's security away and bring it back, and the undo of an
 * apply's statements, run on a stand-in host.
 */
public class SystemStatementUtilTest
{
	private static AS400 as400;

	@BeforeAll
	public static void describeHost() throws Exception
	{
		// The directory is secured by list QSY1000003 and private entries with the public
		// excluded, and one file name holds an apostrophe, so the quoting of object names is
		// covered.
		as400 = IBMiTestHost.describe("statements",
				"user QSECOFR secret *ALLOBJ *SECADM\nuser ALICE a\nuser BOB b\ngroup STAFF 500\n"
				+ "object /home/docs owner=ALICE autl=QSY1000003 ALICE=*ALL BOB=*READ,*OBJOPR *PUBLIC=*EXCLUDE\n"
				+ "object /home/docs/plan.txt owner=ALICE ALICE=*ALL STAFF=*CHANGE\n"
				+ "object /home/docs/it's.txt owner=ALICE BOB=*READ,*OBJOPR\n"
				+ "object /QSYS.LIB/QSY1000003.AUTL owner=QSECOFR QSECOFR=*ALL BOB=*USE *PUBLIC=*EXCLUDE\n",
				"/home/docs/plan.txt", "/home/docs/it's.txt", "/QSYS.LIB/QSY1000003.AUTL");
	}

	@Test
	public void capturedSecurityIsTakenAwayAndRestored() throws Exception
	{
		List listBefore = access();
		// The captured set covers /home/docs and the files under it, as the statements below show.
		SystemStatementSet sss = SystemStatementUtil.captureForRecreateCurrentSecurity(new IFSFile(as400, "/home/docs"), true);

		// Every private entry, the owner's included, is set to *NONE, the public gets *EXCLUDE,
		// and the apostrophe in "it's.txt" is doubled inside the quoted name.
		assertEquals(List.of("CHGAUT OBJ('/home/docs') USER(ALICE) DTAAUT(*NONE) OBJAUT(*NONE)",
				"CHGAUT OBJ('/home/docs') USER(BOB) DTAAUT(*NONE) OBJAUT(*NONE)",
				"CHGAUT OBJ('/home/docs') USER(*PUBLIC) DTAAUT(*EXCLUDE) OBJAUT(*NONE)",
				"CHGAUT OBJ('/home/docs/it''s.txt') USER(BOB) DTAAUT(*NONE) OBJAUT(*NONE)",
				"CHGAUT OBJ('/home/docs/plan.txt') USER(ALICE) DTAAUT(*NONE) OBJAUT(*NONE)",
				"CHGAUT OBJ('/home/docs/plan.txt') USER(STAFF) DTAAUT(*NONE) OBJAUT(*NONE)"), texts(sss.getDoStatements()));
		Vector vUndo = sss.getUndoStatements();
		// The undo gives BOB back his data authority, links the list to the directory again and
		// restores the list's own entries.
		assertTrue(texts(vUndo).contains("CHGAUT OBJ('/home/docs') USER(BOB) DTAAUT(*R) OBJAUT(*NONE)"));
		assertTrue(texts(vUndo).contains("CHGAUT OBJ('/home/docs') AUTL(QSY1000003)"));
		assertTrue(texts(vUndo).contains("ADDAUTLE AUTL(QSY1000003) USER(BOB) AUT(*READ *EXECUTE *OBJOPR )"));
		assertTrue(texts(vUndo).contains("CHGAUTLE AUTL(QSY1000003) USER(*PUBLIC) AUT(*EXCLUDE)"));

		// The apply strips the objects and deletes the old list; its undo makes the list anew first.
		Vector vDo = new Vector(sss.getDoStatements());
		// The apply also detaches the list from the whole subtree and deletes it, so the undo has
		// a list to rebuild.
		vDo.add(statement("CHGAUT OBJ('/home/docs') AUTL(*NONE) SUBTREE(*ALL)"));
		vDo.add(statement("DLTAUTL AUTL(QSY1000003)"));
		run(vDo);
		assertEquals("{}", SystemAuthority.getIFSObjectAuthroity(as400, "BOB", "/home/docs").toString());
		assertEquals("{}", SystemAuthority.getIFSObjectAuthroity(as400, "STAFF", "/home/docs/plan.txt").toString());

		// The list must exist before the undo can link it or add its entries, so these two
		// statements go to the front of the undo.
		vUndo.add(0, statement("CRTAUTL AUTL(QSY1000003) AUT(*EXCLUDE)"));
		vUndo.add(1, statement("RMVAUTLE AUTL(QSY1000003) USER(QSECOFR)"));
		run(vUndo);
		// After the undo, every profile's authority and each object's list match the snapshot
		// taken at the start.
		assertEquals(listBefore, access());
	}

	@Test
	public void anAppliedListIsDeletedByItsUndo() throws Exception
	{
		SystemStatementUtil ssu = new SystemStatementUtil();
		SystemStatement ssCreate = statement("CRTAUTL AUTL(QSY1000004) TEXT('Payroll''s') AUT(*EXCLUDE)");
		SystemStatement ssEntry = statement("ADDAUTLE AUTL(QSY1000004) USER(BOB) AUT(*READ ) ");
		// Only the creation gets an undo, a DLTAUTL of the same list; adding an entry gets none
		// (null).
		SystemStatement ssUndo = ssu.createUndoStatement(null, null, null, ssCreate, null);
		assertEquals("DLTAUTL AUTL(QSY1000004) ", ssUndo.getStatement());
		assertNull(ssu.createUndoStatement(null, null, null, ssEntry, null));

		PolicyApplicationObject pao = new PolicyApplicationObject();
		SystemStatementSet sss = new SystemStatementSet("Autl Creation", "AUTL");
		sss.addDoStatement(ssCreate);
		sss.addDoStatement(ssEntry);
		sss.addUndoStatement(ssUndo);
		pao.addSystemStatementSet(sss);
		run(pao.getDoStatements());
		// After the do statements the new list exists and holds entries.
		assertTrue(new IFSFile(as400, "/QSYS.LIB/QSY1000004.AUTL").getPermission().getUserPermissions().hasMoreElements());

		// The undo application is made from the statement sets' undo statements, so it holds only
		// the DLTAUTL.
		PolicyApplicationObject paoUndo = SystemStatementUtil.createUndoFromDo(pao);
		assertEquals(List.of("DLTAUTL AUTL(QSY1000004) "), texts(paoUndo.getDoStatements()));
		run(paoUndo.getDoStatements());
		// Removing an entry fails once the list has been deleted.
		assertFalse(new CommandCall(as400).run("RMVAUTLE AUTL(QSY1000004) USER(BOB)"));
	}

	/** What each profile can do on each object, and the objects' lists. */
	private static List access() throws Exception
	{
		// Per path, the name of its authorization list followed by the authority of ALICE, BOB and
		// STAFF, in a fixed order, so two calls can be compared with equals.
		List listAccess = new ArrayList();
		String[] saPaths = {"/home/docs", "/home/docs/plan.txt", "/home/docs/it's.txt"};
		String[] saProfiles = {"ALICE", "BOB", "STAFF"};
		for (int i = 0; i < saPaths.length; i++)
		{
			listAccess.add(new IFSFile(as400, saPaths[i]).getPermission().getAuthorizationList());
			for (int j = 0; j < saProfiles.length; j++)
			{
				listAccess.add(SystemAuthority.getIFSObjectAuthroity(as400, saProfiles[j], saPaths[i]));
			}
		}
		return listAccess;
	}

	private static void run(List listStatements) throws Exception
	{
		// Runs the commands in order and fails on the first one that does not succeed, naming it
		// in the message.
		CommandCall cc = new CommandCall(as400);
		for (int i = 0; i < listStatements.size(); i++)
		{
			String sStatement = ((SystemStatement) listStatements.get(i)).getStatement();
			assertTrue(cc.run(sStatement), sStatement);
		}
	}

	private static SystemStatement statement(String sStatement)
	{
		SystemStatement ss = new SystemStatement();
		ss.setStatement(sStatement);
		return ss;
	}

	private static List texts(List listStatements)
	{
		List listTexts = new ArrayList();
		for (int i = 0; i < listStatements.size(); i++)
		{
			listTexts.add(((SystemStatement) listStatements.get(i)).getStatement());
		}
		return listTexts;
	}
}
