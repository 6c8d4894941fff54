/*
 * Renders the Edit Policy Text page as HTML: a title block, a form with a textarea holding the
 * current policy's text, and four dropdowns of dictionary terms whose selection is inserted into
 * the textarea at the cursor by a client-side script. The fixed markup lives in character arrays
 * built once when the class loads, and _jspService writes them to the response in a fixed order,
 * filling the gaps with escaped policy text and term names. The policy and dictionary come from an
 * application-state object in the HTTP session. Any failure while rendering is passed to the page
 * context's exception handling.
 */
package cynovik;

import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.utils.Sorter;
import com.ibm.spw.utils.XMLUtils;
import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;

import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

@SuppressWarnings("unused")
public final class _EditPolicyTextContent extends com.ibm.ws.jsp.runtime.HttpJspBase
  implements com.ibm.ws.jsp.runtime.JspClassInformation {

   static private java.lang.String[] _jspx_dependants;
   public java.lang.String[] getDependants() { return _jspx_dependants; }

  /**
   * Version information of the translating project that created the class.
   */
  static private java.lang.String _jspx_classVersion = new String("unknown");
  static private boolean _jspx_isDebugClassFile = false;
  public java.lang.String  getVersionInformation(){ return _jspx_classVersion;}
  public boolean isDebugClassFile(){ return _jspx_isDebugClassFile;}   


  /**
   * Each staticText array is filled once by its static block and written verbatim. Text that ends
   * mid-tag is finished by whatever _jspService writes next, so the arrays only make valid HTML
   * when written in the order used there.
   */
  private final static char[] staticText1;
  static { staticText1 = 
    (
     "<!-- Begin Copyright\r\n"
+
     " Sample Company Confidential\r\n"
+
     " OCO Source Materials\r\n"
  +
     " 5733-PS1\r\n"
  +
     " Copyright Sample Company 2006, 2007\r\n"
  +
     " \r\n"
  +
     " The source code for this program is not published or otherwise\r\n"
  +
     " divested of its trade secrets, irrespective of what has been\r\n"
  +
     " deposited with the U.S. Copyright Office.\r\n"
  +
     " End Copyright -->").toCharArray();
  }
  private final static char[] staticText2;
  static { staticText2 = 
    (
     "\r\n"
).toCharArray();
  }
  private final static char[] staticText3;
  static { staticText3 = 
    (
     "\r\n"
+
     "\r\n"
  +
     "\r\n").toCharArray();
  }
  /**
   * Client-side script behind the dropdowns. addText takes the chosen option's value and resets
   * the dropdown to index 0, the placeholder, so the same term can be picked again and still fire
   * onchange. The first branch replaces the current selection with the text and puts the caret
   * after it. For example, with "abc" and characters 1..2 selected, adding "XY" gives "aXYc" with
   * the caret at 3. The second branch inserts through a text range instead.
   */
  private final static char[] staticText4;
  static { staticText4 = 
    (
     "\r\n"
+
     "\r\n"
  +
     "\r\n"
  +
     "<script>\r\n"
  +
     "\r\n"
  +
     "function addText(dropdown)\r\n"
  +
     "{\r\n"
  +
     "\tif(document.addEventListener)\r\n"
  +
     "\t{\r\n"
  +
     "\t\t// The firefox path\r\n"
  +
     "\t\tvar policyText = document.getElementById('policyText');\r\n"
  +
     "\t\tvar textToAdd = dropdown.value;\r\n"
  +
     "\t\tdropdown.selectedIndex = 0;\r\n"
  +
     "\t\tvar textInArea = policyText.value;\r\n"
  +
     "\t\tvar firstPart = textInArea.substring(0, policyText.selectionStart);\r\n"
  +
     "\t\tvar secondPart = textInArea.substring(policyText.selectionEnd);\r\n"
  +
     "\t\tvar totalText = firstPart + textToAdd + secondPart;\r\n"
  +
     "\t\tvar rangeIndex = policyText.selectionStart + textToAdd.length;\r\n"
  +
     "\t\tpolicyText.value = totalText;\r\n"
  +
     "\t\tpolicyText.setSelectionRange(rangeIndex, rangeIndex);\r\n"
  +
     "\t\tpolicyText.focus();\r\n"
  +
     "\t}\r\n"
  +
     "\telse if(document.attachEvent)\r\n"
  +
     "\t{\r\n"
  +
     "\t\t// The IE path\r\n"
  +
     "\t\tvar ta = document.getElementById('policyText');\r\n"
  +
     "\t\tif(ta.createTextRange)\r\n"
  +
     "\t\t{\r\n"
  +
     "\t\t\tvar range = ta.createTextRange();\r\n"
  +
     "\t\t\tif(ta.selection)\r\n"
  +
     "\t\t\t{\r\n"
  +
     "\t\t\t\talert('Text area has selection.');\r\n"
  +
     "\t\t\t}\r\n"
  +
     "\t\t\tta.focus();\r\n"
  +
     "\t\t\trange = document.selection.createRange();\r\n"
  +
     "\t\t\tvar textToAdd = dropdown.value;\r\n"
  +
     "\t\t\tdropdown.selectedIndex = 0;\r\n"
  +
     "\t\t\t// alert(range.text);\r\n"
  +
     "\t\t\t// alert(textToAdd);\r\n"
  +
     "\t\t\trange.text = textToAdd;\r\n"
  +
     "\t\t\t\r\n"
  +
     "\t\t}\r\n"
  +
     "\t\telse\r\n"
  +
     "\t\t{\r\n"
  +
     "\t\t\talert('No text range');\r\n"
  +
     "\t\t}\r\n"
  +
     "\t}\r\n"
  +
     "}\r\n"
  +
     "\r\n"
  +
     "\r\n"
  +
     "</script>\r\n"
  +
     "\r\n").toCharArray();
  }
  /**
   * Opens the form that posts to modifyPolicy.do and ends inside the textarea's opening tag.
   * Whatever is written next becomes the textarea's initial content. The id policyText must stay
   * equal to the id addText looks up.
   */
  private final static char[] staticText5;
  static { staticText5 = 
    (
     "\r\n"
+
     "<br/>\r\n"
  +
     "<form action=\"modifyPolicy.do\" method=\"post\" name=\"policyform\" id=\"policyform\" >\r\n"
  +
     "\r\n"
  +
     "<div class=\"individualPageMainDivFull\">\r\n"
  +
     "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n"
  +
     "  \r\n"
  +
     "  <tr>\r\n"
  +
     "    <td colspan=\"3\" >\r\n"
  +
     "    \t<table class=\"wideEnough\" >\r\n"
  +
     "    \t<tr><td>\r\n"
  +
     "    \tRule guide:\r\n"
  +
     "<br/>\r\n"
  +
     "<em>Actor(s)</em> can <em>Action(s) Resource(s)</em> [for the purpose(s) of <em>Purpose(s)</em>].\r\n"
  +
     "    \t</td></tr>\r\n"
  +
     "    \t<tr><td>\r\n"
  +
     "    \t\t<textarea class=\"ta1\" rows=\"15\" style=\"width: 100%;\" name=\"policyText\" id=\"policyText\"\r\n"
  +
     "    \t\tonchange=\"pageChanged = true;\" >").toCharArray();
  }
  /**
   * Closes the textarea and opens the cell that holds the helper dropdowns.
   */
  private final static char[] staticText6;
  static { staticText6 = 
    (
     "</textarea>\r\n"
+
     "    \t</td>\r\n"
  +
     "    \t<td valign=\"top\">\r\n"
  +
     "    \t\t").toCharArray();
  }
  private final static char[] staticText7;
  static { staticText7 = 
    (
     "<!-- Let's put the text helper buttons here -->").toCharArray();
  }
  /**
   * Opens the Actor dropdown. Its first OPTION has no value and is the index 0 entry that addText
   * resets to.
   */
  private final static char[] staticText8;
  static { staticText8 = 
    (
     "\r\n"
+
     "    \t\t<table>\r\n"
  +
     "    \t\t<tr>\r\n"
  +
     "    \t\t\t<td>Add an Actor</td>\r\n"
  +
     "    \t\t\t<td>Add an Action</td>\r\n"
  +
     "    \t\t</tr>\r\n"
  +
     "    \t\t<tr>\r\n"
  +
     "    \t\t\t<td>\r\n"
  +
     "\t\t    \t\t<select size=\"1\" onchange=\"addText(this)\">\r\n"
  +
     "\t\t    \t\t\t<OPTION>-- Select an Actor --</OPTION>\r\n"
  +
     "\t\t    \t\t\t").toCharArray();
  }
  /**
   * Arrays 9, 10 and 11 wrap one term: 9 + name + 10 + name + 11. For a term named Doctor this
   * gives <OPTION value="Doctor" >Doctor</OPTION>, so the inserted text equals the shown label.
   */
  private final static char[] staticText9;
  static { staticText9 = 
    (
     "\r\n"
+
     "\t\t    \t\t\t\t<OPTION value=\"").toCharArray();
  }
  private final static char[] staticText10;
  static { staticText10 = 
    (
     "\" >").toCharArray();
  }
  private final static char[] staticText11;
  static { staticText11 = 
    (
     "</OPTION>\r\n"
+
     "\t\t    \t\t\t").toCharArray();
  }
  /**
   * Closes the Actor dropdown and opens the Action dropdown, again with a placeholder first
   * option.
   */
  private final static char[] staticText12;
  static { staticText12 = 
    (
     "\r\n"
+
     "\t\t    \t\t</select>\r\n"
  +
     "\t\t    \t</td>\r\n"
  +
     "   \t\t\t<td>\r\n"
  +
     "\t\t    \t\t<select size=\"1\" onchange=\"addText(this)\">\r\n"
  +
     "\t\t    \t\t\t<OPTION>-- Select an Action --</OPTION>\r\n"
  +
     "\t\t    \t\t\t").toCharArray();
  }
  /**
   * Closes the Action dropdown and opens the Resource dropdown on a new row.
   */
  private final static char[] staticText13;
  static { staticText13 = 
    (
     "\r\n"
+
     "\t\t    \t\t</select>\r\n"
  +
     "\t\t    \t</td>\r\n"
  +
     "\t\t    </tr>\r\n"
  +
     "    \t\t<tr>\r\n"
  +
     "    \t\t\t<td>Add a Resource</td>\r\n"
  +
     "    \t\t\t<td>Add a Purpose</td>\r\n"
  +
     "    \t\t</tr>\r\n"
  +
     "    \t\t<tr>\r\n"
  +
     "    \t\t\t<td>\r\n"
  +
     "\t\t    \t\t<select size=\"1\" onchange=\"addText(this)\" >\r\n"
  +
     "\t\t    \t\t\t<OPTION>-- Select a Resource --</OPTION>\r\n"
  +
     "\t\t    \t\t\t").toCharArray();
  }
  /**
   * Closes the Resource dropdown and opens the Purpose dropdown.
   */
  private final static char[] staticText14;
  static { staticText14 = 
    (
     "\r\n"
+
     "\t\t    \t\t</select>\r\n"
  +
     "\t\t    \t</td>\r\n"
  +
     "   \t\t\t<td>\r\n"
  +
     "\t\t    \t\t<select size=\"1\" onchange=\"addText(this)\">\r\n"
  +
     "\t\t    \t\t\t<OPTION>-- Select a Purpose --</OPTION>\r\n"
  +
     "\t\t    \t\t\t").toCharArray();
  }
  /**
   * Closes the Purpose dropdown and the layout tables, then adds the Save, OK and Cancel submit
   * buttons, each guarded by submitOnce, and closes the form.
   */
  private final static char[] staticText15;
  static { staticText15 = 
    (
     "\r\n"
+
     "\t\t    \t\t</select>\r\n"
  +
     "\t\t    \t</td>\r\n"
  +
     "\t\t    </tr>\r\n"
  +
     "    \t\t</table>\r\n"
  +
     "    \t</td>\r\n"
  +
     "    \t</tr>\r\n"
  +
     "    \t</table>\r\n"
  +
     "    \r\n"
  +
     "    </td>\r\n"
  +
     "  </tr>\r\n"
  +
     "</table>\r\n"
  +
     "</div>\r\n"
  +
     "\r\n"
  +
     "\r\n"
  +
     "<table>\r\n"
  +
     "    \t<tr><td>\r\n"
  +
     "    \t<table>\r\n"
  +
     "    \t<tr>\r\n"
  +
     "    \t\t<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Save\" name=\"Save\" id=\"Save\" onClick=\"return submitOnce()\"/></td>\r\n"
  +
     "    \t\t<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"OK\" name=\"OK\" id=\"OK\" onClick=\"return submitOnce()\"/></td>\r\n"
  +
     "    \t\t<td><input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Cancel\" name=\"Cancel\" onClick=\"return submitOnce()\"/></td>\r\n"
  +
     "   \t\t</tr></table>\r\n"
  +
     "    \t</td></tr>\r\n"
  +
     "</table>\r\n"
  +
     "\r\n"
  +
     "\r\n"
  +
     "</form>\r\n"
  +
     "\r\n"
  +
     "\r\n").toCharArray();
  }
  private static org.apache.jasper.runtime.ProtectedFunctionMapper _jspx_fnmap = null;
 /**
  * Builds the page for one request. It gets a page context, writes the header text, loads the
  * policy and dictionary from session state, writes the script and title, and then writes the form
  * with four term loops between the static pieces. The page context is released in finally
  * whatever the outcome.
  */
 public void _jspService(HttpServletRequest request, HttpServletResponse response)
	  throws java.io.IOException, ServletException {
    JspFactory jspxFactory = null;
    PageContext pageContext = null;
    Object page = null;
    java.lang.Object config = null;
    java.lang.Object exception = null;
    java.lang.Object application = null;
    _EditPolicyTextContent _jspx_inst = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    try {    
    	
      // Initialize all the necessary variables that are used in 
      // the rest of the code for this JSP file
      jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // Arguments: no error page URL, a session is required, an 8192-character buffer, and
      // autoflush on. Because a session is required, getSession below returns one.
      pageContext = jspxFactory.getPageContext(this, request, response, null, true, 8192, true);

        pageContext.getServletContext();
        pageContext.getServletConfig();
        HttpSession session = pageContext.getSession();
        JspWriter out = pageContext.getOut();
        _jspx_out = out;
        
      // staticText2 is a single CRLF, so these six writes emit six line breaks after the header
      // comment.
      _jspx_out.write(staticText1);
      _jspx_out.write(staticText2);
      _jspx_out.write(staticText2);
      _jspx_out.write(staticText2);
      _jspx_out.write(staticText2);
      _jspx_out.write(staticText2);
      _jspx_out.write(staticText2);
      _jspx_out.write(staticText3);
      
    com.ibm.spw.webapp.AppState appState = null;
 



    com.ibm.spw.model.policy.Policy cp = null;

    com.ibm.spw.model.dictionary.DomainDictionary dictionary = null;


      
      // The session must hold an "appState" attribute whose current object is a Policy. If the
      // attribute is missing, this throws NullPointerException; if the object is of another type,
      // the cast throws ClassCastException. Both reach the catch block below.
      appState = (com.ibm.spw.webapp.AppState) session.getAttribute("appState");
      cp = (com.ibm.spw.model.policy.Policy)appState.getCurrentObject();
      // Resolves the node at /Dictionary/dictionary in the security domain's file system, casts it
      // to a versioning file, and loads the dictionary by that file's content ID. The cast fails
      // if the node is another kind.
      dictionary = appState.getStoredObjectManager().getDictionary(((com.ibm.spw.model.filesystem.VersioningFileSystemFile)appState.getSecurityDomain().getFileSystem().getNode("/Dictionary/dictionary")).getContentID(), true, false);

      _jspx_out.write(staticText4);
      
	// HTML // begin [widget] 

                HTMLPageTitleWidget htmlPageTitleWidget_webactId0 = new HTMLPageTitleWidget("Edit Policy Text");
                
                // The policy name is escaped before it goes into the subtitle markup.
                htmlPageTitleWidget_webactId0.addPageSubTitle("Policy: ", XMLUtils.encodeXMLEscapes(cp.getName()));
                
                // Renders the title to out, after the script and before the form, so it appears
                // above the editor.
                htmlPageTitleWidget_webactId0.render(out);
      
	// HTML // end

      _jspx_out.write(staticText5);
      // A null original text gives an empty textarea. Otherwise the escaped text fills it, since
      // staticText5 left the tag open.
      String originalText = cp.getOriginalText();
      out.print(originalText == null ? "" : XMLUtils.encodeXMLEscapes(originalText));
      _jspx_out.write(staticText6);
      _jspx_out.write(staticText7);
      _jspx_out.write(staticText8);
      
	// policy part type 1: actors
	for (Object term : (Vector) Sorter.sortTerms(dictionary.getTermsByPolicyPartType(1).iterator(), appState.getCurrentLocale()))
	{
	    // Terms of this part type are sorted for the current locale, and the result is treated as
	    // a Vector of DictionaryTerm. The four loops run in column order (actors, actions,
	    // resources, purposes), not in numeric type order.
	    DictionaryTerm currentTerm = (DictionaryTerm)term;
	      // The name is written twice, as the option value and as its label.
	      _jspx_out.write(staticText9);
      out.print(XMLUtils.encodeXMLEscapes(currentTerm.getName()));
      _jspx_out.write(staticText10);
      out.print(XMLUtils.encodeXMLEscapes(currentTerm.getName()));
      _jspx_out.write(staticText11);
	}
      // Closes the Actor dropdown and opens the Action dropdown.
      _jspx_out.write(staticText12);
      
	// policy part type 3: actions
	for (Object term : (Vector) Sorter.sortTerms(dictionary.getTermsByPolicyPartType(3).iterator(), appState.getCurrentLocale()))
	{
	    // Same option layout as the actor loop, here for action terms.
	    DictionaryTerm currentTerm = (DictionaryTerm)term;
	      _jspx_out.write(staticText9);
      out.print(XMLUtils.encodeXMLEscapes(currentTerm.getName()));
      _jspx_out.write(staticText10);
      out.print(XMLUtils.encodeXMLEscapes(currentTerm.getName()));
      _jspx_out.write(staticText11);
	}
      // Ends the first row of dropdowns and opens the Resource dropdown.
      _jspx_out.write(staticText13);
      
	// policy part type 2: resources
	for (Object term : (Vector) Sorter.sortTerms(dictionary.getTermsByPolicyPartType(2).iterator(), appState.getCurrentLocale()))
	{
	    // Same option layout, here for resource terms.
	    DictionaryTerm currentTerm = (DictionaryTerm)term;
	      _jspx_out.write(staticText9);
      out.print(XMLUtils.encodeXMLEscapes(currentTerm.getName()));
      _jspx_out.write(staticText10);
      out.print(XMLUtils.encodeXMLEscapes(currentTerm.getName()));
      _jspx_out.write(staticText11);
	}
      // Closes the Resource dropdown and opens the Purpose dropdown.
      _jspx_out.write(staticText14);
      
	// policy part type 4: purposes
	for (Object term : (Vector) Sorter.sortTerms(dictionary.getTermsByPolicyPartType(4).iterator(), appState.getCurrentLocale()))
	{
	    // Same option layout, here for purpose terms.
	    DictionaryTerm currentTerm = (DictionaryTerm)term;
	      _jspx_out.write(staticText9);
      out.print(XMLUtils.encodeXMLEscapes(currentTerm.getName()));
      _jspx_out.write(staticText10);
      out.print(XMLUtils.encodeXMLEscapes(currentTerm.getName()));
      _jspx_out.write(staticText11);
	}
      // Writes the rest of the layout, the buttons and the form close.
      _jspx_out.write(staticText15);
      
      } catch (Throwable t) {
        // SkipPageException stops the page without treating it as an error. Only the container's
        // own subtype prints a stack trace, and only when tracing is on.
        if (t instanceof SkipPageException) {
            if (t instanceof com.ibm.ws.jsp.runtime.WsSkipPageException) {
               ((com.ibm.ws.jsp.runtime.WsSkipPageException)t).printStackTraceIfTraceEnabled();
            }
        }
        else {
          JspWriter out = _jspx_out;
	  // Buffered output from the partial page is discarded before error handling. A zero buffer
	  // size means there is nothing to clear.
	  if (out != null && out.getBufferSize() != 0)
 	    out.clearBuffer();
          // pageContext stays null if the failure came before getPageContext returned, and then
          // nothing is handled here.
          if (pageContext != null) pageContext.handlePageException(t);
        }
    } finally {
        // Runs on success and on failure. The page context is released only when the factory was
        // obtained.
        if (jspxFactory != null) jspxFactory.releasePageContext(pageContext);
    }
  }
}
