/*
 * Renders the general help page: an introduction, a numbered task list whose entries link to other
 * help pages, and sections on import/export and endpoint requirements. Request handling follows
 * the page-context cycle: get the context from JspFactory, write one static character array, then
 * release the context in finally. No request data affects the output, so every successful request
 * receives identical markup.
 */
package cynovik.help;

import com.ibm.ws.jsp.runtime.WsSkipPageException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.SkipPageException;

public final class _generalHelp extends com.ibm.ws.jsp.runtime.HttpJspBase
    implements com.ibm.ws.jsp.runtime.JspClassInformation{
  /**
   * Left null, since no code in this class assigns it; getDependants passes that null through
   * unchanged.
   */
  private static String[] _jspx_dependants;

  public String[] getDependants() {
    return _jspx_dependants;
  }

private static java.lang.String  _jspx_classVersion = new java.lang.String("unknown");

public java.lang.String getVersionInformation() {
return this._jspx_classVersion;
}
/**
 * Constant false; isDebugClassFile exposes it through an instance getter.
 */
private static boolean _jspx_isDebugClassFile = false;
public boolean isDebugClassFile() {
return this._jspx_isDebugClassFile;
}
/**
 * Whole page markup, converted to chars once at class load. Its links and image path are relative,
 * so they resolve against the URL this page is served under, and moving the page to a different
 * path changes what they point to. Entities such as &reg; and &trade; are left for the browser to
 * render.
 */
private static final char _jsp_string1[] = "<h1>Secure Perspective Help</h1>\r\n\r\n<p>IBM&reg; Secure Perspective is an application designed to help you secure the objects on your system by configuring who can access them. To secure objects, a policy defining which types of users should be able to access which types of objects is created. For more information, see Secure Perspective under the Security topic in the i5/OS&trade; Information Center. <a href=\"http://publib.boulder.ibm.com/iseries/\">http://publib.boulder.ibm.com/iseries/</a></p>\r\n<p>The figure below shows the general tasks and a possible way of completing them.</p>\r\n\r\n\r\n<img border=\"0\" src=\"help/images/taskFlow.jpg\" /><br /><br />\r\n<p>Consistent with the figure above, you can perform the following tasks in order to achieve a secure compliant environment:</p>\r\n<ul>\r\n<li>1.\tDefine your <a href=\"help.do?page=dictTerms\">terms</a> into four different categories; Actors, Actions, Resources and Purposes.</li>\r\n<li>2.\tDefine your <a href=\"help.do?page=domainConfig\">domains</a>.  These can consist of System i&trade;, Microsoft Windows*, and AIX&reg; platforms, as well as DB2&reg; databases.</li>\r\n<li>3.\tDefine your <a href=\"help.do?page=policies\">policies</a> by creating statements with your dictionary terms.</li>\r\n<li>4.\t<a href=\"help.do?page=termMap\">Map your terms</a> by defining the relationship between your dictionary terms and system specific file(s).</li>\r\n<li>5.\tIssue one of the <a href=\"help.do?page=policyActions\">Policy Actions</a> against a set of your systems.  These policy actions currently consist of <a href=\"help.do?page=checkCompliance\">Check Compliance</a>, <a href=\"help.do?page=applyPolicy\">Apply Policy</a>, and <a href=\"help.do?page=predictProblems\">Problem Prediction</a>.</li>\r\n</ul>\r\n\r\n<h2>Importing and Exporting</h2>\r\n<p>Secure Perspective allows for the importing and exporting of many different Secure Perspective objects such as policies and term dictionaries in XML.  This can be very useful especially for environments where the policies are shared but the underlying hardware and software implementations differ.  For example, a policy and term dictionary could be written at the corporate level and distributed to the different branches in order to allow each branch to map the resources to their specific environment.  </p>\r\n\r\n<h2>End Point System Requirements</h2>\r\n<ul>\r\n<li><b>System i systems:</b>  System i systems must have at least Version 5 Release 3 i5/OS installed with java toolbox accessibility. </li>\r\n<li><b>Microsoft Windows systems:</b>  Microsoft Windows systems require  Windows 2000 operating system level or later and the Secure Perspective endpoint installed.</li>\r\n<li><b>AIX systems:</b>  Only Java File System 2 (JFS2) of Extended Attributes format Version 2 can be controlled by Secure Perspective.  AIX also requires the Secure Perspective endpoint installation.</li>\r\n<li><b>DB2 databases:</b> Secure Perspective supports the stand-a-lone DB2 databases installed on Unix platforms, Windows platforms, and Linux operating systems accessible by a the JDBC universal driver. For more information regarding the <a href=\"help.do?page=DB2help\">DB2 plugin</a></li>\r\n</ul>\r\n\r\n<p style=\"font-style: italic; font-size: .7em;\">*Windows is a registered trademark of Microsoft Corporation in the United States and other countries.</p>\r\n".toCharArray();
  private static org.apache.jasper.runtime.ProtectedFunctionMapper _jspx_fnmap = null;

  public _generalHelp() {
  }

  
  /**
   * Emits the static page; request and response are used only to build the page context and set
   * the content type.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    javax.servlet.http.HttpSession session = null;
    Object page = this;
    JspWriter out = null;
    Object _saved_exception = null;
    
    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // Requests a session-enabled page context with an 8192-char buffer and autoFlush, so the
      // container may create a session for a visitor who only reads help. The content type is set
      // just before this call, ahead of any output.
      pageContext = _jspxFactory.getPageContext(this, request, response, 
      				null, true, 8192, true);
      javax.servlet.ServletContext application = pageContext.getServletContext();
      javax.servlet.ServletConfig config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // One write sends the full page; with autoFlush on, any part that overflows the buffer is
      // flushed to the client during this call.
      out.write(_jsp_string1);
    } catch (Throwable e) {
      if (e instanceof SkipPageException) {
        if (e instanceof WsSkipPageException)
          ((WsSkipPageException) e).printStackTraceIfTraceEnabled();
        return;
      }
      // Clearing happens only when the writer has a buffer; it discards text not yet sent so an
      // error page can replace it, though anything already flushed stays sent.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      // Passes the throwable to the context's error handling; if getPageContext itself failed,
      // pageContext is null and the method returns without reporting the throwable.
      if (pageContext != null) pageContext.handlePageException(e);
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
