<%-- The compliance of the policy on one system (request attribute currentPolicyCheckReport, the system's report), with each password rule that the check evaluated. --%>
<%@ page import="com.ibm.spw.model.system.PolicyQuestionEvaluation" %>
<% String sScope = "System"; %>
<%@ include file="/WEB-INF/PolicyCheckReport.jspf" %>
<%
	Vector vEvaluations = report.getPasswordRuleEvaluations();
	String[] sEvaluations = {"Not evaluated", "Unknown", "Compliant", "Noncompliant", "Best effort"};
	if (!vEvaluations.isEmpty())
	{
%>
<h3><%= sScope %> Password Rules</h3>
<table class="checkReport">
	<tr><th>Rule</th><th>Policy</th><th>Evaluation</th></tr>
<%	for (Iterator itEvaluations = vEvaluations.iterator(); itEvaluations.hasNext();) {
		PolicyQuestionEvaluation evaluation = (PolicyQuestionEvaluation)itEvaluations.next();
		PolicyQuestionAnswer answer = evaluation.getAnswer(); %>
	<tr><td><%= XMLUtils.encodeXMLEscapes(answer.getPolicyPortion().getPolicyQuestion(answer.getQuestionNumber(), request.getLocale()).getQuestionText()) %></td><td><%= XMLUtils.encodeXMLEscapes(String.valueOf(answer.getAnswer())) %></td><td><%= sEvaluations[evaluation.getEvaluation()] %></td></tr>
<%	} %>
</table>
<%	} %>
