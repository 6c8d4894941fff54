/*
 * Renders the Actions page of the term dictionary editor as HTML. It reads the session's
 * "appState", treats its current object as a writable domain dictionary, and lists that
 * dictionary's terms of policy part type 3 in a selectable table inside a form that posts to
 * changeDomainActions.do. _jspService writes fixed markup fragments from the static char arrays,
 * with a page title widget and the table's rendered HTML placed between them, so the order of the
 * writes fixes the page structure. The static initializer fills those arrays when the class loads,
 * before any request runs.
 */
package cynovik;

import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.WritableDomainDictionary;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;
import com.ibm.spw.webapp.widgets.HTMLSelectTable;
import com.ibm.spw.webapp.widgets.HTMLTableRow;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class _EditDomainActionsContent extends com.ibm.ws.jsp.runtime.HttpJspBase
    implements com.ibm.ws.jsp.runtime.JspClassInformation {

  private static java.lang.String[] _jspx_dependants;

  public java.lang.String[] getDependants() {
    return _jspx_dependants;
  }
	private static java.lang.String _jspx_classVersion = new java.lang.String("unknown");

	private static boolean _jspx_isDebugClassFile = false;

	public java.lang.String getVersionInformation() {
		return _jspx_classVersion;
	}
	public boolean isDebugClassFile() {
		return _jspx_isDebugClassFile;
	}


  private static final char[] _jsp_string1;
  private static final char[] _jsp_string2;
  private static final char[] _jsp_string3;
  private static final char[] _jsp_string4;
  private static final char[] _jsp_string5;
  private static final char[] _jsp_string6;
  private static final char[] _jsp_string7;
  private static org.apache.jasper.runtime.ProtectedFunctionMapper _jspx_fnmap = null;

  public void _jspService(final HttpServletRequest request, final HttpServletResponse response) throws IOException, ServletException {
    JspFactory factory = null;
    PageContext pageContext = null;
    Object page = null;
    JspWriter out_1 = null;
    final _EditDomainActionsContent _this = this;
    JspWriter out = null;
    try {
      factory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // Asks for a session (needsSession true), an 8192-character output buffer and autoflush, and
      // passes no error page URL.
      pageContext = factory.getPageContext(this, request, response, null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      final HttpSession session = pageContext.getSession();
      out = pageContext.getOut();
      out_1 = out;
      out.write(_jsp_string1);
      out.write(_jsp_string2);
      out.write(_jsp_string3);
      out.write(_jsp_string3);
      out.write(_jsp_string3);
      out.write(_jsp_string2);

 			// If the session has no "appState" attribute, appState is null and the next line
 			// throws NullPointerException; if the current object is not a
 			// WritableDomainDictionary, the cast throws ClassCastException. Either one goes to the
 			// catch block after the header fragments are already in the buffer.
 			AppState appState = (AppState) session.getAttribute( "appState" );
 			WritableDomainDictionary curDict = (WritableDomainDictionary) appState.getCurrentObject();


 		
      // Writes a script block before the title; the script checks content.history.next in the
      // browser.
      out.write(_jsp_string4);
      new HTMLPageTitleWidget("Actions").render(out);
      out.write(_jsp_string5);
      
      		HTMLSelectTable table = new HTMLSelectTable();
			table.setName( "terms" );
			table.setWidth( "600px" );
			table.setHeight( "200px" );
			// The order of these adds sets the column indexes, Name at 0 and Description at 1, and
			// each row below must add its values in the same order.
			final Vector constraintColumnHeaders = table.getColumnHeaders();
			constraintColumnHeaders.add("Name" );
			constraintColumnHeaders.add("Description" );
			
			// policy part type 3: actions
			Iterator i = curDict.getTermsByPolicyPartType( 3 ).iterator();
			while( i.hasNext() )
			{
				// This repeats on every pass and has the same effect each time, but it only runs
				// when at least one type-3 term exists; an empty collection leaves the table with
				// rows and selection untouched.
				table.setSelectedRow( 0 );
				DictionaryTerm curTerm = (DictionaryTerm)i.next();
				HTMLTableRow curRow = new HTMLTableRow();
				// The term name becomes the value this row gives to the "terms" form field, so the
				// Edit and Delete handlers receive a name, not a position.
				curRow.setSubmitValue( curTerm.getName() );
				Vector data = curRow.getData();
				data.add( curTerm.getName() );
				data.add( curTerm.getDescription() );
				table.addRow( curRow );
			}
			// Sorts on index 0, the Name column, using the session locale, after every row is
			// added. Terms that iterate as Write and then Read are therefore ordered by name, not
			// by iteration order.
			table.sort( 0, appState.getCurrentLocale() );
		
      out.write(_jsp_string6);
      // The table HTML must be printed between the fragment that opens the form and the one that
      // closes it; moved elsewhere, the "terms" field would not be submitted.
      out.print(table.render() );
      // Emits the four submit buttons (Add, Edit, Delete, DeleteAll), each calling submitOnce(),
      // then closes the form and div and adds a Close button outside the form that sends the
      // parent window to exitTermEdit.do and disables itself.
      out.write(_jsp_string7);
    }
    catch (final Throwable e) {
      if (!(e instanceof SkipPageException)){
        out  = out_1;
        // clearBuffer drops only output not yet flushed; with autoflush on, anything past the
        // first 8192 characters may already have been sent.
        if (out != null && out.getBufferSize() != 0) out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(e);
      }
      else {
        // A SkipPageException ends the page without error handling; only the WebSphere subtype
        // prints a trace, and only when tracing is on.
        if(e instanceof WsSkipPageException) ((WsSkipPageException) e).printStackTraceIfTraceEnabled();
      }
    }
    finally {
      // Runs on success and on failure, so the page context is always handed back. The null check
      // covers a failure before the factory was obtained.
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }

  static {
    _jsp_string1 = "<!-- Begin Copyright\r\n IBM Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright IBM Corp. 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->".toCharArray();

    _jsp_string2 = "\r\n\r\n".toCharArray();

    _jsp_string3 = "\r\n".toCharArray();

    _jsp_string4 = "\r\n<SCRIPT>\r\nif(content.history.next != undefined)\r\n{\r\n\talert('Moved back a page.');\r\n}\r\n</SCRIPT>\r\n".toCharArray();

    _jsp_string5 = "\r\n\r\n<div class=\"individualPageMainDiv\" >\r\n\r\n<form action=\"changeDomainActions.do\" method=\"post\" >\r\n".toCharArray();

    _jsp_string6 = "\r\n \r\n".toCharArray();

    _jsp_string7 = "\r\n\r\n<div class=\"fivepad\">\r\n<table >\r\n<tr>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Add...\" name=\"Add\" onClick=\"return submitOnce()\"/></td>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Edit...\" name=\"Edit\" onClick=\"return submitOnce()\"/></td>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Delete\" name=\"Delete\" onClick=\"return submitOnce()\"/></td>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Delete All\" name=\"DeleteAll\" onClick=\"return submitOnce()\"/></td>\r\n</tr>\r\n</table>\r\n</div>\r\n\r\n</form>\r\n\r\n\r\n\r\n\r\n</div>\r\n<input onclick=\"parent.location = 'exitTermEdit.do'; disabled=true;\" class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" \r\ntype=\"submit\" value=\"Close\" name=\"Close\" />\r\n".toCharArray();
  }

}
