<%-- The properties of a system (page EditSystem): the system is on top of the stack, its file below. --%>
<%@ page import="com.ibm.spw.webapp.AppState, com.ibm.spw.plugins.interfaces.SystemInterface, com.ibm.spw.utils.XMLUtils, com.ibm.spw.webapp.widgets.HTMLPageTitleWidget" %>
<%
	AppState appState = (AppState)session.getAttribute("appState");
	SystemInterface system = (SystemInterface)appState.getCurrentObject();
	HTMLPageTitleWidget pageTitle = new HTMLPageTitleWidget("System Properties");
	pageTitle.setHelpContent("help.do?page=editSystem");
	pageTitle.render(out);
%>
<form action="modifySystem.do" method="post">
<div class="individualPageMainDiv">
<table border="0">
<tr><td>Name:</td></tr>
<tr><td><input class="te1" type="text" name="name" id="name" value="<%= XMLUtils.encodeXMLEscapes(system.getName()) %>" onchange="pageChanged = true;"/></td></tr>
<tr><td>System type:</td></tr>
<tr><td><%= system.getPlatformGenericName(system.getPlatformType()) %></td></tr>
<tr><td>Host name:</td></tr>
<tr><td><input class="te1" type="text" size="30" name="hostname" id="hostname" value="<%= system.getDNSName() == null ? "" : XMLUtils.encodeXMLEscapes(system.getDNSName()) %>" onchange="pageChanged = true;"/></td></tr>
<tr><td>Description:</td></tr>
<tr><td><textarea class="ta1" rows="5" cols="70" name="description" id="description" onchange="pageChanged = true;"><%= system.getDescription() == null ? "" : XMLUtils.encodeXMLEscapes(system.getDescription()) %></textarea></td></tr>
</table>
</div>
<table border="0"><tr>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="OK" name="OK" id="OK" onClick="return submitOnce()"/></td>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Cancel" name="Cancel" id="Cancel" onClick="return submitOnce()"/></td>
</tr></table>
</form>
