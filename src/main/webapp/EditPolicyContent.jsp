<%-- The policies: with none open, the list to open one from and the form that creates one; with one open, what can be done with it. --%>
<%@ page import="com.ibm.spw.webapp.AppState, com.ibm.spw.model.policy.Policy, com.ibm.spw.model.filesystem.*, com.ibm.spw.utils.XMLUtils, com.ibm.spw.webapp.widgets.HTMLPageTitleWidget, java.util.Iterator" %>
<%
	AppState appState = (AppState)session.getAttribute("appState");
	HTMLPageTitleWidget title = new HTMLPageTitleWidget("Policies");
	if (appState.getCurrentObject() instanceof Policy)
	{
		Policy policy = (Policy)appState.getCurrentObject();
		title.addPageSubTitle("Policy: ", XMLUtils.encodeXMLEscapes(policy.getName()));
		title.render(out);
%>
<br/>
<div class="individualPageMainDiv"><%= XMLUtils.encodeXMLEscapes(policy.getDescription()) %></div>
<table border="0"><tr>
<td><form action="policies.do" method="post">
<input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Edit Free Text" name="EditText" id="EditText" />
</form></td>
<td><form action="modifyPolicy.do" method="post">
<input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Edit Structured" name="EditStructured" id="EditStructured" />
</form></td>
<td><form action="policies.do" method="post">
<input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Password Rules" name="PasswordRules" id="PasswordRules" />
<input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Close" name="Close" id="Close" />
</form></td>
</tr></table>
<%
	}
	else
	{
		title.render(out);
		VersioningFileSystemDirectory dirPolicies = (VersioningFileSystemDirectory)appState.getSecurityDomain().getFileSystem().getNode("/Policies");
%>
<br/>
<form action="policies.do" method="post">
<div class="individualPageMainDiv">
<table border="0">
<tr><td>Policies:</td></tr>
<tr><td><select name="policy" id="policy" size="10">
<% for (Iterator itPolicies = dirPolicies.getChildren().iterator(); itPolicies.hasNext();) {
	String sName = XMLUtils.encodeXMLEscapes(((VersioningFileSystemNode)itPolicies.next()).getName()); %>
<option value="<%= sName %>"><%= sName %></option>
<% } %>
</select></td></tr>
</table>
</div>
<table border="0"><tr>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Open" name="Open" id="Open" /></td>
</tr></table>
</form>
<form action="policies.do" method="post">
<div class="individualPageMainDiv">
<table border="0">
<tr><td>Name:</td></tr>
<tr><td><input class="te1" type="text" name="name" id="name" onchange="pageChanged = true;"/></td></tr>
<tr><td>Description:</td></tr>
<tr><td><textarea class="ta1" rows="5" cols="70" name="description" id="description" onchange="pageChanged = true;"></textarea></td></tr>
</table>
</div>
<table border="0"><tr>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="New" name="New" id="New" /></td>
</tr></table>
</form>
<%
	}
%>
