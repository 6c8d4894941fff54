/*
 * Pairs a named security domain with the authorization interface that rules on its administrators
 * and the versioning file system that stores its artifacts. Both start as null and stay null until
 * their setters are called, so callers must set them before use.
 */
package com.ibm.spw.model;

import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;

/**
 * A security domain: the set of systems, dictionary and policies that its administrators keep,
 * with the authorization that decides what each of them may do.
 */
public class SecurityDomain extends NamedObject
{
	protected AuthorizationInterface aiAuthorization = null;
	protected VersioningFileSystem vfsFileSystem = null;
	
	public SecurityDomain(String name, String description, String type)
	{
		super(name, description, type);
	}
	
	public AuthorizationInterface getAuthorizationInterface()
	{
		return aiAuthorization;
	}
	
	public void setAuthorizationInterface(AuthorizationInterface authorization)
	{
		aiAuthorization = authorization;
	}
	
	public VersioningFileSystem getFileSystem()
	{
		return vfsFileSystem;
	}
	
	public void setFileSystem(VersioningFileSystem fileSystem)
	{
		vfsFileSystem = fileSystem;
	}
}
