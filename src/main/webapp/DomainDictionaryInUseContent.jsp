<%-- Shown when an apply or preview finds the dictionary open for editing in another session (page DomainDictionaryInUse). --%>
<%@ page import="com.ibm.spw.webapp.widgets.HTMLPageTitleWidget" %>
<% (new HTMLPageTitleWidget("Dictionary in Use")).render(out); %>
<div class="individualPageMainDiv">
<p>The domain dictionary is open for editing by another user. Try again once it is closed.</p>
<p><a href="applyPolicy.do?NoOp=1">Return to Apply Policy</a></p>
</div>
