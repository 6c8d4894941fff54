/*
 * Signals that another session holds the lock on an object.
 */
package com.ibm.spw.model;

/**
 * An object is locked by another session.
 */
public class ResourceInUseException extends AbstractSPWException
{
	public ResourceInUseException()
	{
		super();
	}
	
	/**
	 * @param objectID the locked object
	 * @param requester the session that holds the lock
	 */
	public ResourceInUseException(int objectID, int requester)
	{
		// Object 12 locked by session 3 gives "Object 12 is in use by session 3."
		super("Object " + objectID + " is in use by session " + requester + ".");
	}
}
