/*
 * Turns a command reply into a list of strings: the text of each Line child of the first Result
 * child, in document order. A reply without a Result yields an empty list, not an error.
 */
package com.ibm.spw.webservices.endpoint;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

/**
 * Reads the replies of the SecPerAgent service.
 */
public class AIXMessageUtils
{
	/**
	 * @return the texts of the Line elements of the reply's Result, in order
	 */
	public static ArrayList processResponseAsSingleList(OMElement response)
	{
		ArrayList alLines = new ArrayList();
		// The QName has no namespace, so only a Result element without a namespace matches.
		OMElement elResult = response.getFirstChildWithName(new QName("Result"));
		if (elResult == null)
			return alLines;
		Iterator itLines = elResult.getChildrenWithName(new QName("Line"));
		while (itLines.hasNext())
			alLines.add(((OMElement)itLines.next()).getText());
		return alLines;
	}
}
