/*
 * An empty run leaves AppState, its object stack and its current page untouched, so this request
 * simply redraws the page already being shown.
 */
package com.ibm.spw.webapp.actions;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Changes nothing: the current page is shown again, as it now stands.
 */
public class NoOpAction extends ActionBase
{
	public void run(HttpServletRequest request, HttpServletResponse response)
												throws ServletException, IOException
	{
	}
}
