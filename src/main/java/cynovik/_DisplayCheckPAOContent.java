/*
 * Renders a policy compliance check page for the PolicyApplicationObject that is the session
 * AppState's current object. The event recorded for the previous object, a Version, supplies the
 * date in the title. A PolicyApplicationArray holding only this object yields the
 * PolicyCheckReport. The object, its limitation report, the check report and its system are set as
 * request attributes before the two included pages, SystemPolicyCheckReportView.jsp and
 * CheckCompliancePAOObjectUserDetails.jsp, which can then read them. Between the includes, one
 * panel widget draws a "Super Users" section (unconstrained actors, for SystemI systems only) and
 * then a "Policy Check Results" section. The page ends with a form posting to selectEvent.do.
 */
package cynovik;

import com.ibm.spw.events.Event;
import com.ibm.spw.model.PolicyApplicationArray;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.filesystem.Version;
import com.ibm.spw.model.policy.PolicyCheckReport;
import com.ibm.spw.model.system.SystemI;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.Sorter;
import com.ibm.spw.utils.XMLUtils;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;
import com.ibm.spw.webapp.widgets.HTMLSubMenuOptionPanel;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.ProtectedFunctionMapper;

/**
 * Page class whose _jspService runs once per request and shares only the static, read-only markup
 * arrays.
 */
public final class _DisplayCheckPAOContent extends HttpJspBase
        implements JspClassInformation {

    static private String[] _jspx_dependants;

    @Override
    public String[] getDependants() {
        return _jspx_dependants;
    }

    private static java.lang.String _jspx_classVersion = new String(
            "unknown");

    public String getVersionInformation() {
        return _jspx_classVersion;
    }

    private static boolean _jspx_isDebugClassFile = false;

    public boolean isDebugClassFile() {
        return _jspx_isDebugClassFile;
    }

    /**
     * Markup fragments turned into char arrays once in the static initializer and written as-is on
     * every request.
     */
    private final static char[] _jsp_string1;

    private final static char[] _jsp_string2;

    private final static char[] _jsp_string3;

    private final static char[] _jsp_string4;

    private final static char[] _jsp_string5;

    private final static char[] _jsp_string6;

    private final static char[] _jsp_string7;

    private final static char[] _jsp_string8;

    private final static char[] _jsp_string9;

    private final static char[] _jsp_string10;

    private final static char[] _jsp_string11;

    private final static char[] _jsp_string12;

    static {
        _jsp_string1 = "<!-- Begin Copyright\r\n Acme Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright Acme Inc. 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->"
                .toCharArray();
        _jsp_string2 = "\r\n".toCharArray();
        _jsp_string3 = "\r\n\r\n".toCharArray();
        _jsp_string4 = "\r\n<div class=\"individualPageMainDivFull\">\r\n<br />\r\n\r\n\r\n"
                .toCharArray();
        _jsp_string5 = "\r\n\r\n\r\n".toCharArray();
        // Declares the hidden form detailsForm with index 0; the "details" header link added to
        // the results panel submits this form by name through JavaScript.
        _jsp_string6 = "\r\n\r\n<form method=\"post\" action=\"complianceCheckDetails.do\" name=\"detailsForm\">\r\n<input type=\"hidden\" name=\"index\" value=\"0\" />\r\n</form>\r\n\r\n<br/>\r\n"
                .toCharArray();
        _jsp_string7 = "\r\n</div>\r\n".toCharArray();
        // _jsp_string8 through _jsp_string12 are pieces of one closing form. Each piece ends
        // inside a value="..." attribute, which the value printed next fills in, so these writes
        // must stay in the order 8, 9, 10, 11, 12.
        _jsp_string8 = "\r\n<form method=\"post\" action=\"selectEvent.do\" >\r\n<input type=\"hidden\" name=\"actionToTake\" value=\""
                .toCharArray();
        _jsp_string9 = "\">\r\n<input type=\"hidden\" name=\"nextidentifier\" value=\""
                .toCharArray();
        _jsp_string10 = "\">\r\n<input type=\"hidden\" name=\"policy\" value=\""
                .toCharArray();
        _jsp_string11 = "\">\r\n<input type=\"hidden\" name=\"eventType\" value=\""
                .toCharArray();
        _jsp_string12 = "\">\r\n<input type=\"submit\" class=\"b1\" onmouseout=\"className='b1'\"\r\n\tonmouseover=\"className='b2'\" name=\"Close\" value=\"Close\" />\r\n</form>"
                .toCharArray();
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
            // No error page URL, a session is required, an 8192-char buffer, and autoflush on.
            pageContext = factory.getPageContext(this, request, response, null, true,
                    8192, true);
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
            out.write(_jsp_string2);
            out.write(_jsp_string2);
            out.write(_jsp_string2);
            out.write(_jsp_string2);

            out.write(_jsp_string3);

            // The page needs "appState" in the session; its current object must be a
            // PolicyApplicationObject.
            AppState appState = (AppState) session.getAttribute("appState");

            StoredObjectManager som = appState.getStoredObjectManager();
            PolicyApplicationObject pao = (PolicyApplicationObject) appState
                    .getCurrentObject();
            // The object one step back in the AppState must be a Version, because its event id is
            // used to load the Event whose timestamp is shown as the date.
            Version lastVersion = (Version) appState.getPreviousObject(1);
            Event e = som.getEvent(lastVersion.getEventID(), true, false);
            Calendar c = Calendar.getInstance(appState.getCurrentLocale());
            c.setTime(e.getTimestamp());

            SystemInterface s = pao.getSystem();

            // These attributes are set before any include, so the included pages can read them
            // from the same request.
            request.setAttribute("currentPolicyApplicationObject", pao);
            request.setAttribute("currentPolicyLimitationReport", pao
                    .createPolicyLimitationReport());

            StringBuffer buf = new StringBuffer();

            out.write(_jsp_string3);

            // The system and policy names are XML-escaped before they go into the subtitles; the
            // date is the Event timestamp formatted by Date.toLocaleString.
            HTMLPageTitleWidget titleBar = new HTMLPageTitleWidget("Policy Compliance Check");
            titleBar.addPageSubTitle("System: ", XMLUtils
                    .encodeXMLEscapes(s.getName()));
            titleBar.addPageSubTitle("Policy: ", XMLUtils.encodeXMLEscapes(pao
                    .getPolicy().getName()));
            titleBar.addPageSubTitle("Date: ", e.getTimestamp().toLocaleString());
            titleBar.setCollapsibleButtons(true);
            titleBar.render(out);

            out.write(_jsp_string4);

            // Construct a PolicyApplicationArray so we can run the policy check
            // report.
            PolicyApplicationArray pArray = new PolicyApplicationArray();
            // Wraps the single object in a PolicyApplicationArray and keeps the first system check
            // report that the report's iterator yields.
            pArray.getPolicyApplicationObjects().add(pao);
            PolicyCheckReport policyCheckReport = (PolicyCheckReport) pArray
                    .createPolicyCheckReport().getSystemCheckReports().next();

            request.setAttribute("currentPolicyCheckReport", policyCheckReport);

            out.write(_jsp_string3);

            // Passing true flushes the output written so far before the included page runs, so
            // that output is sent and cannot be cleared by the catch block below.
            JspRuntimeLibrary.include(
                    request,
                    response,
                    "SystemPolicyCheckReportView.jsp", out, true);

            out.write(_jsp_string3);

            // One panel instance serves both sections: it is rendered as "Super Users", then given
            // a new title and a header link and rendered again.
            HTMLSubMenuOptionPanel panel = new HTMLSubMenuOptionPanel("Super Users");
            panel.setExpandable(true, false);
            panel.setMainContentRegionWidth("width=\"600\"");
            panel.renderMenuHeader(out);

            out.write("<br />");

            // List any unconstrained actors for SystemI.
            if (s instanceof SystemI) {
                // Only SystemI systems get an actor table; for other systems the "Super Users"
                // panel holds just the line breaks.
                StringBuffer table = new StringBuffer();
                table.append("\n<table>\n");
                // A null result writes a single NONE row. An empty but non-null collection writes
                // a table with no rows.
                if (pao.getUnconstrainedObjects("actor") == null) {
                    table.append("<tr><td>NONE</td></tr>\n");
                } else {
                    // Actors are sorted by name under the current locale before they are listed,
                    // so the rows come out in alphabetical order.
                    @SuppressWarnings("unchecked")
                    Vector<SystemObject> sortedUnconstrainedActors = (Vector<SystemObject>) Sorter
                            .sortNamedObjects(pao.getUnconstrainedObjects("actor")
                                    .iterator(), appState.getCurrentLocale());
                    for (SystemObject a : sortedUnconstrainedActors) {
                        table.append("<tr><td>" + XMLUtils.encodeXMLEscapes(a.getName()));
                        // An actor that has mapped terms gets " mapped to " plus the escaped
                        // string form of those terms after its name.
                        if (policyCheckReport.getTermsMappedToUnconstrainedObject(a) != null)
                            table.append(" mapped to "
                                    + XMLUtils.encodeXMLEscapes(String.valueOf(
                                            policyCheckReport.getTermsMappedToUnconstrainedObject(a))));
                        table.append("</td></tr>\n");
                    }
                }
                table.append("</table>\n");
                out.write(table.toString());
                out.write(_jsp_string3);
            }
            out.write("<br />");

            panel.renderMenuFooter(out);

            out.write("<br />");

            // Retitles the reused panel and adds the link that submits detailsForm, which
            // _jsp_string6 writes inside this panel.
            panel.setMenuTitle("Policy Check Results");
            panel.addHeaderLink("details", "javascript:document.detailsForm.submit();",
                    "View details in a comma separated values(CSV) format");
            panel.renderMenuHeader(out);

            out.write("<br />");

            out.write(_jsp_string5);

            // Add above attributes to Request so that CheckCompliancePAOObjectUserDetails can
            // access them.
            request.setAttribute("complianceSystem", s);
            // These are set before the second include, so CheckCompliancePAOObjectUserDetails.jsp
            // can read the system and the policy application object.
            request.setAttribute("compliancePAO", pao);

            out.write(_jsp_string3);

            JspRuntimeLibrary.include(
                    request,
                    response,
                    "CheckCompliancePAOObjectUserDetails.jsp", out, true);

            out.write(_jsp_string6);

            out.write("<br />");

            panel.renderMenuFooter(out);

            out.write("<br />");

            out.write(_jsp_string7);

            // The incoming returnActionToTake and eventType parameters are sent back in the Close
            // form, as actionToTake and eventType.
            String actionToTake = request.getParameter("returnActionToTake");
            String eventType = request.getParameter("eventType");

            out.write(_jsp_string8);

            // When the parameter is absent, print receives a null String and writes the text
            // "null" as the hidden field's value; the same happens for eventType below.
            out.print(actionToTake != null ? XMLUtils.encodeXMLEscapes(actionToTake) : null);

            out.write(_jsp_string9);

            out.print(XMLUtils.encodeXMLEscapes(s.getName()));

            out.write(_jsp_string10);

            out.print(XMLUtils.encodeXMLEscapes(pao.getPolicy().getName()));

            out.write(_jsp_string11);

            out.print(eventType != null ? XMLUtils.encodeXMLEscapes(eventType) : null);

            out.write(_jsp_string12);
        } catch (Throwable t) {
            // A SkipPageException ends the request quietly; any other Throwable clears whatever is
            // still buffered and is passed to handlePageException.
            if (t instanceof SkipPageException) {
                if (t instanceof WsSkipPageException) {
                    ((WsSkipPageException) t).printStackTraceIfTraceEnabled();
                }
                return;
            }
            if (out != null && out.getBufferSize() != 0) {
                out.clearBuffer();
            }
            if (pageContext != null)
                pageContext.handlePageException(t);
        } finally {
            // Runs on every path, including the early return, so the page context is always
            // released.
            if (factory != null) {
                factory.releasePageContext(pageContext);
            }
        }
    }
}
