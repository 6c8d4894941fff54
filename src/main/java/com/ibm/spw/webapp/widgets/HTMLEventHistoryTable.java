/*
 * Writes the inherited rows as a plain table straight to a writer, with no wrapping div and no
 * radio column. The header comes from the inherited renderHeader, called without the select column
 * so that its cells line up with the data cells.
 */
package com.ibm.spw.webapp.widgets;

import com.ibm.spw.utils.XMLUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * The table of a history's events, one row an event; the last cell of a row, its actions, holds
 * links that are written as they are.
 */
public class HTMLEventHistoryTable extends HTMLSelectTable
{
	public void render(Writer writer) throws IOException
	{
		StringBuffer sb = new StringBuffer("<table class=\"eventHistory\" cellpadding=\"4\">\r\n");
		renderHeader(sb, false);
		for (int iRow = 0; iRow < vRows.size(); iRow++)
		{
			Vector vData = ((HTMLTableRow)vRows.get(iRow)).getData();
			sb.append("<tr>");
			for (int iCell = 0; iCell < vData.size(); iCell++)
			{
				String sCell = String.valueOf(vData.get(iCell));
				// Only the last index skips escaping, so a row of one cell is written wholly as it
				// is. String.valueOf turns a null cell into the text null, where renderData would
				// write an empty cell.
				sb.append("<td>").append(iCell == vData.size() - 1 ? sCell : XMLUtils.encodeXMLEscapes(sCell)).append("</td>");
			}
			sb.append("</tr>\r\n");
		}
		sb.append("</table>\r\n");
		writer.write(sb.toString());
	}
}
