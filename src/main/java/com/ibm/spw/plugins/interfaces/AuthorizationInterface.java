/*
 * A single yes-or-no check for one user's credentials and one named point.
 */
package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.model.UserCredentials;

/**
 * Decides whether a user may use a point of the application, such as "login" or "policies".
 */
public interface AuthorizationInterface
{
	public boolean isAuthorized(UserCredentials credentials, String point);
}
