package com.ibm.spw.model.system.db2;

import com.ibm.spw.communication.Status;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.system.MergedSystemObject;
import com.ibm.spw.model.system.SpecialAttributesSystemObject;
import com.ibm.spw.model.system.SystemActionImpl;
import com.ibm.spw.model.system.SystemObjectContainer;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemGroup;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemObjectController;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.plugins.interfaces.SystemUser;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.CapabilityPart;
import com.ibm.spw.utils.SystemObjectTreeNavigation;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class is intended to be subclassed by classes that would like to manage
 * either Users or Resources or Actions for a Sub-System Controller.
 */
public abstract class DB2SubSystemManager implements SystemObjectController {
    public static final String copyright = "Copyright IBM 2006";

    protected DB2 parentController = null;
    protected StoredObjectManager som = null;
    protected LoggingInterface logger = null; // (Optional) The object to use when logging. If null, stack traces will be printed to console.
    protected SystemObjectContainer soActionRoot = null; // Root of the action tree in memory.
    protected SystemObjectContainer soResourceRoot = null; // Root of the resource tree in memory.
    protected Connection connection = null;
    protected ResourceBundle rbStatements = null;
    
    protected Status status;

    public Status getStatus() {
        return status;
    }
    
    /**
          * Gets this SystemObjectManager's parent controller.
          * 
          * @return The parent contoller that owns this SystemObjectManager.
          */
    public SystemInterface getSystemInterface() {
        return parentController;
    }
    
    /**
     * Reopens the connection only when it is missing or closed. On SQLException the field is left
     * as it was, and the error is logged, or printed when no logger is set.
     */
    protected void ensureConnectionExists() 
        throws ResourceAccessException, ResourceNotFoundException 
    {
        try 
        {
            if ((connection == null) || (connection.isClosed())) 
            {
                connection = parentController.getOpenConnection();
            }
        }
        catch (SQLException e) 
        {
            if (logger!=null)
            {
	            logger.log(this,"ensureConnectionExists",0,1,e);
            }
            else
            {
            	e.printStackTrace();
            }
        }
    }
    
    /**
         * Provides a single point in the hierarchy from which caches can be cleared when we want to ensure that all objects reload.
         */
    protected void clearObjectCache() {
        // Nulling the roots makes the next getRootActionObject or getRootResourceObject call
        // repopulate its tree in memory.
        soActionRoot = null;
        soResourceRoot = null;
    }
        
    /**
         * Gets the System Object at the specified type and path. 
         * Root object types can be "Sub System Object", "System Action" or "System Profile"
         * 
         * @param type Type of the root object. Used to determine whether we're looking in resources, actions or profiles
         * @return The system object. If the root doesn't exist, will return null.
         */
    public SystemObject getSystemObject(String type, String path) 
        throws com.ibm.spw.model.ResourceNotFoundException,
               com.ibm.spw.model.ResourceAccessException 
    {
        // An unknown type gives no root, so the answer is null rather than an exception.
        SystemObject soRoot = getRootSystemObject(type);
        if (soRoot == null) {
            return null;
        }
        return getObjectForPath(soRoot, path);
    }

    /**
         * Gets the root SystemObject of the specified type.
         * 
         * @param type The "type" of the root object. In most cases will be "Sub System Object" or "System Action."
         *             Could also be "System Profile" to get a generic object that allows navigation down to individual users/groups.
         * @return The root system object, or null for an unknown type.
         */
    public SystemObject getRootSystemObject(String type) 
        throws com.ibm.spw.model.ResourceNotFoundException, 
               com.ibm.spw.model.ResourceAccessException 
    {
        // The type strings must match exactly, including case. A null type throws
        // NullPointerException here.
        if (type.equals("System Action"))
        {
            return getRootActionObject();
        }
        else if (type.equals("Sub System Object"))
        {
            return getRootResourceObject();
        }
        else if (type.equals("System Profile"))
        {
            return getRootProfileObject();
        }
        else
        {
            return null;
        }
    }
        
    /**
         * Gets the root object of the tree that will be the home for all Action SystemObjects.
         * Will not return null. If no object exists in-memory, will be populated with objects.
         * Should not ever access the persistent layer to get root action object.
         * 
         * @return root object of the Action tree
         */
    protected abstract SystemObject getRootActionObject();
    
    /**
     * Gets the root object of the tree that will be the home for all Resource/Object SystemObjects.
     * Will not return null. If no object exists in-memory, will be populated with objects.
     * Should not access the persistent layer to get the root Resource object. Should return a listing of grouped
     * resources, that can be queried to find out about specific resources.
     * 
     * @return root object of the Resource tree
     */
    protected abstract SystemObject getRootResourceObject() 
        throws ResourceAccessException, ResourceNotFoundException;

    /**
     * Gets the root object of the tree of profiles (generic) that will be the home for all users/groups.
     * Will not return null. If no object exists in-memory, will be populated with generic objects.
     * Should not ever access the persistent layer to get root profile object. Should not contain any real data.
     * 
     * @return root object of the Profile tree (generic)
     */
    protected abstract SystemObject getRootProfileObject();
    
    /**
     * Will return a list of child System Objects for the given SystemObject.
     * If called with null param (to get root children), will return all static
     * children from the tree (of all object types).
     * 
     * Will always return new objects when called, so that it will update the
     * single element in the tree and give updated data.
     * @param so SystemObject to find children for
     * @return ArrayList of child System Objects for the given SystemObject
     */
    public abstract ArrayList getChildren(SystemObject so) 
        throws ResourceNotFoundException, com.ibm.spw.model.ResourceAccessException;


	/**
	 * Collects the objects of the given DB2 object type at or below so, walking depth-first in
	 * pre-order. Children are spliced in directly after their parent, so one list is both the work
	 * queue and the result. Paths ending in "/" (other than "/" itself) are kept or dropped but
	 * never expanded. For a root container A with children [B, C], A is removed at i=0, i becomes
	 * -1, [B, C] are inserted at index 0, and the loop resumes at B.
	 */
	protected java.util.Vector getAllInSubTree(SystemObject so, int db2ObjType) throws ResourceNotFoundException {
		java.util.Vector vSubSysObjects = new java.util.Vector();
		vSubSysObjects.add(so);
		for (int i=0; i < vSubSysObjects.size(); i++) {
			SystemObject sysObj = (SystemObject)vSubSysObjects.get(i);
			String path = sysObj.getPath().trim();
			// A trailing-slash path marks a leaf entry. For a SpecialAttributesSystemObject its
			// parent decides the type match.
			if (!path.equals("/") && path.endsWith("/")) {
				SystemObject toCheck;
				if (sysObj instanceof SpecialAttributesSystemObject) {
					toCheck = sysObj.getParent();
				} else {
					toCheck = sysObj;
				}
				if (toCheck instanceof DB2ResourceSystemObject 
						&& ((DB2ResourceSystemObject)toCheck).getDb2ObjectType() == db2ObjType) {
					// this is what we're looking for - keep it without expanding
				} else {
					// remove this object - we don't want it
					vSubSysObjects.remove(i);
					// Stepping back keeps i on the element that slid into the removed slot.
					i--;
				}
			} else {
				if (sysObj instanceof DB2ResourceSystemObject
						&& ((DB2ResourceSystemObject)sysObj).getDb2ObjectType() == db2ObjType) {
					// this is what we're looking for - don't need to remove it
				} else {
					// probably the container or something else that we don't care about
					// remove this object - we don't want it
					vSubSysObjects.remove(i);
					// After the step back, i+1 is the removed object's old position, so its
					// children take its place in the order.
					i--;
				}
				// add children to be checked
				java.util.ArrayList objChildren = sysObj.getChildren();
				if (objChildren != null) {
					// A matching object stays in the list, and its children follow it at i+1.
					vSubSysObjects.addAll(i+1,objChildren);
				}
			}
		}
		return vSubSysObjects;
	}
	
	/**
	 * Works like getAllInSubTree but starts from several objects. It copies them first, so the
	 * caller's list is never modified. The result keeps only matching objects, with each expanded
	 * object's descendants placed where that object stood.
	 */
	protected java.util.Vector expandToIncludeChildren(java.util.List subSysObjects, int db2ObjType) throws ResourceNotFoundException {
		java.util.Vector vSubSysObjects = new java.util.Vector();
		java.util.Iterator itOldObjects = subSysObjects.iterator();
		while (itOldObjects.hasNext()) {
			vSubSysObjects.add(itOldObjects.next());
		}
		for (int i=0; i < vSubSysObjects.size(); i++) {
			SystemObject sysObj = (SystemObject)vSubSysObjects.get(i);
			String path = sysObj.getPath().trim();
			if (!path.equals("/") && path.endsWith("/")) {
				SystemObject toCheck;
				if (sysObj instanceof SpecialAttributesSystemObject) {
					toCheck = sysObj.getParent();
				} else {
					toCheck = sysObj;
				}
				if (toCheck instanceof DB2ResourceSystemObject 
						&& ((DB2ResourceSystemObject)toCheck).getDb2ObjectType() == db2ObjType) {
					// this is the type of object we want		
				} else {
					// remove this object - we don't want it
					vSubSysObjects.remove(i);
					i--;
				}
			} else {
				if (sysObj instanceof DB2ResourceSystemObject
						&& ((DB2ResourceSystemObject)sysObj).getDb2ObjectType() == db2ObjType) {
					// this is what we're looking for - don't need to remove it
				} else {
					// probably the container or something else that we don't care about
					// remove this object - we don't want it
					vSubSysObjects.remove(i);
					i--;
				}
				// add children to be checked
				java.util.ArrayList objChildren = sysObj.getChildren();
				if (objChildren != null) {
					vSubSysObjects.addAll(i+1,objChildren);
				}
			}
		}
		return vSubSysObjects;
	}

    /**
         * Finds the object at the given path, given a particular root
         * 
         * @param soRoot Root object
         * @param sPath Path to look for
         * @return Target system object
         */
    protected SystemObject getObjectForPath(SystemObject soRoot, String sPath) 
        throws ResourceAccessException, ResourceNotFoundException 
    {
        return SystemObjectTreeNavigation.getObjectForPath(soRoot, sPath);
    }

        
    // Returns the mapped actions as "controllerName.actionName" strings
    protected static java.util.List getAllActionsFromCapability(Capability cap, MappingsModel mappings, DomainDictionary dict)
        throws com.ibm.spw.model.ResourceAccessException
	{    	
    	Iterator itCapabilityParts = cap.getCapabilities().iterator();
    	java.util.List vPartNames = new java.util.Vector();

    	while (itCapabilityParts.hasNext())
    	{
    		CapabilityPart cp = (CapabilityPart)itCapabilityParts.next();
    		MappingSet mapSet = mappings.getMappingSet(dict.getTerm(cp.getCapabilityPart(),3));
    		
    		Iterator itMappedActions = mapSet.getSystemObjects();
    		while (itMappedActions.hasNext())
    		{
    			SystemObject sysAction = (SystemObject)itMappedActions.next();

                if (sysAction instanceof SystemActionImpl)
                {
    				// The contains check keeps the list free of duplicates. It is a linear scan
    				// per action.
    				if (!vPartNames.contains(sysAction.getControllerName()+"."+sysAction.getName()))
		    		{
		    			vPartNames.add(sysAction.getControllerName()+"."+sysAction.getName());
		    		}
                }
                else if (sysAction instanceof com.ibm.spw.model.system.MergedSystemObject)
                {
                	Iterator itMergedObjects = ((MergedSystemObject)sysAction).getMergedSystemObjects().iterator();
                	while (itMergedObjects.hasNext())
                	{
                		SystemActionImpl action = (SystemActionImpl)itMergedObjects.next();
                        if (action instanceof SystemActionImpl)
                        {
                			// The name comes from the merged object, not from the constituent
                			// action.
                			if (!vPartNames.contains(action.getControllerName()+"."+sysAction.getName()))
    			    		{
    			    			vPartNames.add(action.getControllerName()+"."+sysAction.getName());
    			    		}                			
                        }
                	}
                }
    		}    		    		
    	}

    	return vPartNames;		
	}
    
    
    // Returns the names of the mapped actions that belong to this controller
    protected java.util.List getLocalActionsFromCapability(Capability cap, MappingsModel mappings, DomainDictionary dict)
        throws com.ibm.spw.model.ResourceAccessException
	{
    	Iterator itCapabilityParts = cap.getCapabilities().iterator();
    	java.util.List actionNames = new java.util.Vector();

    	while (itCapabilityParts.hasNext())
    	{
    		CapabilityPart cp = (CapabilityPart)itCapabilityParts.next();
    		MappingSet mapSet = mappings.getMappingSet(dict.getTerm(cp.getCapabilityPart(),3));
    		
    		Iterator itMappedActions = mapSet.getSystemObjects();
    		while (itMappedActions.hasNext())
    		{
    			SystemObject sysAction = (SystemObject)itMappedActions.next();

                // do the controller check because the actions may point to multiple controllers if this is the root container.
                if (sysAction instanceof SystemActionImpl
                        && sysAction.getControllerName().equals(getControllerName()))
                {
		    		if (!actionNames.contains(sysAction.getName()))
		    		{
		    			actionNames.add(sysAction.getName());
		    		}
                }
                else if (sysAction instanceof com.ibm.spw.model.system.MergedSystemObject)
                {
                	Iterator itMergedObjects = ((MergedSystemObject)sysAction).getMergedSystemObjects().iterator();
                	while (itMergedObjects.hasNext())
                	{
                		SystemActionImpl action = (SystemActionImpl)itMergedObjects.next();
                        if (action instanceof SystemActionImpl)
                        {
	                    	if (action.getControllerName().equals(getControllerName())) // do this check because the actions may point to multiple controllers if this is the root container.
	    	    			{
	                			if (!actionNames.contains(action.getName()))
			    		    	{
			    		    		actionNames.add(action.getName());
			    		    	}
	    	    			}                			
                        }
                	}
                }
    		}    		    		
    	}

    	return actionNames;		
	}

	/**
     * Returns a full DB2-compatible name for the given user
     * If User is PUBLIC, returns "PUBLIC"
     * If User is a Group, returns "GROUP name"
     * If User is a user, returns "USER name"
     * @param user SystemProfile for a user
     * @return Fully-qualified user name
     */
    static String buildQualifiedUserName(SystemProfile user)
    {
        StringBuffer qualName = new StringBuffer();
        
        // DB2 has specific formatting for certain strings
        String userName = user.getName();
        if (userName.equals("PUBLIC"))
        {
            qualName.append("PUBLIC");
        }
        else if (user instanceof SystemGroup)
        {
            qualName.append("GROUP "+userName);
        }
        else if (user instanceof SystemUser)
        {
            qualName.append("USER "+userName);
        }
        return qualName.toString();
        
    }
    
    
    /**
     * Returns a full DB2-compatible name for the given grantee
     * If grantee is PUBLIC, returns "PUBLIC"
     * If grantee type is "G", returns "GROUP name"
     * If grantee type is "U", returns "USER name"
     * @param grantee Name of the grantee
     * @param granteeType Type of the grantee ("G" or "U")
     * @return Fully-qualified user name
     */
    static String buildQualifiedUserName(String grantee, String granteeType)
    {
        StringBuffer qualName = new StringBuffer();
        
        // DB2 has specific formatting for certain strings
        if (grantee.equals("PUBLIC"))
        {
            qualName.append("PUBLIC");
        }
        else if (granteeType.trim().equalsIgnoreCase("G"))
        {
            qualName.append("GROUP "+grantee);
        }
        else if (granteeType.trim().equalsIgnoreCase("U"))
        {
            qualName.append("USER "+grantee);
        }
        return qualName.toString();
        
    }
    
    // Only users are expanded with their groups' actions; groups need nothing added
    protected static void addAllGroupCapabilitiesToActionList(SystemProfile profile, SystemObject sysObj, java.util.List currActionList, CapabilityMatrix cm, MappingsModel mappings, DomainDictionary dict)    	 
    	throws ResourceAccessException
    {
    	Vector listGroups = null;
    	if (profile instanceof SystemUser)
		{
    		listGroups = ((SystemUser)profile).getGroups();
    		Iterator itGroups = listGroups.iterator();
    		while (itGroups.hasNext())
    		{
    			SystemProfile currGroup = (SystemProfile)itGroups.next();
    			Capability groupCap = cm.getCapability(currGroup,sysObj);
    			
    			if (groupCap != null)
    			{
	    			Iterator groupActions = getAllActionsFromCapability(groupCap,mappings,dict).iterator();
	    			while (groupActions.hasNext())
	    			{
	    				Object act = groupActions.next();
	    				if (!currActionList.contains(act))
	    				{
	    					currActionList.add(act);
	    				}
	    			}	    			
    			}
    		}
		}
    }
    
    // Only users are expanded with their groups' actions; groups need nothing added
    protected void addLocalGroupCapabilitiesToActionList(SystemProfile profile, SystemObject sysObj, java.util.List currActionList, CapabilityMatrix cm, MappingsModel mappings, DomainDictionary dict)    	 
	throws ResourceAccessException
	{
	Vector listGroups = null;
	if (profile instanceof SystemUser)
		{
		listGroups = ((SystemUser)profile).getGroups();
		Iterator itGroups = listGroups.iterator();
		while (itGroups.hasNext())
		{
			SystemProfile currGroup = (SystemProfile)itGroups.next();
			Capability groupCap = cm.getCapability(currGroup,sysObj);
			
			if (groupCap != null)
			{
    			Iterator groupActions = getLocalActionsFromCapability(groupCap,mappings,dict).iterator();
    			while (groupActions.hasNext())
    			{
    				Object act = groupActions.next();
    				if (!currActionList.contains(act))
    				{
    					currActionList.add(act);
    				}
    			}	    			
			}
		}
		}
	}

    
}
