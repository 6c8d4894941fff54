<%-- The statements that an apply would run (page PreviewPolicyChanges): the results page, shown for a preview. --%>
<%@ include file="ApplyPolicyResultContent.jsp" %>
