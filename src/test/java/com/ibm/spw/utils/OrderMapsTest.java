/*
 * Tests MultValOrderMap, which keeps keys in the order they were first added and several values
 * per key in the order they were added. It also tests PluginManagerBase, which stores plugins in
 * such a map under the name of an interface: getPlugin gives the first one registered and
 * getPlugins gives all of them.
 */
package com.ibm.spw.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.plugins.PluginManagerBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;

import org.junit.jupiter.api.Test;

/**
 * The ordered maps, and the plugins that are kept in one, several under a point.
 */
public class OrderMapsTest
{
	@Test
	public void keysAndTheValuesUnderEachKeyKeepTheirOrder()
	{
		MultValOrderMap map = new MultValOrderMap();
		// "/b" is added again after "/a", but it keeps its first place among the keys and only
		// gains a second value.
		map.addValue("/b", "b1");
		map.addValue("/a", "a1");
		map.addValue("/b", "b2");

		assertEquals(List.of("/b", "/a"), new ArrayList(map.keySet()));
		assertEquals(List.of("b1", "b2"), list(map.getVals("/b")));
		// An unknown key gives an empty iterator, not null.
		assertFalse(map.getVals("/c").hasNext());
	}

	@Test
	public void aPointGivesItsFirstPluginOrAllOfThem()
	{
		PluginManagerBase plugins = new PluginManagerBase()
		{
			{
				// Two plugins under one point, in this order, so getPlugin must return the first
				// and getPlugins both.
				mapPlugins.addValue("com.ibm.spw.plugins.interfaces.DBInitStatements", "system i tables");
				mapPlugins.addValue("com.ibm.spw.plugins.interfaces.DBInitStatements", "repository tables");
			}

			public void addStatementSources(ServletContext sc)
			{
			}
		};

		assertEquals("system i tables", plugins.getPlugin("com.ibm.spw.plugins.interfaces.DBInitStatements"));
		assertEquals(List.of("system i tables", "repository tables"),
				new ArrayList(plugins.getPlugins("com.ibm.spw.plugins.interfaces.DBInitStatements")));
		// A point with nothing registered gives null from getPlugin but an empty collection from
		// getPlugins.
		assertNull(plugins.getPlugin("com.ibm.spw.plugins.interfaces.PolicyParser"));
		assertTrue(plugins.getPlugins("com.ibm.spw.plugins.interfaces.PolicyParser").isEmpty());
	}

	private static List list(Iterator it)
	{
		List list = new ArrayList();
		while (it.hasNext())
		{
			list.add(it.next());
		}
		return list;
	}
}
