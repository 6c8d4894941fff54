/*
 * Copies a request's parameter map into a HashMap the caller can keep and change.
 */
package com.ibm.spw.utils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads what a request carries into forms that outlive the request.
 */
public class HTTPServletRequestUtils
{
	/**
	 * @return a copy of the request's parameters, each name with the array of its values
	 */
	public static Map getParameterMap(HttpServletRequest request)
	{
		// Only the map is new; the value arrays in it are the same ones the request returned.
		return new HashMap(request.getParameterMap());
	}
}
