/*
 * Replaces the characters that markup or a quoted script string would treat specially, one
 * character at a time. Output is never rescanned, so replacements cannot be escaped twice.
 */
package com.ibm.spw.utils;

/**
 * Makes text safe to place in a page: in its markup, or in a quoted JavaScript string.
 */
public class XMLUtils
{
	/**
	 * Example: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;; escaping quotes lets the result sit
	 * inside an attribute quoted either way.
	 */
	public static String encodeXMLEscapes(String text)
	{
		StringBuffer sbResult = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sbResult.append("&amp;"); break;
				case '<': sbResult.append("&lt;"); break;
				case '>': sbResult.append("&gt;"); break;
				case '"': sbResult.append("&quot;"); break;
				case '\'': sbResult.append("&#39;"); break;
				default: sbResult.append(c);
			}
		}
		return sbResult.toString();
	}
	
	/**
	 * Escapes the text for a JavaScript string in single or double quotes, also when that script
	 * stands in an attribute of the markup.
	 */
	public static String encodeJavaScriptEscapes(String text)
	{
		StringBuffer sbResult = new StringBuffer();
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				// Backslashes are doubled so that none in the input can start an escape of its
				// own.
				case '\\': sbResult.append("\\\\"); break;
				case '\'': sbResult.append("\\'"); break;
				// Double quote, ampersand and less-than become hex escapes. Such output cannot
				// close an HTML attribute, start an entity reference or begin a closing script
				// tag.
				case '"': sbResult.append("\\x22"); break;
				case '&': sbResult.append("\\x26"); break;
				case '<': sbResult.append("\\x3C"); break;
				// Line breaks become escapes because a quoted JavaScript string cannot span lines.
				case '\n': sbResult.append("\\n"); break;
				case '\r': sbResult.append("\\r"); break;
				default: sbResult.append(c);
			}
		}
		return sbResult.toString();
	}
}
