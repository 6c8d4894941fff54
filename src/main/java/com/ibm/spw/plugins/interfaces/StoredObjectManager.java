/*
 * Declares the persistence contract for the stored model objects: events, admin users, mappings,
 * policies, systems, dictionaries, versioned files, audit records, application objects and
 * privileges. Most kinds come in save and get pairs. Most getters take an id plus bForEdit and
 * bRetry flags and declare in-use, not-found and access exceptions, while saves declare only
 * ResourceAccessException. Separate free methods, lock and close complete the contract.
 */
package com.ibm.spw.plugins.interfaces;

import com.ibm.spw.events.Event;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceInUseException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.SecurityDomain;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.filesystem.ContentsList;
import com.ibm.spw.model.filesystem.Version;
import com.ibm.spw.model.filesystem.VersioningFileSystem;
import com.ibm.spw.model.filesystem.VersioningFileSystemDirectory;
import com.ibm.spw.model.filesystem.VersioningFileSystemNode;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.prediction.ObjectAuditRecords;
import com.ibm.spw.webapp.model.AdminUser;
import com.ibm.spw.webapp.model.Privileges;

import java.util.Stack;

/*
 * Interface for classes that load, save and lock stored objects
 */

public interface StoredObjectManager
{
	static final public String copyright = "Copyright IBM 2006";
	/*
	 * Clears cached information held for the given system
	 */
	public void clearSystemCache(int iSystemID);
	
	
	//EVENT...EVENT
	public void saveEvent(Event e) throws ResourceAccessException;
	/**
	 * getEvent has the common getter shape: an id, then the edit and retry flags, with
	 * ResourceInUseException declared beside not-found and access failures.
	 */
	public Event getEvent(int eventID, boolean bForEdit, boolean bRetry) throws ResourceInUseException, ResourceNotFoundException, ResourceAccessException;
	
	
	
	//METHODS FOR OBJECTS
	public Object getObject(int id,String sClassName,boolean bForEdit,boolean bRetry) throws ResourceInUseException, ResourceNotFoundException, ResourceAccessException;
	
	
	//METHODS FOR ADMIN USERS
	public void saveAdminUser(AdminUser au) throws ResourceAccessException;	
	public AdminUser getAdminUser(int auId,boolean bForEdit,boolean bRetry) throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException;
		
	//METHODS FOR MAPPING MODEL
	public void saveMappingsModel(MappingsModel mm) throws ResourceAccessException;
	/**
	 * Unlike the id-based getters, a mapping set is looked up from an already loaded model and a
	 * dictionary term, and only ResourceAccessException is declared.
	 */
	public MappingSet getMappingSet(MappingsModel mm,DictionaryTerm dt)throws ResourceAccessException;
	/**
	 * A mappings model is not loaded by id alone; the caller must also pass the domain dictionary
	 * and the owning SystemInterface.
	 */
	public MappingsModel getMappingsModel(int pdID,boolean bForEdit,boolean bRetry,DomainDictionary dd,SystemInterface system) throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException;
		
	//METHODS FOR POLICIES
	public void savePolicy(Policy p) throws ResourceAccessException;
	/**
	 * Loading a policy likewise needs the DomainDictionary as well as the id and flags.
	 */
	public Policy getPolicy(int policyID,boolean bForEdit,boolean bRetry,DomainDictionary dd) throws ResourceInUseException, ResourceNotFoundException, ResourceAccessException;
	
	//METHODS FOR SYSTEMS
	public void saveSystem(SystemInterface si)throws ResourceAccessException;
	public SystemInterface getSystem(int systemID,boolean bForEdit,boolean bRetry) throws ResourceInUseException, ResourceNotFoundException, ResourceAccessException;
		
	//METHODS FOR FREEING OBJECTS
	public void freeObject(int systemID);	
	/**
	 * Besides one object by id, freeing can be done per session number, for every lock at once, or
	 * for a Stack of objects.
	 */
	public void freeAllObjectsForSession(int nSessionID);
	public void freeAllLocks();
	
	public void saveDictionary(DomainDictionary dd) throws ResourceAccessException;
	public void removeDeletedTermsFromMappingsModel(MappingsModel mm,DomainDictionary dd) throws ResourceAccessException;
	public DomainDictionary getDictionary(int ddID,boolean bForEdit,boolean bRetry) throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException;
	
	/**
	 * createVersion takes the modification date as a String and the version number as separate
	 * major and minor ints, and declares in-use and not-found failures as well as access failures.
	 */
	public Version createVersion(int contentsID,String name,int filetype,String dateModified,int majorVersion, int minorVersion) throws ResourceAccessException, ResourceNotFoundException, ResourceInUseException;
	public ContentsList getContentsList(int clID,boolean bForEdit,boolean bRetry) throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException;
	/**
	 * Nodes are addressed by an index within the given VersioningFileSystem instead of by a
	 * standalone id.
	 */
	public VersioningFileSystemNode getVersioningFileSystemNode(int index,boolean forEdit,boolean bRetry,VersioningFileSystem vfs) throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException;
	/**
	 * lock returns nothing and reports contention only through ResourceInUseException.
	 */
	public void lock(int nObjectID) throws ResourceInUseException;
	public void saveContentsList(ContentsList contentsList) throws ResourceAccessException;
	public void saveVersioningFileSystemNode(VersioningFileSystemNode vfsn) throws ResourceAccessException;
	public VersioningFileSystemDirectory getRootNode(int ID,VersioningFileSystem vfs) throws ResourceAccessException, ResourceNotFoundException, ResourceInUseException;
	/**
	 * The Stack is a raw type, so the compiler does not check its elements.
	 */
	public void freeStackOfObjects(Stack stackToFree);
	public SecurityDomain getSecurityDomainByName(String securityDomainName)throws ResourceInUseException, ResourceNotFoundException, ResourceAccessException;

	//Object Audit Records
	public void saveObjectAuditRecords(ObjectAuditRecords auditRecords) throws ResourceAccessException;
	
	/**
	 * Audit records are fetched by an int named policyID, with the same edit and retry flags as
	 * the other getters.
	 */
	public ObjectAuditRecords getObjectAuditRecords(int policyID, boolean bForEdit, boolean bRetry)throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException;

	//applyable object
	public void savePolicyApplicationObject(PolicyApplicationObject o)throws ResourceAccessException;
	public PolicyApplicationObject getPolicyApplicationObject(int id,boolean forEdit,boolean retry) throws ResourceInUseException,ResourceNotFoundException,ResourceAccessException;
	public void updateVersioningFileSystemNode(VersioningFileSystemNode filesystemNode) throws ResourceAccessException;
	public void createEnvironment() throws ResourceAccessException;
	
	public void savePrivileges(Privileges pobj) throws ResourceAccessException;
	public Privileges getPrivileges(int id, boolean bIsForEdit, boolean bRetry) throws ResourceInUseException,ResourceAccessException, ResourceNotFoundException;
	/**
	 * authorizeUser takes the user's credentials together with an AuthorizationInterface, returns
	 * no result and declares only ResourceAccessException.
	 */
	public void authorizeUser(UserCredentials uc, AuthorizationInterface auth) throws ResourceAccessException;
	public void close(); 
}
