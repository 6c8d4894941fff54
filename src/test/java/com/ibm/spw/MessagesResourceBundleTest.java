/*
 * Checks that messages from the environment's bundle come back with their places filled, from no
 * value, one value, two values or a list, in the order given.
 */
package com.ibm.spw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The messages for the user, with the values that fill their places.
 */
public class MessagesResourceBundleTest
{
	@Test
	public void valuesFillThePlacesInTheirOrder()
	{
		MessagesResourceBundle messages = SPWEnv.getMessagesResourceBundle();

		assertEquals("The name is already in use.", messages.getString("NameInUse"));
		assertEquals("The synonym is already used by the term clerk.",
				messages.getString("SynonymAlreadyUsed", "clerk"));
		assertEquals("Authorization list PAYAUTL is full, so /QSYS.LIB/PAY.LIB could not be added to it.",
				messages.getString("AutlFull", "PAYAUTL", "/QSYS.LIB/PAY.LIB"));
		// A list fills the places the same way as separate values, in list order.
		assertEquals("The actor clerks was not imported: its synonym teller is already a synonym of the actor cashier.",
				messages.getString("ImportSynMatchedSyn", Arrays.asList("actor", "clerks", "teller", "cashier")));
		// A value that holds {1} stays as written, so values that have been filled in are not
		// filled again.
		assertEquals("The command failed on the system: rm {1}", messages.getString("CommandExecutionError", "rm {1}"));
	}
}
