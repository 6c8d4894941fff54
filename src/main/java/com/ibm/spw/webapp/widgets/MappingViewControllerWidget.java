/*
 * Renders a select of sort orders for an HTMLResMappingTree and applies the posted choice to that
 * tree. The index of each name in SORTINGS is the number passed to setSorting and compared with
 * getSorting. Without a tree the widget renders nothing and ignores posts.
 */
package com.ibm.spw.webapp.widgets;

import javax.servlet.http.HttpServletRequest;

/**
 * The control of how the mapping tree of a page shows the objects: its sort order, which the
 * page posts under the widget's name as soon as it is changed.
 */
public class MappingViewControllerWidget implements HTMLWidget
{
	private static final String[] SORTINGS = {"Unsorted", "Ascending", "Descending"};
	
	protected String sName;
	protected HTMLResMappingTree tree = null;
	
	public MappingViewControllerWidget(String name)
	{
		sName = name;
	}
	
	public String getName()
	{
		return sName;
	}
	
	/**
	 * @param tree the tree that the control orders, or null when the page shows none
	 */
	public void setTree(HTMLResMappingTree tree)
	{
		this.tree = tree;
	}
	
	public void updateState(HttpServletRequest request)
	{
		String sSorting = request.getParameter(sName);
		if (sSorting != null && tree != null)
		{
			// A posted value that is not an integer makes parseInt throw NumberFormatException out
			// of updateState.
			tree.setSorting(Integer.parseInt(sSorting));
		}
	}
	
	public String render()
	{
		if (tree == null)
		{
			return "";
		}
		// Every change runs recScroll and then posts the form.
		StringBuffer sb = new StringBuffer("<div class=\"mappingViewController\">Order: <select name=\"")
				.append(sName).append("\" onchange=\"recScroll(); this.form.submit();\">");
		for (int i = 0; i < SORTINGS.length; i++)
		{
			// The option whose index equals the tree's sorting is preselected; for example,
			// sorting 2 selects Descending.
			sb.append("<option value=\"").append(i).append("\"").append(i == tree.getSorting() ? " selected=\"selected\"" : "")
					.append(">").append(SORTINGS[i]).append("</option>");
		}
		return sb.append("</select></div>\r\n").toString();
	}
}
