<%-- Shown when an apply or preview finds the dictionary, the policy or a system's mappings open for editing (page DomainDictionaryInUse). --%>
<%@ page import="com.ibm.spw.webapp.widgets.HTMLPageTitleWidget" %>
<% (new HTMLPageTitleWidget("Dictionary in Use")).render(out); %>
<div class="individualPageMainDiv">
<p>The domain dictionary, the policy or the mappings of a system are open for editing by another user. Try again once they are closed.</p>
<p><a href="applyPolicy.do?NoOp=1">Return to Apply Policy</a></p>
</div>
