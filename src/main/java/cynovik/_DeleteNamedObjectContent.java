/*
 * Renders a delete-confirmation HTML form that posts to deleteNamedObject.do. The request
 * attribute "DeleteDomains" picks the mode. When it is set, the session AppState's current object
 * is read as a list of DictionaryTerm, and the form offers "Delete All" and "Cancel". Otherwise
 * the current object is read as a single NamedObject, and the form offers "Yes" and "No". Every
 * term or object name is XML-escaped before it is written.
 */
package cynovik;

import com.ibm.spw.model.NamedObject;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.utils.XMLUtils;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

/**
 * Page class whose _jspService runs once per request; the static char arrays below are only read
 * after the static initializer, so concurrent requests can share them.
 */
public final class _DeleteNamedObjectContent extends HttpJspBase
        implements JspClassInformation {

    /**
     * Not assigned anywhere in this class, so getDependants returns null.
     */
    static private String[] _jspx_dependants;

    @Override
    public String[] getDependants() {
        return _jspx_dependants;
    }

    private static java.lang.String _jspx_classVersion = new String("unknown");

    public String getVersionInformation() {
        return _jspx_classVersion;
    }

    private static boolean _jspx_isDebugClassFile = false;

    public boolean isDebugClassFile() {
        return _jspx_isDebugClassFile;
    }

    /**
     * The markup fragments are turned into char arrays once, so each request writes them straight
     * to the JspWriter without building strings again.
     */
    private final static char[] _jsp_string1;

    private final static char[] _jsp_string2;

    private final static char[] _jsp_string3;

    private final static char[] _jsp_string4;

    private final static char[] _jsp_string5;

    private final static char[] _jsp_string6;

    private final static char[] _jsp_string7;

    private final static char[] _jsp_string8;

    static {
        _jsp_string1 = "<!-- Begin Copyright\r\n Acme Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright Acme Inc. 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->"
                .toCharArray();
        _jsp_string2 = "\r\n".toCharArray();
        _jsp_string3 = "\r\n\r\n".toCharArray();
        // Opens the form and the main div. The div is closed by _jsp_string5 and the form by
        // _jsp_string8, so the tags stay nested only if the writes keep that order.
        _jsp_string4 = "\r\n<form action=\"deleteNamedObject.do\" method=\"post\">\r\n\r\n<div class=\"individualPageMainDiv\">\r\n"
                .toCharArray();
        _jsp_string5 = "\r\n\r\n</div>\r\n".toCharArray();
        // Bulk-mode buttons. The posted form tells the two modes apart only by the submit button's
        // name, DeleteAll or Yes, because both modes use the same ids.
        _jsp_string6 = "\r\n\t<input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Delete All\" name=\"DeleteAll\" id=\"Yes\" /> <input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Cancel\" name=\"No\" id=\"No\" /> \r\n"
                .toCharArray();
        _jsp_string7 = "\r\n\t<input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Yes\" name=\"Yes\" id=\"Yes\" /> <input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"No\" name=\"No\" id=\"No\" /> \r\n"
                .toCharArray();
        _jsp_string8 = "\r\n</form>\r\n".toCharArray();
    }

    private static ProtectedFunctionMapper _jspx_fnmap = null;

    @Override
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        JspFactory factory = null;
        PageContext pageContext = null;
        javax.servlet.ServletContext application = null;
        javax.servlet.ServletConfig config = null;
        HttpSession session = null;
        Object page = this;
        JspWriter out = null;

        try {
            factory = JspFactory.getDefaultFactory();
            response.setContentType("text/html");
            // Arguments are: no error page URL, a session is required, an 8192-char buffer, and
            // autoflush on.
            pageContext = factory.getPageContext(this, request, response, null, true, 8192, true);
            application = pageContext.getServletContext();
            config = pageContext.getServletConfig();
            session = pageContext.getSession();
            out = pageContext.getOut();

            out.write(_jsp_string1);
            out.write(_jsp_string2);
            out.write(_jsp_string2);
            out.write(_jsp_string2);
            out.write(_jsp_string2);
            out.write(_jsp_string2);
            out.write(_jsp_string2);

            out.write(_jsp_string3);

            // The session must already hold an "appState" attribute; if it is missing, the next
            // dereference throws, and the catch block below handles it.
            AppState currentAppState = (AppState) session.getAttribute("appState");
            NamedObject currentNamedObject = null;
            ArrayList currentAssociations = null;

            // A non-null value means bulk mode; the same test is repeated at each later branch, so
            // all three branches always agree.
            String deleteDomains = (String) request.getAttribute("DeleteDomains");

            HTMLPageTitleWidget titleWidget = new HTMLPageTitleWidget("Delete Confirmation");
            titleWidget.render(out);

            if (deleteDomains != null) {
                // In bulk mode the current object must be an ArrayList of DictionaryTerm; any
                // other type fails the cast and goes to handlePageException.
                currentAssociations = (ArrayList) currentAppState.getCurrentObject();
                // The value is trimmed and given a trailing "s", so " Term " becomes the heading
                // "Delete All Terms?".
                out.print("<h2>Delete All " + deleteDomains.trim() + "s?" + "</h2>");
            } else {
                currentNamedObject = (NamedObject) currentAppState.getCurrentObject();
                out.print("<h2>Delete " + currentNamedObject.getType() + "</h2>");
            }

            out.write(_jsp_string4);

            // The first name is printed with no separator and each later name gets ",<br> " in
            // front, so terms A, B, C give "A,<br> B,<br> C?". An empty list prints only "?".
            if (deleteDomains != null) {
                String termName = "";
                Iterator it = currentAssociations.iterator();

                if (it.hasNext()) {
                    DictionaryTerm curTerm = (DictionaryTerm) it.next();
                    termName = curTerm.getName();
                    termName = XMLUtils.encodeXMLEscapes(termName);
                    out.print(termName);
                }

                while (it.hasNext()) {
                    DictionaryTerm curTerm = (DictionaryTerm) it.next();
                    termName = curTerm.getName();
                    termName = XMLUtils.encodeXMLEscapes(termName);

                    out.print(",<br> " + termName);
                }

                out.print("?");
            } else {
                String encodedNameString = XMLUtils
                        .encodeXMLEscapes(currentNamedObject.getName());
                out.print("Delete " + encodedNameString + "?");
            }

            out.write(_jsp_string5);

            if (deleteDomains != null) {
                out.write(_jsp_string6);
            } else {
                out.write(_jsp_string7);
            }

            out.write(_jsp_string8);

        } catch (Throwable t) {
            // A SkipPageException ends the request quietly; any other Throwable first clears the
            // buffered output and then goes to the page context's error handling.
            if (t instanceof SkipPageException) {
                if (t instanceof WsSkipPageException) {
                    ((WsSkipPageException) t).printStackTraceIfTraceEnabled();
                }
                return;
            }
            // Clearing drops only output that is still buffered; anything already flushed by
            // autoflush has reached the client.
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null) {
                pageContext.handlePageException(t);
            }
        } finally {
            // Runs on every path, including the early return above, so the page context is always
            // handed back to the factory.
            if (factory != null) {
                factory.releasePageContext(pageContext);
            }
        }
    }
}
