/*
 * Builds servlet objects from dynamic proxies. of answers any interface's calls from a map keyed
 * by method name, and can record each call's name in a list. request uses it to make a request
 * whose parameter map holds the posted fields. That request's session answers every attribute
 * asked for with the AppState.
 */
package com.ibm.spw.webapp;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Fakes of the servlet and store interfaces for the tests of the screens' rules.
 */
public class Fakes
{
	/**
	 * @return a request of the state's session posting the fields, given as names and values; a name
	 * given again posts another value
	 */
	public static HttpServletRequest request(AppState state, String... fields)
	{
		Map mapFields = new HashMap();
		// Fields must come in name and value pairs. A repeated name grows its array, so posting a,
		// 1, a, 2 gives a the values 1 and 2.
		for (int i = 0; i < fields.length; i += 2)
		{
			String[] sOld = (String[])mapFields.get(fields[i]);
			String[] sValues = new String[sOld == null ? 1 : sOld.length + 1];
			if (sOld != null)
			{
				System.arraycopy(sOld, 0, sValues, 0, sOld.length);
			}
			sValues[sValues.length - 1] = fields[i + 1];
			mapFields.put(fields[i], sValues);
		}
		Map mapAnswers = new HashMap();
		mapAnswers.put("getParameterMap", mapFields);
		// The session answers getAttribute with the state whatever the name, and null for anything
		// else.
		mapAnswers.put("getSession", of(HttpSession.class, Map.of("getAttribute", state), null));
		return (HttpServletRequest)of(HttpServletRequest.class, mapAnswers, null);
	}
	
	/**
	 * @return an object of the interface that answers each call with the value the map holds for
	 * the method's name, or null, and adds the name to the list of calls (when there is one); a
	 * request answers getParameter and getParameterValues from its parameter map
	 */
	public static Object of(Class type, final Map answers, final List calls)
	{
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				String sMethod = method.getName();
				if (calls != null)
				{
					calls.add(sMethod);
				}
				if (sMethod.equals("getParameter") || sMethod.equals("getParameterValues"))
				{
					String[] sValues = (String[])((Map)answers.get("getParameterMap")).get(args[0]);
					// getParameter gives the first value and getParameterValues the whole array; a
					// missing name gives null to both.
					return sValues == null || sMethod.equals("getParameterValues") ? sValues : sValues[0];
				}
				// Any other method gives the map's value or null, so a method that returns a
				// primitive needs an answer in the map.
				return answers.get(sMethod);
			}
		});
	}
}
