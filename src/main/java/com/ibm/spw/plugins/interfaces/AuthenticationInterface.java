/*
 * Contract for an authentication back end that checks credentials, gives an error message, lists
 * possible users and decides whether a first user is allowed.
 */
package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.model.UserCredentials;

import java.util.Vector;

public interface AuthenticationInterface
{
	public boolean authenticated(UserCredentials encryptedUserCredentials);
	public String getErrorMessage();
	public Vector listPossibleUsers(UserCredentials encryptedUserCredentials);
	public boolean isAllowedFirstUser(UserCredentials encryptedUserCredentials);
}
