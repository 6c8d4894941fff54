// Asynchronous requests of the pages.

// Shows in the page's detail panel the HTML fragment that the URL answers.
function setDetailsPanel(sURL)
{
	var request = new XMLHttpRequest();
	request.onreadystatechange = function()
	{
		if (request.readyState == 4 && request.status == 200)
		{
			document.getElementById('detailContent').innerHTML = request.responseText;
			document.getElementById('detailPanel').style.display = 'block';
		}
	};
	request.open('GET', sURL, true);
	request.send(null);
}
