/*
 * A SystemInterface for screen tests that answers from public fields the test sets. mapRoots gives
 * the root object for each type and iConnectionState the connection state. The credentials the
 * screens pass in are kept in ucCredentials for the test to read. Object trees are built with
 * node, which links each Node under its parent. Checking, enforcing, stored objects and other host
 * work either do nothing or answer null or an empty collection.
 */
package com.ibm.spw.webapp;

import com.ibm.spw.communication.Status;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.SecurityDomain;
import com.ibm.spw.model.UserCredentials;
import com.ibm.spw.model.system.SystemObjectContainer;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.utils.CapabilityMatrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A system for the tests of the screens: its object trees are what the test builds, and it answers
 * with the connection state the test sets.
 */
public class FakeSystem extends SystemInterface
{
	/**
	 * Root object for each object type, read by getRootSystemObject; a type with no entry gives
	 * null.
	 */
	public Map mapRoots = new HashMap();
	/**
	 * Starts as REACHABLE; a test may set another state to see how the screens answer it.
	 */
	public int iConnectionState = REACHABLE;
	/**
	 * Null until setUserCredentials is called; after that it holds the last credentials passed.
	 */
	public UserCredentials ucCredentials = null;
	private String sDNSName = null;
	private int iPlatformType = I5;
	
	public FakeSystem(String name)
	{
		super(name, "", "Domain System");
	}
	
	/**
	 * @return a controllable object, a container when it has children, added to the parent given
	 */
	public static Node node(Node parent, String name, boolean container)
	{
		Node node = new Node(name, container);
		// A null parent makes a root. Otherwise the node is added as the parent's child, so
		// building top-down gives the whole tree.
		if (parent != null)
		{
			parent.addChild(node);
		}
		return node;
	}
	
	public static class Node extends SystemObjectContainer
	{
		public Node(String name, boolean container)
		{
			super(name, "", "fake", "Sub System Object");
			// bContainer is the inherited flag; leaves are made with false.
			bContainer = container;
		}
		
		public boolean isControllable()
		{
			return true;
		}
	}
	
	public SystemObject getRootSystemObject(String type)
	{
		return (SystemObject)mapRoots.get(type);
	}
	
	public SystemObject getSystemObject(String type, String path)
	{
		// Paths are not looked up: every path gives null, so objects reach the screens only
		// through the roots.
		return null;
	}
	
	public int getConnectionState()
	{
		return iConnectionState;
	}
	
	public void setUserCredentials(UserCredentials uc)
	{
		ucCredentials = uc;
	}
	
	public String getDNSName()
	{
		return sDNSName;
	}
	
	public void setDNSName(String dnsName)
	{
		sDNSName = dnsName;
	}
	
	public int getPlatformType()
	{
		return iPlatformType;
	}
	
	public void setPlatformType(int platformType)
	{
		iPlatformType = platformType;
	}
	
	public void setID(int id)
	{
		// Writes the inherited iID field directly.
		iID = id;
	}
	
	public String getControllerName()
	{
		return "fake";
	}
	
	public ArrayList getSystemObjectControllers()
	{
		return new ArrayList();
	}
	
	public String getPlatformVersion()
	{
		return null;
	}
	
	public SecurityDomain getSecurityDomain()
	{
		return null;
	}
	
	public void freeResources()
	{
	}
	
	public StoredObjectManager getStoredObjectManager(AppState as, UserCredentials uc)
	{
		return null;
	}
	
	public Status getStatus()
	{
		return null;
	}
	
	public void cleanUpConnection()
	{
	}
	
	public Vector getUnconstrainableObjects(String sPath, int nType)
	{
		return new Vector();
	}
	
	public SystemInterface getSystemInterface()
	{
		return this;
	}
	
	public void addCheckStatements(PolicyApplicationObject pao, CapabilityMatrix cmUserObject)
	{
	}
	
	public void addEnforcementStatements(PolicyApplicationObject pao, CapabilityMatrix cmUserObject)
	{
	}
	
	public void checkSecurityCompliance(PolicyApplicationObject pao)
	{
	}
	
	public void enforcePolicy(PolicyApplicationObject pao)
	{
	}
}
