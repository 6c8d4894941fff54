package com.ibm.as400.access;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Stand-in for an IBM i host (not part of the access library): the state of one host, kept in the
 * folder named after it in the data folder (system property <code>ibmistub.data</code>, default
 * <code>target/ibmistub</code>). <code>host.txt</code> describes the host and is written back after
 * each change, <code>ifs/</code> is its integrated file system with the <code>QSYS.LIB</code> tree
 * of <code>NAME.TYPE</code> entries, <code>db/</code> its database and <code>qaudjrn.txt</code> its
 * audit journal.
 */
class Host
{
	/** The ten object and data authorities, in the order they are written. */
	static final List AUTHORITIES = Arrays.asList(new String[] {"*OBJOPR", "*OBJMGT", "*OBJEXIST", "*OBJALTER",
			"*OBJREF", "*READ", "*ADD", "*UPD", "*DLT", "*EXECUTE"});
	private static Map mapHosts = new HashMap();

	File fileDir;
	long lLoaded;
	int iVersion;
	int iRelease;
	int iAutlMax;
	Map mapProfiles;
	Map mapSysvals;
	Map mapObjects;

	/** A user or group profile. */
	static class Profile
	{
		String sName;
		String sPassword;
		long lUID;
		long lGID;
		String[] saGroups = new String[0];
		Vector vSpecial = new Vector();
	}

	/** An object's owner, authorization list, audit value and authorities (user to set of authorities). */
	static class Obj
	{
		String sOwner = "QSYS";
		String sAutl = "*NONE";
		String sAudit = "*NONE";
		Map mapAuth = new LinkedHashMap();
	}

	/** The host of that name; an unknown host is unreachable. */
	static synchronized Host get(String sName) throws IOException
	{
		File fileDir = new File(System.getProperty("ibmistub.data", "target/ibmistub"), sName == null ? "" : sName).getAbsoluteFile();
		File fileHost = new File(fileDir, "host.txt");
		if (sName == null || sName.length() == 0 || !fileHost.isFile())
		{
			throw new IOException("System " + sName + " is not reachable.");
		}
		Host host = (Host) mapHosts.get(fileDir);
		if (host == null)
		{
			host = new Host();
			host.fileDir = fileDir;
			mapHosts.put(fileDir, host);
		}
		synchronized (host)
		{
			if (host.lLoaded != fileHost.lastModified())
			{
				host.load(fileHost);
			}
		}
		return host;
	}

	private void load(File fileHost) throws IOException
	{
		iVersion = 7;
		iRelease = 3;
		iAutlMax = 0;
		mapProfiles = new LinkedHashMap();
		mapSysvals = new LinkedHashMap();
		mapObjects = new LinkedHashMap();
		Iterator itLines = Files.readAllLines(fileHost.toPath()).iterator();
		while (itLines.hasNext())
		{
			String sLine = ((String) itLines.next()).trim();
			String[] saWords = sLine.split("\\s+");
			if (saWords[0].equals("version"))
			{
				iVersion = Integer.parseInt(saWords[1]);
				iRelease = Integer.parseInt(saWords[2]);
			}
			else if (saWords[0].equals("autlmax"))
			{
				iAutlMax = Integer.parseInt(saWords[1]);
			}
			else if (saWords[0].equals("sysval"))
			{
				mapSysvals.put(saWords[1], sLine.split("\\s+", 3)[2]);
			}
			else if (saWords[0].equals("user") || saWords[0].equals("group"))
			{
				Profile profile = new Profile();
				profile.sName = saWords[1].toUpperCase();
				// UIDs are not read from host.txt but numbered from 100 in file order, whereas IBM
				// i stores each profile's UID; adding a line above a profile renumbers it.
				profile.lUID = 100 + mapProfiles.size();
				if (saWords[0].equals("user"))
					profile.sPassword = saWords[2];
				else
					profile.lGID = Long.parseLong(saWords[2]);
				for (int i = 3; i < saWords.length; i++)
				{
					if (saWords[i].startsWith("group="))
						profile.saGroups = saWords[i].substring(6).toUpperCase().split(",");
					else
						profile.vSpecial.add(saWords[i].toUpperCase());
				}
				mapProfiles.put(profile.sName, profile);
			}
			else if (saWords[0].equals("object"))
			{
				Obj obj = new Obj();
				for (int i = 2; i < saWords.length; i++)
				{
					int iEquals = saWords[i].indexOf('=');
					String sKey = saWords[i].substring(0, iEquals);
					String sValue = saWords[i].substring(iEquals + 1);
					if (sKey.equals("owner"))
						obj.sOwner = sValue.toUpperCase();
					else if (sKey.equals("autl"))
						obj.sAutl = sValue.toUpperCase();
					else if (sKey.equals("audit"))
						obj.sAudit = sValue.toUpperCase();
					else
						obj.mapAuth.put(sKey.toUpperCase(), parseAuthorities(sValue.replace(',', ' ')));
				}
				mapObjects.put(normalize(saWords[1].replace("%20", " ").replace("%25", "%")), obj);
			}
		}
		lLoaded = fileHost.lastModified();
	}

	/** Writes the state back to host.txt. */
	void save() throws IOException
	{
		File fileHost = new File(fileDir, "host.txt");
		PrintWriter pw = new PrintWriter(new FileWriter(fileHost));
		pw.println("version " + iVersion + " " + iRelease);
		pw.println("autlmax " + iAutlMax);
		Iterator it = mapProfiles.values().iterator();
		while (it.hasNext())
		{
			Profile profile = (Profile) it.next();
			StringBuffer sb = new StringBuffer(profile.sPassword != null ? "user " : "group ").append(profile.sName).append(' ');
			sb.append(profile.sPassword != null ? profile.sPassword : String.valueOf(profile.lGID));
			for (int i = 0; i < profile.vSpecial.size(); i++)
				sb.append(' ').append(profile.vSpecial.get(i));
			if (profile.saGroups.length > 0)
				sb.append(" group=").append(String.join(",", profile.saGroups));
			pw.println(sb);
		}
		it = mapSysvals.keySet().iterator();
		while (it.hasNext())
		{
			String sName = (String) it.next();
			pw.println("sysval " + sName + " " + mapSysvals.get(sName));
		}
		it = mapObjects.keySet().iterator();
		while (it.hasNext())
		{
			String sPath = (String) it.next();
			Obj obj = (Obj) mapObjects.get(sPath);
			StringBuffer sb = new StringBuffer("object ").append(sPath.replace("%", "%25").replace(" ", "%20"));
			sb.append(" owner=").append(obj.sOwner).append(" autl=").append(obj.sAutl).append(" audit=").append(obj.sAudit);
			Iterator itUsers = obj.mapAuth.keySet().iterator();
			while (itUsers.hasNext())
			{
				String sUser = (String) itUsers.next();
				sb.append(' ').append(sUser).append('=').append(formatAuthorities((Set) obj.mapAuth.get(sUser)).replace(' ', ','));
			}
			pw.println(sb);
		}
		pw.close();
		lLoaded = fileHost.lastModified();
	}

	/** The profile that the name and password sign on to. */
	synchronized Profile signon(String sUser, String sPassword) throws AS400SecurityException
	{
		Profile profile = sUser == null ? null : (Profile) mapProfiles.get(sUser.toUpperCase());
		if (profile == null || profile.sPassword == null)
		{
			throw new AS400SecurityException("User profile " + sUser + " does not exist.");
		}
		if (!profile.sPassword.equals(sPassword))
		{
			throw new AS400SecurityException("Password is not correct for user profile " + profile.sName + ".");
		}
		return profile;
	}

	Profile profile(String sName)
	{
		return (Profile) mapProfiles.get(sName.toUpperCase());
	}

	/** The local file of an IFS path. */
	File local(String sPath)
	{
		return new File(new File(fileDir, "ifs"), normalize(sPath));
	}

	/** The record of an object, kept for changing it. */
	Obj obj(String sPath)
	{
		Obj obj = find(sPath);
		mapObjects.put(normalize(sPath), obj);
		return obj;
	}

	/** The record of an object; an object with none is owned by QSYS and has no authorities. */
	Obj find(String sPath)
	{
		Obj obj = (Obj) mapObjects.get(normalize(sPath));
		return obj == null ? new Obj() : obj;
	}

	/** Makes a new object, owned by its creator with all authority; false when it exists. */
	synchronized boolean create(String sPath, String sOwner, boolean bDirectory) throws IOException
	{
		File file = local(sPath);
		if (file.exists() || !file.getParentFile().isDirectory())
		{
			return false;
		}
		if (bDirectory)
			file.mkdir();
		else
			file.createNewFile();
		Obj obj = new Obj();
		obj.sOwner = sOwner.toUpperCase();
		obj.mapAuth.put(obj.sOwner, parseAuthorities("*ALL"));
		mapObjects.put(normalize(sPath), obj);
		save();
		return true;
	}

	/** Deletes an object and its record; false when it does not exist or is a folder with content. */
	synchronized boolean delete(String sPath) throws IOException
	{
		if (!local(sPath).delete())
		{
			return false;
		}
		mapObjects.remove(normalize(sPath));
		save();
		return true;
	}

	/**
	 * Adds to the audit journal a read (ZR) or change (ZC) of the object by the user, when QAUDCTL
	 * holds *OBJAUD and the object's audit value asks for it: *ALL both, *CHANGE changes only. An
	 * entry is a line: the time, the type, the user and the path.
	 */
	synchronized void audit(String sPath, String sUser, boolean bChange) throws IOException
	{
		String sAudit = find(sPath).sAudit;
		String sControl = (String) mapSysvals.get("QAUDCTL");
		// An object audit value of *USRPRF never writes an entry here, whereas IBM i then audits
		// by the user profile's own OBJAUD value.
		if (sControl != null && sControl.contains("*OBJAUD") && (sAudit.equals("*ALL") || (bChange && sAudit.equals("*CHANGE"))))
		{
			FileWriter fw = new FileWriter(new File(fileDir, "qaudjrn.txt"), true);
			fw.write(LocalDateTime.now() + (bChange ? " ZC " : " ZR ") + sUser + " " + normalize(sPath) + "\n");
			fw.close();
		}
	}

	/** The host's database: a Derby database in its folder. */
	Connection connect() throws SQLException
	{
		try
		{
			Class.forName("org.apache.derby.iapi.jdbc.AutoloadedDriver");
		}
		catch (ClassNotFoundException e)
		{
			throw new SQLException(e);
		}
		return DriverManager.getConnection("jdbc:derby:" + new File(fileDir, "db").getPath() + ";create=true");
	}

	static String normalize(String sPath)
	{
		sPath = ("/" + sPath.replace('\\', '/')).replaceAll("/+", "/");
		return sPath.length() > 1 && sPath.endsWith("/") ? sPath.substring(0, sPath.length() - 1) : sPath;
	}

	/**
	 * The authorities that a list such as "*READ *OBJOPR" names; *ALL, *CHANGE and *USE stand for
	 * their sets, and *EXCLUDE for none.
	 */
	static Set parseAuthorities(String sList)
	{
		Set setAuth = new HashSet();
		String[] saAuth = sList.trim().toUpperCase().split("\\s+");
		for (int i = 0; i < saAuth.length; i++)
		{
			if (saAuth[i].equals("*ALL"))
				setAuth.addAll(AUTHORITIES);
			else if (saAuth[i].equals("*CHANGE"))
				setAuth.addAll(Arrays.asList(new String[] {"*OBJOPR", "*READ", "*ADD", "*UPD", "*DLT", "*EXECUTE"}));
			else if (saAuth[i].equals("*USE"))
				setAuth.addAll(Arrays.asList(new String[] {"*OBJOPR", "*READ", "*EXECUTE"}));
			else if (AUTHORITIES.contains(saAuth[i]))
				setAuth.add(saAuth[i]);
		}
		return setAuth;
	}

	static String formatAuthorities(Set setAuth)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < AUTHORITIES.size(); i++)
		{
			if (setAuth.contains(AUTHORITIES.get(i)))
				sb.append(sb.length() > 0 ? " " : "").append(AUTHORITIES.get(i));
		}
		return sb.length() == 0 ? "*EXCLUDE" : sb.toString();
	}
}
