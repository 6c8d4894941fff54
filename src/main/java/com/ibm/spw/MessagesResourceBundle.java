/*
 * Resolves the application's user messages from the com.ibm.spw.Messages bundle and fills numbered
 * places in them. Plain lookups go through to the wrapped bundle; the getString overloads look up
 * the text, then put each given value into its place.
 */
package com.ibm.spw;

import java.util.Collection;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * The application's messages for the user (the bundle <code>com.ibm.spw.Messages</code>). A
 * message may hold places <code>{0}</code>, <code>{1}</code> ... that the values given with its
 * key fill, in their order.
 */
public class MessagesResourceBundle extends ResourceBundle
{
	/**
	 * Every lookup is passed to this bundle, so a missing key throws MissingResourceException from
	 * here.
	 */
	protected ResourceBundle rbMessages = ResourceBundle.getBundle("com.ibm.spw.Messages");
	
	protected Object handleGetObject(String key)
	{
		return rbMessages.getObject(key);
	}
	
	public Enumeration getKeys()
	{
		return rbMessages.getKeys();
	}
	
	public String getString(String key, String value)
	{
		return fill(getString(key), new String[] {value});
	}
	
	public String getString(String key, String value1, String value2)
	{
		return fill(getString(key), new String[] {value1, value2});
	}
	
	public String getString(String key, Collection values)
	{
		// Each element must be a String, or toArray throws ArrayStoreException; the values fill
		// {0}, {1} ... in the collection's iteration order.
		return fill(getString(key), (String[])values.toArray(new String[values.size()]));
	}
	
	protected String fill(String message, String[] values)
	{
		// Replaces every "{i}" with the i-th value, so "Saved {0} of {1}" with "3" and "5" gives
		// "Saved 3 of 5"; a null value prints as "null", and a place with no value stays as
		// written.
		for (int i = 0; i < values.length; i++)
		{
			message = message.replace("{" + i + "}", String.valueOf(values[i]));
		}
		return message;
	}
}
