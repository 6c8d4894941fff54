/*
 * Parses XML text into a DOM and picks child elements by name. getDocElementFromString returns the
 * root element, and the other methods walk from it. Only direct children are considered, never
 * deeper descendants.
 */
package com.ibm.spw.utils;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads XML text that a managed system returns, and walks its elements.
 */
public class ParserUtilities
{
	public static Element getDocElementFromString(String xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With these features set, the parser does not read external entities or an external DTD;
		// a parser that lacks one of these features makes setFeature throw instead of parsing.
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		// The text comes through a StringReader, so it is parsed as characters already decoded,
		// and the factory stays namespace-unaware by default.
		return factory.newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}
	
	/**
	 * @return the child elements of the element with the name, in document order
	 */
	public static NodeList getChildrenNamed(Element element, String name)
	{
		final Vector vChildren = new Vector();
		// Walks only the direct children, unlike getElementsByTagName, which also returns deeper
		// descendants.
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name))
			{
				vChildren.add(child);
			}
		}
		// The list is fixed when built, so later changes to the DOM do not show in it; item past
		// the end returns null.
		return new NodeList()
		{
			public Node item(int index)
			{
				return index < vChildren.size() ? (Node)vChildren.get(index) : null;
			}
			
			public int getLength()
			{
				return vChildren.size();
			}
		};
	}
	
	/**
	 * @return the first child element of the element with the name, or null when it has none
	 */
	public static Node getFirstChildNamed(Element element, String name)
	{
		// item(0) of an empty list is null, which is how a missing child is reported.
		return getChildrenNamed(element, name).item(0);
	}
	
	/**
	 * @return the text that the element holds
	 */
	public static String getNodeText(Element element)
	{
		// getTextContent joins the text of all descendants, so markup inside the element adds its
		// text too.
		return element.getTextContent();
	}
}
