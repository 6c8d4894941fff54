<%-- The form that uploads a dictionary file to import (page ImportDictionary). --%>
<%@ page import="com.ibm.spw.webapp.widgets.HTMLPageTitleWidget" %>
<% new HTMLPageTitleWidget("Import Dictionary").render(out); %>
<div class="individualPageMainDiv">
<div class="topPageDescription">Choose a file exported from a term dictionary. Its terms are added, except those whose name or synonyms the dictionary already uses.</div>
<form action="importDictionary.do" method="post" enctype="multipart/form-data">
<table>
	<tr>
		<td>File:</td>
	</tr>
	<tr>
		<td><input class="te1" type="file" size="40" name="file" id="file" /></td>
	</tr>
	<tr>
		<td>
		<table border="0">
			<tr>
				<td><input class="b1" onmouseout="className='b1'"
					onmouseover="className='b2'" type="submit" value="OK" name="OK"
					id="OK" onClick="return submitOnce()"/></td>
				<td><input class="b1" onmouseout="className='b1'"
					onmouseover="className='b2'" type="submit" value="Cancel"
					name="Cancel" id="Cancel" onClick="return submitOnce()"/></td>
			</tr>
		</table>
		</td>
	</tr>
</table>
</form>
</div>
