<%-- The home page: an entry to each screen. --%>
<%@ page import="com.ibm.spw.webapp.widgets.HTMLPageTitleWidget" %>
<% new HTMLPageTitleWidget("Home").render(out); %>
<div class="individualPageMainDiv">
	<div class="topPageDescription">Write the access policy in words, map the terms of its dictionary to the objects of each managed system, then apply the policy and check that the systems comply.</div>
	<table>
	<tr><td class="tenpad"><a href="dictionary.do">Dictionary</a></td><td>The actors, actions, resources and purposes that policies are written with.</td></tr>
	<tr><td class="tenpad"><a href="policies.do">Policies</a></td><td>Write and change policies.</td></tr>
	<tr><td class="tenpad"><a href="systems.do">Systems and mappings</a></td><td>The managed systems, and the objects of each that the dictionary's terms stand for.</td></tr>
	<tr><td class="tenpad"><a href="applyPolicy.do?NoOp=1">Apply a policy</a></td><td>Apply a policy to systems, or preview the changes it makes.</td></tr>
	<tr><td class="tenpad"><a href="valCompliance.do">Check compliance</a></td><td>Check whether systems comply with a policy.</td></tr>
	<tr><td class="tenpad"><a href="predictProblems.do">Predict problems</a></td><td>Find the accesses that a policy would stop, from the audit data of systems.</td></tr>
	<tr><td class="tenpad"><a href="viewHistory.do">History</a></td><td>The policies applied and checked on each system, with their details, and undo.</td></tr>
	</table>
</div>
