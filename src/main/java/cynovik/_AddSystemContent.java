/*
 * Renders the add-system form for a request: a fixed header comment, a page title widget, then a
 * form that posts name, system type, host name and description to createSystem.do. _jspService
 * writes the static character arrays to the page's JspWriter in a fixed order and prints numeric
 * type codes between them, so each code completes either a comparison in the select's onchange
 * script or an option value. The session must hold an "appState" attribute. A failure other than a
 * skip clears buffered output and goes to the page context's exception handling, and the page
 * context is released whenever a factory was obtained.
 */
package cynovik;

import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

public final class _AddSystemContent
        extends HttpJspBase
        implements JspClassInformation
    {
    
    private static String[] _jspx_dependants;
    
    public String[] getDependants() { return _jspx_dependants; }
    
    // save off the version information for easier access
    private static String _jspx_classVersion = new String("unknown");
    
    // set up saved off class information if anyone wants to access it
    private static boolean _jspx_isDebugClassFile = false;
    
    public String getVersionInformation() { return _jspx_classVersion; }
    
    public boolean isDebugClassFile() { return _jspx_isDebugClassFile; }
    
    /**
     * Template text is turned into char arrays once, when the class loads, so each request only
     * copies them to the writer.
     */
    private final static char[] _jsp_charArray_0 = "<!-- Begin Copyright\r\n Acme Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright Acme Corp. 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->"
            .toCharArray();
    private final static char[] _jsp_charArray_1 = "\r\n\r\n".toCharArray();
    private final static char[] _jsp_charArray_2 = "\r\n".toCharArray();
    /**
     * Ends inside the onchange script right after "this.value==", and the number printed next
     * completes that comparison; this array and the ones after it form valid script and markup
     * only when written in sequence with their printed codes.
     */
    private final static char[] _jsp_charArray_3 = "\r\n\r\n<form action=\"createSystem.do\" method=\"post\">\r\n\r\n<div class=\"individualPageMainDiv\">\r\n\r\n<table border=\"0\">\r\n<tr><td>\r\nName:  </td>\r\n</tr>\r\n<tr>\r\n<td> <input class=\"te1\" type=\"text\" name=\"name\" id=\"name\" value=\"System1\" onchange=\"pageChanged = true;\"/>\r\n</td></tr>\r\n<tr><td>\r\nSystem type:  </td>\r\n</tr>\r\n<tr>\r\n<td> <select name=\"systype\" id=\"systype\" size=\"1\" onchange=\"pageChanged = true;if(this.value=="
            .toCharArray();
    /**
     * Branch taken when the chosen value equals the first printed code (6): it prefills hostname
     * with a JDBC URL pattern and shows only DB2helpIcon, then continues with an else-if against
     * the second code.
     */
    private final static char[] _jsp_charArray_4 = "){getElementById('hostname').value='jdbc:db2://server:port/database';document.getElementById('DB2helpIcon').style.display='inline';document.getElementById('WinUserHelpIcon').style.display='none'}else if(this.value=="
            .toCharArray();
    /**
     * For the second code (2) only WinUserHelpIcon is shown; any other value resets hostname to
     * the default and hides both icons. The array then opens the first option tag, whose value is
     * printed next.
     */
    private final static char[] _jsp_charArray_5 = "){getElementById('hostname').value='System1.subnet.net';document.getElementById('WinUserHelpIcon').style.display='inline';document.getElementById('DB2helpIcon').style.display='none';}else{getElementById('hostname').value='System1.subnet.net';document.getElementById('DB2helpIcon').style.display='none';document.getElementById('WinUserHelpIcon').style.display='none';}\">\r\n<option value=\""
            .toCharArray();
    private final static char[] _jsp_charArray_6 = "\" >System i</option>\r\n<option value=\"".toCharArray();
    private final static char[] _jsp_charArray_7 = "\" >DB2</option>\r\n<option value=\"".toCharArray();
    private final static char[] _jsp_charArray_8 = "\" >AIX</option>\r\n<option value=\"".toCharArray();
    private final static char[] _jsp_charArray_9 = "\" >Windows</option>\r\n".toCharArray();
    /**
     * Opens an HTML comment, so the two options written after it (codes 3 and 4) reach the browser
     * but are not shown until _jsp_charArray_13 closes the comment.
     */
    private final static char[] _jsp_charArray_10 = "<!-- \r\n".toCharArray();
    private final static char[] _jsp_charArray_11 = "<option value=\"".toCharArray();
    private final static char[] _jsp_charArray_12 = "\" >System z</option>\r\n<option value=\"".toCharArray();
    /**
     * Closes the comment and the select, then writes both help icons hidden, the hostname field,
     * the description textarea and the OK and Cancel buttons; both are submit buttons of the same
     * form, told apart by their name.
     */
    private final static char[] _jsp_charArray_13 = "\" >Linux</option>\r\n--> \r\n</select><img id=\"DB2helpIcon\" onClick=\"window.open('help.do?page=DB2','IBMSecurePerspectiveHelp','toolbar=no,menubar=no,location=no,scrollbars=yes');\" src=\"img/help16.gif\" alt=\"DB2 plugin help\" title=\"DB2 plugin help\" style=\"border-style:none;display:none;\"/>\r\n<img id=\"WinUserHelpIcon\" onClick=\"window.open('help.do?page=FAQ','IBMSecurePerspectiveHelp','toolbar=no,menubar=no,location=no,scrollbars=yes');\" src=\"img/help16.gif\" alt=\"Windows User Account help\" title=\"Windows User Account help\" style=\"border-style:none;display:none;\" title=\"Click here for help setting up you Windows user account\"/>\r\n</td></tr>\r\n<tr><td>\r\nHost name:  </td>\r\n</tr>\r\n<tr>\r\n<td> <input class=\"te1\" type=\"text\" size=\"30\" name=\"hostname\" id=\"hostname\" value=\"System1.subnet.net\" onchange=\"pageChanged = true;\"/> \r\n</td></tr>\r\n\r\n\r\n\r\n<tr><td >\r\nDescription: </td></tr>\r\n<tr> <td>  <textarea class=\"ta1\" rows=\"5\" cols=\"70\" name=\"description\" id=\"description\" onchange=\"pageChanged = true;\">System</textarea>\r\n</td></tr>\r\n\r\n\r\n</table>\r\n\r\n\r\n\r\n\r\n</div>\r\n<table border=\"0\"><tr>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"OK\" name=\"OK\" id=\"OK\" /></td>\r\n<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Cancel\" name=\"Cancel\" id=\"Cancel\" />\r\n</td></tr></table>\r\n</form>\r\n\r\n\r\n"
            .toCharArray();

	private static ProtectedFunctionMapper _jspx_fnmap = null;

    public void _jspService(final HttpServletRequest request, final HttpServletResponse response)
        throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        Object page = this;
        JspWriter out = null;
        JspWriter _jspx_out = null;

        try
        {
            _jspxFactory = JspFactory.getDefaultFactory();
            response.setContentType("text/html");

            // Arguments: no error page URL, a session required (so getSession below returns one),
            // an 8192-character buffer, autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);

            pageContext.getServletContext();
            pageContext.getServletConfig();
            HttpSession session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;
            out.write(_jsp_charArray_0);
            out.write(_jsp_charArray_1);
            out.write(_jsp_charArray_2);
            out.write(_jsp_charArray_2);
            out.write(_jsp_charArray_2);
            out.write(_jsp_charArray_1);
    
        // If "appState" is absent, the next call throws, and the catch block discards the header
        // already buffered before passing the error on.
        AppState as = (AppState)session.getAttribute("appState");
        as.getStoredObjectManager();
    
        out.write(_jsp_charArray_1);
            {
                // widget
                HTMLPageTitleWidget hptw = new HTMLPageTitleWidget("Add System");
                // The widget renders into the same writer, so its markup lands between the header
                // and the form.
                hptw.render(out);
            }
            // system type codes used as the select option values
            out.write(_jsp_charArray_3);
            // This code must equal the value printed for the option paired with DB2helpIcon
            // further down; otherwise choosing that option will not prefill the JDBC host pattern.
            out.print(6);
            out.write(_jsp_charArray_4);
            // Must match the value printed for the option paired with WinUserHelpIcon further
            // down, for the else-if branch.
            out.print(2);
            out.write(_jsp_charArray_5);
            // Visible option values in display order: 1, 6, 5, 2.
            out.print(1);
            out.write(_jsp_charArray_6);
            out.print(6);
            out.write(_jsp_charArray_7);
            out.print(5);
            out.write(_jsp_charArray_8);
            out.print(2);
            out.write(_jsp_charArray_9);
            out.write(_jsp_charArray_10);
            out.write(_jsp_charArray_11);
            out.print(3);
            out.write(_jsp_charArray_12);
            out.print(4);
            out.write(_jsp_charArray_13);
        }
        catch (final Throwable t)
        {
            // A SkipPageException only ends the page early, so it keeps what was written; any
            // other throwable discards unflushed output and goes to handlePageException.
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                // A zero buffer size means output went straight to the client, so there is nothing
                // to clear.
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                // Skipped when the failure happened before getPageContext returned.
                if (pageContext != null) pageContext.handlePageException(t);
            }
            else if (t instanceof WsSkipPageException)
                (((WsSkipPageException) t)).printStackTraceIfTraceEnabled();
}
        finally {
            // Done in finally so the page context and its writer are returned whether rendering
            // finished, skipped or failed.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
