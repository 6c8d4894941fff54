<%-- Statement by statement editing of the open policy: its statements, the current one with the words of each part and the dictionary terms they name, and the dictionary lists that terms are added in. --%>
<%@ page import="com.ibm.spw.webapp.AppState, com.ibm.spw.model.policy.*, com.ibm.spw.model.dictionary.DictionaryTerm, com.ibm.spw.utils.XMLUtils, com.ibm.spw.webapp.widgets.HTMLPageTitleWidget, java.util.Iterator" %>
<%
	AppState appState = (AppState)session.getAttribute("appState");
	// The current statement, on the policy; a policy without statements is itself current.
	Rule rule = appState.getCurrentObject() instanceof Rule ? (Rule)appState.getCurrentObject() : null;
	Policy policy = (Policy)appState.getPreviousObject(rule == null ? 0 : 1);
	HTMLPageTitleWidget title = new HTMLPageTitleWidget("Edit Policy Statements");
	title.addPageSubTitle("Policy: ", XMLUtils.encodeXMLEscapes(policy.getName()));
	title.render(out);
%>
<br/>
<div class="individualPageMainDivFull">
<table border="0">
<% int iRule = 0;
	for (Iterator itRules = policy.getRules(); itRules.hasNext(); iRule++) {
		Rule ruleListed = (Rule)itRules.next();
		String sText = XMLUtils.encodeXMLEscapes(ruleListed.getOriginalText()); %>
<tr><td><%= XMLUtils.encodeXMLEscapes(ruleListed.getLabel()) %>.</td>
<td><%= ruleListed == rule ? "<strong>" + sText + "</strong>" : "<a href=\"policies.do?rule=" + iRule + "\">" + sText + "</a>" %></td></tr>
<% } %>
</table>
</div>
<% if (rule != null) { %>
<form action="modifyPolicyStatement.do" method="post">
<div class="individualPageMainDivFull">
<table border="0">
<tr><td>Statement:</td></tr>
<tr><td><textarea class="ta1" rows="3" cols="70" name="statement" id="statement" onchange="pageChanged = true;"><%= XMLUtils.encodeXMLEscapes(rule.getOriginalText()) %></textarea></td></tr>
</table>
</div>
<table border="0"><tr>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Update" name="Update" id="Update" /></td>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Cancel" name="Cancel" id="Cancel" /></td>
</tr></table>
</form>
<div class="individualPageMainDivFull">
<table border="0">
<%	int[] aiParts = {1, 3, 2, 4};
	String[] asLists = {"Actors", "Actions", "Resources", "Purposes"};
	for (int i = 0; i < aiParts.length; i++) { %>
<tr><td colspan="2"><a href="editDomain<%= asLists[i] %>.do"><%= asLists[i] %></a>:</td></tr>
<%		for (Iterator itWords = rule.getTerms(aiParts[i]); itWords.hasNext();) {
			String sWord = (String)itWords.next();
			DictionaryTerm term = null;
			for (Iterator itPhrases = rule.getWordPhrases(aiParts[i]); itPhrases.hasNext();) {
				WordPhrase phrase = (WordPhrase)itPhrases.next();
				if (phrase.getPhrase().equals(sWord)) term = phrase.getTerm();
			} %>
<tr><td><%= XMLUtils.encodeXMLEscapes(sWord) %></td><td><%= term == null ? "<em>Not in the dictionary</em>" : XMLUtils.encodeXMLEscapes(term.getName()) %></td></tr>
<%		}
	} %>
</table>
</div>
<% } else { %>
<div class="individualPageMainDiv">The policy has no statements yet: write them with Edit Free Text.</div>
<% } %>
<form action="policies.do" method="post">
<table border="0"><tr>
<td><input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Done" name="Done" id="Done" /></td>
</tr></table>
</form>
