/*
 * A mutable pair of a name and a value. The name is fixed at construction, and the value can be
 * set and reset, including back to null.
 */
package com.ibm.spw.parameters;

/**
 * A named parameter of a filter with its value, null while unset.
 */
public class ParameterInstance
{
	protected String sParameterName;
	protected String sValue = null;
	
	public ParameterInstance(String name)
	{
		sParameterName = name;
	}
	
	public String getParameterName()
	{
		return sParameterName;
	}
	
	public String getValue()
	{
		return sValue;
	}
	
	public void setValue(String value)
	{
		sValue = value;
	}
}
