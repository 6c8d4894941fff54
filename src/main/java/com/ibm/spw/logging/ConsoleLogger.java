/*
 * Collects the user's messages as XML-escaped lines for a page and hands exceptions to the system
 * logger. The text builds up until clear is called, and the type and severity of an entry are
 * ignored.
 */
package com.ibm.spw.logging;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.utils.XMLUtils;

/**
 * Keeps the messages for the user that the next page shows in its console area. The details of
 * an error are not for the user: they go on to the system log.
 */
public class ConsoleLogger implements LoggingInterface
{
	protected StringBuffer sbMessages = new StringBuffer();
	
	public String getMessages()
	{
		return sbMessages.toString();
	}
	
	/**
	 * Empties the console once its messages have been shown.
	 */
	public void clear()
	{
		sbMessages.setLength(0);
	}
	
	public void log(Object source, String method, int type, int severity, String message)
	{
		// Escaping comes first, so markup in a message shows as text; the "<br />" that follows
		// puts each message on its own line.
		sbMessages.append(XMLUtils.encodeXMLEscapes(message)).append("<br />");
	}
	
	public void log(Object source, String method, int type, int severity, Throwable exception)
	{
		SPWEnv.getSystemLogger().log(source, method, type, severity, exception);
	}
	
	public void log(String method, int type, int severity, String message)
	{
		// The short forms pass a null source to the full forms.
		log(null, method, type, severity, message);
	}
	
	public void log(String method, int type, int severity, Throwable exception)
	{
		log(null, method, type, severity, exception);
	}
}
