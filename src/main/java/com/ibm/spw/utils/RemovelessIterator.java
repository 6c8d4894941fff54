/*
 * Passes hasNext and next through to the wrapped iterator and refuses remove.
 */
package com.ibm.spw.utils;

import java.util.Iterator;

/**
 * Walks a collection for a reader that must not change it: remove is refused.
 */
public class RemovelessIterator implements Iterator
{
	protected Iterator itWrapped;
	
	public RemovelessIterator(Iterator wrapped)
	{
		itWrapped = wrapped;
	}
	
	public boolean hasNext()
	{
		return itWrapped.hasNext();
	}
	
	public Object next()
	{
		return itWrapped.next();
	}
	
	public void remove()
	{
		// Always throws, so the wrapped collection cannot be changed through this iterator.
		throw new UnsupportedOperationException();
	}
}
