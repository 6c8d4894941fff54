<%-- The objects that a mapping accelerator suggests (page SuggestedMappings): the stack holds the model, the accelerator and, on top, the model it suggested. --%>
<%@ page import="com.ibm.spw.webapp.AppState, com.ibm.spw.model.mappings.*, com.ibm.spw.model.dictionary.DictionaryTerm, com.ibm.spw.plugins.interfaces.SystemObject, com.ibm.spw.utils.*, com.ibm.spw.webapp.widgets.HTMLPageTitleWidget, java.util.*" %>
<%
	AppState appState = (AppState)session.getAttribute("appState");
	MappingsModel suggested = (MappingsModel)appState.getCurrentObject();
	MappingsModel model = (MappingsModel)appState.getPreviousObject(2);
	Vector vResources = new Vector();
	for (Iterator itTerms = model.getDomainDictionary().getTermsByPolicyPartType(2).iterator(); itTerms.hasNext();)
	{
		vResources.add(((DictionaryTerm)itTerms.next()).getName());
	}
	HTMLPageTitleWidget title = new HTMLPageTitleWidget("Suggested Mappings");
	title.setHelpContent("help.do?page=termMapAccel");
	title.addPageSubTitle("System: ", XMLUtils.encodeXMLEscapes(model.getSystem().getName()));
	title.render(out);
%>
<div class="individualPageMainDiv">
<form action="acceptSuggestedMappings.do" method="post">
<div class="topPageDescription">Check the objects to map, and choose the resource to map them to.</div>
<%
	int iObjects = 0;
	for (Iterator itSets = suggested.getMappingSets().iterator(); itSets.hasNext();)
	{
		MappingSet ms = (MappingSet)itSets.next();
%>
<h3>Found for <%= XMLUtils.encodeXMLEscapes(ms.getDictionaryTerm().getName()) %></h3>
<%
		for (Iterator itObjects = ms.getSystemObjects(); itObjects.hasNext(); iObjects++)
		{
			String sPath = XMLUtils.encodeXMLEscapes(((SystemObject)itObjects.next()).getPath());
%>
<div><input type="checkbox" name="accept" value="<%= sPath %>" checked="checked" /> <%= sPath %></div>
<%
		}
	}
	if (iObjects == 0)
	{
%>
<div>No objects were found.</div>
<% } %>
<p>Resource: <select name="term">
<% for (Iterator itNames = Sorter.sortStrings(vResources.iterator(), appState.getCurrentLocale()).iterator(); itNames.hasNext();) {
	String sName = XMLUtils.encodeXMLEscapes((String)itNames.next()); %>
<option value="<%= sName %>"><%= sName %></option>
<% } %>
</select></p>
<table border="0"><tr>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="OK" name="OK" id="OK" onClick="return submitOnce()"/></td>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Cancel" name="Cancel" id="Cancel" onClick="return submitOnce()"/></td>
</tr></table>
</form>
</div>
