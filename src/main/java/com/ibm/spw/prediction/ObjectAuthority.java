/*
 * Numbers the authority bits: 0 to 4 for object authorities and 5 to 9 for data authorities, so
 * bits 0 through 9 together hold all ten.
 */
package com.ibm.spw.prediction;

/**
 * The bit numbers of the IBM i object and data authorities in the authority BitSets.
 */
public class ObjectAuthority
{
	public static final int AUTHOBJ_OPERATIONAL_BIT = 0;
	public static final int AUTHOBJ_MANAGEMENT_BIT = 1;
	public static final int AUTHOBJ_EXISTENCE_BIT = 2;
	public static final int AUTHOBJ_ALTER_BIT = 3;
	public static final int AUTHOBJ_REFERENCE_BIT = 4;
	public static final int AUTHDATA_READ_BIT = 5;
	public static final int AUTHDATA_ADD_BIT = 6;
	public static final int AUTHDATA_UPDATE_BIT = 7;
	public static final int AUTHDATA_DELETE_BIT = 8;
	public static final int AUTHDATA_EXECUTE_BIT = 9;
}
