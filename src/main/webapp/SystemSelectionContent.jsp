<%-- The systems of the domain (page SystemSelection), with what can be done to the one selected. --%>
<%@ page import="com.ibm.spw.webapp.AppState, com.ibm.spw.webapp.model.ScreenMemoryHelper, com.ibm.spw.webapp.widgets.*, com.ibm.spw.model.filesystem.*, com.ibm.spw.plugins.interfaces.SystemInterface, java.util.Iterator" %>
<%
	AppState appState = (AppState)session.getAttribute("appState");
	ScreenMemoryHelper screenMemory = appState.getScreenMemoryHelper();
	HTMLSelectTable table = (HTMLSelectTable)screenMemory.getHTMLWidget("system");
	if (table == null)
	{
		table = new HTMLSelectTable();
		table.setName("system");
		table.setWidth("700px");
		table.setHeight("200px");
		table.getColumnHeaders().add("Name");
		table.getColumnHeaders().add("Type");
		table.getColumnHeaders().add("Host name");
		table.getColumnHeaders().add("Description");
		VersioningFileSystem fs = appState.getSecurityDomain().getFileSystem();
		Iterator itSystems = ((VersioningFileSystemDirectory)fs.getNode("/Systems")).getChildren().iterator();
		while (itSystems.hasNext())
		{
			String sName = ((VersioningFileSystemNode)itSystems.next()).getName();
			SystemInterface system = appState.getStoredObjectManager().getSystem(
					((VersioningFileSystemFile)fs.getNode("/Systems/" + sName + "/system")).getContentID(), true, false);
			HTMLTableRow row = new HTMLTableRow();
			row.setSubmitValue(sName);
			row.getData().add(sName);
			row.getData().add(system.getPlatformGenericName(system.getPlatformType()));
			row.getData().add(system.getDNSName());
			row.getData().add(system.getDescription());
			table.addRow(row);
		}
		table.sort(0, appState.getCurrentLocale());
		screenMemory.addHTMLWidget(table);
	}
	HTMLPageTitleWidget pageTitle = new HTMLPageTitleWidget("Systems");
	pageTitle.setHelpContent("help.do?page=manageSystems");
	pageTitle.render(out);
%>
<div class="individualPageMainDiv">
<form action="systems.do" method="post" name="SystemsForm">
<%= table.render() %>
<div class="fivepad">
<table>
<tr>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Add..." name="Add" onClick="return submitOnce()"/></td>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Properties..." name="Properties" onClick="return submitOnce()"/></td>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Delete" name="Delete" onClick="return confirm('Delete the selected system and its mappings?') &amp;&amp; submitOnce()"/></td>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Mappings..." name="Mappings" onClick="return submitOnce()"/></td>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Accelerator..." name="Accelerator" onClick="return submitOnce()"/></td>
<td><a href="changeMonitoring.do">Change Monitoring...</a></td>
</tr>
</table>
</div>
</form>
</div>
