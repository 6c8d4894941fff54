/*
 * Delegates entirely to the inherited openDictionary, which opens and locks the dictionary only if
 * needed, then shows EditDomainActors.
 */
package com.ibm.spw.webapp.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows the actors of the domain dictionary, opening it when it is not on the stack yet (as when the
 * policy screens call this page).
 */
public class EditDomainActorsAction extends DictionaryAction
{
	public void run(HttpServletRequest request, HttpServletResponse response)
	{
		openDictionary(request, "EditDomainActors");
	}
}
