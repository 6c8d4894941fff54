/*
 * Links one ProblemPredictionObject to the ProblemPredictionUserSet that used it. It also holds
 * the resource terms the object was monitored for and, as readAuditJournal fills it, at most one
 * ProblemPredictionAction per kind. The ID stays -1 until set. getResources and getActions return
 * the live Vectors, which readAuditJournal and addToAction change directly.
 */
package com.ibm.spw.prediction;

import java.util.Vector;

/**
 * The access of one user set to one object: the resource terms the object belongs to and the
 * actions seen.
 */
public class ProblemPredictionAccess
{
	protected int iID = -1;
	protected ProblemPredictionObject ppObject;
	protected ProblemPredictionUserSet ppUserSet = null;
	protected Vector vResources = new Vector();
	protected Vector vActions = new Vector();

	public ProblemPredictionAccess(ProblemPredictionObject object)
	{
		ppObject = object;
	}

	public int getID()
	{
		return iID;
	}

	public void setID(int id)
	{
		iID = id;
	}

	public ProblemPredictionObject getObject()
	{
		return ppObject;
	}

	public ProblemPredictionUserSet getUserSet()
	{
		return ppUserSet;
	}

	public void setUserSet(ProblemPredictionUserSet userSet)
	{
		ppUserSet = userSet;
	}

	public void addResource(String resource)
	{
		vResources.add(resource);
	}

	public Vector getResources()
	{
		return vResources;
	}

	public void addAction(ProblemPredictionAction action)
	{
		vActions.add(action);
	}

	public Vector getActions()
	{
		return vActions;
	}
}
