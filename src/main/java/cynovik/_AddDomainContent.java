/*
 * Serves a fixed page for creating a new domain: a titled heading followed by a form with a name
 * field, a description text area, and OK and Cancel submit buttons. Nothing is read from the
 * request or session, so each request writes the same markup. The OK button runs a client-side
 * submitOnce check before the form posts. Errors other than a skip-page signal clear buffered
 * output and go to the page exception handler, and the page context is released in every case.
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

import org.apache.jasper.runtime.ProtectedFunctionMapper;

public final class _AddDomainContent extends HttpJspBase
    implements JspClassInformation
  {
	  private static String[] _jspx_dependants;
	public String[] getDependants() {
		return _jspx_dependants;
	}
    private static String _jspx_classVersion = new String("unknown");
    private static boolean _jspx_isDebugClassFile = false;
    public String getVersionInformation() {
		return _jspx_classVersion;
    }
    public boolean isDebugClassFile(){
    	return _jspx_isDebugClassFile;
    }

    private static final char _jsp_string1[] = "<!-- Begin Copyright\r\n Examplesoft Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright Examplesoft 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->".toCharArray();
    private static final char _jsp_string2[] = "\r\n\r\n".toCharArray();
    private static final char _jsp_string3[] = "\r\n<div class=\"individualPageMainDiv\">\r\n<form action=\"createDomain.do\" method=\"post\">\r\n\r\n<table border=\"0\">\r\n<tr><td>\r\nName:  </td>\r\n</tr>\r\n<tr>\r\n<td> <input class=\"te1\" type=\"text\" name=\"name\" id=\"name\" />\r\n</td></tr>\r\n<tr><td >\r\nDescription: </td></tr>\r\n<tr> <td>  <textarea class=\"ta1\" rows=\"5\" cols=\"70\" name=\"description\" id=\"description\" > </textarea>\r\n</td></tr>\r\n<tr><td>\r\n<table border=\"0\"><tr><td>\r\n<input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"OK\" name=\"OK\" id=\"OK\" onClick=\"return submitOnce()\" /></td><td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Cancel\" name=\"Cancel\" id=\"Cancel\" />\r\n</td></tr></table>\r\n</td></tr>\r\n\r\n\r\n</table>\r\n\r\n\r\n\r\n</form>\r\n\r\n</div>".toCharArray();

  private static ProtectedFunctionMapper _jspx_fnmap = null;


  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
  {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    Object _jsp_page = null;
    Object config = null;
    JspWriter out = null;



    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // Requests a session and an 8192-character buffer that flushes automatically, with no error
      // page URL.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
    _jsp_page = this;
      config = pageContext.getServletConfig();
      pageContext.getServletContext();
      // The session is created or joined here even though this page reads nothing from it.
      pageContext.getSession();
      out = pageContext.getOut();


    out.write(_jsp_string1);
    out.write(_jsp_string2);
        // The title widget writes its markup straight to the page writer, so it must render before
        // the form text that follows.
        HTMLPageTitleWidget title = new HTMLPageTitleWidget("Add New Domain");
    title.render(out);
    out.write(_jsp_string3);
    } catch (Throwable t) {
      // Only output still in the buffer can be cleared; anything already flushed stays with the
      // client.
      if (!(t instanceof SkipPageException)){
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
      else{
        // A WebSphere skip exception is passed to printStackTraceIfTraceEnabled; any other skip
        // exception is dropped without output.
        if (t instanceof WsSkipPageException)
        	((WsSkipPageException)t).printStackTraceIfTraceEnabled();
      }
    } finally {
      // Returns the page context to the factory on every path, including after an exception.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
