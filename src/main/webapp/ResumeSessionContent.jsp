<%-- Offered at login when the user's last session ended without logging out. --%>
<%@ page import="com.ibm.spw.webapp.widgets.HTMLPageTitleWidget" %>
<% new HTMLPageTitleWidget("Resume Session").render(out); %>
<div class="individualPageMainDiv">
	<div class="topPageDescription">Your last session ended without logging out. Resume it where you left it, or start anew.</div>
	<form action="homepage.do" method="post">
	<input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Resume" name="Resume" />
	<input class="b1" onmouseout="className='b1'" onmouseover="className='b2'" type="submit" value="Start anew" name="StartAnew" />
	</form>
</div>
