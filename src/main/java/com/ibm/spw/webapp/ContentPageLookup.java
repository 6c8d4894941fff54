/*
 * Maps each page name that an action stores as the session's current page to the JSP that shows
 * its content; the map is built once when the class loads and is only read after that. Most names
 * map to the name plus Content.jsp, the dictionary-term pages share three views, and a few names
 * map to the views of other names.
 */
package com.ibm.spw.webapp;

import java.util.HashMap;

/**
 * Gives the content page that <code>/WholePage.jsp</code> includes for the current page name of
 * the session.
 */
public class ContentPageLookup
{
	private static HashMap mapPages = new HashMap();
	
	static
	{
		String[] sPages = {"Homepage", "ResumeSession", "Apply", "ApplyPolicyResult",
				"PreviewPolicyChanges", "DomainDictionaryInUse", "EditPolicy",
				"EditPolicyStructured", "EditPolicyText", "EditPasswordRules", "ImportDictionary",
				"SelectMappingAccelerator", "SuggestedMappings", "AcceleratorPluginQuestions",
				"SystemSelection", "AddSystem", "EditSystem", "AddDomain", "EditDomain", "EditAllSystemMappings",
				"ViewEventHistory", "SelectEvent", "DisplayPAO", "DisplayCheckPAO", "UndoConfirm",
				"CheckComplianceResult", "PredictProblems", "PredictProblemsResult", "ChangeMonitoring", "PromptSystemCredentials",
				"PromptMultiSystemCredentials", "EditDomainActors", "EditDomainActions",
				"EditDomainResources", "EditDomainPurposes"};
		for (int i = 0; i < sPages.length; i++)
		{
			// For example, Homepage maps to HomepageContent.jsp.
			mapPages.put(sPages[i], sPages[i] + "Content.jsp");
		}
		
		// The four kinds of dictionary term share the views that add, change and delete a term.
		String[] sTerms = {"Actor", "Action", "Resource", "Purpose"};
		for (int i = 0; i < sTerms.length; i++)
		{
			mapPages.put("AddDomain" + sTerms[i], "AddNamedObjectContent.jsp");
			mapPages.put("ChangeDomain" + sTerms[i], "EditNamedObjectContent.jsp");
			mapPages.put("DeleteDomain" + sTerms[i], "DeleteNamedObjectContent.jsp");
		}
		
		// Checking compliance chooses the policy and the systems on the page of Apply.
		mapPages.put("CheckCompliance", "ApplyContent.jsp");
		mapPages.put("Login", "Login.jsp");
		mapPages.put("ErrorPage", "ErrorPageContent.jsp");
	}
	
	/**
	 * Returns null for any name that neither loop nor the single puts register.
	 */
	public static String getContentJSPForCurrentPage(String sPage)
	{
		return (String)mapPages.get(sPage);
	}
}
