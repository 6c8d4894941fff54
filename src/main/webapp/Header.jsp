<%-- The banner at the top of every page. --%>
<div id="masterHead">
	<span id="masterHeadTitle">Security</span>
	<span id="masterHeadSubTitle">Access policies for managed systems</span>
</div>
