/*
 * Scans the line one character at a time, building the current field in a buffer and closing it at
 * a blank outside quotes.
 */
package com.ibm.spw.utils;

import java.util.ArrayList;

/**
 * Splits a line of parameters into its fields: they are parted by blanks, and a field in double
 * quotes may hold blanks of its own.
 */
public class ParameterStringParser
{
	public static ArrayList parse(String line)
	{
		ArrayList alFields = new ArrayList();
		StringBuffer sbField = null;
		boolean bQuoted = false;
		for (int i = 0; i < line.length(); i++)
		{
			char c = line.charAt(i);
			if (c == '"')
			{
				// A quote toggles quoting and is itself dropped; it also opens a field, so ""
				// yields an empty field, and a"b c"d yields the one field "ab cd".
				bQuoted = !bQuoted;
				if (sbField == null)
				{
					sbField = new StringBuffer();
				}
			}
			else if (Character.isWhitespace(c) && !bQuoted)
			{
				// Runs of blanks close a field only once, because sbField is null after the first.
				if (sbField != null)
				{
					alFields.add(sbField.toString());
					sbField = null;
				}
			}
			else
			{
				if (sbField == null)
				{
					sbField = new StringBuffer();
				}
				sbField.append(c);
			}
		}
		// Adds the last field, which no blank ended; an unclosed quote runs to the end of the
		// line.
		if (sbField != null)
		{
			alFields.add(sbField.toString());
		}
		return alFields;
	}
}
