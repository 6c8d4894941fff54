<%-- The compliance of the policy on one system (request attribute currentPolicyCheckReport, the system's report). --%>
<% String sScope = "System"; %>
<%@ include file="/WEB-INF/PolicyCheckReport.jspf" %>
