/*
 * Models a JFS2 file system as a lazily built tree of sub-system objects plus a fixed action tree,
 * and turns a capability matrix into shell statements that rewrite NFS4 ACLs. For enforcement,
 * addEnforcementStatements first snapshots each object's current ACL into undo statements, using
 * aclget through the parent system. It then emits echo plus aclput do-statements per object, and
 * both passes recurse over children. For compliance, addCheckStatements attaches one Capability
 * per profile to check statements, and checkSecurityCompliance later reads them back and evaluates
 * each through ACL emulators cached per path. The two root trees stay cached in soResource and
 * soActions until clearObjectsCache drops them.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.communication.Status;
import com.ibm.spw.model.CommandExecutionException;
import com.ibm.spw.model.InvalidFormatException;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.plugins.interfaces.AbstractSystemObjectController;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.CapabilityPart;
import com.ibm.spw.utils.CapabilityProcessing;
import com.ibm.spw.utils.SystemObjectTreeNavigation;
import com.ibm.spw.webservices.endpoint.AIXMessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Holds the owning AIXSystem, which is the only route used here to run commands, reach the profile
 * tree and publish progress status.
 */
public class AIXJFS2Manager extends AbstractSystemObjectController {
	
	/** 
	 * Field copyright
	 */
	public static final String copyright = "Copyright Example Corp 2006";	

        /**
         * Field systemParent
         */
        AIXSystem systemParent = null; 

	/**
	 * Field soResource
	 */
	SystemObjectContainer soResource;
	
	/**
	 * Field soActions
	 */
	SystemObjectContainer soActions;
	
	/**
	 * Field somManager
	 */
	StoredObjectManager somManager = null;

	/**
	 * Field logger
	 */
	LoggingInterface logger = null;

    /**
     * Field status
     */
    protected Status status = null;

    /**
     * Field sComponent
     */
    protected String sComponent = "AIX JFS2 File System";

	/**
	 * Constructor AIXJFS2Manager.
	 * @param parent 
	 * @param manager 
	 * @param logger 
	 */
	public AIXJFS2Manager(AIXSystem parent, StoredObjectManager manager, LoggingInterface logger) {
		super();
		// The parent must be non-null before any statement building or compliance check, since
		// every aclget call and the profile lookup go through it.
		systemParent = parent;
		somManager = manager;
		this.logger= logger;
	}

	/**
	 * @see com.ibm.spw.model.system.SystemObjectController#getControllerName()
	 */
	public String getControllerName() {
		// This name is reused as the container names, as the prefix of the action paths matched in
		// addApplyStatements (for example "/JFS2/read"), and inside the originating component
		// "Resource Access/JFS2". checkSecurityCompliance compares that component against a
		// literal, so renaming here requires changing that literal too.
		return "JFS2";
	}
        
	/**
	 * @see com.ibm.spw.model.system.SystemObjectController#getSystemObject(String, String)
	 */
	public SystemObject getSystemObject(String type, String path) throws ResourceNotFoundException, ResourceAccessException{
		// Picks the root tree by type string and resolves the path inside it; a "System Profile"
		// or unknown type yields null before any path lookup.
		SystemObject soRoot = getRootSystemObject(type);
		
		if(soRoot==null)
			return null;

		return getObjectForPath(soRoot, path);		
	}

   /** 
	* Method getRootResourceObject.
	* @return SystemObject
    * @throws ResourceNotFoundException 
	*/
   protected SystemObject getRootResourceObject() throws ResourceNotFoundException
   {
        // Built only on the first call; later calls return the same tree until clearObjectsCache
        // resets the field.
        if (soResource==null)
        {

			// The root "/" container has subtype "Sub System Object", which is the same string
			// getRootSystemObject uses to route here, and a single JFS2 child.
			SystemObjectContainer socRoot= new SystemObjectContainer("/", "root",getControllerName(), "Sub System Object");
            soResource=socRoot;

				SystemObject soJFS = new AIXSubSystemObject(this,"JFS2","JFS2 file system");
				soJFS.setName("JFS2");
                socRoot.addChild(soJFS);
		}
		return soResource;
	}
	
	/**
	 * @see com.ibm.spw.model.system.SystemObjectController#getRootSystemObject(String)
	 */
	public SystemObject getRootSystemObject(String type) throws ResourceNotFoundException, ResourceAccessException{
		// Profiles are not served by this controller; addCheckStatement fetches them from the
		// parent system's own "System Profile" root.
		if("Sub System Object".equals(type)){
			return getRootResourceObject();
		}else if ("System Profile".equals(type)){
			return null;
		}else if ("System Action".equals(type)){
			return getRootActionObject();
		}
		return null;
	}

	
	/** 
	 * Method getRootActionObject.
	 * @return SystemObject
     * @throws ResourceNotFoundException 
	 */
	protected SystemObject getRootActionObject() throws ResourceNotFoundException
	{
		// Cached like the resource root, so the nine actions are created once per cache lifetime.
		if (soActions==null)
		{
			
			// Builds the tree as root "/" to a "JFS2 Actions" container to nine leaf actions.
			// These leaf names must stay identical to the suffixes tested in addApplyStatements,
			// or the matching permission letter is never emitted.
			soActions = new SystemObjectContainer("/","root", getControllerName(), "System Action");

			SystemObjectContainer soJFS = new SystemObjectContainer(getControllerName(), "JFS2 Actions", getControllerName(), "System Action");
			soActions.addChild(soJFS);
			soJFS.setDisplayName("JFS2 Actions");
			
            SystemActionImpl saiAction = new SystemActionImpl("read","read");
            soJFS.addChild(saiAction);		
            saiAction = new SystemActionImpl("write", "write");
            soJFS.addChild(saiAction);
            saiAction = new SystemActionImpl("execute", "execute");
            soJFS.addChild(saiAction);
            saiAction = new SystemActionImpl("append", "append");
            soJFS.addChild(saiAction);
            saiAction = new SystemActionImpl("delete", "delete");
            soJFS.addChild(saiAction);
            saiAction = new SystemActionImpl("read attributes", "read attributes");
            soJFS.addChild(saiAction);
            saiAction = new SystemActionImpl("write attributes", "write attributes");
            soJFS.addChild(saiAction);
            saiAction = new SystemActionImpl("read named attributes", "read named attributes");
            soJFS.addChild(saiAction);
            saiAction = new SystemActionImpl("write named attributes", "write named attributes");
            soJFS.addChild(saiAction);
		}
		return soActions;
	}

	/**
	 * @see com.ibm.spw.model.system.SystemObjectController#addEnforcementStatements(PolicyApplicationObject, CapabilityMatrix)
	 */
	public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) 
	throws ResourceAccessException, ResourceNotFoundException{
		//SSO's we should purge from the system
		//SOP's we should apply to existing SSO's
		
		policyApplicationObject.getPolicy();
		policyApplicationObject.getMappings();
		systemParent.getCommandClient();
		
		//1) Get Purge SSO's
    	//2) Fix them down to leaf nodes
    	//3) Purge all of these
    	
    	Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject, this);
    	//If there is a /* in here we need to get ALL of its objects
    	vSSO = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSSO);
    	
    	// When the matrix yields no system objects, neither undo nor apply statements are added.
    	if(vSSO.isEmpty()==false)
    	{
    		Iterator itSSO = vSSO.iterator();
    		while(itSSO.hasNext())
    		{
    			SystemObject sso = (SystemObject)itSSO.next();
    			
    			// Re-resolves each object through the live tree so that the children walked by
    			// addUndoStatements are the current ones.
    			sso = getSystemObject(sso.getSystemObjectSubType(), sso.getPath());
    			
    			// Undo statements are built for every object before any apply statement, so each
    			// undo captures the ACL exactly as aclget reports it at this point.
    			this.addUndoStatements(sso, policyApplicationObject);
    		}
    	
	    	//Apply these to the SSO's in the capability matrix
	    	Iterator itAIXObjects = cmUserObject.getThings().iterator();
	    	while(itAIXObjects.hasNext())
	    	{ 	
	    		SystemObject ssoCurrent = (SystemObject)itAIXObjects.next();
	    		ssoCurrent = getSystemObject(ssoCurrent.getSystemObjectSubType(), ssoCurrent.getPath());
	        
		   		// Things no longer found on the system (null or MissingSystemObject) get no apply
		   		// statements.
		   		if((ssoCurrent!=null) && (ssoCurrent instanceof MissingSystemObject==false))
		   		{
		    			
		   			// The object is passed both as the policy object and the focus; the policy
		   			// object stays fixed through recursion, so every descendant receives the ACL
		   			// derived from the top object's capabilities.
		   			this.addApplyStatements(ssoCurrent, ssoCurrent, policyApplicationObject, cmUserObject);
	    		}
	    	}
    	}
	}    

    /**
     * Method addApplyStatements.
     * @param soPolicy
     * @param soFocus
     * @param policyApplicationObject
     * @param cmUserObject
     * @throws ResourceAccessException
     * @throws ResourceNotFoundException
     */
    public void addApplyStatements(SystemObject soPolicy, SystemObject soFocus, 
    							   PolicyApplicationObject policyApplicationObject, 
    							   CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException{
    	String sOrigination = new StringBuffer("Resource Access/").append(this.getControllerName()).toString();
		SystemStatementSet setCur;
		SystemStatement ssChangeObject;
		StringBuffer sbStatement;
		String path = soFocus.getPath();
        // Derives the OS path in three ways. An AIXSubSystemObject uses its system path. A path
        // ending in "/" takes the parent's system path. Otherwise the "/JFS2" prefix is stripped,
        // so "/JFS2/home/a" becomes "/home/a".
        if(soFocus instanceof AIXSubSystemObject)
            path = ((AIXSubSystemObject)soFocus).getSystemPath();
    	else if(soFocus.getPath().endsWith("/")){
			path = ((AIXSubSystemObject)soFocus.getParent()).getSystemPath();
		}else if(path.startsWith("/JFS2"))
    		path = path.substring("/JFS2".length());

       	//Get the current system security object
   		soFocus = getSystemObject(soFocus.getSystemObjectSubType(), soFocus.getPath());
		
   		String sObjectName="";
   		sObjectName=soFocus.getName();

		// Keys the set as "ACL/" plus the OS path, so "/home/a" gives "ACL//home/a";
		// addUndoStatements uses the same name and key.
		setCur = new SystemStatementSet(soFocus.getName(),new StringBuffer("ACL/").append(path).toString());
		policyApplicationObject.addSystemStatementSet(setCur);
		
		ssChangeObject = new SystemStatement();
		// One echo statement writes the whole ACL text into acl.tmp. Entries are separated by the
		// two characters backslash and n inside the double quotes.
		sbStatement = new StringBuffer("echo \"");
				
    	//Iterate over the AIX users in the capability matrix
    	Iterator itAIXProfiles = cmUserObject.getPersons().iterator();
    	while(itAIXProfiles.hasNext())
    	{
    		SystemObject so = (SystemObject)itAIXProfiles.next();
    		// Profiles that are null or missing on the system contribute no ACE.
    		if((so==null) || (so instanceof MissingSystemObject))
    			continue;
    		
    		SystemProfile spAIXUser = (SystemProfile)so;
	    	//Get the capabilities for this user object and sso
            Capability capACE = cmUserObject.getCapability(spAIXUser, soPolicy);
            //If this ACE is null, then how is it possible that this spAIXUser appears in the cap matrix
		    if(capACE==null)
		    	continue;
		    	
		    // A profile with no capability parts, or whose parts map to no system action, is
		    // skipped, so it gets no entry of its own.
		    Vector vActions = capACE.getCapabilities();
		    if(vActions.size()==0)
		    	continue;
		    	
		    //Figure out what save steps are required to make this user match the capability
		    //Add the statements
		    Vector vActionStrings = new Vector();
		    Iterator itCapabilityParts = vActions.iterator();
		    while(itCapabilityParts.hasNext())
		    {
		    	vActionStrings.add(((CapabilityPart)itCapabilityParts.next()).getCapabilityPart());
		    }
		    
		    // Dictionary action names are translated to system action paths through the policy's
		    // mappings; only paths of the form "/JFS2/<action>" can match below.
		    Vector vSystemActions = CapabilityProcessing.getSystemActionsFromDictionaryActions(vActionStrings, policyApplicationObject.getMappings());
		    if(vSystemActions.size()==0)
		    	continue;
		    	
		    // Letters are appended in the fixed order r w x p d a A R W, one per matched action.
		    // For example, read plus write attributes gives "rA".
		    String sPriv = "";
		    if(vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/read").toString()))
		    	sPriv += "r";
		    if(vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/write").toString()))
		    	sPriv += "w";
		    if(vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/execute").toString()))
		    	sPriv += "x";
		    if(vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/append").toString()))
		    	sPriv += "p";
		    if(vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/delete").toString()))
		    	sPriv += "d";
		    if(vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/read attributes").toString()))
		    	sPriv += "a";
		    if(vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/write attributes").toString()))
		    	sPriv += "A";
		    if(vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/read named attributes").toString()))
		    	sPriv += "R";
		    if(vSystemActions.contains(new StringBuffer("/").append(getControllerName()).append("/write named attributes").toString()))
		    	sPriv += "W";

		    String sACE;
		    // Groups get the "g:" prefix and users "u:", so group staff with "rA" becomes
		    // "g:staff: a rA".
		    if(spAIXUser instanceof AIXGroup)
		    	sACE = new StringBuffer("g:").append(spAIXUser.getName()).append(": a ").append(sPriv).toString();
		    else
		    	sACE = new StringBuffer("u:").append(spAIXUser.getName()).append(": a ").append(sPriv).toString();
		    	
		    sbStatement.append(new StringBuffer(String.valueOf(sACE)).append("\\n").toString());
		    // Each contributing capability is recorded as an artifact, so the aclput statement
		    // below can carry the same set.
		    ssChangeObject.addAssociatedPolicyArtifact(capACE);
    	}
		
    	// This EVERYONE@ entry is always the last line, even when no profile contributed an entry.
    	sbStatement.append("s:(EVERYONE@): d rwpxdaARW");
    	sbStatement.append("\" > acl.tmp");
				
    	ssChangeObject.setStatement(sbStatement.toString());
    	ssChangeObject.setOriginatingComponent(sOrigination);
				
		SystemStatement ssRunAclPut = new SystemStatement();
		// The path is single-quoted for the shell, and each embedded quote becomes '\'' so that
		// /a'b is written as '/a'\''b'.
		ssRunAclPut.setStatement(new StringBuffer("aclput -t NFS4 '").append(path.replaceAll("'", "'\\\\''")).append("' < acl.tmp").toString());
		ssRunAclPut.setOriginatingComponent(sOrigination);
		ssRunAclPut.getAssociatedPolicyArtifacts().addAll(ssChangeObject.getAssociatedPolicyArtifacts());
				
		// The order matters: aclput reads acl.tmp, which the echo statement must write first.
		setCur.addDoStatement(ssChangeObject);
		setCur.addDoStatement(ssRunAclPut);
				
		// Objects whose path ends in "/" stand for their parent directory only, so recursion stops
		// there.
		if(soFocus.getPath().endsWith("/"))
			return;
				
		Iterator itChildren = soFocus.getChildren().iterator();
		while(itChildren.hasNext()){
			SystemObject soChild = (SystemObject)itChildren.next();
			// Descends with the same policy object, emitting one statement set per descendant.
			this.addApplyStatements(soPolicy, soChild, policyApplicationObject, cmUserObject);
		}
		
    }
    
    
    /**
     * Method addUndoStatements.
     * @param soFocus
     * @param policyApplicationObject
     * @throws ResourceAccessException
     * @throws ResourceNotFoundException
     */
    public void addUndoStatements(SystemObject soFocus,
    							  PolicyApplicationObject policyApplicationObject)
    							  throws ResourceAccessException, ResourceNotFoundException{
    		
        // The path derivation and set key below match addApplyStatements, so undo and apply sets
        // for an object share name and key.
        String sOrigination = new StringBuffer("Resource Access/").append(this.getControllerName()).toString();
		String path = soFocus.getPath();
        if(soFocus instanceof AIXSubSystemObject)
            path = ((AIXSubSystemObject)soFocus).getSystemPath();
    	else if(soFocus.getPath().endsWith("/")){
    		path = ((AIXSubSystemObject)soFocus.getParent()).getSystemPath();
		}else if(path.startsWith("/JFS2"))
    		path = path.substring("/JFS2".length());

    		
      	//Do The ACL Undo for ALL SSO's in the capability matrix
    		
		SystemStatementSet setCur;
		SystemStatement ssUndo;
		StringBuffer sbUndo;
		setCur = new SystemStatementSet(soFocus.getName(), new StringBuffer("ACL/").append(path).toString());
		policyApplicationObject.addSystemStatementSet(setCur);
				
		ssUndo = new SystemStatement();
		ssUndo.setOriginatingComponent(sOrigination);
		// Undo statements carry the policy itself as artifact, not per-profile capabilities.
		ssUndo.addAssociatedPolicyArtifact(policyApplicationObject.getPolicy());
		sbUndo = new StringBuffer("echo \""); 
				
		ArrayList alResults = null;
                
		try {
                    // Reads the ACL currently on the system. A command failure is logged and
                    // turned into ResourceAccessException, which aborts building the remaining
                    // statements.
                    alResults = AIXMessageUtils.processResponseAsSingleList(systemParent.callCommand(new StringBuffer("aclget '").append(path.replaceAll("'", "'\\\\''")).append("'").toString()));
        } catch (CommandExecutionException e) {
          	SPWEnv.getSystemLogger().log(this, "addUndoStatements", 0, 1, e);
           	throw new ResourceAccessException();
        }
                boolean bAIXC = false;
		Iterator itAces = alResults.iterator();
		while(itAces.hasNext())
		{
			String sACE = (String)itAces.next();
					
			// Lines starting with "*" or "#" are not copied into the restore text; if any of them
			// mentions AIXC, the restore uses the AIXC ACL type instead of NFS4.
			if(sACE.startsWith("*")||sACE.startsWith("#"))
			{
				if(sACE.indexOf("AIXC")>-1)
					bAIXC = true;
				continue;
			}
					
			// Every other aclget line is copied verbatim, so the restore text reproduces the
			// entries as read.
			sbUndo.append(new StringBuffer(String.valueOf(sACE)).append("\\n").toString());
		}
				
                sbUndo.append("\" > acl.tmp");
				
		ssUndo.setStatement(sbUndo.toString());
		// Marks the echo statement with run type "ACE"; the aclput statement that follows has no
		// run type set.
		ssUndo.setStatementRunType("ACE");
		setCur.addUndoStatement(ssUndo);
				
		SystemStatement ssRunAclPut = new SystemStatement();
		// The restore command is quoted the same way as in addApplyStatements; only the -t type
		// differs according to the flag.
		if(bAIXC==false)
			ssRunAclPut.setStatement(new StringBuffer("aclput -t NFS4 '").append(path.replaceAll("'", "'\\\\''")).append("' < acl.tmp").toString());
		else
			ssRunAclPut.setStatement(new StringBuffer("aclput -t AIXC '").append(path.replaceAll("'", "'\\\\''")).append("' < acl.tmp").toString());
		ssRunAclPut.setOriginatingComponent(sOrigination);
		ssRunAclPut.addAssociatedPolicyArtifact(policyApplicationObject.getPolicy());
				
		setCur.addUndoStatement(ssRunAclPut);
				
		// Recursion follows the same rule as the apply pass, so undo and apply cover the same
		// objects.
		if(soFocus.getPath().endsWith("/"))
			return;
				
		Iterator itChildren = soFocus.getChildren().iterator();
		while(itChildren.hasNext()){
			SystemObject soChild = (SystemObject)itChildren.next();
			this.addUndoStatements(soChild, policyApplicationObject);
		}
	}
	
	
	/**
	 * @see com.ibm.spw.model.system.SystemObjectController#addCheckStatements(PolicyApplicationObject, CapabilityMatrix)
	 */
	public void addCheckStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) 
	throws ResourceAccessException, ResourceNotFoundException{
    	Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject, this);

    	//If there is a /* in here we need to get ALL of its objects
    	vSSO = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSSO);

		Iterator itSSO = vSSO.iterator();
		while(itSSO.hasNext())
		{
			SystemObject sso = (SystemObject)itSSO.next();    				

			// As in enforcement, the object is both the policy object and the focus.
			this.addCheckStatement(sso, sso, policyApplicationObject, cmUserObject);

		}
	}


    /**
     * Method addCheckStatement.
     * @param soPolicy
     * @param soFocus
     * @param pao
     * @param cmUserObject
     * @throws ResourceAccessException
     * @throws ResourceNotFoundException
     */
	protected void addCheckStatement(SystemObject soPolicy, SystemObject soFocus,
			PolicyApplicationObject pao, CapabilityMatrix cmUserObject) 
				throws ResourceAccessException, ResourceNotFoundException{
		Capability capSpecified;
		SystemObject soGroup;
		SystemStatement ssStatement;
        String sOrigination = new StringBuffer("Resource Access/").append(this.getControllerName()).toString();

		// Walks every non-container profile in the parent system's profile tree, not only the
		// persons in the matrix, so profiles without any capability are checked too.
		Iterator itProfiles = SystemObjectTreeNavigation.getNonContainerObjects(systemParent.getRootSystemObject("System Profile")).iterator(); 
		while(itProfiles.hasNext())
		{
			SystemProfile profile = (SystemProfile)itProfiles.next();
			capSpecified = cmUserObject.getCapability(profile, soPolicy);

			
			ssStatement=new SystemStatement();
			// One check statement is added per profile per object, even when the profile has no
			// capability.
			pao.addCheckStatement(ssStatement);
			ssStatement.setOriginatingComponent(sOrigination);
				
			// A missing capability becomes an empty Capability bound to this profile and object.
			// checkSecurityCompliance relies on every such statement's first artifact being a
			// Capability.
			if(capSpecified==null)
			{
				capSpecified=new Capability();
				capSpecified.setPerson(profile);
				capSpecified.setThing(soPolicy);
			}

			//Groups add nothing; users also get the capabilities of their groups
			if(!(profile instanceof AIXGroup) && profile instanceof AIXUser){
				//Enumerate all of the groups that this user belongs to
                Iterator itGroups = ((AIXUser)profile).getGroups().iterator();
				// Only plain users are merged; each group capability found for the same object is
				// added into the user's capability.
				while(itGroups.hasNext()){
					soGroup = (SystemObject)itGroups.next();
                    Capability capGroup = cmUserObject.getCapability(soGroup, soPolicy);
					if(capGroup!=null){
						capSpecified.addAllCapabilities(capGroup.getCapabilities());
					}
				}
			}
            // The capability is attached after group merging, so its contents are what
            // checkSecurityCompliance evaluates.
            ssStatement.addAssociatedPolicyArtifact(capSpecified);
		}
	}

	
	/**
	 * @see com.ibm.spw.model.system.SystemObjectController#checkSecurityCompliance(PolicyApplicationObject)
	 */
	public void checkSecurityCompliance(PolicyApplicationObject policyApplicationObject) 
	throws ResourceAccessException, ResourceNotFoundException{
    	MappingsModel mappings = policyApplicationObject.getMappings();
    	
    	// Starts at 0 percent; the field is replaced on every iteration, so getStatus reports the
    	// latest statement processed.
    	status = new Status(sComponent, 0, 1);
        Vector vCheckStatements = policyApplicationObject.getSystemCheckStatements();
        int iTotalStatements = vCheckStatements.size();
       	// Shared across all statements of this run, so each path's ACL is fetched and parsed only
       	// once.
       	HashMap mapEmulators = new HashMap();    	
    	
		int iStatementNumber=0;
		Iterator itStatements = vCheckStatements.iterator();
		while(itStatements.hasNext())
		{
			iStatementNumber++;
        	// Progress is computed before the origin filter and so counts every check statement.
        	// For example, statement 3 of 12 gives (int)(0.25 * 100) = 25.
        	status = new Status(sComponent, (int)((float)(iStatementNumber/(float)iTotalStatements) * 100.0f), 1);
        	status.setMessage(new StringBuffer("Processing statement ").append(iStatementNumber).append(".").toString());
        	systemParent.status = status;
			SystemStatement statementCurrent = (SystemStatement)itStatements.next();
			// Only statements whose origin equals the literal produced from getControllerName are
			// evaluated; the rest keep their state.
			if(statementCurrent.getOriginatingComponent().equals("Resource Access/JFS2")==false)
				continue;   				
			
            // The first artifact is the Capability attached by addCheckStatement, and its thing
            // and person identify what to check.
            Capability cap = (Capability)statementCurrent.getAssociatedPolicyArtifacts().get(0);
			SystemObject sso = (SystemObject)cap.getThing();
			
			sso = getSystemObject(sso.getSystemObjectSubType(), sso.getPath());
			
			SystemProfile sp= (SystemProfile)cap.getPerson();
			
			//Get the specific capabilities for this object and *user* only
       		boolean bSuccess=false;
       		Vector vViolations = new Vector();

            bSuccess = checkCompliance(cap, sso, sp, mapEmulators, vViolations, mappings);
						
    		if(bSuccess)
			{
    			// State 1 marks success and 2 marks failure. The collected violations are stored
    			// as the return object in both cases.
    			statementCurrent.setStatementState(1);
			}
			else
			{
				statementCurrent.setStatementState(2);
			}
   			
    		statementCurrent.setReturnObject(vViolations);
   		
		}
		
	}


    /**
     * Method checkCompliance.
     * @param cap
     * @param soFocus
     * @param sp
     * @param mapEmulators
     * @param vViolations
     * @param mappings
     * @return boolean
     * @throws ResourceAccessException
     * @throws ResourceNotFoundException
     */
	protected boolean checkCompliance(Capability cap, SystemObject soFocus, SystemProfile sp, 
									Map mapEmulators, Vector vViolations, MappingsModel mappings)
									throws ResourceAccessException, ResourceNotFoundException{
		boolean bRetValue = true;
			boolean bSubTree = true;
			// A path ending in "/" means check the parent directory alone, without descending into
			// its children.
			if(soFocus.getPath().endsWith("/")){
				bSubTree = false;
				soFocus = soFocus.getParent();
			}
			// The cast requires the focus, or its parent for "/" paths, to be an
			// AIXSubSystemObject.
			String sObjectPath = ((AIXSubSystemObject)soFocus).getSystemPath();
				   			
       			// The emulator cache is keyed by tree path after the parent substitution above.
       			Object nfsEmulator = (AIXNFSACLSEmulator)mapEmulators.get(soFocus.getPath());
			if(nfsEmulator==null){
				ArrayList alListLines = null;    		
				try {
					// When aclget fails, the result is marked failed and an empty line list is
					// used, so the emulator is built from no entries.
					alListLines = AIXMessageUtils.processResponseAsSingleList(systemParent.callCommand(new StringBuffer("aclget '").append(sObjectPath.replaceAll("'", "'\\\\''")).append("'").toString()));
				} catch (CommandExecutionException e) {
					SPWEnv.getSystemLogger().log(this, "checkSecurityCompliance", 0, 1, e);
					bRetValue = false;
					// an ACL that cannot be read grants nothing
					alListLines = new ArrayList();
				}
					   					
				try {
					// Unparseable ACL text caches an AlwaysErrorEmulator for the path, so every
					// later check of that path in this run also fails.
					nfsEmulator = new AIXNFSACLSEmulator(systemParent, alListLines, (AIXSubSystemObject)soFocus);
					mapEmulators.put(soFocus.getPath(), nfsEmulator);
				} catch (InvalidFormatException e) {
					nfsEmulator = new AlwaysErrorEmulator();
					mapEmulators.put(soFocus.getPath(), nfsEmulator);
					bRetValue = false;
				}
			}
			// This test covers emulators taken from the cache as well as newly created ones.
			if(nfsEmulator instanceof AlwaysErrorEmulator)
				bRetValue = false;
				
			// Violations are only appended here. The returned flag turns false only on read or
			// parse failures, here or in any descendant.
			vViolations.addAll(((AIXNFSACLSEmulator)nfsEmulator).evaluateCapability(cap, mappings,  soFocus, sp));
			if(bSubTree==false)
				return bRetValue;
			
			// Leaves end the recursion.
			if(soFocus.isContainer()==false)
				return bRetValue;
				
			Iterator itChildren = soFocus.getChildren().iterator();
			while(itChildren.hasNext()){
				SystemObject soChild = (SystemObject)itChildren.next();
				// Every child is visited even after a failure, so violations from the whole
				// subtree are collected.
				if(!this.checkCompliance(cap, soChild, sp, mapEmulators, vViolations, mappings))
					bRetValue = false;
			}
			return bRetValue;
	}
      
	/**
	 * @see com.ibm.spw.model.system.SystemObjectController#clearObjectsCache()
	 */
	public void clearObjectsCache(){
		// The next getRootResourceObject or getRootActionObject call rebuilds its tree from
		// scratch.
		soActions=null;
		soResource=null;
	}

       /**
         * Method isSystemObjectFromThisController.
         * @param so
         * @return boolean
         */
        protected boolean isSystemObjectFromThisController(SystemObject so) throws ResourceNotFoundException{
            SystemObject toCheck;
                // Special-attribute objects are attributed to the controller of their parent.
                if (so instanceof SpecialAttributesSystemObject) {
                    //special attribute objects are checked through their parent
                        toCheck = so.getParent();
                } else {
                    toCheck = so;
                }
                
                // A merged object belongs here if any object merged into it does; the check
                // recurses into each merged object.
                if (toCheck.getControllerName().equals(this.getControllerName()))
                    return true;
                else if (toCheck instanceof MergedSystemObject){
                    MergedSystemObject mso = (MergedSystemObject)toCheck;
                    Iterator itMerged = mso.getMergedSystemObjects().iterator();
                    while (itMerged.hasNext()){
                            SystemObject soCurrent = (SystemObject)itMerged.next();
                            if (isSystemObjectFromThisController(soCurrent))
                                    return true;
                    }
                    return false;
                }else 
                    return false;
        }

       /**
         * Method expandToIncludeChildren.
         * @param subSysObjects
         * @return Vector
         */
    protected Vector expandToIncludeChildren(List subSysObjects) throws ResourceNotFoundException {
            // Works on a copy, so the caller's list is never modified.
            Vector vSubSysObjects = new Vector();
            vSubSysObjects.addAll(subSysObjects);

            // The size is re-read on every pass because children are inserted right after their
            // parent. Each child is therefore visited next, giving a depth-first, parent-first
            // order.
            for(int i=0; i<vSubSysObjects.size(); i++){
                    SystemObject sysObj = (SystemObject)vSubSysObjects.get(i);
                    if (sysObj.isContainer()){
                        String path;
                        // Container paths are derived like the statement paths: system path for
                        // sub-system objects, otherwise the "/JFS2" prefix is stripped.
                        if (sysObj instanceof AIXSubSystemObject)
                            path = ((AIXSubSystemObject)sysObj).getSystemPath().trim();
                        else {
                            path = sysObj.getPath();
                            if(path.startsWith("/JFS2")) {
                                path = path.substring("/JFS2".length());
                            }
                        }
                        // A directory-only path such as "/home/" is filtered but never expanded.
                        // "/" and "/home" fall to the else branch and get their children added.
                        if(!path.equals("/") && path.endsWith("/")) {
                            if (!this.isSystemObjectFromThisController(sysObj)){
                                vSubSysObjects.remove(i);
                                // After the removal, i points one slot back, so the insertion
                                // below at i+1 places the children exactly where the removed
                                // parent was.
                                i--; //ensure a slot doesn't get missed
                            }
                        } else {
                            if (!this.isSystemObjectFromThisController(sysObj)){
                                vSubSysObjects.remove(i);
                                i--; //ensure a slot doesn't get missed
                            } 
                            // Children are added even when the parent itself was removed, so they
                            // are still examined on their own. Non-container entries are always
                            // kept, without any controller check.
                            ArrayList objChildren = sysObj.getChildren();
                            if (objChildren != null && !objChildren.isEmpty()){ 
                                vSubSysObjects.addAll(i+1, objChildren);
                            }
                        }
                    }
                }
            return vSubSysObjects;
        }
	/**
	 * @see com.ibm.spw.model.system.SystemObjectController#enforcePolicy(PolicyApplicationObject)
	 */
	public void enforcePolicy(PolicyApplicationObject policyApplicationObject) throws ResourceAccessException, ResourceNotFoundException {
     	//Place Holder
	}

    /**
     * Method getStatus.
     * @return Status
     */
    public Status getStatus()
    {
	// Returns null until checkSecurityCompliance has run; afterwards it returns the status of the
	// last statement processed.
	return status;
    }
    
    /**
     * @see com.ibm.spw.model.system.SystemObjectController#getSystemInterface()
     */
    public SystemInterface getSystemInterface(){
            // Exposes the owning AIXSystem as the system interface.
            return systemParent;
    }
}
