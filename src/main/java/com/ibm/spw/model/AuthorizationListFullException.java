/*
 * Signals that an authorization list is full; it is a ResourceAccessException.
 */
package com.ibm.spw.model;

/**
 * An authorization list of an IBM i system has no room for another entry.
 */
public class AuthorizationListFullException extends ResourceAccessException
{
	public AuthorizationListFullException(String message)
	{
		super(message);
	}
}
