/*
 * An action node of type "System Action" that is always controllable and, unlike most system
 * objects, lets its controller name be set after construction.
 */
package com.ibm.spw.model.system;

/**
 * An action of the actions tree; its path, such as "/QSYS/read", names it in capability parts.
 */
public class SystemActionImpl extends AbstractSystemObject
{
	public SystemActionImpl(String name, String description)
	{
		super(name, description, "System Action");
	}
	
	public void setControllerName(String controllerName)
	{
		sControllerName = controllerName;
	}
	
	public boolean isControllable()
	{
		return true;
	}
}
