/*
 * Renders the form for adding a dictionary term that is the current object of the session's
 * application state. The heading names the term's policy part with its first letter upper-cased,
 * and the name, description and synonyms already held on the term are written back into the form,
 * each XML-escaped. Synonyms are sorted for the current locale and listed in a ten-row selection
 * box with Add Synonym and Delete buttons, next to OK and Cancel. Fixed markup fragments are
 * written between the dynamic values, so their order decides where each value lands.
 */
package cynovik;

import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.utils.Sorter;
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

import org.apache.jasper.runtime.ProtectedFunctionMapper;

public final class _AddNamedObjectContent extends HttpJspBase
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
    private static final char _jsp_string2[] = "\r\n".toCharArray();
    private static final char _jsp_string3[] = "\r\n\r\n".toCharArray();
    /**
     * Ends inside the name input's value attribute; the escaped term name is printed straight
     * after it, and the next fragment closes the quote.
     */
    private static final char _jsp_string4[] = "\r\n\r\n<div class=\"individualPageMainDiv\" >\r\n<form action=\"addNamedObject.do\" method=\"post\">\r\n\r\n<table>\r\n\t<tr>\r\n\t\t<td>Name:</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td><input class=\"te1\" type=\"text\" length=\"20\"\r\n\t\t\tvalue=\"".toCharArray();
    /**
     * Ends just inside the description textarea, so the description printed next becomes its body
     * text.
     */
    private static final char _jsp_string5[] = "\" name=\"name\" id=\"name\" onchange=\"pageChanged = true;\" />\r\n\t\t\t<img id=\"ValidHelpIcon\" onClick=\"alert('The following characters are not valid to use in a name: .,!?/\\\\=+&^');\" src=\"img/help16.gif\" alt=\"Valid characters help\" title=\"Valid characters help\" style=\"border-style:none;\"/></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td><div class=\"tenpad\"></div>\r\n\t\tDescription:</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td><textarea class=\"ta1\" cols=\"40\" rows=\"5\" name=\"description\"\r\n\t\t\tid=\"description\" onchange=\"pageChanged = true;\">".toCharArray();
    private static final char _jsp_string6[] = "</textarea></td>\r\n\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td><div class=\"tenpad\"></div>Synonyms:</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<table>\r\n\t\t\t<tr>\r\n\t\t\t\t<td><INPUT class=\"te1\" type=\"text\" name=\"Synonym\" id=\"Synonym\" onchange=\"pageChanged = true;\">\r\n\t\t\t\t<INPUT class=\"b1\" onmouseout=\"className='b1'\"\r\n\t\t\t\t\tonmouseover=\"className='b2'\" type=\"submit\" name=\"Add\" id=\"Add\"\r\n\t\t\t\t\tvalue=\"Add Synonym\" /></td>\r\n\t\t\t</tr>\r\n\t\t\t<tr>\r\n\t\t\t\t<td><SELECT size=\"10\" style=\"width: 100%\" name=\"Synonyms\">\r\n\t\t\t\t\t".toCharArray();
    /**
     * This fragment, the quote-and-bracket fragment after it and the closing option tag make one
     * option per synonym, with the synonym as both value and visible text.
     */
    private static final char _jsp_string7[] = "\r\n\t\t\t\t\t<option value=\"".toCharArray();
    private static final char _jsp_string8[] = "\">".toCharArray();
    private static final char _jsp_string9[] = "</option>\r\n\t\t\t\t\t".toCharArray();
    private static final char _jsp_string10[] = "\r\n\t\t\t\t</SELECT></td>\r\n\t\t\t\t<td valign=\"top\"><INPUT class=\"b1\" onmouseout=\"className='b1'\"\r\n\t\t\t\t\tonmouseover=\"className='b2'\" type=\"submit\" name=\"Delete\"\r\n\t\t\t\t\tid=\"Delete\" value=\"Delete\" /></td>\r\n\t\t\t</tr>\r\n\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<div class=\"tenpad\"></div>\r\n\t\t<table border=\"0\">\r\n\t\t\t<tr>\r\n\t\t\t\t<td><input class=\"b1\" onmouseout=\"className='b1'\"\r\n\t\t\t\t\tonmouseover=\"className='b2'\" type=\"submit\" value=\"OK\" name=\"OK\"\r\n\t\t\t\t\tid=\"OK\" onClick=\"return submitOnce()\"/></td>\r\n\t\t\t\t<td><input class=\"b1\" onmouseout=\"className='b1'\"\r\n\t\t\t\t\tonmouseover=\"className='b2'\" type=\"submit\" value=\"Cancel\"\r\n\t\t\t\t\tname=\"Cancel\" id=\"Cancel\" onClick=\"return submitOnce()\"/></td>\r\n\t\t\t</tr>\r\n\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n\r\n</form>\r\n</div>\r\n\r\n".toCharArray();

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
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
    _jsp_page = this;
      config = pageContext.getServletConfig();
      pageContext.getServletContext();
      session = pageContext.getSession();
      out = pageContext.getOut();


    out.write(_jsp_string1);
    out.write(_jsp_string2);
    out.write(_jsp_string2);
    out.write(_jsp_string2);
    out.write(_jsp_string2);
    out.write(_jsp_string3);
        AppState appState = (AppState) session.getAttribute("appState");
    // Throws a ClassCastException if the current object is not a dictionary term; the catch block
    // routes that to the page exception handler.
    DictionaryTerm m_object = (DictionaryTerm) appState.getCurrentObject();

    // Turns the term's integer policy part into its name.
    String partname = DictionaryTerm.getPolicyPartNameForInt(m_object.getPolicyPart());
    // Upper-cases only the first character: a part name "xyz" gives "Xyz" and the heading "Add New
    // Xyz". An empty name makes charAt(0) throw, which ends the page through the exception
    // handler.
    String capitalizedpartname = (partname.charAt(0)+"").toUpperCase()+partname.substring(1);


    out.write(_jsp_string3);
        new HTMLPageTitleWidget("Add New "+capitalizedpartname).render(out);

    out.write(_jsp_string4);
    // Escaping keeps quotes and angle brackets in the name from ending the value attribute early.
    out.print(XMLUtils.encodeXMLEscapes(m_object.getName()));
    out.write(_jsp_string5);
    String description = m_object.getDescription();
    // A null description prints nothing, so the textarea stays empty.
    out.print(description == null ? "" : XMLUtils.encodeXMLEscapes(description));
    out.write(_jsp_string6);

    
        // Synonyms go through Sorter.sortStrings with the current locale and are listed in the
        // order it returns.
        for (String m_synonym : (Vector<String>) Sorter.sortStrings(m_object.getSynonyms(), appState.getCurrentLocale()))
        {

    out.write(_jsp_string7);
    // Escaped twice, once for the option value and once for its text, so a synonym with markup
    // characters is both submitted and shown as typed.
    out.print(XMLUtils.encodeXMLEscapes(m_synonym));
    out.write(_jsp_string8);
    out.print(XMLUtils.encodeXMLEscapes(m_synonym));
    out.write(_jsp_string9);
 
        }

    out.write(_jsp_string10);
    } catch (Throwable t) {
      // Errors other than a skip signal discard any partial form still in the buffer before the
      // handler runs.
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
      // Released on every path, including after an exception.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
