/*
 * Declares the ID, name and type getters shared by named objects.
 */
package com.ibm.spw.model;

/**
 * An object that has an ID, a name and a type.
 */
public interface NamedObjectInterface
{
	public int getID();
	
	public String getName();
	
	public String getType();
}
