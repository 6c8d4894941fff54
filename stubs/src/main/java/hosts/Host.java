package hosts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in support: the model of one managed host kept in a folder (aix/ or windows/) of the agent's
 * working folder: its users and groups files, whose lines hold fields parted by ':', and acl.properties
 * with the owners and access control lists of its files.
 */
public class Host
{
	protected File fHost;
	protected Map mapUsers;
	protected Map mapGroups;
	protected Properties propsAcl = new Properties();
	
	public Host(String folder) throws IOException
	{
		fHost = new File(folder);
		mapUsers = readTable("users");
		mapGroups = readTable("groups");
		File fAcl = new File(fHost, "acl.properties");
		if (fAcl.exists())
		{
			FileInputStream fis = new FileInputStream(fAcl);
			propsAcl.load(fis);
			fis.close();
		}
	}
	
	/**
	 * @return the lines of the file by their first field, each split into its fields
	 */
	protected Map readTable(String name) throws IOException
	{
		Map mapLines = new LinkedHashMap();
		File f = new File(fHost, name);
		if (!f.exists())
			return mapLines;
		Iterator itLines = Files.readAllLines(f.toPath()).iterator();
		while (itLines.hasNext())
		{
			String sLine = ((String)itLines.next()).trim();
			if (sLine.length() > 0 && !sLine.startsWith("#"))
				mapLines.put(sLine.split(":")[0], sLine.split(":", -1));
		}
		return mapLines;
	}
	
	protected boolean isPassword(String user, String password)
	{
		String[] saUser = (String[])mapUsers.get(user);
		return saUser != null && saUser[1].equals(password);
	}
	
	protected void saveAcls() throws IOException
	{
		FileOutputStream fos = new FileOutputStream(new File(fHost, "acl.properties"));
		propsAcl.store(fos, null);
		fos.close();
	}
}
