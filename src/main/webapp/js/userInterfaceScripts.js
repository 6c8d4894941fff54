// The functions that the pages call from their links and forms.

function hideDetails()
{
	document.getElementById('detailPanel').style.display = 'none';
}
