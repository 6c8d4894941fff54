/*
 * Checks that one UserLogger passes each entry to two listeners: a ConsoleLogger that gathers
 * messages as HTML-escaped text ending in <br />, and a Recorder that keeps one plain line per
 * entry in a list. The exception entry reaches only the Recorder. The user name given to the
 * logger stands as the source of entries logged without one.
 */
package com.ibm.spw.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.spw.plugins.interfaces.LoggingInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Where a session's log entries go: messages to the user's console, error details only to the
 * system log.
 */
public class UserLoggerTest
{
	@Test
	public void theConsoleGetsMessagesAndTheSystemLogGetsErrorDetailsToo()
	{
		UserLogger logger = new UserLogger("admin");
		ConsoleLogger console = new ConsoleLogger();
		List systemLog = new ArrayList();
		// The numbers passed with each listener are used as given. The asserts show that the
		// console, added with 1, gets only the two string messages, while the recorder, added with
		// 2, gets all three entries.
		logger.addListener(new Recorder(systemLog), 2);
		logger.addListener(console, 1);

		logger.log("run", 0, 1, new IllegalStateException("no connection"));
		logger.log("run", 1, 1, "The system could not be reached.");
		logger.log(this, "run", 1, 2, "<b>clerks</b> & tellers");

		// The console escapes <, > and & in the third message but stores the text of the second
		// unchanged. clear empties the gathered messages.
		assertEquals("The system could not be reached.<br />&lt;b&gt;clerks&lt;/b&gt; &amp; tellers<br />",
				console.getMessages());
		assertEquals(List.of("admin run no connection", "admin run The system could not be reached.",
				"this run <b>clerks</b> & tellers"), systemLog);
		console.clear();
		assertEquals("", console.getMessages());
	}

	private class Recorder implements LoggingInterface
	{
		private List lEntries;

		Recorder(List entries)
		{
			lEntries = entries;
		}

		public void log(Object source, String method, int type, int severity, String message)
		{
			// Writes "this" for the test instance so the expected list need not hold its identity.
			// Any other source, such as the user name, goes in through string concatenation.
			lEntries.add((source == UserLoggerTest.this ? "this" : source) + " " + method + " " + message);
		}

		public void log(Object source, String method, int type, int severity, Throwable exception)
		{
			log(source, method, type, severity, exception.getMessage());
		}

		public void log(String method, int type, int severity, String message)
		{
		}

		public void log(String method, int type, int severity, Throwable exception)
		{
		}
	}
}
