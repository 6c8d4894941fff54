/*
 * Picks platform-specific plugins from the os.name system property and registers them in the
 * inherited mapPlugins under interface or bundle names, which other code uses as lookup keys.
 * Windows and OS/400 each get their own authentication and may get the full PolicyParser, while
 * any other OS gets DB authentication and the sentence parser. addStatementSources is a separate
 * call, made once a ServletContext exists, that adds the table-creation scripts.
 */
package com.ibm.spw.plugins;

import com.ibm.spw.model.mappings.ObjectOwnerMappingAccel;
import com.ibm.spw.model.policy.ResourceAccessPolicyStatementTypeDescriptor;
import com.ibm.spw.model.system.SystemDBInitStatements;
import com.ibm.spw.parser.PolicyParser;
import com.ibm.spw.parsers.simpleparser.ResourceAccessSentenceParser;
import com.ibm.spw.webapp.DBAuthentication;
import com.ibm.spw.webapp.SystemIAuthentication;
import com.ibm.spw.webapp.WindowsDBAuthentication;

import java.util.ResourceBundle;

import javax.servlet.ServletContext;

public class DiscoveryManagerPlugin extends PluginManagerBase 
{
	static final public String copyright = "Copyright IBM 2006";

	public DiscoveryManagerPlugin()
	{
		// os.name is read once here, and only the branch it selects decides the plugin set.
		String sOS = System.getProperty("os.name");
		// The substring test on "indows" matches any os.name containing that text, whatever the
		// case of its first letter, while OS/400 below must match exactly.
		if(sOS.indexOf("indows") > -1)
		{
			this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.AuthenticationInterface", new WindowsDBAuthentication());
		
			WindowsLocalDBConnection wldc = new WindowsLocalDBConnection();
			this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.LocalDBConnectionSource", wldc);
			this.mapPlugins.addValue("com.ibm.spw.model.SQLStatements", ResourceBundle.getBundle("com.ibm.spw.model.SQLStatements"));
			// Only the Windows branch registers the EnvironmentData bundle, and getBundle is
			// outside any try, so a missing bundle aborts the constructor.
			this.mapPlugins.addValue("com.ibm.spw.EnvironmentData", ResourceBundle.getBundle("com.ibm.spw.EnvironmentData"));

			this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.PolicyStatementTypeDescriptor", new ResourceAccessPolicyStatementTypeDescriptor());			
			try
			{
				// If building the mapping accelerator throws, the trace is printed, no accelerator
				// is registered and construction goes on.
				this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.MappingAcceleratorInterface",  new ObjectOwnerMappingAccel());
			}catch(Exception e)
			{
				e.printStackTrace();
			}	

			try
			{
				// The sample sentence acts as a probe: a PolicyParser is registered only if this
				// setup and parse both succeed, and any exception registers
				// ResourceAccessSentenceParser instead, so the key gets exactly one parser.
				PolicyParser.ensureTCASSupply(); 
				PolicyParser.parsePolicyStatic("Managers can read management data.");
				this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.PolicyParser", new PolicyParser());
		  }catch(Exception e)
			{
				e.printStackTrace();
				this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.PolicyParser", new ResourceAccessSentenceParser());
			}
			
		}else
		if(sOS.equals("OS/400"))
		{
			this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.AuthenticationInterface", new SystemIAuthentication());
			SystemILocalDBConnectionSource sldc = new SystemILocalDBConnectionSource();
			
			this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.LocalDBConnectionSource", sldc);
			// System i uses its own SQL bundle variant and registers no EnvironmentData bundle.
			this.mapPlugins.addValue("com.ibm.spw.model.SQLStatements", ResourceBundle.getBundle("com.ibm.spw.model.SQLStatements_400"));
			this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.PolicyStatementTypeDescriptor", new ResourceAccessPolicyStatementTypeDescriptor());			
			
			try
			{
				PolicyParser.ensureTCASSupply(); 
				PolicyParser.parsePolicyStatic("Managers can read management data.");
				this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.PolicyParser", new PolicyParser());
		  }catch(Exception e)
			{
				e.printStackTrace();
				this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.PolicyParser", new ResourceAccessSentenceParser());
			}
			try
			{
				this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.MappingAcceleratorInterface",  new ObjectOwnerMappingAccel());
			}catch(Exception e)
			{
				e.printStackTrace();
			}	
		}else
		{
			//may be unix OS or DB2Linux
			
			this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.AuthenticationInterface", new DBAuthentication());			
			// Hosts that are neither Windows nor OS/400 reuse the Windows connection source and
			// the default SQL bundle, register no mapping accelerator and always get the sentence
			// parser without a probe.
			WindowsLocalDBConnection wldc = new WindowsLocalDBConnection();			
			this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.LocalDBConnectionSource", wldc);
			this.mapPlugins.addValue("com.ibm.spw.model.SQLStatements", ResourceBundle.getBundle("com.ibm.spw.model.SQLStatements"));
			this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.PolicyStatementTypeDescriptor", new ResourceAccessPolicyStatementTypeDescriptor());			
			this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.PolicyParser", new ResourceAccessSentenceParser());
		}
	}
	
	public void addStatementSources(ServletContext sc)
	{
		try
		{
			String sPath = sc.getRealPath("/WEB-INF/DBSetup/CreateTables400.sql");
			SystemDBInitStatements sdbis = new com.ibm.spw.model.system.SystemDBInitStatements();
			// Both scripts go under the same DBInitStatements key, and the system type (1 with the
			// 400 script, 2 with the SPW script) tells them apart.
			sdbis.setSystemType(1);
			sdbis.loadStatements(sPath);
						
			this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.DBInitStatements", sdbis);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Each script loads in its own try, so one failing to load still lets the other register.
		try
		{
			String sPath = sc.getRealPath("/WEB-INF/DBSetup/CreateTablesSPW.sql");
			SystemDBInitStatements sdbis = new com.ibm.spw.model.system.SystemDBInitStatements();
			sdbis.setSystemType(2);
			sdbis.loadStatements(sPath);
						
			this.mapPlugins.addValue("com.ibm.spw.plugins.interfaces.DBInitStatements", sdbis);			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
}//end class
