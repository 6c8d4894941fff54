<%-- Shown when a request could not be completed, with the messages that tell why. --%>
<%@ page import="com.ibm.spw.webapp.AppState" %>
<% AppState appState = (AppState)session.getAttribute("appState"); %>
<div class="individualPageMainDiv">
<h2>The request could not be completed</h2>
<% if (appState != null) { %>
<div id="consoleLog"><%= appState.getConsoleLogger().getMessages() %></div>
<% appState.getConsoleLogger().clear(); } %>
<p><a href="homepage.do">Return to the home page</a></p>
</div>
