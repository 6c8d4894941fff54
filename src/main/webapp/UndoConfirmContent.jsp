<%-- Asks whether to undo an apply (page UndoConfirm): its policy application object is on top of the stack, above its Version and its system's directory. Yes posts undoPolicy.do; No returns to the system's applies. --%>
<%@ page import="com.ibm.spw.webapp.AppState, com.ibm.spw.webapp.widgets.HTMLPageTitleWidget, com.ibm.spw.model.PolicyApplicationObject, com.ibm.spw.model.filesystem.*, com.ibm.spw.utils.XMLUtils" %>
<%
	AppState appState = (AppState)session.getAttribute("appState");
	PolicyApplicationObject pao = (PolicyApplicationObject)appState.getCurrentObject();
	Version version = (Version)appState.getPreviousObject(1);
	String sSystem = ((VersioningFileSystemDirectory)appState.getPreviousObject(2)).getName();
	HTMLPageTitleWidget pageTitle = new HTMLPageTitleWidget("Undo Policy Apply");
	pageTitle.addPageSubTitle("System: ", XMLUtils.encodeXMLEscapes(sSystem));
	pageTitle.addPageSubTitle("Policy: ", XMLUtils.encodeXMLEscapes(pao.getPolicy().getName()));
	pageTitle.addPageSubTitle("Date: ", appState.getStoredObjectManager().getEvent(version.getEventID(), true, false).getTimestamp().toString());
	pageTitle.setHelpContent("help.do?page=eventHistory");
	pageTitle.render(out);
%>
<div class="individualPageMainDiv">
<p>Restore the objects of this system to the state they had before this apply?</p>
<table><tr>
<td><form method="post" action="undoPolicy.do">
<input type="submit" class="b1" onmouseout="className='b1'" onmouseover="className='b2'" name="Yes" value="Yes" onClick="return submitOnce()" />
</form></td>
<td><form method="post" action="selectEvent.do">
<input type="hidden" name="actionToTake" value="applyEvents" />
<input type="hidden" name="nextidentifier" value="<%= XMLUtils.encodeXMLEscapes(sSystem) %>" />
<input type="submit" class="b1" onmouseout="className='b1'" onmouseover="className='b2'" name="No" value="No" />
</form></td>
</tr></table>
</div>
