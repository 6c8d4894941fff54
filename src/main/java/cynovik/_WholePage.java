/*
 * Renders a complete HTML page for each request by writing fixed template text in a set order and
 * splicing in other JSP fragments between those pieces. A header is always included. The session
 * attribute "appState" then decides which content fragment is used, whether the header links and
 * horizontal navigation bar appear, and whether a console log is shown. The template pieces open
 * and close markup across separate writes, so their order must match the order in which they are
 * written. Failures inside the content fragment fall back to the error content fragment, and any
 * other throwable goes to the page context's exception handling.
 */
package cynovik;

import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.ContentPageLookup;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;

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

/**
 * Serves as a JSP servlet: the container calls _jspService once per request, and everything it
 * needs besides the request is static, read-only template text.
 */
public final class _WholePage extends HttpJspBase
    implements JspClassInformation {

  /**
   * dependants for this class ...
   */
  static private String[] _jspx_dependants;
  /**
   * Returns the static dependants array; no code in this class assigns it, so the result is null.
   */
  public String[] getDependants() {
    return _jspx_dependants;
  }
  
  /**
   * class version information
   */
  private static String _jspx_classVersion = new String("unknown");
  /**
   * Always false, so isDebugClassFile always reports false.
   */
  private static boolean _jspx_isDebugClassFile = false;
  
  /**
   * Returns the fixed class version string "unknown".
   */
  public String getVersionInformation() {
    return _jspx_classVersion;
  }

  public boolean isDebugClassFile(){
      return _jspx_isDebugClassFile;
  }

  /**
   * Each array holds one run of page template text, and the static block fills it once at class
   * load. Keeping the text as char arrays lets every request write it directly with
   * JspWriter.write(char[]) instead of converting a String each time.
   */
  private static final char[] _jsp_string1;
  private static final char[] _jsp_string2;
  private static final char[] _jsp_string3;
  private static final char[] _jsp_string4;
  private static final char[] _jsp_string5;
  private static final char[] _jsp_string6;
  private static final char[] _jsp_string7;
  private static final char[] _jsp_string8;
  private static final char[] _jsp_string9;
  private static final char[] _jsp_string10;
  private static final char[] _jsp_string11;
  private static final char[] _jsp_string12;
  private static final char[] _jsp_string13;
  private static final char[] _jsp_string14;
  private static final char[] _jsp_string15;
  private static final char[] _jsp_string16;
  static  {
    /**
     * Static character initialization of the page's template text
     */
    _jsp_string1 = "<!-- Begin Copyright\r\n IBM Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright IBM Corp. 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->".toCharArray();
    // The XML prolog and XHTML doctype; the charset declared here matches the content type set on
    // the response.
    _jsp_string2 = "\r\n<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>\r\n<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">\r\n\r\n".toCharArray();
    // A bare line break, written twice: once before the head markup and once after the header
    // include.
    _jsp_string3 = "\r\n".toCharArray();
    _jsp_string4 = "\r\n\r\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\r\n<head>\r\n".toCharArray();
    // Opens the head with the stylesheets, the client scripts and the inline form-group
    // enable/disable script. It ends inside an open SCRIPT block that defines wholeDocIsLoaded, so
    // _jsp_string6 must be the next text written to close that block.
    _jsp_string5 = "\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\" />\r\n<meta http-equiv=\"Content-Style-Type\" content=\"text/css\" />\r\n<link href=\"theme/Screen.css\" rel=\"stylesheet\" type=\"text/css\" />\r\n<link href=\"theme/Master.css\" rel=\"stylesheet\" type=\"text/css\" />\r\n\r\n\r\n<link\r\n\thref=\"resources/WclBaseSkinCSS.css\"\r\n\trel=\"stylesheet\" type=\"text/css\">\r\n<SCRIPT lang=\"javascript\"\r\n\tsrc=\"resources/com/ibm/psw/wcl/renderers/scripts/js/wcl.js\"></SCRIPT>\r\n<SCRIPT src=\"resources/com/ibm/psw/wcl/renderers/scripts/js/WClient.js\"\r\n\ttype=\"text/javascript\"></SCRIPT>\r\n<SCRIPT\r\n\tsrc=\"resources/com/ibm/psw/wcl/renderers/scripts/js/WUtilities.js\"\r\n\ttype=\"text/javascript\"></SCRIPT>\r\n<SCRIPT type=\"text/javascript\" language=\"JavaScript\"> function FormDataGp6986cb74JS() { var elementsToChange = new Array();var groupsToChange = new Array();var actualElementsToChange = new Array();var selectionElementsToChange = new Array();var recurseDepth = 0;var orgSubmit = null;var sWorkingText = \"not set\";var bPortal = false;function findFormByElement(oSrc){var parent = oSrc.parentElement;while( parent != null ){if( parent.tagName != null && parent.tagName == 'form' || parent.tagName == 'FORM' ){return parent;}parent = parent.parentElement;}return null;}function resetCheckboxs(form){var inputElements = form.elements;for( iCount=0; iCount<inputElements.length; iCount++){var inputEl = inputElements[iCount];if( inputEl ){if( inputEl.type=='checkbox' ){inputEl.disabled = false;}}}}function doDelayedAction(sSrcId, sFormId, iX){var form = document.forms[sFormId];if(form){var el = eval('document.all.'+sSrcId);var iOff = el.offsetTop;var oParent = null;while( el != null && el.offsetTop != null ){if( el.offsetParent != oParent ){iOff += el.offsetTop;oParent = el.offsetParent;}el = el.parentNode;}var oDiv = eval('document.all.WnWorking_'+sFormId);if (oDiv!=null){oDiv.style.top   = iOff+10;oDiv.style.left  = iX+20;oDiv.style.visibility = 'visible';}}}function doAction(){if( window.event == null ){return;}var oSrc = window.event.srcElement;var iX   = window.event.x;var form = findFormByElement(oSrc);if( form ){var sSrcId = oSrc.id+'';if( sSrcId == null || sSrcId == '' ){oSrc.id='WnTempId';}else if( sSrcId.indexOf('(') != -1 ){sSrcId  = sSrcId.substr(0,sSrcId.indexOf('('));oSrc.id = sSrcId;}/*<DynamicScript>*/window.setTimeout('FormDataGp6986cb74JS().fDoDelayedAction(\"'+oSrc.id+'\",\"'+form.id+'\",'+iX+')',1500 );/*</DynamicScript>*/resetCheckboxs(form);}}function doActionAndSubmit(){doAction();orgSubmit();}function onesubmit(){if (this.sub1 == true){return false;}else{document.body.style.cursor =\"wait\";this.sub1 = true;return true;}return false;}function doHook(sFormName, bPortalEnv){var form = document.forms[sFormName];if(form){bPortal = bPortalEnv;orgSubmit = form.submit;form.submit = doActionAndSubmit;var inputElements = form.elements;for( iCount=0; iCount<inputElements.length; iCount++){var inputEl = inputElements[iCount];if( inputEl ){if( inputEl.type=='submit' ){inputEl.onclick=doAction;}}}}}function initEnable(){var i = 0;while(allGroups[i] != null ){disableGpElements(allGroups[i]);i++;}if(enableInitiallyIds==null || enableInitiallyGroups == null || enableInitiallyIsRadios == null) return;if(enableInitiallyIds.length < 0) return;var i = 0;for(i=0; i<enableInitiallyIds.length; i++){var curId = enableInitiallyIds[i];var curGroup = enableInitiallyGroups[i];var curIsRadio = enableInitiallyIsRadios[i];if(curId == null || curGroup == null || curIsRadio == null) continue;processClick(curId, curGroup, curIsRadio);}i = 0;while (topLevelCaptions[i] != null) {var caption = document.getElementById(topLevelCaptions[i]);if (caption != null) {caption.disabled = false;if (!window.event && caption.tagName.toUpperCase() == \"LABEL\") {caption.style.color = \"\";}}i++;}}function processClick(strId, strGroup, bRadio){if((bRadio == true)|| (bRadio=='true')){var selElements = selectionElementsToChange[strGroup];if(selElements == null){}else{var m = selectionElementsToChange[strGroup].length;var j=0;for(j=0; j<m; j++){var curSelElement = selElements[j];if(curSelElement!=null){disable(curSelElement);}}}enable(strId);}else{var clickedElement = document.getElementById(strId);if(clickedElement==null){return;}if(clickedElement.checked == false){disable(strId);}else{enable(strId);}}}function disableGpElements(strGroup){var actualElements = actualElementsToChange[strGroup];if(actualElements == null){}else{var n = actualElementsToChange[strGroup].length;var i=0;for(i=0; i<n; i++){var curElement = actualElements[i];if(curElement!=null){var curDocElement = document.getElementById(curElement);if(curDocElement!=null) {curDocElement.disabled = true;if (!window.event && curDocElement.tagName.toUpperCase() == \"LABEL\") {curDocElement.style.color = \"#9D9DA1\";}}}}}var selElements = selectionElementsToChange[strGroup];if(selElements == null){}else{var m = selectionElementsToChange[strGroup].length;var j=0;for(j=0; j<m; j++){var curSelElement = selElements[j];if(curSelElement!=null){disable(curSelElement);}}}}function disableGp(strGroup){disableGpElements(strGroup);var selElements = selectionElementsToChange[strGroup];if(selElements != null){var n = selectionElementsToChange[strGroup].length;var i=0;for(i=0; i<n; i++){if(selElements[i]!=null){var curSelElement = document.getElementById(selElements[i]);if(curSelElement!=null){curSelElement.disabled = true;if (!window.event && curSelElement.tagName.toUpperCase() == \"LABEL\") {curSelElement.style.color = \"#9D9DA1\";}}}}}var affectedGroups = groupsToChange[strGroup];if(groupsToChange[strGroup] != null ){var m = groupsToChange[strGroup].length;var j=0;for(j=0; j<m; j++){var curAffectedGroup = affectedGroups[j];if(curAffectedGroup!=null){disableGp(curAffectedGroup);}}}}function disable(strId){var affectedElements = elementsToChange[strId];if(affectedElements!=null){var n = elementsToChange[strId].length;var i=0;for(i=0; i<n; i++){if(affectedElements[i]!=null){var curAffectedElement = document.getElementById(affectedElements[i]);if(curAffectedElement !=null) {curAffectedElement.disabled = true;if (!window.event && curAffectedElement.tagName.toUpperCase() == \"LABEL\") {curAffectedElement.style.color = \"#9D9DA1\";}}}}}var affectedGroups = groupsToChange[strId];if(affectedGroups!=null){var m = groupsToChange[strId].length;var j=0;for(j=0; j<m; j++){if(affectedGroups[j]!=null){disableGp(affectedGroups[j]);}}}}function enableGpElements(strGroup){var actualElements = actualElementsToChange[strGroup];if(actualElements == null){}else{var n = actualElementsToChange[strGroup].length;var i=0;for(i=0; i<n; i++){var curElement = actualElements[i];if(curElement!=null){var curDocElement = document.getElementById(curElement);if(curDocElement!=null) {curDocElement.disabled = false;if (!window.event && curDocElement.tagName.toUpperCase() == \"LABEL\") {curDocElement.style.color = \"\";}}}}}var selElements = selectionElementsToChange[strGroup];if(selElements == null){}else{var m = selectionElementsToChange[strGroup].length;var j=0;for(j=0; j<m; j++){var curSelElement = selElements[j];if(curSelElement!=null){docElement = document.getElementById(curSelElement);if(docElement==null || docElement.checked == null || docElement.checked==true){enable(curSelElement);}else{if(docElement.checked == true){enable(curSelElement);}else{disable(curSelElement);}}}}}}function enableGp(strGroup){enableGpElements(strGroup);var selElements = selectionElementsToChange[strGroup];if(selElements != null){var n = selectionElementsToChange[strGroup].length;var i=0;for(i=0; i<n; i++){if(selElements[i]!=null){var curSelElement = document.getElementById(selElements[i]);if(curSelElement!=null){curSelElement.disabled = false;if (!window.event && curSelElement.tagName.toUpperCase() == \"LABEL\") {curSelElement.style.color = \"\";}}}}}var affectedGroups = groupsToChange[strGroup];if(groupsToChange[strGroup] != null ){var m = groupsToChange[strGroup].length;var j=0;for(j=0; j<m; j++){var curAffectedGroup = affectedGroups[j];if(curAffectedGroup!=null){enableGp(curAffectedGroup);}}}}function enable(strId){var affectedElements = elementsToChange[strId];if(affectedElements!=null){var n = elementsToChange[strId].length;var i=0;for(i=0; i<n; i++){if(affectedElements[i]!=null){var curAffectedElement = document.getElementById(affectedElements[i]);if(curAffectedElement !=null) {curAffectedElement.disabled = false;if (!window.event && curAffectedElement.tagName.toUpperCase() == \"LABEL\") {curAffectedElement.style.color = \"\";}}}}}var affectedGroups = groupsToChange[strId];if(affectedGroups!=null){var m = groupsToChange[strId].length;var j=0;for(j=0; j<m; j++){if(affectedGroups[j]!=null){enableGp(affectedGroups[j]);}}}}actualElementsToChange['7c08cb49'] = new Array('Button1_action_257903433','Button2_action_78629705');var enableInitiallyIds = new Array(); var enableInitiallyGroups = new Array(); var enableInitiallyIsRadios = new Array(); var allGroups = new Array(); var topLevelCaptions = new Array(); fDoHook = doHook; fInitEnable=initEnable; fProcessClick=processClick; fDoDelayedAction=doDelayedAction; fOneSubmit=onesubmit; return this; }\r\n</script>\r\n<script type=\"text/javascript\" src=\"js/ajax.js\"></script>\r\n<script type=\"text/javascript\" src=\"js/userInterfaceScripts.js\"> </script>\r\n \r\n <script> \r\n \thistory.forward();\r\n </script>\r\n\r\n\r\n<SCRIPT>\r\nvar jspDebug = false;\r\nvar pageChanged = false;\r\nvar docLoaded = false;\r\nfunction wholeDocIsLoaded()\r\n{\r\n\tdocLoaded = true;\r\n}\r\n\r\n\r\n \t\r\n".toCharArray();
    // Continues the script block opened by _jsp_string5 with promptFollowLink, which returns false
    // when pageChanged is true and the user declines to discard changes. It then closes the block.
    _jsp_string6 = "\r\n\r\nfunction promptFollowLink()\r\n{\r\n\tif(pageChanged == true)\r\n\t{\r\n\t\tvar answer = confirm('Information has changed.  Discard?')\r\n\t\tif(answer)\r\n\t\t{\r\n\t\t\treturn;\r\n\t\t}\r\n\t\telse\r\n\t\t{\r\n\t\t\treturn false;\r\n\t\t}\r\n\t}\r\n\t\r\n}\r\n</SCRIPT>\r\n\r\n".toCharArray();
    // Opens a conditional comment for older browsers; _jsp_string8 closes it after the script
    // reference and then opens the body.
    _jsp_string7 = "<!--[if lt IE 7.]>\r\n".toCharArray();
    _jsp_string8 = "<script defer type=\"text/javascript\" src=\"js/pngfix.js\"></script>\r\n<![endif]-->\r\n\r\n<title>IBM Secure Perspective</title>\r\n</head>\r\n<body id=\"theBody\" onload=\"wholeDocIsLoaded();\">\r\n\r\n".toCharArray();
    // The Help and Log out header links. Log out calls promptFollowLink so unsaved changes can
    // cancel the navigation.
    _jsp_string9 = "\r\n\t\t\t<div id=\"headLinks\">\r\n\t\t\t\t<table id=\"headTableLinks\" cellpadding=\"0\" cellspacing=\"0\"><tr><td  style=\"background:#000000;\">\r\n\t\t\t\t\t<a id=\"helpLink\" class=\"headerLinks\"  onclick=\"window.open('help.do','IBMSecurePerspectiveHelp','toolbar=no,menubar=no,location=no,scrollbars=yes');\" >Help</a></td><td  style=\"background:#000000;\">\r\n\t\t\t\t\t<a id=\"logoutLink\" href=\"logout.do\" class=\"headerLinks\"  onclick=\"return promptFollowLink()\" >Log out</a></td></tr></table>\r\n\t\t\t</div>".toCharArray();
    _jsp_string10 = "\r\n\t\t\t".toCharArray();
    // Opens a script that, when jspDebug is true, writes a debug link. The content fragment name
    // is printed between this text and _jsp_string12, so both pieces together form one JavaScript
    // string literal.
    _jsp_string11 = "\r\n \r\n\r\n<script>\r\nif(jspDebug == true)\r\n{\r\n\tdocument.writeln('<div id=\"jspDebug\">Debug: JSP Page-<a href=\"noOp.do\">".toCharArray();
    _jsp_string12 = "</a></div>');\r\n}\r\n</script>\r\n\r\n<div id=\"mainContainer\">\r\n\t<div id=\"mainContent\">".toCharArray();
    _jsp_string13 = "<div id=\"MenuShadow\"></div>\r\n\t\t<div style=\"padding-left: 10px; padding-right: 10px;\">".toCharArray();
    // Closes the padded content div and the main content div, adds the hidden detail panel, and
    // opens the footer div.
    _jsp_string14 = "\r\n\t\t</div>\r\n\t</div>\r\n\t<div id=\"detailPanel\" style=\"display: none;\">\r\n\t\t<div id=\"detailPanelHeader\">\r\n\t\t\t<a href=\"javascript:hideDetails();\"><img alt=\"Close Detail Panel\" src=\"img/detailPanelClose.gif\" style=\"border-style:none;\"/></a><span id=\"detailPanelHeaderText\"> Details:</span>\r\n\t\t</div>\r\n\t\t<div id=\"detailContent\">\r\n\t\t\r\n\t\t</div>\r\n\t</div>\r\n</div>\r\n<div id=\"masterFoot\">\r\n".toCharArray();
    // Opens an HTML comment that _jsp_string16 closes, so the systemDetails link inside it is not
    // rendered.
    _jsp_string15 = "<!-- ".toCharArray();
    // Closes the footer, then registers wholeDocIsLoaded for the load event through attachEvent or
    // addEventListener, whichever the browser offers.
    _jsp_string16 = "<div> <a onclick=\"setDetailsPanel('setSystemDetails.ajax?systemName=sys1.example');\">systemDetails</a></div>-->\r\n\r\nCopyright IBM Corp. 2006,2007   All rights reserved.</div>\r\n\r\n<script>\r\nif(document.attachEvent)\r\n{\r\n\t// ie\r\n\twindow.attachEvent('onload', wholeDocIsLoaded);\r\n}\r\nelse if(document.addEventListener)\r\n{\r\n\t// firefox\r\n\twindow.addEventListener('load', wholeDocIsLoaded, false);\r\n}\r\n\r\n</script>\r\n\r\n</body>\r\n</html>\r\n".toCharArray();
  }

  private static ProtectedFunctionMapper _jspx_fnmap = null; 
  
  /**
   * _jspService() method for an HttpJsp (httpServlet) instance.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	  throws IOException, ServletException 
  {
	
    // These locals start as null so the catch and finally blocks can tell how far setup got before
    // a failure.
    JspFactory  _jspf       = null;
    PageContext pageContext = null;
    HttpSession session     = null;
    JspWriter   out         = null;
    Object      page        = this;
    JspWriter _jspx_jsp_out = null;

    try {
      _jspf = JspFactory.getDefaultFactory();
      // Set before the page context and writer are obtained, so the response uses ISO-8859-1,
      // matching the meta tag in the head.
      response.setContentType("text/html; charset=ISO-8859-1");
      // The arguments mean: no error page URL, a session is required (created if absent), an
      // 8192-character buffer, and autoflush on. Because a session is required, the session used
      // below is non-null.
      pageContext     = _jspf.getPageContext(this, request, response,
                            null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session         = pageContext.getSession();
      out             = pageContext.getOut();
      JspWriter local_out = out;
      // Keeps a second reference to the page writer for the catch block, which uses it to clear
      // buffered output.
      _jspx_jsp_out   = out;
    
      // The first five template pieces are written in order, producing the prolog, doctype and the
      // head up to the open script block.
      local_out.write(_jsp_string1);
      local_out.write(_jsp_string2);
      local_out.write(_jsp_string3);
      local_out.write(_jsp_string4);
      local_out.write(_jsp_string5);
      // A constant false, so the override at 134 is skipped and sContentDiv always comes from the
      // lookup.
      boolean _jsptest = false;
      String sContentDiv;
      local_out.write(_jsp_string6);
      local_out.write(_jsp_string7);
      local_out.write(_jsp_string8);
      
      // With flush set to true, buffered output is flushed before the header is dispatched. This
      // commits the response, so later error handling can no longer discard the text already sent.
      JspRuntimeLibrary.include(request, response, "Header.jsp", local_out, true);
      local_out.write(_jsp_string3);
      // Null when the session holds no "appState" attribute, for example on a fresh session. In
      // that case the login content is chosen at 154 and the header links and navigation bar are
      // skipped.
      AppState appState = (AppState)session.getAttribute("appState") ;
      String sOp = "";
      if(appState!=null)
      {	 
    	  // Maps the current page name held in the app state to the path of the JSP fragment that
    	  // renders its content.
    	  sContentDiv = ContentPageLookup.getContentJSPForCurrentPage(appState.getCurrentPage());
    	  
    	  if(_jsptest==true)
    	  {
    		  // switch for testing small fragments of code or page elements
    		  sContentDiv = "testJsp.jsp";
    	  }
    	  
    	  // The header links are left out only for the error and login content. For example, a
    	  // lookup result of "Login.jsp" gives a page without Help or Log out links.
    	  if(!sContentDiv.equals("ErrorPageContent.jsp") && !sContentDiv.equals("Login.jsp")  )
		  {
	 
			  local_out.write(_jsp_string9);
		  }
		 
		  // This check uses the page name instead of the content fragment path. The navigation bar
		  // is therefore hidden whenever the current page is "Login", whatever fragment that page
		  // maps to.
		  if (!appState.getCurrentPage().equals("Login"))
		  {
		  		JspRuntimeLibrary.include(request, response, "HorzNavBar.jsp", local_out, true);
		  		local_out.write(_jsp_string10);
		  }
      }
      else
      { 
    	  // Without app state, the content is the fragment mapped to the "Login" page.
    	  sContentDiv = ContentPageLookup.getContentJSPForCurrentPage("Login");
      }
      
      // The content fragment path is printed inside the debug script's link text. It only appears
      // in the browser if jspDebug is true, and the head script sets it to false.
      local_out.write(_jsp_string11);
      local_out.print(sContentDiv);
      local_out.write(_jsp_string12);
      {
        // The null check comes first, so the logger is only read when app state exists. The
        // console log is included only when its messages are not the empty string and the content
        // is not the error fragment.
        if( (appState!=null) && (!appState.getConsoleLogger().getMessages().equals("")) && (!"ErrorPageContent.jsp".equals(sContentDiv)  )){
			
			int count = 0;
			
	    	JspRuntimeLibrary.include(request, response, "ConsoleLog.jsp", local_out, true);
			    	
		}
 	
        
      }
      // Opens the padded div that wraps the content fragment; _jsp_string14 closes it.
      local_out.write(_jsp_string13);
      try { 
        // The content fragment path comes from the lookup or the login fallback. Any Exception
        // from this include is printed and replaced by the error content fragment. If that
        // fallback include throws too, the outer catch handles it.
        JspRuntimeLibrary.include(request, response, sContentDiv, local_out, true);
      }
      catch (Exception e)
      {
          e.printStackTrace();
          
          // fall back to the error page content
          JspRuntimeLibrary.include(request, response, "ErrorPageContent.jsp", local_out, true);
      }
      // The remaining template pieces close the layout, write the footer with its hidden comment,
      // and end the document.
      local_out.write(_jsp_string14);
      local_out.write(_jsp_string15);
      local_out.write(_jsp_string16);
    } catch (Throwable e) {
      // A skip-page exception ends rendering quietly. The return still runs the finally block, so
      // the page context is released.
      if (e instanceof SkipPageException)
      {
        if (e instanceof WsSkipPageException)
        {
          // Only this subtype prints its stack trace, and only when tracing is enabled.
          WsSkipPageException wfe =
              (WsSkipPageException) e;
          wfe.printStackTraceIfTraceEnabled();
        }
          return;
      }
      // Points out back at the page's own writer before touching its buffer.
      out = _jspx_jsp_out;
      // Discards whatever is still buffered. clearBuffer is used because it does not throw when
      // earlier output has already been flushed, which is always the case once the header include
      // at 126 has run.
      if ( out != null && out.getBufferSize() != 0 )
        out.clearBuffer();
      // Hands the throwable to the page context. With no error page URL given at 106, it is passed
      // on to the container instead of being forwarded.
      if ( pageContext != null ) pageContext.handlePageException(e);
    } finally {
      // Runs on every exit path, including the skip-page return, and returns the page context to
      // the factory.
      if (_jspf != null)
          _jspf.releasePageContext(pageContext);
    }
  }
}
