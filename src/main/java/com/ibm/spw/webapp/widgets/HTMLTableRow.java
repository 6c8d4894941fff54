/*
 * Holds one row's cell values, its submit value and an optional click script for HTMLSelectTable.
 * The row number starts at -1 and is set only by the table's addRow, which is why its setter is
 * protected. getData returns the live vector, so callers fill cells through it.
 */
package com.ibm.spw.webapp.widgets;

import java.util.Vector;

/**
 * A row of an <code>HTMLSelectTable</code>: the text of its cells, in column order, and the value
 * that the table posts when the row is selected.
 */
public class HTMLTableRow
{
	protected Vector vData = new Vector();
	/**
	 * With the empty default, the row's radio posts an empty string.
	 */
	protected String sSubmitValue = "";
	protected String sOnClick = null;
	protected int iRowNumber = -1;
	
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
	
	/**
	 * @return the script run when the row is clicked, or null
	 */
	public String getOnClick()
	{
		return sOnClick;
	}
	
	public void setOnClick(String script)
	{
		sOnClick = script;
	}
	
	/**
	 * @return the number of the row in its table, in the order the rows were added from 0
	 */
	public int getRowNumber()
	{
		return iRowNumber;
	}
	
	protected void setRowNumber(int number)
	{
		iRowNumber = number;
	}
}
