/*
 * Builds the resources editing panel for the WritableDomainDictionary found as AppState's current
 * object in the session. After the header markup and a "Resources" page title, it opens a post
 * form to changeDomainResources.do. The form lists the dictionary's policy part type 2 terms in a
 * name and description select table, sorted by name. Add, Edit, Delete and Delete All buttons
 * close the form, and a Close button outside it sends the parent frame to exitTermEdit.do. Only
 * the table is computed per request; every other piece of output is a static char array written in
 * sequence.
 */
package cynovik;

import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.WritableDomainDictionary;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;
import com.ibm.spw.webapp.widgets.HTMLSelectTable;
import com.ibm.spw.webapp.widgets.HTMLTableRow;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.SkipPageException;

public final class _EditDomainResourcesContent extends HttpJspBase implements
		JspClassInformation {

	/**
	 * No code in this class sets dependants, so getDependants yields null.
	 */
	private static String[] dependants;

	public String[] getDependants() {
		return dependants;
	}

	private static String classVersion = new String("unknown");

	private static boolean debugClassFile = false;

	public java.lang.String getVersionInformation() {
		return classVersion;
	}

	public boolean isDebugClassFile() {
		return debugClassFile;
	}

	private static final char charArray_1[] = "<!-- Begin Copyright\r\n IBM Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright IBM Corp. 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->"
			.toCharArray();

	private static final char charArray_2[] = "\r\n\r\n".toCharArray();

	private static final char charArray_3[] = "\r\n".toCharArray();

	/**
	 * This chunk ends with the form's opening tag. The table printed later lands inside the form,
	 * and the closing tags come from charArray_6.
	 */
	private static final char charArray_4[] = "\r\n\r\n<div class=\"individualPageMainDiv\" >\r\n\r\n<form action=\"changeDomainResources.do\" method=\"post\" >\r\n"
			.toCharArray();

	private static final char charArray_5[] = "\r\n \r\n".toCharArray();

	private static final char charArray_6[] = "\r\n\r\n<div class=\"fivepad\">\r\n<table >\r\n<tr>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Add...\" name=\"Add\" onClick=\"return submitOnce()\"/></td>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Edit...\" name=\"Edit\" onClick=\"return submitOnce()\"/></td>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Delete\" name=\"Delete\" onClick=\"return submitOnce()\"/></td>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Delete All\" name=\"DeleteAll\" onClick=\"return submitOnce()\"/></td>\r\n</tr>\r\n</table>\r\n</div>\r\n\r\n</form>\r\n\r\n\r\n\r\n\r\n</div>\r\n<input onclick=\"parent.location = 'exitTermEdit.do'; disabled=true;\" class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Close\" name=\"Close\" />\r\n\r\n"
			.toCharArray();

	private static org.apache.jasper.runtime.ProtectedFunctionMapper _jspx_fnmap = null;

	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws java.io.IOException,
			ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		Object config = null;
		Object out = null;
		Object page = this;
		JspWriter _jspx_out = null;

		try {
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html");

			// The page takes part in the session and buffers 8192 chars with autoflush. Buffering
			// is what lets the catch block clear partial output on failure.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);

			config = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = (JspWriter) out;

			/***************** content for this JSP **********************/

			_jspx_out.write(charArray_1);
			_jspx_out.write(charArray_2);
			_jspx_out.write(charArray_3);
			_jspx_out.write(charArray_3);
			_jspx_out.write(charArray_3);
			_jspx_out.write(charArray_2);

			// A null appState attribute, or a current object that is not a
			// WritableDomainDictionary, throws before any table markup is written. The catch block
			// then clears the buffer.
			AppState appState = (AppState)session.getAttribute("appState");
			WritableDomainDictionary dict = (WritableDomainDictionary)appState.getCurrentObject();
		
			_jspx_out.write(charArray_2);
			(new HTMLPageTitleWidget( "Resources")).render((JspWriter) _jspx_out);
			_jspx_out.write(charArray_4);

				HTMLSelectTable terms = new HTMLSelectTable();
				terms.setName( "terms");
				terms.setWidth("600px");
				terms.setHeight( "200px" );
				// Header order must match the order in which each row's cells are added: name,
				// then description.
				Vector columnHeaders = terms.getColumnHeaders();
				columnHeaders.add("Name");
				columnHeaders.add("Description");
				// policy part type 2: resources
				Iterator termIter = dict.getTermsByPolicyPartType(2).iterator();
				while( termIter.hasNext() ){
					// This executes once per term. So with no type 2 terms, no row is marked
					// selected and the table has only its headers.
					terms.setSelectedRow( 0 );
					DictionaryTerm term = (DictionaryTerm)termIter.next();
					HTMLTableRow row = new HTMLTableRow();
					// The submit value is the term name, the same text shown in the first cell.
					row.setSubmitValue(term.getName());
					Vector rowData = row.getData();
					rowData.add(term.getName());
					rowData.add(term.getDescription());
					terms.addRow(row);
                }
				// Sorting happens after every row is added, so the dictionary's iteration order
				// does not affect the output. Column 0 sorts by name with the user's locale.
				terms.sort(0, appState.getCurrentLocale() );
				_jspx_out.write(charArray_5);
				_jspx_out.print( terms.render());
			_jspx_out.write(charArray_6);

			/***************** content for this JSP **********************/

		} catch (Throwable t) {
			// A SkipPageException only stops rendering, with an optional trace. Other throwables
			// drop unflushed output and go to handlePageException.
			if (t instanceof SkipPageException) {
				if (t instanceof WsSkipPageException)
					((WsSkipPageException) t).printStackTraceIfTraceEnabled();
			} else {
				if (_jspx_out != null && _jspx_out.getBufferSize() != 0)
					_jspx_out.clearBuffer();
				if (pageContext != null)
					pageContext.handlePageException(t);
			}
		} finally {
			// The page context is returned to the factory whether rendering succeeded or failed.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
