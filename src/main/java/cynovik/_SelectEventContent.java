/*
 * Renders the event history of one versioned file, read as a VersioningFileSystemFile from the
 * session's current object, one table row per version. Filter values come from request attributes,
 * with parameter fallbacks for system and eventType. They feed the title subtitles, the hidden
 * fields of historyForm posted to systemHistory.do, and the Details and Undo links of each row.
 * The events and policies vectors are filled in step, so a row index picks matching entries in
 * both and is the eventNumber the links submit. A closing button either posts systemEvents through
 * selectEvent.do or sends the parent window to viewHistory.do.
 */
package cynovik;

import com.ibm.spw.events.Event;
import com.ibm.spw.model.filesystem.Version;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.utils.XMLUtils;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.widgets.HTMLEventHistoryTable;
import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;
import com.ibm.spw.webapp.widgets.HTMLTableRow;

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
 * Servlet class run by the container's JSP runtime; _jspService writes the whole page, and the
 * static fields are fixed HTML or class information.
 */
public final class _SelectEventContent extends com.ibm.ws.jsp.runtime.HttpJspBase
    implements com.ibm.ws.jsp.runtime.JspClassInformation {
    private static String[] _jspx_dependants;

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
     * HTML chunks are written in numeric order: init3 three times, init11 after the table or
     * message, then init12 with init13 or init14 alone, and init15 last.
     */
    final private static char[] _jspx_html_init1 = "<!-- Begin Copyright\r\n Sample Vendor Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright Sample Vendor 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->"
            .toCharArray();
    final private static char[] _jspx_html_init2 = "\r\n \r\n".toCharArray();
    final private static char[] _jspx_html_init3 = "\r\n".toCharArray();
    final private static char[] _jspx_html_init4 = "\r\n\r\n\r\n\r\n".toCharArray();
    final private static char[] _jspx_html_init5 = " \r\n \r\n".toCharArray();
    final private static char[] _jspx_html_init6 = "\r\n<div class=\"individualPageMainDiv\">\r\n"
            .toCharArray();
    /**
     * The hidden actionToTake, eventNumber and returnActionToTake fields start empty and are set
     * by each row's link script just before historyForm is submitted.
     */
    final private static char[] _jspx_html_init7 = "\r\n\r\n<br />\r\n  <form action=\"systemHistory.do\" method=\"post\" name=\"historyForm\" >\r\n    <input type=\"hidden\" name=\"actionToTake\" />\r\n    <input type=\"hidden\" name=\"eventNumber\" />\r\n    <input type=\"hidden\" name=\"returnActionToTake\" />\r\n    <input type=\"hidden\" name=\"system\" value=\""
            .toCharArray();
    final private static char[] _jspx_html_init8 = "\">\r\n    <input type=\"hidden\" name=\"policy\" value=\""
            .toCharArray();
    final private static char[] _jspx_html_init9 = "\">\r\n    <input type=\"hidden\" name=\"eventType\" value=\""
            .toCharArray();
    /**
     * Opens the historymenu form, which stays open across the table and is closed by init13 or
     * init14, whichever Close branch runs.
     */
    final private static char[] _jspx_html_init10 = "\">\r\n  </form>\r\n<form action=\"selectEvent.do\" method=\"post\" name=\"historymenu\">\r\n\t<input type=\"hidden\" name=\"actionToTake\" id=\"actionToTake\" />\r\n\t<input type=\"hidden\" name=\"nextidentifier\" />\r\n\r\n"
            .toCharArray();
    final private static char[] _jspx_html_init11 = "\r\n\r\n</div>\r\n<br />\r\n".toCharArray();
    /**
     * Close button for the simple case: sets actionToTake to systemEvents and nextidentifier to
     * the system name, then submits historymenu to selectEvent.do.
     */
    final private static char[] _jspx_html_init12 = "\r\n \t\t<input onclick=\"javascript: document.historymenu.actionToTake.value='systemEvents';document.historymenu.nextidentifier.value='"
            .toCharArray();
    final private static char[] _jspx_html_init13 = "';document.historymenu.submit();\"  class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Close\" name=\"Close\" />\r\n \t\t</form>\r\n "
            .toCharArray();
    /**
     * Non-simple case: historymenu is closed before the button, so this Close button only sets
     * parent.location to viewHistory.do.
     */
    final private static char[] _jspx_html_init14 = "\r\n\t \t</form>\r\n\t\t<input onclick=\"parent.location = 'viewHistory.do';\" class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Close\" name=\"Close\" />\r\n"
            .toCharArray();
    final private static char[] _jspx_html_init15 = "\r\n\r\n\r\n".toCharArray();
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
            out.write(_jspx_html_init3);
            out.write(_jspx_html_init3);
            out.write(_jspx_html_init3);
            out.write(_jspx_html_init4);
   
    AppState appState = (AppState) (session.getAttribute("appState"));
    // This manager serves every lookup on the page: events, policy application objects and admin
    // user names.
    StoredObjectManager storedObjectManager = appState.getStoredObjectManager();

    // A null current object leaves events null, which later selects the No events available
    // message instead of a table.
    VersioningFileSystemFile man = (VersioningFileSystemFile)appState.getCurrentObject();

    Vector events = new Vector();
    Vector policies = new Vector();
    // simple only decides which Close button is written at the end of the page.
    boolean simple = false;
    // Request attributes take precedence; system and eventType fall back to request parameters
    // when the attribute is missing, but policy has no fallback.
    String system = (String) request.getAttribute("system");
    String policy = (String) request.getAttribute("policy");
    String eventType = (String) request.getAttribute("eventType");

    // quickly sanity check in case nothing was found ...
    if (system==null) system = request.getParameter("system");
    if (eventType==null) eventType = request.getParameter("eventType");

    // For each version of the current file, look up its event
    if (man!=null) {
      // A file with no versions gives an empty events vector, which still takes the table branch
      // rather than the no-events message.
      Vector versions = (Vector) man.getVersions();
      for (Iterator vi = versions.iterator();vi.hasNext();){
        Version v = (Version)vi.next();
        // Each version adds exactly one entry to events and one to policies, keeping the two
        // vectors index-aligned for the row loop.
        events.add(storedObjectManager.getEvent(v.getEventID(),true,false));
        // An apply or a check keeps its policy application object, whose policy the row shows.
        policies.add("Policy Application Object".equals(v.getContentsType()) ? storedObjectManager.getPolicyApplicationObject(v.getContentsID(),true,false).getPolicy().getName() : "");
      }
    }
    else events = null;

    // The match is exact and case-sensitive against six names; Apply sets simple, while apply or a
    // null eventType leaves it false.
    if (eventType != null && (
        eventType.equals("System")||
        eventType.equals("Apply")||
        eventType.equals("Check Compliance")||
        eventType.equals("Mapping")||
        eventType.equals("Information")||
        eventType.equals("Problem Prediction") )) simple = true;

            out.write(_jspx_html_init5);
 
     // The system subtitle wins over the policy one, so policy shows only when system is null; the
     // event type subtitle is added independently of both.
     HTMLPageTitleWidget title = new HTMLPageTitleWidget("Event History");
     if(system!=null) {
       title.addPageSubTitle("System: ",XMLUtils.encodeXMLEscapes(system)); 
     }else if(policy!=null) {
        title.addPageSubTitle("Policy: ",XMLUtils.encodeXMLEscapes(policy));
     }
     if(eventType!=null)
     title.addPageSubTitle("Event Type:",XMLUtils.encodeXMLEscapes(eventType));
     title.render(out);

            out.write(_jspx_html_init6);
            out.write(_jspx_html_init7);
// A null value is printed as an empty string, because printing a null String through JspWriter
// writes the text null into the value attribute.
out.print(system == null ? "" : XMLUtils.encodeXMLEscapes(system));
            out.write(_jspx_html_init8);
out.print(policy == null ? "" : XMLUtils.encodeXMLEscapes(policy));
            out.write(_jspx_html_init9);
out.print(eventType == null ? "" : XMLUtils.encodeXMLEscapes(eventType));
            out.write(_jspx_html_init10);
     
    // create page's table
    if (events!=null) { 
      HTMLEventHistoryTable tab = new HTMLEventHistoryTable();
      // Five headers in this order; each row below adds exactly five cells in the same order, the
      // last holding the action links or an empty string.
      tab.getColumnHeaders().addElement("User");
      tab.getColumnHeaders().addElement("Event Type");
      tab.getColumnHeaders().addElement("Policy");
      tab.getColumnHeaders().addElement("Timestamp");
      tab.getColumnHeaders().addElement("Action");
    
      // row starts at -1 and is incremented first, so the first event is row 0; it indexes
      // policies and becomes eventNumber, e.g. the third version's event submits eventNumber=2.
      int row = -1;
      for (Iterator ei = events.iterator();ei.hasNext();){
        row++;
        String details = "";
        Event ev = (Event) ei.next();

        // A user ID of -1 skips the admin user lookup, and the cell shows none.
        String adminUserName = "none";
        if (ev.getUserID()!=-1)
        adminUserName = storedObjectManager.getAdminUser(ev.getUserID(),true,false).getName();
        HTMLTableRow r = new HTMLTableRow();
        r.getData().addElement(adminUserName);
        r.getData().addElement(ev.getStringEventType());
        r.getData().addElement(policies.get(row));
        r.getData().addElement(ev.getTimestamp().toString());
        // Links depend on the page-wide eventType, not on each event's own type: Apply rows get
        // Details and Undo returning to applyEvents, Check Compliance rows a Details link
        // returning to checkEvents, and every other type leaves the cell empty.
        if(eventType != null){
          if(eventType.equals("Apply")){
          // row is concatenated as a bare number into the script, so systemHistory.do receives the
          // version index along with the action and return action.
          details = "<a href=\"javascript:document.historyForm.actionToTake.value='applyDetails';document.historyForm.returnActionToTake.value='applyEvents';document.historyForm.eventNumber.value="+row+";document.historyForm.submit();\"> Details </a>"+
            "<a href=\"javascript:document.historyForm.actionToTake.value='undo';document.historyForm.returnActionToTake.value='applyEvents';document.historyForm.eventNumber.value="+row+";document.historyForm.submit();\"> Undo </a>";
          }else if(eventType.equals("Check Compliance")){
          details = "<a href=\"javascript:document.historyForm.actionToTake.value='checkDetails';document.historyForm.returnActionToTake.value='checkEvents';document.historyForm.eventNumber.value="+row+";document.historyForm.submit();\" > Details </a>";
          }else if(eventType.equals("Mapping")){
          }else if(eventType.equals("Problem Prediction")){
          }
        }
        
        r.getData().addElement(details);        
        tab.addRow(r);
      }
      // The table widget writes its header cells and rows straight into the page buffer at this
      // point, between the two forms' markup.
      tab.render(out);
    } else {
     
            // Reached only when the current object was null, since a file with no versions still
            // yields an empty, non-null events vector.
            out.write("<div class=\"singleMessage\">No events available.</div>");
    }
      
            out.write(_jspx_html_init11);
 if(simple){ 
            out.write(_jspx_html_init12);
// The system name is escaped for JavaScript because it sits inside a single-quoted string in the
// onclick handler.
out.print(XMLUtils.encodeJavaScriptEscapes(system));
            out.write(_jspx_html_init13);
} else{ 
            out.write(_jspx_html_init14);
}
            out.write(_jspx_html_init15);
        } catch (Throwable t) {
            if (!(t instanceof SkipPageException)) {
                out = _jspx_out;
                // Unflushed output is dropped before handlePageException runs, so error handling
                // does not follow a partial page; output already sent by autoflush stays sent.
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
            // Returns the page context to the factory on every exit path, including errors and
            // skips.
            if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
        }
    }
}
