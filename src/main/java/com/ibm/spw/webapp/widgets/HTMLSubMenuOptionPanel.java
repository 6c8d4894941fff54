/*
 * Writes HTML for a titled panel in two ways. renderSubMenuWidget writes a whole table of option
 * links with their descriptions. renderMenuHeader and renderMenuFooter bracket content that the
 * caller writes between them, and must be called as a pair, since the header leaves two divs, a
 * table, a row and a cell open that only the footer closes. Titles, labels, hrefs and descriptions
 * are appended as given, without escaping.
 */
package com.ibm.spw.webapp.widgets;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/**
 * A titled panel of menu options, each a link with a description beside it; or, rendered as a
 * header and a footer around other content, a section that can be collapsed.
 */
public class HTMLSubMenuOptionPanel
{
	protected String sTitle;
	/**
	 * Each option and each header link is an array of label, href and description, in that order.
	 */
	protected Vector vOptions = new Vector();
	protected Vector vHeaderLinks = new Vector();
	protected boolean bExpandable = false;
	protected boolean bExpanded = true;
	protected String sContentWidth = "";
	/**
	 * Static, so one counter serves every panel in the JVM and each header call gets an id no
	 * earlier call has used; it only grows.
	 */
	protected static int iSections = 0;
	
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
	
	public void setMenuTitle(String title)
	{
		sTitle = title;
	}
	
	/**
	 * @param expanded whether the contents show at first
	 */
	public void setExpandable(boolean expandable, boolean expanded)
	{
		bExpandable = expandable;
		bExpanded = expanded;
	}
	
	/**
	 * @param width the attributes of the contents' table, such as width="600"
	 */
	public void setMainContentRegionWidth(String width)
	{
		sContentWidth = width;
	}
	
	/**
	 * Adds a link to the title bar of the headers rendered after.
	 */
	public void addHeaderLink(String label, String href, String description)
	{
		vHeaderLinks.add(new String[] {label, href, description});
	}
	
	/**
	 * Opens a section: its title bar, then the contents, which renderMenuFooter closes.
	 */
	public void renderMenuHeader(Writer writer) throws IOException
	{
		// The pre-increment makes the first id section1. The same id goes to the toggle link and
		// to the content div, so toggleSection is handed the id of that div.
		String sID = "section" + (++iSections);
		StringBuffer sb = new StringBuffer("<div class=\"subMenuPanel\">\r\n<div class=\"subMenuTitle\">");
		if (bExpandable)
		{
			sb.append("<a href=\"javascript:toggleSection('").append(sID).append("');\">[+/-]</a> ");
		}
		sb.append(sTitle);
		for (int i = 0; i < vHeaderLinks.size(); i++)
		{
			String[] sLink = (String[])vHeaderLinks.get(i);
			sb.append(" <a href=\"").append(sLink[1]).append("\" title=\"").append(sLink[2]).append("\">")
					.append(sLink[0]).append("</a>");
		}
		// A collapsed section is hidden by an inline style. The toggle link is written only when
		// the panel is expandable, so a section set not expandable and not expanded stays hidden.
		// sContentWidth is put into the table tag as raw attribute text; the empty default leaves
		// a bare table.
		sb.append("</div>\r\n<div class=\"sectionContent\" id=\"").append(sID).append("\"")
				.append(bExpanded ? "" : " style=\"display: none;\"").append(">\r\n<table ").append(sContentWidth)
				.append("><tr><td>\r\n");
		writer.write(sb.toString());
	}
	
	public void renderMenuFooter(Writer writer) throws IOException
	{
		writer.write("</td></tr></table>\r\n</div>\r\n</div>\r\n");
	}
}
