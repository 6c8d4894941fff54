/*
 * Runs a policy compliance check for one system, saves the checked policy object, and stores it as
 * a new version of that system's check file. Progress is kept in an inherited state code that
 * getStatus reports. The constructor takes the system, policy object, object manager, application
 * state and versioning file system to act on. action then runs three guarded steps in order:
 * check, save, version. Each failure logs to the console logger and sends the user to the error
 * page, but a failed check still lets the save and the versioning run.
 */
package com.ibm.spw.webapp.tasks;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.communication.Status;
import com.ibm.spw.logging.ConsoleLogger;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemFile;
import com.ibm.spw.model.system.SystemI;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.Task;
import com.ibm.spw.utils.PerformanceTimer;
import com.ibm.spw.webapp.AppState;

public class CheckPolicyComplianceTask extends Task
{
  protected SystemInterface system                                  = null;
  protected PolicyApplicationObject pao                             = null;
  protected StoredObjectManager som                                 = null;
  protected AppState state                                          = null;
  protected VersioningFileSystem fs                                 = null;
  protected String sComponent                                       = "Check Policy Compliance";

  public CheckPolicyComplianceTask(
     SystemInterface system,
     PolicyApplicationObject pao,
     StoredObjectManager som,
     AppState state,
     VersioningFileSystem fs)
  {
    this.system = system;
    this.pao    = pao;
    this.som    = som;
    this.state  = state;
    this.fs     = fs;

    setName("Check compliance");
  }

  public void action()
  {

    //Start the performance timer
    PerformanceTimer.reset();
    PerformanceTimer.start("checkPolicyCompliance");

    // State 1 marks the check as running; while it holds, getStatus reports the system's own
    // progress when the system is a SystemI.
    iState=1;

    // Tell the system to do a compliance check
    try
    {
      // These calls run in order: add the check statements, run the check, then clean up. An
      // exception at any point skips the remaining calls but not the save below.
      system.addCheckStatements(pao, null);
      system.checkSecurityCompliance(pao);
      system.cleanupFromCheckCompliance();
    } catch (Exception e) {
        // State 2 marks failure and stays through the later steps, because the final success
        // assignment runs only when the state is not 2.
        iState=2;

        ConsoleLogger log = state.getConsoleLogger();
        log.log(this, "action", 0, 1, e);
        log.log(this, "action", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));

        state.setCurrentPage("ErrorPage");
    }

    // Save the results through the stored object manager.

    try
    {
       som.savePolicyApplicationObject(pao);
    } catch (Exception e)
    {
        iState=2;
        PerformanceTimer.stop("checkPolicyCompliance");
        PerformanceTimer.printSummary();

        ConsoleLogger log = state.getConsoleLogger();
        log.log(this, "action", 0, 1, e);
        log.log(this, "action", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));

        state.setCurrentPage("ErrorPage");
        // A failed save ends the task before any versioning, after the timer has been stopped.
        return;
    }

    // Store the results as a new version of the system's check file.

    try
    {
       // See if the Versioning file exists in the tree

       VersioningFileSystemFile fileApply = (VersioningFileSystemFile)fs.getNode("/Systems/" + system.getName() + "/check");
       // Any exception from the lookup, the cast or the save is taken to mean the check file does
       // not exist yet, so the fallback adds it under the system's directory.
       fileApply.saveVersion(pao);
    } catch (Exception e)
    {
       // This means it does not exist, so add it to the file system

       try
       {
          VersioningFileSystemDirectory dirSystem = (VersioningFileSystemDirectory)fs.getNode("/Systems/" + system.getName());
          dirSystem.addFile("check",pao);

       } catch (Exception ex)
         {
            iState=2;
            ConsoleLogger log = state.getConsoleLogger();
            log.log(this, "run", 0, 1, ex);
            log.log(this, "run", 1, 1, SPWEnv.getMessagesResourceBundle().getString("ApplicationInfoAccessError"));

            state.setCurrentPage("ErrorPage");
            return;
        }
    }

    // Success (3) is set only when no step failed, so getStatus reports 100 only in that case.
    if (iState != 2) iState=3;

    //Stop the performance timer and print the summary
    PerformanceTimer.stop("checkPolicyCompliance");
    PerformanceTimer.printSummary();
  }

  /**
   * Maps the state code to a Status whose third value is the code itself. A code of 0 gives 0, 3
   * gives 100, and 2 or any other code gives -1. While running, it returns the system's own
   * status, or -1 with 1 when the system is not a SystemI or has no status.
   */
  public Status getStatus()
  {
    if(iState == 1)
    {
      if(system instanceof SystemI)
      {
        Status status = ((SystemI)system).getStatus();
        if(status == null)
        {
          status = new Status(sComponent, -1, 1);
        }
        return(status);
      }
      else
      {
        return(new Status(sComponent, -1, 1));
      }
    }
    else if(iState == 0)
    {
      return(new Status(sComponent, 0, iState));
    }
    else if(iState == 3)
    {
      return(new Status(sComponent, 100, iState));
    }
    else if(iState == 2)
    {
      return(new Status(sComponent, -1, iState));
    }
    else
    {
      return(new Status(sComponent, -1, iState));
    }
  }
}
