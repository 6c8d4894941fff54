/*
 * Counts up from 0 per instance; synchronized so two threads never get the same number.
 */
package com.ibm.spw.utils;

/**
 * Hands out numbers that are unique among those of one generator: 0, 1, 2 and so on.
 */
public class UniqueKeyGenerator
{
	protected int iNextKey = 0;
	
	public synchronized int getNewKey()
	{
		return iNextKey++;
	}
}
