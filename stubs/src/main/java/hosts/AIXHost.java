package hosts;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for AIX's execas on a managed AIX host, run by stubs/bin/execas as "execas user password
 * command args...": checks the password, then runs the command as the user on the host kept in the
 * folder aix/ of the working folder: users (name:password:id:group,group), groups (name:id), the file
 * system under fs/, and in acl.properties owner./path, group./path and acl./path (the NFS4 entries,
 * one a line; without one the ACL is of type AIXC). Commands: ls [-l|-ld] path, lsuser -a attr... ALL|user,
 * lsgroup [-f] -a attr... ALL|group, echo text (\n starts a line), aclget path, aclput -t NFS4|AIXC path
 * with the ACL on standard input. A failure ends with exit code 1.
 */
public class AIXHost extends Host
{
	protected String sUser;
	
	public AIXHost(String user) throws IOException
	{
		super("aix");
		sUser = user;
	}
	
	public static void main(String[] args) throws IOException
	{
		AIXHost host = new AIXHost(args[0]);
		if (!host.isPassword(args[0], args[1]))
			fail("3004-300 You entered an invalid login name or password.");
		host.run(args[2], Arrays.asList(args).subList(3, args.length));
	}
	
	protected static void fail(String message)
	{
		System.err.println(message);
		System.exit(1);
	}
	
	protected void run(String command, List args) throws IOException
	{
		String sLast = args.isEmpty() ? "/" : (String)args.get(args.size() - 1);
		if (command.equals("echo"))
			System.out.println(String.join(" ", args).replace("\\n", "\n"));
		else if (command.equals("ls"))
			list(args.size() > 1 ? (String)args.get(0) : "", sLast);
		else if (command.equals("lsuser") || command.equals("lsgroup"))
			listProfiles(command.equals("lsuser"), args.contains("-f"), args.subList(args.indexOf("-a") + 1, args.size() - 1), sLast);
		else if (command.equals("aclget"))
			printAcl(sLast);
		else if (command.equals("aclput") && args.size() == 3)
			putAcl((String)args.get(1), sLast);
		else
			fail(command + ": not found");
	}
	
	protected String normalize(String path)
	{
		return (path.length() > 1 && path.endsWith("/")) ? path.substring(0, path.length() - 1) : path;
	}
	
	protected void list(String option, String path)
	{
		File f = new File(fHost, "fs" + path);
		if (!f.exists())
			fail("ls: 0653-341 The file " + path + " does not exist.");
		if (option.equals("-ld") || !f.isDirectory())
		{
			System.out.println(option.length() == 0 ? path : longLine(f, normalize(path), path));
			return;
		}
		String[] saNames = f.list();
		Arrays.sort(saNames);
		if (option.equals("-l"))
			System.out.println("total " + saNames.length);
		for (int i = 0; i < saNames.length; i++)
		{
			String sChild = normalize(path) + (path.endsWith("/") ? "" : "/") + saNames[i];
			System.out.println(option.length() == 0 ? saNames[i] : longLine(new File(f, saNames[i]), sChild, saNames[i]));
		}
	}
	
	protected String longLine(File f, String path, String name)
	{
		// Unlike ls -l on AIX, which shows each file's own mode bits, link count and modification
		// time, this stub always prints fixed permissions chosen only by file or folder, a link
		// count of 1 and the date Jan 01 00:00.
		return (f.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--") + "  1 " + owner(path) + " " + group(path) + " "
				+ f.length() + " Jan 01 00:00 " + name;
	}
	
	protected String owner(String path)
	{
		return propsAcl.getProperty("owner." + path, "root");
	}
	
	protected String group(String path)
	{
		return propsAcl.getProperty("group." + path, "system");
	}
	
	/**
	 * Prints one line a profile: the name and attr=value for each attribute asked (id, groups, users);
	 * with -f the name as a stanza header and an attribute a line.
	 */
	protected void listProfiles(boolean users, boolean stanza, List attributes, String name)
	{
		Iterator itProfiles = (users ? mapUsers : mapGroups).values().iterator();
		while (itProfiles.hasNext())
		{
			String[] saProfile = (String[])itProfiles.next();
			if (!name.equals("ALL") && !name.equals(saProfile[0]))
				continue;
			StringBuffer sbLine = new StringBuffer(saProfile[0]).append(stanza ? ":" : "");
			Iterator itAttributes = attributes.iterator();
			while (itAttributes.hasNext())
			{
				String sAttribute = (String)itAttributes.next();
				String sValue = "";
				if (sAttribute.equals("id"))
					sValue = users ? saProfile[2] : saProfile[1];
				else if (sAttribute.equals("groups") && users)
					sValue = saProfile[3];
				else if (sAttribute.equals("users") && !users)
					sValue = String.join(",", members(saProfile[0]));
				sbLine.append(stanza ? "\n\t" : " ").append(sAttribute).append("=").append(sValue);
			}
			System.out.println(sbLine);
		}
	}
	
	protected Vector members(String group)
	{
		Vector vMembers = new Vector();
		Iterator itUsers = mapUsers.values().iterator();
		while (itUsers.hasNext())
		{
			String[] saUser = (String[])itUsers.next();
			if (Arrays.asList(saUser[3].split(",")).contains(group))
				vMembers.add(saUser[0]);
		}
		return vMembers;
	}
	
	protected void printAcl(String path)
	{
		path = normalize(path);
		if (!new File(fHost, "fs" + path).exists())
			fail("aclget: 0653-341 The file " + path + " does not exist.");
		String sAcl = propsAcl.getProperty("acl." + path);
		System.out.println("*\n* ACL_type   " + (sAcl == null ? "AIXC" : "NFS4") + "\n*");
		// For an AIXC ACL the stub always prints base permissions rwx, r-x, r-x whatever the file,
		// whereas aclget on AIX shows the file's actual mode bits.
		if (sAcl == null)
			System.out.println("attributes:\nbase permissions\n    owner(" + owner(path) + "):  rwx\n    group(" + group(path)
					+ "):  r-x\n    others:  r-x\nextended permissions\n    disabled");
		else
			System.out.println("* Owner: " + owner(path) + "\n* Group: " + group(path) + "\n*\n" + sAcl);
	}
	
	/**
	 * Only root and the owner may set an ACL. An AIXC ACL puts back the base permissions; an NFS4 ACL's
	 * entries must be kind:name: a|d permissions, naming known users and groups.
	 */
	protected void putAcl(String type, String path) throws IOException
	{
		path = normalize(path);
		if (!new File(fHost, "fs" + path).exists())
			fail("aclput: 0653-341 The file " + path + " does not exist.");
		if (!sUser.equals("root") && !sUser.equals(owner(path)))
			fail("aclput: 0653-606 Operation not permitted.");
		Vector vEntries = new Vector();
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		for (String sLine = br.readLine(); sLine != null; sLine = br.readLine())
		{
			sLine = sLine.trim();
			// With -t AIXC the stub ignores every input line and only drops the stored NFS4
			// entries, whereas aclput on AIX applies the base and extended permissions given in
			// its input.
			if (type.equals("AIXC") || sLine.length() == 0 || sLine.startsWith("*") || sLine.startsWith("#"))
				continue;
			String[] saEntry = sLine.split(":", 3);
			boolean bKnown = saEntry.length == 3 && (saEntry[0].equals("s") || (saEntry[0].equals("u") ? mapUsers : mapGroups).containsKey(saEntry[1]));
			if (!bKnown || !saEntry[2].trim().matches("[ad]\\s+[rwpRWxDaAdcCos]+.*"))
				fail("aclput: 0653-554 The ACL entry is not valid: " + sLine);
			vEntries.add(sLine);
		}
		if (type.equals("AIXC"))
			propsAcl.remove("acl." + path);
		else
			propsAcl.setProperty("acl." + path, String.join("\n", vEntries));
		saveAcls();
	}
}
