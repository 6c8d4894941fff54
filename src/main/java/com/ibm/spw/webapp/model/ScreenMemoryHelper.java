/*
 * Holds a session's page widgets by name and, on each request, lets every one read its posted
 * values. Actions then ask for a widget by name to learn what the user chose.
 */
package com.ibm.spw.webapp.model;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.webapp.widgets.HTMLWidget;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The widgets that the session's pages keep between requests, by name, so that what the user
 * selected, opened or scrolled stays as it was when a page is shown again.
 */
public class ScreenMemoryHelper
{
	/**
	 * Insertion order sets the update order. Replacing a widget under an existing name keeps that
	 * name's old place.
	 */
	protected Map mapWidgets = new LinkedHashMap();
	
	/**
	 * Lets each widget, in the order they were added, take what the request posts for it.
	 */
	public void updateWidgetState(HttpServletRequest request)
	{
		Iterator itWidgets = mapWidgets.values().iterator();
		while (itWidgets.hasNext())
		{
			HTMLWidget widget = (HTMLWidget)itWidgets.next();
			try
			{
				// A widget that fails is logged and left as it was, and the rest still update.
				widget.updateState(request);
			}
			catch (AbstractSPWException e)
			{
				SPWEnv.getSystemLogger().log(this, "updateWidgetState", 0, 1, e);
			}
		}
	}
	
	/**
	 * @return the widget of the name, or null when the pages keep none
	 */
	public HTMLWidget getHTMLWidget(String name)
	{
		return (HTMLWidget)mapWidgets.get(name);
	}
	
	/**
	 * Keeps the widget under its name, in place of any other of that name.
	 */
	public void addHTMLWidget(HTMLWidget widget)
	{
		mapWidgets.put(widget.getName(), widget);
	}
	
	public void removeHTMLWidget(String name)
	{
		mapWidgets.remove(name);
	}
}
