package com.ibm.spw.events;

/**
 * A policy applied to systems (event type 1), with one detail per system.
 */
public class PolicySystemEvent extends Event
{
}
