package com.ibm.spw.events;

/**
 * One detail record of an event, of the kind that its event type stores.
 */
public interface EventDetail
{
}
