/*
 * Builds a DomainDictionary by turning each non-empty tab-separated line into one DictionaryTerm.
 */
package com.ibm.spw.serializers;

import com.ibm.spw.model.InvalidFormatException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.plugins.interfaces.LoggingInterface;

/**
 * Reads a domain dictionary from text. The text has one term a line, its fields separated by
 * tabs: the policy part ("actor", "resource", "action" or "purpose"), the name, the description
 * (may be empty), then any number of synonyms, for example
 * "resource&lt;TAB&gt;payroll data&lt;TAB&gt;Salary records&lt;TAB&gt;payroll&lt;TAB&gt;salaries".
 * Empty lines and empty synonym fields are skipped; lines end in LF or CR LF.
 */
public class EnvironmentLoader
{
	protected LoggingInterface logger;
	
	public EnvironmentLoader(LoggingInterface logger)
	{
		this.logger = logger;
	}
	
	/**
	 * @throws InvalidFormatException when a line has fewer than three fields, an unknown policy
	 * part or an empty name
	 */
	public DomainDictionary getDictionary(String text) throws InvalidFormatException
	{
		DomainDictionary dd = new DomainDictionary("", "", "Domain Dictionary", false);
		// The pattern accepts LF and CR LF endings alike; split drops trailing empty lines.
		String[] asLines = text.split("\r?\n");
		for (int iLine = 0; iLine < asLines.length; iLine++)
		{
			if (asLines[iLine].trim().length() == 0)
			{
				continue;
			}
			// The limit -1 keeps trailing empty fields, so "resource<TAB>payroll<TAB>" gives three
			// fields with an empty description instead of two.
			String[] asFields = asLines[iLine].split("\t", -1);
			// Counts down from 4, comparing the first field with each part name; reaching 0 means
			// no part matched.
			int iPart = 4;
			while (iPart > 0 && !asFields[0].equals(DictionaryTerm.getPolicyPartNameForInt(iPart)))
			{
				iPart--;
			}
			// The field count is checked before asFields[1] is read, so a one-field line fails
			// here instead of indexing past the array.
			if (asFields.length < 3 || iPart == 0 || asFields[1].length() == 0)
			{
				throw new InvalidFormatException();
			}
			DictionaryTerm term = new DictionaryTerm(asFields[1], asFields[2]);
			term.setPolicyPart(iPart);
			// Every field from the fourth on is a synonym.
			for (int iField = 3; iField < asFields.length; iField++)
			{
				if (asFields[iField].length() > 0)
				{
					term.addSynonym(asFields[iField]);
				}
			}
			dd.addTerm(term);
		}
		return dd;
	}
}
