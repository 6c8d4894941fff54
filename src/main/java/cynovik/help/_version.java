/*
 * Serves a short HTML fragment made of a heading and a version line, identical on every request.
 * It follows the same request flow as the policy actions page: it gets a page context from the
 * default factory, writes its single prebuilt char array, and releases the context in finally.
 * Unflushed output is cleared and any throwable other than a skip-page signal goes to the page
 * context.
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

public final class _version extends HttpJspBase
    implements JspClassInformation {

  
    public String[] getDependants()
      {
        return _version.dependants;
      }
    
    private static String[] dependants;

  
    public String getVersionInformation()
      {
        return _version.classVersion;
      }
    
    private static String classVersion = "unknown";

  
    public boolean isDebugClassFile()
      {
        return _version.debugClassFile;
      }
    
    private static boolean debugClassFile = false;

    

  /**
   * The displayed version text is fixed in this array, so changing it means editing this string.
   * It has no trailing line break.
   */
  private static final char [] _jspx_static_resource0 = 
    "<h1>Secure Perspective Version</h1>\r\n\t<p>1.2.051508 </p>"
    .toCharArray();

  
  public _version ()
    {
    }

  private static ProtectedFunctionMapper functionMapper = null;
  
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
      response.setContentType("text/html");
      
      // Same settings as the policy actions page: no error page, session required, 8192 buffer and
      // autoflush. This output is far smaller than the buffer, so nothing reaches the client until
      // the context is released.
      pageContext = _jspxFactory.getPageContext(this, request, response,
                    					  null, true, 8192, true);
      application = pageContext.getServletContext();
      config      = pageContext.getServletConfig();
      session     = pageContext.getSession();
      
      _jspx_out = pageContext.getOut();

      _jspx_out.write( _jspx_static_resource0 );
      } catch(Throwable e) {
      if (e instanceof SkipPageException) {
      if (e instanceof WsSkipPageException)
      ((WsSkipPageException)e).printStackTraceIfTraceEnabled();
      return;
      }
      Throwable new_e = (Throwable)((Object)e);
      JspWriter out = _jspx_out;
      // A zero-size buffer holds nothing to discard; otherwise the unsent text is dropped before
      // the error handling runs.
      if (out != null && out.getBufferSize() != 0)
      out.clearBuffer();
      if (pageContext != null) pageContext.handlePageException(new_e);
      }
      finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
      }
      }
      
}
