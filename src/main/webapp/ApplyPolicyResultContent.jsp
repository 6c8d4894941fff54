<%-- The results of an apply (page ApplyPolicyResult), or of a preview (page PreviewPolicyChanges, whose view includes this one): per system of the PolicyApplicationArray on top of the stack, the progress of its task, the last of the session's tasks in the same order, until it is done; then the statements, with their state after an apply. --%>
<%@ page import="com.ibm.spw.webapp.AppState, com.ibm.spw.webapp.widgets.*, com.ibm.spw.model.*, com.ibm.spw.model.policy.SystemStatement, com.ibm.spw.communication.Status, com.ibm.spw.plugins.interfaces.Task, com.ibm.spw.utils.XMLUtils, java.util.*" %>
<%
	AppState appState = (AppState)session.getAttribute("appState");
	boolean bPreview = "PreviewPolicyChanges".equals(appState.getCurrentPage());
	Vector vPAOs = ((PolicyApplicationArray)appState.getCurrentObject()).getPolicyApplicationObjects();
	List lTasks = appState.getTasks();
	String[] sStates = {"Not run", "Done", "Failed"};
	boolean bRunning = false;
	HTMLPageTitleWidget pageTitle = new HTMLPageTitleWidget(bPreview ? "Preview Policy Changes" : "Results from Policy Apply");
	pageTitle.addPageSubTitle("Policy: ", XMLUtils.encodeXMLEscapes(((PolicyApplicationObject)vPAOs.get(0)).getPolicy().getName()));
	pageTitle.setHelpContent(bPreview ? "help.do?page=previewApply" : "help.do?page=applyPolicy");
	pageTitle.render(out);
%>
<div class="individualPageMainDiv">
<%
	for (int iPAO = 0; iPAO < vPAOs.size(); iPAO++)
	{
		PolicyApplicationObject pao = (PolicyApplicationObject)vPAOs.get(iPAO);
		Status status = ((Task)lTasks.get(lTasks.size() - vPAOs.size() + iPAO)).getStatus();
%>
<h3><%= XMLUtils.encodeXMLEscapes(pao.getSystem().getName()) %></h3>
<%
		if (status.getState() < 2)
		{
			bRunning = true;
%>
<p>Working<%= status.getPercentComplete() < 0 ? "" : " (" + status.getPercentComplete() + "%)" %><%= status.getMessage().length() == 0 ? "" : ": " + XMLUtils.encodeXMLEscapes(status.getMessage()) %></p>
<%
			continue;
		}
		HTMLCheckSelectTable table = new HTMLCheckSelectTable();
		table.setName("statements" + iPAO);
		table.setRenderCheckBoxes(false);
		table.setShowRowLines(true);
		table.getColumnHeaders().add("Statement");
		if (!bPreview)
		{
			table.getColumnHeaders().add("State");
			table.getColumnHeaders().add("System response");
		}
		for (Iterator itStatements = pao.getDoStatements().iterator(); itStatements.hasNext();)
		{
			SystemStatement ss = (SystemStatement)itStatements.next();
			HTMLTableRow row = new HTMLTableRow();
			row.getData().add(ss.getStatement());
			if (!bPreview)
			{
				row.getData().add(sStates[ss.getStatementState()]);
				row.getData().add(ss.getSystemResponse());
			}
			table.addRow(row);
		}
		if (table.getDataRows().isEmpty())
		{
%>
<p><%= status.getState() == 2 ? "The task failed." : "No statements." %></p>
<%
		}
		else
		{
			table.render(out);
		}
	}
%>
</div>
<% if (bRunning) { %>
<script type="text/javascript">setTimeout("location.href = 'noOp.do'", 5000);</script>
<p><a href="noOp.do">Refresh</a></p>
<% } %>
