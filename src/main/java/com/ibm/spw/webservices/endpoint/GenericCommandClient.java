/*
 * Posts one XML element to the endpoint URL and parses the reply into an element. callEcho and
 * callCommand both go through call: the echo checks that the reply's text equals the text sent,
 * and callCommand turns any failure into a CommandExecutionException carrying the cause's text.
 * setEndpointReference must be called first; with no endpoint, new URL(null) throws, which
 * callEcho reports as false.
 */
package com.ibm.spw.webservices.endpoint;

import com.ibm.spw.model.CommandExecutionException;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMXMLBuilderFactory;

/**
 * Client of the SecPerAgent service of a managed host: posts an echo or a command to the agent over HTTP.
 * The request is an element named after the call holding the text; the reply to a command holds a
 * Result element with one Line per line of output.
 */
public class GenericCommandClient
{
	protected String sEndpointReference = null;
	
	public void setEndpointReference(String endpoint)
	{
		sEndpointReference = endpoint;
	}
	
	/**
	 * @return true when the agent answers with the text sent, false when it cannot be reached
	 */
	public boolean callEcho()
	{
		try
		{
			// Any exception, from connecting to parsing, counts as no answer.
			return "SecPerAgent".equals(call("echo", "SecPerAgent").getText());
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public OMElement callCommand(String command) throws CommandExecutionException
	{
		try
		{
			return call("callCommand", command);
		}
		catch (Exception e)
		{
			// Only e.toString() is kept; the cause itself is not attached.
			throw new CommandExecutionException(e.toString());
		}
	}
	
	protected OMElement call(String sCall, String sText) throws Exception
	{
		// The element has no namespace and is named after the call, e.g.
		// <callCommand>ls</callCommand>.
		OMElement elRequest = OMAbstractFactory.getOMFactory().createOMElement(sCall, null);
		elRequest.setText(sText);
		HttpURLConnection conn = (HttpURLConnection)new URL(sEndpointReference).openConnection();
		// Ten seconds to connect. No read timeout is set, so a long command holds the caller until
		// the agent replies.
		conn.setConnectTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		OutputStream os = conn.getOutputStream();
		elRequest.serialize(os);
		os.close();
		InputStream is = conn.getInputStream();
		// The whole reply is read before parsing so that the stream can be closed first; build()
		// then loads the whole tree before the element is returned.
		String sReply = new String(is.readAllBytes(), "UTF-8");
		is.close();
		OMElement elReply = OMXMLBuilderFactory.createOMBuilder(new StringReader(sReply)).getDocumentElement();
		elReply.build();
		return elReply;
	}
}
