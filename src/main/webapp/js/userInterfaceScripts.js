// The functions that the pages call from their links and forms.

function hideDetails()
{
	document.getElementById('detailPanel').style.display = 'none';
}

// Lets a page's form be sent once: a second click while the first request runs does nothing.
var bSubmitted = false;
function submitOnce()
{
	if (bSubmitted)
	{
		return false;
	}
	bSubmitted = true;
	return true;
}
