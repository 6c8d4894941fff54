<%-- The mapping accelerators that support the system of the mappings model on top of the stack (page SelectMappingAccelerator). --%>
<%@ page import="com.ibm.spw.SPWEnv, com.ibm.spw.webapp.AppState, com.ibm.spw.model.mappings.MappingsModel, com.ibm.spw.plugins.interfaces.*, com.ibm.spw.utils.XMLUtils, com.ibm.spw.webapp.widgets.*, java.util.Iterator" %>
<%
	AppState appState = (AppState)session.getAttribute("appState");
	SystemInterface system = ((MappingsModel)appState.getCurrentObject()).getSystem();
	HTMLSelectTable table = new HTMLSelectTable();
	table.setName("accelerator");
	table.setWidth("600px");
	table.setHeight("150px");
	table.getColumnHeaders().add("Accelerator");
	table.getColumnHeaders().add("Description");
	int iAccelerators = 0;
	Iterator itPlugins = SPWEnv.getPluginManager().getPlugins("com.ibm.spw.plugins.interfaces.MappingAcceleratorInterface").iterator();
	while (itPlugins.hasNext())
	{
		MappingAcceleratorInterface plugin = (MappingAcceleratorInterface)itPlugins.next();
		if (plugin.isSystemTypeSupported(system.getPlatformType()))
		{
			HTMLTableRow row = new HTMLTableRow();
			row.setSubmitValue(plugin.getName());
			row.getData().add(plugin.getName());
			row.getData().add(plugin.getDescription());
			table.addRow(row);
			iAccelerators++;
		}
	}
	table.setSelectedRow(0);
	HTMLPageTitleWidget title = new HTMLPageTitleWidget("Mapping Accelerator");
	title.setHelpContent("help.do?page=termMapAccel");
	title.addPageSubTitle("System: ", XMLUtils.encodeXMLEscapes(system.getName()));
	title.render(out);
%>
<div class="individualPageMainDiv">
<form action="selectMappingAccelerator.do" method="post">
<% if (iAccelerators == 0) { %>
<div class="topPageDescription">No mapping accelerator supports this system.</div>
<% } else { %>
<div class="topPageDescription">Choose the accelerator that suggests mappings for the system.</div>
<%= table.render() %>
<% } %>
<table border="0"><tr>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="OK" name="OK" id="OK" onClick="return submitOnce()"/></td>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Cancel" name="Cancel" id="Cancel" onClick="return submitOnce()"/></td>
</tr></table>
</form>
</div>
