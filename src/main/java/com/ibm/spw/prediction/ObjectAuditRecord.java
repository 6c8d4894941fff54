/*
 * Holds one object's earlier audit value, its path and the resource term it was mapped to, as
 * plain strings; ObjectAuditRecords collects these and filters them by term.
 */
package com.ibm.spw.prediction;

/**
 * The audit value an object had before auditing was changed, with its path and the resource term it was mapped to.
 */
public class ObjectAuditRecord
{
	protected String sPath;
	protected String sResource;
	protected String sAuditValue;

	/**
	 * Leaves all three fields null for the setters to fill.
	 */
	public ObjectAuditRecord()
	{
	}

	public ObjectAuditRecord(String path, String resource, String auditValue)
	{
		sPath = path;
		sResource = resource;
		sAuditValue = auditValue;
	}

	public String getPath()
	{
		return sPath;
	}

	public void setPath(String path)
	{
		sPath = path;
	}

	public String getResource()
	{
		return sResource;
	}

	public void setResource(String resource)
	{
		sResource = resource;
	}

	public String getAuditValue()
	{
		return sAuditValue;
	}

	public void setAuditValue(String auditValue)
	{
		sAuditValue = auditValue;
	}
}
