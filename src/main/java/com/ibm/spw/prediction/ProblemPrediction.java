/*
 * Works in two steps. readAuditJournal copies the audit journal's read and change entries for a
 * time window into an outfile. It reads them back over JDBC and builds a ProblemPredictionData of
 * user sets, objects, accesses and counted actions. rateActions then scores each action from
 * capability matrices; the score indexes LIKELIHOODS. Needed authorities use ObjectAuthority's bit
 * numbers, which SystemAuthority also fills.
 */
package com.ibm.spw.prediction;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400JDBCDataSource;
import com.ibm.as400.access.CommandCall;
import com.ibm.spw.model.NamedObject;
import com.ibm.spw.model.NamedObjectInterface;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.system.SystemIUser;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.CapabilityPart;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Problem prediction on IBM i: the read and change entries of the audit journal for the monitored
 * objects, grouped by user, object and read or write, and the likelihood that each group still
 * succeeds once a policy is applied.
 */
public class ProblemPrediction
{
	/**
	 * Action kinds stored as ProblemPredictionAction types: READ for ZR entries, WRITE for ZC
	 * entries.
	 */
	public static final int READ = 1;
	public static final int WRITE = 2;

	/** The likelihoods of success, by score (SIMRSLT) 0 to 4, in the words of the help. */
	public static final String[] LIKELIHOODS = {"failure", "unconfident", "probable", "confident", "certain"};

	/**
	 * Reads the audit journal from noon of the first day to noon of the last (DSPJRN of the read, ZR,
	 * and change, ZC, entries to the outfile QUSRSYS/QSY1JRN) and groups the entries of the
	 * monitored objects: one access per user and object, with one action per kind, counted, with
	 * its first and last time. A user's set holds that user alone, as no entry tells of adopted
	 * authority; each object is its own resource set, of the terms it was monitored for.
	 * @param mapResources each monitored object's IFS path to the Vector of its resource terms' names
	 */
	public static ProblemPredictionData readAuditJournal(AS400 as400, Date dateFrom, Date dateTo, Map mapResources, int iSystemID) throws Exception
	{
		// The CL command takes dates as month/day/year; both ends of the window are at 12:00:00.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		CommandCall cc = new CommandCall(as400);
		// On failure only the first message in the command's message list is reported.
		if (!cc.run("DSPJRN JRN(QSYS/QAUDJRN) FROMTIME('" + sdf.format(dateFrom) + "' '120000') TOTIME('" + sdf.format(dateTo)
				+ "' '120000') ENTTYP(ZR ZC) OUTPUT(*OUTFILE) OUTFILE(QUSRSYS/QSY1JRN)"))
		{
			throw new ResourceAccessException(cc.getMessageList()[0].getText());
		}
		ProblemPredictionData ppData = new ProblemPredictionData("PPData");
		// These maps deduplicate by user name, by object path, and by user and path joined with a
		// newline, so each user and object pair gets exactly one access.
		Map mapUserSets = new HashMap();
		Map mapObjects = new HashMap();
		Map mapAccesses = new HashMap();
		// The connection is closed in the finally block even when reading a row throws.
		Connection con = new AS400JDBCDataSource(as400).getConnection();
		try
		{
			// Rows come in timestamp order, so the first entry of a kind sets both of its dates
			// and later entries only move the last date.
			ResultSet rs = con.createStatement().executeQuery("SELECT JOENTT, JOTSTP, JOUSPF, JOESD FROM QUSRSYS.QSY1JRN ORDER BY JOTSTP");
			while (rs.next())
			{
				// Trimmed so that trailing blanks do not keep a path from matching its key in
				// mapResources.
				String sUser = rs.getString("JOUSPF").trim();
				String sPath = rs.getString("JOESD").trim();
				Vector vResources = (Vector) mapResources.get(sPath);
				// Unmonitored entries are dropped before any user set is made, so a user seen only
				// on such objects gets no set.
				if (vResources == null)
				{
					continue;
				}
				ProblemPredictionUserSet ppUserSet = (ProblemPredictionUserSet) mapUserSets.get(sUser);
				if (ppUserSet == null)
				{
					ppUserSet = new ProblemPredictionUserSet();
					// IDs run 1, 2, 3 and on, because each is the map's size plus one, taken just
					// before the put.
					ppUserSet.setID(mapUserSets.size() + 1);
					ppUserSet.addUser(new SystemIUser(sUser, ""));
					mapUserSets.put(sUser, ppUserSet);
				}
				ProblemPredictionObject ppObject = (ProblemPredictionObject) mapObjects.get(sPath);
				if (ppObject == null)
				{
					ppObject = createObject(mapObjects.size() + 1, sPath, iSystemID);
					mapObjects.put(sPath, ppObject);
				}
				ProblemPredictionAccess ppAccess = (ProblemPredictionAccess) mapAccesses.get(sUser + "\n" + sPath);
				if (ppAccess == null)
				{
					ppAccess = new ProblemPredictionAccess(ppObject);
					ppAccess.setID(mapAccesses.size() + 1);
					ppAccess.setUserSet(ppUserSet);
					ppAccess.getResources().addAll(vResources);
					mapAccesses.put(sUser + "\n" + sPath, ppAccess);
					// Added only when new, so accesses appear in the order their pair was first
					// seen.
					ppData.addAccess(ppAccess);
				}
				// Any entry type other than ZC counts as READ.
				addToAction(ppAccess, "ZC".equals(rs.getString("JOENTT")) ? WRITE : READ, rs.getTimestamp("JOTSTP"));
			}
		}
		finally
		{
			con.close();
		}
		return ppData;
	}

	/**
	 * Counts an entry in the access's action of its kind, made the first time with the
	 * authorities the kind needs (as the policy's read and write name them: *R, or *ADD *UPD *DLT).
	 * The store keeps an action under its access's ID.
	 */
	protected static void addToAction(ProblemPredictionAccess ppAccess, int iType, Timestamp tsEntry)
	{
		Calendar calEntry = new GregorianCalendar();
		calEntry.setTimeInMillis(tsEntry.getTime());
		Iterator itActions = ppAccess.getActions().iterator();
		while (itActions.hasNext())
		{
			// At most one action per kind exists, since a new one is made only when this search
			// finds none.
			ProblemPredictionAction ppAction = (ProblemPredictionAction) itActions.next();
			if (ppAction.getType() == iType)
			{
				// The last date is changed in place; the clone made at creation keeps this from
				// moving the first date as well.
				ppAction.getLastDate().setTimeInMillis(calEntry.getTimeInMillis());
				ppAction.setCount(ppAction.getCount() + 1);
				return;
			}
		}
		ProblemPredictionAction ppAction = new ProblemPredictionAction(iType, calEntry, (Calendar) calEntry.clone());
		// The action takes its access's ID, so an access's read and write actions share one ID.
		ppAction.setID(ppAccess.getID());
		ppAction.setCount(1);
		BitSet bsNeeded = new BitSet();
		if (iType == READ)
		{
			bsNeeded.set(ObjectAuthority.AUTHDATA_READ_BIT);
		}
		else
		{
			bsNeeded.set(ObjectAuthority.AUTHDATA_ADD_BIT);
			bsNeeded.set(ObjectAuthority.AUTHDATA_UPDATE_BIT);
			bsNeeded.set(ObjectAuthority.AUTHDATA_DELETE_BIT);
		}
		ppAction.setAuthorities(bsNeeded);
		ppAccess.addAction(ppAction);
	}

	/**
	 * The object of an IFS path: a library object (type 1) under /QSYS.LIB, such as
	 * /QSYS.LIB/PAY.LIB/RATES.FILE (library PAY, object RATES, type *FILE), else an IFS object
	 * (type 2) of that path.
	 */
	protected static ProblemPredictionObject createObject(int iID, String sPath, int iSystemID)
	{
		if (sPath.startsWith("/QSYS.LIB/"))
		{
			// Example: /QSYS.LIB/PAY.LIB/RATES.FILE gives the parts PAY.LIB and RATES.FILE;
			// /QSYS.LIB/QPGMR.USRPRF gives only QPGMR.USRPRF, so the library falls back to QSYS.
			String[] saParts = sPath.substring("/QSYS.LIB/".length()).split("/");
			String sLibrary = saParts.length > 1 ? saParts[0].substring(0, saParts[0].lastIndexOf('.')) : "QSYS";
			// The last part is the object, so /QSYS.LIB/PAY.LIB/RATES.FILE/M1.MBR yields name M1,
			// type *MBR and library PAY. A part without a dot makes substring throw
			// StringIndexOutOfBoundsException.
			String sObject = saParts[saParts.length - 1];
			int iDot = sObject.lastIndexOf('.');
			return new ProblemPredictionObject(iID, 1, sObject.substring(0, iDot), sLibrary, "*" + sObject.substring(iDot + 1),
					"*SYSBAS", "", iSystemID, iID);
		}
		// An IFS object keeps name, library and type empty; both kinds use ASP *SYSBAS and pass
		// their ID again as the resource set ID.
		return new ProblemPredictionObject(iID, 2, "", "", "", "*SYSBAS", sPath, iSystemID, iID);
	}

	/**
	 * Gives each action its likelihood of success once the policy is applied (its score), from the
	 * access measured for the policy (ActualAccessIndicator's matrices, "QSYS" and "IFS", of
	 * profiles by resource terms). The rule: applying the policy gives the object the authority of
	 * its resource terms, and where several terms name it, which of them prevails is not known in
	 * advance. So the share of the object's terms whose measured access lets a user of the set take
	 * the action (the capability part read, or write) gives the likelihood: all of them certain,
	 * more than half confident, half probable, less than half unconfident, none failure.
	 */
	public static void rateActions(ProblemPredictionData ppData, Map mapMatrix)
	{
		Iterator itAccesses = ppData.getAccesses().iterator();
		while (itAccesses.hasNext())
		{
			ProblemPredictionAccess ppAccess = (ProblemPredictionAccess) itAccesses.next();
			// Library objects (type 1) use the QSYS matrix and all others the IFS matrix; a
			// missing matrix makes every grants call false, so every score becomes 0.
			CapabilityMatrix cm = (CapabilityMatrix) mapMatrix.get(ppAccess.getObject().getType() == 1 ? "QSYS" : "IFS");
			Vector vResources = ppAccess.getResources();
			Iterator itActions = ppAccess.getActions().iterator();
			while (itActions.hasNext())
			{
				ProblemPredictionAction ppAction = (ProblemPredictionAction) itActions.next();
				int iGranted = 0;
				for (int i = 0; i < vResources.size(); i++)
				{
					if (grants(cm, ppAccess.getUserSet(), (String) vResources.get(i), ppAction.getType() == READ ? "/read" : "/write"))
						iGranted++;
				}
				int iTerms = vResources.size();
				// Example with 4 terms: 4 granted scores 4, 3 scores 3 (6 > 4), 2 scores 2 (4 ==
				// 4), 1 scores 1 and 0 scores 0. An access with no terms also scores 0, because
				// the zero test comes first.
				ppAction.setScore(iGranted == 0 ? 0 : iGranted == iTerms ? 4 : 2 * iGranted > iTerms ? 3 : 2 * iGranted == iTerms ? 2 : 1);
			}
		}
	}

	/** Whether the measured access of a user of the set to the resource term holds a part ending so. */
	protected static boolean grants(CapabilityMatrix cm, ProblemPredictionUserSet ppUserSet, String sResource, String sPart)
	{
		if (cm == null)
		{
			return false;
		}
		// Every person in the matrix is looked up for the term, but only persons whose name
		// matches a user of the set, ignoring case, have their parts checked.
		Iterator itPersons = cm.getPersons().iterator();
		while (itPersons.hasNext())
		{
			NamedObjectInterface person = (NamedObjectInterface) itPersons.next();
			Capability cap = cm.getCapability(person, new NamedObject(sResource, "", ""));
			for (int i = 0; cap != null && i < ppUserSet.getUsers().size(); i++)
			{
				if (person.getName().equalsIgnoreCase(((SystemObject) ppUserSet.getUsers().get(i)).getName()))
				{
					Iterator itParts = cap.getCapabilities().iterator();
					while (itParts.hasNext())
					{
						// Matches by suffix, so any capability part ending in /read or /write
						// counts.
						if (((CapabilityPart) itParts.next()).getCapabilityPart().endsWith(sPart))
							return true;
					}
				}
			}
		}
		return false;
	}
}
