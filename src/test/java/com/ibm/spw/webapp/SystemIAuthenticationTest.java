/*
 * Checks SystemIAuthentication against a local IBM i host described for the test: a sign-on
 * succeeds only with the exact password of a user profile, and the profiles are listed only for a
 * good sign-on.
 */
package com.ibm.spw.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.IBMiTestHost;
import com.ibm.spw.model.UserCredentials;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The sign-on to the application on IBM i: checked by the local system, which also lists its
 * profiles.
 */
public class SystemIAuthenticationTest
{
	@Test
	public void theLocalSystemChecksTheSignonAndListsItsProfiles() throws Exception
	{
		IBMiTestHost.describe("localhost", "user QSECOFR secret *ALLOBJ *SECADM\nuser alice pw\ngroup STAFF 500\n");
		SystemIAuthentication auth = new SystemIAuthentication();

		// The profile is described as alice and found as ALICE, while the password PW is refused,
		// so only the password is case-sensitive.
		assertTrue(auth.authenticated(credentials("ALICE", "pw")));
		assertFalse(auth.authenticated(credentials("ALICE", "PW")));
		// A group profile cannot sign on.
		assertFalse(auth.authenticated(credentials("STAFF", "")));
		// The list follows the order of the description, names in capitals, and includes the
		// group.
		assertEquals(List.of("QSECOFR", "ALICE", "STAFF"), auth.listPossibleUsers(credentials("ALICE", "pw")));
		// A wrong password gives an empty list and not an exception.
		assertTrue(auth.listPossibleUsers(credentials("ALICE", "wrong")).isEmpty());
	}

	private static UserCredentials credentials(String sUser, String sPassword)
	{
		UserCredentials uc = new UserCredentials();
		uc.setUserName(sUser);
		uc.setPassword(sPassword);
		return uc;
	}
}
