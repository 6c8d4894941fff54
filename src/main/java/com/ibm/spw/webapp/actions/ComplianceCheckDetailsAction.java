/*
 * Streams a compliance report for download. It picks the policy application object from the stack,
 * walks its check statements, and for each statement whose result is a Vector writes one CSV row
 * per access violation.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.model.PolicyApplicationArray;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.model.system.AccessViolation;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.webapp.AppState;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends the access violations of one system's compliance check as a CSV file to download: a line
 * each, its problem (unauthorized or denied), profile and object. The system's policy application
 * object is the one on top of the stack, or the one at the index of the PolicyApplicationArray on
 * top of it.
 */
public class ComplianceCheckDetailsAction extends ActionBase
{
	public void run(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		Object current = state.getCurrentObject();
		// index is read only when the top of the stack is an array, where it picks one system's
		// object.
		PolicyApplicationObject pao = current instanceof PolicyApplicationArray
				? (PolicyApplicationObject)((PolicyApplicationArray)current).getPolicyApplicationObjects().get(Integer.parseInt(request.getParameter("index")))
				: (PolicyApplicationObject)current;
		
		response.setContentType("text/csv; charset=UTF-8");
		// Characters other than letters, digits, underscore, dot and hyphen become underscores, so
		// a system named HQ 1 gives HQ_1-compliance.csv.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + pao.getSystem().getName().replaceAll("[^A-Za-z0-9_.-]", "_") + "-compliance.csv\"");
		PrintWriter writer = response.getWriter();
		// Every row, the header included, ends in CRLF.
		writer.print("Problem,Profile,Object\r\n");
		for (Iterator itStatements = pao.getSystemCheckStatements().iterator(); itStatements.hasNext();)
		{
			Object result = ((SystemStatement)itStatements.next()).getReturnObject();
			// Only Vector results are read as lists of violations; any other result is skipped.
			if (!(result instanceof Vector))
			{
				continue;
			}
			for (Iterator itViolations = ((Vector)result).iterator(); itViolations.hasNext();)
			{
				AccessViolation av = (AccessViolation)itViolations.next();
				// Violation type 1 is written as unauthorized and every other type as denied.
				writer.print((av.getViolationType() == 1 ? "unauthorized" : "denied") + "," + quote(av.getSystemProfile().getName())
						+ "," + quote(av.getObjectPath()) + "\r\n");
			}
		}
		// The response is sent now, so the router renders no page after it.
		response.flushBuffer();
	}
	
	/**
	 * @return the value as a CSV field, quoted
	 */
	protected static String quote(String value)
	{
		// Doubling inner quotes keeps commas and quotes inside the field, so a"b becomes "a""b".
		return "\"" + value.replaceAll("\"", "\"\"") + "\"";
	}
	
	public boolean isUserAuthorized(AppState state)
	{
		AuthorizationInterface authorization = state.getSecurityDomain().getAuthorizationInterface();
		// Only users who hold the compliance point may download the report.
		return authorization.isAuthorized(state.getUserCredentials(), "compliance");
	}
}
