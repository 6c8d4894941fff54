/*
 * Serves a fixed page of frequently asked questions. Each request gets a page context from the
 * default JspFactory, writes the prebuilt markup in _jsp_string1 through that context's JspWriter,
 * and releases the context in a finally block, whether the write succeeds, is skipped or fails.
 * The only state shared between requests is static and read-only.
 */
package cynovik.help;

import com.ibm.ws.jsp.runtime.WsSkipPageException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.SkipPageException;

public final class _faq extends com.ibm.ws.jsp.runtime.HttpJspBase
    implements com.ibm.ws.jsp.runtime.JspClassInformation{
  /**
   * Nothing in this class assigns this private array, so getDependants always returns null rather
   * than an empty array.
   */
  private static String[] _jspx_dependants;

  public String[] getDependants() {
    return _jspx_dependants;
  }

/**
 * getVersionInformation returns this static value; reading it through this still reaches the one
 * class-wide field.
 */
private static java.lang.String  _jspx_classVersion = new java.lang.String("unknown");

public java.lang.String getVersionInformation() {
return this._jspx_classVersion;
}
private static boolean _jspx_isDebugClassFile = false;
public boolean isDebugClassFile() {
return this._jspx_isDebugClassFile;
}
/**
 * The entire page body: a list linking to three anchors, then one section per anchor, each closed
 * by a link back to #top. It is a static final char array, so the text is converted once at class
 * load and written as is on every request. Its lines end in \r\n.
 */
private static final char _jsp_string1[] = "<h1>Frequently Asked Questions</h1>\r\n<ul>\r\n<li>\t<a href=\"#unresponsive\">Why do I get an \"Unresponsive script\" warning in Firefox?</a></li>\r\n<li>\t<a href=\"#svg\">Why are my graphs not showing up?</a></li>\r\n<li>\t<a href=\"#winUser\">How do I enable a Windows user account?</a></li>\r\n</ul>\r\n\r\n<h2><a name=\"unresponsive\"></a>Why do I get an \"Unresponsive script\" warning in Firefox&trade;?</h2>\r\n<p>A warning message in Firefox can appear in parts of the application such as Term Mappings.  This is generally attributed to a large number of system objects being retrieved from the domain.  The threshold at which this message is displayed can be changed with the following steps:</p>\r\n<ol>\r\n<li>\tAccess Firefox's hidden configuration page.  Type <b>about:config</b> in the address bar.  This will give you a long list of configurations.</li>\r\n<li>\tIn the 'Filter' box type <b>dom.max_script_run_time</b>.  This will narrow the list to only display the dom.max_script_run_time option.</li>\r\n<li>\tRight click on the dom.max_script_run_time and choose <b>Modify</b>.  A box will pop up.  Change this number to <b>-1</b>.  This will tell Firefox to allow the scripts as much time as they need to execute.</li>\r\n</ol>\r\n<a href=\"#top\">(top)</a>\r\n\r\n<h2><a name=\"svg\"></a>Why are my graphs not showing up?</h2>\r\n<p>Apply Policy, Preview Policy, and Check Compliance illustrate overall success in the form of pie graphs.  These graphs are displayed using the Scalable Vector Graphics (SVG) browser plugin.  The SVG plugin is required for the Secure Perspective application and can be found at www.adobe.com.</p>\r\n<a href=\"#top\">(top)</a>\r\n\r\n<h2><a name=\"winUser\"></a>How do I enable a Windows user account?</h2>\r\n<p>Any user account which will be used by Secure Perspective to manage a Windows system must be enabled on that Windows system.  To enable a user account complete the following steps:</p>\r\n<ol>\r\n<li>\tChoose <b>Start -> Settings -> Control Panel</b>.</li>\r\n<li>\tOpen <b>Administrative Tools</b>.</li>\r\n<li>\tOpen <b>Local Security Policy</b>.</li>\r\n<li> \tSelect <b>User Rights Assignment</b>.</li>\r\n<li>\tDouble-Click <b>Log on as batch job</b> from the right hand pane.</li>\r\n<li>\tAdd the user profiles that will be used with Secure Perspective to manage this system.</li>\r\n<li>\tClick <b>OK</b>.\r\n</ol>\r\n<a href=\"#top\">(top)</a>".toCharArray();
  private static org.apache.jasper.runtime.ProtectedFunctionMapper _jspx_fnmap = null;

  public _faq() {
  }

  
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
      // The arguments give no error page, require a session, set an 8192-char buffer and turn
      // autoFlush on, so output larger than the buffer is sent in pieces instead of raising an
      // overflow error.
      pageContext = _jspxFactory.getPageContext(this, request, response, 
      				null, true, 8192, true);
      javax.servlet.ServletContext application = pageContext.getServletContext();
      javax.servlet.ServletConfig config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      out.write(_jsp_string1);
    } catch (Throwable e) {
      // A SkipPageException ends the request quietly; the return still runs the finally block, so
      // the context is released.
      if (e instanceof SkipPageException) {
        if (e instanceof WsSkipPageException)
          ((WsSkipPageException) e).printStackTraceIfTraceEnabled();
        return;
      }
      // Drops buffered, unsent output so that error handling does not follow half a page; an
      // unbuffered writer holds nothing to drop.
      if (out != null && out.getBufferSize() != 0)
        out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(e);
    } finally {
      // The null check covers the case where no factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
