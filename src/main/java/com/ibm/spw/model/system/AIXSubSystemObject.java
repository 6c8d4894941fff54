/*
 * Represents a node of the JFS2 tree whose data comes from running ls on the host through the
 * manager's AIXSystem. getChildren runs "ls -l" once and builds children that already carry owner,
 * group and container flag from the listing. readOwnerAndGroup runs "ls -ld" only while the owner
 * is still unknown. Both go through listLong, which quotes the host path and turns a command
 * failure into ResourceNotFoundException.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.model.CommandExecutionException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.webservices.endpoint.AIXMessageUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A file or directory of an AIX JFS2 file system, whose path is "/JFS2" followed by its path on the
 * host. Its children, owner and group are read from the host with "ls -l" and "ls -ld".
 */
public class AIXSubSystemObject extends AbstractSystemObject
{
	protected AIXJFS2Manager manager;
	protected String sOwner = null;
	protected String sGroup = null;
	
	public AIXSubSystemObject(AIXJFS2Manager manager, String name, String description)
	{
		super(name, description, "Sub System Object");
		this.manager = manager;
		sControllerName = manager.getControllerName();
		// Every object made here starts as a container; getChildren then sets each child's flag by
		// whether its listing line starts with "d".
		bContainer = true;
	}
	
	public String getSystemPath()
	{
		// Strips the "/JFS2" prefix, so "/JFS2/etc" gives "/etc", and "/JFS2" alone gives an empty
		// string, which is turned into "/".
		String sPath = getPath().substring("/JFS2".length());
		return (sPath.length() == 0) ? "/" : sPath;
	}
	
	public String getOwner() throws ResourceNotFoundException
	{
		readOwnerAndGroup();
		return sOwner;
	}
	
	public String getGroup() throws ResourceNotFoundException
	{
		readOwnerAndGroup();
		return sGroup;
	}
	
	public boolean isControllable()
	{
		return true;
	}
	
	/**
	 * The children are listed once; each line of "ls -l" gives a child's kind, owner, group and name.
	 */
	public ArrayList getChildren() throws ResourceNotFoundException
	{
		if (listChildren == null)
		{
			ArrayList alChildren = new ArrayList();
			if (bContainer)
			{
				Iterator itLines = listLong("ls -l ").iterator();
				while (itLines.hasNext())
				{
					// Splits into at most nine fields, so a name containing spaces stays whole in
					// the ninth; fields 2 and 3 are owner and group.
					String[] saFields = ((String)itLines.next()).trim().split("\\s+", 9);
					// the "total" line has fewer fields
					if (saFields.length < 9)
						continue;
					String sName = saFields[8];
					// a symbolic link is shown as "name -> target"
					if (saFields[0].startsWith("l") && sName.indexOf(" -> ") >= 0)
						sName = sName.substring(0, sName.indexOf(" -> "));
					AIXSubSystemObject soChild = new AIXSubSystemObject(manager, sName, sName);
					soChild.bContainer = saFields[0].startsWith("d");
					soChild.sOwner = saFields[2];
					soChild.sGroup = saFields[3];
					soChild.setParent(this);
					alChildren.add(soChild);
				}
			}
			// The result is kept even when empty, so later calls reuse it without running ls
			// again.
			listChildren = alChildren;
		}
		return listChildren;
	}
	
	protected void readOwnerAndGroup() throws ResourceNotFoundException
	{
		if (sOwner == null)
		{
			String[] saFields = ((String)listLong("ls -ld ").get(0)).trim().split("\\s+", 9);
			sOwner = saFields[2];
			sGroup = saFields[3];
		}
	}
	
	protected ArrayList listLong(String sCommand) throws ResourceNotFoundException
	{
		try
		{
			// Puts the path in single quotes and turns each quote inside it into '\'', so "it's"
			// is passed as 'it'\''s'.
			return AIXMessageUtils.processResponseAsSingleList(((AIXSystem)manager.getSystemInterface()).callCommand(sCommand + "'" + getSystemPath().replaceAll("'", "'\\\\''") + "'"));
		}
		catch (CommandExecutionException e)
		{
			throw new ResourceNotFoundException(e.getMessage());
		}
	}
}
