/*
 * Runs as one task. Monitoring records name the objects, and the audit journal between the
 * detail's start and end dates gives the accesses. The policy's actual access for the kinds of
 * object seen rates those accesses, and the stored object manager keeps the result. ppData fills
 * as the task goes, but getProblemPredictionData hands it out only in state 3.
 */
package com.ibm.spw.webapp.tasks;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.communication.Status;
import com.ibm.spw.events.ProblemPredictionEventDetail;
import com.ibm.spw.model.DBStoredObjectManager;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.system.FileSubSystemObject;
import com.ibm.spw.model.system.MergedSystemObject;
import com.ibm.spw.model.system.SystemI;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.Task;
import com.ibm.spw.prediction.ActualAccessIndicator;
import com.ibm.spw.prediction.ObjectAuditRecord;
import com.ibm.spw.prediction.ObjectAuditRecords;
import com.ibm.spw.prediction.ProblemPrediction;
import com.ibm.spw.prediction.ProblemPredictionAccess;
import com.ibm.spw.prediction.ProblemPredictionData;
import com.ibm.spw.webapp.AppState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Predicts the problems of a policy on one IBM i system: reads the audit journal of the period for
 * the objects that the system's change monitoring audits, groups the entries, rates each group
 * from the access that the policy gives when applied, and saves the result under the ID of the
 * event detail. State 3 when done, 2 after a failure.
 */
public class PredictProblemsTask extends Task
{
	protected SystemI system;
	protected Policy policy;
	protected MappingsModel mappings;
	protected ProblemPredictionEventDetail detail;
	protected StoredObjectManager som;
	protected AppState state;
	protected VersioningFileSystem fs;
	protected ProblemPredictionData ppData = null;

	public PredictProblemsTask(SystemI system, Policy policy, MappingsModel mappings, ProblemPredictionEventDetail detail,
			StoredObjectManager som, AppState state, VersioningFileSystem fs)
	{
		this.system = system;
		this.policy = policy;
		this.mappings = mappings;
		this.detail = detail;
		this.som = som;
		this.state = state;
		this.fs = fs;
		setName("Predict problems");
	}

	public void action()
	{
		iState = 1;
		try
		{
			// Each monitored object's IFS path, with the resource terms it is monitored for; none
			// when the system's monitoring was never changed.
			Map mapResources = new HashMap();
			// Stays null when the system has no monitoring node.
			ObjectAuditRecords records = null;
			try
			{
				records = som.getObjectAuditRecords(((VersioningFileSystemFile)fs.getNode("/Systems/" + system.getName() + "/monitoring")).getContentID(), true, false);
			}
			catch (ResourceNotFoundException e)
			{
				// not monitored
			}
			// Without records, mapResources stays empty for the journal read.
			Iterator itRecords = records == null ? new Vector().iterator() : records.getRecords().iterator();
			while (itRecords.hasNext())
			{
				ObjectAuditRecord record = (ObjectAuditRecord)itRecords.next();
				SystemObject sso = system.getSystemObject("Sub System Object", record.getPath());
				if (sso instanceof MergedSystemObject)
					sso = (SystemObject)((MergedSystemObject)sso).getMergedSystemObjects().get(0);
				// Records are grouped by the inner file's absolute path, so records that reach the
				// same file share one entry.
				String sPath = ((FileSubSystemObject)sso).getInnerFile().getAbsolutePath();
				// Example: two records on one path with resources r1 and r2 give that path the
				// list [r1, r2].
				if (!mapResources.containsKey(sPath))
					mapResources.put(sPath, new Vector());
				((Vector)mapResources.get(sPath)).add(record.getResource());
			}
			// The system's ID goes in with the monitored paths and the period of the event detail.
			ppData = ProblemPrediction.readAuditJournal(system.getRealSystem(), detail.getStartDate(), detail.getEndDate(), mapResources, system.getID());

			// The access is measured only for the kinds of object that were used.
			Map mapMatrix = new HashMap();
			Iterator itAccesses = ppData.getAccesses().iterator();
			while (itAccesses.hasNext())
			{
				// Type 1 is measured as QSYS and every other type as IFS.
				String sKind = ((ProblemPredictionAccess)itAccesses.next()).getObject().getType() == 1 ? "QSYS" : "IFS";
				// The test looks for the kind as a key of the merged map, so a kind is measured
				// again only while the earlier results hold no entry under its name.
				if (!mapMatrix.containsKey(sKind))
					mapMatrix.putAll(ActualAccessIndicator.findActualAccess(policy, system, sKind, mappings));
			}
			system.cleanupFromCheckCompliance();
			ProblemPrediction.rateActions(ppData, mapMatrix);
			// The saved data takes the event detail's ID, which ties the prediction to that
			// detail.
			ppData.setID(detail.getEventDetailId());
			ppData.setSystem(system);
			((DBStoredObjectManager)som).saveProblemPredictionData(ppData);
			iState = 3;
		}
		catch (Exception e)
		{
			// Any exception sets state 2, so getProblemPredictionData keeps returning null.
			iState = 2;
			state.getConsoleLogger().log(this, "action", 0, 1, e);
			state.getConsoleLogger().log(this, "action", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));
		}
	}

	public Status getStatus()
	{
		// Example: state 3 gives 100, state 0 gives 0, and states 1 and 2 give -1.
		return new Status("Predict Problems", iState == 3 ? 100 : iState == 0 ? 0 : -1, iState);
	}

	public SystemI getSystem()
	{
		return system;
	}

	/**
	 * @return the prediction, once done; null until then or after a failure
	 */
	public ProblemPredictionData getProblemPredictionData()
	{
		return iState == 3 ? ppData : null;
	}
}
