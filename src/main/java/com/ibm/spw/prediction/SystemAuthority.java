/*
 * Offers two entry points over the same walk: getAuthoritySource fills a caller's BitSet and
 * returns which step gave the authority, and getIFSObjectAuthroity keeps only the bits. The walk
 * reads the object's Permission and, when a list is attached, the list's Permission. It then
 * consults hasAllObject and addAuthority for the user, its groups and *PUBLIC, ORing every granted
 * set into one BitSet.
 */
package com.ibm.spw.prediction;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.Permission;
import com.ibm.as400.access.QSYSPermission;
import com.ibm.as400.access.RootPermission;
import com.ibm.as400.access.User;
import com.ibm.as400.access.UserPermission;
import com.ibm.spw.model.system.SystemIComplianceAccel;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Enumeration;

/**
 * Works out a profile's authority to an object of an IBM i system, in the order the system checks
 * it: *ALLOBJ, the profile's own authority to the object, its entry on the object's authorization
 * list, then the same for its group profiles (their authorities added together), then the public
 * authority of the object or, where the object has none, of its list. The first step that names
 * the profile decides, even when it excludes it.
 */
public class SystemAuthority
{
	/**
	 * @return the profile's authority bits, numbered as in ObjectAuthority
	 */
	public static BitSet getIFSObjectAuthroity(AS400 as400, String sUser, String sPath) throws Exception
	{
		// The source that getAuthoritySource returns is dropped; only the bits come back.
		BitSet bsAuthority = new BitSet();
		getAuthoritySource(as400, sUser, sPath, bsAuthority);
		return bsAuthority;
	}

	/**
	 * Sets the profile's authority bits in bsAuthority and returns the step that gave them, one of
	 * the sources of SystemIComplianceAccel; NO_ACCESS when the profile has no authority at all.
	 */
	public static int getAuthoritySource(AS400 as400, String sUser, String sPath, BitSet bsAuthority) throws Exception
	{
		User user = new User(as400, sUser);
		Permission permObject = new IFSFile(as400, sPath).getPermission();
		Permission permList = null;
		// A list named *NONE, or no list at all, leaves permList null, which addAuthority treats
		// as naming nobody.
		String sList = permObject.getAuthorizationList();
		if (sList != null && !sList.equals("*NONE"))
		{
			permList = new IFSFile(as400, "/QSYS.LIB/" + sList + ".AUTL").getPermission();
		}

		int iSource = SystemIComplianceAccel.NO_ACCESS;
		if (hasAllObject(user))
		{
			// set(0, 10) sets bits 0 through 9, every object and data authority.
			bsAuthority.set(0, 10);
			iSource = SystemIComplianceAccel.ALL_OBJECT;
		}
		else if (addAuthority(permObject, user.getName(), bsAuthority))
		{
			// A private entry decides even when it grants nothing, such as *EXCLUDE, so the list,
			// groups and public are then skipped.
			iSource = SystemIComplianceAccel.PRIVATE;
		}
		else if (addAuthority(permList, user.getName(), bsAuthority))
		{
			iSource = SystemIComplianceAccel.AUTHORIZATION_LIST;
		}
		else
		{
			String[] saSupplemental = user.getSupplementalGroups();
			// Example: group DEPT with supplementals A and B gives [DEPT, A, B], so the primary
			// group always comes first.
			String[] saGroups = new String[saSupplemental.length + 1];
			saGroups[0] = user.getGroupProfileName();
			System.arraycopy(saSupplemental, 0, saGroups, 1, saSupplemental.length);
			// Every group is visited, not only the first that names the profile, so the
			// authorities of several groups add up.
			for (int iGroup = 0; iGroup < saGroups.length; iGroup++)
			{
				if (saGroups[iGroup].equals("*NONE"))
				{
					continue;
				}
				if (hasAllObject(new User(as400, saGroups[iGroup])))
				{
					bsAuthority.set(0, 10);
					iSource = SystemIComplianceAccel.GROUP;
				}
				else if (addAuthority(permObject, saGroups[iGroup], bsAuthority) || addAuthority(permList, saGroups[iGroup], bsAuthority))
				{
					// For a group, the list is consulted only when the object itself has no entry
					// for it.
					iSource = SystemIComplianceAccel.GROUP;
				}
			}
			// Public authority counts only when no group named the profile, and the list's *PUBLIC
			// entry only when the object has none.
			if (iSource == SystemIComplianceAccel.NO_ACCESS
					&& (addAuthority(permObject, "*PUBLIC", bsAuthority) || addAuthority(permList, "*PUBLIC", bsAuthority)))
			{
				iSource = SystemIComplianceAccel.PUBLIC;
			}
		}
		// A deciding step that gave no bits, such as a private *EXCLUDE, still reports NO_ACCESS.
		return bsAuthority.isEmpty() ? SystemIComplianceAccel.NO_ACCESS : iSource;
	}

	protected static boolean hasAllObject(User user) throws Exception
	{
		return Arrays.asList(user.getSpecialAuthority()).contains("*ALLOBJ");
	}

	/**
	 * Adds the authority that the permission gives the profile, if it names the profile.
	 */
	protected static boolean addAuthority(Permission permission, String sProfile, BitSet bsAuthority)
	{
		if (permission == null)
		{
			return false;
		}
		// Only the first entry whose user ID matches, ignoring case, is used, and it returns true
		// even when it sets no bits.
		Enumeration enumUsers = permission.getUserPermissions();
		while (enumUsers.hasMoreElements())
		{
			UserPermission up = (UserPermission) enumUsers.nextElement();
			if (!up.getUserID().equalsIgnoreCase(sProfile))
			{
				continue;
			}
			BitSet bsUser = new BitSet();
			// QSYS entries map their ten flags one to one; every other entry is treated as a root
			// (IFS) entry.
			if (up instanceof QSYSPermission)
			{
				QSYSPermission qp = (QSYSPermission) up;
				bsUser.set(ObjectAuthority.AUTHOBJ_OPERATIONAL_BIT, qp.isOperational());
				bsUser.set(ObjectAuthority.AUTHOBJ_MANAGEMENT_BIT, qp.isManagement());
				bsUser.set(ObjectAuthority.AUTHOBJ_EXISTENCE_BIT, qp.isExistence());
				bsUser.set(ObjectAuthority.AUTHOBJ_ALTER_BIT, qp.isAlter());
				bsUser.set(ObjectAuthority.AUTHOBJ_REFERENCE_BIT, qp.isReference());
				bsUser.set(ObjectAuthority.AUTHDATA_READ_BIT, qp.isRead());
				bsUser.set(ObjectAuthority.AUTHDATA_ADD_BIT, qp.isAdd());
				bsUser.set(ObjectAuthority.AUTHDATA_UPDATE_BIT, qp.isUpdate());
				bsUser.set(ObjectAuthority.AUTHDATA_DELETE_BIT, qp.isDelete());
				bsUser.set(ObjectAuthority.AUTHDATA_EXECUTE_BIT, qp.isExecute());
			}
			else
			{
				// Root data authority: *R, *W and *X each carry the operational authority.
				RootPermission rp = (RootPermission) up;
				String sData = rp.getDataAuthority();
				// *NONE and *EXCLUDE carry no data authority; the guard also keeps the X in
				// *EXCLUDE from setting execute.
				boolean bData = !sData.equals("*NONE") && !sData.equals("*EXCLUDE");
				bsUser.set(ObjectAuthority.AUTHOBJ_OPERATIONAL_BIT, bData);
				bsUser.set(ObjectAuthority.AUTHOBJ_MANAGEMENT_BIT, rp.isManagement());
				bsUser.set(ObjectAuthority.AUTHOBJ_EXISTENCE_BIT, rp.isExistence());
				bsUser.set(ObjectAuthority.AUTHOBJ_ALTER_BIT, rp.isAlter());
				bsUser.set(ObjectAuthority.AUTHOBJ_REFERENCE_BIT, rp.isReference());
				bsUser.set(ObjectAuthority.AUTHDATA_READ_BIT, bData && sData.indexOf('R') > -1);
				// This set covers bits 6 up to but not including 9: add, update and delete.
				// Example: *RX sets operational, read and execute but none of these three.
				bsUser.set(ObjectAuthority.AUTHDATA_ADD_BIT, ObjectAuthority.AUTHDATA_DELETE_BIT + 1, bData && sData.indexOf('W') > -1);
				bsUser.set(ObjectAuthority.AUTHDATA_EXECUTE_BIT, bData && sData.indexOf('X') > -1);
			}
			// ORed in rather than assigned, so authority already found, such as another group's,
			// is kept.
			bsAuthority.or(bsUser);
			return true;
		}
		return false;
	}
}
