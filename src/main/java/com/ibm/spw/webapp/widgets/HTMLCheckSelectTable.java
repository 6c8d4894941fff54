/*
 * Renders a scrolling table with a checkbox on each row and remembers which submit values are
 * checked. updateState, called through the screen memory on each request, refreshes the selection
 * from the posted values. render writes the selection back as checked boxes, and actions read it
 * with getSelectedRowValues.
 */
package com.ibm.spw.webapp.widgets;

import com.ibm.spw.utils.XMLUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * A table of rows of which any number are checked; its form posts the table's name once with the
 * submit value of each checked row.
 */
public class HTMLCheckSelectTable extends HTMLSelectTable
{
	protected boolean bRenderCheckBoxes = true;
	protected boolean bSelectByRowClick = true;
	protected boolean bShowRowLines = false;
	/**
	 * Holds submit values rather than row positions, so a checked value stays checked when the
	 * rows change order.
	 */
	protected Vector vSelectedValues = new Vector();
	
	public void setRenderCheckBoxes(boolean render)
	{
		bRenderCheckBoxes = render;
	}
	
	/**
	 * @param select whether a click anywhere on a row checks or unchecks it
	 */
	public void setSelectByRowClick(boolean select)
	{
		bSelectByRowClick = select;
	}
	
	public void setShowRowLines(boolean show)
	{
		bShowRowLines = show;
	}
	
	/**
	 * @return the submit values of the checked rows
	 */
	public String[] getSelectedRowValues()
	{
		// A new array on each call, so changing it leaves the selection as it is.
		return (String[])vSelectedValues.toArray(new String[vSelectedValues.size()]);
	}
	
	/**
	 * @return the HTMLTableRows, which the caller may change
	 */
	public List getDataRows()
	{
		// The live row list, so changes show in the next render.
		return vRows;
	}
	
	/**
	 * @return the name of the page's script function that checks every row
	 */
	public String getSelectAllFunctionName()
	{
		// Example: a table named applySystems gets selectAllapplySystems, which gives each table
		// on a page its own function.
		return "selectAll" + sName;
	}
	
	public String getDeselectAllFunctionName()
	{
		return "deselectAll" + sName;
	}
	
	/**
	 * Checks the rows whose values the request posts. The table's form always posts an empty value
	 * under the name as well, so that a form with no row checked unchecks them all.
	 */
	public void updateState(HttpServletRequest request)
	{
		String[] sValues = request.getParameterValues(sName);
		// Null means the request carries nothing for this table, such as a post from another form,
		// and the selection is kept.
		if (sValues != null)
		{
			vSelectedValues.clear();
			for (int i = 0; i < sValues.length; i++)
			{
				// Skips the hidden empty value, so a post of that value alone clears the
				// selection.
				if (sValues[i].length() > 0)
				{
					vSelectedValues.add(sValues[i]);
				}
			}
		}
	}
	
	public void render(Writer writer) throws IOException
	{
		writer.write(render());
	}
	
	public String render()
	{
		StringBuffer sb = new StringBuffer();
		// The hidden input makes the name post even when no box is checked.
		sb.append("<div class=\"selectTable\" style=\"width: ").append(sWidth).append("; height: ")
				.append(sHeight).append("; overflow: auto;\">\r\n<input type=\"hidden\" name=\"").append(sName)
				.append("\" value=\"\" />\r\n<table id=\"").append(sName).append("\">\r\n");
		renderHeader(sb, bRenderCheckBoxes);
		for (int iRow = 0; iRow < vRows.size(); iRow++)
		{
			HTMLTableRow row = (HTMLTableRow)vRows.get(iRow);
			sb.append("<tr").append(bShowRowLines ? " class=\"rowLine\"" : "");
			if (bRenderCheckBoxes)
			{
				if (bSelectByRowClick)
				{
					// A click on the box itself is left to the browser, so the box isn't toggled
					// twice.
					sb.append(" onclick=\"var box = this.getElementsByTagName('input')[0]; if (event.target != box) box.checked = !box.checked;\"");
				}
				// The value is escaped for the attribute, while the checked test compares the raw
				// submit value with the stored values.
				sb.append("><td><input type=\"checkbox\" name=\"").append(sName).append("\" value=\"")
						.append(XMLUtils.encodeXMLEscapes(row.getSubmitValue())).append("\"")
						.append(vSelectedValues.contains(row.getSubmitValue()) ? " checked=\"checked\"" : "")
						.append(" /></td>");
			}
			else
			{
				sb.append(">");
			}
			renderData(sb, row);
		}
		// Both functions pass the table's name to setChecks, with true or false.
		sb.append("</table>\r\n</div>\r\n<script type=\"text/javascript\">\r\nfunction ")
				.append(getSelectAllFunctionName()).append("() { setChecks('").append(sName)
				.append("', true); }\r\nfunction ").append(getDeselectAllFunctionName())
				.append("() { setChecks('").append(sName).append("', false); }\r\n</script>\r\n");
		return sb.toString();
	}
}
