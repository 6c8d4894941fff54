/*
 * Renders the question page for the mapping accelerator held in the session's application state,
 * inside a form with OK and Cancel submit buttons. It reads the accelerator as the state's current
 * object and the mappings model one step below it, then builds a map from each localized question
 * to its stored answer. The title names the system and the accelerator, both XML-escaped. The map
 * becomes the current object only while a shared questions-and-answers page is included, so that
 * page can find it, and is popped afterwards so the accelerator is current again. Any failure
 * other than a skip-page signal clears buffered output and goes to the page exception handler.
 */
package cynovik;

import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.PolicyQuestion;
import com.ibm.spw.plugins.interfaces.MappingAcceleratorInterface;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.utils.OrderMap;
import com.ibm.spw.utils.XMLUtils;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;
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

public final class _AcceleratorPluginQuestionsContent extends HttpJspBase
    implements JspClassInformation
  {
	  /**
	   * Never assigned in this class, so getDependants returns null.
	   */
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
    private static final char _jsp_string3[] = "\r\n".toCharArray();
    private static final char _jsp_string4[] = "\r\n\r\n\r\n".toCharArray();
    private static final char _jsp_string5[] = "\r\n\r\n<br/>\r\n<form method=\"post\" action=\"invokeAcceleratorPlugin.do\">\r\n\r\n<div class=\"individualPageMainDiv\">\r\n\r\n<br/>\r\n\t".toCharArray();
    private static final char _jsp_string6[] = "\r\n\t\t".toCharArray();
    private static final char _jsp_string7[] = "\r\n\t".toCharArray();
    private static final char _jsp_string8[] = "\r\n<SPAN class=\"requiredText\">* Required fields</SPAN>\t \r\n\r\n</div>\r\n\r\n<table>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t\t<input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"OK\" name=\"OK\" /> \r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Cancel\" name=\"Cancel\" /> \r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n</form>\r\n\t".toCharArray();

  private static ProtectedFunctionMapper _jspx_fnmap = null;


  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
  {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    Object _jsp_page = null;
    Object config = null;
    JspWriter out = null;
    HttpSession session = null;



    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // No error page URL, a session is required, and output is buffered in 8192 characters that
      // flush automatically when the buffer fills.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
    _jsp_page = this;
      config = pageContext.getServletConfig();
      pageContext.getServletContext();
      session = pageContext.getSession();
      out = pageContext.getOut();


    out.write(_jsp_string1);
    out.write(_jsp_string2);
    out.write(_jsp_string3);
    out.write(_jsp_string3);
    out.write(_jsp_string3);
    out.write(_jsp_string3);
    out.write(_jsp_string3);
    out.write(_jsp_string3);
    out.write(_jsp_string4);
    // If the session holds no appState attribute, the next line throws a NullPointerException,
    // which the catch block hands to the page exception handler.
    AppState appState = (AppState) session.getAttribute("appState");

    MappingAcceleratorInterface m_acc = (MappingAcceleratorInterface) appState.getCurrentObject();
    // Index 1 reaches the object one below the current one, and the cast requires it to be a
    // mappings model; anything else throws and ends the page through the handler.
    MappingsModel m_mappings = (MappingsModel) appState.getPreviousObject(1);
    SystemInterface m_sys = m_mappings.getSystem();
    // Filled in the order getQuestions returns the questions for the current locale, with each
    // question object as a key and its answer as the value.
    OrderMap questionanswermap = new OrderMap();
    for (PolicyQuestion qUnsorted : (Vector<PolicyQuestion>) m_acc.getQuestions(appState.getCurrentLocale()))
    {
      // The answer is found by question number rather than by the question object, so a question
      // and its answer are paired only through that number.
      Object value = m_acc.getQuestionAnswer(qUnsorted.getQuestionNumber());
      questionanswermap.put(qUnsorted, value);
    }



    out.write(_jsp_string3);
        HTMLPageTitleWidget title = new HTMLPageTitleWidget("Mapping Accelerator");
    title.addPageSubTitle("System: ",XMLUtils.encodeXMLEscapes(m_sys.getName()));
    title.addPageSubTitle("Accelerator Type: ",XMLUtils.encodeXMLEscapes(m_acc.getName()));
    title.render(out);
    out.write(_jsp_string5);
    // Must come before the include, because the included page reads this map as the current
    // object; the pop after the include makes the accelerator current again.
    appState.pushCurrentObject(questionanswermap);
    out.write(_jsp_string6);
    JspRuntimeLibrary.include(request, response, "RenderQuestionsAndAnswersContent.jsp", out, true);
    out.write(_jsp_string7);
    appState.popCurrentObject();
    out.write(_jsp_string8);
    } catch (Throwable t) {
      // A SkipPageException ends the page without error handling; anything else first discards
      // buffered but unsent output.
      if (!(t instanceof SkipPageException)){
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
      else{
        if (t instanceof WsSkipPageException)
        	((WsSkipPageException)t).printStackTraceIfTraceEnabled();
      }
    } finally {
      // Runs on every path, so the page context goes back to the factory even after an exception.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
