package com.ibm.as400.access;

/**
 * Stand-in for an IBM i host connection: only the type that SystemStatementUtil names, until the
 * IBM i stand-in replaces this placeholder.
 */
public class AS400
{
}
