/*
 * Renders one HTML form, posted to processMultiSystemCredentials.do, that asks for a user ID and
 * password for each named system whose credentials are not yet in the session's vault. The session
 * attribute appState supplies the current object, read as a Vector of system name strings, the
 * security domain's versioning file system and the credentials vault. For each name the page
 * resolves the file node /Systems/<name>/system and asks the vault for credentials by that node's
 * ID. It then writes either a pair of input fields prefixed with the name or a note that
 * credentials are cached, and closes with OK and Cancel buttons.
 */
package cynovik;

import com.ibm.spw.model.CredentialsVault;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.utils.XMLUtils;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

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
 * Servlet class run by the container's JSP runtime; all page output comes from _jspService, while
 * the static fields describe the class or hold fixed HTML text.
 */
public final class _PromptMultiSystemCredentialsContent extends com.ibm.ws.jsp.runtime.HttpJspBase
    implements com.ibm.ws.jsp.runtime.JspClassInformation {
    private static String[] _jspx_dependants;

    /**
     * Reports to the JSP runtime the files this page depends on; the private static field is not
     * assigned anywhere in this class, so the result is null.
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
     * Fixed HTML chunks are converted to char arrays once at class load and written verbatim by
     * _jspService; the numbers follow the write order, except that init2 is written five times in
     * a row.
     */
    final private static char[] _jspx_html_init1 = "<!-- Begin Copyright\r\n Sample Vendor Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright Sample Vendor 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->"
            .toCharArray();
    final private static char[] _jspx_html_init2 = "\r\n".toCharArray();
    final private static char[] _jspx_html_init3 = "\r\n\r\n".toCharArray();
    final private static char[] _jspx_html_init4 = "\t\r\n".toCharArray();
    /**
     * Opens the form and the outer table, which only _jspx_html_init15 closes, so every path
     * through the system loop must leave the markup balanced between these two chunks.
     */
    final private static char[] _jspx_html_init5 = "\r\n\r\n<form action=\"processMultiSystemCredentials.do\" method=\"post\" >\r\n<div class=\"individualPageMainDiv\">\r\n<table>\r\n\r\n"
            .toCharArray();
    final private static char[] _jspx_html_init6 = "\r\n\t\r\n\t\t<tr>\r\n\t\t\t<td>Credentials for system ".toCharArray();
    final private static char[] _jspx_html_init7 = "\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td>\r\n\t\t\t\t"
            .toCharArray();
    /**
     * Chunks init8 to init12 are interleaved with the escaped system name four times, building
     * input names and ids of the form <name>_userID and <name>_password; for a system called hostA
     * the fields are hostA_userID and hostA_password, so one post can carry credentials for
     * several systems.
     */
    final private static char[] _jspx_html_init8 = "\r\n\t\t\t\t<table>\r\n\t\t\t\t<tr><td>User ID:</td></tr>\r\n\t\t\t\t<tr><td><input class=\"te1\" type=\"text\" size=\"25\" name=\""
            .toCharArray();
    final private static char[] _jspx_html_init9 = "_userID\" id=\"".toCharArray();
    final private static char[] _jspx_html_init10 = "_userID\" /></td></tr>\r\n\t\t\t\t<tr><td>Password:</td></tr>\r\n\t\t\t\t<tr><td><input class=\"te1\" type=\"password\" size=\"25\" name=\""
            .toCharArray();
    final private static char[] _jspx_html_init11 = "_password\" id=\"".toCharArray();
    final private static char[] _jspx_html_init12 = "_password\" /></td></tr>\r\n\t\t\t\t</table>\r\n\t\t\t\t"
            .toCharArray();
    final private static char[] _jspx_html_init13 = "\r\n\t\t\t\t System credentials are cached.\r\n\t\t\t\t ".toCharArray();
    final private static char[] _jspx_html_init14 = "\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t".toCharArray();
    /**
     * Closes the outer table, adds OK and Cancel submit buttons that both return the result of
     * submitOnce(), and closes the form.
     */
    final private static char[] _jspx_html_init15 = "\t\r\n\t\r\n</table>\r\n\r\n\r\n<table>\r\n<tr><td>\r\n\t<table>\r\n\t\t<tr>\r\n\t\t\t<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"OK\" name=\"OK\" id=\"OK\" onClick=\"return submitOnce()\"/></td>\r\n\t\t\t<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Cancel\" name=\"Cancel\" id=\"Cancel\" onClick=\"return submitOnce()\"/></td>\r\n\t\t</tr>\r\n\t</table>\r\n</td></tr>\r\n\r\n</table>\r\n</div>\r\n</form>\r\n\r\n"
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
            // Asks for a page context with no error page URL, a session required, an
            // 8192-character buffer and autoflush on; out is also kept in _jspx_out so the catch
            // block can reach it.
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
            out.write(_jspx_html_init3);
   
    // Requires an AppState stored under appState in the session, which the page context above
    // provides.
    AppState appState = (AppState) (session.getAttribute("appState"));
    appState.getStoredObjectManager();

    // this is a set of named systems ...
    Vector namedSystems = (Vector)appState.getCurrentObject();

    VersioningFileSystem filesystem = appState.getSecurityDomain().getFileSystem();
    // The vault is keyed by a file system node ID rather than by the system name, so each name is
    // resolved to its node inside the loop.
    CredentialsVault _vault = appState.getCredentialsVault();

            out.write(_jspx_html_init4);
 (new HTMLPageTitleWidget("System Authentication")).render(out); 
            // When the current object is null the system loop is skipped, and the page shows only
            // the title, an empty table and the buttons.
            out.write(_jspx_html_init5);
   
            // Iterate over the systems 
            if (namedSystems!=null)  {
              // Rows follow the Vector's iteration order, one block of two table rows per system,
              // and each element is cast to String.
              for (Iterator snsi = namedSystems.iterator(); snsi.hasNext();)  {
                String systemName = (String)snsi.next();      
      
                // Look up the credentials for the system being worked on  
                VersioningFileSystemFile man = (VersioningFileSystemFile)filesystem.getNode("/Systems/"+systemName+"/system");
                // For a name hostA the looked-up path is /Systems/hostA/system; a null from the
                // vault means nothing is cached and selects the input fields below.
                UserCredentials credentials = _vault.getCredentials(man.getID()); 
      
            out.write(_jspx_html_init6);
            // The system name is XML-escaped wherever it enters the HTML; the browser decodes the
            // escapes in the name attribute, so the posted parameter names carry the raw system
            // name.
            out.print(XMLUtils.encodeXMLEscapes(systemName));
            out.write(_jspx_html_init7);
                if (credentials == null) {
            out.write(_jspx_html_init8);
            out.print(XMLUtils.encodeXMLEscapes(systemName));
            out.write(_jspx_html_init9);
            out.print(XMLUtils.encodeXMLEscapes(systemName));
            out.write(_jspx_html_init10);
            out.print(XMLUtils.encodeXMLEscapes(systemName));
            out.write(_jspx_html_init11);
            out.print(XMLUtils.encodeXMLEscapes(systemName));
            out.write(_jspx_html_init12);
                    
                } else { 
            // With credentials already in the vault no fields are written for that system, so the
            // post carries no entries for it.
            out.write(_jspx_html_init13);
}
        
            out.write(_jspx_html_init14);
} 
          }
            out.write(_jspx_html_init15);
        } catch (Throwable t) {
            if (!(t instanceof SkipPageException)) {
                out = _jspx_out;
                // On any error other than SkipPageException the unflushed output is discarded so
                // handlePageException does not follow half a page; output already sent by
                // autoflush stays sent.
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                if (pageContext != null) pageContext.handlePageException(t);
            } else {
                // A skip is a normal early end of the page; only the container's own skip subclass
                // is asked to print its stack trace, and only when tracing is on.
                if (t instanceof com.ibm.ws.jsp.runtime.WsSkipPageException)
                    ((com.ibm.ws.jsp.runtime.WsSkipPageException)t).printStackTraceIfTraceEnabled();
            }
        } finally {
            // Runs on every exit, returning the page context to the factory whether the page
            // finished, failed or was skipped.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
