/*
 * Renders the Predict Problems form. It reads appState, policyList and systemList from the
 * session, sorts the names by the current locale, and writes a policy drop-down, two date pickers
 * and a checkable systems table inside a form posted to predictProblems.do. The systems table is
 * built only when the screen memory helper has no widget named "systems"; the new table is then
 * stored there, and later renders reuse the stored one. Static markup chunks are written in
 * numeric order, with widget output spliced between them.
 */
package cynovik;

import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.utils.Sorter;
import com.ibm.spw.utils.XMLUtils;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.model.ScreenMemoryHelper;
import com.ibm.spw.webapp.widgets.HTMLCheckSelectTable;
import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;
import com.ibm.spw.webapp.widgets.HTMLTableRow;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;
import java.util.ArrayList;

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
 * Servlet page class whose _jspService is called once per request; the three getters expose the
 * private static metadata fields.
 */
public final class _PredictProblemsContent extends HttpJspBase implements JspClassInformation {

    /**
     * Returns the never-assigned private dependants array, so the result is null.
     */
    public String[] getDependants() {
        return _PredictProblemsContent._jspx_dependants;
    }

    public String getVersionInformation() {
        return _PredictProblemsContent._jspx_classVersion;
    }

    public boolean isDebugClassFile() {
        return _PredictProblemsContent._jspx_debugClassFile;
    }

    private static String _jspx_dependants[];
    private static String _jspx_classVersion = new String("unknown");
    private static boolean _jspx_debugClassFile = false;

    private static final char _jspt_html_0_0[] = "<!-- Begin Copyright\r\n IBM Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright IBM Corp. 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->"
            .toCharArray();
    /**
     * A lone line break, written five times in a row near the top of the output.
     */
    private static final char _jspt_html_1_0[] = "\r\n".toCharArray();
    /**
     * Loads the dojo script and requires its widget package, which the dropdowndatepicker divs
     * written later rely on.
     */
    private static final char _jspt_html_2_0[] = "\r\n\r\n\r\n\r\n<script type=\"text/javascript\" src=\"dojo/dojo.js\"></script>\r\n<script type=\"text/javascript\"> dojo.require(\"dojo.widget.*\");</script>\r\n\r\n"
            .toCharArray();
    private static final char _jspt_html_3_0[] = "\r\n\r\n"
            .toCharArray();
    /**
     * Opens the padded div and the form that posts to predictProblems.do; the page title is
     * written just before this chunk.
     */
    private static final char _jspt_html_4_0[] = "\r\n\r\n<div class=\"thirtypadleft\">\r\n\r\n<form action=\"predictProblems.do\" method=\"post\" name=\"predictProblems\">\r\n\r\n\t\t\t\t"
            .toCharArray();
    /**
     * Opens the options table and the policy select; one pair of option chunks is written for each
     * sorted policy name.
     */
    private static final char _jspt_html_5_0[] = "\r\n\r\n<table cellspacing=\"5\"> \r\n\t<tr>\r\n\t\t<td>Select Policy</td>\r\n\t\t<td><select name=\"policy\">\r\n\t\t\t"
            .toCharArray();
    private static final char _jspt_html_6_0[] = "\r\n\t\t\t<option>".toCharArray();
    private static final char _jspt_html_7_0[] = "</option>\r\n\t\t\t"
            .toCharArray();
    private static final char _jspt_html_8_0[] = "\r\n\t\t</select></td>\r\n\t</tr>\r\n\t<tr> ".toCharArray();
    /**
     * From-date picker. Chunk 10 opens an HTML comment that chunk 11 closes, so the text-input
     * alternative between them is sent as a comment rather than as live markup; chunks 10 and 12
     * do the same for the to-date field.
     */
    private static final char _jspt_html_9_0[] = "\r\n\t\t<td>From date</td>\r\n\t\t<td><div name=\"fromDate\" lang=\"en-us\" dojoType=\"dropdowndatepicker\"></div>"
            .toCharArray();
    private static final char _jspt_html_10_0[] = "<!-- ".toCharArray();
    private static final char _jspt_html_11_0[] = "<input type=\"text\" name=\"fromDate\" id=\"fromDate\" /> MM/DD/YYYY input\r\n\t\t\tclass=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\"\r\n\t\t\ttype=\"button\" value=\"Calendar\" name=\"calFromDate\" /--></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>To date</td>\r\n\t\t<td><div name=\"toDate\" lang=\"en-us\" dojoType=\"dropdowndatepicker\"></div>"
            .toCharArray();
    /**
     * Ends the commented to-date input and starts the systems cell with a Select All button; its
     * onclick value is printed between chunks 12 and 13.
     */
    private static final char _jspt_html_12_0[] = "<input type=\"text\" name=\"toDate\" id=\"toDate\" /> MM/DD/YYYY input class=\"b1\"\r\n\t\t\tonmouseout=\"className='b1'\" onmouseover=\"className='b2'\"\r\n\t\t\ttype=\"button\" value=\"Calendar\" name=\"calToDate\" /--></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td valign=\"top\">On systems</td>\r\n\t\t<td>\r\n\t\t<table width=\"300px\">\r\n\t\t\t<tr>\r\n\t\t\t\t<td style=\"text-align: right;\"><input class=\"b1\" onmouseout=\"className='b1'\"\r\n\t\t\t\t\tonmouseover=\"className='b2'\" onclick=\""
            .toCharArray();
    private static final char _jspt_html_13_0[] = "\"\r\n\t\t\t\t\ttype=\"button\" value=\"Select All\" name=\"selectAll\" /></td>\r\n\t\t\t\t<td style=\"text-align: right;\" width = \"1%\"><input class=\"b1\" onmouseout=\"className='b1'\"\r\n\t\t\t\t\tonmouseover=\"className='b2'\" onclick=\""
            .toCharArray();
    /**
     * Ends the Deselect All button and opens the cell that the systems table renders into.
     */
    private static final char _jspt_html_14_0[] = "\"\r\n\t\t\t\t\ttype=\"button\" value=\"Deselect All\" name=\"unselectAll\" /></td>\r\n\t\t\t<tr>\r\n\t\t\t\t<td colspan=\"2\">\r\n\t\t\t\t\r\n\t\t\t\t\r\n\t\t\t\t"
            .toCharArray();
    /**
     * Closes the nested tables and adds two submit buttons, named OK and Cancel, so the posted
     * button name tells the two actions apart; then closes the form and div.
     */
    private static final char _jspt_html_15_0[] = "\r\n\t\t\t\t\r\n\t\t\t\t</td>\r\n\t\t\t</tr>\r\n\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n<table>\r\n\t<tr>\r\n\t\t<td><input class=\"b1\" onmouseout=\"className='b1'\"\r\n\t\t\tonmouseover=\"className='b2'\" type=\"submit\" value=\"Predict Problems\" name=\"OK\" /></td>\r\n\t\t<td><input class=\"b1\" onmouseout=\"className='b1'\"\r\n\t\t\tonmouseover=\"className='b2'\" type=\"submit\" value=\"Cancel\"\r\n\t\t\tname=\"Cancel\" /></td>\r\n\t</tr>\r\n</table>\r\n</form>\r\n</div>\r\n<br />\r\n"
            .toCharArray();
    private static ProtectedFunctionMapper _jspx_fnmap = null;

    /**
     * Requires the session attributes appState, policyList and systemList to be present before
     * this page runs. If any is missing, the dereferences below throw and the catch block handles
     * the failure.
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
            // Declares text/html with no charset, unlike the help page's ISO-8859-1.
            response.setContentType("text/html");
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
            pageContext.getServletContext();
            pageContext.getServletConfig();
            HttpSession session = pageContext.getSession();
            JspWriter _jspx_out = pageContext.getOut();
            out = _jspx_out;

            _jspx_out.write(_jspt_html_0_0);
            _jspx_out.write(_jspt_html_1_0);
            _jspx_out.write(_jspt_html_1_0);
            _jspx_out.write(_jspt_html_1_0);
            _jspx_out.write(_jspt_html_1_0);
            _jspx_out.write(_jspt_html_1_0);
            _jspx_out.write(_jspt_html_2_0);
            // appState supplies the screen memory, the locale, the security domain and the stored
            // object manager used below.
            AppState appState = (AppState) session.getAttribute("appState");

            ScreenMemoryHelper screenMemory = appState.getScreenMemoryHelper();
            ArrayList<String> policyList = (ArrayList<String>) session
                    .getAttribute("policyList");
            ArrayList<String> systemList = (ArrayList<String>) session
                    .getAttribute("systemList");

            // Sorter.sortStrings takes an iterator and the current locale; wrapping the result in
            // a new ArrayList lets the loops below index it with get.
            ArrayList<String> policies = new ArrayList<String>(Sorter.sortStrings(policyList.iterator(),
                    appState.getCurrentLocale()));
            ArrayList<String> systems = new ArrayList<String>(Sorter.sortStrings(systemList.iterator(),
                    appState.getCurrentLocale()));

            // Used only while the systems table is being built, to look up each system's platform
            // type.
            final VersioningFileSystem fsys = appState.getSecurityDomain().getFileSystem();
            final StoredObjectManager objectManager = appState.getStoredObjectManager();

            _jspx_out.write(_jspt_html_3_0);

            HTMLPageTitleWidget pageTitle = new HTMLPageTitleWidget(
                    "Predict Problems");
            // Points the title's help link at page=predictProblems, which the help screen's
            // dispatch maps to help/policyActions.jsp.
            pageTitle.setHelpContent("help.do?page=predictProblems");
            pageTitle.render(_jspx_out);
            _jspx_out.write(_jspt_html_4_0);

            HTMLCheckSelectTable systemList1 = (HTMLCheckSelectTable) screenMemory
                    .getHTMLWidget("systems");
            // Null means no table is stored in screen memory, so one is built here; otherwise the
            // stored table and its existing rows are used unchanged.
            if (systemList1 == null)
            {
                systemList1 = new HTMLCheckSelectTable();
                systemList1.setName("systems");
                systemList1.setWidth("300px");
                systemList1.setHeight("150px");
                // A header is added but header rendering is turned off, so no header row is shown.
                systemList1.getColumnHeaders().add("Systems");
                systemList1.setRenderHeader(false);

                // For each name, the node /Systems/<name>/system is looked up, its content ID is
                // used to fetch the stored system, and the platform type is checked. For example,
                // with systems [a, b] where only b has type 1, the table gets a single row, b.
                for (int systemLoop = 0; systemLoop < systems.size(); systemLoop++)
                    {
                        final String name = systems.get(systemLoop);

                        // only systems of platform type 1 are offered
                        if (objectManager.getSystem(
                                ((VersioningFileSystemFile) fsys.getNode("/Systems/" + name + "/system")).getContentID(), true,
                                false).getPlatformType() == 1)
                        {
                            HTMLTableRow row = new HTMLTableRow();
                            // Both the submitted value and the displayed cell are the raw system
                            // name.
                            row.setSubmitValue(name);
                            row.getData().add(name);
                            systemList1.addRow(row);
                        }
                    }

                // Registering the table makes later renders of this screen take the reuse path
                // above.
                screenMemory.addHTMLWidget(systemList1);
            }
            _jspx_out.write(_jspt_html_5_0);
            // Each policy becomes an option whose text goes through XMLUtils.encodeXMLEscapes. The
            // option has no value attribute, so under HTML rules the form posts the option's text.
            for (int policyLoop = 0; policyLoop < policies.size(); policyLoop++)
                {
                    final String name = policies.get(policyLoop);
                    _jspx_out.write(_jspt_html_6_0);
                    _jspx_out.print(XMLUtils.encodeXMLEscapes(name));
                    _jspx_out.write(_jspt_html_7_0);
                }
            _jspx_out.write(_jspt_html_8_0);
            _jspx_out.write(_jspt_html_9_0);
            _jspx_out.write(_jspt_html_10_0);
            _jspx_out.write(_jspt_html_11_0);
            _jspx_out.write(_jspt_html_10_0);
            _jspx_out.write(_jspt_html_12_0);
            // The buttons call the table's generated select-all and deselect-all script functions
            // by name. systemList1 is always non-null here because the block above either fetched
            // or built it.
            _jspx_out.print(systemList1.getSelectAllFunctionName() + "();");
            _jspx_out.write(_jspt_html_13_0);
            _jspx_out.print(systemList1.getDeselectAllFunctionName() + "();");
            _jspx_out.write(_jspt_html_14_0);

            // Writes the table inside the open cell; the closing markup follows in the next chunk.
            systemList1.render(_jspx_out);

            _jspx_out.write(_jspt_html_15_0);
        }
        catch (final Throwable t)
        {
            // Every throwable other than a skip-page exception, including a failed session or
            // system lookup, clears the unflushed output and goes to the page context's error
            // handling.
            if (!(t instanceof SkipPageException))
            {
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                if (pageContext != null)
                    pageContext.handlePageException(t);
            }
            else
            {
                // Only the runtime's own skip exception gets a trace print, and only when tracing
                // is enabled.
                if (t instanceof WsSkipPageException)
                {
                    WsSkipPageException e = (WsSkipPageException) t;
                    e.printStackTraceIfTraceEnabled();
                }
            }
        }
        finally
        {
            // Releases the page context on every path once a factory was obtained.
            if (_jspxFactory != null)
                _jspxFactory.releasePageContext(pageContext);
        }
    }

}
