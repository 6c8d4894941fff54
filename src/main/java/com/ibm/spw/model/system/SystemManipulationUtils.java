/*
 * Expands splat entries in a list of system objects and filters objects by the controller they
 * belong to. replaceSplatSSOsWithActuals builds a new vector: it copies plain objects in order and
 * puts each splat's siblings where the splat stood. getSystemObjectsByController drains the given
 * iterator through the recursive isFromController test and returns an iterator over a new vector
 * of the matches. Neither method changes the list or objects it is given.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemObjectController;
import com.ibm.spw.utils.CapabilityProcessing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Helpers that work on lists of system objects.
 */
public class SystemManipulationUtils
{
	/**
	 * Replaces each splat object (path ending in "/*") by the children of the object it stands under,
	 * leaving out filters, splats and paths ending in "/" as CapabilityProcessing does.
	 */
	public static Vector replaceSplatSSOsWithActuals(Vector vObjects) throws ResourceNotFoundException
	{
		Vector vActuals = new Vector();
		for (Iterator itObjects = vObjects.iterator(); itObjects.hasNext();)
		{
			SystemObject so = (SystemObject)itObjects.next();
			if (!so.getPath().endsWith("/*"))
			{
				vActuals.add(so);
				continue;
			}
			// Two splats under the same parent add that parent's children twice, since the result
			// is not deduplicated. A parent with no child list drops the splat and puts nothing in
			// its place.
			ArrayList alChildren = so.getParent().getChildren();
			if (alChildren == null)
				continue;
			for (Iterator itChildren = alChildren.iterator(); itChildren.hasNext();)
			{
				SystemObject soChild = (SystemObject)itChildren.next();
				String sPath = soChild.getPath();
				if (!CapabilityProcessing.isFilter(soChild) && !sPath.endsWith("/*") && !sPath.endsWith("/"))
					vActuals.add(soChild);
			}
		}
		return vActuals;
	}
	
	/**
	 * @return the objects that belong to the controller, directly, through a merged member or, for a
	 *         special attributes object, through the object it describes
	 */
	public static Iterator getSystemObjectsByController(Iterator itObjects, SystemObjectController controller)
	{
		Vector vObjects = new Vector();
		while (itObjects.hasNext())
		{
			// The input iterator is consumed here, so the caller can't walk it again afterwards.
			SystemObject so = (SystemObject)itObjects.next();
			if (isFromController(so, controller.getControllerName()))
				vObjects.add(so);
		}
		return vObjects.iterator();
	}
	
	private static boolean isFromController(SystemObject so, String sController)
	{
		// Only one level is unwrapped; the rest of the test runs on the object being described.
		if (so instanceof SpecialAttributesSystemObject)
			so = ((SpecialAttributesSystemObject)so).getParent();
		if (sController.equals(so.getControllerName()))
			return true;
		if (so instanceof MergedSystemObject)
		{
			// The recursion lets a merged object nested inside another merged object match through
			// any member, at any depth.
			for (Iterator itMerged = ((MergedSystemObject)so).getMergedSystemObjects().iterator(); itMerged.hasNext();)
			{
				if (isFromController((SystemObject)itMerged.next(), sController))
					return true;
			}
		}
		return false;
	}
}
