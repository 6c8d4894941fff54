<%-- The details of an apply (page DisplayPAO): the statements of the policy application object on top of the stack, above its Version, with their state and the system's responses; Close returns to the system's events. --%>
<%@ page import="com.ibm.spw.webapp.AppState, com.ibm.spw.webapp.widgets.*, com.ibm.spw.model.PolicyApplicationObject, com.ibm.spw.model.filesystem.Version, com.ibm.spw.model.policy.SystemStatement, com.ibm.spw.utils.XMLUtils, java.util.Iterator" %>
<%
	AppState appState = (AppState)session.getAttribute("appState");
	PolicyApplicationObject pao = (PolicyApplicationObject)appState.getCurrentObject();
	Version version = (Version)appState.getPreviousObject(1);
	String sSystem = pao.getSystem().getName();
	String sReturnAction = request.getParameter("returnActionToTake");
	String[] sStates = {"Not run", "Done", "Failed"};
	HTMLPageTitleWidget pageTitle = new HTMLPageTitleWidget("Policy Apply");
	pageTitle.addPageSubTitle("System: ", XMLUtils.encodeXMLEscapes(sSystem));
	pageTitle.addPageSubTitle("Policy: ", XMLUtils.encodeXMLEscapes(pao.getPolicy().getName()));
	pageTitle.addPageSubTitle("Date: ", appState.getStoredObjectManager().getEvent(version.getEventID(), true, false).getTimestamp().toString());
	pageTitle.setHelpContent("help.do?page=eventHistory");
	pageTitle.render(out);
	HTMLCheckSelectTable table = new HTMLCheckSelectTable();
	table.setName("statements");
	table.setRenderCheckBoxes(false);
	table.setShowRowLines(true);
	table.getColumnHeaders().add("Statement");
	table.getColumnHeaders().add("State");
	table.getColumnHeaders().add("System response");
	for (Iterator itStatements = pao.getDoStatements().iterator(); itStatements.hasNext();)
	{
		SystemStatement ss = (SystemStatement)itStatements.next();
		HTMLTableRow row = new HTMLTableRow();
		row.getData().add(ss.getStatement());
		row.getData().add(sStates[ss.getStatementState()]);
		row.getData().add(ss.getSystemResponse());
		table.addRow(row);
	}
%>
<div class="individualPageMainDiv">
<% if (table.getDataRows().isEmpty()) { %>
<p>No statements.</p>
<% } else { table.render(out); } %>
<form method="post" action="selectEvent.do">
<input type="hidden" name="actionToTake" value="<%= sReturnAction == null ? "applyEvents" : XMLUtils.encodeXMLEscapes(sReturnAction) %>" />
<input type="hidden" name="nextidentifier" value="<%= XMLUtils.encodeXMLEscapes(sSystem) %>" />
<input type="submit" class="b1" onmouseout="className='b1'" onmouseover="className='b2'" name="Close" value="Close" />
</form>
</div>
