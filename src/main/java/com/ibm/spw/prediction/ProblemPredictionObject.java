/*
 * Describes an accessed object. Every field except the SubSystemObject link is fixed by the
 * constructor. Type 1 fills name, library and object type and leaves the IFS name empty; type 2
 * fills only the IFS name, as ProblemPrediction.createObject builds them. The ASP name, system ID
 * and resource set ID come in with it, and readAuditJournal passes the object's own ID as its
 * resource set ID.
 */
package com.ibm.spw.prediction;

import com.ibm.spw.plugins.interfaces.SystemObject;

/**
 * An object accessed in problem prediction data: a library object (type 1: name, library, object
 * type) or an IFS object (type 2: IFS name), with its system and resource set.
 */
public class ProblemPredictionObject
{
	protected int iID;
	protected int iType;
	protected String sObjectName;
	protected String sObjectLibrary;
	protected String sObjectType;
	protected String sASPName;
	protected String sIFSName;
	protected int iSystemID;
	protected int iResourceSetID;
	protected SystemObject soSubSystemObject = null;

	public ProblemPredictionObject(int id, int type, String objectName, String objectLibrary, String objectType,
			String aspName, String ifsName, int systemID, int resourceSetID)
	{
		iID = id;
		iType = type;
		sObjectName = objectName;
		sObjectLibrary = objectLibrary;
		sObjectType = objectType;
		sASPName = aspName;
		sIFSName = ifsName;
		iSystemID = systemID;
		iResourceSetID = resourceSetID;
	}

	public int getID()
	{
		return iID;
	}

	public int getType()
	{
		return iType;
	}

	public String getObjectName()
	{
		return sObjectName;
	}

	public String getObjectLibrary()
	{
		return sObjectLibrary;
	}

	public String getObjectType()
	{
		return sObjectType;
	}

	public String getASPName()
	{
		return sASPName;
	}

	public String getIFSName()
	{
		return sIFSName;
	}

	public int getSystemID()
	{
		return iSystemID;
	}

	public int getResourceSetID()
	{
		return iResourceSetID;
	}

	public void setSubSystemObject(SystemObject subSystemObject)
	{
		soSubSystemObject = subSystemObject;
	}
}
