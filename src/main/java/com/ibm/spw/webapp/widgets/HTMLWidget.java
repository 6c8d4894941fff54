/*
 * Widgets kept between requests: each is found by its name and applies a request's posted values
 * to itself through updateState, which may throw the application's AbstractSPWException.
 */
package com.ibm.spw.webapp.widgets;

import com.ibm.spw.model.AbstractSPWException;

import javax.servlet.http.HttpServletRequest;

/**
 * A widget that a page keeps in the session's screen memory: it is found by its name and takes
 * the user's changes from each request that posts its fields.
 */
public interface HTMLWidget
{
	public String getName();
	
	/**
	 * Takes the state posted by the widget's fields; a request without them changes nothing.
	 */
	public void updateState(HttpServletRequest request) throws AbstractSPWException;
}
