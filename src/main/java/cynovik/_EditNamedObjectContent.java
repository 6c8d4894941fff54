/*
 * Renders an edit form for the dictionary term that the session's AppState holds as its current
 * object. The form posts to changeNamedObject.do and has fields for name and description. It also
 * has a synonym list, with Add Synonym and Delete buttons, plus OK and Cancel. The name and
 * description come from the object through NamedObject, and the dirty flag and synonyms come from
 * the same object cast to DictionaryTerm. Every dynamic value is run through
 * XMLUtils.encodeXMLEscapes before it enters the markup. Typing in the name field reveals a hidden
 * checkbox, postprocessing=mappings, through the showNameChangedDiv script written near the top.
 */
package cynovik;

import com.ibm.spw.model.NamedObject;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.utils.Sorter;
import com.ibm.spw.utils.XMLUtils;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.SkipPageException;

public final class _EditNamedObjectContent extends HttpJspBase implements
		JspClassInformation {

	/**
	 * Never assigned in this class, so getDependants returns null.
	 */
	private static String[] dependants;

	public String[] getDependants() {
		return dependants;
	}

	private static String classVersion = new String("unknown");

	private static boolean debugClassFile = false;

	public java.lang.String getVersionInformation() {
		return classVersion;
	}

	public boolean isDebugClassFile() {
		return debugClassFile;
	}

	private static final char charArray_1[] = "<!-- Begin Copyright\r\n IBM Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright IBM Corp. 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->"
			.toCharArray();

	private static final char charArray_2[] = "\r\n".toCharArray();

	/**
	 * This defines showNameChangedDiv, which the name field's onkeydown calls to unhide
	 * nameChangedDiv. The script must reach the page before that field does.
	 */
	private static final char charArray_3[] = "\r\n\r\n\r\n<script>\r\n\tfunction showNameChangedDiv() {\r\n\t\tif(document.addEventListener){\r\n\t\t\t//Firefox\r\n\t\t\tdocument.getElementById('nameChangedDiv').style.display = '-moz-inline-block';\r\n\t\t}else {\r\n\t\t\t//Other\r\n\t\t\tdocument.getElementById('nameChangedDiv').style.display = 'inline-block';\r\n\t\t}\r\n\t}\r\n</script>\r\n\r\n\r\n"
			.toCharArray();

	/**
	 * This is written only for a dirty term. It presets the page-level pageChanged flag that the
	 * inputs' onchange handlers also set.
	 */
	private static final char charArray_4[] = "\r\n\t\t\t\r\n\t<script>\r\n\t\tpageChanged = true;\r\n\t</script>\r\n\t"
			.toCharArray();

	private static final char charArray_5[] = "\r\n\r\n".toCharArray();

	/**
	 * This chunk ends inside the value attribute's opening quote. The next print must therefore be
	 * the escaped name, and charArray_7 closes the quote.
	 */
	private static final char charArray_6[] = "\r\n\r\n<div class=\"individualPageMainDiv\">\r\n<form action=\"changeNamedObject.do\" method=\"post\">\r\n\r\n<table>\r\n\t<tr>\r\n\t\t<td>Name:</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td><input class=\"te1\" type=\"text\" length=\"20\"\r\n\t\t\tvalue=\""
			.toCharArray();

	/**
	 * This chunk ends inside the description textarea, so the next print becomes the textarea's
	 * text.
	 */
	private static final char charArray_7[] = "\" name=\"name\" id=\"name\" onchange=\"pageChanged = true;\" onkeydown=\"showNameChangedDiv()\" />\r\n\t\t\t<img id=\"ValidHelpIcon\" onClick=\"alert('The following characters are not valid to use in a name: .,!?/\\\\=+&^');\" src=\"img/help16.gif\" alt=\"Valid characters help\" title=\"Valid characters help\" style=\"border-style:none;\"/></td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<div id=\"nameChangedDiv\" style=\"display:none\">\r\n\t\t\t<div class=\"fivepad\"></div>\r\n\t\t\t<table>\r\n\t\t\t<tr><td valign=\"top\">\r\n\t\t\t<input type=\"checkbox\" name=\"postprocessing\" value=\"mappings\" />\r\n\t\t\t</td><td>\r\n\t\t\tTransfer all object mappings to the new name (only relevant if the name changed)\r\n\t\t\t<img id=\"ValidHelpIcon\" onClick=\"alert('If you changed the name of the term and you check this box, all the objects previously mapped to this term will remain mapped to this term under the new name. If you changed the name of the term and you do not check this box, all mappings for this term will be erased.');\" \r\n\t\t\t\tsrc=\"img/help16.gif\" alt=\"Valid characters help\" title=\"Valid characters help\" style=\"border-style:none;\"/>\r\n\t\t\t</td></tr>\r\n\t\t\t</table>\r\n\t\t</div>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td><div class=\"tenpad\"></div>\r\n\t\tDescription:</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td><textarea class=\"ta1\" cols=\"40\" rows=\"5\" name=\"description\"\r\n\t\t\tid=\"description\" onchange=\"pageChanged = true;\">"
			.toCharArray();

	private static final char charArray_8[] = "</textarea></td>\r\n\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td><div class=\"tenpad\"></div>Synonyms:</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<table>\r\n\t\t\t<tr>\r\n\t\t\t\t<td><INPUT class=\"te1\" type=\"text\" name=\"Synonym\" id=\"Synonym\" onchange=\"pageChanged = true;\">\r\n\t\t\t\t<INPUT class=\"b1\" onmouseout=\"className='b1'\"\r\n\t\t\t\t\tonmouseover=\"className='b2'\" type=\"submit\" name=\"Add\" id=\"Add\"\r\n\t\t\t\t\tvalue=\"Add Synonym\" /></td>\r\n\t\t\t</tr>\r\n\t\t\t<tr>\r\n\t\t\t\t<td><SELECT size=\"10\" style=\"width: 100%;\" name=\"Synonyms\">\r\n\t\t\t\t\t"
			.toCharArray();

	/**
	 * charArray_9, charArray_10 and charArray_11 wrap each synonym as one option element. The
	 * synonym is printed between charArray_9 and charArray_10 as the value, and between
	 * charArray_10 and charArray_11 as the visible label.
	 */
	private static final char charArray_9[] = "\r\n\t\t\t\t\t<option value=\""
			.toCharArray();

	private static final char charArray_10[] = "\">".toCharArray();

	private static final char charArray_11[] = "</option>\r\n\t\t\t\t\t"
			.toCharArray();

	private static final char charArray_12[] = "\r\n\t\t\t\t</SELECT></td>\r\n\t\t\t\t<td valign=\"top\"><INPUT class=\"b1\" onmouseout=\"className='b1'\"\r\n\t\t\t\t\tonmouseover=\"className='b2'\" type=\"submit\" name=\"Delete\"\r\n\t\t\t\t\tid=\"Delete\" value=\"Delete\" /></td>\r\n\t\t\t</tr>\r\n\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t<div class=\"tenpad\"></div>\r\n\t\t<table border=\"0\">\r\n\t\t\t<tr>\r\n\t\t\t\t<td><input class=\"b1\" onmouseout=\"className='b1'\"\r\n\t\t\t\t\tonmouseover=\"className='b2'\" type=\"submit\" value=\"OK\" name=\"OK\"\r\n\t\t\t\t\tid=\"OK\" /></td>\r\n\t\t\t\t<td><input class=\"b1\" onmouseout=\"className='b1'\"\r\n\t\t\t\t\tonmouseover=\"className='b2'\" type=\"submit\" value=\"Cancel\"\r\n\t\t\t\t\tname=\"Cancel\" id=\"Cancel\" /></td>\r\n\t\t\t</tr>\r\n\t\t</table>\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n\r\n\r\n</form>\r\n</div>\r\n"
			.toCharArray();

	private static org.apache.jasper.runtime.ProtectedFunctionMapper _jspx_fnmap = null;

	public void _jspService(HttpServletRequest request,
			HttpServletResponse response) throws java.io.IOException,
			ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		HttpSession session = null;
		Object config = null;
		Object out = null;
		Object page = this;
		JspWriter _jspx_out = null;

		try {
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html");

			// The page joins the session and buffers 8192 chars with autoflush. The catch block
			// clears that buffer before error handling.
			pageContext = _jspxFactory.getPageContext(this, request, response,
					null, true, 8192, true);

			config = pageContext.getServletContext();
			config = pageContext.getServletConfig();
			session = pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = (JspWriter) out;

			/***************** content for this JSP **********************/

			_jspx_out.write(charArray_1);
			_jspx_out.write(charArray_2);
			_jspx_out.write(charArray_2);
			_jspx_out.write(charArray_2);
			_jspx_out.write(charArray_2);
			_jspx_out.write(charArray_3);

			AppState appState = (AppState)session.getAttribute("appState");
			// A missing appState, or a current object that is not a NamedObject, throws here. The
			// throwable is then routed through the catch block.
			NamedObject currObj = (NamedObject)appState.getCurrentObject();
			// The cast fails with ClassCastException unless the current object is a
			// DictionaryTerm. Because of that, this page only works for terms, even though the
			// other calls go through NamedObject.
			DictionaryTerm term = (DictionaryTerm)currObj;
			if(term.isDirty()){
				_jspx_out.write(charArray_4);
			}

		
			_jspx_out.write(charArray_5);
			(new HTMLPageTitleWidget( new StringBuffer().append("Edit ").append(currObj.getType()).toString())).render((JspWriter) _jspx_out);
			_jspx_out.write(charArray_6);
			// The name is escaped because it is placed inside a double-quoted attribute value.
			_jspx_out.print( XMLUtils.encodeXMLEscapes(currObj.getName()));
			_jspx_out.write(charArray_7);
			String description = currObj.getDescription();
			// A null description skips the escape call and leaves the textarea empty. Non-null
			// text is escaped because it becomes textarea content.
			_jspx_out.print( description == null ? "" : XMLUtils.encodeXMLEscapes(description));
			_jspx_out.write(charArray_8);

				Iterator itSynonyms = term.getSynonyms();
				// Synonyms are sorted by the user's locale before output.
				Vector synonyms = Sorter.sortStrings( itSynonyms, appState.getCurrentLocale() );
				Iterator iter = synonyms.iterator();
				// An empty synonym set skips the loop, leaving an empty ten-row select followed by
				// the Delete button.
				while( iter.hasNext() ){
					String curr = (String)iter.next();
			
			_jspx_out.write(charArray_9);
			// The synonym is escaped for both the value attribute and the option text. A quote or
			// angle bracket in a synonym therefore cannot break the markup.
			_jspx_out.print( XMLUtils.encodeXMLEscapes(curr));
			_jspx_out.write(charArray_10);
			_jspx_out.print( XMLUtils.encodeXMLEscapes(curr));
			_jspx_out.write(charArray_11);
			}
			_jspx_out.write(charArray_12);

			/***************** content for this JSP **********************/

		} catch (Throwable t) {
			// A SkipPageException keeps the output so far and at most prints a trace. Anything
			// else clears unflushed output and is handed to handlePageException.
			if (t instanceof SkipPageException) {
				if (t instanceof WsSkipPageException)
					((WsSkipPageException) t).printStackTraceIfTraceEnabled();
			} else {
				if (_jspx_out != null && _jspx_out.getBufferSize() != 0)
					_jspx_out.clearBuffer();
				if (pageContext != null)
					pageContext.handlePageException(t);
			}
		} finally {
			// This always returns the page context to the factory, even when the factory lookup or
			// getPageContext failed.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}
}
