package com.ibm.spw.model.system;

import com.ibm.spw.model.InvalidFormatException;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityPart;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class is used to determine security violations based on the semantics
 * of AIX NFS v4 ACLs.
 */

public class AIXNFSACLSEmulator {
	
    protected Vector vACEs = new Vector();
    protected AIXPermissionBitSet apbsDefault = null;
    
    /**
     * The no-argument constructor leaves vACEs empty and apbsDefault null, so every profile has no
     * relevant ACEs. Any required bit is then reported as denied.
     */
    protected AIXNFSACLSEmulator(){
    }
    
    /**
     * Initializes the emulator using the NFS4 version of the ACLS.
     * alACLLines is a list of string lines that represent the lines in the
     * ACL file.
     * 
     * @param siSystem
     * @param alACLLines
     * @param soFocus
     */
    public AIXNFSACLSEmulator(SystemInterface siSystem, ArrayList alACLLines, AIXSubSystemObject soFocus) 
    	throws InvalidFormatException, ResourceAccessException, ResourceNotFoundException{
        Iterator itListLines = alACLLines.iterator();
        while(itListLines.hasNext()){
            String sACE = (String)itListLines.next();
            // Only NFS4 ACL listings are accepted. Meeting the AIXC type header aborts the whole
            // parse, even if earlier lines were already turned into ACEs.
            if(sACE.startsWith("* ACL_type   AIXC")){
                throw new InvalidFormatException();
            }
            else if(!(sACE.indexOf(':')==-1) && !(sACE.startsWith("*"))){
            	int iFirstColonIndex = sACE.indexOf(':');
                // The ACE kind is the single character just before the first colon. The profile is
                // everything between the first and the last colon, so a name containing colons
                // stays whole. For example, "g:staff:\ta\trw\tx" gives kind 'g', profile "staff"
                // and permission field "a rw x".
                char cWho = sACE.charAt(iFirstColonIndex - 1);
                String sProfileName = sACE.substring(iFirstColonIndex + 1, sACE.lastIndexOf(':'));
                String sPermissions = sACE.substring(sACE.lastIndexOf(':') + 1);
                sPermissions = sPermissions.trim();
                //Remove tabs.
                sPermissions = sPermissions.replace('\t', ' ');
                // The permission field must contain a space after the type token once tabs are
                // replaced. Otherwise indexOf returns -1 and substring throws
                // StringIndexOutOfBoundsException.
                String sPerType = sPermissions.substring(0, sPermissions.indexOf(' '));
                sPerType = sPerType.trim();
                // Any type token other than "d" leaves the ACE as type 0, which is approved.
                int iSetType = 0;
                if(sPerType.equals("a")){
                    //Approved
                    iSetType = 0;
                }
                else if(sPerType.equals("d")){
                    //Denied
                    iSetType = 1;
                }
                //Proceed to the next item
                sPermissions = sPermissions.substring(sPermissions.indexOf(' '));
                sPermissions = sPermissions.trim();
                //Drop anything after the next space
                if(sPermissions.indexOf(' ')>-1){
                    // Only the mask token is kept. In the example above "rw" is passed on and the
                    // trailing "x" is dropped.
                    sPermissions = sPermissions.substring(0, sPermissions.indexOf(' '));
                    sPermissions = sPermissions.trim();
                }
                AIXPermissionBitSet apbs = new AIXPermissionBitSet();
                apbs.setType(iSetType);
                apbs.setBitsUsingACEString(sPermissions, true);
                
                //Find the profile
                //If the ACE applies to a specific group then there should
                //exist a direct link to the profile
                AIXGroup spGroup = null;
                AIXUser spUser = null;

                // A kind other than 'g', 's' or 'u' falls through the switch, so its ACE is
                // silently dropped.
                switch(cWho){
                case 'g':
                    
                    SystemObject soProfile = 
                        siSystem.getSystemObject("System Profile", "/group/" + sProfileName);
                    // If the name is not found as a group path, it is treated as a numeric id and
                    // compared with each group's number rendered as a string. Every child of
                    // "/group" is assumed to be an AIXGroup.
                    if(soProfile instanceof MissingSystemObject){
                        SystemObject soGroups = siSystem.getSystemObject("System Profile", "/group");
                        Iterator itGroups = soGroups.getChildren().iterator();
                        while(itGroups.hasNext()){
                            spGroup = (AIXGroup)itGroups.next();
                            if((spGroup.getUserNumber()+"").equals(sProfileName)){
                                break;
                            }
                            else{
                                // This resets to null after each miss, so the null check below
                                // catches the case where no group matched.
                                spGroup = null;
                            }
                        }
                    }
                    else{
                        spGroup = (AIXGroup)soProfile;
                    }

                    if(spGroup==null){
                        throw new ResourceNotFoundException();
                    }
                    
                    apbs.setProfile( spGroup );
                    vACEs.add(apbs);
                    break;
                
                case 's':
                	//System: Known to be either EVERYONE@, GROUP@ or OWNER@
        			if(sProfileName.equals("(EVERYONE@)")){
        				// The EVERYONE@ entry is remembered by identity. getAccessViolations uses
        				// that identity to treat it as relevant to every profile. If several
        				// EVERYONE@ lines appear, only the last one is kept here. The earlier ones
        				// stay in vACEs with no profile and never match anyone.
        				this.apbsDefault = apbs;
        				vACEs.add(apbs);
        			}
        			//Use the group of the focus object as the profile.
        			else if(sProfileName.equals("(GROUP@"+")")){
        				SystemObject soDefGroup = 
        	                siSystem.getSystemObject("System Profile", "/group/" + soFocus.getGroup());
        				if(soDefGroup instanceof AIXGroup){
        					apbs.setProfile(soDefGroup);
        					vACEs.add(apbs);
        				}
        				else{
        					throw new ResourceNotFoundException();
        				}
        			}
        			//Use the owner of the focus object as the profile.
        			else if(sProfileName.equals("(OWNER@"+")")){
        				SystemObject soDefOwner = 
        	                siSystem.getSystemObject("System Profile", "/user/" + soFocus.getOwner());
        				if(soDefOwner instanceof AIXUser){
        					apbs.setProfile(soDefOwner);
        					vACEs.add(apbs);
        				}
        				else{
        					throw new ResourceNotFoundException();
        				}
        			}
                    // Any other special name, such as one not in the three recognised forms, adds
                    // no ACE.
                    break;
                    
                case 'u':
                    
                    soProfile = siSystem.getSystemObject("System Profile", "/user/" + sProfileName);
                    // This uses the same numeric-id fallback as the group case, applied to
                    // "/user".
                    if(soProfile instanceof MissingSystemObject){
                        SystemObject soUsers = siSystem.getSystemObject("System Profile", "/user");
                        Iterator itUsers = soUsers.getChildren().iterator();
                        while(itUsers.hasNext()){
                            spUser = (AIXUser)itUsers.next();
                            if((spUser.getUserNumber()+"").equals(sProfileName)){
                                break;
                            }
                            else{
                                spUser = null;
                            }
                        }
                    }
                    else{
                        spUser = (AIXUser)soProfile;
                    }

                    if(spUser==null){
                        throw new ResourceNotFoundException();
                    }
                    
                    apbs.setProfile( spUser );
                    vACEs.add(apbs);
                    break;
                }
            }
        }
    }
    
    /**
     * Provides the access violations between the security policy of the capability and the set ACEs.
     * 
     * @param cap
     * @param mappings
     * @param soResource
     * @param soProfile
     * @return Vector: the set of AccessViolations found
     */
    public Vector evaluateCapability(Capability cap, MappingsModel mappings, SystemObject soResource, SystemObject soProfile){

        //First step is to compile the full list of involved paths:
        //Order is ignored because each action will be turned into its corresponding bit.
        ArrayList alAllCapabilityParts = new ArrayList();
        alAllCapabilityParts.addAll(cap.getCapabilities());
        
        //Now for each part, retrieve the actions and determine which bits are activated
        //by that action.
        BitSet bitSetImagined = new BitSet(9);
        Iterator itCapParts = alAllCapabilityParts.iterator();
        while(itCapParts.hasNext()){
            CapabilityPart capPartCurrent = (CapabilityPart)itCapParts.next();
            
            //The permission bits are found through the AIX paths of the actions mapped to the capability part.
            String sPermission = capPartCurrent.getCapabilityPart();
            MappingSet ms = null;
            ArrayList alActionPaths = new ArrayList();
            try{
                // If the mapping lookup fails, this part contributes no bits. That lowers what the
                // policy requires rather than raising an error.
                ms = mappings.getMappingSet(mappings.getDomainDictionary().getTerm(sPermission, 3) );
                Iterator itActions = ms.getSystemObjects();
            	while(itActions.hasNext()){
                    SystemObject soAction = (SystemObject)itActions.next();
                    String sPath = soAction.getPath();
                    // Duplicates are dropped only to avoid rework, because setting a bit twice has
                    // no further effect.
                    if(!alActionPaths.contains(sPath)){
                    	alActionPaths.add(sPath);
                    }
                }
            }
            catch(ResourceAccessException e){
            	e.printStackTrace();
                //TODO: HANDLE ALL OF THE MAPPINGS NOT EXISTING
                continue;
            }
            //Use the actions to turn on the appropriate bits in the implied model.
            Iterator itActions = alActionPaths.iterator();
            while(itActions.hasNext()){
                sPermission = (String)itActions.next();
                
                //Right now, ignore anything that is a semantic path
                if(sPermission.startsWith("/JFS2")){
                    //For right now the actions and bits will be hard coded.
                    if(sPermission.endsWith("read")){
                        bitSetImagined.set(0); //Read Data
                    }
                    else if(sPermission.endsWith("write")){
                        bitSetImagined.set(1); //Write Data
                    }
                    else if(sPermission.endsWith("execute")){
                        bitSetImagined.set(5); //Execute
                    }
                    else if(sPermission.endsWith("append")){
                        bitSetImagined.set(2); //Append Data
                    }
                    else if(sPermission.endsWith("delete")){
                        bitSetImagined.set(8); //Delete
                    }
                    else if(sPermission.endsWith("read attributes")){
                        bitSetImagined.set(6); //Read Attributes
                    }
                    else if(sPermission.endsWith("write attributes")){
                        bitSetImagined.set(7); //Write Attributes
                    }
                    else if(sPermission.endsWith("read named attributes")){
                        bitSetImagined.set(3); //Read Named Attributes
                    }
                    else if(sPermission.endsWith("write named attributes")){
                        bitSetImagined.set(4); //Write Named Attributes
                    }
                }
            }
        }
        
        return getAccessViolations(soProfile, soResource, bitSetImagined);
    }
    
    /**
     * Compares the policy bits with the ACEs that apply to the profile.
     * 
     * @param profile
     * @param soFile
     * @param bitsPolicy
     * @return Vector A composed list of the violations
     */
    protected Vector getAccessViolations(SystemObject profile, 
            SystemObject soFile, BitSet bitsPolicy){
        AIXUser auUser = null;
        AIXGroup agGroup = null;
        Vector vViolations = new Vector();
        
        //First collect the ACEs that apply to the profile
        ArrayList alRelACEs = new ArrayList();
        // A user matches the EVERYONE@ ACE, ACEs naming the user, and ACEs naming any of the
        // user's groups. Matching is by name, not by object identity.
        if(profile instanceof AIXUser){
            auUser = (AIXUser)profile;
            //Look for name matches and add them to the subset lists
            if(auUser.getName().equals("cron")){
                int iTest = 0;
            }
            Iterator itACEs = vACEs.iterator();
            while(itACEs.hasNext()){
                AIXPermissionBitSet apbsTrial = (AIXPermissionBitSet)itACEs.next();
                if(apbsTrial == this.apbsDefault){
                	alRelACEs.add(apbsTrial);
                }
                else{
                	SystemObject spTrial = apbsTrial.getProfile();
                	if(spTrial instanceof AIXGroup){
                		AIXGroup agTrial = (AIXGroup)spTrial;
                		if((Object)auUser instanceof AIXGroup){
                			if(auUser.getName().equals(agTrial.getName())){
                				alRelACEs.add(apbsTrial);
                			}
                		}
                		else{	                		
                			//Now search against the owned groups of the target user
			                Iterator itFocusGroups = auUser.getGroups().iterator();
			                while(itFocusGroups.hasNext()){
			                    SystemObject soUserGroup = (SystemObject)itFocusGroups.next();
			                    if(soUserGroup.getName().equals(agTrial.getName())){
			                        alRelACEs.add(apbsTrial);
			                        break;
			                    }
			                }
                		}
                	}
                	else if(spTrial instanceof AIXUser){
                		AIXUser auTrial = (AIXUser)spTrial;
                		if(auTrial.getName().equals(auUser.getName())){
                			alRelACEs.add(apbsTrial);
                		}
                	}
                }
            }
        }
        else if(profile instanceof AIXGroup){
            agGroup = (AIXGroup)profile;
            //Look for name matches and add them to the subset lists
            Iterator itACEs = vACEs.iterator();
            while(itACEs.hasNext()){
                AIXPermissionBitSet apbsTrial = (AIXPermissionBitSet)itACEs.next();
                if(apbsTrial == this.apbsDefault){
                	alRelACEs.add(apbsTrial);
                }
                //Check to see if the profile is a group
                else{
                	SystemObject spTrial = apbsTrial.getProfile();
                	if(spTrial instanceof AIXGroup){
                		AIXGroup agTrial = (AIXGroup)spTrial;
                		if(agTrial.getName().equals(agGroup.getName())){
                			alRelACEs.add(apbsTrial);
                		}
                	}
                }
            }
        }
        else if(profile instanceof MissingSystemObject){
            //Register unauthorized and denied within the system.
        	AccessViolation av = new AccessViolation();
        	av.setSubSystemName(soFile.getControllerName());
        	av.setObjectPath(soFile.getPath());
        	av.setSubSystemObject(soFile);
        	av.setSystemProflie(profile);
        	av.setViolationType(1);
        	vViolations.add(av);
        	av = new AccessViolation();
        	av.setSubSystemName(soFile.getControllerName());
        	av.setObjectPath(soFile.getPath());
        	av.setSubSystemObject(soFile);
        	av.setSystemProflie(profile);
        	av.setViolationType(2);
        	vViolations.add(av);
        	return vViolations;
        }
        
        //Step through each of the checks and find out if they apply
        boolean bUnauthorized = false;
        boolean bDenied = false;
        // Any other profile kind reaches here with no relevant ACEs. Any required bit then yields
        // a denied violation.
        if(profile.getName().equals("sampleuser")){
        	int iKolz = 0;
        }
        // For each bit, the first relevant ACE in file order whose mask contains that bit decides
        // the outcome, and later ACEs are ignored. For example, with policy bit 1 set, a deny with
        // "w" listed before an allow with "w" gives denied. An allow covering a bit the policy
        // does not need gives unauthorized, and a deny for such a bit is accepted.
        for(int iBitLoc = 0; iBitLoc < 9; iBitLoc++){
	        //First look within all ACEs for mismatches on the denied side.
            //TODO: Dury that we can't execute three when one is approved and two are denied, need to consider the parents.
        	//TODO: We also have the odd case where all of the children are approved and the parent is denied, technically we would say unauthorized but from the point of view of the parent we would do the opposite.
	        boolean bPolicy = bitsPolicy.get(iBitLoc);
            boolean bFoundApprACE = false;
        	Iterator itACEs = alRelACEs.iterator();
			while(itACEs.hasNext()){ 
			    AIXPermissionBitSet apbsTrial = (AIXPermissionBitSet)itACEs.next();
                //If the policy requires permission and there exists a denied ACE this is a violation.
                boolean bTrialBit = apbsTrial.getPermissionBits().get(iBitLoc);
                if(apbsTrial.getPermissionBits().get(iBitLoc)){
    			    if(!bPolicy && apbsTrial.getType()==0){
    			        //unauthorized
    			    	bUnauthorized = true;
    			        break;
    			    }
    			    else if(bPolicy && apbsTrial.getType()==0){
    			    	bFoundApprACE = true;
    			    	break;
    			    }
    			    else if(!bPolicy && apbsTrial.getType()==1){
    			        //No need to check the other ACEs
    			        break;
    			    }
    			    else if(bPolicy && apbsTrial.getType()==1){
    			        //There is an ACE that denies this bit
    			        bDenied = true;
    			        break;
    			    }
                }
			}	        
			// This also covers a required bit that no relevant ACE mentions at all.
			if(bPolicy && !bFoundApprACE){
				//No ACE approves this bit
		        bDenied = true;
			}
        }

        //TODO: Write the semantics for the access violation
        if(bUnauthorized){
        	AccessViolation av = new AccessViolation();
        	av.setSubSystemName(soFile.getControllerName());
        	av.setObjectPath(soFile.getPath());
        	av.setSubSystemObject(soFile);
        	av.setSystemProflie(profile);
        	av.setViolationType(1);
        	vViolations.add(av);
        }
        if(bDenied){
        	AccessViolation av = new AccessViolation();
        	av.setSubSystemName(soFile.getControllerName());
        	av.setObjectPath(soFile.getPath());
        	av.setSubSystemObject(soFile);
        	av.setSystemProflie(profile);
        	av.setViolationType(2);
        	vViolations.add(av);
        }
        return vViolations;
    }
}
