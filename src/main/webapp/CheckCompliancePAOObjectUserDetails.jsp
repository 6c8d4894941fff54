<%-- The access violations that the check of one system found (request attributes complianceSystem and compliancePAO): for each object, how many profiles have unauthorized access to it or are denied access; for each profile, to how many objects. --%>
<%@ page import="com.ibm.spw.model.*, com.ibm.spw.model.policy.SystemStatement, com.ibm.spw.model.system.AccessViolation, com.ibm.spw.plugins.interfaces.SystemInterface, com.ibm.spw.webapp.widgets.*, java.util.*" %>
<%
	SystemInterface system = (SystemInterface)request.getAttribute("complianceSystem");
	PolicyApplicationObject pao = (PolicyApplicationObject)request.getAttribute("compliancePAO");
	ComplianceCheckSummary summary = new ComplianceCheckSummary();
	for (Iterator itStatements = pao.getSystemCheckStatements().iterator(); itStatements.hasNext();)
	{
		Object result = ((SystemStatement)itStatements.next()).getReturnObject();
		for (Iterator itViolations = result instanceof Vector ? ((Vector)result).iterator() : Collections.EMPTY_LIST.iterator(); itViolations.hasNext();)
		{
			summary.recordAccessViolation((AccessViolation)itViolations.next());
		}
	}
	if (!summary.getObjects().hasNext())
	{
%>
<p>No access violations were found.</p>
<%
	}
	String[][] sHeaders = {{"Object", "Profiles with Unauthorized Access", "Profiles Denied Access"},
			{"Profile", "Objects with Unauthorized Access", "Objects Denied Access"}};
	for (int iTable = 0; iTable < 2 && summary.getObjects().hasNext(); iTable++)
	{
		HTMLCheckSelectTable table = new HTMLCheckSelectTable();
		table.setName((iTable == 0 ? "objectSummary" : "profileSummary") + system.getName());
		table.setRenderCheckBoxes(false);
		table.setSelectByRowClick(false);
		table.setShowRowLines(true);
		table.getColumnHeaders().addAll(Arrays.asList(sHeaders[iTable]));
		for (Iterator itNames = iTable == 0 ? summary.getObjects() : summary.getProfiles(); itNames.hasNext();)
		{
			String sName = (String)itNames.next();
			int iUnauthorized = iTable == 0 ? summary.getUnauthorizedCountForObject(sName) : summary.getUnauthorizedCountForProfile(sName);
			int iDenied = iTable == 0 ? summary.getDeniedCountForObject(sName) : summary.getDeniedCountForProfile(sName);
			HTMLTableRow row = new HTMLTableRow();
			row.getData().add(sName);
			row.getData().add(iUnauthorized > 0 ? "" + iUnauthorized : "");
			row.getData().add(iDenied > 0 ? "" + iDenied : "");
			table.addRow(row);
		}
		table.render(out);
		out.write("<br />");
	}
%>
