/*
 * Renders the help screen for one request by writing fixed markup chunks in order and splicing
 * generated parts between them: a shared header page, a title widget, a fixed column of help
 * links, and one help sub-page chosen by the "page" request parameter. _jspService drives the
 * whole flow with one page context per request. The static char arrays are the only shared state
 * and are only read. Any failure other than a skip-page exception clears the buffered output and
 * goes to the page context's error handling.
 */
package cynovik;

import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.ProtectedFunctionMapper;

/**
 * Servlet page class: the container calls _jspService once per request, and the three
 * JspClassInformation getters report the private static fields below.
 */
public final class _HelpPage extends HttpJspBase implements JspClassInformation {

    /**
     * Returns _jspx_dependants, which this class declares but never assigns, so the result is
     * null.
     */
    public String[] getDependants() {
        return _HelpPage._jspx_dependants;
    }

    public String getVersionInformation() {
        return _HelpPage._jspx_classVersion;
    }

    public boolean isDebugClassFile() {
        return _HelpPage._jspx_debugClassFile;
    }

    private static String _jspx_dependants[];
    /**
     * Built with new String, so this is a separate instance equal to "unknown" rather than the
     * literal itself.
     */
    private static String _jspx_classVersion = new String("unknown");
    private static boolean _jspx_debugClassFile = false;

    /**
     * Each chunk is a char array so that a write hands the characters straight to the JspWriter
     * without building a String per request; _jspService writes them in numeric order.
     */
    private static final char _jspt_html_0_0[] = "<!-- Begin Copyright\r\n IBM Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright IBM Corp. 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->"
            .toCharArray();
    /**
     * XML prolog, doctype and the opening html and head tags; the head stays open until the next
     * chunk, which is written immediately after this one.
     */
    private static final char _jspt_html_1_0[] = "\r\n<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\r\n<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">\r\n\r\n\r\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\r\n<head>\r\n"
            .toCharArray();
    /**
     * Meta tags, three stylesheet links and the title close the head, and the body opens with a
     * top anchor; Header.jsp is included right after this chunk, inside body.
     */
    private static final char _jspt_html_2_0[] = "\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\" />\r\n<meta http-equiv=\"Content-Style-Type\" content=\"text/css\" />\r\n<link href=\"theme/Screen.css\" rel=\"stylesheet\" type=\"text/css\" />\r\n<link href=\"theme/Master.css\" rel=\"stylesheet\" type=\"text/css\" />\r\n<link href=\"theme/Help.css\" rel=\"stylesheet\" type=\"text/css\" />\r\n\r\n\r\n<title>IBM Secure Perspective Help</title>\r\n</head>\r\n<body id=\"theBody\" >\r\n<a name=\"top\"></a>\r\n"
            .toCharArray();
    /**
     * Opens a padded div that holds the title widget; the next chunk closes it.
     */
    private static final char _jspt_html_3_0[] = "\r\n<div style=\"padding-left:10px;padding-right:10px;padding-top:5px\">\r\n"
            .toCharArray();
    /**
     * Closes the title div and opens a two-cell table. The left cell lists help.do links whose
     * page values are the names matched by the dispatch in _jspService, with level2 and level3
     * classes marking nesting. The chunk ends inside the open helpContent cell, which the included
     * sub-page fills.
     */
    private static final char _jspt_html_4_0[] = "\r\n</div>\r\n<table cellpadding=\"0\" cellspacing=\"0\"><tr>\r\n<td id=\"helpLinks\" width=\"275px\" valign=\"top\">\r\n<a href=\"help.do?page=generalHelp\">General Help</a><br />\r\n<a href=\"help.do?page=importExport\" class=\"level2\">Importing and Exporting</a><br />\r\n<a href=\"help.do?page=endPoints\" class=\"level2\">End Point System Requirements</a><br />\r\n<a href=\"help.do?page=dictTerms\">Dictionary Terms</a><br />\r\n<a href=\"help.do?page=termCreation\" class=\"level2\">Creation Methodology</a><br />\r\n<a href=\"help.do?page=domainConfig\">Domain Configuration</a><br />\r\n<a href=\"help.do?page=manageSystems\" class=\"level2\">Manage Systems</a><br />\r\n<a href=\"help.do?page=addSystem\" class=\"level3\">Add</a><br />\r\n<a href=\"help.do?page=editSystem\" class=\"level3\">Properties</a><br />\r\n<a href=\"help.do?page=deleteSystem\" class=\"level3\">Delete</a><br />\r\n<a href=\"help.do?page=importSystem\" class=\"level3\">Import/Export</a><br />\r\n<a href=\"help.do?page=monitoringSystems\" class=\"level2\">Change Monitoring Statements</a><br />\r\n<a href=\"help.do?page=policies\">Policies</a><br />\r\n<a href=\"help.do?page=policyCreation\" class=\"level2\">Creation Methodology</a><br />\r\n<a href=\"help.do?page=editPolicy\" class=\"level2\">Open Policy</a><br />\r\n<a href=\"help.do?page=editStructured\" class=\"level3\">Edit Structured</a><br />\r\n<a href=\"help.do?page=editUnstructured\" class=\"level3\">Edit Free Text</a><br />\r\n<a href=\"help.do?page=policyMatrix\" class=\"level3\">Matrix</a><br />\r\n<a href=\"help.do?page=policyAnalyze\" class=\"level3\">Analyze</a><br />\r\n<a href=\"help.do?page=policyPrint\" class=\"level3\">Printable Summary</a><br />\r\n<a href=\"help.do?page=importPolicy\" class=\"level2\">Import/Export</a><br />\r\n<a href=\"help.do?page=termMap\">Term Mappings</a><br />\r\n<a href=\"help.do?page=editTermMap\" class=\"level2\">Edit Term Mappings</a><br />\r\n<a href=\"help.do?page=editTermMapSort\" class=\"level3\">Sorting</a><br />\r\n<a href=\"help.do?page=editTermMapFilt\" class=\"level3\">Filtering</a><br />\r\n<a href=\"help.do?page=editTermMapPrint\" class=\"level3\">Term Printable Summary</a><br />\r\n<a href=\"help.do?page=termMapAccel\" class=\"level2\">Mappings Accelerators</a><br />\r\n<a href=\"help.do?page=objectOwner\" class=\"level3\">Object Owner</a><br />\r\n<a href=\"help.do?page=termMapSummary\" class=\"level2\">Mappings Summary</a><br />\r\n<a href=\"help.do?page=policyActions\">Policy Actions</a><br />\r\n<a href=\"help.do?page=applyPolicy\" class=\"level2\">Apply Policy</a><br />\r\n<a href=\"help.do?page=previewApply\" class=\"level3\">Preview Apply</a><br />\r\n<a href=\"help.do?page=previewApplyReport\" class=\"level3\">Reports</a><br />\r\n<a href=\"help.do?page=checkCompliance\" class=\"level2\">Check Policy Compliance</a><br />\r\n<a href=\"help.do?page=checkReport\" class=\"level3\">Reports</a><br />\r\n<a href=\"help.do?page=predictProblems\" class=\"level2\">Predict Problems</a><br />\r\n<a href=\"help.do?page=predictProblems\" class=\"level3\">Interpreting the Results</a><br />\r\n<a href=\"help.do?page=eventHistory\">Event History</a><br />\r\n<a href=\"help.do?page=Plugins\">Plugin Details</a><br />\r\n<a href=\"help.do?page=DB2\" class=\"level2\">DB2</a><br />\r\n<a href=\"help.do?page=AIX\" class=\"level2\">AIX</a><br />\r\n<a href=\"help.do?page=FAQ\">FAQ</a><br />\r\n<a href=\"help.do?page=version\">Version</a><br />\r\n\r\n\r\n\r\n</td>\r\n<td id=\"helpContent\" valign=\"top\">\r\n"
            .toCharArray();
    /**
     * Closes the content cell and table, adds the footer div and ends the body and html.
     */
    private static final char _jspt_html_5_0[] = "\r\n</td></tr>\r\n</table>\r\n<div id=\"masterFoot\">\r\n\r\nCopyright IBM Corp. 2006,2007   All rights reserved.</div>\r\n\r\n\r\n</body>\r\n</html>\r\n\r\n"
            .toCharArray();
    private static ProtectedFunctionMapper _jspx_fnmap = null;

    /**
     * Output goes through an 8192-character buffer with autoflush. Anything still unflushed when
     * an exception occurs is wiped by clearBuffer in the catch block.
     */
    public void _jspService(final HttpServletRequest request, final HttpServletResponse response)
            throws IOException, ServletException
    {
        JspFactory _jspxFactory = null;
        PageContext pageContext = null;
        JspWriter out = null;
        try
        {
            _jspxFactory = JspFactory.getDefaultFactory();
            // Set before the page context creates its writer, so the ISO-8859-1 charset declared
            // here applies to the writer's encoding.
            response.setContentType("text/html; charset=ISO-8859-1");
            // Arguments: this servlet, no error page URL, a session required, an 8192-character
            // buffer and autoflush on.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            pageContext.getSession();
            JspWriter _jspx_out = pageContext.getOut();
            out = _jspx_out;

            // The write order is the document order. Reordering these chunks would break the
            // nesting of the html, div and table tags.
            _jspx_out.write(_jspt_html_0_0);
            _jspx_out.write(_jspt_html_1_0);
            _jspx_out.write(_jspt_html_2_0);
            // The final argument true flushes the buffer before the include. Output written up to
            // this point has therefore already been sent and cannot be cleared by the catch block.
            JspRuntimeLibrary.include(request, response, "Header.jsp", _jspx_out, true);
            _jspx_out.write(_jspt_html_3_0);

            HTMLPageTitleWidget pageTitle = new HTMLPageTitleWidget(
                    "Secure Perspective Help");
            // Turns the title widget's help icon off before render writes the title into the open
            // div.
            pageTitle.renderHelpIcon(false);
            pageTitle.render(_jspx_out);

            _jspx_out.write(_jspt_html_4_0);

            // A missing page parameter, or any value not listed below, falls back to
            // help/generalHelp.jsp. Several values share one sub-page: page=editTermMapSort
            // matches the termMap group and includes help/termMap.jsp, and page=DB2 includes
            // help/plugins.jsp. Matching uses equals, so case matters: page=faq does not match FAQ
            // and gets general help.
            if (request.getParameter("page") != null)
            {
                // Reads the parameter a second time; the null check above guarantees a non-null
                // value here, so the equals calls cannot fail.
                String pageName = request.getParameter("page");

                if (pageName.equals("generalHelp") || pageName.equals("importExport") || pageName.equals("endPoints"))
                    JspRuntimeLibrary.include(request, response, "help/generalHelp.jsp", _jspx_out, true);
                else if (pageName.equals("dictTerms") || pageName.equals("termCreation"))
                    JspRuntimeLibrary.include(request, response, "help/dictTerms.jsp", _jspx_out, true);
                else if (pageName.equals("domainConfig") || pageName.equals("manageSystems")
                        || pageName.equals("addSystem") || pageName.equals("editSystem")
                        || pageName.equals("deleteSystem") || pageName.equals("importSystem")
                        || pageName.equals("monitoringSystems"))
                    JspRuntimeLibrary.include(request, response, "help/domainConfig.jsp", _jspx_out, true);
                else if (pageName.equals("policies") || pageName.equals("policyCreation")
                        || pageName.equals("editPolicy") || pageName.equals("editStructured")
                        || pageName.equals("editUnstructured") || pageName.equals("policyMatrix")
                        || pageName.equals("policyAnalyze") || pageName.equals("policyPrint")
                        || pageName.equals("importPolicy"))
                    JspRuntimeLibrary.include(request, response, "help/policies.jsp", _jspx_out, true);
                else if (pageName.equals("termMap") || pageName.equals("editTermMap")
                        || pageName.equals("editTermMapSort") || pageName.equals("editTermMapFilt")
                        || pageName.equals("editTermMapPrint") || pageName.equals("termMapAccel")
                        || pageName.equals("objectOwner") || pageName.equals("termMapSummary"))
                    JspRuntimeLibrary.include(request, response, "help/termMap.jsp", _jspx_out, true);
                else if (pageName.equals("policyActions") || pageName.equals("applyPolicy")
                        || pageName.equals("previewApply") || pageName.equals("previewApplyReport")
                        || pageName.equals("checkCompliance") || pageName.equals("checkReport")
                        || pageName.equals("predictProblems"))
                    JspRuntimeLibrary.include(request, response, "help/policyActions.jsp", _jspx_out, true);
                else if (pageName.equals("eventHistory"))
                    JspRuntimeLibrary.include(request, response, "help/eventHistory.jsp", _jspx_out, true);
                else if (pageName.equals("Plugins") || pageName.equals("DB2") || pageName.equals("AIX"))
                    JspRuntimeLibrary.include(request, response, "help/plugins.jsp", _jspx_out, true);
                else if (pageName.equals("FAQ"))
                    JspRuntimeLibrary.include(request, response, "help/faq.jsp", _jspx_out, true);
                else if (pageName.equals("version"))
                    JspRuntimeLibrary.include(request, response, "help/version.jsp", _jspx_out, true);
                else
                    JspRuntimeLibrary.include(request, response, "help/generalHelp.jsp", _jspx_out, true);
            }
            else
            {
                // With no page parameter, the same default sub-page as an unmatched value is
                // included.
                JspRuntimeLibrary.include(request, response, "help/generalHelp.jsp", _jspx_out, true);
            }
            // Closes the content cell and table and writes the footer; this runs only if every
            // include above completed without throwing.
            _jspx_out.write(_jspt_html_5_0);
        }
        catch (final Throwable t)
        {
            // A SkipPageException means page processing was stopped deliberately, so it is not
            // treated as an error. Any other throwable clears the unflushed output and is passed
            // to handlePageException.
            if (!(t instanceof SkipPageException))
            {
                // A buffer size of zero means the writer is unbuffered, so clearing is skipped in
                // that case.
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                if (pageContext != null)
                    pageContext.handlePageException(t);
            }
            else
            {
                // The runtime's own skip exception prints its stack trace only when tracing is
                // enabled; a plain SkipPageException is silently ignored.
                if (t instanceof WsSkipPageException)
                {
                    WsSkipPageException e = (WsSkipPageException) t;
                    e.printStackTraceIfTraceEnabled();
                }
            }
        }
        finally
        {
            // Runs on every path, errors included, so the page context goes back to the factory.
            // The factory is null only if getDefaultFactory was not reached or returned null.
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }

}
