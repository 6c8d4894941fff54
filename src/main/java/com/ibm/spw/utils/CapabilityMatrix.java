package com.ibm.spw.utils;

import com.ibm.spw.model.NamedObjectInterface;
import com.ibm.spw.model.system.FilteringSystemObject;
import com.ibm.spw.model.system.MergedSystemObject;
import com.ibm.spw.plugins.interfaces.SystemObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Class to hold a complete capability matrix of "who can do what on which objects", 
 * for example "domino admin can configure mail connections for domino/foo". Persons
 * form the rows and things the columns; each cell holds either a Capability or a
 * Vector of actions.
 */
public class CapabilityMatrix
{
 public static final String copyright = "Copyright IBM 2006";
    
    /**
     * Distinct persons in insertion order; containsObject, not equals, keeps duplicates out.
     */
    Vector vPersons = new Vector();
    Vector vThings  = new Vector();
    /**
     * Keys have the form person::thing, so each person and thing pair holds at most one cell, and
     * a later set replaces the earlier one whether it was a Capability or a Vector.
     */
    Map mapCapabilities    = new HashMap(); // String key -> <Capability or Vector of actions>
    /**
     * Filter path to each distinct resolved path; addResolvedFilterRelationship keeps duplicates
     * out.
     */
    MultValOrderMap mapResolved = new MultValOrderMap();;

    
    //------------------------------------------------------------------
    // Public Methods
    //------------------------------------------------------------------
    
    public CapabilityMatrix()
    {

    }

    /**
     * Returns the live Vector, so changes made by the caller change the matrix's rows.
     */
    public Vector getPersons()
    {
        return this.vPersons;
    }
    
    public Vector getThings()
    {
        return this.vThings;
    }
    
    /**
     * The cell must have been stored with setCapability; a cell stored by setActions makes the
     * cast throw ClassCastException. Returns null when the pair has no cell.
     */
    public Capability getCapability(NamedObjectInterface person,
                               NamedObjectInterface thing)
    {
        String key = generateKey(person, thing);        
        return (Capability)mapCapabilities.get(key);
    }
    
    /**
     * The cell must have been stored with setActions; a Capability cell makes the cast throw
     * ClassCastException. Returns null when the pair has no cell.
     */
    public Vector getActions(NamedObjectInterface person,
                             NamedObjectInterface thing)
    {
        String key = generateKey(person, thing);        
        return (Vector)mapCapabilities.get(key);
    }
    
    public void setCapability(NamedObjectInterface person,
                              NamedObjectInterface thing,
                              Capability cap)
    {
        addPerson(person);
        addThing(thing);
        
        if ((cap.getThing() == null) || (cap.getPerson() == null))
        {
            int i = 0;
        }
        
        // The key comes from the arguments, not from cap's own person and thing;
        // removeCapabilitiesForThing later rebuilds keys from cap.getPerson() and cap.getThing(),
        // so removal only finds this cell if both give the same key.
        String key = generateKey(person, thing);
        mapCapabilities.put(key, cap);
    }
    
    public void setActions(NamedObjectInterface person,
                           NamedObjectInterface thing,
                           Vector actions)
    {
        addPerson(person);
        addThing(thing);
        
        String key = generateKey(person, thing);
        mapCapabilities.put(key, actions);
    }
    
    /**
     * Adding a person already present is a no-op, and the Vector keeps the first instance.
     */
    public void addPerson(NamedObjectInterface person)
    {
        if (!containsObject(vPersons, person))
        {
            vPersons.add(person);    
        }
    }
    
    public void addThing(NamedObjectInterface thing)
    {
        if (!containsObject(vThings, thing))
        {
            vThings.add(thing);    
        }
    }
    
    /**
     * Return wheter or not a NamedObjectInterface is in a Vector.
     * 
     * If the noi being searched for is an instance of SystemObject, 
     * then the vector is searched and each SystemObject is checked to see 
     * if the path property is the same. Otherwise, the names are compared. 
     * 
     * @param vNamedObjects
     * @param noiTarget
     */
    protected boolean containsObject(Vector vNamedObjects, NamedObjectInterface noiTarget)
    {
        NamedObjectInterface noi = null;
        Iterator itObjects = vNamedObjects.iterator();
        
        // If the noi being searched for is a SystemObject, then search via path
        if (noiTarget instanceof SystemObject)
        {
            while (itObjects.hasNext())
            {
                noi = (NamedObjectInterface) itObjects.next();
                if (noi instanceof SystemObject)
                {
                    // Paths are compared with equals, so a null path on the entry throws
                    // NullPointerException.
                    String currPath = ((SystemObject)noi).getPath();
                    String targetPath = ((SystemObject)noiTarget).getPath();
                    if (currPath.equals(targetPath))
                    {
                        return true;
                    }
                }
                else
                {
                    // A SystemObject target is matched against non-SystemObject entries by name,
                    // so a plain object with the same name counts as present.
                    if (noi.getName().equals(noiTarget.getName()))
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        else
        {
            while (itObjects.hasNext())
            {
                noi = (NamedObjectInterface) itObjects.next();
                // A non-SystemObject target is matched by name against every entry, SystemObject
                // ones included.
                if (noi.getName().equals(noiTarget.getName()))
                {
                    return true;
                }
            }
            return false;
        }
    }    
    
    /**
     * Builds "person::thing" from the path for SystemObject instances and from the name otherwise;
     * for example, a person named admin and a thing with path domino/foo give "admin::domino/foo".
     */
    protected String generateKey(NamedObjectInterface noiPerson,
                               NamedObjectInterface noiThing)
    {
        String key = "";
        
        if (noiPerson instanceof SystemObject)
        {
            key += ((SystemObject)noiPerson).getPath();
        }
        else
        {
            key += noiPerson.getName();
        }
        
        key += "::";
        
        if (noiThing instanceof SystemObject)
        {
            String path = ((SystemObject)noiThing).getPath();
            key += path;
        }
        else
        {
            key += noiThing.getName();
        }

        return key;    
    }
    
    /**
     * Builds the same thing part as generateKey, so the suffix matches keys made by the setters.
     */
    public Vector getCapabilitiesForThing(NamedObjectInterface noiThing)
    {
        String sKeyEnd = "";
        
        if (noiThing instanceof SystemObject)
        {
            sKeyEnd += ((SystemObject)noiThing).getPath();
        }
        else
        {
            sKeyEnd += noiThing.getName();
        }
        
        return getCapabilitiesForThing(sKeyEnd);
    }
    
    /**
     * Scans every key and keeps those ending in "::" plus the thing, so "domino/foo" matches
     * "admin::domino/foo". Returns the stored cells, Capability or Vector, in map iteration order,
     * and an empty Vector if none match.
     */
    public Vector getCapabilitiesForThing(String sThing)
    {
        Vector vCaps = new Vector();
        
        String sKeyEnd = "::" + sThing;
        
        Iterator itKeys = mapCapabilities.keySet().iterator();
        String sKey;
        while (itKeys.hasNext())
        {
            sKey = (String)itKeys.next();
            if (sKey.endsWith(sKeyEnd))
            {
                vCaps.add(mapCapabilities.get(sKey));
            }
        }
        
        return vCaps;
    }
    
    public void removeCapability(NamedObjectInterface person,
                                 NamedObjectInterface thing)
    {
        String sKey = generateKey(person, thing);
        mapCapabilities.remove(sKey);
    }
    
    
    /**
     * Only things and their cells are removed; persons stay in place.
     */
    public void removeFiltersAndSplatArtifacts()
    {
        NamedObjectInterface obj;
        Iterator itThings = vThings.iterator();
        while (itThings.hasNext())
        {
            obj = (NamedObjectInterface)itThings.next();
            if (obj instanceof FilteringSystemObject)
            {
                // Removing through the iterator keeps the loop over vThings valid.
                itThings.remove();
                removeCapabilitiesForThing(obj);
            }
            else if (obj instanceof SystemObject)
            {
                SystemObject so = (SystemObject)obj;
                if (so.getPath().endsWith("/*"))
                {
                    itThings.remove();
                    removeCapabilitiesForThing(obj);
                    continue;
                }
                
                // Follows the first merged member repeatedly, so nested merges are unwrapped until
                // a non-merged object is reached; each merged list must be non-empty.
                while (so instanceof MergedSystemObject)
                {
                    so = (SystemObject)((MergedSystemObject)so).getMergedSystemObjects().get(0);
                }
                
                if (so instanceof FilteringSystemObject)
                {
                    itThings.remove();
                    // The original obj, not the unwrapped so, is used so that its key matches what
                    // the setters stored.
                    removeCapabilitiesForThing(obj);
                }
            }
        }
    }
    
    /**
     * The matches are copied into a fresh Vector before any removal, so removing from the map does
     * not disturb the key iteration. Each matching cell must be a Capability whose person and
     * thing give back the key it was stored under.
     */
    protected void removeCapabilitiesForThing(NamedObjectInterface noiThing)
    {
        Capability cap;
        Iterator itCaps = getCapabilitiesForThing(noiThing).iterator();
        while (itCaps.hasNext())
        {
            cap = (Capability)itCaps.next();
            removeCapability(cap.getPerson(), cap.getThing());
        }
    }
    
    
    /**
     * Add the possible resolved paths for a filter path.
     * 
     * A single filter path may resolve to multiple paths, so every
     * distinct relationship is recorded.
     */
    public void addResolvedFilterRelationship(String sFilterPath, String sResolvedPath)
    {
        String sVal;
        // Linear scan of the values already recorded for this filter path.
        Iterator itContains = mapResolved.getVals(sFilterPath);
        while (itContains.hasNext())
        {
            sVal = (String)itContains.next();
            if (sVal.equals(sResolvedPath))
            {
                // Done, bail out, no need to continue
                return;
            }
        }
        
        // Not there yet
        mapResolved.addValue(sFilterPath, sResolvedPath);        
    }
    
    /**
     * Returns whatever getVals yields for the filter path.
     */
    public Iterator getResolvedFilterRelationships(String sFilterPath)
    {
        return mapResolved.getVals(sFilterPath);
    }
}
