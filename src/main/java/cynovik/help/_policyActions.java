/*
 * Serves a fixed HTML help fragment that describes three policy actions: applying a policy,
 * checking compliance and predicting problems. No part of the output depends on the request. Each
 * request gets a page context from the default JSP factory, writes thirty-four prebuilt character
 * arrays in index order to that context's buffered writer, and releases the context in a finally
 * block. The arrays are built once when the class loads and are only read afterwards, so all
 * requests share them. A skip-page signal ends the request quietly; any other throwable clears
 * unflushed output and goes to the page context's exception handling.
 */
package cynovik.help;

import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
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
 * The container calls _jspService for each request. The three JspClassInformation getters below
 * only return static fields that nothing in this class changes after initialization.
 */
public final class _policyActions extends HttpJspBase
    implements JspClassInformation {

  
    /**
     * dependants is never assigned in this class, so this returns null.
     */
    public String[] getDependants()
      {
        return _policyActions.dependants;
      }
    
    private static String[] dependants;

  
    /**
     * Always returns "unknown", the initializer value of classVersion; no instance or request
     * state is involved.
     */
    public String getVersionInformation()
      {
        return _policyActions.classVersion;
      }
    
    private static String classVersion = "unknown";

  
    /**
     * Always false here, because debugClassFile is only set by its initializer.
     */
    public boolean isDebugClassFile()
      {
        return _policyActions.debugClassFile;
      }
    
    private static boolean debugClassFile = false;

    

  /**
   * Each static resource is one piece of the page's HTML. It is turned into a char array once at
   * class load, so every request writes it with no string conversion. All but the last end with
   * CRLF, which keeps one element per output line.
   */
  private static final char [] _jspx_static_resource0 = 
    "<h1>Policy Actions</h1>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource1 = 
    "\t<p>There are currently three policy actions available.  Apply Policy and Check Policy Compliance are available for each system type.  Problem Prediction is only available for System i.</p>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource2 = 
    "\t<h2>Apply Policy</h2>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource3 = 
    "\t\t<p>After a policy has been created and mappings made, the policy can be applied to the system. This will change the security settings of the system. Before the settings are changed, the current state of the objects to be changed is captured. It is important to note that the policy application can be undone and the old state restored.</p>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource4 = 
    "\t\t<h3>Preview Changes</h3>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource5 = 
    "\t\t\t\t<p>Preview Changes allows you to see the changes that would take place if the policy was to be applied.</p>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource6 = 
    "\t\t<h3>Apply and Preview Reports</h3>\r\n"
    .toCharArray();
  
  /**
   * The event history link is relative, so the browser resolves it against the URL from which this
   * help page was requested.
   */
  private static final char [] _jspx_static_resource7 = 
    "\t\t\t<p>Apply and Preview Reports will generate a set of apply or preview reports for each system and append them together into one report.  These are all archived per system in the <a href=\"help.do?page=eventHistory\">event history </a>.  For each system a policy limitation report section, policy matrix section, and a policy change statements section is given.  In the case of an apply report the change statements are implemented and the status of the statement is indicated.  </p>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource8 = 
    "\t\t\t<p>The Policy Limitation Report describes the policies limitations by giving the unmapped terms and showing on the pie chart what percent are unmapped vs. mapped.  The second part of the policy limitation report gives the un-implementable statements and shows what percent of all the statement they are with a pie chart.</p>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource9 = 
    "\t\t\t<p>The Policy Matrix section will display all your actors on the x-axis, resources on the y-axis and actions for the intersection values.  The x-axis, y-axis and intersection values can be changed as long as they don't conflict with each other.  Note: Only mapped dictionary terms are included in this matrix.</p>\r\n"
    .toCharArray();
  
  /**
   * The three status icons use relative image paths; if those images move, these paths must change
   * with them.
   */
  private static final char [] _jspx_static_resource10 = 
    "\t\t\t<p>The Policy Change Statements section lists all the system commands must be run in order for the policy to be successfully applied.  For the apply report these statements are preceded by an icon indicating whether it was successful <img src=\"help/images/statusSuccess_obj16.gif\" />, unknown <img src=\"help/images/statusNormal_obj16.gif\" />, or a failure <img src=\"help/images/statusCritical_obj16.gif\" />.  Note: statements that are failures are expected in rare cases.  For example, the policy will revoke everyone's access before granting it back.  For example, if the user of the application is also defined in the policy revoking all access to this user, this would result in the user to not have enough privileges to complete the rest of the policy application.  Therefore, revoke statements for the user that is running the apply policy would fail.</p>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource11 = 
    "\t<h2>Check Policy Compliance</h2>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource12 = 
    "\t\t<p>Check Policy Compliance will allow you to check the compliance of a policy for a set of systems.  This policy action will access the target systems and compare their current state with one that is compliant with the policy.  A report is generated and returned to you with clear policy violations and object compliant summaries.  These are all archived per system in the <a href=\"help.do?page=eventHistory\">event history.</a></p>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource13 = 
    "\t\t<h3>Check Compliance Reports</h3>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource14 = 
    "\t\t\t<p>All System Policy Compliance is the first section of the compliance report.  This section describes the overall compliance of all the systems.  It is important to note that the compliant statements in this section follow slightly different rules than on a per system basis.  For example, a compliant statement means that, throughout all the systems, this statement is never noncompliant.  Un-implementable statements are typically fragment statement such as Accountants can view.  Noncompliant statements in this section of the report signify that the statement is noncompliant for at least one of the systems where check policy compliance was run.</p>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource15 = 
    "\t\t\t<p>All System Object Compliance is the next section.  This section is a sum of all the systems' object's compliance.</p>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource16 = 
    "\t\t\t<p>The next sections in the report are per system compliance check reports.  Each one of these reports includes the system's policy compliance report for each statement and a list of unmapped terms.  This report also includes a summary of the compliance for the system's objects, a list of the \"super users\" and the policy check results in detail.  The list of super users is provided for a quick reference of who has administrator authority and can access all objects.  Policy Check Results consists of two tables.  The first table is a list of objects mapped by your resource terms and the number of users or groups that are mapped by your actor terms that have unauthorized access or have been denied access.  The second table is a list of users or groups mapped by actor terms with the number of times they have gained unauthorized access or have been denied access to the resources mapped by the resource terms.</p>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource17 = 
    "\t<h2>Predict Problems (System i)</h2>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource18 = 
    "\t\t<p>Problem prediction is only available for System i systems.  This function will allow you to predict problems based on audit journal entries for policy action violations. Effectively, it allows you to predict whether read and change events that occurred in the past will still be able to occur after the policy is applied. </p>\r\n"
    .toCharArray();
  
  /**
   * Like the event history link above, this link to the monitoring help page is relative to the
   * current page URL.
   */
  private static final char [] _jspx_static_resource19 = 
    "\t\t<p>For best results the first step of problem prediction is to change the <a href=\"help.do?page=monitoringSystems\">system monitoring</a>.  This is done through the Domain Configuration's Change Monitoring Statements.  Select the systems and resource terms you would like to monitor and click OK.  For best results allow the typical environment to run before issuing Problem Prediction.</p>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource20 = 
    "\t\t<p>To predict problems click the \"Problem Prediction\" link under the \"Policy Actions\" menu item.  From this page select a policy, start date, end date and system(s).  Click the \"Problem Predictions\" button to initiate the task.  Be patient; depending on the number of audit entries in the period selected, this task can take time.</p>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource21 = 
    "\t\t<h3>Interpreting the Results</h3>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource22 = 
    "\t\t\t<p>After Problem Prediction finishes running, you will see a table displaying the results. Following is an explanation of what you will see in each column.</p>\r\n"
    .toCharArray();
  
  /**
   * This array opens a bordered div and resource24 opens the table inside it. Resources 25 and 26
   * form the header row, 27 to 31 are the body rows, and 32 and 33 close the table and then the
   * div. A new row therefore needs a new array written after resource31 and before resource32.
   */
  private static final char [] _jspx_static_resource23 = 
    "\t\t\t<div style=\"border: 1px solid rgb(180, 180, 180);\">\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource24 = 
    "\t\t\t<table cellspacing=\"1\" cellpadding=\"4\">\r\n"
    .toCharArray();
  
  /**
   * The header row spans two arrays: this one opens the row and its first header cell, and
   * resource26 adds the second cell and closes the row, so the two must stay adjacent in the write
   * order.
   */
  private static final char [] _jspx_static_resource25 = 
    "\t\t\t\t<tr><th style=\"border-bottom: 1px solid rgb(102, 102, 102); background: rgb(242, 242, 242) none repeat scroll 0%; -moz-background-clip: -moz-initial; -moz-background-origin: -moz-initial; -moz-background-inline-policy: -moz-initial; text-align: left; color: black;\">Column</th>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource26 = 
    "\t\t\t\t<th style=\"border-bottom: 1px solid rgb(102, 102, 102); background: rgb(242, 242, 242) none repeat scroll 0%; -moz-background-clip: -moz-initial; -moz-background-origin: -moz-initial; -moz-background-inline-policy: -moz-initial; text-align: left; color: black;\">Description</th></tr>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource27 = 
    "\t\t\t\t<tr><td style=\"border-bottom: 1px solid rgb(204, 204, 204); background: white none repeat scroll 0%; -moz-background-clip: -moz-initial; -moz-background-origin: -moz-initial; -moz-background-inline-policy: -moz-initial;\">Object Name\t\t\t\t</td><td style=\"border-bottom: 1px solid rgb(204, 204, 204); background: white none repeat scroll 0%; -moz-background-clip: -moz-initial; -moz-background-origin: -moz-initial; -moz-background-inline-policy: -moz-initial;\">The name of the physical object on which the action was performed.</td></tr>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource28 = 
    "\t\t\t\t<tr><td style=\"border-bottom: 1px solid rgb(204, 204, 204); background: white none repeat scroll 0%; -moz-background-clip: -moz-initial; -moz-background-origin: -moz-initial; -moz-background-inline-policy: -moz-initial;\">Users\t\t\t\t\t</td><td style=\"border-bottom: 1px solid rgb(204, 204, 204); background: white none repeat scroll 0%; -moz-background-clip: -moz-initial; -moz-background-origin: -moz-initial; -moz-background-inline-policy: -moz-initial;\">The system profile that performed this action, or, if adopted authority was involved, the list of profiles associated with the user at the time the action occurred.</td></tr>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource29 = 
    "\t\t\t\t<tr><td style=\"border-bottom: 1px solid rgb(204, 204, 204); background: white none repeat scroll 0%; -moz-background-clip: -moz-initial; -moz-background-origin: -moz-initial; -moz-background-inline-policy: -moz-initial;\">Action Type\t\t\t\t</td><td style=\"border-bottom: 1px solid rgb(204, 204, 204); background: white none repeat scroll 0%; -moz-background-clip: -moz-initial; -moz-background-origin: -moz-initial; -moz-background-inline-policy: -moz-initial;\">The action that the user took, either \"read\" or \"write.\"</td></tr>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource30 = 
    "\t\t\t\t<tr><td style=\"border-bottom: 1px solid rgb(204, 204, 204); background: white none repeat scroll 0%; -moz-background-clip: -moz-initial; -moz-background-origin: -moz-initial; -moz-background-inline-policy: -moz-initial;\">Action Count\t\t\t</td><td style=\"border-bottom: 1px solid rgb(204, 204, 204); background: white none repeat scroll 0%; -moz-background-clip: -moz-initial; -moz-background-origin: -moz-initial; -moz-background-inline-policy: -moz-initial;\">The number of times that this particular profile or list of profiles performed this action on this object during the period from noon on the first day of the date range you chose to noon on the last day of the date range you chose.</td></tr>\r\n"
    .toCharArray();
  
  /**
   * Unlike the rows above it, this last row has no inline cell styles, so it gets no bottom border
   * or white background.
   */
  private static final char [] _jspx_static_resource31 = 
    "\t\t\t\t<tr><td>Likelihood of Success\t</td><td>The likelihood that this profile or list of profiles would succeed in taking the given action on the given object after the policy were applied. There are five possible values. In order, they are as follows: \"failure,\" \"unconfident,\" \"probable,\" \"confident,\" and \"certain.\" \"Failure\" means there is no way the listed user(s) will be able to perform this action on this object after the policy is applied. \"Certain\" means it is guaranteed the action will be able to happen. The other values represent the spectrum in between.</td></tr>\r\n"
    .toCharArray();
  
  private static final char [] _jspx_static_resource32 = 
    "\t\t\t</table>\r\n"
    .toCharArray();
  
  /**
   * The only resource without a trailing CRLF, so the output ends directly after the closing div
   * tag.
   */
  private static final char [] _jspx_static_resource33 = 
    "\t\t\t</div>"
    .toCharArray();

  
  /**
   * Public no-argument constructor so the servlet container can create the page instance;
   * everything the page writes is held in static fields.
   */
  public _policyActions ()
    {
    }

  private static ProtectedFunctionMapper functionMapper = null;
  
    /**
     * Gives the same response body for every request, whatever its method, parameters or session
     * contents.
     */
    public void _jspService(HttpServletRequest request, HttpServletResponse response)
      throws java.io.IOException, ServletException{
      JspFactory _jspxFactory = null;
      PageContext pageContext = null;
      ServletContext application = null;
      ServletConfig config = null;
      HttpSession session = null;
      Object page = this;
      JspWriter _jspx_out = null;
      try {
    
      _jspxFactory = JspFactory.getDefaultFactory();
      // Set before the page context is created, so the content type is already on the response
      // when the writer is obtained and output starts.
      response.setContentType("text/html");
      
      // The arguments are this servlet, no error page URL, a session required, a buffer of 8192
      // and autoflush on. With autoflush, output larger than the buffer is sent to the client in
      // pieces instead of raising a buffer overflow error.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                    					  null, true, 8192, true);
      application = pageContext.getServletContext();
      config      = pageContext.getServletConfig();
      // The context was requested with a session, so this is the request's session, created at
      // that point if the client had none.
      session     = pageContext.getSession();
      
      // Every write below goes through this buffered writer, not directly to the response.
      _jspx_out = pageContext.getOut();

      // The arrays are written strictly in index order. Reordering them would break the nesting of
      // the headings, the div and the table, whose tags open and close in separate arrays.
      _jspx_out.write( _jspx_static_resource0 );
      _jspx_out.write( _jspx_static_resource1 );
      _jspx_out.write( _jspx_static_resource2 );
      _jspx_out.write( _jspx_static_resource3 );
      _jspx_out.write( _jspx_static_resource4 );
      _jspx_out.write( _jspx_static_resource5 );
      _jspx_out.write( _jspx_static_resource6 );
      _jspx_out.write( _jspx_static_resource7 );
      _jspx_out.write( _jspx_static_resource8 );
      _jspx_out.write( _jspx_static_resource9 );
      _jspx_out.write( _jspx_static_resource10 );
      _jspx_out.write( _jspx_static_resource11 );
      _jspx_out.write( _jspx_static_resource12 );
      _jspx_out.write( _jspx_static_resource13 );
      _jspx_out.write( _jspx_static_resource14 );
      _jspx_out.write( _jspx_static_resource15 );
      _jspx_out.write( _jspx_static_resource16 );
      _jspx_out.write( _jspx_static_resource17 );
      _jspx_out.write( _jspx_static_resource18 );
      _jspx_out.write( _jspx_static_resource19 );
      _jspx_out.write( _jspx_static_resource20 );
      _jspx_out.write( _jspx_static_resource21 );
      _jspx_out.write( _jspx_static_resource22 );
      _jspx_out.write( _jspx_static_resource23 );
      _jspx_out.write( _jspx_static_resource24 );
      _jspx_out.write( _jspx_static_resource25 );
      _jspx_out.write( _jspx_static_resource26 );
      _jspx_out.write( _jspx_static_resource27 );
      _jspx_out.write( _jspx_static_resource28 );
      _jspx_out.write( _jspx_static_resource29 );
      _jspx_out.write( _jspx_static_resource30 );
      _jspx_out.write( _jspx_static_resource31 );
      _jspx_out.write( _jspx_static_resource32 );
      _jspx_out.write( _jspx_static_resource33 );
      } catch(Throwable e) {
      // A skip-page signal means processing should stop without an error. The return below still
      // runs the finally block, so the page context is released.
      if (e instanceof SkipPageException) {
      // Only this runtime's subclass is asked to print its trace, which it does when tracing is
      // enabled; other skip signals end the request silently.
      if (e instanceof WsSkipPageException)
      ((WsSkipPageException)e).printStackTraceIfTraceEnabled();
      return;
      }
      Throwable new_e = (Throwable)((Object)e);
      JspWriter out = _jspx_out;
      // Discards any still-buffered output so that a half-written page does not precede the error
      // handling. If autoflush already sent 8192 or more characters, those have reached the client
      // and cannot be withdrawn. A buffer size of zero means nothing is held back, so there is
      // nothing to clear.
      if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
      // pageContext is null only when the failure came before getPageContext returned; in that
      // case nothing further is done with the throwable here.
      if (pageContext != null) pageContext.handlePageException(new_e);
      }
      finally {
      // Runs on every exit path, including the skip-page return and after the error handling. The
      // null check covers a failure before the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
      }
      
}
