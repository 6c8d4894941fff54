/*
 * Renders the purposes editing panel for the domain dictionary that the session's AppState holds
 * as its current object. The page writes fixed header markup and a "Purposes" title, then opens a
 * post form to changeDomainPurposes.do. The form holds a sortable two-column select table of the
 * dictionary's policy part type 4 terms, followed by Add, Edit, Delete and Delete All buttons.
 * After the form, a Close button sends the parent frame to exitTermEdit.do. Each request reads its
 * data from the session, and the static char arrays are fixed markup written in a set order around
 * the one dynamic table.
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

public final class _EditDomainPurposesContent extends HttpJspBase implements
		JspClassInformation {

	/**
	 * Nothing in this class assigns dependants, so getDependants returns null.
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

	/**
	 * Markup chunks become char arrays once, at class load. Each request then writes them with
	 * JspWriter.write(char[]) without building strings again.
	 */
	private static final char charArray_1[] = "<!-- Begin Copyright\r\n IBM Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright IBM Corp. 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->"
			.toCharArray();

	private static final char charArray_2[] = "\r\n\r\n".toCharArray();

	private static final char charArray_3[] = "\r\n".toCharArray();

	private static final char charArray_4[] = "\r\n\r\n\r\n".toCharArray();

	private static final char charArray_5[] = "\r\n\r\n<div class=\"individualPageMainDiv\" >\r\n\r\n<form action=\"changeDomainPurposes.do\" method=\"post\" >\r\n\r\n"
			.toCharArray();

	private static final char charArray_6[] = "\r\n \r\n".toCharArray();

	private static final char charArray_7[] = "\r\n\r\n<div class=\"fivepad\">\r\n<table >\r\n<tr>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Add...\" name=\"Add\" onClick=\"return submitOnce()\"/></td>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Edit...\" name=\"Edit\" onClick=\"return submitOnce()\"/></td>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Delete\" name=\"Delete\" onClick=\"return submitOnce()\"/></td>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Delete All\" name=\"DeleteAll\" onClick=\"return submitOnce()\"/></td>\r\n</tr>\r\n</table>\r\n</div>\r\n\r\n</form>\r\n\r\n\r\n\r\n\r\n</div>\r\n<input onclick=\"parent.location = 'exitTermEdit.do'; disabled=true;\" class=\"b1\" onmouseout=\"className='b1'\" \r\nonmouseover=\"className='b2'\" type=\"submit\" value=\"Close\" name=\"Close\" />\r\n"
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

			// The arguments mean: no error page URL, the page joins the session, an 8192-char
			// buffer, and autoflush on. The buffer lets the catch block throw away unflushed
			// output before error handling.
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

			// A missing appState attribute, or a current object that is not a
			// WritableDomainDictionary, throws here. The catch block then clears buffered output
			// and hands the throwable to handlePageException.
			AppState appState = (AppState)session.getAttribute("appState");
			WritableDomainDictionary dict = (WritableDomainDictionary)appState.getCurrentObject();
		
			_jspx_out.write(charArray_4);
			(new HTMLPageTitleWidget( "Purposes")).render((JspWriter) _jspx_out);
			_jspx_out.write(charArray_5);

				HTMLSelectTable terms = new HTMLSelectTable();
				terms.setName( "terms");
				terms.setWidth("600px");
				terms.setHeight( "200px" );
				// Headers must stay in the same order as each row's data cells below: name first,
				// then description.
				Vector columnHeaders = terms.getColumnHeaders();
				columnHeaders.add( "Name" );
				columnHeaders.add( "Description" );
				// policy part type 4: purposes
				Iterator termIter = dict.getTermsByPolicyPartType(4).iterator();
				while(termIter.hasNext()){
					// This runs on every pass, so it only has an effect when at least one purpose
					// term exists. With none, the table renders with no rows and setSelectedRow is
					// never called.
					terms.setSelectedRow( 0 );
					DictionaryTerm term = (DictionaryTerm)termIter.next();
					HTMLTableRow row = new HTMLTableRow();
					row.setSubmitValue(term.getName());
					Vector rowData = row.getData();
					rowData.add(term.getName());
					rowData.add(term.getDescription());
					terms.addRow(row);
                }
				// Column 0 is the name, so rows end up ordered by term name under the user's
				// locale, whatever order the dictionary returned them in.
				terms.sort(0, appState.getCurrentLocale() );
				_jspx_out.write(charArray_6);
				// render returns the table markup as a string. It is printed after the form opens
				// and before the button block, so the table stays inside the form.
				_jspx_out.print( terms.render());
			_jspx_out.write(charArray_7);

			/***************** content for this JSP **********************/

		} catch (Throwable t) {
			// A SkipPageException ends the page quietly: output already written is kept, and at
			// most a trace is printed. Any other throwable first discards the unflushed buffer, if
			// one exists.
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
			// This runs on every path. pageContext can still be null here if getPageContext itself
			// threw.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
