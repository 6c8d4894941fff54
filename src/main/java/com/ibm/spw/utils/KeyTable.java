package com.ibm.spw.utils;

import java.util.Hashtable;

/**
 * A table of values by key.
 */
public class KeyTable extends Hashtable
{
}
