<%-- The compliance of the policy over every system checked (request attribute currentPolicyCheckReport): a statement is compliant when no system finds it noncompliant. --%>
<% String sScope = "All System"; %>
<%@ include file="/WEB-INF/PolicyCheckReport.jspf" %>
