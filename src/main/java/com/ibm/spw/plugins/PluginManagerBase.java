/*
 * Keeps registered plugins in a MultValOrderMap keyed by point name. getPlugin gives the first
 * value for a point and getPlugins gives all of them, so callers that want one plugin always get
 * the first registered.
 */
package com.ibm.spw.plugins;

import com.ibm.spw.utils.MultValOrderMap;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletContext;

/**
 * Holds the plugins of the application, each under the name of the point it serves (the name of
 * its interface, or of a bundle); a point may have several.
 */
public abstract class PluginManagerBase
{
	protected MultValOrderMap mapPlugins = new MultValOrderMap();
	
	/**
	 * @return the first plugin of the point, or null when it has none
	 */
	public Object getPlugin(String point)
	{
		Iterator itPlugins = mapPlugins.getVals(point);
		return itPlugins.hasNext() ? itPlugins.next() : null;
	}
	
	/**
	 * @return every plugin of the point, in the order they were registered
	 */
	public Collection getPlugins(String point)
	{
		Collection cPlugins = (Collection)mapPlugins.get(point);
		// A point with no plugins gets a new empty Vector rather than null, so callers can iterate
		// without checking.
		return cPlugins == null ? new Vector() : cPlugins;
	}
	
	/**
	 * Registers the plugins that are read from the web application's own files.
	 */
	public abstract void addStatementSources(ServletContext sc);
}
