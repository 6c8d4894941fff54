/*
 * Supplies the table-creation SQL for one platform, named by the integer getPlatform returns, as
 * an ordered collection of strings.
 */
package com.ibm.spw.plugins.interfaces;

import java.util.Collection;

/**
 * The SQL statements that create the application's tables for one platform.
 */
public interface DBInitStatements
{
	/**
	 * Returns the statements as Strings, in the order they are to be run.
	 */
	public Collection getSystemInitStatements();

	public int getPlatform();
}
