<%-- The problems predicted (page PredictProblemsResult): for each system of the session's predictProblemsTasks, its progress, or each object, users, action and count with the likelihood of success. --%>
<%@ page import="com.ibm.spw.webapp.tasks.PredictProblemsTask, com.ibm.spw.prediction.*, com.ibm.spw.plugins.interfaces.SystemObject, com.ibm.spw.utils.XMLUtils, com.ibm.spw.webapp.widgets.HTMLPageTitleWidget, java.util.Iterator, java.util.Vector" %>
<%
	Vector vTasks = (Vector)session.getAttribute("predictProblemsTasks");
	HTMLPageTitleWidget pageTitle = new HTMLPageTitleWidget("Predicted Problems");
	pageTitle.setHelpContent("help.do?page=predictProblems");
	pageTitle.render(out);
%>
<div class="thirtypadleft">
<%
	for (int i = 0; i < vTasks.size(); i++)
	{
		PredictProblemsTask task = (PredictProblemsTask)vTasks.get(i);
		ProblemPredictionData ppData = task.getProblemPredictionData();
%>
<h3><%= XMLUtils.encodeXMLEscapes(task.getSystem().getName()) %></h3>
<%
		if (task.isAlive())
		{
%>
<p>Predicting problems... <a href="noOp.do">Refresh</a></p>
<%
		}
		else if (ppData == null)
		{
%>
<p>The prediction failed.</p>
<%
		}
		else
		{
%>
<table border="1" cellpadding="4" cellspacing="0">
<tr><th>Object Name</th><th>Users</th><th>Action Type</th><th>Action Count</th><th>Likelihood of Success</th></tr>
<%
			Iterator itAccesses = ppData.getAccesses().iterator();
			while (itAccesses.hasNext())
			{
				ProblemPredictionAccess ppAccess = (ProblemPredictionAccess)itAccesses.next();
				ProblemPredictionObject ppObject = ppAccess.getObject();
				String sObject = ppObject.getType() == 1 ? ppObject.getObjectLibrary() + "/" + ppObject.getObjectName() + " " + ppObject.getObjectType() : ppObject.getIFSName();
				StringBuffer sbUsers = new StringBuffer();
				Iterator itUsers = ppAccess.getUserSet().getUsers().iterator();
				while (itUsers.hasNext())
				{
					sbUsers.append(sbUsers.length() > 0 ? ", " : "").append(((SystemObject)itUsers.next()).getName());
				}
				Iterator itActions = ppAccess.getActions().iterator();
				while (itActions.hasNext())
				{
					ProblemPredictionAction ppAction = (ProblemPredictionAction)itActions.next();
%>
<tr><td><%= XMLUtils.encodeXMLEscapes(sObject) %></td><td><%= XMLUtils.encodeXMLEscapes(sbUsers.toString()) %></td><td><%= ppAction.getType() == ProblemPrediction.READ ? "read" : "write" %></td><td><%= ppAction.getCount() %></td><td><%= ProblemPrediction.LIKELIHOODS[ppAction.getScore()] %></td></tr>
<%
				}
			}
%>
</table>
<%
		}
	}
%>
</div>
