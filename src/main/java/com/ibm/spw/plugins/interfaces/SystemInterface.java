package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.communication.Status;
import com.ibm.spw.filters.SystemObjectFilter;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.NameInUseException;
import com.ibm.spw.model.NamedObject;
import com.ibm.spw.model.NamedObjectInterface;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.SecurityDomain;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.webapp.AppState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**Base class for a platform-specific object that controls all the system objects of that platform.
 */
abstract public class SystemInterface extends NamedObject implements SystemObjectController, NamedObjectInterface{

	public static final String copyright = "Copyright IBM 2006";
	//constants to represent the various platforms
	public static final int UNKNOWN=0;
	/**
	 * getPlatformGenericName maps these values to display names, and any other value, UNKNOWN
	 * included, gives "Unknown".
	 */
	public static final int I5 = 1;
	public static final int WIN = 2;
	public static final int ZSERIES = 3;
	public static final int LINUX = 4;
	public static final int AIX = 5;
	public static final int DB2 = 6;
	
	//represents the status of the connection
	public static final int NOT_REACHABLE = 0;
	public static final int CREDENTIALS_FAILURE = 1;
	public static final int REACHABLE = 2;
	public static final int CREDENTIALS_NOT_ADMIN = 3;
	
	/**
	 * All filters defined for this system, kept unique by display name through
	 * addSystemObjectFilter.
	 */
	protected ArrayList alSystemObjectFilters;
	/**
	 * Maps a path to the list of filters configured for that path.
	 */
	protected Map mapConfiguredFilters;
	
	
	public SystemInterface(String shortName,String longName,String type){
		super(shortName, longName, type);
		alSystemObjectFilters = new ArrayList();
		mapConfiguredFilters = new HashMap();
	}//end method constructor
	
	//NAME_......NAME.........NAME
	/** Returns a list of SystemObjectControllers for this SystemInterface
	 * @throws ResourceNotFoundException 
	 */
	public abstract ArrayList getSystemObjectControllers() throws ResourceNotFoundException;
	
	/**determine the DNS name of the base target platform
	 * 
	 * @return the DNS name
	 */
	public abstract String getDNSName();
	
	/**Determine the type of the target platform
	 * 
	 * @return an integer type defined in the constants section
	 */
	public abstract int getPlatformType();	
	
	/**set the DNS name of the base target system
	 * 
	 * @param dnsName
	 */
	public abstract void setDNSName(String dnsName);
	
	//FILTERS........FILTERS.........FILTERS
	/**get a list of class names that correspond to the names of the system filter classes that can be included in this
	 * system interface.
	 * 
	 * @return the list of class names
	 */
	public ArrayList getSystemObjectFilterClassNames(){
		// The default returns a new empty list, so by default no filter classes are offered.
		return new ArrayList();
	}//end method get types of SystemObjectFilters
	
	/**Adds an SystemObjectFilter to this SystemInterface
	 * @param sof The SystemObjectFilter to add
	 * @throws NameInUseException 
	 */
	public void addSystemObjectFilter(SystemObjectFilter sof) throws NameInUseException{
		// A duplicate display name throws before anything changes, so the list and bDirty stay as
		// they were.
		for (Iterator itFilters = alSystemObjectFilters.iterator();itFilters.hasNext();){
			SystemObjectFilter sofTemp = (SystemObjectFilter)itFilters.next();
			if (sofTemp.getDisplayName().equals(sof.getDisplayName())){
				throw new NameInUseException();
			}
		}
		bDirty = true;
		alSystemObjectFilters.add(sof);
	}//end method addSystemObjectFilter
	
	public ArrayList getSystemObjectFilters(){
		// This returns the live list, so additions made through it skip the duplicate check and do
		// not set bDirty.
		return alSystemObjectFilters;
	}//end method getSystemObjectFilters
	
	public SystemObjectFilter getSystemObjectFilter(String sDisplayName){
		for (Iterator itFilters = alSystemObjectFilters.iterator();itFilters.hasNext();){
			SystemObjectFilter sof = (SystemObjectFilter)itFilters.next();
			if (sof.getDisplayName().equals(sDisplayName)) return sof;
		}
		// Returns null when no filter has that display name.
		return null;
	}//end getSystemObjectFilter
	
	/**Returns the list of filters configured for a particular path
	 * @param sPath The path of the filters to get
	 * @return the list of SystemObjectFilters configured for the given path
	 */
	public ArrayList getFiltersForPath(String sPath){
		// An unknown path gets a new empty list stored in the map without setting bDirty, so even
		// a read adds a key.
		ArrayList alConfigured = (ArrayList)mapConfiguredFilters.get(sPath);
		if (alConfigured == null){
			alConfigured = new ArrayList();
			mapConfiguredFilters.put(sPath,alConfigured);
		}
		return alConfigured;
	}//end method getFiltersForPath
	
	
	/**
	 * Matches by display name and removes every match, both from the defined filters and from
	 * every path's configuration. Only removal from the defined list sets bDirty.
	 */
	public void deleteSystemObjectFilter(SystemObjectFilter sofToDelete){
		for (Iterator itFilters = alSystemObjectFilters.iterator();itFilters.hasNext();){
			SystemObjectFilter sofFocus = (SystemObjectFilter)itFilters.next();
			if (sofFocus.getDisplayName().equals(sofToDelete.getDisplayName())){
				itFilters.remove();
				bDirty = true;
			}//end if this is the one we are deleting
		}//end loop
		for (Iterator itConfigurations = mapConfiguredFilters.values().iterator();itConfigurations.hasNext();){
			ArrayList alConfig = (ArrayList)itConfigurations.next();
			for (Iterator itFilters = alConfig.iterator();itFilters.hasNext();){
				SystemObjectFilter sofFocus = (SystemObjectFilter)itFilters.next();
				if (sofFocus.getDisplayName().equals(sofToDelete.getDisplayName())){
					itFilters.remove();
				}//end if this is the one we are deleting
			}//end loop
		}//end loop
	}//end method deleteSystemObjectFilter
	public void setSystemObjectFiltersChanged(){
		bDirty = true;
	}//end method
	public void setFiltersForPath(String sPath,ArrayList alFilters){
		// The caller's list is stored as is, without checking it against the defined filters, and
		// later changes to it show here.
		mapConfiguredFilters.put(sPath,alFilters);
		bDirty = true;
	}//end method setFiltersForPath
	
	/**
	 * Returns the live map rather than a copy.
	 */
	public Map getSystemObjectFilterConfigurationsMap(){
		return mapConfiguredFilters;
	}//end method getSystemObjectFilterConfigurationsMap
	
	
	public abstract void setPlatformType(int platformType);
	public abstract String getPlatformVersion();
	public abstract void setID(int ID);
	/** Returns a string representing a platform to make it more legible
	 * @param platformType an integer representing the constants contained within this class
	 * @return A String representing the name of such platform
	 */
	public String getPlatformGenericName(int platformType){
		
		switch(platformType){
			case SystemInterface.I5:return "System i";			
			case SystemInterface.WIN:return "Windows";
			case SystemInterface.ZSERIES:return "System z";
			case SystemInterface.LINUX:return "Linux";
			case SystemInterface.AIX:return "AIX";
			case SystemInterface.DB2:return "DB2";
		}//end switch
		return "Unknown";
	}//end method getPlatformGenericName
	
	public abstract SecurityDomain getSecurityDomain();
	
	public abstract void setUserCredentials(UserCredentials uc);
	public abstract int getConnectionState();
    public abstract void freeResources();
    public abstract StoredObjectManager getStoredObjectManager(AppState as,UserCredentials uc)throws AbstractSPWException;
    public abstract Status getStatus();
    public abstract void cleanUpConnection();
    
    
    /*
     * Gets all types of objects that cannot be constrained
     * @param sPath is the root path used
     * @param nType the type of lookup
     * @return a list of strings representing the objects that cannot be constrained in the path
     * @throws ResourceNotFoundException 
     */
    public abstract Vector getUnconstrainableObjects(String sPath,int nType) throws ResourceNotFoundException;
    /**
     * Subclasses override this when compliance checking leaves something to release.
     */
    public void cleanupFromCheckCompliance(){
    	//does nothing by default
    }//end method cleanupFromCheckCompliance
    
    
}//end class
