/*
 * Streams every term of the current dictionary straight into the HTTP response as a UTF-8
 * attachment, one tab-separated line per term ending in CRLF. It then flushes, so the response is
 * complete before the action returns.
 */
package com.ibm.spw.webapp.actions;

import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.webapp.AppState;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends the dictionary of the menu page (the current object) as a file to download, in the text
 * form that <code>serializers.EnvironmentLoader</code> reads, so that importing it gives the same
 * terms: one line a term, its policy part, name, description and synonyms separated by tabs.
 */
public class ExportDictionaryAction extends DictionaryAction
{
	public void run(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		AppState state = (AppState)request.getSession().getAttribute("appState");
		// The cast relies on the dictionary being on top of the stack, as openDictionary leaves
		// it.
		DomainDictionary dictionary = (DomainDictionary)state.getCurrentObject();
		
		response.setContentType("text/plain; charset=UTF-8");
		response.setHeader("Content-Disposition", "attachment; filename=\"dictionary.txt\"");
		PrintWriter writer = response.getWriter();
		Iterator itTerms = dictionary.getAllTerms().iterator();
		while (itTerms.hasNext())
		{
			DictionaryTerm term = (DictionaryTerm)itTerms.next();
			// A null description becomes empty, so the synonyms still start in the fourth field; a
			// description such as "one<TAB>two<LF>" is written as "one two".
			String sDescription = term.getDescription() == null ? "" : term.getDescription();
			// A tab or a line break would split the fields or the line.
			writer.print(DictionaryTerm.getPolicyPartNameForInt(term.getPolicyPart()) + "\t" + term.getName()
					+ "\t" + sDescription.replaceAll("[\t\r\n]+", " "));
			Iterator itSynonyms = term.getSynonyms();
			// Each synonym becomes one more tab-separated field; a term without synonyms ends
			// right after its description.
			while (itSynonyms.hasNext())
			{
				writer.print("\t" + itSynonyms.next());
			}
			writer.print("\r\n");
		}
		// The response is sent now, so the router renders no page after it.
		response.flushBuffer();
	}
}
