/*
 * Unit tests of AppState with no server. The object stack is pushed, read by depth and popped. The
 * credentials vault and the session number are each shown to belong to one instance only.
 */
package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.spw.model.CredentialsVault;
import com.ibm.spw.model.UserCredentials;

import org.junit.jupiter.api.Test;

/**
 * The session's object stack, its credentials vault and its number.
 */
public class AppStateTest
{
	@Test
	public void theStackGivesItsObjectsByDepthAndNullBeyondIt()
	{
		AppState state = new AppState();
		assertNull(state.getCurrentObject());
		assertNull(state.popCurrentObject());

		state.pushCurrentObject("dictionary file");
		state.pushCurrentObject("dictionary");
		state.pushCurrentObject("term");

		assertEquals("term", state.getCurrentObject());
		// Depth 1 is the object below the current one and depth 2 the one below that. With three
		// objects, depth 3 and a negative depth both give null.
		assertEquals("dictionary", state.getPreviousObject(1));
		assertEquals("dictionary file", state.getPreviousObject(2));
		assertNull(state.getPreviousObject(3));
		assertNull(state.getPreviousObject(-1));

		assertEquals("term", state.popCurrentObject());
		assertEquals("dictionary", state.getCurrentObject());
		state.popAllObjects();
		assertNull(state.getCurrentObject());
	}

	@Test
	public void theVaultKeepsCredentialsApartBySystemAndSessionsHaveTheirOwnNumbers()
	{
		AppState state = new AppState();
		CredentialsVault vault = state.getCredentialsVault();
		UserCredentials ucApplication = new UserCredentials();
		UserCredentials ucSystem = new UserCredentials();
		// Keys 50 and 7 are just two distinct numbers: each key gives back the very object saved
		// under it, and an unsaved key such as 8 gives null.
		vault.saveCredentials(50, ucApplication);
		vault.saveCredentials(7, ucSystem);

		assertSame(ucApplication, vault.getCredentials(50));
		assertSame(ucSystem, vault.getCredentials(7));
		assertNull(vault.getCredentials(8));
		// A new AppState starts with an empty vault and gets a different session number.
		assertNull(new AppState().getCredentialsVault().getCredentials(50));
		assertNotEquals(state.getSessionNumber(), new AppState().getSessionNumber());
	}
}
