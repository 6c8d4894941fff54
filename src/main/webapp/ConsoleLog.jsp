<%-- The messages that the last request left for the user; each is shown once. --%>
<%@ page import="com.ibm.spw.webapp.AppState" %>
<% AppState appState = (AppState)session.getAttribute("appState"); %>
<div id="consoleLog"><%= appState.getConsoleLogger().getMessages() %></div>
<% appState.getConsoleLogger().clear(); %>
