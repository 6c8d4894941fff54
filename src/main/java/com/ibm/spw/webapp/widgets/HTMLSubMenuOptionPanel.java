package com.ibm.spw.webapp.widgets;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * A titled panel of menu options, each a link with a description beside it.
 */
public class HTMLSubMenuOptionPanel
{
	protected String sTitle;
	protected Vector vOptions = new Vector();
	
	public HTMLSubMenuOptionPanel(String title)
	{
		sTitle = title;
	}
	
	public void addMenuOption(String label, String href, String description)
	{
		vOptions.add(new String[] {label, href, description});
	}
	
	public void renderSubMenuWidget(Writer writer) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<div class=\"subMenuPanel\">\r\n<div class=\"subMenuTitle\">").append(sTitle)
				.append("</div>\r\n<table>\r\n");
		for (int i = 0; i < vOptions.size(); i++)
		{
			String[] sOption = (String[])vOptions.get(i);
			sb.append("<tr><td><a href=\"").append(sOption[1]).append("\">").append(sOption[0])
					.append("</a></td><td>").append(sOption[2]).append("</td></tr>\r\n");
		}
		sb.append("</table>\r\n</div>\r\n");
		writer.write(sb.toString());
	}
}
