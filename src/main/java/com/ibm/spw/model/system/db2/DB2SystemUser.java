package com.ibm.spw.model.system.db2;

import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.system.AbstractSystemObject;
import com.ibm.spw.plugins.interfaces.SystemGroup;
import com.ibm.spw.plugins.interfaces.SystemUser;

import java.util.ArrayList;
import java.util.Vector;

/**
 * DB2 Implementation of a user item. Defines a user item, which is about the
 * lowest level of system object and can not have other objects as children.
 */
public class DB2SystemUser extends AbstractSystemObject implements SystemUser {
    public static final String copyright = "Copyright IBM 2006";
    
    /**
     * Stays -1 until setUserNumber is called.
     */
    protected int iUserNumber = -1;
    /**
     * A new user counts as existing until setExists(false) is called.
     */
    protected boolean bExists = true;
    protected Vector vAttributes = new Vector();
    protected Vector vGroups = new Vector();
        
    
    /**
     * Constructor
     * @param name User name (or ID)
     * @param description Text description
     */
    public DB2SystemUser(String name, String description) {
        super(name, description, "System Profile");
    }

    public String getUserID() 
    {
        return getName();
    }
    
    /**
     * Number of this user in the system, uniquely identifying this userID, but 
     * depending on the system level. In a distributed system, each server will 
     * have a different user number for the same user, just depending upon what was
     * installed when. The controller must determine the order of user number assignment.
     * If no user number is assigned, returns -1
     * @return User number that uniquely identifies this userid at this system level, 
     *         but number could differ from the same User ID from systems that are
     *         running the same software
     */
    public long getUserNumber() 
    {
        // The int field is widened to long, so an unset number reads as -1.
        return iUserNumber;
    }
    
    /**
     * Sets the user number for this user
     * Note by "user number" we mean some internal ID that is unique across 
     * all users in the system, but systems running the same code may have
     * different user numbers for the same user.
     * @param number User number, based on this userID and this system
     */
    public void setUserNumber(int number) 
    {
        iUserNumber = number;
    }
    
    /**
     * Returns the groups that this user belongs to. 
     * @return A list of Group objects
     */
    public Vector getGroups() 
    {
        // Returns the live Vector, so changes made by callers alter this user's groups.
        return vGroups;
    }
    
    /**
     * Adds the group to this user's list of groups
     * @param group Group to add for this user
     */
    public void addGroup(SystemGroup group)
    {
        // No duplicate check, so adding a group twice lists it twice.
        vGroups.add(group);
    }

    /**
     * Returns a list of user attributes that are vendor 
     * implementation-specific.
     * @return Vector of user attributes
     */
    public Vector getAttributes() 
    {
        return vAttributes;
    }

    /**
     * Indicates whether this user is currently defined to the host system
     * @return True if user exists, false if not
     */
    public boolean exists() 
    {
        return bExists;
    }
    
    /**
     * Sets whether this user is currently defined to the host system
     */
    public void setExists(boolean exists)
    {
        bExists = exists;
    }
    
    public void setID(int id)
    {
    	// Sets the iID field inherited from AbstractSystemObject.
    	iID = id;
    }
    
    /**
     * A user is a leaf, so this always returns a new empty list.
     * @return empty list
     * @throws ResourceNotFoundException
     */
    public ArrayList getChildren() 
        throws com.ibm.spw.model.ResourceNotFoundException
    {
        // A fresh list on each call, so a caller's changes never carry over to later calls.
        return new ArrayList();
    }

    public boolean hasChildren() 
        throws com.ibm.spw.model.ResourceNotFoundException
    {
        return false;
    }

    /**
     * Indicates if this object is controllable by a controller (ie has states and actions)
     * or simply used for display/value only
     * @return True if this is controllable.
     */
    public boolean isControllable() {
        return true;
    }

    public void addAttribute(String attribute)
    {
    	vAttributes.add(attribute);
    }
}
