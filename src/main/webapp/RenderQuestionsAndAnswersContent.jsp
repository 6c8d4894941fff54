<%-- The fields of a set of questions, each named n and its question number, holding the answer given so far. The including page puts the questions, each with its answer or null, on the stack as an OrderMap. --%>
<%@ page import="com.ibm.spw.webapp.AppState, com.ibm.spw.model.policy.*, com.ibm.spw.utils.OrderMap, com.ibm.spw.utils.XMLUtils, java.util.Iterator" %>
<%
	AppState appState = (AppState)session.getAttribute("appState");
	OrderMap questionanswermap = (OrderMap)appState.getCurrentObject();
%>
<table border="0">
<% for (Iterator itQuestions = questionanswermap.keySet().iterator(); itQuestions.hasNext();) {
	PolicyQuestion question = (PolicyQuestion)itQuestions.next();
	PolicyQuestionAnswer answer = (PolicyQuestionAnswer)questionanswermap.get(question); %>
<tr><td><%= XMLUtils.encodeXMLEscapes(question.getQuestionText()) %><%= question.isRequired() ? " <SPAN class=\"requiredText\">*</SPAN>" : "" %></td></tr>
<tr><td><input class="te1" type="text" size="30" name="n<%= question.getQuestionNumber() %>" id="n<%= question.getQuestionNumber() %>" value="<%= answer == null ? "" : XMLUtils.encodeXMLEscapes(String.valueOf(answer.getAnswer())) %>" onchange="pageChanged = true;"/></td></tr>
<% } %>
</table>
