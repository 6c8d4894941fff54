package com.ibm.as400.access;

import java.util.Vector;

/**
 * Stand-in for the access library's job log: the messages of a job, oldest first.
 */
public class JobLog
{
	private Vector vMessages;

	JobLog(Vector vMessages)
	{
		this.vMessages = vMessages;
	}

	public int getLength()
	{
		return vMessages.size();
	}

	/** The count messages from offset on; a negative offset or count gives them all. */
	public QueuedMessage[] getMessages(int offset, int count)
	{
		if (offset < 0 || count < 0)
		{
			offset = 0;
			count = vMessages.size();
		}
		int iEnd = Math.min(vMessages.size(), offset + count);
		return (QueuedMessage[]) vMessages.subList(Math.min(offset, iEnd), iEnd).toArray(new QueuedMessage[0]);
	}
}
