package com.ibm.spw.events;

/**
 * A change of a stored object (event types 2 to 4; a new version is type 3).
 */
public class ObjectChangeEvent extends Event
{
}
