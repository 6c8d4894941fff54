/*
 * Keeps a full path given as text and takes its name from the part after the last "/": "/QSYS/LIB"
 * gives "LIB", and a path with no "/" is its own name. The subtype can be changed later.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.plugins.interfaces.SystemObjectController;

/**
 * Stands for an object that a path names but the system does not have, so that the path is kept.
 */
public class MissingSystemObject extends AbstractSystemObject
{
	protected String sPath;
	
	public MissingSystemObject(SystemObjectController controller, String path)
	{
		super(path.substring(path.lastIndexOf('/') + 1), "", "Sub System Object");
		sPath = path;
		sControllerName = controller.getControllerName();
	}
	
	public String getPath()
	{
		return sPath;
	}
	
	public void setSystemObjectSubType(String subType)
	{
		sType = subType;
	}
}
