/*
 * Splits text into lines and cuts each line into consecutive fields of the given widths.
 */
package com.ibm.spw.test;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Cuts fixed-width records into their fields.
 */
public class RecordParser
{
	/**
	 * @param message one record per line
	 * @param widths the width of each field; the last field ends at the end of the line at the latest
	 * @return per record, the list of its fields
	 */
	public static ArrayList parseMessage(String message, int[] widths)
	{
		ArrayList alRecords = new ArrayList();
		// Consecutive newlines give no token, so blank lines produce no record; a CR before LF
		// stays in the line.
		StringTokenizer stLines = new StringTokenizer(message, "\n");
		while (stLines.hasMoreTokens())
		{
			String sLine = stLines.nextToken();
			ArrayList alFields = new ArrayList();
			int iStart = 0;
			for (int i = 0; i < widths.length; i++)
			{
				// Clamped to the line length: widths {3,4} on "abcde" give "abc" and "de", and on
				// "ab" give "ab" and "".
				int iEnd = Math.min(sLine.length(), iStart + widths[i]);
				alFields.add(sLine.substring(Math.min(iStart, iEnd), iEnd));
				iStart = iEnd;
			}
			alRecords.add(alFields);
		}
		return alRecords;
	}
}
