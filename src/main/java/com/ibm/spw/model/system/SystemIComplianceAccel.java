/*
 * Holds the AS400 connection used to ask where a profile's authority to an object comes from, and
 * a map from object path to the public authority BitSet stored for it. The constants name the
 * possible sources. Looking up a path that was never stored returns null.
 */
package com.ibm.spw.model.system;

import com.ibm.as400.access.AS400;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.prediction.SystemAuthority;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves a compliance check of an IBM i system: where a profile's authority to an object comes
 * from, and the public authority bits already read for each object.
 */
public class SystemIComplianceAccel
{
	public static final int NO_ACCESS = 0;
	public static final int ALL_OBJECT = 1;
	public static final int PRIVATE = 2;
	public static final int AUTHORIZATION_LIST = 3;
	public static final int GROUP = 4;
	public static final int PUBLIC = 5;

	protected AS400 as400;
	protected Map mapPublicBitSets = new HashMap();

	public SystemIComplianceAccel(AS400 as400, SystemInterface system)
	{
		this.as400 = as400;
	}

	/**
	 * @return the step that gives the profile its authority to the object, or NO_ACCESS
	 */
	public int getUserAuthoritySource(String sUser, String sPath) throws Exception
	{
		// Backslashes in the path become forward slashes first, so "\QSYS.LIB\X" is asked as
		// "/QSYS.LIB/X".
		return SystemAuthority.getAuthoritySource(as400, sUser, sPath.replace('\\', '/'), new BitSet());
	}

	public void setObjectPublicBitSet(String sPath, BitSet bsPublic)
	{
		// A later BitSet for the same path replaces the earlier one.
		mapPublicBitSets.put(sPath, bsPublic);
	}

	public BitSet getObjectPublicBitSet(String sPath)
	{
		return (BitSet) mapPublicBitSets.get(sPath);
	}
}
