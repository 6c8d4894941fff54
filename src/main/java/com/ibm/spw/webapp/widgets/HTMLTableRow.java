package com.ibm.spw.webapp.widgets;

import java.util.Vector;

/**
 * A row of an <code>HTMLSelectTable</code>: the text of its cells, in column order, and the value
 * that the table posts when the row is selected.
 */
public class HTMLTableRow
{
	protected Vector vData = new Vector();
	protected String sSubmitValue = "";
	
	public Vector getData()
	{
		return vData;
	}
	
	public String getSubmitValue()
	{
		return sSubmitValue;
	}
	
	public void setSubmitValue(String value)
	{
		sSubmitValue = value;
	}
}
