/*
 * Decides and records which of a fixed set of permission points each user holds. isAuthorized
 * reads the user's privileges through the file /Privileges/<user> and the stored object manager.
 * setAuthorized changes the flags, saves them as a new stored object and as a version of that
 * file, creating the file on first use, and then asks the manager to authorize the user.
 */
package com.ibm.spw.webapp;

import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceInUseException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.webapp.model.Privileges;

import java.util.ArrayList;

/**
 * The permission points of the application, kept for each user as Privileges in the file
 * /Privileges/&lt;user&gt; of the domain's file system, and granted on the repository's tables.
 */
public class DBAuthorization implements AuthorizationInterface
{
	/**
	 * The point names known to the application; getKnownPointNames returns them in this order, as
	 * a new list on each call.
	 */
	protected static final String[] POINTS = {"admin", "login", "dictionary", "policies", "systems",
			"mappings", "applyPolicy", "previewPolicy", "compliance", "auditing", "probPrediction"};
	
	protected VersioningFileSystem vfs;
	protected StoredObjectManager som;
	
	public DBAuthorization(VersioningFileSystem fs, StoredObjectManager som)
	{
		vfs = fs;
		this.som = som;
	}
	
	public ArrayList getKnownPointNames()
	{
		ArrayList alPoints = new ArrayList();
		for (int i = 0; i < POINTS.length; i++)
		{
			alPoints.add(POINTS[i]);
		}
		return alPoints;
	}
	
	/**
	 * @return whether the user holds the point; a user without privileges holds none
	 */
	public boolean isAuthorized(UserCredentials credentials, String point)
	{
		try
		{
			VersioningFileSystemFile file = (VersioningFileSystemFile)vfs.getNode("/Privileges/" + credentials.getUserName());
			// A point counts as held only when its value is exactly Y; a missing point, a missing
			// file or any failure while reading them gives false.
			return "Y".equals(som.getPrivileges(file.getContentID(), true, false).getValue(point));
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Gives or takes the points of the authorized user as a new version of the user's privileges,
	 * then grants the user the repository's tables that the points need.
	 * @param authorizer the user who changes the points
	 */
	public void setAuthorized(UserCredentials authorizer, UserCredentials authorized, String[] points, boolean[] values) throws ResourceAccessException, ResourceNotFoundException, ResourceInUseException
	{
		String sName = authorized.getUserName();
		VersioningFileSystemFile file = null;
		Privileges privileges = null;
		try
		{
			file = (VersioningFileSystemFile)vfs.getNode("/Privileges/" + sName);
			privileges = som.getPrivileges(file.getContentID(), false, false);
		}
		catch (ResourceNotFoundException e)
		{
			// A user with no privileges file starts from empty privileges, and file stays null,
			// which later selects adding a new file over saving a version.
			privileges = new Privileges(sName);
		}
		for (int i = 0; i < points.length; i++)
		{
			// points and values are parallel arrays, so values[i] sets points[i] to Y or N; points
			// not named keep their earlier values.
			privileges.setPrivilege(points[i], values[i] ? "Y" : "N");
		}
		// The privileges are saved as a stored object before the file refers to them, whether as a
		// new file or as a new version.
		som.savePrivileges(privileges);
		if (file == null)
		{
			((VersioningFileSystemDirectory)vfs.getNode("/Privileges")).addFile(sName, privileges);
		}
		else
		{
			file.saveVersion(privileges);
		}
		// Authorization runs last, after the new privileges are stored, with this object passed
		// in.
		som.authorizeUser(authorized, this);
	}
}
