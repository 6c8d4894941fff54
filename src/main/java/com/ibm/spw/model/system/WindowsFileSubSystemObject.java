/*
 * Represents one file or directory on a Windows system behind a SystemObjectController, and
 * answers owner, access-capability and child-listing queries by sending command lines through the
 * controller's WindowsSystemWS interface and parsing the XML or string replies. Paths are kept
 * slash-separated and turned into quoted Windows paths by createWindowsPath before any command is
 * built. getChildren lists a directory once and caches the result in the inherited listChildren;
 * when run on the files-tree controller it also adds twin directory objects to the matching node
 * of the directories-tree controller. getObjectOwner likewise caches the resolved profile in
 * objectOwner.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.CommandExecutionException;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.plugins.interfaces.ResourceSystemObject;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemObjectController;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.test.RecordParser;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.axiom.om.OMElement;

/**
 * Instances form a tree through setParent and listChildren; whoever builds a child sets its
 * container and controllable flags after construction.
 */
public class WindowsFileSubSystemObject extends AbstractSystemObject
		implements
			ResourceSystemObject
{
    public static final String copyright = "Copyright Example Corp 2006";
    
    /**
     * Last path segment after the final slash, so "/C:/temp/a.txt" gives "a.txt" and "/" gives an
     * empty string.
     */
    protected String sShortName = "";
    /**
     * Set by the constructor only for directories other than the root "/", and changeable later
     * through setContainer.
     */
    protected boolean bContainer = false;
    protected boolean bControllable = false;
    
    /**
     * Supplies the system interface used for every command and the controller name that decides
     * how capabilities are computed.
     */
    protected SystemObjectController manager;
    
    protected Map mapUserPermissions = null;
    
    /**
     * Lazily filled by getObjectOwner; null means not resolved yet or not resolvable, so the
     * lookup is repeated on every call until it succeeds.
     */
    protected SystemProfile objectOwner = null;

    public SystemProfile getObjectOwner()
    {	
    	// A failed command or an unmatched name leaves this null, so GetOwner.exe runs again on
    	// the next call.
    	if(objectOwner == null)
        {
        	
        	try
        	{
        		
        		// Any exception here, including a failed cast of the system interface, is printed
        		// and the method returns null.
        		OMElement omeResponse = ((WindowsSystemWS) manager.getSystemInterface()).runCommand("GetOwner.exe "+createWindowsPath(getPath()));
            	OMElement omeResult = omeResponse.getFirstChildWithName(new QName("Result"));
            	// Only the first Line containing "SD Owner:" is used; the loop breaks after it
            	// whether or not a profile was found.
            	Iterator itLines = omeResult.getChildrenWithName(new QName("Line"));
            	while(itLines.hasNext())
            	{
            		OMElement omeLine = (OMElement) itLines.next();
            		String sValue = omeLine.getText();
            		if(sValue.indexOf("SD Owner:") >-1 )
            		{
            			// The first ten characters are dropped and the rest trimmed, then
            			// everything up to two characters past the first backslash is cut; with no
            			// backslash indexOf gives -1, so only the first character is cut.
            			sValue = sValue.substring(10).trim();
            			sValue=sValue.substring(sValue.indexOf('\\')+2);

                    	// The name is tried as a user profile first and then as a group profile;
                    	// if both lookups return MissingSystemObject the cache stays null.
                    	SystemObject soProfile = manager.getSystemInterface().getSystemObject("System Profile","/user/"+sValue);
                    	if(!(soProfile instanceof MissingSystemObject))
                    	{
                    		objectOwner=((SystemProfile)soProfile);
                    	}
                    	else
                    	{
                        	soProfile = manager.getSystemInterface().getSystemObject("System Profile","/group/"+sValue);
                        	if(!(soProfile instanceof MissingSystemObject))
                        	{
                        		objectOwner=((SystemProfile)soProfile);
                        	}
                    		
                    	}
            			break;
            		}
            	}
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
		return objectOwner;
    }
    
    /**
     * Presetting the owner makes getObjectOwner skip the command entirely.
     */
    public void setObjectOwner(SystemProfile objectOwner)
    {
        this.objectOwner = objectOwner;
    }
    
    public WindowsFileSubSystemObject(SystemObjectController manager,String sPath,boolean isDirectory)
    {
        super(sPath,"","Sub System Object");
        this.manager=manager;
        sControllerName = manager.getControllerName();
        sShortName = sPath.substring(sPath.lastIndexOf("/")+1);
        // The root "/" never becomes a container here, even when isDirectory is true.
        if(!sPath.equals("/") && isDirectory)
       		bContainer=true;
    }
    
    
    /* (non-Javadoc)
     * @see com.ibm.spw.plugins.interfaces.ResourceSystemObject#getCapabilities(com.ibm.spw.plugins.interfaces.SystemProfile)
     */
    public Capability getCapabilities(SystemProfile profile) throws ResourceAccessException
    {
    	Capability cap = new Capability();    
    	cap.setPerson(profile);
    	cap.setThing(this);
    	// Controllers whose name does not start with "Windows" get a Capability holding only the
    	// person and thing, with no parts.
    	if (manager.getControllerName().startsWith("Windows")) {
    		String commandText;
    		try {
    			String sWindowsFilePath = createWindowsPath(getPath());
    			// A null profile name, or a path or name containing a double quote, carriage
    			// return, line feed or NUL, makes quoteArgument throw, which is reported as a
    			// ResourceAccessException.
    			commandText = "AccessCheck.exe " + sWindowsFilePath + " " + quoteArgument(profile.getName());
    		} catch (IllegalArgumentException iae) {
    			throw new ResourceAccessException("User "+profile.getName()+" or file "+this.getPath()+" does not exist.");
    		}

    		WindowsSystemWS system = null;

    		try {
    			system = (WindowsSystemWS)manager.getSystemInterface();
    		} catch (ClassCastException c) {
    			// system stays null
    		}

    		// Submit the command string to the system for processing.
    		OMElement result = null;

    		try {
    			// A command failure is logged through the system logger and surfaced as a
    			// ResourceAccessException with no message.
    			result = system.runCommand(commandText);
    		} catch (CommandExecutionException e) {
    			SPWEnv.getSystemLogger().log(this, "getCapabilities", 0, 1, e);
    			throw new ResourceAccessException();
    		}
    		OMElement omeResult = result.getFirstChildWithName(new QName("Result"));
    		// Only the first Line of the Result element is read; text starting with "FAILURE" is
    		// passed on in the exception message.
    		String sMaskValue = omeResult.getFirstChildWithName(new QName("Line")).getText();
    		if( !sMaskValue.startsWith("FAILURE")) {
    			int mask = 0;
    			// A colon at position zero or no colon at all is treated as the user or file not
    			// existing.
    			int iColon = sMaskValue.indexOf(':');
    			if (iColon > 0) {
    				// The text from five characters past the colon is parsed as hexadecimal, so
    				// "ff" gives a mask of 255; text that is not hex is reported as the user or
    				// file not existing.
    				sMaskValue = sMaskValue.substring(iColon+5);
    				try{ mask = Integer.parseInt(sMaskValue,16);}
    				catch (NumberFormatException nfe) {
    					throw new ResourceAccessException("User "+profile.getName()+" or file "+this.getPath()+" does not exist.");
    				}
    				List privList;
    				// The directories controller maps the mask with the directory flag true; every
    				// other controller uses false.
    				if (getControllerName().equals("Windows Directories"))
    					privList = WindowsAuthority.getSystemAuthoritiesFromMask(mask,true);
    				else
    					privList = WindowsAuthority.getSystemAuthoritiesFromMask(mask,false);
    				// Each authority name from the mask becomes one CapabilityPart linked back to
    				// cap.
    				Iterator itPrivs = privList.iterator();
    				while(itPrivs.hasNext()) {
    					CapabilityPart cp = new CapabilityPart();
    					cp.setCapability(cap);
    					cp.setCapabilityPart((String)itPrivs.next());
    					cap.addCapability(cp);
    				}
    				return cap;		
    			} else {
    				throw new ResourceAccessException("User "+profile.getName()+" or file "+this.getPath()+" does not exist.");
    			}
    		} else {
    			throw new ResourceAccessException("Access check could not be performed: " + sMaskValue);
    		}
    	}
    	return cap;
    }

    public ArrayList getChildren() throws ResourceNotFoundException
    {
        WindowsFileSubSystemObject wfsso;
        WindowsFSManagerDirectories socDir=null;
        WindowsFSManagerFiles socFiles=null;
        
        // A null list means the directory has not been read yet or the last read failed; any other
        // value, even empty, is returned without running a command.
        if(listChildren==null)
        {
           listChildren = new ArrayList();
           // Non-containers cache an empty list, so they never run dir.
           if(!isContainer())
               return listChildren;
                      
           WindowsSystemWS siSystem = (WindowsSystemWS) this.manager.getSystemInterface();
           String sWindowsPath = createWindowsPath(getPath());
           // The /a switch makes dir list entries of every attribute, including hidden and system
           // ones.
           String sCommand = "dir /a " + sWindowsPath;

        	try {
        		String[] response = (String[])siSystem.runCommandGetStrings(sCommand);
        		
    		    /* Get the directory and files managers */
        		Iterator itControllers = siSystem.getSystemObjectControllers().iterator();
    		    while( itControllers.hasNext()) {
    		    	SystemObjectController soc = (SystemObjectController)itControllers.next();
    		    	if( soc.getControllerName().equals("Windows Files") )
    		    		socFiles = (WindowsFSManagerFiles)soc;
    		    	else
    		    		if( soc.getControllerName().equals("Windows Directories") )
    		    			socDir = (WindowsFSManagerDirectories)soc;
    		    }

        		/* Process the response */
        		if( response.length > 1 && response[1].startsWith(" Volumne Serial Number"))
        		{  // NTFS Directory Listing
		           // Counting starts at 1 and records are parsed only while the count exceeds 5,
		           // so the first five response lines are treated as header.
		           int iLoopLines = 1;
		           boolean bLoop = true;
 		           for (int iLoop = 0; iLoop < response.length; iLoop++)
            	   {
            		   String sLine = (String) response[iLoop];
            		   
		               /*
		                * The first header lines are skipped. Each record holds date, time,
		                * (<DIR> or size) and then the name. The "." and ".." entries are skipped.
		                */
            		   if( iLoopLines > 5 && bLoop ) {
  		        	
  		        		/* Parse the fields of the record */
  		        		ArrayList alRecords = RecordParser.parseMessage( sLine, new int[]{10,10,19,1000});

  		        		/* Get the list of fields within a record */
  		        		ArrayList alRecord = (ArrayList)alRecords.get(0);
  		        		String sDate = ((String)alRecord.get(0)).trim();
  		        		String sTime = ((String)alRecord.get(1)).trim();
  		        		String sSize = ((String)alRecord.get(2)).trim();
  		        		String sName = ((String)alRecord.get(3)).trim();
  		        		
  		        		// The continue skips the increment at the loop end, so the count is
  		        		// advanced here to stay in step.
  		        		if( sName.equals(".") || sName.equals("..")) {
  		        			iLoopLines++;
  		        			continue;
  		        		}
  		        		
  		        		/* Create the new system object */
	        			String sFullName = getPath() + "/" + sName;
	        			// "<DIR>" in the size column marks a subdirectory, which joins this list
	        			// as a non-controllable container.
	        			if (sSize.equals("<DIR>")) {
	        				/* Files Tree */
	        				wfsso = new WindowsFileSubSystemObject(socFiles,sFullName,true);
		            	   	listChildren.add(wfsso);
		            	   	wfsso.setName(sName);
		        	        wfsso.setParent(this);
		        	        wfsso.setContainer(true);
		        	        wfsso.setControllable(false);
 
		        	        /* If this is the files tree then it is necessary to create a parallel object in the
		        	         * directory tree. */
		        	        if( getSubSystemManager() == socFiles ) {
		        	        	wfsso = new WindowsFileSubSystemObject(socDir,sFullName,true);
		        	        	WindowsFileSubSystemObject soDirSide = (WindowsFileSubSystemObject)socDir.getSystemObject(this.getSystemObjectSubType(),this.getPath());
		        	        	wfsso.setName(sName);
		        	        	wfsso.setParent(soDirSide);
		        	        	wfsso.setContainer(true);
		        	        	wfsso.setControllable(true);
		        	        	if( soDirSide.listChildren == null ) soDirSide.listChildren = new ArrayList();
		    		            soDirSide.listChildren.add(wfsso);
		        	        }
	        			} else {
	        				// Plain files are only added when listing on the files controller, so
	        				// the directories tree shows folders alone.
	        				if( this.getSubSystemManager() == socFiles ) {
		        				wfsso = new WindowsFileSubSystemObject(socFiles,sFullName,false);
		            	   	    listChildren.add(wfsso);
		            	   	    wfsso.setName(sName);
		        	            wfsso.setParent(this);
		        	            wfsso.setContainer(false);
		        	            wfsso.setControllable(true);
	        				}
	        			}
            		   }
            		   iLoopLines++;
            	   }

 		           /* Remove the last two entries, parsed from the end of the listing */
 		           try {
 		        	   // Nothing is removed on the directories tree or when the files listing
 		        	   // holds one child or none.
 		        	   if( getSubSystemManager() == socFiles && listChildren.size() > 1 ) {
 		        		   listChildren.remove(listChildren.size() - 1);
 		        		   listChildren.remove(listChildren.size() - 1);
 		        	   }
 		           } catch(Exception e) {
 		        	   e.printStackTrace();
 		           }
   		        	
        		} else {
        		/* Directory Listing for non-NTFS */
	           for (int iLoop = 0; iLoop < response.length; iLoop++)
	           {
      		       String sLine = (String)response[iLoop];
      		       // Non-NTFS lines carry the name from the sixth character on and mark
      		       // directories with a leading "dir"; a line shorter than five characters throws
      		       // and is handled by the catch below.
      		       String sName = sLine.substring(5);
      		       
      		       if( sName.equals(".") || sName.equals("..")) continue;
      		       	
      		       /* Create the new system object */
        		   	String sFullName = getPath() + "/" + sName;
  	        		if( sLine.startsWith("dir")) {
  	        			/* Files Tree */
  	        			wfsso = new WindowsFileSubSystemObject(socFiles,sFullName,true);
      	            	listChildren.add(wfsso);
      	            	wfsso.setName(sName);
      	            	wfsso.setParent(this);
      	            	wfsso.setContainer(true);
      	            	wfsso.setControllable(false);
	        	        
      	            	/* If this is the files tree then it is necessary to create a parallel object in the
      	            	 * directory tree. */
      	            	if( getSubSystemManager() == socFiles ) {
      	            		wfsso = new WindowsFileSubSystemObject(socDir,sFullName,true);
      	            		WindowsFileSubSystemObject soDirSide = (WindowsFileSubSystemObject)socDir.getSystemObject(this.getSystemObjectSubType(),this.getPath());
      	            		wfsso.setName(sName);
      	            		wfsso.setParent(soDirSide);
      	            		wfsso.setContainer(true);
      	            		wfsso.setControllable(true);
      	            		if( soDirSide.listChildren == null ) soDirSide.listChildren = new ArrayList();
      		            	soDirSide.listChildren.add(wfsso);
      	            	}
	        		} else {
	        			/* File objects are only created if this is the files tree*/
	        			if( getSubSystemManager() == socFiles ) {
		        			wfsso = new WindowsFileSubSystemObject(socFiles,sFullName,false);
		            		listChildren.add(wfsso);
		            		wfsso.setName(sName);
		            		wfsso.setParent(this);
		            		wfsso.setContainer(false);
		            		wfsso.setControllable(true);
			            }
	        		}
	           }
        		}
        	} catch(Exception e) {
	            e.printStackTrace();
	            // Resetting to null lets the next call rerun the listing instead of returning a
	            // partial list.
	            listChildren=null;
        	}
        }
        return listChildren;
    }
    
    public boolean exists()
    {
        return true;
    }
    
    /**
     * Regular method for finding the parent of this object.
     * @see com.ibm.spw.plugins.interfaces.SystemObject#getParent()
     */
    public SystemObject getParent() throws ResourceNotFoundException
    {
        return null;
    }
    
    /**
     * Regular method for finding the sub system manager for this object.
     * @see com.ibm.spw.plugins.interfaces.SystemObject#getSubSystemManager()
     */
    public SystemObjectController getSubSystemManager()
    {
        return manager;
    }
    
    public boolean isSubTreePopulated()
    {
        // An empty container or a directories node filled only with twins also counts as
        // populated.
        if(listChildren!=null)
            return true;
        else
            return false;
    }
    
    /**
     * Regular method for finding if this object has any child
     * @see com.ibm.spw.plugins.interfaces.SystemObject#hasChildren()
     */
    public boolean hasChildren() throws ResourceNotFoundException
    {
        // For a container this may run the dir command through getChildren.
        if(isContainer() && getChildren().size()>0)
            return true;
        else
            return false;
    }
    
    /**
     * This method returns the controller name.
     */
    public String getControllerName()
    {
        return manager.getControllerName();
    }
    
    /**
     * This method returns the icon location for this
     * object type
     * @see com.ibm.spw.plugins.interfaces.SystemObject#getIconLocation()
     */
    public String getIconLocation()
    {
        return null;
    }
    
    /**
     * This method returns the object subtype.
     * @see com.ibm.spw.plugins.interfaces.SystemObject#getSystemObjectSubType()
     */
    public String getSystemObjectSubType()
    {
        return "Sub System Object";
    }
    
    /**
     * This method returns whether this object is a container.
     */
    public boolean isContainer()
    {
        return bContainer;
    }
    
    public void setContainer(boolean container)
    {
        bContainer=container;
    }
    
    public boolean isControllable()
    {
        return bControllable;
    }
 
    public void setControllable(boolean controllable)
    {
        bControllable=controllable;
    }
    
    public void setID(int id)
    {
        iID = id;
    }
    
    /**
     * Converts a slash separated path into a quoted Windows path.
     */
    public static String createWindowsPath(String path)
    {
        // Example: "/C:/temp/a.txt" becomes C:\temp\a.txt in quotes, and "/C:" becomes C:\ in
        // quotes.
        if(path.startsWith("/"))
            path=path.substring(1);
        
        path=path.replace('/','\\');
        // A bare drive gets a trailing backslash so it names the drive root rather than the
        // current directory on that drive.
        if(path.endsWith(":"))
            path+="\\";
        
        return quoteArgument(path);
    }
    
    /**
     * Wraps a single command argument in double quotes. Values that cannot
     * be represented as one quoted argument are rejected.
     */
    private static String quoteArgument(String value)
    {
        // Null is rejected before the scan so the loop never sees it.
        if(value == null)
            throw new IllegalArgumentException("Missing command argument");
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // A double quote, carriage return, line feed or NUL would end the quoted argument or
            // split the command line; every other character, spaces included, passes unchanged
            // inside the quotes.
            if(c == '"' || c == '\r' || c == '\n' || c == '\0')
                throw new IllegalArgumentException("Invalid character in command argument: " + value);
        }
        return "\""+value+"\"";
    }
}
