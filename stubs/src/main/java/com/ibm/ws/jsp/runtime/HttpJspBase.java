package com.ibm.ws.jsp.runtime;

/**
 * Stand-in for WebSphere's JSP page base class: the precompiled pages extend it, and here it is
 * Jasper's page base, so the pages run in any container that carries Jasper.
 */
public abstract class HttpJspBase extends org.apache.jasper.runtime.HttpJspBase
{
}
