/*
 * Builds and reverses the command-line text of SystemStatement objects that change object
 * authorities. createUndoStatement rewrites one statement's tokens into its inverse, and
 * createUndoFromDo swaps the do and undo lists of every statement set in a
 * PolicyApplicationObject. The captureForRecreateCurrentSecurity overloads walk an IFSFile, and
 * optionally its subtree, reading its permissions. For each user they pair a command that strips
 * the authority with one that recreates it, then add a pass over the authorization lists they
 * found. createResAccessStatement wraps given text into a new statement.
 */
package com.ibm.spw.utils;

import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.Permission;
import com.ibm.as400.access.QSYSPermission;
import com.ibm.as400.access.RootPermission;
import com.ibm.as400.access.UserPermission;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.model.system.SystemStatementSet;
import com.ibm.spw.plugins.interfaces.SystemObjectController;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * System Access Statement Utility.  Used for generating various statements 
 * that run on the System Statement Manager
 */
public class SystemStatementUtil {
	public static final String copyright = "Copyright IBM 2006";
	/**
	 * Create Undo for a system statement given the capability and system object controller.
	 */
	public SystemStatement createUndoStatement(PolicyApplicationObject pao, SystemObjectController ssm, Capability cap, SystemStatement ss, String autl) {
		String uOrigination=ss.getOriginatingComponent();
		// build the undo statement directly
		StringTokenizer statement = new StringTokenizer(ss.getStatement(), " ");
		Vector stokens = new Vector();
		while (statement.hasMoreTokens())
			stokens.add(statement.nextToken());
		if(stokens.contains("CHGAUT")){
			if (!stokens.contains("AUTL(*NONE)") && !stokens.contains("OBJAUT(*NONE)") && !stokens.contains("DTAAUT(*NONE)")) {
				// Starts at 1 because token 0 is the command name itself.
				for (int i = 1; i < stokens.size(); i++) {
					String current = (String) stokens.elementAt(i);
					if (current.startsWith("AUTL")) {
						// reset AUTL to *NONE
						stokens.removeElementAt(i);
						stokens.add(i, "AUTL(*NONE)");
					}
				}
			} else if (stokens.contains("DTAAUT(*NONE)") && !stokens.contains("USER(*PUBLIC)")) {
				// Drop OBJAUT(*NONE) and rebuild DTAAUT from the capability's
				// read/write/execute parts
				stokens.remove("OBJAUT(*NONE)");
				// Records the position before removing the token, so the rebuilt DTAAUT goes back
				// into the same slot.
				int index = stokens.indexOf("DTAAUT(*NONE)");
				stokens.remove("DTAAUT(*NONE)");
				Vector vAuts = cap.getCapabilities();
				Vector vActionStrings = new Vector();
				Iterator itCapabilityParts = vAuts.iterator();
				while(itCapabilityParts.hasNext())
				{
					vActionStrings.add(
							((CapabilityPart)itCapabilityParts.next()).getCapabilityPart());
				}
				// Appends R, W and X in that order for each matching
				// "/<controller>/read|write|execute" capability part. Read plus execute gives
				// "DTAAUT(*RX)". If no part matches, the result is "DTAAUT(*)".
				String sPriv = "DTAAUT(*";
				if (vActionStrings.contains( 
											"/" +
											ssm.getControllerName() + 
											"/read")) 
					sPriv += "R";
				if (vActionStrings.contains( 
											"/" +
											ssm.getControllerName() + 
											"/write")) 
					sPriv +=  "W";
				if (vActionStrings.contains( 
											"/" +
											ssm.getControllerName() + 
											"/execute")) 
					sPriv +=  "X";
				sPriv += ")";
				
				stokens.add(index, sPriv);
				if (ssm.getControllerName() == "QSYS") {
					String sObjPriv = "";
					if (vActionStrings.contains( 
							"/" +
							ssm.getControllerName() + 
							"/exist")) 
						sObjPriv += "*OBJEXIST ";
					if (vActionStrings.contains( 
							"/" +
							ssm.getControllerName() + 
							"/mgt")) 
						sObjPriv += "*OBJMGT ";
					if (vActionStrings.contains( 
							"/" +
							ssm.getControllerName() + 
							"/alter")) 
						sObjPriv += "*OBJALTER ";
					if (vActionStrings.contains( 
							"/" +
							ssm.getControllerName() + 
							"/ref")) 
						sObjPriv += "*OBJREF ";
					// OBJAUT is inserted just after the new DTAAUT and only if at least one object
					// authority matched. For example, exist and ref give "OBJAUT(*OBJEXIST
					// *OBJREF)".
					if (!sObjPriv.equals(""))
						stokens.add(index + 1, "OBJAUT(" + sObjPriv.trim() + ")");
					
				}
			} else if ((!stokens.contains("USER(*PUBLIC)") || !stokens.contains("DTAAUT(*EXCLUDE)")) && stokens.contains("AUTL(*NONE)") && !stokens.contains("OBJAUT(*NONE)")) {
				for (int i = 1; i < stokens.size(); i++) {
					String current = (String) stokens.elementAt(i);
					if (current.startsWith("AUTL")) {
						// restore the given authorization list
						stokens.removeElementAt(i);
						stokens.add(i, "AUTL(" + autl + ")");
					}
				}
			}
		} else if (stokens.contains("CRTAUTL")) {
			// make the undo a DLTAUTL
			stokens.remove("CRTAUTL");
			stokens.add(0, "DLTAUTL");
			// remove all keywords
			for (int i = 1; i < stokens.size(); i++) {
				String current = (String) stokens.elementAt(i);
				// Every token after the command except those starting with AUTL is dropped, and i
				// is stepped back after each removal so the shifted element is not skipped. For
				// example, "CRTAUTL AUTL(X) TEXT('t')" becomes "DLTAUTL AUTL(X) ".
				if (!current.startsWith("AUTL")) {
					stokens.removeElementAt(i);
					i--;
				}
			}
		} else if (stokens.contains("ADDAUTLE")) {
			return null;
		}
		
		// join the tokens back together, each followed by a space
		Iterator itTokens = stokens.iterator();
		String undoStatement = "";
		while (itTokens.hasNext())
			undoStatement += itTokens.next() + " ";
			
		SystemStatement curUndo = new SystemStatement();
		curUndo.setStatement(undoStatement);
		curUndo.setOriginatingComponent(uOrigination);
		// The capability is attached to the undo only when it is present and has both a person and
		// a thing.
		if (cap != null) {
			if (cap.getPerson()!= null && cap.getThing()!= null) 
			{
				curUndo.addAssociatedPolicyArtifact(cap);
			}
		}
		return curUndo;
	}
	/**
	 * Create a Policy Application Object whose "do" and "undo" statements are swapped.
	 */
	public static PolicyApplicationObject createUndoFromDo(PolicyApplicationObject paoOrg) {

		// The new object is given the original's description, mappings, name, policy and system
		// values as returned by its getters. Only the statement sets are rebuilt.
		PolicyApplicationObject paoNew = new PolicyApplicationObject();
		
		paoNew.setDescription( paoOrg.getDescription());
		paoNew.setMappings( paoOrg.getMappings());
		paoNew.setName( paoOrg.getName());
		paoNew.setPolicy( paoOrg.getPolicy());
		paoNew.setSystem( paoOrg.getSystem());
		
		//Loop through System Statement Sets, get the undo stmts, add the system statement sets to the 
		//new policy application object
		Iterator itSystemStatementSets = paoOrg.getSystemStatementSets().iterator();
		while(itSystemStatementSets.hasNext())
		{
			SystemStatementSet sssOrg = (SystemStatementSet) itSystemStatementSets.next();
			
			// Each new set keeps the name and change type of its source set. The source's do
			// statements are added as undo statements, and its undo statements are appended to the
			// collection that getDoStatements returns for the new set.
			SystemStatementSet sssNew = new SystemStatementSet(sssOrg.getName(), sssOrg.getChangeType());
			//Get set of "Do" statements, add to the new SystemStatementSet as undo's
			Iterator itDoStatements = sssOrg.getDoStatements().iterator();
			while(itDoStatements.hasNext())
			{
				sssNew.addUndoStatement((SystemStatement) itDoStatements.next());
			}
			//now add the undo statements to the set of do statements
			sssNew.getDoStatements().addAll(sssOrg.getUndoStatements());
			//now add the SystemStatementSet to the PolicyApplicationObject
			paoNew.addSystemStatementSet(sssNew);
		}
		
		return paoNew;	
	}
	
	
	/**
	 * Change type "RMV_PRIV_AUT" labels a set whose do statements remove the object's explicit
	 * authorities and whose undo statements restore them. Each visited object also contributes an
	 * undo that restores its authorization list.
	 */
	public static SystemStatementSet captureForRecreateCurrentSecurity(
								IFSFile focus,
								boolean captureSubTree) 
							throws Exception
	{
		SystemStatementSet sss = new SystemStatementSet(focus.getAbsolutePath(), "RMV_PRIV_AUT");
		
		//---- First, loop through commands to remove current privileges ----//
		Vector vAutLists = new Vector();
		captureForRecreateCurrentSecurity(focus, sss, vAutLists, captureSubTree);
		
		//---- Pass 2 - Loop through all autlists, if they are under QSYS.LIB ----//
		for(int iLoop=0;iLoop<vAutLists.size();iLoop++)
		{	
			String sAutList = (String)vAutLists.get(iLoop);
			if (sAutList != null && sAutList.startsWith("QSY1"))
			{
			
				IFSFile fileAutl = 
					new IFSFile(
							focus.getSystem(),
							new StringBuffer("/QSYS.LIB/").append(sAutList).append(".AUTL").toString());
				captureForRecreateCurrentSecurity(fileAutl,sss,new Vector(),false);
			} //end if its a valid autlist to capture
		}
		return sss;
	}
	 
	/**
	 * Adds statements to sss for one object and, when captureSubTree is set, recurses. vAutLists
	 * is shared across the whole walk so each list name is recorded once. For every explicit user
	 * permission, the recreating statement is added as an undo before the matching removal is
	 * added as a do.
	 */
	protected static void captureForRecreateCurrentSecurity(
			IFSFile focus, 
			SystemStatementSet sss, Vector vAutLists, boolean captureSubTree) throws Exception
	{
		//find out who is explicitly authorized to this one file.
		SystemStatement ss = null;
		com.ibm.as400.access.Permission objPermission = focus.getPermission();
			Enumeration enumPermissions = objPermission.getUserPermissions();
		
	
			while(enumPermissions.hasMoreElements())
			{
				com.ibm.as400.access.UserPermission permission = 
					(com.ibm.as400.access.UserPermission)enumPermissions.nextElement();
				
				ss = captureForRecreateCurrentSecurity(focus, permission);
				sss.addUndoStatement(ss);
	
				ss = new SystemStatement();
				ss.setOriginatingComponent("Resource Access");
				ss.setStatementRunType("command");
				String sCommandFilePath = focus.getAbsolutePath();
				// Single quotes in the path are doubled for the quoted OBJ parameter: "/a'b"
				// becomes "/a''b". A path containing a double quote also has those doubled and is
				// wrapped in double quotes.
				sCommandFilePath = sCommandFilePath.replaceAll("'", "''");
				if (sCommandFilePath.indexOf('"') > -1)
					sCommandFilePath = '"' + sCommandFilePath.replaceAll("\"","\"\"") + '"';
				
				// *PUBLIC is revoked with DTAAUT(*EXCLUDE), while named users get DTAAUT(*NONE).
				// Both get OBJAUT(*NONE).
				if(permission.getUserID().equals("*PUBLIC")){
					String sStatement = 
						"CHGAUT OBJ('" + sCommandFilePath + "') USER(" +
						permission.getUserID() + ") " +
						"DTAAUT(*EXCLUDE) OBJAUT(*NONE)";
						ss.setStatement(sStatement);
				}else{
					String sStatement = 
						"CHGAUT OBJ('" + sCommandFilePath + "') USER(" +
						permission.getUserID() + ") " +
						"DTAAUT(*NONE) OBJAUT(*NONE)";
						ss.setStatement(sStatement);
				}
				
				
				// Authorization list objects get only the restoring undo, never a removal do.
				if (!focus.getAbsolutePath().endsWith(".AUTL"))
					sss.addDoStatement(ss);
				
			} //for each permission for this file...	
			
			ss = new SystemStatement();
			ss.setStatementRunType("command");
			ss.setOriginatingComponent("Resource Access");
			// The name is recorded before null is turned into *NONE, so the shared vector may hold
			// null. The public pass skips null.
			String sAutList = objPermission.getAuthorizationList();
			if (!vAutLists.contains(sAutList))
			{
				vAutLists.add(sAutList);
			}
			
			
			if (sAutList == null) sAutList = "*NONE";
			String sCommandFilePath = focus.getAbsolutePath();
			sCommandFilePath = sCommandFilePath.replaceAll("'", "''");
			if (sCommandFilePath.indexOf('"') > -1)
				sCommandFilePath = '"' + sCommandFilePath.replaceAll("\"","\"\"") + '"';
			
			String sStatement = 
				"CHGAUT OBJ('" + sCommandFilePath + "') AUTL(" +
				 sAutList + ")";
			
			ss.setStatement(sStatement);
			sss.addUndoStatement(ss);
			
			String sPath = focus.getAbsolutePath();
			focus.getParent();
			// Outside /QSYS.LIB every child is visited. Inside it, only paths ending in ".LIB" are
			// descended, so objects within a library are visited but not their members.
			if(captureSubTree){
			if (!sPath.startsWith("/QSYS.LIB"))
			{
				IFSFile[] filesChildren = focus.listFiles();
				for (int iLoop = 0; filesChildren != null && iLoop < filesChildren.length; iLoop++)
				{
					captureForRecreateCurrentSecurity(filesChildren[iLoop], sss, vAutLists, captureSubTree);
				}
			} else if (sPath.endsWith(".LIB")) // under /QSYS.LIB and is a library
			{
				// the user is looking for the stuff in the library
				IFSFile[] filesChildren = focus.listFiles();
				for (int iLoop = 0; iLoop < filesChildren.length; iLoop++)
				{
					captureForRecreateCurrentSecurity(filesChildren[iLoop], sss, vAutLists, captureSubTree);
				}
			}
			}
	}
	
	/**
	 * Returns a statement that recreates one user's permission. It uses GRTOBJAUT, ADDAUTLE or
	 * CHGAUTLE for QSYS objects and CHGAUT for root-style paths. For any other permission type,
	 * only the originating component is set.
	 */
	protected static SystemStatement captureForRecreateCurrentSecurity(
																IFSFile focus,
																com.ibm.as400.access.UserPermission userPermission)
	{
		SystemStatement ss = new SystemStatement();
		ss.setOriginatingComponent("Resource Access");
		if (userPermission instanceof com.ibm.as400.access.QSYSPermission)
		{
			com.ibm.as400.access.QSYSPermission permission = (com.ibm.as400.access.QSYSPermission)userPermission;
			String sAuth = "";
			if (permission.isUpdate()) sAuth += "*UPD ";
			if (permission.isAdd()) sAuth += "*ADD ";
			if (permission.isDelete()) sAuth += "*DLT ";
			if (permission.isRead()) sAuth += "*READ ";
			if (permission.isExecute()) sAuth += "*EXECUTE ";
			if (permission.isAlter()) sAuth += "*OBJALTER ";
			if (permission.isExistence()) sAuth += "*OBJEXIST ";
			if (permission.isManagement()) sAuth += "*OBJMGT ";
			if (permission.isReference()) sAuth += "*OBJREF ";
			if (permission.isOperational()) sAuth += "*OBJOPR ";
			
			// An empty authority string means the user holds nothing, which is expressed as
			// AUT(*EXCLUDE). Otherwise a trailing space remains inside the parentheses, as in
			// "AUT(*READ *EXECUTE )".
			if ("".equals(sAuth)) sAuth = "*EXCLUDE";
			// The object name and type come from the last period. For "PAYROLL.FILE" in
			// "/QSYS.LIB/MYLIB.LIB", the result is object PAYROLL, type FILE and library MYLIB. A
			// library object itself lives in QSYS.
			String sFileName = focus.getName();
			int iPeriod = sFileName.lastIndexOf('.');
			String sType = sFileName.substring(iPeriod+1);
			if (sType.endsWith("/")) sType = sType.substring(0,sType.length()-1);
			String sObjName = sFileName.substring(0,iPeriod);
			
			String sLibrary = null;
			if (sType.equalsIgnoreCase("LIB"))
				sLibrary = "QSYS";
			else
			{
			
				String sParentName = focus.getParent();
				int iSlash = sParentName.lastIndexOf('/');
				sParentName = sParentName.substring(iSlash+1);
				iPeriod = sParentName.lastIndexOf('.');
				sLibrary = sParentName.substring(0,iPeriod);
			}
			String sStatement = null;
			// We're dealing with an authlist - that's a bit weird
			if (sType.equals("AUTL"))
			{
				String permittedUser = permission.getUserID();
				String cmd = "ADDAUTLE"; 
				// *PUBLIC is changed on the list with CHGAUTLE rather than added as an entry.
				if (permittedUser.equals("*PUBLIC")) 
					cmd = "CHGAUTLE";
				
				sStatement = 
					cmd + " AUTL(" +  sObjName + ") " +
					"USER(" + permission.getUserID() + ") " +
					"AUT(" +sAuth + ")";
				
			}
			else
			{
				// REPLACE(*YES) makes the grant set exactly these authorities instead of adding to
				// existing ones.
				sStatement =
					"GRTOBJAUT OBJ(" + sLibrary + "/" + sObjName + ") OBJTYPE(*" + sType + ") " + 
						"USER(" + permission.getUserID() + ") " +
						"AUT(" + sAuth + ") " +
						"REPLACE(*YES)";
			}
			ss.setStatement(sStatement);
			ss.setStatementRunType("command");
		}
		else if (userPermission instanceof com.ibm.as400.access.RootPermission)
		{
			com.ibm.as400.access.RootPermission permission = (com.ibm.as400.access.RootPermission)userPermission;
			String dataAuth = permission.getDataAuthority();
			
			String sAuth = "";
			if (permission.isAlter()) sAuth += "*OBJALTER ";
			if (permission.isExistence()) sAuth += "*OBJEXIST ";
			if (permission.isManagement()) sAuth += "*OBJMGT ";
			if (permission.isReference()) sAuth += "*OBJREF ";
			// With no object authorities the OBJAUT value is *NONE. A *PUBLIC user with data
			// authority *NONE is written as *EXCLUDE, mirroring the removal statement built for
			// *PUBLIC.
			if (sAuth.equals("")) sAuth = "*NONE";
			
			if (permission.getUserID().equals("*PUBLIC") && dataAuth.equals("*NONE")) dataAuth = "*EXCLUDE";
			
			String sCommandFilePath = focus.getAbsolutePath();
			sCommandFilePath = sCommandFilePath.replaceAll("'", "''");
			if (sCommandFilePath.indexOf('"') > -1)
				sCommandFilePath = '"' + sCommandFilePath.replaceAll("\"","\"\"") + '"';
			
			String sStatement = 
				"CHGAUT OBJ('" + sCommandFilePath + "') USER(" +
				permission.getUserID() + ") " +
				"DTAAUT(" +dataAuth + ") OBJAUT(" +sAuth + ")";
			ss.setStatement(sStatement);
			ss.setStatementRunType("command");
		}
		
		return ss;
	}
	
	public static SystemStatement createResAccessStatement(
											String controllerName,
											String stmtText,
											String runType,
											List policyArtifacts)
	{
		SystemStatement sysStmt = new SystemStatement();
		// The originating component is "Resource Access/" followed by the controller name, for
		// example "Resource Access/QSYS". The statement state starts at 0.
		sysStmt.setOriginatingComponent(new StringBuffer("Resource Access/").append(controllerName).toString());
		sysStmt.setStatement(stmtText);
		sysStmt.setStatementRunType(runType);
		sysStmt.setStatementState(0);
		// A null list attaches no artifacts. Otherwise every element is attached in iteration
		// order.
		if (policyArtifacts != null)
		{
			Iterator itArtifacts = policyArtifacts.iterator();
			while (itArtifacts.hasNext())
			{
				sysStmt.addAssociatedPolicyArtifact(itArtifacts.next());
			}
		}
		return sysStmt;
	}
}
