/*
 * Builds the HTML for a tab bar and its panes. generateHeader writes a hidden field holding the
 * selected tab's name, and one span per tab whose click writes that tab's name into the field and,
 * when set, submits the form. Each pane is wrapped by generateTabStart and generateTabStop, and
 * generateFooter closes the content div that the header opened, so the calls go header, panes,
 * footer. Only the selected tab's pane is visible; without submit on change, a click changes only
 * the hidden field until the form is posted.
 */
package com.ibm.spw.webapp.widgets;

import java.util.Iterator;
import java.util.Vector;

/**
 * A row of tabs over the parts of a page, of which one is shown. The tab chosen is posted under
 * the set's name; with submit on tab change, choosing a tab posts the form at once.
 */
public class HTMLTabSet
{
	protected String sTabSetName = "";
	protected boolean bSubmitOnTabChange = false;
	protected String sFormID = "";
	protected Vector vTabNames = new Vector();
	/**
	 * null selects no tab: the hidden field is empty and every pane is hidden.
	 */
	protected String sSelectedTab = null;
	
	public void setTabSetName(String name)
	{
		sTabSetName = name;
	}
	
	public void setSubmitOnTabChange(boolean submit)
	{
		bSubmitOnTabChange = submit;
	}
	
	/**
	 * @param formID the id of the form that holds the tab set
	 */
	public void setFormID(String formID)
	{
		sFormID = formID;
	}
	
	public void addTabName(String name)
	{
		vTabNames.add(name);
	}
	
	public void setCurrentlySelectedTab(String name)
	{
		sSelectedTab = name;
	}
	
	public String generateHeader()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<input type=\"hidden\" name=\"").append(sTabSetName).append("\" id=\"").append(sTabSetName)
				.append("\" value=\"").append(sSelectedTab == null ? "" : sSelectedTab).append("\" />\r\n<div class=\"tabSet\">");
		Iterator itTabs = vTabNames.iterator();
		while (itTabs.hasNext())
		{
			String sTab = (String)itTabs.next();
			// A tab's name is both its posted value and its label.
			sb.append("<span class=\"").append(sTab.equals(sSelectedTab) ? "tabSelected" : "tab")
					.append("\" onclick=\"document.getElementById('").append(sTabSetName).append("').value = '")
					.append(sTab).append("';");
			if (bSubmitOnTabChange)
			{
				// recScroll runs before the submit; the form is found by the id given to
				// setFormID.
				sb.append(" recScroll(); document.getElementById('").append(sFormID).append("').submit();");
			}
			sb.append("\">").append(sTab).append("</span>");
		}
		sb.append("</div>\r\n<div class=\"tabContent\">");
		return sb.toString();
	}
	
	/**
	 * @return the start of the tab's part, which is hidden unless the tab is selected
	 */
	public String generateTabStart(String name)
	{
		// Compared with equals, so a pane shows only when its name matches the selected tab
		// exactly.
		return new StringBuffer("<div").append(name.equals(sSelectedTab) ? ">" : " style=\"display: none;\">").toString();
	}
	
	public String generateTabStop(String name)
	{
		return "</div>";
	}
	
	public String generateFooter()
	{
		return "</div>";
	}
}
