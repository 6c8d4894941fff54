/*
 * Adds no members to AIXNFSACLSEmulator, so only its class marks an ACL that failed to read as
 * NFS4.
 */
package com.ibm.spw.model.system;

/**
 * Stands for an ACL that could not be read as NFS4: it holds no entries, so every required permission is denied.
 */
public class AlwaysErrorEmulator extends AIXNFSACLSEmulator
{
	public AlwaysErrorEmulator()
	{
		super();
	}
}
