/*
 * Manages the access lists of directories on a Windows file system through commands run by the
 * parent WindowsSystemWS. Resource and action trees are built on first request, cached in fields
 * and dropped by clearObjectsCache. addCheckStatements and addEnforcementStatements turn a user
 * capability matrix into check statements and into clear-then-grant command statements, which walk
 * each directory's subtree and hand child objects to the directories or files controller.
 * Compliance checking needs prepareForComplianceCheck first: it fills cmSystemMeasured, which
 * checkSecurityCompliance reads before checkComplaince compares each object and its children.
 */
package com.ibm.spw.model.system;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.communication.Status;
import com.ibm.spw.model.CommandExecutionException;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.plugins.interfaces.AbstractSystemObjectController;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.ResourceSystemObject;
import com.ibm.spw.plugins.interfaces.StatementCreationOptions;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemObjectController;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.prediction.WindowsActualAccessIndicator;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.CapabilityPart;
import com.ibm.spw.utils.CapabilityProcessing;
import com.ibm.spw.utils.ParameterStringParser;
import com.ibm.spw.utils.ParserUtilities;
import com.ibm.spw.utils.SystemObjectTreeNavigation;
import com.ibm.spw.utils.SystemStatementUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Controller for the access control lists of directories on a Windows file system.
 * Permissions are cleared and set through ACE commands run on the managed system.
 */
public class WindowsFSManagerDirectories extends AbstractSystemObjectController implements SystemObjectController{

	public static final String				copyright				= "Copyright IBM 2006";

	/* A series of constants that represent the names of permission actions. */
	public static final String				LIST					= "list";
	public static final String				READ					= "read";
	public static final String				ADD						= "add";
	public static final String				READ_ADD				= "read add";
	public static final String				CHANGE					= "change";

	/* Various Strings and QNames to handle ACE XML, be it from system or policy */
	protected static final QName			QN_ACE					= new QName("ACE");
	/**
	 * Element names read from the DumpAcl.exe XML; each ACE child carries its type, flags, mask
	 * and account as text.
	 */
	protected static final QName			QN_TYPE					= new QName("Type");
	protected static final QName			QN_FLAGS				= new QName("Flags");
	protected static final QName			QN_MASK					= new QName("Mask");
	protected static final QName			QN_ACCOUNT				= new QName("Account");

	

	/* Holds the root of the resource System Object tree.*/
	SystemObject ssoRoot = null;

	/**
	 * Cached root of the action tree, built once by getRootActionObject and reset by
	 * clearObjectsCache.
	 */
	SystemObjectContainer soActions = null;
	SystemObjectContainer soActors = null;

	/* Holds the system interface for accessing the windows machine that has the file system being managed. */
	WindowsSystemWS systemParent = null;

	/* Holds the StoredObjectManager used for getting/setting stored objects */
	StoredObjectManager somManager = null;

	/* Holds the LoggingInterface used for writing non-generic log entries. */
	LoggingInterface logger = null;
	
	/**
	 * Returned as is by getStatus; no code shown here assigns it.
	 */
	protected Status status = null;
	
	protected String sComponent = "Windows File System for directories";
 
	/**
	 * Capabilities measured on the system, filled by prepareForComplianceCheck;
	 * checkSecurityCompliance reads it, so that method must run first.
	 */
	protected CapabilityMatrix cmSystemMeasured = null;
	/**
	 * Indicator created fresh on each prepareForComplianceCheck call and kept with the matrix it
	 * produced.
	 */
	protected WindowsActualAccessIndicator waai = null;

	/**
	 * Constructor.
	 */
	public WindowsFSManagerDirectories(WindowsSystemWS parent,
			StoredObjectManager manager, LoggingInterface logger) {

		// The parent runs every command and resolves objects for the subtree walks, so it must be
		// non-null before any tree or statement method is called.
		systemParent = parent;

		somManager = manager;
		this.logger = logger;
	}

	/**
	 * Method used to get the root system object for a given type of tree of
	 * this system. Resource and action trees only.
	 * 
	 * @param type
	 * @return the root system object, or null for any other type
	 * @throws ResourceNotFoundException
	 * @throws ResourceAccessException
	 */
	public SystemObject getRootSystemObject(String type)
			throws ResourceNotFoundException, ResourceAccessException {

		// Only the resource and action trees are served; any other type, including "System
		// Profile", gives null, which getSystemObject passes on to its caller.
		SystemObject soRoot = null;
		if ("Sub System Object".equals(type)) {
			soRoot = getRootResourceObject();
		} else if ("System Action".equals(type)) {
			soRoot = getRootActionObject();
		}

		return soRoot;
	}

	/**
	 * Method used to get the root file system object for this windows file
	 * system. This SystemObject can then be used to get child files objects and
	 * perform operations on them.
	 * 
	 * @return SystemObject wrapping this Windows file system.
	 * @throws ResourceNotFoundException
	 */
	protected SystemObject getRootResourceObject()
			throws ResourceNotFoundException {
		// The tree is built once and then reused until clearObjectsCache resets ssoRoot, so later
		// calls do not rerun GetDrive.exe.
		if (null == ssoRoot) {

			// The root container has path "/" and holds one child per fixed drive found below.
			SystemObjectContainer socRoot = new SystemObjectContainer(
					"/", "root",
					getControllerName(), "Sub System Object");

			ssoRoot = socRoot;

			String[] sDrives = null;

			// A failed drive listing is logged and reported to the caller as
			// ResourceNotFoundException.
			try {
				sDrives = systemParent.runCommandGetStrings("GetDrive.exe");
			} catch (CommandExecutionException e) {
				SPWEnv.getSystemLogger().log(this, "getRootResourcesObject",
						0,
						1, e);
				throw new ResourceNotFoundException();
			}

			for (int iDrive = 0; iDrive < sDrives.length; iDrive++) {

				// Each output line is split into parameters: the first is the drive letter and the
				// second the drive type, so a line with fewer than two parameters would fail the
				// get calls.
				ArrayList alParms = ParameterStringParser.parse(sDrives[iDrive]);
				String sDriveLetter = (String) alParms.get(0);
				String sType = (String) alParms.get(1);
				// Only drives whose type is exactly "Fixed" are added; other drive types are left
				// out of the tree.
				if (sType.equals("Fixed")) {
					WindowsFileSubSystemObject soWindowsDirectory = new WindowsFileSubSystemObject(this,sDriveLetter,true);
					soWindowsDirectory.setName(sDriveLetter);
					socRoot.addChild(soWindowsDirectory);
					soWindowsDirectory.setContainer(true);
					soWindowsDirectory.setControllable(false);
				}

			}

		}
		return ssoRoot;
	}

	/**
	 * This controller has no profile tree of its own, so null is always returned.
	 */
	protected SystemObject getRootProfilesObject()
			throws ResourceNotFoundException {

		return null;
	}

	/**
	 * Method used to get a SystemObject holding the actions that can be
	 * granted on Windows directories.
	 */
	protected SystemObject getRootActionObject()
			throws ResourceNotFoundException {

		// Built once like the resource root; clearObjectsCache resets it so the next call rebuilds
		// the same thirteen actions.
		if (null == soActions) {

			soActions = new SystemObjectContainer("/",
					"root", getControllerName(),
					"System Action");

			// A single container named after the controller sits under the root and holds every
			// directory action.
			SystemObjectContainer soWindowsDirectory = new SystemObjectContainer(getControllerName(),
					"Windows Directories", getControllerName(),
					"System Action");
			
			soActions.addChild(soWindowsDirectory);

			soWindowsDirectory.setDisplayName("Windows Directory Actions");

			// Each action gets this controller's name, which getLocalActionsFromCapability matches
			// to keep only actions owned here.
			SystemActionImpl saiAction = new SystemActionImpl("Traverse Folder","Traverse Folder");

			saiAction.setControllerName(getControllerName());

			soWindowsDirectory.addChild(saiAction);

			saiAction = new SystemActionImpl("List Folder","List Folder");

			saiAction.setControllerName(getControllerName());

			soWindowsDirectory.addChild(saiAction);

			saiAction = new SystemActionImpl("Read Attributes","Read Attributes");

			saiAction.setControllerName(getControllerName());

			soWindowsDirectory.addChild(saiAction);

			saiAction = new SystemActionImpl("Read Extended Attributes","Read Extended Attributes");

			saiAction.setControllerName(getControllerName());

			soWindowsDirectory.addChild(saiAction);

			saiAction = new SystemActionImpl("Create Files", "Create Files");

			saiAction.setControllerName(getControllerName());

			soWindowsDirectory.addChild(saiAction);

			saiAction = new SystemActionImpl("Create Folders", "Create Folders");

			saiAction.setControllerName(getControllerName());

			soWindowsDirectory.addChild(saiAction);

			saiAction = new SystemActionImpl("Write Attributes", "Write Attributes");

			saiAction.setControllerName(getControllerName());

			soWindowsDirectory.addChild(saiAction);

			saiAction = new SystemActionImpl("Write Extended Attributes", "Write Extended Attributes");

			saiAction.setControllerName(getControllerName());

			soWindowsDirectory.addChild(saiAction);
			
			saiAction = new SystemActionImpl("Delete Subfolders and Files", "Delete Subfolders and Files");

			saiAction.setControllerName(getControllerName());

			soWindowsDirectory.addChild(saiAction);
			
			saiAction = new SystemActionImpl("Delete", "Delete");

			saiAction.setControllerName(getControllerName());

			soWindowsDirectory.addChild(saiAction);			

			saiAction = new SystemActionImpl("Read Permissions", "Read Permissions");

			saiAction.setControllerName(getControllerName());

			soWindowsDirectory.addChild(saiAction);

			saiAction = new SystemActionImpl("Change Permissions", "Change Permissions");

			saiAction.setControllerName(getControllerName());

			soWindowsDirectory.addChild(saiAction);

			saiAction = new SystemActionImpl("Take Ownership", "Take Ownership");

			saiAction.setControllerName(getControllerName());

			soWindowsDirectory.addChild(saiAction);

		}
		return soActions;

	}

	/**
	 * This method is required by the SystemObjectController interface.
	 * 
	 * This method adds a check statement for every profile of the system on
	 * every controllable system object referenced in the user's capability
	 * matrix. Profiles without a capability in the matrix get an empty one.
	 */
	public void addCheckStatements(
			PolicyApplicationObject policyApplicationObject,
			CapabilityMatrix cmUserObject) throws ResourceAccessException,
			ResourceNotFoundException {

			//Pick up the controller name of this SystemObjectController for
			// inclusion in the SystemStatement.
			
			String sOrigination = "Resource Access/" + getControllerName();

			/*
			 * Grab all the system objects REFERENCED(SUBJECT OR OBJECT) in the
			 * user's policy objects
			 */
			Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject, this);

			// Wildcard entries are replaced by the real objects they stand for before the loop, so
			// statements are made per actual object.
			vSSO = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSSO);

			/* Loop through all SSOs */

			Iterator itSSO = vSSO.iterator();

			// One check statement is produced for each pair of a controllable object and a system
			// profile, so the count is objects times profiles.
			while (itSSO.hasNext()) {

				SystemObject sso = (SystemObject) itSSO.next();

				/*
				 * Skip system objects that this controller can't control.
				 */
				if (!sso.isControllable()) {

					// Objects marked as not controllable get no check statements at all.
					continue;

				}
				/*
				 * Loop through all profiles to ensure any outside of user
				 * objects have no access to this SSO
				 */
				Iterator itProfiles = SystemObjectTreeNavigation.getNonContainerObjects(
								systemParent.getRootSystemObject("System Profile")).iterator();

				// Every profile of the system is walked, not just those in the user matrix, so
				// profiles outside the policy are still checked for having no access.
				while (itProfiles.hasNext()) {

					SystemProfile profile = (SystemProfile) itProfiles.next();

					// A null result means the matrix grants this profile nothing on this object.
					Capability capSpecified = cmUserObject.getCapability(profile, sso);

					SystemStatement ssStatement = new SystemStatement();

					// The statement is registered before its fields are filled; it is the same
					// object, so later settings still show in the policy application object.
					policyApplicationObject
							.addCheckStatement(ssStatement);

					ssStatement.setOriginatingComponent(sOrigination);

					// Each statement always gets exactly one artifact, because
					// checkSecurityCompliance reads the artifact at index 0.
					if (capSpecified != null) {
						ssStatement.addAssociatedPolicyArtifact(capSpecified);
					} else {
						// The empty capability records only person and thing, so a check compares
						// the system against no granted actions.
						Capability capNone = new Capability();
						capNone.setPerson(profile);
						capNone.setThing(sso);
						ssStatement
								.addAssociatedPolicyArtifact(capNone);
					}

				}

			}

	}

	/**
	 * Method required by the SystemObjectController interface.
	 * 
	 * Creates enforcement statements across all the system objects in the
	 * existing policy for this system. Statements are added to the
	 * policyApplicationObject passed to this class.
	 */
	public void addEnforcementStatements(
			PolicyApplicationObject policyApplicationObject,
			CapabilityMatrix cmUserObject) throws ResourceAccessException,
			ResourceNotFoundException {
		// Uses default options, so undo creation follows whatever StatementCreationOptions sets by
		// default.
		addEnforcementStatements(policyApplicationObject, cmUserObject,
				new StatementCreationOptions());
	}

	/**
	 * The mapping model and its domain dictionary are read once here and passed down to every
	 * recursive call that turns capabilities into actions.
	 */
	public void addEnforcementStatements(
			PolicyApplicationObject policyApplicationObject,
			CapabilityMatrix cmUserObject, StatementCreationOptions scOptions)
			throws ResourceAccessException, ResourceNotFoundException {

		policyApplicationObject.getPolicy();

		MappingsModel mappings = policyApplicationObject
				.getMappings();

		DomainDictionary dict = mappings.getDomainDictionary();

		/*
		 * Are we going to remember the existing permissions in case we want to
		 * undo the change?
		 */

		boolean createUndo = scOptions.isCreateUndoStatements();

		/*
		 * Fetch all the system objects that are related to the application
		 * entities in this policy
		 */
		Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject, this);

		// Same wildcard expansion as in addCheckStatements, so both methods work on the same
		// objects.
		vSSO = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSSO);

		// When no object is referenced, no statement set is added to the policy application
		// object.
		if (!vSSO.isEmpty()) {

			// All statements for this run share one set named from the controller, for example
			// "P_Windows Directories".
			SystemStatementSet ssSet = new SystemStatementSet("P_" + getControllerName(), "SYSPREP");

			policyApplicationObject.addSystemStatementSet(ssSet);

			/* Clear out the existing list for each system object, then create add statements for all users with all capabilities */
			Iterator itObjects = vSSO.iterator();
			// For each object the clear statements are added before the grant statements, so
			// within the set an object's list is emptied before the new ACEs are written.
			while (itObjects.hasNext()) {

				SystemObject soFocus = (SystemObject) itObjects.next();

				// Walks the same subtree as the grant call below and adds undo statements when
				// createUndo is true.
				createClearCurrentListStmts(soFocus, ssSet, createUndo);

				// The object is passed twice: the first argument stays fixed as the capability
				// source while the second descends the tree.
				addEnforcementStatementForSO(soFocus, soFocus, cmUserObject,
						mappings, dict, ssSet);

			}

		}
	}

	/**
	 * Creates the enforcement statements for each system object, capability
	 * and person
	 * 
	 * @param soCapability
	 * @param soFocus
	 * @param cmUserObject
	 * @param mappings
	 * @param dict
	 * @param ssSet
	 * @throws ResourceNotFoundException
	 * @throws ResourceAccessException
	 */
	public void addEnforcementStatementForSO(SystemObject soCapability,
			SystemObject soFocus, CapabilityMatrix cmUserObject,
			MappingsModel mappings, DomainDictionary dict,
			SystemStatementSet ssSet) throws ResourceNotFoundException,
			ResourceAccessException {

		// A path ending in "/" names the object only; without it, the grant is repeated on every
		// child.
		boolean bSubTree = true;
		if (soFocus.getPath().endsWith("/")) {

			bSubTree = false;

		}

		// The original path is kept because soFocus is replaced by a lookup in this controller's
		// tree just below.
		String path = soFocus.getPath();

		// Objects owned by another controller give no grant here, but their children are still
		// walked when bSubTree is set.
		if (isSystemObjectFromThisController(soFocus)) {
			
			SystemObject soTempFocus = soFocus;

			// Resolves the path in this controller's own tree so the controllable flag of this
			// controller's object is what counts.
			soFocus = getSystemObject(soFocus.getSystemObjectSubType(), soFocus.getPath());
			
			if (soTempFocus == null){
				getSystemObject(soTempFocus.getSystemObjectSubType(), soTempFocus.getPath()); 
			}
					
			// Objects not controllable get no ACEs, though their subtree is still visited.
			if (soFocus.isControllable()) {

				// The trailing "/" is stripped before conversion, for example "a/b/" becomes
				// "a/b", so both path forms give the same Windows path.
				String sWindowsPath = WindowsFileSubSystemObject.createWindowsPath(path.endsWith("/")?path.substring(0,path.length()-1):path);

				
				//Users who already have access...
				
				Iterator itUsers = cmUserObject.getPersons().iterator();

				// Only persons present in the user matrix get ACEs; everyone else is left out
				// after the earlier clear.
				while (itUsers.hasNext()) {

					SystemProfile profile = (SystemProfile) itUsers.next();

					/*
					 * Skip profiles without a capability on this object
					 */
					Capability capCurrent = cmUserObject.getCapability(profile,
							soCapability);
 					// Capabilities are always looked up on soCapability, so each child receives
 					// the grants its policy ancestor was given.
 					if (capCurrent==null){
						continue;
					}

					// Gives the deduplicated action paths of this controller that the capability
					// maps to.
					List capabilityPartNames = getLocalActionsFromCapability(capCurrent,mappings,dict);
					
					// no local actions means no permissions to grant
					if (capabilityPartNames.size() == 0)
						continue;

					// The action paths are combined into one access mask for the ACE.
					int accessMask = WindowsAuthority.getMaskFromSystemAuthorities(capabilityPartNames);
					
					// No inheritance flags are set on the ACE
					int aceFlags = 0;

					// Flags and mask are written in binary, for example flags 0 gives "0" and a
					// mask of 5 gives "101", matching the form of the undo commands.
					String stmtText = "AddAccessAllowedAce.exe " + sWindowsPath
							+ " \"" + profile.getName() + "\" \""
							+ Integer.toBinaryString(aceFlags) + "\" \""
							+ Integer.toBinaryString(accessMask) + "\"";

					// The policy artifacts of the capability go with the statement so the grant
					// can be traced back to its policy.
					SystemStatement objStatement = SystemStatementUtil.createResAccessStatement(
									getControllerName(),
									stmtText,
									QN_ACE.getLocalPart(),
									capCurrent
											.getAssociatedPolicyArtifacts());

					// Each person adds one do statement per object; no undo statement is made
					// here.
					ssSet.addDoStatement(objStatement);					
				}

			}

		}

		//If we want to perform the action on the sub object, invoke this
		// method recursively 
		if (bSubTree) {

			// Children are read from the parent system's view of the path, which can merge objects
			// from several controllers under one name.
			Iterator itChildren = systemParent
					.getSystemObject(soFocus
							.getSystemObjectSubType(), soFocus.getPath())
					.getChildren().iterator();

			while (itChildren.hasNext()) {

				// Every child ends up as a merged object, so the single loop below serves both
				// merged and plain children.
				SystemObject soChild = (SystemObject) itChildren.next();

				// a child that one controller alone lists comes unmerged: it is handled as a merge of one
				if (!(soChild instanceof MergedSystemObject)) {
					// The wrapper takes its name, path and subtype from the child, so the dispatch
					// below sees the same path.
					MergedSystemObject msoSingle = new MergedSystemObject(systemParent, soChild.getName(), soChild.getPath(), soChild.getSystemObjectSubType());
					msoSingle.addMergedSystemObject(soChild);
					soChild = msoSingle;
				}

				if (soChild instanceof MergedSystemObject) {

					// Each member of the merged object is sent to the controller whose name it
					// carries.
					Iterator itMergedSOs = ((MergedSystemObject) soChild)
							.getMergedSystemObjects().iterator();

					while (itMergedSOs.hasNext()) {

						SystemObject soInner = (SystemObject) itMergedSOs
								.next();

						String sController = soInner.getControllerName();

						// Controllers are matched by name; only the directories and files
						// controllers are handled, and a member from any other controller is
						// ignored.
						Iterator itControllers = 
									systemParent.getSystemObjectControllers()
											.iterator();

						while (itControllers.hasNext()) {

							SystemObjectController socController = (SystemObjectController) itControllers
									.next();

							if (socController.getControllerName().equals(
									sController)) {

								// Recursion passes the same soCapability, so the original
								// capability flows down the whole subtree.
								if (socController instanceof WindowsFSManagerDirectories) {
									((WindowsFSManagerDirectories) socController)
											.addEnforcementStatementForSO(
													soCapability, soInner,
													cmUserObject, mappings,
													dict, ssSet);
								}
								
								// File children go to the files controller, which receives the
								// same capability and statement set.
								if (socController instanceof WindowsFSManagerFiles) {
									((WindowsFSManagerFiles) socController)
											.addEnforcementStatementForSO(
													soCapability, soInner,
													cmUserObject, mappings,
													dict, ssSet);
								}

							}

						} /*end of each system object controller*/

					} /* end of each MultiController Merged SO */

				}

			}

		}

	}

	/**
	 * Method to create statements that clear the entire ACL for the file or
	 * directory being handled. A statement to clear the current list of ACEs
	 * is placed in the SystemStatementSet. When undo is requested, the code
	 * also gets the current ACE list for the system object being cleared and
	 * stores that list as undo statements in the SystemStatementSet passed in.
	 * 
	 * @param sysObj
	 * @param sss
	 * @param createUndo
	 * @throws ResourceNotFoundException
	 * @throws ResourceAccessException
	 */
	protected void createClearCurrentListStmts(SystemObject sysObj,
			SystemStatementSet sss, boolean createUndo)
			throws ResourceNotFoundException, ResourceAccessException {

		sysObj.getName();

		// A path ending in "/" means this object only: the flag stops recursion and the slash is
		// removed, for example "a/b/" becomes "a/b".
		String sFilePath = sysObj.getPath();

		boolean bSubTree = true;

		if (sFilePath.endsWith("/")) {

			bSubTree = false;

			sFilePath = sFilePath.substring(0, sFilePath.length() - 1);

		}

		// Objects not controllable get no clear or undo statements, but their children are still
		// visited when recursion is on.
		if (sysObj.isControllable()) {

			// The same converted path is used for the clear command, the dump and every undo
			// command.
			String windowsFilePath = WindowsFileSubSystemObject.createWindowsPath(sFilePath);

			/* Statement to clear all user/group based access */
			String stmtText = "ClearAcl.exe " + windowsFilePath;

			// Statements of type "ACL" with no artifacts, since clearing is not tied to one
			// capability.
			SystemStatement stmt = SystemStatementUtil.createResAccessStatement(
							getControllerName(), stmtText, "ACL", null);

			// The clear runs as a do statement before any grant added for this object.
			sss.addDoStatement(stmt);

			// With undo requested, the undo list starts with the same clear and is followed by one
			// command per ACE found now, so undo rebuilds the list from empty.
			if (createUndo) {

				/* Now the undo version */

				stmt = SystemStatementUtil.createResAccessStatement(
								getControllerName(), stmtText, "ACL", null);

				sss.addUndoStatement(stmt);

				String sLines = null;

				try {

					// The current list is read from the system so it can be replayed on undo.
					sLines = systemParent.runCommandGetString("DumpAcl.exe "
							+ windowsFilePath);

				} catch (CommandExecutionException e) {

					SPWEnv.getSystemLogger().log(this,"createClearCurrentListStmt",
							0,
							1, e);

					// A failed dump is treated by whether the object exists: an existing object
					// raises ResourceNotFoundException, a missing one is logged and this method
					// returns with no further undo statements and no recursion.
					try {

						if (systemParent.doesObjectAtPathExist(windowsFilePath)) {

							logger.log(this, "createClearCurrentListStmt",
									1,
									1, SPWEnv
											.getMessagesResourceBundle()
											.getString("CouldntDumpACL",
													windowsFilePath));

							// The object exists but its list could not be read, so undo cannot be
							// built and the call fails.
							throw new ResourceNotFoundException();
						} else {

							logger.log(this, "createClearCurrentListStmt",
									1,
									3,
									SPWEnv.getMessagesResourceBundle()
											.getString("CouldntDumpACL",
													windowsFilePath));

							// Returning here also skips the children, since the recursion is at
							// the end of the method.
							return;
						}
					} catch (CommandExecutionException e1) {

						logger.log(this, "createClearCurrentListStmt",
								1,
								1, SPWEnv
										.getMessagesResourceBundle().getString(
												"CouldntDumpACL",
												windowsFilePath));

						// If even the existence check fails, the caller gets
						// ResourceNotFoundException.
						throw new ResourceNotFoundException();

					}

				}

				// The output is cut to the DACL element alone; the 7 added to the end index is the
				// length of "</DACL>", so the closing tag stays in the parsed text.
				sLines = sLines.substring(sLines.indexOf("<DACL"));

				sLines = sLines.substring(0, sLines.indexOf("</DACL>") + 7);

				Element elDacl = null;
				try {
					// Any parse failure is logged and wrapped in ResourceAccessException.
					elDacl = ParserUtilities.getDocElementFromString(sLines);

				} catch (Exception ex) {

					SPWEnv.getSystemLogger().log(this,
							"createClearCurrentListStmt",
							0,
							1, ex);

					throw new ResourceAccessException(ex);

				}

				/* Now loop through the ACE nodes to create the undo statements*/

				NodeList nlACEs = ParserUtilities.getChildrenNamed(elDacl,
						QN_ACE.getLocalPart());

				// One undo command is made per ACE element, in document order, so ACEs are added
				// back in the order they were dumped.
				for (int iACE = 0; iACE < nlACEs.getLength(); iACE++) {

					Element currACE = (Element) nlACEs.item(iACE);

					Element info = (Element) ParserUtilities
							.getFirstChildNamed(currACE, QN_TYPE
									.getLocalPart());

					String sContent = ParserUtilities.getNodeText(info);

					// The type is read as a decimal integer; non-numeric text throws
					// NumberFormatException.
					int type = Integer.parseInt(sContent);

					Element elFlags = (Element) ParserUtilities
							.getFirstChildNamed(currACE, QN_FLAGS
									.getLocalPart());

					sContent = ParserUtilities.getNodeText(elFlags);

					String flags = sContent;

					Element elMask = (Element) ParserUtilities
							.getFirstChildNamed(currACE,
									QN_MASK.getLocalPart());

					sContent = ParserUtilities.getNodeText(elMask);

					String mask = sContent;

					Element elAccount = (Element) ParserUtilities
							.getFirstChildNamed(currACE, QN_ACCOUNT
									.getLocalPart());

					sContent = ParserUtilities.getNodeText(elAccount);

					String account = sContent;

					// Flags come with a two-character prefix before the hex digits; for example
					// "0x3" becomes "3", parsed as hex to 3 and written as binary "11".
					flags = flags.substring(2);

					int iFlags = Integer.parseInt(flags, 16);

					flags = Integer.toBinaryString(iFlags);

					mask = mask.substring(2);

					// The mask is parsed as a long, so hex values above the int range still
					// convert, for example "0x1F" becomes 31 and then binary "11111".
					long lMask = Long.parseLong(mask, 16);

					mask = Long.toBinaryString(lMask);

					// Type 0 replays an allow ACE; every other type value is replayed as a deny
					// ACE.
					if (type == 0) {

						stmtText = "AddAccessAllowedAce.exe " + windowsFilePath
								+ " \"" + account + "\" \"" + flags + "\" \""
								+ mask + "\"";

					} else {

						stmtText = "AddAccessDeniedAce.exe " + windowsFilePath
								+ " \"" + account + "\" \"" + flags + "\" \""
								+ mask + "\"";

					}

					stmt = SystemStatementUtil.createResAccessStatement(
									getControllerName(), stmtText, "ACE", null);

					// Undo statements have type "ACE" and are added after the clear undo
					// statement.
					sss.addUndoStatement(stmt);

				} /* End of generation of undo statements*/

				/* Undo has been created*/
			}
		}

		// Recursion covers all children of the object, found through the parent system's tree,
		// even when this object was not controllable.
		if (bSubTree) {

			List children = systemParent.getSystemObject(sysObj
					.getSystemObjectSubType(), sysObj.getPath()).getChildren();

			// No children, or a null list, ends the walk at this object.
			if (children == null || children.isEmpty()) {

				return;
			}

			Iterator itChildren = children.iterator();

			while (itChildren.hasNext()) {

				SystemObject currChild = (SystemObject) itChildren.next();

				// Each child keeps the createUndo choice and the same statement set; its own path
				// decides whether it recurses further.
				createClearCurrentListStmts(currChild, sss, createUndo);
			}
		}

	}

	/**
	 * Creates the capability matrix that will be compared to the policy matrix
	 * in checkSecurityCompliance.
	 * 
	 * @param pao
	 * @param mappings
	 * @throws ResourceAccessException
	 * @throws ResourceNotFoundException
	 */
	public void prepareForComplianceCheck(PolicyApplicationObject pao,
			MappingsModel mappings)
			throws ResourceAccessException, ResourceNotFoundException {
		
		// A new indicator and matrix are made on every call, replacing any earlier measurement.
		waai = new WindowsActualAccessIndicator();
		
		// The result is keyed by controller name; only the "Windows Directories" entry is kept, as
		// a CapabilityMatrix.
		cmSystemMeasured = (CapabilityMatrix)waai.findActualAccess(pao.getPolicy(),systemParent,"Windows Directories",mappings).get("Windows Directories");
		
	}

	/**
	 * This method is required by the SystemObjectController interface.
	 * It checks every check statement of the policy application object against
	 * the measured capabilities and sets the state and violations of each
	 * statement.
	 */
	public void checkSecurityCompliance(
			PolicyApplicationObject policyapplicationObject)
			throws ResourceAccessException, ResourceNotFoundException {
		
		

		// The domain dictionary is not used in this loop; only the mappings are needed, for the
		// resource term lookup.
		MappingsModel mappings = policyapplicationObject
				.getMappings();

		mappings.getDomainDictionary();

		// Runs over every check statement of the policy application object, including those made
		// by other controllers.
		List lStatements = policyapplicationObject.getSystemCheckStatements();

		Iterator itStatements = lStatements.iterator();

		SystemStatement stmt = null;

		Capability policyCap = null;
		SystemObject sysObj = null;
		SystemProfile profile = null;
		Capability actualCap = null;

		while (itStatements.hasNext()) {
			stmt = (SystemStatement) itStatements.next();
			// Per-statement values are reset so nothing carries over from the previous statement.
			policyCap = null;
			sysObj = null;
			profile = null;
			actualCap = null;

			// The first artifact is the capability set by addCheckStatements, either the user
			// capability or the empty one.
			policyCap = (Capability) stmt.getAssociatedPolicyArtifacts().get(0);
							
			sysObj = (SystemObject)policyCap.getThing();
			
			// Decides whether the object is compared: non-controllable objects are skipped, as are
			// non-container objects other than special attribute objects whose display name
			// contains "itself".
			boolean bContinue = false;
			
			//special system objects representing multiple folders should not be compared.
			if (sysObj.isControllable() == false) {
				  bContinue = true;
			}
			
			else if (sysObj.isContainer() == false) {
				bContinue = true;
									
				//System objects with names containing "itself" should be compared (these are attributes of a folder)
				if ((sysObj instanceof SpecialAttributesSystemObject) && sysObj.getDisplayName().indexOf("itself") != -1){
					bContinue = false; //compare
				}
				
			}
			
			//if bContinue is true, dont compare it. Skip to next statement.
			if (bContinue) {
				// Skipped statements keep whatever state and return object they had.
				continue;
			}
			
			
			// From here the capability used is the measured one for the same person and for the
			// resource term the object's path maps to.
			policyCap = cmSystemMeasured.getCapability(policyCap.getPerson(),mappings.getResourceTermMappedTo(((SystemObject)policyCap.getThing()).getPath())); //Here, fetches the cap from the systemMeasuredMatrix for comparison.
						
			/* Loop through the current ACL list for the current object */

			Vector vViolations = new Vector();

			// Violations found on the object and its subtree are gathered into this vector.
			boolean bResult = checkComplaince(policyCap, sysObj, policyapplicationObject,vViolations);

			// The violations vector is stored on the statement even when empty.
			stmt.setReturnObject(vViolations);

			// A false result sets state 2 and a true result sets state 1.
			if (bResult == false) {

				stmt.setStatementState(2);
					
			} else {

				stmt.setStatementState(1);

			}
						
		}

	}
	
	/** 
	 * Method to check the compliance of a specified SystemObject.
	 * This can be invoked from either a compliance scan, or from the deposit preview/allow users window.
	 * @param capPolicy - Capability from the system measured matrix. In the compliance scan, it is the policy Capability whose value matches the
	 * measured permissions. In the deposit preview, this will be the measuredCap.
	 * @param soFocusPassed - System object to check - could be a normal root object, or a SpecialAttributesSystemObject
	 * @param pao - The pao representing the deposit being undergone/checked
	 * @param vViolations - the vector of violations/error info. This method adds to the vector as it checks objects. 
	 * @return false if a violation or an access error was found
	 * @throws ResourceAccessException
	 * @throws ResourceNotFoundException
	 */
	protected boolean checkComplaince(Capability capPolicy,SystemObject soFocusPassed,PolicyApplicationObject pao,Vector vViolations) 
					throws ResourceAccessException, ResourceNotFoundException{
		
		// Starts true and is cleared by an access error or by a child check returning false;
		// violations found by the comparison go into vViolations.
		boolean bReturnValue=true;
		
		SystemProfile profile = null;
		Capability actualCap = null;
		
		// The object actually compared, which may differ from the one passed: the parent for an
		// "itself" object or this controller's member of a merged object.
		SystemObject soFocusToCheck = null;
	
		// Cleared for "itself" objects so only the parent folder is compared and its children are
		// not walked.
		boolean bSubTree=true;
		
		try{

			//If the system objects is referencing "itself"
			if (soFocusPassed instanceof SpecialAttributesSystemObject){
				// Special attribute objects are told apart by display name only: "contents" and
				// "itself" are the two handled cases.
				String objDisplayName = ((SpecialAttributesSystemObject)soFocusPassed).getDisplayName();
				//If the system object is referencing the "Folder contents"
				if (objDisplayName.indexOf("contents") != -1){
					// Returns true with nothing added to the violations.
					return bReturnValue; //can not add permission to foldercontents, so return here, dont go any further.
				}
				else if (objDisplayName.indexOf("itself") != -1){
					soFocusToCheck = soFocusPassed.getParent(); //set the focus for the parent
					bSubTree=false; // do not look at the children, step into the parent.
				}
			}
			else{
				soFocusToCheck = soFocusPassed;
			}
		
			// A merged object is narrowed to the member that carries this controller's name; with
			// no such member the merged object itself is kept.
			if (soFocusToCheck instanceof MergedSystemObject){
				Iterator mergedObjs = ((MergedSystemObject)soFocusToCheck).getMergedSystemObjects().iterator();
				
				findMerged:
				while(mergedObjs.hasNext()){
					SystemObject currObj = (SystemObject)mergedObjs.next();
					if (currObj.getControllerName().equals(getControllerName())){
						soFocusToCheck = currObj;
						break findMerged;
					}
				}
				
			}
			
			
			// Objects from other controllers or not controllable count as compliant here and get
			// no comparison.
			if (!(soFocusToCheck.getControllerName().equals(getControllerName())) || (soFocusToCheck.isControllable() == false)){ //If the object is not from this controller, ignore it (already checked the children).
				return bReturnValue;
			}
			else if (!(soFocusToCheck instanceof ResourceSystemObject)){
				System.out.println("Error: resource to check was not a ResourceSystemObject");
				return false;


			}
			
		

			// The person of the measured capability chooses which profile's actual capability is
			// read from the object.
			profile = (SystemProfile) capPolicy.getPerson();

			// The actual capability is read through the resource object, so this object must
			// implement ResourceSystemObject.
			actualCap = ((ResourceSystemObject)soFocusToCheck).getCapabilities(profile);

		}
		catch (ClassCastException e) {

			// A class cast failure inside the block is logged when a logger exists and rethrown
			// wrapped in ResourceAccessException.
			ResourceAccessException rae = new ResourceAccessException();

			rae.setInteralException(e);

			if (logger != null) {

				logger.log(this, "checkSecurityCompliance",
					0,
					1, rae);

			}

			throw rae;

		} catch (ResourceAccessException e) {

			// An access error while reading the object is logged and turned into a false result
			// instead of being thrown.
			logger.log(this,
				"checkSecurityCompliance", 0,
				1, e);

			bReturnValue = false;
			
			return false;

		}

		/*
		 * Now compare the actual (capability at current system object) to the
		 * strict, policy capability (which may be null if no policy exists for
		 * current locator path)
		 */

		Capability capSpecifiedLocal = CapabilityProcessing.createSystemObjectControllerSpecificCap(
						"/Windows Directories", capPolicy);

		// The comparison adds any violations to vViolations; the capability passed in is first
		// narrowed to this controller's part.
		CapabilityProcessing.compareCapabilityParts(soFocusToCheck,profile,vViolations,capSpecifiedLocal,actualCap);
			
				
		//If we want to perform the action on the sub object, invoke this
		// method recursively 
		if (bSubTree) {

			// Children are looked up from the path of the object passed in, not the narrowed one.
			Iterator itChildren = systemParent
					.getSystemObject(soFocusPassed
							.getSystemObjectSubType(), soFocusPassed.getPath())
					.getChildren().iterator();

			while (itChildren.hasNext()) {

				SystemObject soChild = (SystemObject) itChildren.next();
		
				// Children owned by this controller recurse here with the same capability; any
				// false result marks the whole check false.
				if (isSystemObjectFromThisController(soChild)){
				
					if (checkComplaince(capPolicy, soChild, pao, vViolations) == false) {

						bReturnValue = false;
					}
				}
				else{
					// Other children are handed to the controller at index 0 of the parent's list,
					// used as the files controller, together with its own measured capability for
					// the same person and thing.
					WindowsFSManagerFiles soc = (WindowsFSManagerFiles)systemParent.getSystemObjectControllers().get(0);					
					Capability capPolicyFiles = soc.getSystemMeasuredMatrix().getCapability(capPolicy.getPerson(),capPolicy.getThing());
					if (soc.checkComplaince(capPolicyFiles, soChild, pao, vViolations) == false) {

						bReturnValue = false;
					}
				}
					
					
				

			}

		}

		// True only if no access error occurred and no child check returned false.
		return bReturnValue;

	
	}
	
	/**
	 * This method maps all the parts of a Capability down into actions known to
	 * this system type and returns the list of system actions. Only SystemActionImpl 
	 * objects owned by this controller will be returned
	 * 
	 * @param cap
	 * @param mappings
	 * @param dict
	 * @return the paths of the mapped actions of this controller
	 * @throws ResourceAccessException
	 */
	protected List getLocalActionsFromCapability(Capability cap,MappingsModel mappings, DomainDictionary dict)
			throws ResourceAccessException {

		

		// Each part of the capability is mapped on its own and the results are merged into one
		// list.
		Iterator itCapabilityParts = cap.getCapabilities().iterator();



		// Paths are kept in order of first appearance, and duplicates are skipped by the contains
		// checks.
		List actionNames = new Vector();

		while (itCapabilityParts.hasNext()) {

			CapabilityPart cp = (CapabilityPart) itCapabilityParts.next();

			// Each part name is resolved to a dictionary term and then to its mapping set, whose
			// system objects are the mapped actions.
			MappingSet mapSet = mappings.getMappingSet(dict
					.getTerm(cp.getCapabilityPart(), 3));



			Iterator itMappedActions = mapSet.getSystemObjects();


			while (itMappedActions.hasNext()) {

				SystemObject sysAction = (SystemObject) itMappedActions.next();


				// A plain action counts only when it belongs to this controller, so actions of
				// other controllers in the same mapping are dropped.
				if (sysAction instanceof SystemActionImpl
						&& sysAction.getControllerName().equals(
								getControllerName())) {
				
					if (!actionNames.contains(sysAction.getPath())) {

						actionNames.add(sysAction.getPath());

					}
				}

				else if (sysAction instanceof MergedSystemObject) {


					// A merged action is searched for members owned by this controller; each such
					// member's path is added once.
					Iterator itMergedObjects = ((MergedSystemObject) sysAction)
							.getMergedSystemObjects().iterator();


					while (itMergedObjects.hasNext()) {

						SystemActionImpl action = (SystemActionImpl) itMergedObjects.next();


						if (action instanceof SystemActionImpl
								&& action.getControllerName().equals(
										getControllerName())
								&& !actionNames.contains(action.getPath())) {
					
							actionNames.add(action.getPath());

						}
					}
				}
			}
		}

		

		// Can be empty when no part maps to an action of this controller;
		// addEnforcementStatementForSO then skips the person.
		return actionNames;

	}

	/**
	 * Enforce a capability. Does nothing for this controller.
	 */
	public void enforcePolicy(PolicyApplicationObject policyApplicationObject)
			throws ResourceAccessException, ResourceNotFoundException {

	}

	/**
	 * Returns the system object starting at the root system object and tracking
	 * through the tree of the given system type.
	 * 
	 * 
	 */
	public SystemObject getSystemObject(String type, String path)
			throws ResourceNotFoundException, ResourceAccessException {

		// Builds and caches the matching tree on first use, which can run GetDrive.exe.
		SystemObject soRoot = getRootSystemObject(type);

		// Types other than the resource and action trees have no root here, so the lookup gives
		// null.
		if (soRoot == null) {

			return null;
		}

		return getObjectForPath(soRoot, path);
	}

	protected SystemObject getObjectForPath(SystemObject soRoot, String sPath)
			throws ResourceAccessException, ResourceNotFoundException {
		
		// The lookup starts at the given root and follows the path through the tree.
		return SystemObjectTreeNavigation.getObjectForPath(soRoot, sPath, false);		

	
	}

	/**
	 * Dropping the roots makes the next request rebuild both trees, rereading drives from the
	 * system.
	 */
	public void clearObjectsCache() {
		ssoRoot = null;
		soActors = null;
		soActions = null;

	}
	
   /*
	* Returns the current status of this controller.
	* @return the current status of this controller.
	*/
	public Status getStatus(){
		
		// Null unless something else sets status.
		return status;
	}
		
   /*
	* Returns the system interface for the system this controller manages.
	* @return the system interface for the system this controller manages.
	*/
	public SystemInterface getSystemInterface(){
		
		// The parent system is also the interface used to run every command of this controller.
		return systemParent;
	}
	
   /*
    * Returns the name of this controller.
	* @return the name of this controller.
	*/
	public String getControllerName(){
		
		// This name is stamped on every action and statement and is matched throughout to find
		// objects owned by this controller.
		return "Windows Directories";
	}
		/**
	 * Returns true if this is a system object that this controller can manage.  Returns false if another controller can manage it.
	 * @param so, the SystemObject to check.
	 * @return
	 * @throws ResourceNotFoundException
	 */
	  protected boolean isSystemObjectFromThisController(SystemObject so) throws ResourceNotFoundException{
		  
		
		  // Special attribute objects are judged by their parent's controller; all other objects
		  // by themselves.
		  SystemObject toCheck;
		  
		 
		  /*If the systemObject is a SpecialAttributesSystemObject, use its parent since SpecialAttributesSystemObjects reference the parent's controller*/
		  if (so instanceof SpecialAttributesSystemObject){
			  
			  toCheck = so.getParent();
			  
		  }
		  
		  /*Else, it is a normal system object, use the actual obj*/
		  else{
		  
			  toCheck = so;
		  }
				  
		  /*If single controller object, see if the controller is the same*/
		  if (toCheck.getControllerName().equals(getControllerName())){
		  		// A direct name match settles it without looking at merged members.
		  		return true;
		  }
		  /*Else, if multi-controller object, see if any of the system objects come from us*/
		  else if (toCheck instanceof MergedSystemObject){
		
		  	  // A merged object belongs here if any member does; members are checked recursively,
		  	  // so nested merged objects are covered.
		  	  MergedSystemObject mso = (MergedSystemObject)toCheck;
		  	  		  	  
		  	  Iterator itMerged = mso.getMergedSystemObjects().iterator();
		  	  
		  	  while (itMerged.hasNext()){
		  	  
		  	  		if (isSystemObjectFromThisController((SystemObject)itMerged.next())){
		  	  			
		  	  			return true;

		  	  		}
		  	  }
		  }
		  				
		  // Anything else, including a merged object with no member from this controller, belongs
		  // to another controller.
		  return false;
				
		 	  
	}
	  
	/**
	 * Gives a flat copy of the input in which each full-tree object is followed by its descendants
	 * and objects from other controllers are removed; the input list is not changed.
	 */
	protected Vector expandToIncludeChildren(List subSysObjects)
			throws ResourceNotFoundException {

		Vector vSubSysObjects = new Vector();

		Iterator itOldObjects = subSysObjects.iterator();

		while (itOldObjects.hasNext()) {

			vSubSysObjects.add(itOldObjects.next());

		}

		// The vector grows while it is walked, so children inserted after the current index are
		// visited by this same loop, depth first.
		for (int i = 0; i < vSubSysObjects.size(); i++) {

			SystemObject sysObj = (SystemObject) vSubSysObjects.get(i);

			String path = sysObj.getPath().trim();

			// The root "/" and paths without a trailing "/" stand for whole subtrees, so their
			// children are expanded; a path ending in "/" is kept alone.
			if (path.equals("/") || !path.endsWith("/")) {
				// After a removal the index is stepped back so the element that moved into this
				// slot is not skipped.
				if (!isSystemObjectFromThisController(sysObj)){
					vSubSysObjects.remove(i);	
					i--;
				}
				


				ArrayList objChildren = sysObj.getChildren();

				if (objChildren != null) {

					// Children are inserted right after the current position, so they are handled
					// before the following siblings.
					vSubSysObjects.addAll(i+1, objChildren);

				}

				// Full-tree objects have been handled above, so the ownership check below is only
				// for single objects.
				continue;

			}

			// Single objects are kept only if they belong to this controller.
			if (!isSystemObjectFromThisController(sysObj)){

				vSubSysObjects.remove(i);
				
				i--;
			}
		}

		return vSubSysObjects;

	}

	/**
	 * Creates a command to add an allow ACE
	 * 
	 * @param fileName
	 * @param profileName
	 * @param aceFlags
	 * @param accessMask
	 * @return the command text
	 */
	protected static String createAddAllowedCmd(String fileName,
			String profileName, String aceFlags, String accessMask) {

		// Unlike the inline commands, the file name is quoted here too; for example "dir", "grp",
		// "0", "101" give AddAccessAllowedAce.exe "dir" "grp" "0" "101".
		StringBuffer stmtText = new StringBuffer("AddAccessAllowedAce.exe \"");

		stmtText.append(fileName);

		stmtText.append("\" \"");

		stmtText.append(profileName);

		stmtText.append("\" \"");

		stmtText.append(aceFlags);

		stmtText.append("\" \"");

		stmtText.append(accessMask);

		stmtText.append("\"");

		// Flags and mask are written as passed, so callers choose their format, such as the binary
		// strings used elsewhere.
		return stmtText.toString();

	}

	/**
	 * Creates a command to add a denied ACE
	 * 
	 * @param fileName
	 * @param profileName
	 * @param aceFlags
	 * @param accessMask
	 * @return the command text
	 */
	protected static String createAddDeniedCmd(String fileName,
			String profileName, String aceFlags, String accessMask) {

		// Same layout as createAddAllowedCmd with the deny command name, so "dir", "grp", "0",
		// "101" give AddAccessDeniedAce.exe "dir" "grp" "0" "101".
		StringBuffer stmtText = new StringBuffer("AddAccessDeniedAce.exe \"");

		stmtText.append(fileName);

		stmtText.append("\" \"");

		stmtText.append(profileName);

		stmtText.append("\" \"");

		stmtText.append(aceFlags);

		stmtText.append("\" \"");

		stmtText.append(accessMask);

		stmtText.append("\"");

		return stmtText.toString();

	}

	

}
