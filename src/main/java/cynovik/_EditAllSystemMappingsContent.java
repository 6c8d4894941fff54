/*
 * Renders the HTML form for editing one system's term mappings. The form is tabbed and posts to
 * modifyTermMappingsForSystem.do. _jspService reads the session's appState and uses its current
 * object to decide what is in focus: a mapping set, an invalid-mappings container or a bare term
 * type name. The system and group come from the mapping set or from appState's earlier objects.
 * Fixed markup chunks are then written in order, interleaved with widget output, and only the tab
 * that matches the selected term type gets real content. Widgets kept in the screen memory helper
 * are shared with ModifyTermMappingsForSystemAction, which is asked to initialize them before they
 * are read.
 */
package cynovik;

import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.InvalidMappingsContainer;
import com.ibm.spw.model.mappings.Mapping;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.mappings.MappingsModelGroup;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.utils.Sorter;
import com.ibm.spw.utils.XMLUtils;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.actions.ModifyTermMappingsForSystemAction;
import com.ibm.spw.webapp.model.ScreenMemoryHelper;
import com.ibm.spw.webapp.widgets.HTMLCheckSelectTable;
import com.ibm.spw.webapp.widgets.HTMLMappingListWidget;
import com.ibm.spw.webapp.widgets.HTMLPageTitleWidget;
import com.ibm.spw.webapp.widgets.HTMLResMappingTree;
import com.ibm.spw.webapp.widgets.HTMLSelectTable;
import com.ibm.spw.webapp.widgets.HTMLTabSet;
import com.ibm.spw.webapp.widgets.HTMLTableRow;
import com.ibm.spw.webapp.widgets.MappingViewControllerWidget;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;
import java.util.Iterator;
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

/**
 * Page servlet whose JspClassInformation methods return fixed static values; all request work
 * happens in _jspService.
 */
public final class _EditAllSystemMappingsContent extends HttpJspBase implements JspClassInformation {

  /**
   * Returns null, since dependants is never assigned in this class.
   */
  public String[] getDependants() {
    return dependants;
  }

  static private String[] dependants = null;

  public String getVersionInformation() {
    return classVersion;
  }

  /**
   * Reported by getVersionInformation as the class version.
   */
  static private String classVersion = new String("unknown");

  public boolean isDebugClassFile() {
    return isDebugClassFile;
  }

  static private boolean isDebugClassFile = false;
  /**
   * The text fields are markup chunks that _jspService writes verbatim in a fixed order. Several
   * are reused: text2, text6, text7, text9, text11 and text16 appear more than once.
   */
  private static final char[] text1 ="<!-- Begin Copyright\r\n Acme Confidential\r\n OCO Source Materials\r\n 5733-PS1\r\n Copyright Acme Ltd. 2006, 2007\r\n \r\n The source code for this program is not published or otherwise\r\n divested of its trade secrets, irrespective of what has been\r\n deposited with the U.S. Copyright Office.\r\n End Copyright -->".toCharArray();
  private static final char[] text2 ="\r\n".toCharArray();
  private static final char[] text3 ="\r\n\r\n<script type=\"text/javascript\">\r\n\tdjConfig = { isDebug: false };\r\n</script>\r\n\r\n<script type=\"text/javascript\" src=\"dojo/dojo.js\"></script>\r\n\r\n<script type=\"text/javascript\">\r\n  dojo.require(\"dojo.event.*\");\r\n  dojo.require(\"dojo.io.*\");\r\n  dojo.require(\"dojo.widget.*\");\r\n</script>\r\n\r\n\r\n".toCharArray();
  private static final char[] text4 ="\r\n \t<script>\r\n \t\tpageChanged = true;\r\n \t</script>\r\n".toCharArray();
  private static final char[] text5 ="\r\n\r\n<br/>\r\n<form action=\"modifyTermMappingsForSystem.do\" method=\"post\" id=\"modTermMappings\" name=\"modTermMappings\" >\r\n\r\n<div style=\"padding-left: 20px; padding-bottom: 20px;\" >\r\n\r\n".toCharArray();
  private static final char[] text6 ="\r\n\r\n\r\n".toCharArray();
  private static final char[] text7 ="\r\n\r\n".toCharArray();
  private static final char[] text8 ="\r\n\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n\t<tr>\r\n\t\t<td class=\"termMappingMainCell\"> \r\n\t\t\t<table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">\r\n\t\t\t\t<tr> \r\n\t\t\t\t\t<td style=\"border:5px solid #336699;\">\r\n\t\t\t\t\t\t<div style=\"background-color: #336699; height: 20px;\"></div>\r\n\t\r\n\t".toCharArray();
  private static final char[] text9 ="\r\n\t".toCharArray();
  private static final char[] text10 ="\r\n\t\t\t\t</td></tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t\t<td class=\"termMappingMainCell\" width=\"100%\" style=\"padding:5px;\"><div style=\"padding: 10px; border-bottom: 1px solid #CCCCCC;  text-align: center; font-weight: 600;\"><span class=\"termMappingHeaderText\">Users and Groups</span></div>\r\n\t\t\t<div class=\"termPanelSpacing\">\t\t\r\n\t\t\t".toCharArray();
  private static final char[] text11 ="\t\r\n\t\t\t".toCharArray();
  private static final char[] text12 ="\t\r\n\t\t\t</div>\r\n\t\t\t".toCharArray();
  private static final char[] text13 ="\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n".toCharArray();
  private static final char[] text14 ="\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n\t<tr>\r\n\t\t<td class=\"termMappingMainCell\"> \r\n\t\t\t<table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">\r\n\t\t\t\t<tr> \r\n\t\t\t\t\t<td style=\"border:5px solid #336699;\">\r\n\t\t\t\t\t\t<div style=\"background-color: #336699; height: 20px;\"></div>\r\n\t".toCharArray();
  private static final char[] text15 ="\r\n\t\t\t\t</td></tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t\t<td class=\"termMappingMainCell\" width=\"100%\" style=\"padding:5px;\"><div style=\"padding: 10px; border-bottom: 1px solid #CCCCCC;  text-align: center; font-weight: 600;\"><span class=\"termMappingHeaderText\">Actions</span></div>\r\n\t\t\t<div class=\"termPanelSpacing\"></div>\t\r\n\t\t\t".toCharArray();
  private static final char[] text16 ="\r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n\r\n".toCharArray();
  private static final char[] text17 ="\r\n<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\">\r\n\t<tr>\r\n\t\t<td class=\"termMappingMainCell\"> \r\n\t\t\t<table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">\r\n\t\t\t\t<tr> \r\n\t\t\t\t\t<td style=\"border:5px solid #336699;\">\r\n\t\t\t\t\t\t<div style=\"background-color: #336699; height: 20px;\"></div>\r\n\t\t".toCharArray();
  private static final char[] text18 ="\r\n\t\t \r\n\t\t".toCharArray();
  private static final char[] text19 ="\r\n\t\t\t\t</td></tr>\r\n\t\t\t</table>\r\n\t\t</td>\r\n\t\t<td class=\"termMappingMainCell\" width=\"100%\" style=\"padding:5px;\"><div style=\"padding: 10px; border-bottom: 1px solid #CCCCCC;  text-align: center; font-weight: 600;\"><span class=\"termMappingHeaderText\">System Objects</span></div>\r\n\t\t\t<div class=\"termPanelSpacing\"></div>\t\r\n\t\t\t".toCharArray();
  private static final char[] text20 ="\r\n\t\t\t".toCharArray();
  private static final char[] text21 ="\r\n <table width=\"100%\">\r\n \t<tr><td>\r\n \t\t".toCharArray();
  private static final char[] text22 ="\r\n \t</td>\r\n \t\t<td valign=\"top\">\r\n \t\t\t<table>\r\n \t\t\t\t<tr><td><div style=\"height: 20px;\" > </div></td></tr>\r\n \t\t\t\t<tr><td>\r\n \t\t\t\t\t<input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"button\" value=\"Select All\" \r\n \t\t\t\t\t\tonclick=\"".toCharArray();
  private static final char[] text23 ="\" />\r\n \t\t\t\t</td></tr>\r\n \t\t\t\t<tr><td>\r\n \t\t\t\t\t<input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"button\" value=\"Deselect All\" \r\n \t\t\t\t\t\tonclick=\"".toCharArray();
  private static final char[] text24 ="\" />\r\n \t\t\t\t</td></tr>\r\n \t\t\t</table>\r\n \t\t</td>\r\n \t</tr>\r\n \t<tr><td>\r\n \t\t<input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" name=\"RemoveMappings\" value=\"Remove Mappings\" />\r\n \t</td></tr>\r\n </table>\r\n".toCharArray();
  private static final char[] text25 ="\r\n\r\n</div>\r\n<table>\r\n\t<tr>\r\n\t\t<td>\r\n\t\t\t<input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"OK\" name=\"OK\" id=\"OK\" />\r\n\t\t</td>\r\n\t\t<td>\r\n\t\t\t<input class=\"b1\" onmouseout=\"className='b1'\" onmouseover=\"className='b2'\" type=\"submit\" value=\"Cancel\" name=\"Cancel\" id=\"Cancel\" /> \r\n\t\t</td>\r\n\t</tr>\r\n</table>\r\n</form>\r\n\r\n\r\n".toCharArray();
  private static ProtectedFunctionMapper _jspx_fnmap = null;

  /**
   * Builds the whole response in one pass, writing to the page context's buffered writer. Because
   * output is buffered, a failure partway can still be replaced by error handling, as long as
   * nothing has been flushed yet.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {

    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;

    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // Arguments: no error page URL, a session is required, an 8192-byte buffer and autoflush on;
      // so session below comes from an active session rather than being absent.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      pageContext.getServletContext();
      pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      // Kept apart from out so the catch block can still reach the original writer and clear its
      // buffer.
      _jspx_out = out;
      out.write(text1);
      out.write(text2);
      out.write(text2);
      out.write(text2);
      out.write(text2);
      out.write(text2);
      out.write(text2);
      out.write(text2);
      out.write(text2);
      out.write(text2);
      out.write(text2);
      out.write(text3);
      // If the session has no appState attribute, the next call throws and the page falls through
      // to the catch block's exception handling.
      AppState appState = (AppState) session.getAttribute("appState");

      appState.getStoredObjectManager();

      // currentObject is a MappingSet, an InvalidMappingsContainer or a term type name
      Object currentObject = appState.getCurrentObject();
    
      // At most one of these two is set below; when the current object is a term type name, both
      // stay null and every tab shows its placeholder text.
      MappingSet mappingSet = null;
      Mapping systemMapping = null;
      InvalidMappingsContainer invalidMappingsContainer = null;
      
      // Runs before the helper is fetched and queried, so whatever it prepares for this request is
      // in place before the three widget lookups.
      ModifyTermMappingsForSystemAction.initializeScreenMemoryHelper(request);
      
      ScreenMemoryHelper screenMemoryHelper = appState.getScreenMemoryHelper();
      
      // Either of these two may be null; the tabs then print an empty string in their place
      // instead of rendering them.
      HTMLResMappingTree systemObjectUserInputTree = (HTMLResMappingTree) screenMemoryHelper.getHTMLWidget("systemObjectUserInput");
      HTMLMappingListWidget userInputList = (HTMLMappingListWidget) screenMemoryHelper.getHTMLWidget("systemObjectUserInputList");
    
      MappingViewControllerWidget controller = 
    	  (MappingViewControllerWidget) screenMemoryHelper.getHTMLWidget("systemObjectsSelector");
        
      // All three term tables share this name, but at most one is rendered per response, so the
      // posted parameter is unambiguous.
      String TERM_selectorName = "termSelected";
    
      String tabSetName = "mappingtypes";
    
      String selectedTermType;
      MappingsModel currentSystem;
      MappingsModelGroup currentGroup;
      
      // For a mapping set, the system is its parent and the term type is derived from its term's
      // policy part. In the other two cases the system is taken from one step back in appState and
      // the group from two steps back.
      if (currentObject instanceof MappingSet) {
    	  mappingSet = (MappingSet) currentObject;
    	  selectedTermType = DictionaryTerm.getPolicyPartNameForInt(mappingSet.getDictionaryTerm().getPolicyPart());
    	  currentSystem = mappingSet.getParent();
    	  currentGroup = (MappingsModelGroup) appState.getPreviousObject(2);
      	
      } else if (currentObject instanceof InvalidMappingsContainer) {
    	  invalidMappingsContainer = (InvalidMappingsContainer) currentObject;
    	  selectedTermType = "Invalid Mappings";
    	  currentSystem = (MappingsModel) appState.getPreviousObject(1);
    	  currentGroup = (MappingsModelGroup) appState.getPreviousObject(2);
      	
      } else {
    	  // Any current object that is neither type and not a String makes this cast throw, which
    	  // is handled by the catch block.
    	  selectedTermType = (String) currentObject;
    	  currentSystem = (MappingsModel) appState.getPreviousObject(1);
   	      currentGroup = (MappingsModelGroup) appState.getPreviousObject(2);
      }
    
      DomainDictionary dictionary = currentSystem.getDomainDictionary();

      SystemInterface currentSystemObject = currentSystem.getSystem();
    
      // Tying the tab set to the form id modTermMappings (opened in text5) with submit-on-change
      // means switching tabs posts the form.
      HTMLTabSet htmlTabSet = new HTMLTabSet();
      htmlTabSet.setTabSetName(tabSetName);
      htmlTabSet.setSubmitOnTabChange(true);
      htmlTabSet.setFormID("modTermMappings");
      htmlTabSet.addTabName("Actors");
      htmlTabSet.addTabName("Actions");
      htmlTabSet.addTabName("Resources");
      htmlTabSet.addTabName("Invalid Mappings");
    
      // policy part types: 1 = actor, 3 = action, 2 = resource
      if (selectedTermType.equals(DictionaryTerm.getPolicyPartNameForInt(1))) {
    	  htmlTabSet.setCurrentlySelectedTab("Actors");
      } else if (selectedTermType.equals(DictionaryTerm.getPolicyPartNameForInt(3))) {
    	  htmlTabSet.setCurrentlySelectedTab("Actions");
      } else if (selectedTermType.equals(DictionaryTerm.getPolicyPartNameForInt(2))) {
    	  htmlTabSet.setCurrentlySelectedTab("Resources");
      } else if (selectedTermType.equals("Invalid Mappings")) {
    	  htmlTabSet.setCurrentlySelectedTab("Invalid Mappings");
      }

      
      HTMLPageTitleWidget pageTitle = new HTMLPageTitleWidget("Edit Term Mappings");
      pageTitle.setPrintableSummary("summary.do", "mappingsummary");
      // The system name is XML-escaped so markup characters in it appear as text in the subtitle.
      pageTitle.addPageSubTitle("System: ", XMLUtils.encodeXMLEscapes(currentSystemObject.getName()));
      pageTitle.render(out);
    
      // A dirty group sets the client-side pageChanged flag to true.
      if (currentGroup.isDirty()) {
        out.write(text4);
      }
      // Opens the form and padded div, which text25 closes at the end.
      out.write(text5);
      out.print(htmlTabSet.generateHeader() );
      out.write(text6);
    
    
      // Actors tab
      out.print(htmlTabSet.generateTabStart("Actors"));
      out.write(text7);
      // The check uses the literal "actor", so the Actors tab fills only when
      // getPolicyPartNameForInt(1) yields exactly that string.
      if (mappingSet != null && selectedTermType.equals("actor")) {
    	  out.write(text8);
    	  HTMLSelectTable termSelTabl = new HTMLSelectTable();
    	  termSelTabl.setName(TERM_selectorName);
    	  termSelTabl.setWidth("200px");
    	  termSelTabl.setHeight("400px");
    	  termSelTabl.getColumnHeaders().add("Actors");
    	  termSelTabl.setRenderHeader(false); 
        
    	  // Terms of policy part 1 are sorted for the current locale; the row order below, and so
    	  // each row's number, follows this sort.
    	  Vector<DictionaryTerm> v = (Vector<DictionaryTerm>) Sorter.sortTerms(dictionary.getTermsByPolicyPartType(1).iterator(), appState.getCurrentLocale());                    
    	  for (Iterator<DictionaryTerm> it = v.iterator(); it.hasNext();) {
    		  DictionaryTerm term = it.next();
    		  HTMLTableRow row = new HTMLTableRow();
    		  // Both handlers do nothing until docLoaded is true. When the users and groups list
    		  // is present, selectSelected() runs before submit; otherwise recScroll() does.
    		  if (userInputList != null) {
    			  row.setOnClick("if(docLoaded == true){selectSelected(); document.modTermMappings.submit();} ");
    		  } else {
    			  row.setOnClick("if(docLoaded == true){recScroll(); document.modTermMappings.submit();} ");
    		  }
    		  row.getData().add(term.getName());
    		  // The submitted value is the term name, so the chosen term is identified by name,
    		  // not by position.
    		  row.setSubmitValue(term.getName());
    		  termSelTabl.addRow(row);
    		  // Marks the row for the mapping set's own term as selected. If several terms share
    		  // that name, setSelectedRow is called for each in sorted order.
    		  if (term.getName().equals(mappingSet.getDictionaryTerm().getName())) {
    			  termSelTabl.setSelectedRow(row.getRowNumber());
    		  }
    	  }
          // Order is term list, then the Users and Groups panel (list, then tree), then the
          // controller; the chunks between them open and close the surrounding cells.
          out.write(text9);
          out.print(termSelTabl.render());
          out.write(text10);
          out.print(userInputList != null ? userInputList.render() : "");
          out.write(text11);
          out.print(systemObjectUserInputTree != null ? systemObjectUserInputTree.renderTree("modTermMappings") : "");
          out.write(text12);
          out.print(controller.render());
          out.write(text13);
  	  } else {
  		  // Written whenever this tab is not the focus, not only when the dictionary has no actor
  		  // terms.
  		  out.write("<div style=\"padding: 10px;\">No Actor terms are available.</div>");
  	  }
      out.write(text6);
      // Each generateTabStart is paired with generateTabStop for the same name before the next tab
      // starts.
      out.print(htmlTabSet.generateTabStop("Actors"));
      out.write(text7);
    
    
      out.print(htmlTabSet.generateTabStart("Actions"));
      out.write(text2);
    
      // Same layout as the Actors tab, but for policy part 3 and the literal "action", with an
      // Actions header from text15.
      if (mappingSet != null && selectedTermType.equals("action")) {
    	  out.write(text14);
    	  HTMLSelectTable termSelTabl = new HTMLSelectTable();
    	  termSelTabl.setName(TERM_selectorName);
    	  termSelTabl.setWidth("200px");
    	  termSelTabl.setHeight("400px");
    	  termSelTabl.getColumnHeaders().add("Actions");
    	  termSelTabl.setRenderHeader(false);
        
    	  Vector<DictionaryTerm> v = (Vector<DictionaryTerm>) Sorter.sortTerms(dictionary.getTermsByPolicyPartType(3).iterator(), appState.getCurrentLocale());
    	  for (Iterator<DictionaryTerm> it = v.iterator(); it.hasNext();) {
    		  DictionaryTerm term = it.next();
    		  HTMLTableRow row = new HTMLTableRow();
    		  if (userInputList != null) {
    			  row.setOnClick("if(docLoaded == true){selectSelected(); document.modTermMappings.submit();} ");
    		  } else {
    			  row.setOnClick("if(docLoaded == true){recScroll(); document.modTermMappings.submit();} ");
    		  }
    		  row.getData().add(term.getName());
    		  row.setSubmitValue(term.getName());
    		  termSelTabl.addRow(row);
    		  if (term.getName().equals(mappingSet.getDictionaryTerm().getName())) {
    			  termSelTabl.setSelectedRow(row.getRowNumber());
    		  }
    	  }
          out.write(text9);
          out.print(termSelTabl.render());
          out.write(text15);
          out.print( userInputList != null ? userInputList.render() : "");
          out.write(text11);
          out.print( systemObjectUserInputTree != null ? systemObjectUserInputTree.renderTree("modTermMappings") : "");
          out.write(text11);
          out.print(controller.render());
          out.write(text16);
  	  } else {
  		  out.write("<div style=\"padding: 10px;\">No Action terms are available.</div>");
  	  }
      out.write(text6);
      out.print(htmlTabSet.generateTabStop("Actions"));
      out.write(text7);
    
      out.print(htmlTabSet.generateTabStart("Resources"));
      out.write(text2);
      // The Resources tab has no users and groups list, so every row uses recScroll() and only the
      // tree and controller follow the term list.
      if (mappingSet != null && selectedTermType.equals("resource")) {
    	  out.write(text17);
    	  HTMLSelectTable termSelTabl = new HTMLSelectTable();
    	  termSelTabl.setName(TERM_selectorName);
    	  termSelTabl.setWidth("200px");
    	  termSelTabl.setHeight("400px");
      
    	  termSelTabl.getColumnHeaders().add("Resources");
    	  termSelTabl.setRenderHeader(false);
        
    	  // Policy part 2 terms, sorted the same way as the other tabs.
    	  Vector<DictionaryTerm> v = (Vector<DictionaryTerm>) Sorter.sortTerms(dictionary.getTermsByPolicyPartType(2).iterator(), appState.getCurrentLocale());
    	  for (Iterator<DictionaryTerm> it = v.iterator(); it.hasNext();) {
    		  DictionaryTerm term = it.next();
    		  HTMLTableRow row = new HTMLTableRow();
    		  row.setOnClick("if(docLoaded == true){recScroll(); document.modTermMappings.submit();} ");
    		  row.getData().add(term.getName());
    		  row.setSubmitValue(term.getName());
    		  termSelTabl.addRow(row);
    		  if (term.getName().equals(mappingSet.getDictionaryTerm().getName())) {
    			  termSelTabl.setSelectedRow(row.getRowNumber());
    		  }
    	  }
          out.write(text18);
          out.print(termSelTabl.render());
          out.write(text19);
          out.print(systemObjectUserInputTree != null ? systemObjectUserInputTree.renderTree("modTermMappings") : "");
          out.write(text20);
          out.print(controller.render());
          out.write(text16);
  	  } else {
  		  out.write("<div style=\"padding: 10px;\">No Resource terms are available.</div>");
  	  }
      out.write(text6);
      out.print(htmlTabSet.generateTabStop("Resources"));
      out.write(text7);
    
    
      out.print(htmlTabSet.generateTabStart("Invalid Mappings"));
      out.write(text7);
      // Shows the table only when the container is in focus, holds at least one mapping and the
      // selected type is "Invalid Mappings"; an empty container falls through to the placeholder.
      if (invalidMappingsContainer != null && invalidMappingsContainer.getMappings().size() > 0 && selectedTermType.equals("Invalid Mappings")) {
    	  // The table is looked up by name in screen memory, so one widget instance and whatever
    	  // it holds are reused across requests; on reuse only its data rows are cleared and
    	  // rebuilt.
    	  HTMLCheckSelectTable invalidTable = (HTMLCheckSelectTable) screenMemoryHelper.getHTMLWidget("invalidMappingsTable");
    	  if (invalidTable == null) {
    		  invalidTable = new HTMLCheckSelectTable();
    		  invalidTable.setName("invalidMappingsTable");
    		  invalidTable.setWidth("100%");
    		  invalidTable.setHeight("320px");
    		  invalidTable.getColumnHeaders().add("Term");
    		  invalidTable.getColumnHeaders().add("Type");
    		  invalidTable.getColumnHeaders().add("System Object");
    		  screenMemoryHelper.addHTMLWidget(invalidTable);
    	  } else {
    		  invalidTable.getDataRows().clear();
    	  }
      		  
    	  // Each row submits its mapping's position in the container's iteration order, as a
    	  // string. The index is taken before sorting. With mappings [A resource, B actor], A
    	  // submits "0" and B submits "1"; after the sort B's row comes first but still submits
    	  // "1".
    	  int index=0;
    	  for (Iterator<Mapping> it = invalidMappingsContainer.getMappings().iterator(); it.hasNext(); ) {
    		  Mapping mapping = it.next();
    		  HTMLTableRow row = new HTMLTableRow();
    		  invalidTable.addRow(row);
    		  row.setSubmitValue(""+index++);
    		  // Columns are term name, policy part name and system object name, matching the three
    		  // headers above.
    		  row.getData().add(mapping.getDictionaryTerm().getName());
    		  row.getData().add(DictionaryTerm.getPolicyPartNameForInt(mapping.getDictionaryTerm().getPolicyPart()));
    		  row.getData().add(mapping.getSystemObject().getName());
    	  }
    	  // initial sorting should be by type
    	  invalidTable.sort(1, appState.getCurrentLocale()); // sort based on type
    	  out.write(text21);
          out.print(invalidTable.render());
          out.write(text22);
          // Each button's onclick calls the table's own select-all or deselect-all script
          // function.
          out.print(invalidTable.getSelectAllFunctionName() + "();");
          out.write(text23);
          out.print(invalidTable.getDeselectAllFunctionName() + "();");
          // text24 also adds the RemoveMappings submit button, which posts the checked rows' index
          // values.
          out.write(text24);
  	  } else {
  		  // Shown for any other focus as well, not only for a container with no mappings.
  		  out.write("<div style=\"padding: 10px; height:300px;\">No problems are found for mappings for this system.</div>");
  	  }
      out.write(text7);
      out.print(htmlTabSet.generateTabStop("Invalid Mappings"));
      out.write(text7);

      // The footer closes the tab set. text25 then closes the div, adds the OK and Cancel submit
      // buttons and ends the form.
      out.print(htmlTabSet.generateFooter());
      out.write(text25);
    } catch (Throwable t) {
      // A SkipPageException means the page stopped on purpose and is not treated as an error. Any
      // other throwable clears buffered output, so partial HTML does not precede the error page,
      // and is passed to handlePageException.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
      else {
      // For WsSkipPageException, a stack trace is printed only when tracing is enabled.
      if (t instanceof WsSkipPageException )
        ((WsSkipPageException)t).printStackTraceIfTraceEnabled();
      }
    } finally {
      // Runs on success and on every exception path, so the page context is always released once
      // the factory was obtained.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
