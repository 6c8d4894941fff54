package hosts;

import com.ibm.spw.utils.ParameterStringParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for execas.exe, the native helper of the agent on a managed Windows host, run by
 * stubs/bin/execas.exe. It reads one command a line as StatementRestructure encodes it (five digits of
 * length, two of command code, then user, password and quoted arguments), checks the password, runs the
 * command as the user on the host kept in the folder windows/ of the working folder and ends the output
 * of each command with a line holding only the character 4. The host: users (name:password:group,group),
 * groups (a name a line), each one-letter folder a fixed drive, and in acl.properties owner.C/path and
 * dacl.C/path (entries "type flags mask account" parted by ';', type 0 allow and 1 deny, flags and mask
 * in hex; without one an object has its folder's DACL). Codes: 02 AuthenticateUser, 03 AccessCheck,
 * 04 AddAccessAllowedAce, 05 AddAccessDeniedAce, 06 ClearAcl, 07 DumpAcl, 08 GetDrive, 09 GetOwner,
 * 10 net users, 11 net users "user", 12 net localgroup ["group"], 13 dir, 14 terminate, 15 del, 16 rmdir,
 * 17 copy (makes an empty file), 18 mkdir; 01, a command passed through, is refused.
 */
public class WindowsHost extends Host
{
	public WindowsHost() throws IOException
	{
		super("windows");
	}
	
	public static void main(String[] args) throws IOException
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String sLine = br.readLine(); sLine != null; sLine = br.readLine())
		{
			int iCode = Integer.parseInt(sLine.substring(5, 7));
			if (iCode == 14)
				return;
			ArrayList alArgs = ParameterStringParser.parse(sLine.substring(7).replace("\\\"", "\""));
			try
			{
				WindowsHost host = new WindowsHost();
				if (Integer.parseInt(sLine.substring(0, 5)) != sLine.length() - 5 || !host.isPassword((String)alArgs.get(0), (String)alArgs.get(1)))
					throw new IOException("Logon failure: unknown user name or bad password.");
				host.run(iCode, (String)alArgs.get(0), alArgs.subList(2, alArgs.size()));
			}
			catch (Exception e)
			{
				System.out.println("FAILURE " + e.getMessage());
			}
			System.out.println("\u0004");
			System.out.flush();
		}
	}
	
	protected void run(int code, String user, List args) throws IOException
	{
		String sKey = args.isEmpty() ? "" : key((String)args.get(0));
		File f = new File(fHost, sKey);
		if ((code >= 3 && code <= 9 && code != 8) || (code >= 13 && code <= 16))
			check(f.exists(), "The system cannot find the file specified.");
		if (code == 3 || code == 4 || code == 5)
			check(isAccount((String)args.get(1)), "No mapping between account names and security IDs was done.");
		switch (code)
		{
		case 2:
			System.out.println("SUCCESS");
			break;
		case 3:
			System.out.println(String.format("Effective rights: 0x%08X", Integer.valueOf(accessCheck(sKey, (String)args.get(1)))));
			break;
		case 4:
		case 5:
			String sDacl = dacl(sKey);
			propsAcl.setProperty("dacl." + sKey, (sDacl.length() == 0 ? "" : sDacl + ";") + (code - 4) + " 0x"
					+ Long.toHexString(Long.parseLong((String)args.get(2), 2)) + " 0x" + Long.toHexString(Long.parseLong((String)args.get(3), 2)) + " " + args.get(1));
			break;
		case 6:
			propsAcl.setProperty("dacl." + sKey, "");
			break;
		case 7:
			StringBuffer sbDacl = new StringBuffer("<DACL>");
			Iterator itAces = aces(sKey).iterator();
			while (itAces.hasNext())
			{
				String[] saAce = (String[])itAces.next();
				sbDacl.append("<ACE><Type>" + saAce[0] + "</Type><Flags>" + saAce[1] + "</Flags><Mask>" + saAce[2] + "</Mask><Account>" + saAce[3] + "</Account></ACE>");
			}
			System.out.println(sbDacl.append("</DACL>"));
			break;
		case 8:
			String[] saDrives = fHost.list();
			Arrays.sort(saDrives);
			for (int i = 0; i < saDrives.length; i++)
				if (saDrives[i].length() == 1 && new File(fHost, saDrives[i]).isDirectory())
					System.out.println(saDrives[i] + ": Fixed");
			break;
		case 9:
			System.out.println("SD Owner: HOST\\\\" + propsAcl.getProperty("owner." + sKey, "Administrators"));
			break;
		case 10:
			printLines(new Vector(mapUsers.keySet()));
			break;
		case 11:
			String[] saUser = (String[])mapUsers.get(args.get(0));
			check(saUser != null, "The user name could not be found.");
			System.out.println("User name                    " + saUser[0]);
			System.out.println("Local Group Memberships      *" + String.join("  *", Arrays.asList(saUser[2].split(","))));
			System.out.println("Global Group memberships     *None");
			System.out.println("The command completed successfully.");
			break;
		case 12:
			if (args.isEmpty())
				printLines(new Vector(mapGroups.keySet()));
			else
			{
				check(mapGroups.containsKey(args.get(0)), "The specified local group does not exist.");
				System.out.println("Alias name     " + args.get(0) + "\nMembers\n\n-------------------------------------------------------------------------------");
				Iterator itUsers = mapUsers.values().iterator();
				while (itUsers.hasNext())
				{
					String[] saMember = (String[])itUsers.next();
					if (Arrays.asList(saMember[2].split(",")).contains(args.get(0)))
						System.out.println(saMember[0]);
				}
				System.out.println("The command completed successfully.");
			}
			break;
		case 13:
			String[] saNames = f.list();
			Arrays.sort(saNames);
			for (int i = 0; i < saNames.length; i++)
				System.out.println((new File(f, saNames[i]).isDirectory() ? "dir  " : "file ") + saNames[i]);
			break;
		case 15:
		case 16:
			check(f.isDirectory() == (code == 16) && f.delete(), "Access is denied.");
			propsAcl.remove("dacl." + sKey);
			propsAcl.remove("owner." + sKey);
			break;
		case 17:
		case 18:
			check(code == 17 ? f.createNewFile() : f.mkdir(), "The file exists, or its folder does not.");
			propsAcl.setProperty("owner." + sKey, user);
			break;
		default:
			throw new IOException("The command is not supported.");
		}
		saveAcls();
	}
	
	protected static void check(boolean condition, String message) throws IOException
	{
		if (!condition)
			throw new IOException(message);
	}
	
	protected static void printLines(Vector lines)
	{
		Iterator itLines = lines.iterator();
		while (itLines.hasNext())
			System.out.println(itLines.next());
	}
	
	/**
	 * @return "C/dir/file" for C:\dir\file
	 */
	protected static String key(String path)
	{
		String sKey = path.replace(":", "").replace('\\', '/');
		return sKey.endsWith("/") ? sKey.substring(0, sKey.length() - 1) : sKey;
	}
	
	protected boolean isAccount(String name)
	{
		return name.equals("Everyone") || mapUsers.containsKey(name) || mapGroups.containsKey(name);
	}
	
	/**
	 * @return the object's own DACL, else that of the nearest folder above it that has one
	 */
	protected String dacl(String key)
	{
		while (!propsAcl.containsKey("dacl." + key) && key.indexOf('/') > 0)
			key = key.substring(0, key.lastIndexOf('/'));
		return propsAcl.getProperty("dacl." + key, "");
	}
	
	protected Vector aces(String key)
	{
		Vector vAces = new Vector();
		String[] saAces = dacl(key).split(";");
		for (int i = 0; i < saAces.length; i++)
			if (saAces[i].trim().length() > 0)
				vAces.add(saAces[i].trim().split("\\s+", 4));
		return vAces;
	}
	
	/**
	 * Each right is decided by the first entry, in order, that names it for the account, one of its
	 * groups or Everyone: an allowing entry grants it, a denying one refuses it.
	 */
	protected int accessCheck(String key, String account)
	{
		Vector vAccounts = new Vector(Arrays.asList(new String[] {account, "Everyone"}));
		if (mapUsers.containsKey(account))
			vAccounts.addAll(Arrays.asList(((String[])mapUsers.get(account))[2].split(",")));
		int iGranted = 0;
		int iDenied = 0;
		Iterator itAces = aces(key).iterator();
		while (itAces.hasNext())
		{
			String[] saAce = (String[])itAces.next();
			if (!vAccounts.contains(saAce[3]))
				continue;
			int iMask = Integer.parseInt(saAce[2].substring(2), 16);
			if (saAce[0].equals("0"))
				iGranted |= iMask & ~iDenied;
			else
				iDenied |= iMask & ~iGranted;
		}
		return iGranted;
	}
}
