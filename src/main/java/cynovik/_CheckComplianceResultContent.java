/*
 * Renders the results of a policy compliance check held as the session's current object: a title
 * naming the first entry's policy, an overall report, then one expandable panel per system with
 * its own report, super-user list and details section. _jspService reads the AppState from the
 * session, casts its current object to PolicyApplicationArray and builds one PolicyCheckReport
 * from it. It passes data to the included pages through request attributes that it overwrites on
 * each pass of the system loop, so an include sees the values set just before it. Per system,
 * access violations are tallied in a ComplianceCheckSummary and turned into table rows. A failure
 * other than a skip clears buffered output and goes to the page context's exception handling.
 */
package cynovik;

import com.ibm.spw.model.ComplianceCheckSummary;
import com.ibm.spw.model.PolicyApplicationArray;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.policy.PolicyCheckReport;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.model.system.AccessViolation;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.Sorter;
import com.ibm.spw.utils.XMLUtils;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.widgets.HTMLCheckSelectTable;
import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;
import com.ibm.spw.webapp.widgets.HTMLSubMenuOptionPanel;
import com.ibm.spw.webapp.widgets.HTMLTableRow;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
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

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.ProtectedFunctionMapper;

public final class _CheckComplianceResultContent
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
    
    private final static char[] _jsp_charArray_0 = "<!-- Begin Copyright\r\n Acme Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright Acme Corp. 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->"
            .toCharArray();
    private final static char[] _jsp_charArray_1 = "\r\n".toCharArray();
    private final static char[] _jsp_charArray_2 = "\r\n\r\n".toCharArray();
    private final static char[] _jsp_charArray_3 = "\r\n\r\n\r\n".toCharArray();
    private final static char[] _jsp_charArray_4 = "\r\n\r\n<div class=\"individualPageMainDivFull\">\r\n\r\n".toCharArray();
    private final static char[] _jsp_charArray_5 = "\t\r\n<br/>\r\n".toCharArray();
    private final static char[] _jsp_charArray_6 = "\r\n\t\r\n".toCharArray();
    private final static char[] _jsp_charArray_7 = "\r\n\t\r\n\t".toCharArray();
    /**
     * Opens a per-system form posting to complianceCheckDetails.do; the loop index printed after
     * this array completes the form name and is printed again as the hidden index value.
     */
    private final static char[] _jsp_charArray_8 = "\r\n\t<br/>\r\n\t<form method=\"post\" action=\"complianceCheckDetails.do\" name=\"detailsForm"
            .toCharArray();
    private final static char[] _jsp_charArray_9 = "\">\r\n\t<input type=\"hidden\" name=\"index\" value=\""
            .toCharArray();
    private final static char[] _jsp_charArray_11 = "\" />\r\n\t</form>\r\n\t<br/>\r\n\r\n\t"
            .toCharArray();
    /**
     * Written once after the loop: ends the main div and adds a Close button that sends the parent
     * frame to valCompliance.do and disables itself.
     */
    private final static char[] _jsp_charArray_10 = "\r\n\r\n</div>\r\n<input class=\"b1\" onmouseout=\"className='b1'\"\r\n\tonmouseover=\"className='b2'\" type=\"submit\" value=\"Close\" name=\"Close\" \r\n\tonclick=\"parent.location = 'valCompliance.do'; disabled=true;\" />\r\n\r\n\t\r\n"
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

            // No error page, a session required, an 8192-character autoflushing buffer.
            pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);

            pageContext.getServletContext();
            pageContext.getServletConfig();
            HttpSession session = pageContext.getSession();
            out = pageContext.getOut();
            _jspx_out = out;
            out.write(_jsp_charArray_0);
            out.write(_jsp_charArray_1);
            out.write(_jsp_charArray_1);
            out.write(_jsp_charArray_1);
            out.write(_jsp_charArray_1);
            out.write(_jsp_charArray_1);
            out.write(_jsp_charArray_1);
            out.write(_jsp_charArray_1);
            out.write(_jsp_charArray_2);
    
        // Needs an AppState under "appState" whose current object is a PolicyApplicationArray; a
        // missing attribute or another type throws here and leads to the catch block.
        AppState as = (AppState)session.getAttribute("appState");
        as.getStoredObjectManager();
        PolicyApplicationArray paa = (PolicyApplicationArray)as.getCurrentObject();
    
        out.write(_jsp_charArray_3);
          
            {
                // widget
                HTMLPageTitleWidget hptw = new HTMLPageTitleWidget("Results from Policy Compliance Check");
                // Reads the first policy application object only, so an empty list throws here;
                // the policy name is XML-escaped before it goes into markup.
                hptw.addPageSubTitle("Policy: ", XMLUtils.encodeXMLEscapes(((PolicyApplicationObject) paa.getPolicyApplicationObjects().get(0)).getPolicy().getName()));
                hptw.setCollapsibleButtons(true);
                hptw.render(out);
            }
            
            out.write(_jsp_charArray_4);
    
            // One report for the whole array: the top-level include reads it from
            // "currentPolicyCheckReport", and the loop later replaces that attribute with each
            // system's sub-report from it.
            PolicyCheckReport currentPCR = paa.createPolicyCheckReport();
            request.setAttribute("currentPolicyCheckReport", currentPCR);
            
            out.write(_jsp_charArray_1);
            // With flush set to true, the output buffered so far is flushed before the included
            // page runs, so a later error can no longer take back what was already sent.
            JspRuntimeLibrary.include(request, response, "PolicyCheckReportView.jsp", out, true);
            out.write(_jsp_charArray_5);
            
            // Starts at -1 so the increment at the top of the body numbers the first system 0; i
            // names the details forms and the header links that submit them.
            int i = -1;
            for (PolicyApplicationObject pao : (Vector<PolicyApplicationObject>) (Vector) paa.getPolicyApplicationObjects()) {
                i++;
                request.setAttribute("currentPolicyApplicationObject", pao);
                // The sub-report is looked up by system ID; it goes into the request for the
                // includes and is also kept in pcr for the super-user mapping below.
                request.setAttribute("currentPolicyCheckReport", currentPCR.getSystemCheckReport(pao.getSystem().getID()));
                PolicyCheckReport pcr = currentPCR.getSystemCheckReport(pao.getSystem().getID()); 
                request.setAttribute("currentPolicyLimitationReport", pao.createPolicyLimitationReport());
                
                SystemInterface si = pao.getSystem();
                StringBuffer mapping = new StringBuffer();
                // A new summary for each system, so counts from one system are not mixed into
                // another.
                ComplianceCheckSummary ccs = new ComplianceCheckSummary();
                
                // Detail rows: one per violation of type 2 or 1, holding the kind ("denied" or
                // "unauthorized"), the profile name and the object path.
                HTMLCheckSelectTable detailTable = new HTMLCheckSelectTable(); 
                detailTable.setName("detailResults" + si.getName());
                detailTable.setRenderCheckBoxes(false);
                detailTable.setSelectByRowClick(false);
                detailTable.setShowRowLines(true);
                detailTable.getColumnHeaders().add("Problem");
                detailTable.getColumnHeaders().add("Profile");
                detailTable.getColumnHeaders().add("Object");
 
                // Object summary: one row per object known to the summary, with its unauthorized
                // and denied counts.
                HTMLCheckSelectTable objectSummaryTable = new HTMLCheckSelectTable(); 
                objectSummaryTable.setName("objectResults" + si.getName());
                objectSummaryTable.setRenderCheckBoxes(false);
                objectSummaryTable.setSelectByRowClick(false);
                objectSummaryTable.setShowRowLines(true);
                objectSummaryTable.getColumnHeaders().add("Object");
                objectSummaryTable.getColumnHeaders().add("Profiles with Unauthorized Access");
                objectSummaryTable.getColumnHeaders().add("Profiles Denied Access");
                
                // Profile summary: the same two counts, keyed by profile name.
                HTMLCheckSelectTable profileSummaryTable = new HTMLCheckSelectTable(); 
                profileSummaryTable.setName("objectProfiles" + si.getName());
                profileSummaryTable.setRenderCheckBoxes(false);
                profileSummaryTable.setSelectByRowClick(false);
                profileSummaryTable.setShowRowLines(true);
                profileSummaryTable.getColumnHeaders().add("Profile");
                profileSummaryTable.getColumnHeaders().add("Objects with Unauthorized Access");
                profileSummaryTable.getColumnHeaders().add("Objects Denied Access");

                // The header opens the system's section; its footer is written at the end of the
                // iteration, so the nested Super Users and Policy Check Results panels fall inside
                // it.
                HTMLSubMenuOptionPanel systemPanel = new HTMLSubMenuOptionPanel(si.getName());
                systemPanel.setExpandable(true, true);
                systemPanel.setMainContentRegionWidth("");
                systemPanel.renderMenuHeader(out);
                out.write("<br />");
                
                for (SystemStatement ss : (Vector<SystemStatement>) (Vector) pao.getSystemCheckStatements()) {
                    // Only a Vector return value is read as a list of AccessViolation; null or any
                    // other result adds nothing.
                    Object result = ss.getReturnObject();

                    if (result!=null && result instanceof Vector) {
                        for (AccessViolation av : (Vector<AccessViolation>)result) {

                            // Each violation is tallied before its type is checked, so a type
                            // other than 1 or 2 still counts in the summary but gets no detail
                            // row.
                            ccs.recordAccessViolation(av);
                            // 2: denied, 1: unauthorized
                            if (av.getViolationType()==2) {
                                HTMLTableRow htr = new HTMLTableRow();
                                htr.getData().add("denied");
                                htr.getData().add(av.getSystemProfile().getName());
                                htr.getData().add(av.getObjectPath());
                                detailTable.addRow(htr);
                            }
                            else if (av.getViolationType()==1) {
                                HTMLTableRow htr = new HTMLTableRow();
                                htr.getData().add("unauthorized");
                                htr.getData().add(av.getSystemProfile().getName());
                                htr.getData().add(av.getObjectPath());
                                detailTable.addRow(htr);
                            }
                        }
                    }
                }
                
                // A count of zero becomes an empty cell: an object with 3 unauthorized and 0
                // denied gives the row obj, "3", "".
                Iterator i0 = ccs.getObjects();
                while (i0.hasNext()) {
                    String obj = (String)i0.next();
                	HTMLTableRow htr = new HTMLTableRow();
                	htr.getData().add(obj);

                	int ua = ccs.getUnauthorizedCountForObject(obj);
                	if (ua>0) {
                    	htr.getData().add(ua + "");
                	}
                	else {
                    	htr.getData().add("");
                	}

                	int d = ccs.getDeniedCountForObject(obj);
                	if (d>0) {
                    	htr.getData().add(d + "");
                	}
                	else {
                    	htr.getData().add("");
                	}
                	
                	objectSummaryTable.addRow(htr);
                }
                
                // Same row layout, per profile.
                Iterator i1 = ccs.getProfiles();
                while (i1.hasNext()) {
                    String pro = (String)i1.next();
                	HTMLTableRow htr = new HTMLTableRow();
                	htr.getData().add(pro);

                	int ua = ccs.getUnauthorizedCountForProfile(pro);
                	if (ua>0) {
                    	htr.getData().add(ua + "");
                	}
                	else {
                    	htr.getData().add("");
                	}

                	int d = ccs.getDeniedCountForProfile(pro);
                	if (d>0) {
                    	htr.getData().add(d + "");
                	}
                	else {
                    	htr.getData().add("");
                	}
                	
                	profileSummaryTable.addRow(htr);
                }
                
                out.write(_jsp_charArray_6);
                // Runs with this system's request attributes in place, since they were reset at
                // the top of this iteration.
                JspRuntimeLibrary.include(request, response, "SystemPolicyCheckReportView.jsp", out, true);
                out.write(_jsp_charArray_2);
                
                // The same panel object is reused after its footer for the Policy Check Results
                // section.
                HTMLSubMenuOptionPanel detailPanel = new HTMLSubMenuOptionPanel("Super Users");
                detailPanel.setExpandable(true, false);
                detailPanel.renderMenuHeader(out);
                out.write("<br />");
                
                mapping.append("\n<table>\n");
                // A null result yields a single NONE row; otherwise the call is made again to get
                // the objects to list.
                if (pao.getUnconstrainedObjects("actor")==null) {
                    mapping.append("<tr><td>NONE</td></tr>\n");
                }
                else {
                    // Names are sorted for the AppState's current locale and XML-escaped;
                    // String.valueOf turns a null name into "null" instead of failing.
                    for (SystemObject ao : (Vector<SystemObject>) (Vector) Sorter.sortNamedObjects(pao.getUnconstrainedObjects("actor").iterator(), as.getCurrentLocale())) {
                        mapping.append("<tr><td>" + XMLUtils.encodeXMLEscapes(String.valueOf(ao.getName())));
                        // When the system report maps terms to this object, they follow the name
                        // after " mapped to ", escaped the same way.
                        if (pcr.getTermsMappedToUnconstrainedObject(ao)!=null) {
                            mapping.append(" mapped to " + XMLUtils.encodeXMLEscapes(String.valueOf(pcr.getTermsMappedToUnconstrainedObject(ao))));
                        }
                        mapping.append("</td></tr>\n");
                    }
                }
                mapping.append("</table>\n");
                
                // The table is built whole in the buffer and then written between the Super Users
                // header and footer.
                out.write(mapping.toString());
                out.write("<br />");
                detailPanel.renderMenuFooter(out);
                out.write("<br />");
                // Retitling the panel and adding a link after its footer makes the next header
                // open a second section; for the third system (i = 2) the link submits
                // detailsForm2, the form written later in this iteration.
                detailPanel.setMenuTitle("Policy Check Results");
                detailPanel.addHeaderLink("details", "javascript:document.detailsForm" + i + ".submit();", "View details in a comma separated values(CSV) format");
                detailPanel.renderMenuHeader(out);
                out.write("<br />");
    
                // Read by the user-details include; like the other attributes, they still hold the
                // last system's values once the loop ends.
                request.setAttribute("complianceSystem", si);
                request.setAttribute("compliancePAO", pao);
    
                out.write(_jsp_charArray_7);
                JspRuntimeLibrary.include(request, response, "CheckCompliancePAOObjectUserDetails.jsp", out, true);
                // The form name and its hidden index end with the loop index, the name matching the
                // details header link.
                out.write(_jsp_charArray_8);
                out.print(i);
                out.write(_jsp_charArray_9);
                // The hidden index carries i, so complianceCheckDetails.do receives this system's
                // position in the array.
                out.print(i);
                out.write(_jsp_charArray_11);
                out.write("<br />");
                // Footers close in reverse order of their headers: the results panel first, then
                // the system panel.
                detailPanel.renderMenuFooter(out);
                out.write("<br />");
                systemPanel.renderMenuFooter(out);
                out.write("<br />");
            }        
            out.write(_jsp_charArray_10);
        }
        catch (final Throwable t)
        {
            // A skip keeps the output already written; any other throwable clears what is still
            // buffered and goes to handlePageException.
            if (!(t instanceof SkipPageException)){
                out = _jspx_out;
                if (out != null && out.getBufferSize() != 0)
                    out.clearBuffer();
                // Skipped when the failure happened before getPageContext returned.
                if (pageContext != null) pageContext.handlePageException(t);
            }
            else if (t instanceof WsSkipPageException)
                (((WsSkipPageException) t)).printStackTraceIfTraceEnabled();
}
        finally {
            // Runs on success, skip or failure, so the page context is always handed back once a
            // factory exists.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }

}
