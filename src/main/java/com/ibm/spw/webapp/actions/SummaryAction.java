/*
 * Writes an HTML summary of the mappings model straight to the response. For each of three term
 * kinds, the dictionary's terms are sorted by the user's locale, and each is shown with the paths
 * of the system objects it is mapped to. A store error ends the tables early with a notice, and
 * the closing tags are still written.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.Sorter;
import com.ibm.spw.utils.XMLUtils;
import com.ibm.spw.webapp.AppState;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends the printable summary of the mappings page's model, in a window of its own: each actor,
 * action and resource with the objects it is mapped to.
 */
public class SummaryAction extends SystemsAction
{
	/**
	 * Index-aligned with PART_NUMBERS: each heading is paired with the part type number at the
	 * same index.
	 */
	private static final String[] PARTS = {"Actors", "Actions", "Resources"};
	private static final int[] PART_NUMBERS = {1, 3, 2};
	
	public void run(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		// The model sits one below the top of the stack; SystemsAction pushes the group, the model
		// and a mapping set, in that order.
		MappingsModel model = (MappingsModel)state.getPreviousObject(1);
		DomainDictionary dictionary = model.getDomainDictionary();
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		// The system name is escaped before it goes into the HTML, as every term name and object
		// path below is.
		out.print("<html>\r\n<head>\r\n<title>Term Mappings Summary</title>\r\n<link href=\"theme/Screen.css\" rel=\"stylesheet\" type=\"text/css\" />\r\n</head>\r\n<body>\r\n<h1>Term mappings of the system "
				+ XMLUtils.encodeXMLEscapes(model.getSystem().getName()) + "</h1>\r\n");
		try
		{
			for (int i = 0; i < PARTS.length; i++)
			{
				out.print("<h2>" + PARTS[i] + "</h2>\r\n<table border=\"1\" cellpadding=\"4\" cellspacing=\"0\">\r\n");
				Vector vNames = new Vector();
				// Only the names are gathered here so they can be sorted; each term is then looked
				// up again by name and part type.
				Iterator itTerms = dictionary.getTermsByPolicyPartType(PART_NUMBERS[i]).iterator();
				while (itTerms.hasNext())
				{
					vNames.add(((DictionaryTerm)itTerms.next()).getName());
				}
				Iterator itNames = Sorter.sortStrings(vNames.iterator(), state.getCurrentLocale()).iterator();
				while (itNames.hasNext())
				{
					DictionaryTerm term = dictionary.getTerm((String)itNames.next(), PART_NUMBERS[i]);
					StringBuffer sbObjects = new StringBuffer();
					Iterator itObjects = model.getMappingSet(term).getSystemObjects();
					while (itObjects.hasNext())
					{
						sbObjects.append(XMLUtils.encodeXMLEscapes(((SystemObject)itObjects.next()).getPath())).append("<br />");
					}
					// A term with no mapped objects shows "(not mapped)" instead of an empty cell.
					out.print("<tr><td>" + XMLUtils.encodeXMLEscapes(term.getName()) + "</td><td>"
							+ (sbObjects.length() == 0 ? "(not mapped)" : sbObjects.toString()) + "</td></tr>\r\n");
				}
				out.print("</table>\r\n");
			}
		}
		catch (AbstractSPWException e)
		{
			state.getConsoleLogger().log(this, "run", 0, 1, e);
			out.print("<p>The mappings could not be read.</p>\r\n");
		}
		// Written after a caught error too, so the page is always closed.
		out.print("</body>\r\n</html>\r\n");
		// The response is sent now, so the router renders no page after it.
		response.flushBuffer();
	}
}
