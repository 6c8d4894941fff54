/*
 * Runs as a task. The inherited statement building comes first, then the system enforces the
 * policy, then the object is stored through the stored object manager and the file system. The
 * state moves from 1 to 3, or to 2 through fail at any step.
 */
package com.ibm.spw.webapp.tasks;

import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.webapp.AppState;

/**
 * Applies the policy to one system: builds its statements, runs them, saves the policy
 * application object and keeps it as a new version of /Systems/&lt;name&gt;/apply.
 */
public class EnforcePolicyTask extends PreviewChangesTask
{
	protected StoredObjectManager som = null;
	protected VersioningFileSystem fs = null;
	
	public EnforcePolicyTask(SystemInterface system, PolicyApplicationObject pao, StoredObjectManager som, AppState state, VersioningFileSystem fs)
	{
		super(state, system, pao);
		this.som = som;
		this.fs = fs;
		sComponent = "Enforce Policy";
		setName(sComponent);
	}
	
	/**
	 * A run that fails part way is still saved and versioned, with the state of each statement.
	 */
	public void action()
	{
		iState = 1;
		// A failed build has already set state 2 and logged, so nothing is enforced or saved.
		if (!buildStatements())
		{
			return;
		}
		try
		{
			system.enforcePolicy(pao);
		}
		catch (Exception e)
		{
			// No return here, so the failed run is still saved below.
			fail(e);
		}
		
		try
		{
			som.savePolicyApplicationObject(pao);
			String sPath = "/Systems/" + system.getName();
			// The apply file is versioned when it exists; the first enforcement on a system
			// creates it instead.
			try
			{
				((VersioningFileSystemFile)fs.getNode(sPath + "/apply")).saveVersion(pao);
			}
			catch (ResourceNotFoundException e)
			{
				((VersioningFileSystemDirectory)fs.getNode(sPath)).addFile("apply", pao);
			}
		}
		catch (Exception e)
		{
			fail(e);
		}
		// State 3 only when no step called fail.
		if (iState != 2)
		{
			iState = 3;
		}
	}
}
