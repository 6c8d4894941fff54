/*
 * Wraps a parent object to stand for one aspect of it. Path and display name are derived from the
 * parent on each call, so they follow any change to it.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.plugins.interfaces.SystemObject;

/**
 * One aspect of an object, its parent: the object itself (path ending in "/") or its contents ("/*").
 */
public class SpecialAttributesSystemObject extends AbstractSystemObject
{
	public static final int ITSELF = 1;
	public static final int CONTENTS = 2;
	
	protected int iAttribute;
	
	public SpecialAttributesSystemObject(SystemObject so, int attribute)
	{
		super(so.getName(), "", so.getSystemObjectSubType());
		soParent = so;
		sControllerName = so.getControllerName();
		iAttribute = attribute;
	}
	
	public String getPath()
	{
		if (iAttribute == ITSELF)
			return soParent.getPath() + "/";
		return soParent.getPath() + "/*";
	}
	
	public String getDisplayName()
	{
		if (iAttribute == ITSELF)
			return soParent.getDisplayName() + " (itself)";
		return soParent.getDisplayName() + " (contents)";
	}
	
	public SystemObject getParent()
	{
		return soParent;
	}
	
	public boolean isControllable()
	{
		return soParent.isControllable();
	}
}
