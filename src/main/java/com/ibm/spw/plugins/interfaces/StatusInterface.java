/*
 * Lets a caller poll an object for its current Status.
 */
package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.communication.Status;

/**
 * Something whose progress can be asked for.
 */
public interface StatusInterface
{
	public Status getStatus();
}
