/*
 * Lists the paths of a mapping set's system objects as escaped items of an HTML list. The widget
 * keeps nothing but its name and the set, so render shows the set as it is at call time, and
 * updateState ignores every request.
 */
package com.ibm.spw.webapp.widgets;

import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.XMLUtils;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * The list of the objects that a mapping set holds, by their paths, which shows the mappings of
 * nodes that the tree beside it has closed.
 */
public class HTMLMappingListWidget implements HTMLWidget
{
	protected String sName;
	protected MappingSet msMappings;
	
	public HTMLMappingListWidget(String name, MappingSet mappings)
	{
		sName = name;
		msMappings = mappings;
	}
	
	public String getName()
	{
		return sName;
	}
	
	/**
	 * The list has no fields.
	 */
	public void updateState(HttpServletRequest request)
	{
	}
	
	public String render()
	{
		StringBuffer sb = new StringBuffer("<ul class=\"mappingList\">");
		// Items come in the order the set's iterator gives; an empty set yields an empty ul
		// element.
		Iterator itObjects = msMappings.getSystemObjects();
		while (itObjects.hasNext())
		{
			sb.append("<li>").append(XMLUtils.encodeXMLEscapes(((SystemObject)itObjects.next()).getPath())).append("</li>");
		}
		return sb.append("</ul>\r\n").toString();
	}
}
