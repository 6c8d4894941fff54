/*
 * Builds the IFS file-system branch of a System i model and turns a policy's resource-access
 * capabilities into CL command statements, then checks the live system against them. The object
 * and action trees are built lazily on first request and cached in two fields until
 * clearObjectsCache drops them; lookups by type and path go through getRootSystemObject.
 * addSystemStatements first emits enforcement sets (detach current authorization lists, create new
 * lists, attach them to objects, add user entries), then one check statement per object and
 * profile. checkSecurityCompliance later walks the check statements tagged with the same "Resource
 * Access/IFS" origin and records access violations per statement, publishing progress through a
 * Status shared with the parent system.
 */
package com.ibm.spw.model.system;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.as400.access.Permission;
import com.ibm.spw.communication.Status;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.plugins.interfaces.AbstractSystemObjectController;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.ResourceSystemObject;
import com.ibm.spw.plugins.interfaces.StatementCreationOptions;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.prediction.ActualAccessIndicator;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.CapabilityPart;
import com.ibm.spw.utils.CapabilityProcessing;
import com.ibm.spw.utils.SystemObjectTreeNavigation;
import com.ibm.spw.utils.SystemStatementUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Controller for the IFS subsystem; the parent system supplies the live AS400 connection, the
 * profile tree, the credentials and unused authorization list names.
 */
public class SystemIIFSManager extends AbstractSystemObjectController {

	public static final String copyright =
		"Copyright Example Corp 2006";

	//Local Variables
	SystemObjectContainer ssoRoot;
	/**
	 * Cache for the action tree built by getRootActionObject; ssoRoot above caches the resource
	 * tree the same way, and both stay null until first use or after clearObjectsCache.
	 */
	SystemObjectContainer soActions;
	SystemI systemParent = null;
	StoredObjectManager somManager = null;
	LoggingInterface logger = null;

	/**
	 * Progress of a running compliance check; each new value is also copied into
	 * systemParent.status so the parent reports the same object.
	 */
	protected Status	status = null;
	/**
	 * Component label passed to every Status created in checkSecurityCompliance.
	 */
	protected String	sComponent = "System i IFS File System";

	/**
	 * Only stores references; no connection or tree work happens until a root object is requested.
	 */
	public SystemIIFSManager(SystemI parent, StoredObjectManager manager, LoggingInterface logger)  { 
	
		this.systemParent = parent;
		this.somManager = manager;
		this.logger = logger;
	}

	/**
	 * Returns the cached resource tree, building it on the first call: an unnamed "/" container of
	 * type "Sub System Object" whose single child, named "IFS", wraps the system's "/" directory.
	 */
	protected SystemObject getRootResourceObject() throws 
		ResourceNotFoundException {
		
		if (ssoRoot == null) {
			// System obj structure doesn't exist currently, so build it and
			// save a reference in ssoRoot.
			
			//Get the root directory
			AS400 asReal = systemParent.getRealSystem();
			// Wraps the IFS root "/" of the live system; the child object built from it below is
			// the only child of the root container.
			IFSJavaFile ijfRootFile = new IFSJavaFile(asReal, "/");
			
			SystemObjectContainer socRoot = new SystemObjectContainer("/", "root", getControllerName(), "Sub System Object");
			
			//Set the class member variable to the system object.
			ssoRoot = socRoot;
			// Enforcement code removes the length of "/IFS" from object paths to get the real IFS
			// path, so "/IFS/home/a" becomes "/home/a"; paths under this child are expected to
			// carry that prefix.
			SystemObject soIFS = new FileSubSystemObject(this, "IFS", ijfRootFile);
			soIFS.setName("IFS");
			socRoot.addChild(soIFS);
			
		}
		// By the time we get here, the structure exists and ssoRoot is pointing
		// to it.
		return ssoRoot;
	}
	

	/* Returns null, the IFS controller does not have profiles.
	 */
	protected SystemObject getRootProfilesObject() throws ResourceNotFoundException {

		// IFS has no profile tree of its own; profiles are read from the parent system's "System
		// Profile" tree instead.
		return null;
	}

	/**
	 * Returns the cached action tree, building it on the first call: a root container holding one
	 * "IFS Actions" container with eight actions.
	 */
	protected SystemObject getRootActionObject() throws ResourceNotFoundException {
	
		if (soActions == null) {
			// Actions structure not built yet -- build it and save a
			// reference to it in soActions.
			SystemObjectContainer socActions = new SystemObjectContainer(
				"/",
				"root",
				getControllerName(),
				"System Action");
			soActions = socActions;
			
			SystemObjectContainer soIFS = new SystemObjectContainer(
			
				getControllerName(),
				"IFS Actions",
				getControllerName(),
				"System Action");
			socActions.addChild(soIFS);
			
			soIFS.setDisplayName("IFS Actions");
			
			SystemActionImpl saiAction;
			
			// The enforcement code looks for system actions named "/IFS/" followed by these same
			// names (read, write, execute, opr, exist, mgt, alter, ref) when it builds AUT values
			// for list entries.
			saiAction = new SystemActionImpl("read", "read");
			soIFS.addChild(saiAction);
			
			SystemActionImpl saiWrite = new SystemActionImpl("write", "write");
			soIFS.addChild(saiWrite);
			
			saiAction = new SystemActionImpl("execute", "execute");
			soIFS.addChild(saiAction);
			
			saiAction = new SystemActionImpl("opr", "opr");
			soIFS.addChild(saiAction);
			// Only the display name changes; the stored name stays "opr", as for "mgt" and "ref"
			// below.
			saiAction.setDisplayName("operational");
			
			saiAction = new SystemActionImpl("exist", "exist");
			soIFS.addChild(saiAction);

			
			saiAction = new SystemActionImpl("mgt", "mgt");
			soIFS.addChild(saiAction);
			saiAction.setDisplayName("manage");
		
			saiAction = new SystemActionImpl("alter", "alter");
			soIFS.addChild(saiAction);

			
			saiAction = new SystemActionImpl("ref", "ref");
			soIFS.addChild(saiAction);
			saiAction.setDisplayName("reference");
			
		}
		// By the time we get here, the structure exists and soActions is
		// pointing to it.
		return soActions;
	}

	/**
	 * Dispatches on the three type strings; any other type, and "System Profile", yields null
	 * rather than an exception.
	 */
	public SystemObject getRootSystemObject(String type)
		throws ResourceNotFoundException, ResourceAccessException {
		
		if ("Sub System Object".equals(type)) {
			// Want root resource object, so send it back.
			return getRootResourceObject();
		} else if ("System Profile".equals(type)) {
			// Want root profiles object -- none for IFS.
			return null;
		} else if ("System Action".equals(type)) {
			// Want the root actions object, so send it back.
			return getRootActionObject();
		}
		else {
			// Got type that this controller doesn't support, so return null.
			return null;
		}
	}

	/**
	 * A null root from an unsupported type is passed back as null; otherwise the path is resolved
	 * under the chosen root by the inherited getObjectForPath.
	 */
	public SystemObject getSystemObject(String type, String path)
		throws ResourceNotFoundException, ResourceAccessException {
		
		SystemObject soRoot = getRootSystemObject(type);
		
		if (soRoot == null) // bad type specified, so return null
			 {
			return null;
		} else { //We've got the root, now find the target
			return getObjectForPath(soRoot, path);
		}
	}

	/**
	 * Every prefix, origin tag and action name in this class is built from this value, such as
	 * "/IFS", "Resource Access/IFS" and "/IFS/read", so they all change together with it.
	 */
	public String getControllerName() {
		return "IFS";
	}


	public SystemI getSystemParent(){
		return systemParent;
	}



	/**
	 * Enforcement statements are added before check statements; both read the same capability
	 * matrix and neither reads what the other adds.
	 */
	public void addSystemStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException{
		
		addEnforcementStatements(policyApplicationObject,cmUserObject);
		addCheckStatements(policyApplicationObject,cmUserObject);

	}

	/**
	 * Builds one check statement per pair of IFS object from the capability matrix and parent
	 * profile, so 3 objects and 4 profiles give 12 statements; missing user groups are skipped.
	 */
	public void addCheckStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException{
		
		// This origin tag is how checkSecurityCompliance later picks out the statements made here.
		String sOrigination = new StringBuffer("Resource Access/").append(getControllerName()).toString();
		
		
		Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject, this);
		Iterator itSSO = vSSO.iterator();
		while (itSSO.hasNext()){
			SystemObject sso = (SystemObject)itSSO.next();
			// The profile list is fetched again for each object from the parent system's "System
			// Profile" tree, keeping only non-container entries.
			Iterator itProfiles = SystemObjectTreeNavigation.getNonContainerObjects(systemParent.getRootSystemObject("System Profile")).iterator();
			while (itProfiles.hasNext()){
				SystemProfile profile = (SystemProfile)itProfiles.next();
                if (profile instanceof MissingSystemUserGroup) continue;
				Capability capSpecified = cmUserObject.getCapability(profile,sso);
				
				SystemStatement ssStatement = new SystemStatement();
				// The statement is registered before it is filled in; it holds no command text,
				// only the capability to be checked.
				policyApplicationObject.addCheckStatement(ssStatement);
				ssStatement.setOriginatingComponent(sOrigination);
				// Where the matrix has no capability for this pair, an empty Capability naming the
				// profile and object is used instead, so every statement carries exactly one
				// artifact and the checker can read element 0.
				if (capSpecified != null) {
					ssStatement.addAssociatedPolicyArtifact(capSpecified);
				}
				else {
					Capability capNone = new Capability();
					capNone.setPerson(profile);
					capNone.setThing(sso);
					ssStatement.addAssociatedPolicyArtifact(capNone);
				}		
				
			}	
		}
	}

	/**
	 * Non-cascading resource enforcement
	 *
	 */
	public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException{
		// Uses a default StatementCreationOptions, so whether undo statements are made depends on
		// that default.
		this.addEnforcementStatements(policyApplicationObject,cmUserObject,new StatementCreationOptions());
	}
	
	/**
	 * Cascading enforcement or straight resources (cascading independent to allow for non-cascading access lists)
	 * Statements are different for OS/400 V5R4 and greater
	 */
	public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject, StatementCreationOptions options) throws ResourceAccessException, ResourceNotFoundException{
		// Produces, in order: a "P_IFS" set that detaches authorization lists, one
		// captured-security set per object, an "Autl Creation" set, then for each resource a
		// "Config object for" set and a "Config autl for" set.
		Policy policy = policyApplicationObject.getPolicy();
		MappingsModel mappings = policyApplicationObject.getMappings();
		SystemStatementUtil ssu = new SystemStatementUtil();
		
		
		boolean bPriorToV5R4 = false;
		
		try{
			// Only version 5 with a release below 4 counts as older: V5R3 gives true, V5R4 and
			// V6R1 give false, and so would V4R5 since only version 5 is tested. If reading the
			// version throws, the error is logged and the SUBTREE(*ALL) form is used.
			if ((systemParent.getRealSystem().getVersion()==5)&&(systemParent.getRealSystem().getRelease()<4))
			{
				bPriorToV5R4 = true;
			}
		}
		catch (Exception e){logger.log(this,"addEnforcementStatements",0,1,e);}
		
		String sOrigination = new StringBuffer("Resource Access/").append(getControllerName()).toString();
		
		Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject, this);
		
		// With no IFS objects in the matrix no sets are added at all, not even the authorization
		// list ones.
		if (!(vSSO.isEmpty())){
		
			//get statement set.
			SystemStatementSet ssSet = new SystemStatementSet(new StringBuffer("P_").append(getControllerName()).toString(),"SYSPREP");
			
			// Registers the "P_IFS" set; its statements detach any authorization list from each
			// object with AUTL(*NONE).
			policyApplicationObject.addSystemStatementSet(ssSet);
			
			
			Iterator itSSO = vSSO.iterator();
			
			while (itSSO.hasNext()){
				SystemObject sso = (SystemObject)itSSO.next();
				Capability capSpecified = new Capability();
				
				boolean bSubTree = true;
				
				sso.getName();
				
				// A path ending in "/" or a non-container is treated as one object; a container
				// such as "/IFS/home" covers its whole subtree, while "/IFS/home/" covers only the
				// directory itself.
				if (sso.getPath().endsWith("/")||(!sso.isContainer())) bSubTree=false;
				
			
				// Drops the "/IFS" prefix and then a trailing slash unless the result is the root:
				// "/IFS/home/a/" becomes "/home/a", and "/IFS/" becomes "/".
				String sFilePath = sso.getPath().substring(new StringBuffer("/").append(getControllerName()).toString().length());
				if (sFilePath.endsWith("/") && (!sFilePath.equals("/"))) sFilePath = sFilePath.substring(0,sFilePath.length()-1);
				
				String sCommandFilePath;
				
				// A path containing a double quote is wrapped in double quotes with each inner one
				// doubled, so /a"b becomes "/a""b"; apostrophes are then doubled for the
				// single-quoted OBJ parameter, so /it's becomes /it''s.
				if (sFilePath.indexOf('"')>-1)						//Are there any " in the string that need to be doubled up.
					sCommandFilePath = new StringBuffer(String.valueOf('"')).append(sFilePath.replaceAll("\"","\"\"")).append('"').toString();
				else
					sCommandFilePath = sFilePath;
				// Apostrophes must be doubled inside the quoted CL parameter.
				sCommandFilePath = sCommandFilePath.replace("'", "''");
			
				try {
				
					// The real file is opened to read its current permission; any failure here or
					// below is logged and rethrown as ResourceAccessException, which stops the
					// whole method.
					IFSFile ifsfileSysObj = new IFSFile(systemParent.getRealSystem(),sFilePath);
					Permission permObj = ifsfileSysObj.getPermission();
					
					

					String sAutorization = permObj.getAuthorizationList();
					
					
					// Before V5R4 a subtree is expanded into one CHGAUT per object, the object
					// itself first and then every descendant found by getDescendants; from V5R4
					// one CHGAUT with SUBTREE(*ALL) is emitted.
					if (bPriorToV5R4){
						
						if (bSubTree){
							//Get every descendant from this point and recurse down, because CHGAUT only does this one.
							Vector vSODecendents = new Vector();
							vSODecendents.add(sso);
							getDescendants(sso,vSODecendents);
							Iterator itDecendents = vSODecendents.iterator();
							while (itDecendents.hasNext()){
								SystemObject so = (SystemObject)itDecendents.next();
								// Each descendant's path gets the same prefix removal and quoting
								// as the object's own path.
								String sSOFilePath = so.getPath().substring(new StringBuffer("/").append(getControllerName()).toString().length());
								if (sSOFilePath.endsWith("/")) sSOFilePath = sSOFilePath.substring(0,sSOFilePath.length()-1);
								
								String sSOCommandFilePath;
								
								if (sSOFilePath.indexOf('"')>-1)						//Are there any " in the string that need to be doubled up.
									sSOCommandFilePath = new StringBuffer(String.valueOf('"')).append(sSOFilePath.replaceAll("\"","\"\"")).append('"').toString();
								else
									sSOCommandFilePath = sSOFilePath;
								// Apostrophes must be doubled inside the quoted CL parameter.
								sSOCommandFilePath = sSOCommandFilePath.replace("'", "''");
								
								SystemStatement ssStatement = new SystemStatement();
								ssStatement.setOriginatingComponent(sOrigination);
								ssStatement.addAssociatedPolicyArtifact(policy);
								// Example for "/IFS/home/a": CHGAUT OBJ('/home/a') AUTL(*NONE).
								String sCommand = new StringBuffer("CHGAUT OBJ('").append(sSOCommandFilePath).append("') AUTL(*NONE)").toString();
								ssStatement.setStatement(sCommand);	
								ssSet.addDoStatement(ssStatement);
								
								
							}
						}
						else {
							SystemStatement ssStatement = new SystemStatement();
							ssStatement.setOriginatingComponent(sOrigination);
							ssStatement.addAssociatedPolicyArtifact(policy);
							String sCommand = new StringBuffer("CHGAUT OBJ('").append(sCommandFilePath).append("') AUTL(*NONE)").toString();
							ssStatement.setStatement(sCommand);	
							ssSet.addDoStatement(ssStatement);
						
						}
					}
					else {
						SystemStatement ssStatement = new SystemStatement();
						ssStatement.setOriginatingComponent(sOrigination);
						ssStatement.addAssociatedPolicyArtifact(policy);
						String sCommand = new StringBuffer("CHGAUT OBJ('").append(sCommandFilePath).append("') AUTL(*NONE)").toString();
						// A subtree object gets " SUBTREE(*ALL)" appended, e.g. CHGAUT
						// OBJ('/home') AUTL(*NONE) SUBTREE(*ALL).
						if (bSubTree) sCommand=new StringBuffer(String.valueOf(sCommand)).append(" SUBTREE(*ALL)").toString();
						ssStatement.setStatement(sCommand);	
						ssSet.addDoStatement(ssStatement);
					}
					
					// One more set per object, built by SystemStatementUtil from the same IFSFile
					// and subtree flag, is added right after that object's P_IFS statements are
					// made.
					SystemStatementSet sss = SystemStatementUtil.captureForRecreateCurrentSecurity(ifsfileSysObj, bSubTree);
					policyApplicationObject.addSystemStatementSet(sss);
					
				
				}
				catch (Exception e){
					logger.log(this,"addEnforcementStatements",0,1,e);
					throw new ResourceAccessException(e);
				}
					
				
			}
			
			// Builds a resource-access matrix from the policy and domain dictionary, then converts
			// it with the mappings; its things are dictionary terms and its persons are profile
			// objects.
			CapabilityMatrix cmAutl = CapabilityProcessing.buildMatrix(policy,"Resource Access",mappings.getDomainDictionary());
			cmAutl = CapabilityProcessing.createUserResourceMatrix(cmAutl,mappings);
			
			// Maps resource term name to generated list name; the second loop treats a missing
			// entry as an unmapped resource. Two terms with the same name would end up sharing the
			// later list name.
			Map mapAutls = new HashMap();
			
			// Build all the authorization lists
			SystemStatementSet sssAutlCreation = new SystemStatementSet("Autl Creation","AUTL");

			

			
			policyApplicationObject.addSystemStatementSet(sssAutlCreation);
			
			Iterator itAutlResources = cmAutl.getThings().iterator();
			while (itAutlResources.hasNext()){
					
				DictionaryTerm dtResource = (DictionaryTerm)itAutlResources.next();
				MappingSet msResource = mappings.getMappingSet(dtResource);
				
				SystemStatement ssAutlStatement = new SystemStatement();
				
				// A list is made only for resources whose mapping set has at least one system
				// object; the parent hands out a list name not yet in use.
				if (msResource.getSystemObjects().hasNext()){
					String sListname = systemParent.getUnusedAuthListName(); //unique list name
					mapAutls.put(dtResource.getName(),sListname);
					
					String sText = dtResource.getName();
					// Keeps the description under 50 characters: a 60-character name is cut to its
					// first 48, a 49-character name is kept whole; apostrophes are doubled
					// afterwards, which may lengthen it again.
					if (sText.length()>=50) sText = sText.substring(0,48);
					// Apostrophes must be doubled inside the quoted CL parameter.
					sText = sText.replace("'", "''");
					
					// Example: CRTAUTL AUTL(<list>) TEXT('Payroll files') AUT(*EXCLUDE), so the
					// list's public authority is *EXCLUDE.
					String createlist = new StringBuffer("CRTAUTL AUTL(").append(sListname).append(") TEXT('").append(sText).append("') AUT(*EXCLUDE)").toString();

					ssAutlStatement.setOriginatingComponent(sOrigination);
					ssAutlStatement.addAssociatedPolicyArtifact(policy);
					ssAutlStatement.setStatement(createlist);
					
					//track add
					sssAutlCreation.addDoStatement(ssAutlStatement);
					
					
					// Remove the credential user's entry from the new list.
					String ownerName = systemParent.ucCredentials.getUserName();
					
					SystemStatement ssRmvAutlStatement = new SystemStatement();
					// The creating user's own entry is removed right after the list is made, in
					// the same set, e.g. RMVAUTLE AUTL(<list>) USER(<user>).
					String fixUp = new StringBuffer("RMVAUTLE AUTL(").append(sListname).append(") USER(").append(ownerName).append(")").toString();
					ssRmvAutlStatement.setOriginatingComponent(sOrigination);
					ssRmvAutlStatement.addAssociatedPolicyArtifact(policy);
					ssRmvAutlStatement.setStatement(fixUp);
					sssAutlCreation.addDoStatement(ssRmvAutlStatement);

					// Only the CRTAUTL statement gets an undo; the RMVAUTLE has none, and a null
					// result from createUndoStatement adds nothing.
					if (options.isCreateUndoStatements()){
						SystemStatement ssUndo = ssu.createUndoStatement(policyApplicationObject,this,null,ssAutlStatement,null);
						if (ssUndo!=null){
							sssAutlCreation.addUndoStatement(ssUndo);		
						}
					}

					
					
				}
			}

			//Build all the authorization list assignments
			itAutlResources = cmAutl.getThings().iterator();
			// Second pass over the resources, attaching each list to its objects and filling in
			// the list entries.
			while (itAutlResources.hasNext()){
				DictionaryTerm dtAutlResource = (DictionaryTerm)itAutlResources.next();
				MappingSet msResource = mappings.getMappingSet(dtAutlResource);
				String sListname = (String)mapAutls.get(dtAutlResource.getName());
			
				boolean bResourceNotMapped = false;
				// Both configure sets are still added for an unmapped resource; the continue
				// further down leaves its list set empty.
				if (sListname == null) bResourceNotMapped = true;
				

				//Configure
				SystemStatementSet sssObjectConfigure = new SystemStatementSet("Config object for "+dtAutlResource.getName(),"SECURE");

				policyApplicationObject.addSystemStatementSet(sssObjectConfigure);

				ArrayList alResolvedSOs = new ArrayList();
				Iterator itAutlObj = SystemManipulationUtils.getSystemObjectsByController(msResource.getSystemObjects(),this);
				
				while (itAutlObj.hasNext()){
					SystemObject so = (SystemObject)itAutlObj.next();
					
					if (so.getPath().endsWith("/*")||(CapabilityProcessing.isFilter(so))){
						Iterator itResolved = cmUserObject.getResolvedFilterRelationships(so.getPath());
						while (itResolved.hasNext()){
							String sResolved = (String)itResolved.next();
							SystemObject soResolved = getSystemObject(so.getSystemObjectSubType(),sResolved);
							alResolvedSOs.add(soResolved);
						}
						
					}
					else alResolvedSOs.add(so);
				}
				
				Iterator itAutlResObj = alResolvedSOs.iterator();
				
				while (itAutlResObj.hasNext()){
					SystemObject ssoAutl = (SystemObject)itAutlResObj.next();
					
					//The last piece of this is that IFS relies on the Stream Stub in the sys obj model while to the rest of the checking /* is implicit, so for sub tree have to decides that if its just a Stream Stub
					boolean bSubTree = true;
					// Same single-object rule as in the first loop, applied to each resolved
					// object.
					if (ssoAutl.getPath().endsWith("/")||(!ssoAutl.isContainer())) bSubTree=false;
					
					// This if has no braces, so it governs the whole version branch below: objects
					// from other controllers get no CHGAUT statement.
					if (isSystemObjectFromThisController(ssoAutl))
					
					
					if (bPriorToV5R4){
						
						
						// Pre-V5R4 subtree: one CHGAUT ... AUTL(list) per object in the subtree;
						// errors while walking it are logged and rethrown as
						// ResourceAccessException.
						if (bSubTree){
							try{
								//Get every descendant from this point and recurse down, because CHGAUT only does this one.
								Vector vSODecendents = new Vector();
								vSODecendents.add(ssoAutl);
								getDescendants(ssoAutl,vSODecendents);
								Iterator itDecendents = vSODecendents.iterator();
								while (itDecendents.hasNext()){
									SystemObject so = (SystemObject)itDecendents.next();
									String sSOFilePath = so.getPath().substring(new StringBuffer("/").append(getControllerName()).toString().length());
									String sSOCommandFilePath;
									
									if (sSOFilePath.indexOf('"')>-1)						//Are there any " in the string that need to be doubled up.
										sSOCommandFilePath = new StringBuffer(String.valueOf('"')).append(sSOFilePath.replaceAll("\"","\"\"")).append('"').toString();
									else
										sSOCommandFilePath = sSOFilePath;
									// Apostrophes must be doubled inside the quoted CL parameter.
									sSOCommandFilePath = sSOCommandFilePath.replace("'", "''");
									
									SystemStatement ssSO = new SystemStatement();
									// Example: CHGAUT OBJ('/home/a') AUTL(<list>) for each object
									// in turn.
									String objs = new StringBuffer("CHGAUT OBJ('").append(sSOCommandFilePath).append("') AUTL(").append(sListname).append(")").toString();
									ssSO.setOriginatingComponent(sOrigination);
									ssSO.addAssociatedPolicyArtifact(policy);
									ssSO.setStatement(objs);	
									sssObjectConfigure.addDoStatement(ssSO);					
									
								}
							}
							catch (Exception e){
								logger.log(this,"addEnforcementStatements",0,1,e);
								throw new ResourceAccessException(e);
							}
							
						}
						else {
							String sFilePath = ssoAutl.getPath().substring(new StringBuffer("/").append(getControllerName()).toString().length());
							if (sFilePath.endsWith("/") && (!sFilePath.equals("/"))) sFilePath = sFilePath.substring(0,sFilePath.length()-1);
							
							String sCommandFilePath;
							
							if (sFilePath.indexOf('"')>-1)						//Are there any " in the string that need to be doubled up.
								sCommandFilePath = new StringBuffer(String.valueOf('"')).append(sFilePath.replaceAll("\"","\"\"")).append('"').toString();
							else
								sCommandFilePath = sFilePath;
							// Apostrophes must be doubled inside the quoted CL parameter.
							sCommandFilePath = sCommandFilePath.replace("'", "''");
						
							
							
							SystemStatement objStatement = new SystemStatement();
							String objs = new StringBuffer("CHGAUT OBJ('").append(sCommandFilePath).append("') AUTL(").append(sListname).append(")").toString();
							objStatement.setOriginatingComponent(sOrigination);
							objStatement.addAssociatedPolicyArtifact(policy);
							objStatement.setStatement(objs);	
							sssObjectConfigure.addDoStatement(objStatement);
						
						}
					}
					else {
						// V5R4 and later: one statement per object, with SUBTREE(*ALL) appended
						// for a subtree, e.g. CHGAUT OBJ('/home') AUTL(<list>) SUBTREE(*ALL).
						String sFilePath = ssoAutl.getPath().substring(new StringBuffer("/").append(getControllerName()).toString().length());
						if (sFilePath.endsWith("/") && (!sFilePath.equals("/"))) sFilePath = sFilePath.substring(0,sFilePath.length()-1);
						
						String sCommandFilePath;
						
						if (sFilePath.indexOf('"')>-1)						//Are there any " in the string that need to be doubled up.
							sCommandFilePath = new StringBuffer(String.valueOf('"')).append(sFilePath.replaceAll("\"","\"\"")).append('"').toString();
						else
							sCommandFilePath = sFilePath;
						// Apostrophes must be doubled inside the quoted CL parameter.
						sCommandFilePath = sCommandFilePath.replace("'", "''");
					
						
						
						SystemStatement objStatement = new SystemStatement();
						
						
						String objs = new StringBuffer("CHGAUT OBJ('").append(sCommandFilePath).append("') AUTL(").append(sListname).append(")").toString();
						if (bSubTree) objs=new StringBuffer(String.valueOf(objs)).append(" SUBTREE(*ALL)").toString();
						objStatement.setOriginatingComponent(sOrigination);
						objStatement.addAssociatedPolicyArtifact(policy);
						objStatement.setStatement(objs);	
						sssObjectConfigure.addDoStatement(objStatement);
						
						
					}
				}
				
				// Holds the ADDAUTLE entries for this resource's list; it is added even when no
				// user ends up with an entry.
				SystemStatementSet sssAutlConfigure = new SystemStatementSet("Config autl for "+dtAutlResource.getName(),"SECURE");
				
				policyApplicationObject.addSystemStatementSet(sssAutlConfigure);
				
				if (bResourceNotMapped) continue;
				
				//get users
			
				Iterator itUsers = cmAutl.getPersons().iterator();
				while (itUsers.hasNext()){
					SystemObject profile = (SystemObject)itUsers.next();
					// Missing user and group objects get no list entry; neither do users with no
					// capability, or an empty one, for this resource.
					if ((profile instanceof MissingSystemObject)||(profile instanceof MissingSystemUserGroup)) continue;
					
					
					Capability capAutl = cmAutl.getCapability(profile,dtAutlResource);
					
					if (capAutl == null) continue;
					
					Vector vActions = capAutl.getCapabilities();
					
					if (vActions.size()==0) continue;
					
					Vector vActionStrings = new Vector();
					Iterator itCapabilityParts = vActions.iterator();
					
					while (itCapabilityParts.hasNext()){
						vActionStrings.add(((CapabilityPart)itCapabilityParts.next()).getCapabilityPart());	
					}					

					// Dictionary actions are translated through the mappings into system action
					// names such as "/IFS/read"; names for other controllers match none of the
					// checks below.
					Vector vSystemActions = CapabilityProcessing.getSystemActionsFromDictionaryActions(vActionStrings,mappings);

			
					// Maps actions to CL authorities: read to *READ, write to *UPD *ADD *DLT,
					// execute to *EXECUTE, and exist, opr, mgt, alter, ref to *OBJEXIST, *OBJOPR,
					// *OBJMGT, *OBJALTER, *OBJREF; data authorities come first, each followed by a
					// space.
					if (vSystemActions.size()!=0){
						String sPriv = "";
			
						if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/read").toString()))
							sPriv=new StringBuffer(String.valueOf(sPriv)).append("*READ ").toString();
						
						if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/write").toString()))
							sPriv=new StringBuffer(String.valueOf(sPriv)).append("*UPD *ADD *DLT ").toString(); //write
						
						if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/execute").toString()))
							sPriv=new StringBuffer(String.valueOf(sPriv)).append("*EXECUTE ").toString(); //exec
			
						String sObjPriv = "";
						
						if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/exist").toString()))
							sObjPriv=new StringBuffer(String.valueOf(sObjPriv)).append("*OBJEXIST ").toString();
						
						if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/opr").toString()))
							sObjPriv=new StringBuffer(String.valueOf(sObjPriv)).append("*OBJOPR ").toString();
				
						if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/mgt").toString()))
							sObjPriv=new StringBuffer(String.valueOf(sObjPriv)).append("*OBJMGT ").toString();
						
						if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/alter").toString()))
							sObjPriv=new StringBuffer(String.valueOf(sObjPriv)).append("*OBJALTER ").toString();
						
						if (vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/ref").toString()))
							sObjPriv=new StringBuffer(String.valueOf(sObjPriv)).append("*OBJREF ").toString();

						
						// If no IFS action matched, the user is still listed, with *EXCLUDE; e.g.
						// a user with only a non-IFS action gets AUT(*EXCLUDE).
						if (sPriv.equals("")&&(sObjPriv.equals(""))) sPriv = "*EXCLUDE";
					
						//	Statement set for the list entries
						SystemStatement listEntryStatement = new SystemStatement();
						
						String sStatementPre = new StringBuffer("ADDAUTLE AUTL(").append(sListname).append(") USER(").append(profile.getName()).append(") ").toString();
						// Example with read and opr: ADDAUTLE AUTL(<list>) USER(<profile>)
						// AUT(*READ *OBJOPR ) with the trailing spaces kept.
						String sStatementFinal = new StringBuffer(String.valueOf(sStatementPre)).append("AUT(").append(sPriv).append(sObjPriv).append(") ").toString();
							
						// The entry is added to the set before its text is set; it carries the
						// user's capability as artifact, where the other statements here carry the
						// policy.
						sssAutlConfigure.addDoStatement(listEntryStatement);
						listEntryStatement.setStatement(sStatementFinal);
						listEntryStatement.setOriginatingComponent(sOrigination);
						listEntryStatement.addAssociatedPolicyArtifact(capAutl);
						
						// An undo statement is made per list entry when the options ask for it; a
						// null result adds nothing.
						if (options.isCreateUndoStatements()){
							SystemStatement ssUndo = ssu.createUndoStatement(policyApplicationObject,this,null,listEntryStatement,null);
							if (ssUndo!=null){
								sssAutlConfigure.addUndoStatement(ssUndo);		
							}
						}
					}
				}
				
			}
		}
	}
	
	/**
	 * Only check statements tagged "Resource Access/IFS", as created by addCheckStatements, are
	 * examined; each gets a state and, on success, a list of violations.
	 */
	public void checkSecurityCompliance(PolicyApplicationObject policyApplicationObject) throws ResourceAccessException, ResourceNotFoundException{
		status = new Status(sComponent, 0, 1);
		systemParent.status=status;
		
		MappingsModel		mapModel	= policyApplicationObject.getMappings();
		String				siFilter	= getControllerName(); 
		
		// Actual access for this controller, keyed by "IFS" in the returned map, is turned into a
		// per-user, per-object matrix using the policy.
		Map mapMatrix = ActualAccessIndicator.findActualAccess(policyApplicationObject.getPolicy(), 
																	(SystemI)policyApplicationObject.getSystem(), 
																	siFilter, 
																	mapModel);
		
		
		//This is before the user and general paramterization changes, so the actual is parameterized from this matrix.
		CapabilityMatrix cmPreActual = (CapabilityMatrix)mapMatrix.get(siFilter);
		
		CapabilityMatrix cmActual = null;
		
		cmActual = CapabilityProcessing.createUserObjectMatrix(cmPreActual, mapModel, policyApplicationObject.getPolicy());

		
		
		Vector vCheckStatements = policyApplicationObject.getSystemCheckStatements();
		int iTotalStatements = vCheckStatements.size();
		int iStatementNumber = 0;
		
		
		Iterator itStatements = vCheckStatements.iterator();
		while (itStatements.hasNext()){
			iStatementNumber++;
			// Progress is the share of statements reached, counted before the origin filter:
			// statement 3 of 4 reports 75. Float division keeps it from rounding to 0 before the
			// multiply; an empty list skips the loop, so nothing is divided by zero.
			status = new Status(sComponent, (int)((float)iStatementNumber/(float)iTotalStatements*100), 1);
			status.setMessage(new StringBuffer("Processing statement ").append(iStatementNumber).append(".").toString());
			systemParent.status = status;
			Vector vViolations = new Vector();	
			SystemStatement ssStatement = (SystemStatement)itStatements.next();
			if (!ssStatement.getOriginatingComponent().equals(new StringBuffer("Resource Access/").append(getControllerName()).toString())) continue;
			// Relies on the first artifact being the Capability set by addCheckStatements; its
			// thing and person give the object and profile to check.
			Capability cap = (Capability)ssStatement.getAssociatedPolicyArtifacts().get(0);
			SystemObject sso = (SystemObject)cap.getThing();
			SystemProfile sp = (SystemProfile)cap.getPerson();
			
			if (!isSystemObjectFromThisController(sso)) continue;
			
			// Looks the object up again by subtype and path so the check walks the object in the
			// resource tree rather than the one stored in the statement.
			sso = getSystemObject(sso.getSystemObjectSubType(),sso.getPath());
			
			
			// The actual capability is passed to checkObjectCompliance as its expected capability;
			// if the matrix has none, that call fails on the null and the statement gets state 2.
			Capability capActual = cmActual.getCapability(sp,sso);
			
			
			try {
				checkObjectCompliance(sso,vViolations,capActual,sso,mapModel);

				// State 1 means checked, with the violation list, possibly empty, as result; state
				// 2 means the check threw.
				ssStatement.setStatementState(1);
				ssStatement.setReturnObject(vViolations);
				
			}
			catch (Exception e){
				if (capActual == null) capActual = cmActual.getCapability(sp,sso);
				logger.log(this, "checkSecurityCompliance", 0, 1, e);
				ssStatement.setStatementState(2);
			}
 
		}
		
		// Clearing status here and in the parent marks the run as finished.
		status = null;
		systemParent.status = status;
	}
	
	/**
	 * Compares the capability's IFS actions with the capabilities the object reports for the
	 * profile, adds up to two violations for this object, then repeats for every child with the
	 * same capability.
	 */
	protected void checkObjectCompliance(SystemObject ssoFocus, Vector vViolations, Capability capSpecified, SystemObject ssoResource, MappingsModel mapModel) throws ResourceAccessException, ResourceNotFoundException{
		
		String sFilePath = ssoFocus.getPath().substring(new StringBuffer("/").append(getControllerName()).toString().length());
		
		SystemProfile profile = (SystemProfile)capSpecified.getPerson();
		
		
		if (profile.getName().equalsIgnoreCase("exampleuser01"))
			profile=profile;
		
		
		
		// A profile with *ALLOBJ is not checked, neither on this object nor on any child below it.
		if (profile.getAttributes().contains("*ALLOBJ")) return;
		

		Vector vCapSpecifiedList = new Vector();
		
		
		
		// Copies the capability parts so the caller's list is left alone, then swaps the parts for
		// their action strings.
		Vector vCapSpecifiedListTemp = new Vector(capSpecified.getCapabilities());
		
		Vector vActionStrings = new Vector();
		Iterator itCapabilityParts = vCapSpecifiedListTemp.iterator();
		
		while (itCapabilityParts.hasNext()){
			vActionStrings.add(((CapabilityPart)itCapabilityParts.next()).getCapabilityPart());	
		}					

		vCapSpecifiedListTemp.clear();
		vCapSpecifiedListTemp.addAll(vActionStrings);

		
		
		
		ResourceSystemObject soTest;
		
		// Gets a ResourceSystemObject to ask for real capabilities: the object itself, its parent
		// for a special-attributes object, or a fresh lookup by path in the resource tree.
		if (ssoFocus instanceof ResourceSystemObject)
			soTest = (ResourceSystemObject)ssoFocus;
		else if (ssoFocus instanceof SpecialAttributesSystemObject)
			soTest = (ResourceSystemObject)ssoFocus.getParent();
		else {
			soTest = (ResourceSystemObject)getSystemObject("Sub System Object",ssoFocus.getPath());
		}
		
		
		Capability capReal = soTest.getCapabilities(profile);
		
		Iterator itCapSpec = vCapSpecifiedListTemp.iterator();
		// Keeps only distinct actions starting with "/IFS"; actions for other controllers are
		// ignored. The real list below is not filtered this way.
		while (itCapSpec.hasNext()){
			String sSpec = (String)itCapSpec.next();
			
			//If the spec action is talking about a different controller then ignore it for the current controller
			if (!sSpec.startsWith(new StringBuffer("/").append(getControllerName()).toString())) continue;
			
			if (!vCapSpecifiedList.contains(sSpec))
				vCapSpecifiedList.add(sSpec);
			
		}
		
		Vector vCapRealList = capReal.getCapabilities();
		
		vActionStrings = new Vector();
		itCapabilityParts = vCapRealList.iterator();
		
		while (itCapabilityParts.hasNext()){
			vActionStrings.add(((CapabilityPart)itCapabilityParts.next()).getCapabilityPart());	
		}					
		vCapRealList = new Vector();
		vCapRealList.addAll(vActionStrings);
		
		
		//Subtract matches from spec
		for (int i = 0; i < vCapSpecifiedList.size(); i++){
			// Removing a match from both lists and stepping i back keeps the next element from
			// being skipped. Example: expected [/IFS/read, /IFS/write] and real [/IFS/read,
			// /IFS/exist] leave expected [/IFS/write] and real [/IFS/exist].
			if (vCapRealList.contains(vCapSpecifiedList.get(i))){
				vCapRealList.remove(vCapSpecifiedList.get(i));
				vCapSpecifiedList.remove(i);
				i--;
			}
		}
		
		//At this point we have a list of everything that is in the policy and isn't applied to the reality, and a list of everyting that's applied in the reality
		//that isn't part of the capability spec.
		if (vCapSpecifiedList.size()>0){
			// Type 2 records actions expected but not present; type 1 below records actions
			// present but not expected. With the example above both are added.
			AccessViolation av = new AccessViolation();
			av.setSubSystemName(this.getControllerName());
			av.setObjectPath(ssoFocus.getPath());
			av.setSubSystemObject(ssoFocus);
			av.setSystemProflie(profile);
			av.setViolationType(2);
			vViolations.add(av);
		}
		if (vCapRealList.size()>0){
			AccessViolation av = new AccessViolation();
			av.setSubSystemName(this.getControllerName());
			av.setObjectPath(ssoFocus.getPath());
			av.setSubSystemObject(ssoFocus);
			av.setSystemProflie(profile);
			av.setViolationType(1);
			vViolations.add(av);
		}
		
		// A path ending in "/" stands for the directory alone, so its children are not checked.
		if (ssoFocus.getPath().endsWith("/")) return;
		
		Iterator itChildren = ssoFocus.getChildren().iterator();
		
		while (itChildren.hasNext()){
			SystemObject ssoChild = (SystemObject)itChildren.next();
			// Recursion passes the same capability and profile down, so each child is checked
			// against the same expected actions.
			checkObjectCompliance(ssoChild, vViolations, capSpecified,ssoResource,mapModel);
		}
		
	}  
	
	public void enforcePolicy(PolicyApplicationObject policyApplicationObject) throws ResourceAccessException, ResourceNotFoundException{
	}

	/**
	 * Null before any check has run and after a check completes.
	 */
	public Status getStatus(){
		return status;
	}
	
	/**
	 * The next root request rebuilds the matching tree from scratch.
	 */
	public void clearObjectsCache(){
		soActions = null;
		ssoRoot = null;
		
	}
	
	  /**
	   * getSystemInterface 
	   *
	   * Returns the parent system interface.
	   **/ 
	  public SystemInterface getSystemInterface() { return systemParent; }
		
	  /**
	   * True if the object belongs to IFS by controller name, or is a merged object with a member,
	   * at any depth, that does.
	   */
	  protected boolean isSystemObjectFromThisController(SystemObject so){
		  if (so.getControllerName().equals(this.getControllerName())) return true;
		  if (so instanceof MergedSystemObject){
			  MergedSystemObject mso = (MergedSystemObject)so;
			  Iterator itMerged = mso.getMergedSystemObjects().iterator();
			  while (itMerged.hasNext()){
				  if (isSystemObjectFromThisController((SystemObject)itMerged.next())) return true;
			  }
		  }

		  return false;
	  }
	  
		/**
		 * Appends descendants depth first, each child followed by its own subtree; the starting
		 * object is not added, so callers add it first.
		 */
		protected void getDescendants(SystemObject so, Vector vDesc) throws ResourceNotFoundException, ResourceAccessException{
			
			// Missing objects are not walked.
			if (so instanceof MissingSystemObject) return;
			
			// Only containers whose path does not end in "/" are expanded; the container is
			// fetched again by path so its children come from the resource tree.
			if (so.isContainer()&&(!so.getPath().endsWith("/"))){
				
				SystemObject soContainer = getSystemObject("Sub System Object", so.getPath());
				
				Iterator itChildren = soContainer.getChildren().iterator();
				while (itChildren.hasNext()){
					SystemObject soChild = (SystemObject)itChildren.next();
					vDesc.add(soChild);
					getDescendants(soChild,vDesc);
				}
			}
		}
	
}
