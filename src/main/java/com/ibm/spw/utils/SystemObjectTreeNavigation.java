/*
 * Looks up system objects by path, descending one level at a time through children whose paths
 * lead to the target. A path the tree lacks can still resolve as a wrapper around an existing
 * object, naming that object itself or its contents. getNonContainerObjects collects leaves
 * depth-first.
 */
package com.ibm.spw.utils;

import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.system.SpecialAttributesSystemObject;
import com.ibm.spw.plugins.interfaces.SystemObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds objects in a tree of system objects by their paths.
 */
public class SystemObjectTreeNavigation
{
	public static SystemObject getObjectForPath(SystemObject soRoot, String sPath) throws ResourceNotFoundException
	{
		return getObjectForPath(soRoot, sPath, true);
	}
	
	/**
	 * Walks down from the root through the children whose paths lead to sPath. A path ending in "/"
	 * that no child has names the object itself, one ending in "/*" its contents.
	 * 
	 * @param bCaseSensitive false to compare paths ignoring case, as on Windows
	 * @return the object, or null when the tree has none at that path
	 */
	public static SystemObject getObjectForPath(SystemObject soRoot, String sPath, boolean bCaseSensitive) throws ResourceNotFoundException
	{
		// Each pass checks the focus and its children, then descends into the first child that
		// leads on. Example: for "/a/b/c", a child "/a" leads on because "/a/" is a prefix of the
		// target.
		SystemObject soFocus = soRoot;
		while (soFocus != null)
		{
			if (isSamePath(soFocus.getPath(), sPath, bCaseSensitive))
				return soFocus;
			ArrayList alChildren = soFocus.getChildren();
			// Cleared before the children are scanned, so the loop ends when no child leads on.
			soFocus = null;
			if (alChildren == null)
				break;
			for (Iterator itChildren = alChildren.iterator(); itChildren.hasNext();)
			{
				SystemObject soChild = (SystemObject)itChildren.next();
				String sChildPath = soChild.getPath();
				if (isSamePath(sChildPath, sPath, bCaseSensitive))
					return soChild;
				// Child paths ending in "/" are never descended into, and only the first matching
				// child is taken.
				if (soFocus == null && !sChildPath.endsWith("/")
					&& sPath.regionMatches(!bCaseSensitive, 0, sChildPath + "/", 0, sChildPath.length() + 1))
					soFocus = soChild;
			}
		}
		// Reached only when the walk found nothing; the path is then tried as a special attribute
		// of another object.
		int iAttribute = 0;
		String sObjectPath = null;
		if (sPath.endsWith("/*"))
		{
			iAttribute = SpecialAttributesSystemObject.CONTENTS;
			sObjectPath = sPath.substring(0, sPath.length() - 2);
		}
		else if (sPath.endsWith("/") && sPath.length() > 1)
		{
			iAttribute = SpecialAttributesSystemObject.ITSELF;
			sObjectPath = sPath.substring(0, sPath.length() - 1);
		}
		if (sObjectPath == null)
			return null;
		// The shortened path is looked up from the root again, with the same case rule.
		SystemObject soObject = getObjectForPath(soRoot, sObjectPath, bCaseSensitive);
		if (soObject == null)
			return null;
		return new SpecialAttributesSystemObject(soObject, iAttribute);
	}
	
	/**
	 * @return the objects under the root that are not containers, such as the profiles of a profile tree
	 */
	public static List getNonContainerObjects(SystemObject soRoot) throws ResourceNotFoundException
	{
		ArrayList alObjects = new ArrayList();
		addNonContainerObjects(soRoot, alObjects);
		return alObjects;
	}
	
	private static void addNonContainerObjects(SystemObject so, ArrayList alObjects) throws ResourceNotFoundException
	{
		// A root that is not a container is itself returned as the only object.
		if (!so.isContainer())
		{
			alObjects.add(so);
			return;
		}
		// Children are visited in the order getChildren gives them, so the result is depth-first.
		ArrayList alChildren = so.getChildren();
		if (alChildren == null)
			return;
		for (Iterator itChildren = alChildren.iterator(); itChildren.hasNext();)
			addNonContainerObjects((SystemObject)itChildren.next(), alObjects);
	}
	
	private static boolean isSamePath(String sOne, String sTwo, boolean bCaseSensitive)
	{
		return bCaseSensitive ? sOne.equals(sTwo) : sOne.equalsIgnoreCase(sTwo);
	}
}
