package com.ibm.spw.events;

/**
 * A prediction of problems from audit data (event type 5), with one detail per system.
 */
public class ProblemPredictionEvent extends Event
{
}
