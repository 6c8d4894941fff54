/*
 * Serves the detail panel of the mappings tree. It finds the clicked node in the tree widget the
 * session keeps in its screen memory, and writes a small HTML table describing the system object
 * held by that node.
 */
package com.ibm.spw.webapp;

import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.XMLUtils;
import com.ibm.spw.webapp.widgets.HTMLTree;
import com.ibm.spw.webapp.widgets.HTMLTreeNode;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers <code>mappingSystemObjectDetails.ajax?systemObjectID=</code>, which the mappings page asks
 * when a node of its tree is clicked: an HTML fragment with the details of the node's object, for
 * the page's detail panel.
 */
public class MappingSystemObjectDetails extends HttpServlet
{
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		HTMLTree tree = state == null || !state.isValid() ? null
				: (HTMLTree)state.getScreenMemoryHelper().getHTMLWidget("systemObjectUserInput");
		// Any missing step, whether no valid state, no tree widget or an ID the tree does not
		// know, leaves the path null and ends in 404.
		String sPath = tree == null ? null : tree.getPathByID(Long.valueOf(request.getParameter("systemObjectID")));
		if (sPath == null)
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		HTMLTreeNode node = tree.getNode(sPath);
		SystemObject so = (SystemObject)node.getInnerObject();
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		String[][] sDetails = {{"Name", node.getName()}, {"Path", so.getPath()}, {"Type", so.getSystemObjectSubType()},
				{"Controller", so.getControllerName()}, {"Kind", so.isContainer() ? "Container" : "Object"}};
		out.print("<table class=\"details\">");
		for (int i = 0; i < sDetails.length; i++)
		{
			// Values are escaped for HTML and a null value shows as an empty cell; the row labels
			// are fixed text.
			out.print("<tr><th>" + sDetails[i][0] + "</th><td>" + (sDetails[i][1] == null ? "" : XMLUtils.encodeXMLEscapes(sDetails[i][1])) + "</td></tr>");
		}
		out.print("</table>");
	}
}
