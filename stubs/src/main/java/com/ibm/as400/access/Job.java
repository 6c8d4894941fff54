package com.ibm.as400.access;

import java.util.Vector;

/**
 * Stand-in for the access library's job: the server job of one connection, with its job log.
 */
public class Job
{
	Vector vMessages = new Vector();

	public JobLog getJobLog()
	{
		return new JobLog(vMessages);
	}
}
