/*
 * Checks the apply and preview tasks by logging, in one list, each call that the fake system, the
 * StoredObjectManager made by Fakes.of and the fake systems directory receive. Each test then
 * compares the whole list, so both which calls happen and their order are asserted. The fake
 * system's enforcePolicy marks the first statement done and, when bEnforceFails is set, throws
 * before it marks the second, so a test can see the states a failed run saves. The filesystem
 * returns only the nodes put in mapNodes, so whether the apply file exists decides whether a save
 * adds a file or a version. JUnit Jupiter makes a new instance for each test, so every field
 * starts fresh.
 */
package com.ibm.spw.webapp.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.spw.communication.Status;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.SecurityDomain;
import com.ibm.spw.model.filesystem.Version;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.filesystem.VersioningFileSystemNode;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.model.system.SystemStatementSet;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.Task;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.webapp.AppState;
import com.ibm.spw.webapp.FakeSystem;
import com.ibm.spw.webapp.Fakes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The tasks of an apply and a preview: the order in which they run and touch the system and the
 * store, and the states they end in when a step fails.
 */
public class TasksTest
{
	/**
	 * Passed to PopulateSystemUsersTask, EnforcePolicyTask and PreviewChangesTask; the failure
	 * test reads its console logger to see the message a failed apply leaves.
	 */
	private AppState state = new AppState();
	/**
	 * The one call log that the overrides below, the directory's addFile and the Fakes.of manager
	 * all append to; assertions compare it as a whole list, so an extra, missing or reordered call
	 * fails a test.
	 */
	private List calls = new ArrayList();
	private Map mapNodes = new HashMap();
	private boolean bEnforceFails = false;
	private PolicyApplicationObject pao = new PolicyApplicationObject();
	private FakeSystem system = new FakeSystem("sysA")
	{
		// Logs which root type was read and returns no root; the apply test expects 'read System
		// Profile' first, from the users task.
		public SystemObject getRootSystemObject(String type)
		{
			calls.add("read " + type);
			return null;
		}
		
		// Each call adds one set with two do statements, which is why the preview test counts 2
		// and why enforcePolicy can index statements 0 and 1.
		public void addEnforcementStatements(PolicyApplicationObject pao, CapabilityMatrix cm)
		{
			calls.add("build");
			SystemStatementSet set = new SystemStatementSet("set", "change");
			set.addDoStatement(new SystemStatement());
			set.addDoStatement(new SystemStatement());
			pao.addSystemStatementSet(set);
		}
		
		public void enforcePolicy(PolicyApplicationObject pao)
		{
			calls.add("enforce");
			((SystemStatement)pao.getDoStatements().get(0)).setStatementState(1);
			// Throwing here leaves statement 0 at state 1 and statement 1 untouched, the split the
			// failure test asserts.
			if (bEnforceFails)
			{
				throw new IllegalStateException("refused");
			}
			((SystemStatement)pao.getDoStatements().get(1)).setStatementState(1);
		}
	};
	/**
	 * Only createVersion gets a fixed result, the Version given here; the expected lists show
	 * savePolicyApplicationObject and createVersion in calls, so the manager logs into the same
	 * list.
	 */
	private StoredObjectManager som = (StoredObjectManager)Fakes.of(StoredObjectManager.class,
			Map.of("createVersion", new Version(1, "VFS Node", 2, "Policy Application Object", 1, 1)), calls);
	private VersioningFileSystem fs = new VersioningFileSystem(som, new SecurityDomain("*DEFAULT", "", "Security Domain"))
	{
		// Any path not put in mapNodes throws ResourceNotFoundException: with /Systems/sysA/apply
		// absent the expected calls end in 'add apply', and with it present they end in
		// 'createVersion'.
		public VersioningFileSystemNode getNode(String path) throws ResourceNotFoundException
		{
			if (!mapNodes.containsKey(path))
			{
				throw new ResourceNotFoundException(path);
			}
			return (VersioningFileSystemNode)mapNodes.get(path);
		}
	};
	
	public TasksTest()
	{
		pao.setSystem(system);
		// The systems directory of sysA; its addFile only logs 'add ' plus the name and keeps
		// nothing, so a later getNode of the file still fails until a test puts the file into
		// mapNodes.
		mapNodes.put("/Systems/sysA", new VersioningFileSystemDirectory(15, "sysA", "", som, fs, false)
		{
			public void addFile(String name, Object obj)
			{
				calls.add("add " + name);
			}
		});
	}
	
	@Test
	public void anApplyReadsTheUsersThenBuildsRunsSavesAndVersionsTheStatements() throws Exception
	{
		MultiTaskTask task = new MultiTaskTask();
		task.addTask(new PopulateSystemUsersTask(state, system));
		task.addTask(new EnforcePolicyTask(system, pao, som, state, fs));
		// State 0 before the task starts.
		assertEquals(0, task.getStatus().getState());
		task.start();
		// isDone and the full call list are read after smartWait, so the users task and the apply
		// must both have finished within it.
		task.smartWait(4000);
		assertTrue(task.isDone());
		// 3 is the state these tests expect of a run with no failure; the failure test expects 2.
		assertEquals(3, task.getStatus().getState());
		// The users are read before building, and the application object is saved before the file
		// is added.
		assertEquals(List.of("read System Profile", "build", "enforce", "savePolicyApplicationObject", "add apply"), calls);
		
		// The next apply adds a version to the file the first one created.
		mapNodes.put("/Systems/sysA/apply", new VersioningFileSystemFile(16, "apply", "", som, fs, false));
		// Cleared so the list holds only the second apply, which runs without the users task.
		calls.clear();
		EnforcePolicyTask taskAgain = new EnforcePolicyTask(system, pao, som, state, fs);
		// run() carries out the task on this thread, so no wait is needed.
		taskAgain.run();
		assertEquals(List.of("build", "enforce", "savePolicyApplicationObject", "createVersion"), calls);
	}
	
	@Test
	public void aFailedRunIsStillSavedWithTheStateOfEachStatement() throws Exception
	{
		bEnforceFails = true;
		EnforcePolicyTask task = new EnforcePolicyTask(system, pao, som, state, fs);
		task.run();
		// The exception from enforcePolicy does not leave run(): the task ends in state 2 and the
		// test goes on.
		assertEquals(2, task.getStatus().getState());
		// The object is still saved and filed after the failure.
		assertEquals(List.of("build", "enforce", "savePolicyApplicationObject", "add apply"), calls);
		assertEquals(1, ((SystemStatement)pao.getDoStatements().get(0)).getStatementState());
		assertEquals(0, ((SystemStatement)pao.getDoStatements().get(1)).getStatementState());
		// The exact console text expected for the failure, with the apostrophe HTML-escaped and a
		// line break tag appended.
		assertEquals("The application&#39;s information could not be read or written. The system log tells more.<br />",
				state.getConsoleLogger().getMessages());
	}
	
	@Test
	public void aPreviewOnlyBuildsTheStatements() throws Exception
	{
		PreviewChangesTask task = new PreviewChangesTask(state, system, pao);
		task.run();
		// Ends in 3 with only 'build' logged: no users are read, nothing is enforced and the store
		// is never called.
		assertEquals(3, task.getStatus().getState());
		assertEquals(List.of("build"), calls);
		assertEquals(2, pao.getDoStatements().size());
	}
	
	@Test
	public void theTasksStopAtTheFirstThatFails() throws Exception
	{
		MultiTaskTask task = new MultiTaskTask();
		task.addTask(step("first", 3));
		task.addTask(step("second", 2));
		task.addTask(step("third", 3));
		task.run();
		// The second step ends in 2, so the third never runs.
		assertEquals(List.of("first", "second"), calls);
		assertTrue(task.isDone());
		assertEquals(2, task.getStatus().getState());
		// A MultiTaskTask that was never run is not done.
		assertFalse(new MultiTaskTask().isDone());
	}
	
	/** A task that records its name and ends in the state given. */
	private Task step(final String sName, final int iEndState)
	{
		return new Task()
		{
			public void action()
			{
				calls.add(sName);
				// iState is inherited from Task and reported by getStatus below; MultiTaskTask
				// stops at the step whose status reports 2.
				iState = iEndState;
			}
			
			public Status getStatus()
			{
				return new Status(sName, -1, iState);
			}
		};
	}
}
