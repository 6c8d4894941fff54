<%-- The navigation bar of the logged-in pages: one link to each screen. --%>
<div id="horzNavBar">
	<a href="homepage.do" onclick="return promptFollowLink()">Home</a>
	<a href="dictionary.do" onclick="return promptFollowLink()">Dictionary</a>
	<a href="policies.do" onclick="return promptFollowLink()">Policies</a>
	<a href="systems.do" onclick="return promptFollowLink()">Systems</a>
	<a href="viewHistory.do" onclick="return promptFollowLink()">History</a>
	<a href="help.do" target="_blank">Help</a>
	<a href="logout.do" onclick="return promptFollowLink()">Log out</a>
</div>
