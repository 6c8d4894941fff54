<%-- The event history (page ViewEventHistory): the systems of the domain, each with the links to its events on selectEvent.do. --%>
<%@ page import="com.ibm.spw.webapp.AppState, com.ibm.spw.webapp.widgets.HTMLPageTitleWidget, com.ibm.spw.model.filesystem.*, com.ibm.spw.utils.*, java.net.URLEncoder, java.util.*" %>
<%
	AppState appState = (AppState)session.getAttribute("appState");
	HTMLPageTitleWidget pageTitle = new HTMLPageTitleWidget("Event History");
	pageTitle.setHelpContent("help.do?page=eventHistory");
	pageTitle.render(out);
	Vector vNames = new Vector();
	Iterator itSystems = ((VersioningFileSystemDirectory)appState.getSecurityDomain().getFileSystem().getNode("/Systems")).getChildren().iterator();
	while (itSystems.hasNext())
	{
		vNames.add(((VersioningFileSystemNode)itSystems.next()).getName());
	}
	String[][] sLinks = {{"systemEvents", "System changes"}, {"applyEvents", "Applies"}, {"checkEvents", "Compliance checks"}};
%>
<div class="individualPageMainDiv">
<% if (vNames.isEmpty()) { %>
<div class="singleMessage">No systems.</div>
<% } %>
<table cellpadding="4">
<%
	for (Iterator itNames = Sorter.sortStrings(vNames.iterator(), appState.getCurrentLocale()).iterator(); itNames.hasNext();)
	{
		String sName = (String)itNames.next();
%>
<tr><td><b><%= XMLUtils.encodeXMLEscapes(sName) %></b></td>
<%		for (int i = 0; i < sLinks.length; i++) { %>
<td><a href="selectEvent.do?actionToTake=<%= sLinks[i][0] %>&amp;nextidentifier=<%= URLEncoder.encode(sName, "UTF-8") %>"><%= sLinks[i][1] %></a></td>
<%		} %>
</tr>
<%	} %>
</table>
</div>
