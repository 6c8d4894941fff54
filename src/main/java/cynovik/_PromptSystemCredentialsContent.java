/*
 * Renders a page asking for one user ID and password for the system named by the session's current
 * object, posted to processSystemCredentials.do with OK and Cancel buttons. Only the AppState held
 * in the session under appState is read, and its current object is cast to String. The output
 * follows a fixed sequence: a header comment, the page title widget, a heading holding the escaped
 * system name, then the form.
 */
package cynovik;

import com.ibm.spw.utils.XMLUtils;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.SkipPageException;

/**
 * Servlet class run by the container's JSP runtime; _jspService writes the page, and the static
 * fields hold fixed HTML text or class information.
 */
public final class _PromptSystemCredentialsContent extends com.ibm.ws.jsp.runtime.HttpJspBase
    implements com.ibm.ws.jsp.runtime.JspClassInformation {
    private static String[] _jspx_dependants;

    /**
     * The private static field is not assigned anywhere in this class, so the runtime receives
     * null as the dependency list.
     */
    public final String[] getDependants() {
        return _jspx_dependants;
    }

    final private static String _jsp_version = new String("unknown");

    public final String getVersionInformation() {
        return _jsp_version;
    }

    final private static boolean _isDebugClassFile = false;

    public final boolean isDebugClassFile() {
        return _isDebugClassFile;
    }

    /**
     * Fixed HTML chunks built once per class load; _jspService writes init1, init2 six times,
     * init3 twice with the appState lookup between them, then init4 and init5 around the system
     * name.
     */
    final private static char[] _jspx_html_init1 = "<!-- Begin Copyright\r\n Sample Vendor Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright Sample Vendor 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->"
            .toCharArray();
    final private static char[] _jspx_html_init2 = "\r\n".toCharArray();
    final private static char[] _jspx_html_init3 = "\r\n\r\n".toCharArray();
    /**
     * Leaves the h2 heading open so the escaped system name printed next becomes its text;
     * _jspx_html_init5 closes it.
     */
    final private static char[] _jspx_html_init4 = "\r\n<div class=\"individualPageMainDiv\">\r\n<h2> Enter User ID and Password for System "
            .toCharArray();
    /**
     * The input names are the fixed userID and password, with no system prefix, so one post
     * carries credentials for exactly one system.
     */
    final private static char[] _jspx_html_init5 = "</h2>\r\n\r\n\r\n<form action=\"processSystemCredentials.do\" method=\"post\" >\r\n<div class=\"individualPageMainDiv\">\r\n<table>\r\n<tr><td>User ID:</td></tr>\r\n<tr><td><input class=\"te1\" type=\"text\" size=\"25\" name=\"userID\" id=\"userID\" /></td></tr>\r\n<tr><td>Password:</td></tr>\r\n<tr><td><input class=\"te1\" type=\"password\" size=\"25\" name=\"password\" id=\"password\" /></td></tr>\r\n\r\n</table>\r\n\r\n</div>\r\n<table>\r\n\t\t<tr>\r\n\t\t\t<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"OK\" name=\"OK\" id=\"OK\" onClick=\"return submitOnce()\"/></td>\r\n\t\t\t<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Cancel\" name=\"Cancel\" id=\"Cancel\" onClick=\"return submitOnce()\"/></td>\r\n\t\t</tr>\r\n</table>\r\n</form>\r\n</div>"
            .toCharArray();
    private static org.apache.jasper.runtime.ProtectedFunctionMapper _jspx_fnmap_0 = null;

    public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

        JspFactory _jspxFactory = null;
        javax.servlet.jsp.PageContext pageContext = null;
        HttpSession session = null;
        ServletContext application = null;
        ServletConfig config = null;
        JspWriter out = null;
        Object page = this;
        JspWriter _jspx_out = null;
        Object _jspx_page_context = null;

        try {
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html");
            // Page context with no error page, a session required, an 8192-character buffer and
            // autoflush on; out is copied to _jspx_out for the catch block.
            pageContext = _jspxFactory.getPageContext(this, request, response,
                      null, true, 8192, true);
            _jspx_page_context = pageContext;
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;

            out.write(_jspx_html_init1);
            out.write(_jspx_html_init2);
            out.write(_jspx_html_init2);
            out.write(_jspx_html_init2);
            out.write(_jspx_html_init2);
            out.write(_jspx_html_init2);
            out.write(_jspx_html_init2);
            out.write(_jspx_html_init3);
   
    // Requires an AppState stored under appState in the session.
    AppState appState = (AppState) (session.getAttribute("appState"));
    appState.getStoredObjectManager();

    // this is the system name ...
    String systemName = (String)appState.getCurrentObject();

            out.write(_jspx_html_init3);
 (new HTMLPageTitleWidget("System Authentication")).render(out); 
            out.write(_jspx_html_init4);
// Escaping keeps markup characters in the system name, such as < or &, from being read as HTML
// inside the heading.
out.print(XMLUtils.encodeXMLEscapes(systemName));
            out.write(_jspx_html_init5);
        } catch (Throwable t) {
            if (!(t instanceof SkipPageException)) {
                out = _jspx_out;
                // Unflushed output is dropped before handlePageException runs, so the error
                // handling does not follow a partial page; anything autoflush already sent stays
                // sent.
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                if (pageContext != null) pageContext.handlePageException(t);
            } else {
                // SkipPageException ends the page normally; only the container's own subclass
                // prints a stack trace, and only when tracing is enabled.
                if (t instanceof com.ibm.ws.jsp.runtime.WsSkipPageException)
                    ((com.ibm.ws.jsp.runtime.WsSkipPageException)t).printStackTraceIfTraceEnabled();
            }
        } finally {
            // Returns the page context to the factory on every exit path.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
