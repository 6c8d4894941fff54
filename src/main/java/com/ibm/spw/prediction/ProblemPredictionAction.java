/*
 * Holds one kind of action, READ or WRITE, within an access. It keeps the Calendars of the first
 * and last occurrence, a count, and a score from 0 to 4 that indexes
 * ProblemPrediction.LIKELIHOODS. It also keeps the needed authority bits, numbered as in
 * ObjectAuthority.
 */
package com.ibm.spw.prediction;

import java.util.BitSet;
import java.util.Calendar;

/**
 * One kind of action seen in an access: when it was first and last seen, how often, its
 * simulated result (score) and the authorities it needs.
 */
public class ProblemPredictionAction
{
	protected int iID = -1;
	protected int iType;
	protected Calendar cFirstDate;
	protected Calendar cLastDate;
	protected int iCount;
	protected int iScore;
	/**
	 * Empty until setAuthorities replaces it.
	 */
	protected BitSet bsAuthorities = new BitSet();

	public ProblemPredictionAction(int type, Calendar firstDate, Calendar lastDate)
	{
		iType = type;
		cFirstDate = firstDate;
		cLastDate = lastDate;
	}

	public int getID()
	{
		return iID;
	}

	public void setID(int id)
	{
		iID = id;
	}

	public int getType()
	{
		return iType;
	}

	public Calendar getFirstDate()
	{
		return cFirstDate;
	}

	public Calendar getLastDate()
	{
		// Returns the held Calendar itself; addToAction moves it forward in place.
		return cLastDate;
	}

	public int getCount()
	{
		return iCount;
	}

	public void setCount(int count)
	{
		iCount = count;
	}

	public int getScore()
	{
		return iScore;
	}

	public void setScore(int score)
	{
		iScore = score;
	}

	public BitSet getAuthorities()
	{
		return bsAuthorities;
	}

	public void setAuthorities(BitSet authorities)
	{
		bsAuthorities = authorities;
	}
}
