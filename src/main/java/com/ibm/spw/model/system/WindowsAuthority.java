/*
 * Maps action paths to an access mask and back through three parallel arrays: entry i of MASKS is
 * the bit for entry i of FILE_ACTIONS and entry i of DIRECTORY_ACTIONS.
 */
package com.ibm.spw.model.system;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns the Windows file and directory action paths ("/Windows Files/Read Data") into the Win32 access
 * mask bits and back.
 */
public class WindowsAuthority
{
	protected static final int[] MASKS = {0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x10000, 0x20000, 0x40000, 0x80000};
	/**
	 * The null entry means index 6 has no file action, so that bit is never turned into a file
	 * path and no file name matches it.
	 */
	protected static final String[] FILE_ACTIONS = {"Read Data", "Write Data", "Append Data", "Read Extended Attributes",
			"Write Extended Attributes", "Execute File", null, "Read Attributes", "Write Attributes", "Delete",
			"Read Permissions", "Change Permissions", "Take Ownership"};
	protected static final String[] DIRECTORY_ACTIONS = {"List Folder", "Create Files", "Create Folders",
			"Read Extended Attributes", "Write Extended Attributes", "Traverse Folder", "Delete Subfolders and Files",
			"Read Attributes", "Write Attributes", "Delete", "Read Permissions", "Change Permissions", "Take Ownership"};
	
	public static int getMaskFromSystemAuthorities(List actionPaths)
	{
		int iMask = 0;
		Iterator itPaths = actionPaths.iterator();
		while (itPaths.hasNext())
		{
			String sPath = (String)itPaths.next();
			// Only the text after the last slash counts, so the controller prefix is ignored, and
			// a path without a slash is taken whole. For example "/Windows Files/Read Data" and
			// "/Windows Files/Delete" give 0x1 | 0x10000 = 0x10001.
			String sAction = sPath.substring(sPath.lastIndexOf('/') + 1);
			for (int i = 0; i < MASKS.length; i++)
			{
				// A name found in both arrays sits at the same index in each, so file and
				// directory paths set the same bit; unknown names add nothing.
				if (sAction.equals(FILE_ACTIONS[i]) || sAction.equals(DIRECTORY_ACTIONS[i]))
					iMask |= MASKS[i];
			}
		}
		return iMask;
	}
	
	/**
	 * @return the paths of the actions of the directory or the file controller that the mask grants
	 */
	public static List getSystemAuthoritiesFromMask(int mask, boolean isDirectory)
	{
		List lPaths = new ArrayList();
		String[] saActions = isDirectory ? DIRECTORY_ACTIONS : FILE_ACTIONS;
		String sController = isDirectory ? "/Windows Directories/" : "/Windows Files/";
		for (int i = 0; i < MASKS.length; i++)
		{
			// Bits not in MASKS are ignored. For example mask 0x10001 with isDirectory true gives
			// "/Windows Directories/List Folder" and "/Windows Directories/Delete".
			if ((mask & MASKS[i]) != 0 && saActions[i] != null)
				lPaths.add(sController + saActions[i]);
		}
		return lPaths;
	}
}
