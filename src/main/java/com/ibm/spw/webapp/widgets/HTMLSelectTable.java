package com.ibm.spw.webapp.widgets;

import com.ibm.spw.utils.XMLUtils;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * A table of rows of which one is selected; its form posts the table's name with the submit value
 * of the selected row.
 */
public class HTMLSelectTable
{
	protected String sName = "";
	protected String sWidth = "100%";
	protected String sHeight = "auto";
	protected Vector vColumnHeaders = new Vector();
	protected Vector vRows = new Vector();
	protected int iSelectedRow = -1;
	
	public void setName(String name)
	{
		sName = name;
	}
	
	public void setWidth(String width)
	{
		sWidth = width;
	}
	
	public void setHeight(String height)
	{
		sHeight = height;
	}
	
	/**
	 * @return the headers of the columns, which the caller fills in column order
	 */
	public Vector getColumnHeaders()
	{
		return vColumnHeaders;
	}
	
	public void addRow(HTMLTableRow row)
	{
		vRows.add(row);
	}
	
	/**
	 * @param row the index of the row, in the order the table is rendered
	 */
	public void setSelectedRow(int row)
	{
		iSelectedRow = row;
	}
	
	/**
	 * Orders the rows by the text of a column, as the locale orders words.
	 */
	public void sort(final int column, Locale locale)
	{
		final Collator collator = Collator.getInstance(locale);
		Collections.sort(vRows, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				return collator.compare(String.valueOf(((HTMLTableRow)o1).getData().get(column)),
						String.valueOf(((HTMLTableRow)o2).getData().get(column)));
			}
		});
	}
	
	public String render()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<div class=\"selectTable\" style=\"width: ").append(sWidth).append("; height: ")
				.append(sHeight).append("; overflow: auto;\">\r\n<table id=\"").append(sName)
				.append("\">\r\n<tr><th></th>");
		Iterator itHeaders = vColumnHeaders.iterator();
		while (itHeaders.hasNext())
		{
			sb.append("<th>").append(XMLUtils.encodeXMLEscapes(String.valueOf(itHeaders.next()))).append("</th>");
		}
		sb.append("</tr>\r\n");
		for (int iRow = 0; iRow < vRows.size(); iRow++)
		{
			HTMLTableRow row = (HTMLTableRow)vRows.get(iRow);
			sb.append("<tr><td><input type=\"radio\" name=\"").append(sName).append("\" value=\"")
					.append(XMLUtils.encodeXMLEscapes(row.getSubmitValue())).append("\"")
					.append(iRow == iSelectedRow ? " checked=\"checked\"" : "").append(" /></td>");
			Iterator itData = row.getData().iterator();
			while (itData.hasNext())
			{
				Object data = itData.next();
				sb.append("<td>").append(data == null ? "" : XMLUtils.encodeXMLEscapes(data.toString())).append("</td>");
			}
			sb.append("</tr>\r\n");
		}
		sb.append("</table>\r\n</div>\r\n");
		return sb.toString();
	}
}
