package com.ibm.spw.model.mappings;

import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.system.MissingSystemObject;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.RemovelessIterator;

import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * A set of System Objects that are mapped to a single DictionaryTerm.
 * This class keeps track of which System Objects are mapped to a 
 * DictionaryTerm.
 * 
 * @see MappingsModel
 */
public class MappingSet {
	public static final String copyright = "Copyright IBM 2006";

	/**
	 * The dictionary term that the system objects in this set are mapped to.
	 */
	protected DictionaryTerm dtTerm;
	/**
	 * The system objects that are mapped to the DictionaryTerm.
	 */
	protected Vector vSystemObjects = new Vector();
	/**
	 * Set by changes to the term or the member list; cleared only by clearDirty.
	 */
	protected boolean bDirty = false;
	/**
	 * Objects taken out since the last clearDirty; while non-empty, isDirty returns true.
	 */
	protected Vector vRemovedObjects = new Vector();
	/**
	 * Must be set before adding under policy part 2 or 4, because that path walks the parent's
	 * sets without a null check.
	 */
	protected MappingsModel mappingsmodelParent = null;
	
	/**
	 * Set the DictionaryTerm that System Objects are mapped to.
	 * @param dt the dictionary term that the system objects in this set
	 * 		are mapped to.
	 */
	public void setDictionaryTerm(DictionaryTerm dt) {
		dtTerm = dt;
		bDirty = true;
	}
	/**
	 * return the DictionaryTerm that system objects
	 * in this set are mapped to.
	 * @return the DictionaryTerm that system objects
	 * 		in this set are mapped to.
	 */
	public DictionaryTerm getDictionaryTerm() {
		return dtTerm;
	}
	
	/**
	 * Add a SystemObject to this set of system objects that are mapped to the DictionaryTerm.
	 * @param so the System Object that is mapped to the DictionaryTerm.
	 * @return true if the object was added or was already in set.  False if not added.
	 */
	public boolean addSystemObject(SystemObject so) {
		if (dtTerm == null) return false; //must have a term
		// A null so throws NullPointerException here; a path already present counts as success and
		// adds nothing.
		if (containsSystemObject(so.getPath())) {
			return true; //we already have it
		}
		// Policy parts 2 and 4 keep only the topmost object of a path, across every set in the
		// model with the same policy part.
		if (dtTerm.getPolicyPart() == 2 || dtTerm.getPolicyPart() == 4) {
			//for these policy parts only the topmost object of a path is kept, and
			//decendants are removed from the other sets with the same policy part.
			boolean bRemoved = false;
			String sPath = so.getPath();
			if (!containsAncestorOfSystemObject(sPath)) {
				//we don't have an ancestor in this set, so remove any 
				//decendants from this set and add the object
				removeDecendentObjects(sPath);
				vSystemObjects.add(so);
				bDirty = true;
				// This flag also records the add itself. The result is true if the object was
				// added or a descendant was removed from another set. If an ancestor is already
				// here, the object is not added.
				bRemoved = true;
			}
			//remove decendant objects from the other sets:
			Iterator it = mappingsmodelParent.getMappingSets().iterator();
			while (it.hasNext()) {
				MappingSet ms = (MappingSet)it.next();
				if (ms != this
					&& ms.getDictionaryTerm().getPolicyPart() == this.getDictionaryTerm().getPolicyPart()) {
					if (ms.removeDecendentObjects(sPath)) {
						bRemoved = true;
					}
				}
			}
			return bRemoved;
		} 
		else if (dtTerm.getPolicyPart() == 1) {
			//just add what's requested
			vSystemObjects.add(so);
			bDirty = true;
			return true;
		}
		else if (dtTerm.getPolicyPart() == 3) {
			//just add what's requested
			vSystemObjects.add(so);
			bDirty = true;
			return true;
		}
		// Any other policy part adds nothing and returns false.
		return false;
	}
	
	/**
	 * Looks for objects that are decendents of sPath in this set,
	 * and removes them.
	 * @param sPath the path to check decendents for.
	 * @return boolean true if one or more objects have been removed.
	 */
	protected boolean removeDecendentObjects(String sPath) {
		boolean bRemoved = false;
		// Removal goes through the iterator so the vector can shrink during the loop. Removed
		// objects are kept so that isDirty reports them.
		Iterator it = vSystemObjects.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof SystemObject) {
				SystemObject ssoExists = (SystemObject)o;
				if (isDecendent(sPath, ssoExists.getPath())) {
					//we will have to remove it.  Add to removed objects list:
					vRemovedObjects.add(ssoExists);
					it.remove();
					bRemoved = true;
				}
			}
		}
		return bRemoved;
	}
	

	/**
	 * Clears all objects from this mapping set.
	 */
	public void removeAllSystemObjects() {
		bDirty = true;
		// Members are recorded as removed before clearing, so the set stays dirty until
		// clearDirty.
		vRemovedObjects.addAll(vSystemObjects);
		vSystemObjects.clear();
	}
	
	/**
	 * Return the System Objects that have been
	 * mapped to this DictionaryTerm.
	 * @return the System Objects that have been
	 * 		mapped to this DictionaryTerm.
	 * @see SystemObject
	 */
	public Iterator getSystemObjects() {
		Iterator itNew = new RemovelessIterator(vSystemObjects.iterator());
		return itNew;
	}
	
	/**
	 * Return true if this MappingSet contains the object 
	 * identified by the sPath parameter.
	 * @param sPath the path to check existance in this MappingSet.
	 * @return true if this MappingSet contains the object 
	 * 		identified by the sPath parameter.
	 */
	public boolean containsSystemObject(String sPath) {
		SystemObject so = getSystemObject(sPath);
		if (so == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * For the object identified by sPath, determine if this MappingSet
	 * contains an ancestor of that object.
	 * @param sPath the path to check for existance in this MappingsSet
	 * @return boolean true if this MappingSet contains an ancestor of the 
	 * 		object identified by sPath.
	 */
	public boolean containsAncestorOfSystemObject(String sPath) {
		SystemObject so;
		String sSysObjName;
		Iterator it = vSystemObjects.iterator();
		while (it.hasNext()) {
			so = (SystemObject)it.next();
			sSysObjName = so.getPath();
			if (isDecendent(sSysObjName, sPath)) {
				//this set contains an ancestor of sPath
				return true;
			}
		}
		return false;
	}
	
	/**
	 * For the object identified by sPath, determine if this MappingSet
	 * contains a decendent of that object.
	 * @param sPath the path to check for existance in this MappingsSet
	 * @return boolean true if this MappingSet contains a decendent of the 
	 * 		object identified by sPath.
	 */
	public boolean containsDecendentOfSystemObject(String sPath) {
		SystemObject so;
		String sSysObjName;
		
		//first check if the name ends with a slash, directory names don't ever end with a slash
		if ( sPath.endsWith("/"))
			return false;
		
		Iterator it = vSystemObjects.iterator();
		while (it.hasNext()) {
			so = (SystemObject)it.next();
			sSysObjName = so.getPath();
			// Path order matters: sPath is the ancestor and the member is the candidate
			// descendant.
			if (isDecendent(sPath, sSysObjName)) {
				//this set contains a decendent of sPath
				
				try {
					//we need to check to see if the environment contains the object here.
					//if it doesn't, then there is no decendent, and we don't need to
					//filter out this object.
					SystemObject soSpecific = 
							(SystemObject)mappingsmodelParent.getSystem().getSystemObject(so.getSystemObjectSubType(), so.getPath());
					// A null or MissingSystemObject result means the member is absent from the
					// system, so it does not count.
					if (soSpecific == null) {
						//it does not exist, so keep looking
					} else if (soSpecific instanceof MissingSystemObject) {
						//not in the system, so not a decendent - keep looking
					} else {
						//in the system, so is a decendent - return true
						return true;
					}
				} 
				catch (Exception e) {
					//a failed lookup is treated as a decendent
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Returns true if object identified by sDecendent is a decendent
	 * of object identified by sAncestor.
	 * @param sAncestor the path to the ancestor directory to use in the check.
	 * @param sDecendent the path to the object to check to see if it is a decendent
	 * 		of object identified by sAncestor.
	 * @return boolean true if object identified by sDecendent is a decendent
	 * 		of object identified by sAncestor.
	 */
	public static boolean isDecendent(String sAncestor, String sDecendent) {
		//first check if the name ends with a slash, directory names don't ever end with a slash
		if ( sAncestor.endsWith("/"))
			return false;
		
		if (sAncestor.endsWith("/*")) {
			String sShortened = sAncestor.substring(0, sAncestor.length() - 1);
			if (sDecendent.startsWith(sShortened)
				&& sShortened.length() < sDecendent.length()) {
				return true;
			}
		} else {
			// The added slash stops "/IFS/ab" matching "/IFS/a". A path equal to the ancestor is
			// not its descendant.
			sAncestor = sAncestor + "/";
			if (sDecendent.startsWith(sAncestor)) {
				//sDecendent lies below sAncestor
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first member whose path equals sPath exactly, case included, or null if none.
	 */
	public SystemObject getSystemObject(String sPath) {
		SystemObject so;
		Iterator it = vSystemObjects.iterator();
		while (it.hasNext()) {
			so = (SystemObject)it.next();
			if (so.getPath().equals(sPath)) {
				return so;
			}
		}
		return null;
	}
	
	/**
	 * Removes every member with this path, not just the first, and records each as removed. No
	 * match changes nothing.
	 */
	public void removeSystemObject(String sPath) {
		SystemObject so;
		Iterator it = vSystemObjects.iterator();
		while (it.hasNext()) {
			so = (SystemObject)it.next();
			if (so.getPath().equals(sPath)) {
				vRemovedObjects.add(so);
				it.remove();
			}
		}
	}
	
	
	/**
	 * Determines if this MappingSet or an attached system 
	 * object has changed since it was loaded, or the isDirty flag was cleared.
	 * @return boolean true if the set or something within it has changed since it was
	 * 		loaded, or the isDirty flag was cleared.
	 */
	public boolean isDirty() {
		// Checks in order: the set's own flag, pending removals, then each member's own dirty
		// state.
		if (bDirty) {
			return true;
		}
		
		//any removed objects make the set dirty:
		if (vRemovedObjects.size() > 0) {
			return true;
		}
		
		Iterator it = vSystemObjects.iterator();
		SystemObject so;
		while (it.hasNext()) {
			so = (SystemObject)it.next();
			if (so.isDirty()) return true;
		}
		
		return false;
	}
	
	/**
	 * Clears the isDirty flag and all objects that may have been marked for removal.
	 */
	public void clearDirty() {
		// Also clears each member's flag and forgets pending removals, so those removals no longer
		// make the set dirty.
		bDirty = false;
		Iterator it = vSystemObjects.iterator();
		SystemObject so;
		while (it.hasNext()) {
			so = (SystemObject)it.next();
			so.clearDirty();
		}
		vRemovedObjects.clear();
	}
	
	
	public void setParent(MappingsModel parent) {
		this.mappingsmodelParent = parent;
	}

	public MappingsModel getParent() {
		return mappingsmodelParent;
	}

	
	
}
