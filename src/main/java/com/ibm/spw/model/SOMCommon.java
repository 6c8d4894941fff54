/*
 * Shares object locks and new-ID allocation among stored object managers. Locks map an object ID
 * to the session holding it, and every lock method is synchronized on this instance. getNewID
 * reads the highest counter value, then writes the next one, and repeats until its write changes
 * exactly one row.
 */
package com.ibm.spw.model;

import com.ibm.spw.SPWEnv;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * What the stored object managers of one repository share: the locks that sessions hold on
 * object IDs, and the source of new object IDs.
 */
public class SOMCommon
{
	/**
	 * Maps an object ID (Integer) to the ID of the session (Integer) that holds its lock.
	 */
	protected Map mapLocks = new HashMap();
	
	public synchronized boolean isLocked(int id)
	{
		return mapLocks.containsKey(new Integer(id));
	}
	
	/**
	 * @return the session that holds the lock on the ID, or -1 when it is not locked
	 */
	public synchronized int getRequester(int id)
	{
		Integer intSession = (Integer)mapLocks.get(new Integer(id));
		return intSession == null ? -1 : intSession.intValue();
	}
	
	/**
	 * @return true when the session now holds the lock, false when another session holds it
	 */
	public synchronized boolean acquireLock(int id, int session)
	{
		int iRequester = getRequester(id);
		// The same session asking again gets true, so a lock can be taken more than once and is
		// released by a single freeLock.
		if (iRequester != -1 && iRequester != session)
			return false;
		mapLocks.put(new Integer(id), new Integer(session));
		return true;
	}
	
	/**
	 * Frees the lock when the session holds it.
	 */
	public synchronized void freeLock(int id, int session)
	{
		// A session that does not hold the lock changes nothing.
		if (getRequester(id) == session)
			mapLocks.remove(new Integer(id));
	}
	
	/**
	 * @return the locked IDs (Integers) at the time of the call; locks may be freed meanwhile
	 */
	public synchronized Iterator getLockedIDs()
	{
		// Copies the keys into a new Vector, so callers can iterate while locks change.
		return new Vector(mapLocks.keySet()).iterator();
	}
	
	/**
	 * Takes the next ID from the counter row of QSY1_MASTERID, one ID space for every kind of
	 * stored object.
	 */
	public synchronized int getNewID(Connection dbConnection) throws SQLException
	{
		while (true)
		{
			PreparedStatement psSelect = dbConnection.prepareStatement(SPWEnv.getStatementsResourceBundle().getString("SelectMasterIDs"));
			ResultSet rs = psSelect.executeQuery();
			// With no counter row, iLast stays 0, the insert statement is used, and the first ID
			// is 1.
			int iLast = 0;
			boolean bFound = false;
			while (rs.next())
			{
				// The highest ID among the returned rows is used; a read of 41 leads to a write of
				// 42.
				iLast = Math.max(iLast, rs.getInt("ID"));
				bFound = true;
			}
			rs.close();
			psSelect.close();
			
			// synchronized orders only the callers of this instance, so the update count decides
			// whether the read value was still current.
			PreparedStatement psUpdate = dbConnection.prepareStatement(SPWEnv.getStatementsResourceBundle().getString(bFound ? "UpdateMasterID" : "InsertMasterID"));
			psUpdate.setInt(1, iLast + 1);
			if (bFound)
				psUpdate.setInt(2, iLast);
			int iCount = psUpdate.executeUpdate();
			psUpdate.close();
			// Another user of the database may have taken the same ID; then read again.
			if (iCount == 1)
				return iLast + 1;
		}
	}
}
