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

// The form of the page's tree, which its renderer names.
var treeForm = null;

// Opens or closes the node of a tree ('open' or 'close') by posting the tree's form.
function updateTree(sAction, sID)
{
	document.getElementById('actionToTake').value = sAction;
	document.getElementById('uniqueid').value = sID;
	recScroll();
	document.forms[treeForm].submit();
}

// Records how far the tree is scrolled, so that the page shows it there again.
function recScroll()
{
	var tree = document.getElementById('treeScroll');
	if (tree != null)
	{
		document.getElementById('scroll').value = tree.scrollTop;
	}
}

// Selects every option of the page's lists of several choices, so that the form posts them all.
function selectSelected()
{
	var lists = document.getElementsByTagName('select');
	for (var i = 0; i < lists.length; i++)
	{
		for (var j = 0; lists[i].multiple && j < lists[i].options.length; j++)
		{
			lists[i].options[j].selected = true;
		}
	}
	recScroll();
}

// Checks or unchecks every box of a check-select table.
function setChecks(sName, bChecked)
{
	var boxes = document.getElementsByName(sName);
	for (var i = 0; i < boxes.length; i++)
	{
		if (boxes[i].type == 'checkbox')
		{
			boxes[i].checked = bChecked;
		}
	}
}

// Shows or hides the contents of a section of the page.
function toggleSection(sID)
{
	var style = document.getElementById(sID).style;
	style.display = style.display == 'none' ? '' : 'none';
}

// Shows every section of the page.
function expandAllSections()
{
	showSections('');
}

// Hides every section of the page.
function collapseAllSections()
{
	showSections('none');
}

function showSections(sDisplay)
{
	var divs = document.getElementsByTagName('div');
	for (var i = 0; i < divs.length; i++)
	{
		if (divs[i].className == 'sectionContent')
		{
			divs[i].style.display = sDisplay;
		}
	}
}
