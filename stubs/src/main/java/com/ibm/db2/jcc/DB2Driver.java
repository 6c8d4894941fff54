package com.ibm.db2.jcc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.derby.iapi.jdbc.AutoloadedDriver;

/**
 * Stand-in for a DB2 server and its JDBC driver. The database that a jdbc:db2:NAME or
 * jdbc:db2://host:port/NAME URL names is an embedded Derby database in the folder that the system
 * property db2stub.data gives (default target/db2stub), created at its first connection, whose
 * user then holds every database authority. The users sit in the file "users" of that folder, one
 * a line: name:password, then optionally :group,group. The SYSCAT catalog that DB2 keeps is the
 * schema DB2CAT (Derby refuses the name SYSCAT, so SQL naming it is pointed there): its schemas,
 * tables, views, columns and indexes are Derby's own; its packages and grants are tables that the
 * GRANT and REVOKE statements update. All other SQL goes to Derby, where every user shares the
 * default schema APP.
 */
public class DB2Driver implements Driver
{
	/**
	 * Per kind of object: its keyword, its grants table, the catalog table of the objects, their
	 * key columns and the privileges, each as KEYWORD=COLUMN.
	 */
	protected static final String[][] KINDS = {
		{"TABLE", "TABAUTH", "TABLES", "TABSCHEMA TABNAME", "CONTROL=CONTROLAUTH ALTER=ALTERAUTH DELETE=DELETEAUTH INDEX=INDEXAUTH INSERT=INSERTAUTH REFERENCES=REFAUTH SELECT=SELECTAUTH UPDATE=UPDATEAUTH"},
		{"INDEX", "INDEXAUTH", "INDEXES", "INDSCHEMA INDNAME", "CONTROL=CONTROLAUTH"},
		{"PACKAGE", "PACKAGEAUTH", "PACKAGES", "PKGSCHEMA PKGNAME", "CONTROL=CONTROLAUTH BIND=BINDAUTH EXECUTE=EXECUTEAUTH"},
		{"SCHEMA", "SCHEMAAUTH", "SCHEMATA", "SCHEMANAME", "ALTERIN=ALTERINAUTH CREATEIN=CREATEINAUTH DROPIN=DROPINAUTH"},
		{"DATABASE", "DBAUTH", null, "", "DBADM=DBADMAUTH CREATETAB=CREATETABAUTH BINDADD=BINDADDAUTH CONNECT=CONNECTAUTH CREATE_NOT_FENCED_ROUTINE=NOFENCEAUTH IMPLICIT_SCHEMA=IMPLSCHEMAAUTH LOAD=LOADAUTH CREATE_EXTERNAL_ROUTINE=EXTERNALROUTINEAUTH QUIESCE_CONNECT=QUIESCECONNECTAUTH"}
	};

	protected static final String[] CATALOG = {
		"CREATE TABLE DB2CAT.COLAUTH (GRANTEE VARCHAR(128), GRANTEETYPE CHAR(1), TABSCHEMA VARCHAR(128), TABNAME VARCHAR(128), PRIVTYPE CHAR(1), COLNAME VARCHAR(128))",
		"CREATE TABLE DB2CAT.PACKAGES (PKGSCHEMA VARCHAR(128), PKGNAME VARCHAR(128))",
		"CREATE VIEW DB2CAT.SCHEMATA (SCHEMANAME) AS SELECT SCHEMANAME FROM SYS.SYSSCHEMAS WHERE SCHEMANAME <> 'DB2CAT'",
		"CREATE VIEW DB2CAT.TABLES (TABSCHEMA, TABNAME, TYPE) AS SELECT S.SCHEMANAME, T.TABLENAME, T.TABLETYPE FROM SYS.SYSTABLES T JOIN SYS.SYSSCHEMAS S ON T.SCHEMAID = S.SCHEMAID WHERE S.SCHEMANAME <> 'DB2CAT'",
		"CREATE VIEW DB2CAT.VIEWS (VIEWSCHEMA, VIEWNAME) AS SELECT TABSCHEMA, TABNAME FROM DB2CAT.TABLES WHERE TYPE = 'V'",
		"CREATE VIEW DB2CAT.COLUMNS (TABSCHEMA, TABNAME, COLNAME, COLNO) AS SELECT S.SCHEMANAME, T.TABLENAME, C.COLUMNNAME, C.COLUMNNUMBER FROM SYS.SYSCOLUMNS C JOIN SYS.SYSTABLES T ON C.REFERENCEID = T.TABLEID JOIN SYS.SYSSCHEMAS S ON T.SCHEMAID = S.SCHEMAID WHERE S.SCHEMANAME <> 'DB2CAT'",
		"CREATE VIEW DB2CAT.INDEXES (INDSCHEMA, INDNAME) AS SELECT DISTINCT S.SCHEMANAME, G.CONGLOMERATENAME FROM SYS.SYSCONGLOMERATES G JOIN SYS.SYSSCHEMAS S ON G.SCHEMAID = S.SCHEMAID WHERE G.ISINDEX AND S.SCHEMANAME <> 'DB2CAT'"
	};

	protected static final Pattern SYSCAT = Pattern.compile("\\bSYSCAT\\.", Pattern.CASE_INSENSITIVE);
	protected static final Pattern GRANT = Pattern.compile("\\s*(GRANT|REVOKE)\\s+(.+?)\\s+ON\\s+(?:(TABLE|INDEX|PACKAGE|SCHEMA)\\s+)?(\\S+)\\s+(?:TO|FROM)\\s+(?:(USER|GROUP)\\s+)?(\\S+)(?:\\s+WITH\\s+GRANT\\s+OPTION)?\\s*;?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	protected static final Pattern PRIVILEGE = Pattern.compile("(\\w+)\\s*(?:\\(([^)]*)\\))?");

	static
	{
		try
		{
			DriverManager.registerDriver(new DB2Driver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith("jdbc:db2:");
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
		{
			return null;
		}
		File fData = new File(System.getProperty("db2stub.data", "target/db2stub"));
		String sUser = info.getProperty("user", "");
		String[] user = findUser(new File(fData, "users"), sUser);
		if (user == null)
		{
			throw new SQLException("The username " + sUser + " is unknown", "28000");
		}
		if (!user[1].equals(info.getProperty("password")))
		{
			throw new SQLException("The password of " + sUser + " is wrong", "28000");
		}
		String sDatabase = url.substring(url.lastIndexOf(url.startsWith("jdbc:db2://") ? '/' : ':') + 1).toUpperCase();
		File fDatabase = new File(fData, sDatabase);
		if (System.getProperty("derby.stream.error.file") == null)
		{
			System.setProperty("derby.stream.error.file", new File(fData, "derby.log").getPath());
		}
		Connection con;
		synchronized (DB2Driver.class)
		{
			boolean bNew = !fDatabase.exists();
			con = new AutoloadedDriver().connect("jdbc:derby:" + fDatabase.getAbsolutePath() + ";create=true", new Properties());
			if (bNew)
			{
				createCatalog(con, sUser);
			}
		}
		// As in DB2, CONNECT or DBADM held by the user, one of its groups or PUBLIC lets it in.
		Vector vGroups = new Vector(Arrays.asList((user.length > 2 ? user[2] : "").toUpperCase().split("\\s*,\\s*")));
		vGroups.add("PUBLIC");
		boolean bAllowed = false;
		Statement stmt = con.createStatement();
		ResultSet rs = stmt.executeQuery("SELECT GRANTEE, GRANTEETYPE FROM DB2CAT.DBAUTH WHERE CONNECTAUTH = 'Y' OR DBADMAUTH = 'Y'");
		while (rs.next())
		{
			bAllowed |= rs.getString(2).equals("G") ? vGroups.contains(rs.getString(1)) : rs.getString(1).equalsIgnoreCase(sUser.trim());
		}
		stmt.close();
		if (!bAllowed)
		{
			con.close();
			throw new SQLException(sUser + " holds no CONNECT authority on " + sDatabase, "42501");
		}
		return (Connection)Session.wrap(Connection.class, con, con);
	}

	/**
	 * @return the fields of the user's line, or null when the file has none
	 */
	protected static String[] findUser(File fUsers, String sUser) throws SQLException
	{
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(fUsers));
			try
			{
				for (String sLine = br.readLine(); sLine != null; sLine = br.readLine())
				{
					String[] fields = sLine.split(":", 3);
					if (fields.length > 1 && fields[0].trim().equalsIgnoreCase(sUser.trim()))
					{
						return fields;
					}
				}
			}
			finally
			{
				br.close();
			}
		}
		catch (IOException e)
		{
			if (fUsers.exists())
			{
				throw new SQLException("Cannot read " + fUsers, e);
			}
		}
		return null;
	}

	/**
	 * Creates the catalog of a new database: its creator holds every database authority, and PUBLIC
	 * may connect, create tables, bind and create schemas implicitly.
	 */
	protected static void createCatalog(Connection con, String sCreator) throws SQLException
	{
		Statement stmt = con.createStatement();
		stmt.execute("CREATE SCHEMA DB2CAT");
		for (int i = 0; i < KINDS.length; i++)
		{
			String sTable = "CREATE TABLE DB2CAT." + KINDS[i][1] + " (GRANTEE VARCHAR(128), GRANTEETYPE CHAR(1)";
			String[] keys = keys(KINDS[i]);
			for (int j = 0; j < keys.length; j++)
			{
				sTable += ", " + keys[j] + " VARCHAR(128)";
			}
			String[] privileges = KINDS[i][4].split(" ");
			for (int j = 0; j < privileges.length; j++)
			{
				sTable += ", " + privileges[j].substring(privileges[j].indexOf('=') + 1) + " CHAR(1) DEFAULT 'N'";
			}
			stmt.execute(sTable + ")");
		}
		for (int i = 0; i < CATALOG.length; i++)
		{
			stmt.execute(CATALOG[i]);
		}
		stmt.close();
		grantOrRevoke(con, "GRANT DBADM, CREATETAB, BINDADD, CONNECT, CREATE_NOT_FENCED_ROUTINE, IMPLICIT_SCHEMA, LOAD, CREATE_EXTERNAL_ROUTINE, QUIESCE_CONNECT ON DATABASE TO USER " + sCreator);
		grantOrRevoke(con, "GRANT CONNECT, CREATETAB, BINDADD, IMPLICIT_SCHEMA ON DATABASE TO PUBLIC");
	}

	protected static String[] keys(String[] kind)
	{
		return kind[3].length() == 0 ? new String[0] : kind[3].split(" ");
	}

	/**
	 * @return the name as DB2 keeps it: in upper case unless quoted
	 */
	protected static String name(String s)
	{
		s = s.trim();
		return s.startsWith("\"") ? s.substring(1, s.length() - 1) : s.toUpperCase();
	}

	/**
	 * Carries out a GRANT or REVOKE of privileges on a table or view, an index, a package, a schema
	 * or the database, to or from one USER, GROUP or PUBLIC, as an update of the catalog's grants.
	 * As in DB2, a table-level REVOKE of UPDATE or REFERENCES also drops the grantee's column
	 * grants of that kind.
	 * 
	 * @return false when the statement is no such GRANT or REVOKE
	 */
	protected static boolean grantOrRevoke(Connection con, String sql) throws SQLException
	{
		Matcher m = GRANT.matcher(sql);
		// A GRANT or REVOKE naming several grantees, or a kind of object this pattern lacks, does
		// not match and goes to Derby unchanged; DB2 accepts a list of grantees.
		if (!m.matches())
		{
			return false;
		}
		// Any connected user may grant or revoke here; DB2 first checks that the grantor holds the
		// authority to do so.
		boolean bGrant = m.group(1).equalsIgnoreCase("GRANT");
		String sKind = m.group(3) != null ? m.group(3).toUpperCase() : m.group(4).equalsIgnoreCase("DATABASE") ? "DATABASE" : "TABLE";
		String[] kind = null;
		for (int i = 0; i < KINDS.length; i++)
		{
			if (KINDS[i][0].equals(sKind))
			{
				kind = KINDS[i];
			}
		}
		String sGrantee = name(m.group(6));
		Vector vKeys = new Vector();
		String sObject = "";
		String[] keys = keys(kind);
		String[] names = m.group(4).split("\\.");
		if (keys.length == 2 && names.length == 1)
		{
			names = new String[] {con.getSchema(), names[0]};
		}
		for (int i = 0; i < keys.length; i++)
		{
			sObject += " AND " + keys[i] + " = ?";
			vKeys.add(name(names[i]));
		}
		if (bGrant && kind[2] != null && run(con, "SELECT COUNT(*) FROM DB2CAT." + kind[2] + " WHERE 1 = 1" + sObject, vKeys) == 0)
		{
			throw new SQLException(m.group(4) + " is an undefined name", "42704");
		}
		String sWhere = "GRANTEE = ? AND GRANTEETYPE = ?" + sObject;
		Vector vWhere = new Vector(vKeys);
		vWhere.add(0, sGrantee);
		vWhere.add(1, "GROUP".equalsIgnoreCase(m.group(5)) || sGrantee.equals("PUBLIC") ? "G" : "U");
		Matcher mp = PRIVILEGE.matcher(m.group(2));
		while (mp.find())
		{
			String sPrivilege = mp.group(1).toUpperCase();
			int iAt = (" " + kind[4]).indexOf(" " + sPrivilege + "=");
			// GRANT ALL or ALL PRIVILEGES fails here as no privilege, while DB2 accepts it for the
			// privileges the kind of object has.
			if (iAt < 0)
			{
				throw new SQLException(sPrivilege + " is no privilege on a " + sKind.toLowerCase(), "42601");
			}
			String sColumn = kind[4].substring(iAt + sPrivilege.length() + 1).split(" ")[0];
			Vector vColumn = new Vector(vWhere);
			vColumn.add(sPrivilege.substring(0, 1));
			if (bGrant && mp.group(2) != null)
			{
				String[] columns = mp.group(2).split(",");
				for (int i = 0; i < columns.length; i++)
				{
					Vector vValues = new Vector(vColumn);
					vValues.add(name(columns[i]));
					if (run(con, "SELECT COUNT(*) FROM DB2CAT.COLAUTH WHERE " + sWhere + " AND PRIVTYPE = ? AND COLNAME = ?", vValues) == 0)
					{
						run(con, "INSERT INTO DB2CAT.COLAUTH (GRANTEE, GRANTEETYPE, TABSCHEMA, TABNAME, PRIVTYPE, COLNAME) VALUES (?, ?, ?, ?, ?, ?)", vValues);
					}
				}
				continue;
			}
			if (bGrant && run(con, "SELECT COUNT(*) FROM DB2CAT." + kind[1] + " WHERE " + sWhere, vWhere) == 0)
			{
				String sValues = "?, ?";
				for (int i = 0; i < keys.length; i++)
				{
					sValues += ", ?";
				}
				run(con, "INSERT INTO DB2CAT." + kind[1] + " (GRANTEE, GRANTEETYPE" + (keys.length > 0 ? ", " : "") + kind[3].replace(" ", ", ") + ") VALUES (" + sValues + ")", vWhere);
			}
			// WITH GRANT OPTION is matched but ignored, so the column gets Y; DB2 records a
			// grantable privilege as G.
			run(con, "UPDATE DB2CAT." + kind[1] + " SET " + sColumn + " = '" + (bGrant ? "Y" : "N") + "' WHERE " + sWhere, vWhere);
			if (!bGrant && sKind.equals("TABLE") && (sPrivilege.equals("UPDATE") || sPrivilege.equals("REFERENCES")))
			{
				run(con, "DELETE FROM DB2CAT.COLAUTH WHERE " + sWhere + " AND PRIVTYPE = ?", vColumn);
			}
		}
		// Revoking a privilege the grantee does not hold changes nothing and raises no error,
		// whereas DB2 rejects it.
		if (!bGrant)
		{
			String sNone = "";
			String[] privileges = kind[4].split(" ");
			for (int i = 0; i < privileges.length; i++)
			{
				sNone += " AND " + privileges[i].substring(privileges[i].indexOf('=') + 1) + " = 'N'";
			}
			run(con, "DELETE FROM DB2CAT." + kind[1] + " WHERE " + sWhere + sNone, vWhere);
		}
		return true;
	}

	/**
	 * @return the count a SELECT COUNT(*) gives, or the number of rows an update changed
	 */
	protected static int run(Connection con, String sql, Vector vValues) throws SQLException
	{
		PreparedStatement ps = con.prepareStatement(sql);
		try
		{
			for (int i = 0; i < vValues.size(); i++)
			{
				ps.setString(i + 1, (String)vValues.get(i));
			}
			if (!sql.startsWith("SELECT"))
			{
				return ps.executeUpdate();
			}
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
		finally
		{
			ps.close();
		}
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		// Fixed at 1.0 here; the real driver reports its own release.
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * A connection or statement of the stand-in: the Derby one, with SQL that names SYSCAT pointed
	 * at DB2CAT and GRANT and REVOKE carried out on the catalog.
	 */
	protected static class Session implements InvocationHandler
	{
		protected Object target;
		protected Connection derby;

		protected static Object wrap(Class type, Object target, Connection derby)
		{
			Session session = new Session();
			session.target = target;
			session.derby = derby;
			return Proxy.newProxyInstance(DB2Driver.class.getClassLoader(), new Class[] {type}, session);
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			String sMethod = method.getName();
			Class cReturn = method.getReturnType();
			if (args != null && args[0] instanceof String
				&& (sMethod.startsWith("prepare") || sMethod.startsWith("execute") || sMethod.equals("addBatch") || sMethod.equals("nativeSQL")))
			{
				// Only execute calls given the SQL text carry out GRANT or REVOKE; one that is
				// prepared or batched reaches Derby, whereas DB2 runs it either way.
				if (sMethod.startsWith("execute") && cReturn != ResultSet.class && grantOrRevoke(derby, (String)args[0]))
				{
					return cReturn == Boolean.TYPE ? (Object)Boolean.FALSE : cReturn == Long.TYPE ? (Object)Long.valueOf(0) : (Object)Integer.valueOf(0);
				}
				// The rewrite is textual, so SYSCAT. inside a string literal or a delimited name
				// is changed too, which DB2 would leave alone.
				args[0] = SYSCAT.matcher((String)args[0]).replaceAll("DB2CAT.");
			}
			try
			{
				Object result = method.invoke(target, args);
				// Only createStatement results are wrapped, so getConnection of any statement or
				// metadata gives the Derby connection, whose SQL skips this handling.
				return sMethod.equals("createStatement") ? wrap(Statement.class, result, derby) : result;
			}
			catch (InvocationTargetException e)
			{
				throw e.getCause();
			}
		}
	}
}
