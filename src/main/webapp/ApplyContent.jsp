<%-- Apply or preview a policy (page Apply), or check compliance with it (page CheckCompliance): the policy, and the systems checked in the table applySystems, which the screen memory keeps. --%>
<%@ page import="com.ibm.spw.webapp.AppState, com.ibm.spw.webapp.model.ScreenMemoryHelper, com.ibm.spw.webapp.widgets.*, com.ibm.spw.model.filesystem.*, com.ibm.spw.plugins.interfaces.SystemInterface, com.ibm.spw.utils.XMLUtils, java.util.Iterator" %>
<%
	AppState appState = (AppState)session.getAttribute("appState");
	boolean bCheck = "CheckCompliance".equals(appState.getCurrentPage());
	ScreenMemoryHelper screenMemory = appState.getScreenMemoryHelper();
	VersioningFileSystem fs = appState.getSecurityDomain().getFileSystem();
	HTMLCheckSelectTable table = (HTMLCheckSelectTable)screenMemory.getHTMLWidget("applySystems");
	if (table == null)
	{
		table = new HTMLCheckSelectTable();
		table.setName("applySystems");
		table.setWidth("400px");
		table.setHeight("150px");
		table.getColumnHeaders().add("System");
		table.getColumnHeaders().add("Type");
		screenMemory.addHTMLWidget(table);
	}
	// The rows follow the systems as they are now; the checked ones stay checked.
	table.getDataRows().clear();
	Iterator itSystems = ((VersioningFileSystemDirectory)fs.getNode("/Systems")).getChildren().iterator();
	while (itSystems.hasNext())
	{
		String sName = ((VersioningFileSystemNode)itSystems.next()).getName();
		SystemInterface system = appState.getStoredObjectManager().getSystem(
				((VersioningFileSystemFile)fs.getNode("/Systems/" + sName + "/system")).getContentID(), false, false);
		HTMLTableRow row = new HTMLTableRow();
		row.setSubmitValue(sName);
		row.getData().add(sName);
		row.getData().add(system.getPlatformGenericName(system.getPlatformType()));
		table.addRow(row);
	}
	table.sort(0, appState.getCurrentLocale());
	HTMLPageTitleWidget pageTitle = new HTMLPageTitleWidget(bCheck ? "Check Policy Compliance" : "Apply Policy");
	pageTitle.setHelpContent(bCheck ? "help.do?page=checkCompliance" : "help.do?page=applyPolicy");
	pageTitle.render(out);
%>
<form action="<%= bCheck ? "valCompliance.do" : "applyPolicy.do" %>" method="post">
<div class="individualPageMainDiv">
<table cellspacing="5">
	<tr>
		<td>Select Policy</td>
		<td><select name="policy" id="policy">
<% for (Iterator itPolicies = ((VersioningFileSystemDirectory)fs.getNode("/Policies")).getChildren().iterator(); itPolicies.hasNext();) {
	String sName = ((VersioningFileSystemNode)itPolicies.next()).getName(); %>
			<option value="<%= XMLUtils.encodeXMLEscapes(sName) %>"<%= sName.equals(request.getParameter("policy")) ? " selected=\"selected\"" : "" %>><%= XMLUtils.encodeXMLEscapes(sName) %></option>
<% } %>
		</select></td>
	</tr>
	<tr>
		<td valign="top">On systems</td>
		<td>
		<table width="400px">
			<tr>
				<td style="text-align: right;"><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" onclick="<%= table.getSelectAllFunctionName() %>();" type="button" value="Select All" name="selectAll" /></td>
				<td style="text-align: right;" width="1%"><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" onclick="<%= table.getDeselectAllFunctionName() %>();" type="button" value="Deselect All" name="unselectAll" /></td>
			</tr>
			<tr><td colspan="2"><% table.render(out); %></td></tr>
		</table>
		</td>
	</tr>
</table>
</div>
<table border="0"><tr>
<% if (bCheck) { %>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Check" name="Check" id="Check" onClick="return submitOnce()"/></td>
<% } else { %>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Apply" name="Apply" id="Apply" onClick="return submitOnce()"/></td>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Preview" name="Preview" id="Preview" onClick="return submitOnce()"/></td>
<% } %>
</tr></table>
</form>
