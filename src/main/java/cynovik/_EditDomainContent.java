/*
 * Renders the Term Dictionary landing page, and none of its content comes from the session or the
 * request. _jspService writes a title, a description paragraph and two submenu panels, then closes
 * the page with a Close button that sends the parent window to homepage.do. The first panel links
 * to the four term-type editors (Actors, Actions, Resources, Purposes), and the second links to
 * dictionary import and export. The panels write directly to the same JspWriter as the static
 * fragments, so their position in the call sequence fixes where they appear.
 */
package cynovik;

import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;
import com.ibm.spw.webapp.widgets.HTMLSubMenuOptionPanel;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class _EditDomainContent extends com.ibm.ws.jsp.runtime.HttpJspBase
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
  private static org.apache.jasper.runtime.ProtectedFunctionMapper _jspx_fnmap = null;

  public void _jspService(final HttpServletRequest request, final HttpServletResponse response) throws IOException, ServletException {
    JspFactory factory = null;
    PageContext pageContext = null;
    Object page = null;
    JspWriter out_1 = null;
    final _EditDomainContent _this = this;
    JspWriter out = null;
    try {
      factory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // Session required, 8192-character buffer, autoflush on, no error page URL.
      pageContext = factory.getPageContext(this, request, response, null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      pageContext.getSession();
      out = pageContext.getOut();
      out_1 = out;
      out.write(_jsp_string1);
      out.write(_jsp_string2);
      new HTMLPageTitleWidget("Term Dictionary").render(out);
      // This fragment opens the main div that the submenu panels render into; the closing fragment
      // written after them ends that div.
      out.write(_jsp_string3);

		// Each addMenuOption call supplies a label, the .do path it links to and its description
		// text. The four paths are the entry points of the per-type term editors.
		HTMLSubMenuOptionPanel widgetTerms = new HTMLSubMenuOptionPanel("View/Modify Dictionary Terms");
		widgetTerms.addMenuOption( "Actors", "editDomainActors.do", "Actors are groups of people" +
																	" that share a role or need for" +
																	" information within the" +
																	" organization." );
		widgetTerms.addMenuOption( "Actions", "editDomainActions.do", "Actions specify ways in which an" +
																	" Actor can interact with a Resource." );
		widgetTerms.addMenuOption( "Resources", "editDomainResources.do", "Resources are groups of data that" +
																	" should have the same access rules." );
		widgetTerms.addMenuOption( "Purposes", "editDomainPurposes.do", "Purposes specify the reasons for" +
																	" which an Actor can interact with a Resource." );
		// Renders straight to out at this moment, so this panel comes out before the import/export
		// panel and inside the open div.
		widgetTerms.renderSubMenuWidget( out );
		
		// A second, separate panel for moving the whole dictionary to and from an XML file.
		HTMLSubMenuOptionPanel widgetXML = new HTMLSubMenuOptionPanel("Import/Export Dictionary Terms");
		widgetXML.addMenuOption( "Import", "importDictionary.do", "Imports the term dictionary from an xml file." );
		widgetXML.addMenuOption( "Export", "exportDictionary.do", "Exports the term dictionary to an xml file." );
		widgetXML.renderSubMenuWidget( out );
	
      // Closes the main div and adds a Close button that sends the parent window to homepage.do
      // instead of submitting a form.
      out.write(_jsp_string4);
    }
    catch (final Throwable e) {
      if (!(e instanceof SkipPageException)){
        out  = out_1;
        // Discards only output still in the buffer before the exception is passed on for handling.
        if (out != null && out.getBufferSize() != 0) out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(e);
      }
      else {
        // A SkipPageException ends the page without error handling, and the WebSphere subtype
        // prints its trace when tracing is enabled.
        if(e instanceof WsSkipPageException) ((WsSkipPageException) e).printStackTraceIfTraceEnabled();
      }
    }
    finally {
      // Always returns the page context to the factory, including after a failure; it is skipped
      // only if the factory was never obtained.
      if (factory != null) factory.releasePageContext(pageContext);
    }
  }

  static {
    // Filled once when the class loads, so each request writes ready-made character arrays.
    _jsp_string1 = "<!-- Begin Copyright\r\n IBM Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright IBM Corp. 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->".toCharArray();

    _jsp_string2 = "\r\n\r\n".toCharArray();

    _jsp_string3 = "\r\n\r\n<div class=\"individualPageMainDiv\">\r\n\t<div class=\"topPageDescription\">The Term Dictionary contains the building blocks of policies. The dictionary has a set of Actors, Resources, Actions, and Purposes.  Each term may also have a set of synonyms that can be used in a policy.</div>\r\n\r\n".toCharArray();

    _jsp_string4 = "\r\n\r\n\r\n</div>\r\n<input onclick=\"parent.location = 'homepage.do';\" class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Close\" name=\"Close\" />".toCharArray();
  }

}
