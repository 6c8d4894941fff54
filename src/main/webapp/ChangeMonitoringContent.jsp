<%-- Change monitoring (page ChangeMonitoring): the resource terms that map objects on each IBM i system (the session's monitoringPairs), of which those checked are audited. --%>
<%@ page import="com.ibm.spw.webapp.AppState, com.ibm.spw.webapp.model.ScreenMemoryHelper, com.ibm.spw.webapp.widgets.*, com.ibm.spw.prediction.objects.SystemResourcePair, java.util.Vector" %>
<%
	AppState appState = (AppState)session.getAttribute("appState");
	ScreenMemoryHelper screenMemory = appState.getScreenMemoryHelper();
	HTMLCheckSelectTable table = (HTMLCheckSelectTable)screenMemory.getHTMLWidget("monitoring");
	if (table == null)
	{
		table = new HTMLCheckSelectTable();
		table.setName("monitoring");
		table.setWidth("500px");
		table.setHeight("200px");
		table.getColumnHeaders().add("System");
		table.getColumnHeaders().add("Resource");
		Vector vPairs = (Vector)session.getAttribute("monitoringPairs");
		for (int i = 0; i < vPairs.size(); i++)
		{
			SystemResourcePair pair = (SystemResourcePair)vPairs.get(i);
			HTMLTableRow row = new HTMLTableRow();
			row.setSubmitValue(pair.getSystemName() + "/" + pair.getResourceName());
			row.getData().add(pair.getSystemName());
			row.getData().add(pair.getResourceName());
			table.addRow(row);
		}
		screenMemory.addHTMLWidget(table);
	}
	HTMLPageTitleWidget pageTitle = new HTMLPageTitleWidget("Change Monitoring");
	pageTitle.setHelpContent("help.do?page=monitoringSystems");
	pageTitle.render(out);
%>
<div class="individualPageMainDiv">
<form action="changeMonitoring.do" method="post" name="ChangeMonitoringForm">
<p>Audit the objects that the checked resource terms map on each system.</p>
<%= table.render() %>
<div class="fivepad">
<table>
<tr>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="button" value="Select All" name="selectAll" onclick="<%= table.getSelectAllFunctionName() %>();"/></td>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="button" value="Deselect All" name="unselectAll" onclick="<%= table.getDeselectAllFunctionName() %>();"/></td>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="OK" name="OK" onClick="return submitOnce()"/></td>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Cancel" name="Cancel" onClick="return submitOnce()"/></td>
</tr>
</table>
</div>
</form>
</div>
