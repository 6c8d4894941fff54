/*
 * Renders the Actors page of the term dictionary editor. It takes the writable domain dictionary
 * held as the current object of the session's "appState" and lists its policy part type 1 terms in
 * a selectable, name-sorted table within a form named ActorsForm that posts to
 * changeDomainActors.do. The output is built by writing the static char array fragments in a fixed
 * order, with the title widget and the rendered table placed between them. Failures other than
 * SkipPageException clear the unflushed buffer and go to the page context's exception handling,
 * and the page context is released in every case.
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

public final class _EditDomainActorsContent extends com.ibm.ws.jsp.runtime.HttpJspBase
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
    final _EditDomainActorsContent _this = this;
    JspWriter out = null;
    try {
      factory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // Session required, 8192-character buffer, autoflush enabled, no error page URL.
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
      out.write(_jsp_string4);

 		// A missing "appState" attribute makes appState null, so the following call throws
 		// NullPointerException. A current object of another type fails the cast. Both reach the
 		// catch block.
 		AppState appState = (AppState) session.getAttribute( "appState" );
 		WritableDomainDictionary curDict = (WritableDomainDictionary) appState.getCurrentObject();


 		
      out.write(_jsp_string3);
      new HTMLPageTitleWidget("Actors").render(out);
      out.write(_jsp_string5);
      
      		HTMLSelectTable table = new HTMLSelectTable();
			table.setName( "terms" );
			table.setWidth( "600px" );
			table.setHeight( "200px" );
			// Headers are added in index order, Name then Description, which every row's data
			// vector must follow.
			final Vector constraintColumnHeaders = table.getColumnHeaders();
			constraintColumnHeaders.add("Name" );
			constraintColumnHeaders.add("Description" );

			// policy part type 1: actors
			Iterator i = curDict.getTermsByPolicyPartType( 1 ).iterator();
			while( i.hasNext() )
			{
				// Set on each pass, so the first row ends up selected whenever the dictionary
				// holds at least one actor term; the loop body never runs for an empty collection.
				table.setSelectedRow( 0 );
				DictionaryTerm curTerm = (DictionaryTerm)i.next();
				HTMLTableRow curRow = new HTMLTableRow();
				// The row submits the term's name as its value in the "terms" field, which is what
				// the add, edit and delete handlers get back.
				curRow.setSubmitValue( curTerm.getName() );
				Vector data = curRow.getData();
				data.add( curTerm.getName() );
				data.add( curTerm.getDescription() );
				table.addRow( curRow );
			}
			// Sorts by column 0 (Name) using the session's current locale. It has to follow the
			// loop so that every row takes part in the ordering.
			table.sort( 0, appState.getCurrentLocale() );
		
      out.write(_jsp_string6);
      // Printed inside the form opened by the preceding fragment and closed by the next one, so
      // the table's selection is posted with the buttons.
      out.print(table.render() );
      // Adds the Add, Edit, Delete and Delete All submit buttons guarded by submitOnce(), closes
      // the form, and places a Close button outside it that navigates the parent to
      // exitTermEdit.do.
      out.write(_jsp_string7);
    }
    catch (final Throwable e) {
      if (!(e instanceof SkipPageException)){
        out  = out_1;
        // Only unflushed output can be discarded; autoflush may already have sent earlier content.
        if (out != null && out.getBufferSize() != 0) out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(e);
      }
      else {
        // Skip exceptions stop rendering quietly, with a trace printed only for the WebSphere
        // subtype when tracing is on.
        if(e instanceof WsSkipPageException) ((WsSkipPageException) e).printStackTraceIfTraceEnabled();
      }
    }
    finally {
      // Releases the page context even when rendering failed; the guard covers a failure before
      // the factory was obtained.
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }

  static {
    _jsp_string1 = "<!-- Begin Copyright\r\n IBM Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright IBM Corp. 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->".toCharArray();

    _jsp_string2 = "\r\n\r\n".toCharArray();

    _jsp_string3 = "\r\n".toCharArray();

    _jsp_string4 = "\r\n\r\n\r\n".toCharArray();

    _jsp_string5 = "\r\n\r\n<div class=\"individualPageMainDiv\" >\r\n\r\n<form action=\"changeDomainActors.do\" method=\"post\" name=\"ActorsForm\" >\r\n\r\n".toCharArray();

    _jsp_string6 = "\r\n \r\n".toCharArray();

    _jsp_string7 = "\r\n\r\n\r\n\r\n<div class=\"fivepad\">\r\n<table >\r\n<tr>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Add...\" name=\"Add\" onClick=\"return submitOnce()\"/></td>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Edit...\" name=\"Edit\" onClick=\"return submitOnce()\"/></td>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Delete\" name=\"Delete\" onClick=\"return submitOnce()\"/></td>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Delete All\" name=\"DeleteAll\" onClick=\"return submitOnce()\"/></td>\r\n</tr>\r\n</table>\r\n</div>\r\n\r\n</form>\r\n\r\n\r\n\r\n</div>\r\n<input onclick=\"parent.location = 'exitTermEdit.do'; disabled=true;\" class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Close\" name=\"Close\" /> \r\n\r\n".toCharArray();
  }

}
