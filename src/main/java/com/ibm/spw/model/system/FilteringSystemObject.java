/*
 * Wraps a filter as a child node of the object it filters. The name comes from the filter's
 * display name; parent, controller and subtype are copied from that object; and the filter is kept
 * for getFilter.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.filters.SystemObjectFilter;
import com.ibm.spw.plugins.interfaces.SystemObject;

/**
 * A filter configured on an object, listed among its children under the filter's display name.
 */
public class FilteringSystemObject extends AbstractSystemObject
{
	protected SystemObjectFilter sofFilter;
	
	public FilteringSystemObject(SystemObject so, SystemObjectFilter filter)
	{
		super(filter.getDisplayName(), "", so.getSystemObjectSubType());
		soParent = so;
		sControllerName = so.getControllerName();
		sofFilter = filter;
	}
	
	public SystemObjectFilter getFilter()
	{
		return sofFilter;
	}
}
