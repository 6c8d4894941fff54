package com.ibm.as400.access;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Stand-in for the access library's command call: carries out on the host the CL commands that
 * the application sends (CHGAUT, GRTOBJAUT, CRTAUTL, DLTAUTL, ADDAUTLE, CHGAUTLE, RMVAUTLE,
 * CHGSYSVAL, DSPOBJD to an outfile, CRTDTAARA, DLTDTAARA, CHGAUD, CHGSECAUD, DSPJRN of the audit
 * journal to an outfile). A command that cannot be done returns false, with its message in the
 * message list and the job log (MCH2804 when an authorization list would secure more objects than
 * the host's autlmax). Changing an object's security takes *ALLOBJ or its ownership, changing
 * auditing *AUDIT.
 */
public class CommandCall
{
	private AS400 system;
	private String sCommand;
	private AS400Message[] messages = new AS400Message[0];

	public CommandCall(AS400 system)
	{
		this.system = system;
	}

	public CommandCall(AS400 system, String command)
	{
		this(system);
		sCommand = command;
	}

	public boolean run() throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException
	{
		return execute(sCommand);
	}

	public boolean run(String command) throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, PropertyVetoException
	{
		return execute(command);
	}

	public AS400Message[] getMessageList()
	{
		return messages;
	}

	public Job getServerJob()
	{
		return system.getJob();
	}

	private boolean execute(String command) throws AS400SecurityException, IOException
	{
		Host host = system.signon();
		Map mapParms = new HashMap();
		String sName = parse(command, mapParms);
		String sError;
		synchronized (host)
		{
			try
			{
				sError = carryOut(host, sName, mapParms);
			}
			catch (SQLException e)
			{
				sError = "CPF0001 " + e.getMessage();
			}
			host.save();
		}
		messages = new AS400Message[0];
		if (sError != null)
		{
			QueuedMessage qm = new QueuedMessage(sError.substring(0, 7), sError.substring(8));
			messages = new AS400Message[] {qm};
			system.getJob().vMessages.add(qm);
		}
		return sError == null;
	}

	/** Returns null when done, else the message: its identifier, a space and its text. */
	private String carryOut(Host host, String sName, Map m) throws IOException, SQLException
	{
		String sUser = system.getUserId();
		String sAutl = m.get("AUTL") == null ? null : ((String) m.get("AUTL")).toUpperCase();
		String sAutlPath = "/QSYS.LIB/" + sAutl + ".AUTL";
		String sPath = sAutlPath;
		if (sName.equals("CHGAUT"))
			sPath = Host.normalize(text((String) m.get("OBJ")));
		else if (sName.equals("GRTOBJAUT"))
			sPath = qsys((String) m.get("OBJ"), (String) m.get("OBJTYPE"));
		else if (sName.endsWith("DTAARA"))
			sPath = qsys((String) m.get("DTAARA"), "*DTAARA");
		else if (sName.equals("DSPOBJD"))
		{
			String sLibrary = ((String) m.get("OBJ")).split("/")[0].toUpperCase();
			sPath = sLibrary.equals("QSYS") ? "/QSYS.LIB" : "/QSYS.LIB/" + sLibrary + ".LIB";
		}
		else if (sName.equals("CHGAUD") || sName.equals("CHGSECAUD") || sName.equals("DSPJRN"))
			return audit(host, sName, m);
		else if (sName.equals("CHGSYSVAL"))
		{
			// Any system value name and value are stored as given in this stub; on a host
			// CHGSYSVAL rejects an unknown system value or a value it does not allow.
			host.mapSysvals.put(((String) m.get("SYSVAL")).toUpperCase(), m.get("VALUE"));
			return null;
		}
		else if (!sName.endsWith("AUTL") && !sName.endsWith("AUTLE"))
			return "CPD0030 Command " + sName + " not found.";

		if (sName.startsWith("CRT"))
		{
			// CRTDTAARA keeps no TYPE, LEN or VALUE here; on a host the data area is created with
			// them.
			if (!host.create(sPath, sUser, false))
				return "CPF0001 Object " + sPath + " exists or its library does not.";
			if (sName.equals("CRTAUTL"))
				host.obj(sPath).mapAuth.put("*PUBLIC", Host.parseAuthorities(m.get("AUT") == null ? "*CHANGE" : (String) m.get("AUT")));
			return null;
		}
		if (!host.local(sPath).exists())
			return "CPF9801 Object " + sPath + " not found.";
		if (!host.profile(sUser).vSpecial.contains("*ALLOBJ") && !host.find(sPath).sOwner.equals(sUser))
			return "CPF2189 Not authorized to object " + sPath + ".";
		if (sName.startsWith("DLT"))
		{
			if (!host.delete(sPath))
				return "CPF0001 Object " + sPath + " not deleted.";
			// This stub deletes a list that still secures objects and sets those objects to *NONE;
			// on a host DLTAUTL refuses to delete a list while it secures objects.
			Iterator itObjects = host.mapObjects.values().iterator();
			while (itObjects.hasNext())
			{
				Host.Obj obj = (Host.Obj) itObjects.next();
				if (obj.sAutl.equals(sAutl))
					obj.sAutl = "*NONE";
			}
			return null;
		}
		if (sName.equals("DSPOBJD"))
			return list(host, sPath, (String) m.get("OBJ"), (String) m.get("OBJTYPE"), (String) m.get("OUTFILE"));

		String sProfile = m.get("USER") == null ? null : text((String) m.get("USER")).toUpperCase();
		Map mapAuth = host.obj(sPath).mapAuth;
		if (sName.equals("ADDAUTLE"))
		{
			if (host.profile(sProfile) == null)
				return "CPF2204 User profile " + sProfile + " not found.";
			if (mapAuth.containsKey(sProfile))
				return "CPF0001 User " + sProfile + " already on authorization list " + sAutl + ".";
		}
		else if (sName.endsWith("AUTLE") && !mapAuth.containsKey(sProfile))
			return "CPF0001 User " + sProfile + " not on authorization list " + sAutl + ".";
		if (sName.equals("RMVAUTLE"))
			mapAuth.remove(sProfile);
		else if (sName.endsWith("AUTLE"))
			mapAuth.put(sProfile, Host.parseAuthorities((String) m.get("AUT")));
		else if (sName.equals("GRTOBJAUT"))
		{
			Set setAuth = Host.parseAuthorities((String) m.get("AUT"));
			if (!"*YES".equals(m.get("REPLACE")) && mapAuth.containsKey(sProfile))
				setAuth.addAll((Set) mapAuth.get(sProfile));
			if ("*AUTL".equals(m.get("AUT")))
				mapAuth.remove(sProfile);
			else
				mapAuth.put(sProfile, setAuth);
		}
		else if (sName.equals("CHGAUT"))
		{
			if (sAutl != null && !sAutl.equals("*NONE") && !host.local(sAutlPath).exists())
				return "CPF9801 Object " + sAutlPath + " not found.";
			Vector vPaths = new Vector();
			vPaths.add(sPath);
			if ("*ALL".equals(m.get("SUBTREE")))
				addDescendants(host, sPath, vPaths);
			for (int i = 0; i < vPaths.size(); i++)
			{
				Host.Obj obj = host.obj((String) vPaths.get(i));
				if (sAutl != null && !sAutl.equals(obj.sAutl) && host.iAutlMax > 0 && secured(host, sAutl) >= host.iAutlMax)
					return "MCH2804 Authorization list " + sAutl + " is full.";
				if (sAutl != null)
					obj.sAutl = sAutl;
				if (sProfile != null)
					changeAuthority(obj.mapAuth, sProfile, (String) m.get("DTAAUT"), (String) m.get("OBJAUT"));
			}
		}
		return null;
	}

	/**
	 * CHGAUT's change of one user's authority: DTAAUT *R, *W and *X (with *OBJOPR), *NONE or
	 * *EXCLUDE, or *AUTL for the public authority of the list; OBJAUT *NONE, *ALL or a list. A user
	 * left with no authority (and not excluded) loses the entry.
	 */
	private static void changeAuthority(Map mapAuth, String sProfile, String sData, String sObject)
	{
		Set setAuth = new HashSet();
		if (mapAuth.containsKey(sProfile))
			setAuth.addAll((Set) mapAuth.get(sProfile));
		if ("*AUTL".equals(sData))
		{
			mapAuth.remove(sProfile);
			return;
		}
		if (sData != null)
		{
			setAuth.remove("*OBJOPR");
			setAuth.removeAll(Host.AUTHORITIES.subList(5, 10));
			if (sData.startsWith("*") && !sData.equals("*NONE") && !sData.equals("*EXCLUDE"))
			{
				String sLetters = sData.substring(1);
				setAuth.addAll(Host.parseAuthorities("*OBJOPR" + (sLetters.indexOf('R') > -1 ? " *READ" : "")
						+ (sLetters.indexOf('W') > -1 ? " *ADD *UPD *DLT" : "") + (sLetters.indexOf('X') > -1 ? " *EXECUTE" : "")));
			}
		}
		if (sObject != null)
		{
			setAuth.removeAll(Host.AUTHORITIES.subList(1, 5));
			Set setObject = Host.parseAuthorities(sObject);
			setObject.retainAll(Host.AUTHORITIES.subList(1, 5));
			setAuth.addAll(setObject);
		}
		if (setAuth.isEmpty() && !"*EXCLUDE".equals(sData) && !sProfile.equals("*PUBLIC"))
			mapAuth.remove(sProfile);
		else
			mapAuth.put(sProfile, setAuth);
	}

	/**
	 * CHGAUD (OBJ, OBJAUD, SUBTREE) sets the audit value of objects, CHGSECAUD the list of QAUDCTL;
	 * DSPJRN writes the audit journal's entries of the types ENTTYP names, from FROMTIME to TOTIME
	 * (each 'MM/DD/YYYY' 'HHMMSS'), to the outfile: JOENTT the type, JOTSTP the time, JOUSPF the user
	 * and JOESD the object's path.
	 */
	private String audit(Host host, String sName, Map m) throws IOException, SQLException
	{
		if (sName.equals("DSPJRN"))
		{
			DateTimeFormatter dtf = DateTimeFormatter.ofPattern("MM/dd/yyyy HHmmss");
			LocalDateTime ldtFrom = LocalDateTime.parse(((String) m.get("FROMTIME")).replace("'", ""), dtf);
			LocalDateTime ldtTo = LocalDateTime.parse(((String) m.get("TOTIME")).replace("'", ""), dtf);
			List listTypes = Arrays.asList(((String) m.get("ENTTYP")).toUpperCase().split("\\s+"));
			File fileJournal = new File(host.fileDir, "qaudjrn.txt");
			Iterator itLines = (fileJournal.exists() ? Files.readAllLines(fileJournal.toPath()) : new Vector()).iterator();
			Connection con = host.connect();
			try
			{
				// JOESD holds the object's path in this stub; on a host it holds the
				// entry-specific data of each entry type, and the outfile has many more columns.
				PreparedStatement ps = outfile(con, (String) m.get("OUTFILE"), "JOENTT VARCHAR(2), JOTSTP TIMESTAMP, JOUSPF VARCHAR(10), JOESD VARCHAR(1024)");
				while (itLines.hasNext())
				{
					String[] saEntry = ((String) itLines.next()).split(" ", 4);
					LocalDateTime ldt = LocalDateTime.parse(saEntry[0]);
					if (listTypes.contains(saEntry[1]) && !ldt.isBefore(ldtFrom) && !ldt.isAfter(ldtTo))
					{
						ps.setString(1, saEntry[1]);
						ps.setTimestamp(2, Timestamp.valueOf(ldt));
						ps.setString(3, saEntry[2]);
						ps.setString(4, saEntry[3]);
						ps.execute();
					}
				}
			}
			finally
			{
				con.close();
			}
			return null;
		}
		if (!host.profile(system.getUserId()).vSpecial.contains("*AUDIT"))
			return "CPF2189 Not authorized: changing auditing takes *AUDIT.";
		if (sName.equals("CHGSECAUD"))
		{
			// Only QAUDCTL changes in this stub; on a host CHGSECAUD also sets QAUDLVL and can
			// create the audit journal.
			host.mapSysvals.put("QAUDCTL", "(" + ((String) m.get("QAUDCTL")).trim() + ")");
			return null;
		}
		String sPath = Host.normalize(text((String) m.get("OBJ")));
		if (!host.local(sPath).exists())
			return "CPF9801 Object " + sPath + " not found.";
		Vector vPaths = new Vector();
		vPaths.add(sPath);
		if ("*ALL".equals(m.get("SUBTREE")))
			addDescendants(host, sPath, vPaths);
		for (int i = 0; i < vPaths.size(); i++)
			host.obj((String) vPaths.get(i)).sAudit = ((String) m.get("OBJAUD")).toUpperCase();
		return null;
	}

	/** A new, empty outfile (LIB/FILE is the table LIB.FILE) of those columns, and the insert of a row. */
	private static PreparedStatement outfile(Connection con, String sOutfile, String sColumns) throws SQLException
	{
		String sTable = sOutfile.replace('/', '.').toUpperCase();
		try
		{
			con.createStatement().execute("DROP TABLE " + sTable);
		}
		catch (SQLException e)
		{
			// a new outfile
		}
		con.createStatement().execute("CREATE TABLE " + sTable + " (" + sColumns + ")");
		StringBuffer sbValues = new StringBuffer("?");
		for (int i = 1; i < sColumns.split(",").length; i++)
			sbValues.append(", ?");
		return con.prepareStatement("INSERT INTO " + sTable + " VALUES (" + sbValues + ")");
	}

	/** DSPOBJD: the library's objects whose name and type match, as rows of the outfile. */
	private static String list(Host host, String sLibraryPath, String sObject, String sType, String sOutfile) throws SQLException
	{
		String sPattern = sObject.substring(sObject.indexOf('/') + 1).toUpperCase();
		String[] saNames = host.local(sLibraryPath).list();
		Connection con = host.connect();
		try
		{
			PreparedStatement ps = outfile(con, sOutfile, "ODLBNM VARCHAR(10), ODOBNM VARCHAR(10), ODOBTP VARCHAR(10)");
			for (int i = 0; saNames != null && i < saNames.length; i++)
			{
				int iDot = saNames[i].lastIndexOf('.');
				String sName = iDot < 0 ? saNames[i] : saNames[i].substring(0, iDot);
				String sObjectType = "*" + saNames[i].substring(iDot + 1);
				if ((sType.equals("*ALL") || sType.equalsIgnoreCase(sObjectType)) && (sPattern.equals("*ALL")
						|| (sPattern.endsWith("*") ? sName.startsWith(sPattern.substring(0, sPattern.length() - 1)) : sName.equals(sPattern))))
				{
					ps.setString(1, sLibraryPath.equals("/QSYS.LIB") ? "QSYS" : new File(sLibraryPath).getName().replace(".LIB", ""));
					ps.setString(2, sName);
					ps.setString(3, sObjectType);
					ps.execute();
				}
			}
		}
		finally
		{
			con.close();
		}
		return null;
	}

	/** The number of objects that the list secures. */
	private static int secured(Host host, String sAutl)
	{
		int iSecured = 0;
		Iterator itObjects = host.mapObjects.values().iterator();
		while (itObjects.hasNext())
		{
			if (((Host.Obj) itObjects.next()).sAutl.equals(sAutl))
				iSecured++;
		}
		return iSecured;
	}

	private static void addDescendants(Host host, String sPath, Vector vPaths)
	{
		String[] saNames = host.local(sPath).list();
		for (int i = 0; saNames != null && i < saNames.length; i++)
		{
			String sChild = Host.normalize(sPath + "/" + saNames[i]);
			vPaths.add(sChild);
			addDescendants(host, sChild, vPaths);
		}
	}

	/** The command name; each KEYWORD(value) goes into mapParms with its value as written. */
	private static String parse(String sCommand, Map mapParms)
	{
		// Values written without a keyword, which CL accepts for positional parameters, are not
		// read here: such a value runs into the name of the next keyword.
		String s = sCommand.trim() + " ";
		int i = s.indexOf(' ');
		String sName = s.substring(0, i).toUpperCase();
		int iOpen;
		while ((iOpen = s.indexOf('(', i)) > -1)
		{
			int iDepth = 0;
			boolean bQuoted = false;
			int iClose = iOpen;
			for (; iClose < s.length(); iClose++)
			{
				char c = s.charAt(iClose);
				if (c == '\'')
					bQuoted = !bQuoted;
				else if (!bQuoted && c == '(')
					iDepth++;
				else if (!bQuoted && c == ')' && --iDepth == 0)
					break;
			}
			mapParms.put(s.substring(i, iOpen).trim().toUpperCase(), s.substring(iOpen + 1, Math.min(iClose, s.length())).trim());
			i = iClose + 1;
		}
		return sName;
	}

	/** A value without its quotes: 'a''b' is a'b, and "a""b" is a"b. */
	private static String text(String sValue)
	{
		if (sValue.length() > 1 && sValue.startsWith("'") && sValue.endsWith("'"))
			sValue = sValue.substring(1, sValue.length() - 1).replace("''", "'");
		if (sValue.length() > 1 && sValue.startsWith("\"") && sValue.endsWith("\""))
			sValue = sValue.substring(1, sValue.length() - 1).replace("\"\"", "\"");
		return sValue;
	}

	/** The IFS path of LIBRARY/OBJECT of a type such as *FILE. */
	private static String qsys(String sObject, String sType)
	{
		String[] saParts = sObject.toUpperCase().split("/");
		String sLibrary = saParts.length > 1 && !saParts[0].equals("QSYS") ? "/" + saParts[0] + ".LIB" : "";
		return "/QSYS.LIB" + sLibrary + "/" + saParts[saParts.length - 1] + "." + sType.substring(1).toUpperCase();
	}
}
