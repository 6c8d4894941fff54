/*
 * Delegates entirely to the inherited openDictionary, which opens and locks the dictionary only if
 * needed, then shows EditDomainPurposes.
 */
package com.ibm.spw.webapp.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows the purposes of the domain dictionary, opening it when it is not on the stack yet (as when the
 * policy screens call this page).
 */
public class EditDomainPurposesAction extends DictionaryAction
{
	public void run(HttpServletRequest request, HttpServletResponse response)
	{
		openDictionary(request, "EditDomainPurposes");
	}
}
