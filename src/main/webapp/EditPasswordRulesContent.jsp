<%-- The password rules of the open policy: the questions of its password portion with their answers. --%>
<%@ page import="com.ibm.spw.webapp.AppState, com.ibm.spw.model.policy.*, com.ibm.spw.plugins.interfaces.StructuredPolicyPortionInterface, com.ibm.spw.utils.OrderMap, com.ibm.spw.utils.XMLUtils, com.ibm.spw.webapp.widgets.HTMLPageTitleWidget, java.util.Iterator" %>
<%
	AppState appState = (AppState)session.getAttribute("appState");
	Policy policy = (Policy)appState.getCurrentObject();
	StructuredPolicyPortionInterface portion = policy.getStructuredPortion("Password Policy");
	OrderMap questionanswermap = new OrderMap();
	for (Iterator itQuestions = portion.getPolicyQuestions(appState.getCurrentLocale()).iterator(); itQuestions.hasNext();)
	{
		PolicyQuestion question = (PolicyQuestion)itQuestions.next();
		questionanswermap.put(question, portion.getPolicyQuestionAnswer(question.getQuestionNumber()));
	}
	HTMLPageTitleWidget title = new HTMLPageTitleWidget("Password Rules");
	title.addPageSubTitle("Policy: ", XMLUtils.encodeXMLEscapes(policy.getName()));
	title.render(out);
%>
<br/>
<form method="post" action="modifyPasswordRules.do">
<div class="individualPageMainDiv">
<% appState.pushCurrentObject(questionanswermap); %>
<jsp:include page="RenderQuestionsAndAnswersContent.jsp" flush="true"/>
<% appState.popCurrentObject(); %>
Answer with whole numbers; leave a rule blank to set none.
</div>
<table border="0"><tr>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="OK" name="OK" id="OK" /></td>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Cancel" name="Cancel" id="Cancel" /></td>
</tr></table>
</form>
