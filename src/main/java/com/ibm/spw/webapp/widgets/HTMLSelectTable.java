/*
 * Renders a scrollable table whose rows each start with a radio button under the table's name, and
 * reads the chosen row back from the request. addRow numbers the rows in the order they are added,
 * and that number, not the row's position, decides which radio is checked, so sort can reorder
 * rows without losing the selection. updateState matches the posted value against each row's
 * submit value. HTMLEventHistoryTable reuses the rows and renderHeader with its own render.
 */
package com.ibm.spw.webapp.widgets;

import com.ibm.spw.utils.XMLUtils;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * A table of rows of which one is selected; its form posts the table's name with the submit value
 * of the selected row.
 */
public class HTMLSelectTable implements HTMLWidget
{
	protected String sName = "";
	protected String sWidth = "100%";
	protected String sHeight = "auto";
	protected Vector vColumnHeaders = new Vector();
	protected Vector vRows = new Vector();
	/**
	 * -1 matches no row number, since numbers start at 0, so no radio is checked until a row is
	 * selected.
	 */
	protected int iSelectedRow = -1;
	protected boolean bRenderHeader = true;
	
	public String getName()
	{
		return sName;
	}
	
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
	
	public void setRenderHeader(boolean render)
	{
		bRenderHeader = render;
	}
	
	public void addRow(HTMLTableRow row)
	{
		// The number is the row count before adding, so the first row gets 0 and the third gets 2;
		// it stays with the row after sort.
		row.setRowNumber(vRows.size());
		vRows.add(row);
	}
	
	/**
	 * @param row the number of the row, as HTMLTableRow.getRowNumber gives it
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
		// Collections.sort is stable, so rows with equal text keep their relative order. A row
		// with no cell at that column makes the Vector throw ArrayIndexOutOfBoundsException.
		Collections.sort(vRows, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				// String.valueOf makes a null cell compare as the text null.
				return collator.compare(String.valueOf(((HTMLTableRow)o1).getData().get(column)),
						String.valueOf(((HTMLTableRow)o2).getData().get(column)));
			}
		});
	}
	
	/**
	 * Selects the row whose value the request posts under the table's name.
	 */
	public void updateState(HttpServletRequest request)
	{
		String sValue = request.getParameter(sName);
		// A request without the parameter, or with a value no row has, leaves the selection as it
		// was. The loop does not stop at a match, so when several rows share the value the last
		// one wins.
		for (int iRow = 0; sValue != null && iRow < vRows.size(); iRow++)
		{
			HTMLTableRow row = (HTMLTableRow)vRows.get(iRow);
			if (row.getSubmitValue().equals(sValue))
			{
				iSelectedRow = row.getRowNumber();
			}
		}
	}
	
	public String render()
	{
		StringBuffer sb = new StringBuffer();
		// With the defaults the div is full width and of automatic height; a fixed height makes
		// its content scroll.
		sb.append("<div class=\"selectTable\" style=\"width: ").append(sWidth).append("; height: ")
				.append(sHeight).append("; overflow: auto;\">\r\n<table id=\"").append(sName)
				.append("\">\r\n");
		renderHeader(sb, true);
		for (int iRow = 0; iRow < vRows.size(); iRow++)
		{
			HTMLTableRow row = (HTMLTableRow)vRows.get(iRow);
			sb.append("<tr");
			if (row.getOnClick() != null)
			{
				// A click anywhere on the row selects it before the row's own script runs.
				sb.append(" onclick=\"this.getElementsByTagName('input')[0].checked = true; ")
						.append(row.getOnClick()).append("\"");
			}
			// All radios share the table's name, so the browser posts only the checked one's
			// value, which updateState reads back.
			sb.append("><td><input type=\"radio\" name=\"").append(sName).append("\" value=\"")
					.append(XMLUtils.encodeXMLEscapes(row.getSubmitValue())).append("\"")
					.append(row.getRowNumber() == iSelectedRow ? " checked=\"checked\"" : "").append(" /></td>");
			renderData(sb, row);
		}
		sb.append("</table>\r\n</div>\r\n");
		return sb.toString();
	}
	
	/**
	 * @param bSelectColumn whether the rows start with a cell to select them
	 */
	protected void renderHeader(StringBuffer sb, boolean bSelectColumn)
	{
		if (bRenderHeader)
		{
			// The empty th sits over the radio column.
			sb.append(bSelectColumn ? "<tr><th></th>" : "<tr>");
			Iterator itHeaders = vColumnHeaders.iterator();
			while (itHeaders.hasNext())
			{
				sb.append("<th>").append(XMLUtils.encodeXMLEscapes(String.valueOf(itHeaders.next()))).append("</th>");
			}
			sb.append("</tr>\r\n");
		}
	}
	
	/**
	 * Appends the row's cells and ends the row.
	 */
	protected void renderData(StringBuffer sb, HTMLTableRow row)
	{
		Iterator itData = row.getData().iterator();
		while (itData.hasNext())
		{
			Object data = itData.next();
			// A null cell becomes an empty cell.
			sb.append("<td>").append(data == null ? "" : XMLUtils.encodeXMLEscapes(data.toString())).append("</td>");
		}
		sb.append("</tr>\r\n");
	}
}
