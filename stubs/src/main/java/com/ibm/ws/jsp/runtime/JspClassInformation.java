package com.ibm.ws.jsp.runtime;

/**
 * Stand-in for WebSphere's interface through which a precompiled page tells what it depends on
 * and how it was compiled.
 */
public interface JspClassInformation
{
	public String[] getDependants();

	public String getVersionInformation();

	public boolean isDebugClassFile();
}
