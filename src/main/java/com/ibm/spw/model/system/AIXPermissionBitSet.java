/*
 * Holds an ACL entry's type, profile and a nine-bit BitSet that setBitsUsingACEString fills from a
 * permission string; getPermissionBits returns that BitSet itself.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.plugins.interfaces.SystemObject;

import java.util.BitSet;

/**
 * One entry of an NFS4 ACL: allow (0) or deny (1), its profile and its permission bits, the letters
 * r w p R W x a A d as bits 0 to 8.
 */
public class AIXPermissionBitSet
{
	protected static final String LETTERS = "rwpRWxaAd";
	
	protected int iType = 0;
	protected SystemObject soProfile = null;
	protected BitSet bsPermissions = new BitSet(9);
	
	public int getType()
	{
		return iType;
	}
	
	public void setType(int type)
	{
		iType = type;
	}
	
	public SystemObject getProfile()
	{
		return soProfile;
	}
	
	public void setProfile(SystemObject profile)
	{
		soProfile = profile;
	}
	
	public BitSet getPermissionBits()
	{
		return bsPermissions;
	}
	
	/**
	 * Sets (or clears) the bit of each letter of the entry's permissions; other letters have no bit.
	 */
	public void setBitsUsingACEString(String permissions, boolean value)
	{
		for (int i = 0; i < permissions.length(); i++)
		{
			// indexOf is case-sensitive, so "r" maps to bit 0 and "R" to bit 3. For "rwx" with
			// value true, bits 0, 1 and 5 are set, and a letter such as "c" is skipped.
			int iBit = LETTERS.indexOf(permissions.charAt(i));
			if (iBit > -1)
				bsPermissions.set(iBit, value);
		}
	}
}
