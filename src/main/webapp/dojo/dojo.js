/*
 * A small stand-in for the dojo 0.4 toolkit, which no registry serves: dojo.require loads nothing,
 * and each element with dojoType="dropdowndatepicker" becomes a text field of its name, in which the
 * date is written MM/DD/YYYY.
 */
var dojo = {
	require: function(sModule)
	{
	}
};

window.addEventListener("DOMContentLoaded", function()
{
	var aPickers = document.querySelectorAll("[dojoType='dropdowndatepicker']");
	for (var i = 0; i < aPickers.length; i++)
	{
		var input = document.createElement("input");
		input.type = "text";
		input.name = aPickers[i].getAttribute("name");
		input.placeholder = "MM/DD/YYYY";
		aPickers[i].appendChild(input);
	}
});
