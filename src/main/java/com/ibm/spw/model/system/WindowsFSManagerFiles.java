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
 * 
 * WindowsFSManagerFiles is SystemObjectController to handle Windows File System for file level.
 * 
 * @see com.ibm.spw.plugins.interfaces.LoggingInterface
 * @see com.ibm.spw.plugins.interfaces.SystemInterface
 * @see com.ibm.spw.plugins.interfaces.SystemObjectController
 * 
 */
public class WindowsFSManagerFiles extends AbstractSystemObjectController implements SystemObjectController
{
  public static final String copyright = "Copyright IBM 2006";

  public static final String READ = "read";
  public static final String WRITE = "write";
  public static final String EXECUTE = "execute";
  public static final String DELETE = "delete";
  public static final String CHG_PERMS = "change permissions";
  public static final String TAKE_OWNRSHP = "take ownership";

  // declare object for getRootSystemObject
  SystemObject ssoRoot = null;
  // declare object for getRootActionObject
  SystemObjectContainer soActions = null;
  // declare object for getRootActorObject
  SystemObjectContainer soActors = null;

  protected static final QName QN_ACE                     = new QName("ACE");
  protected static final QName QN_TYPE                   = new QName("Type");
  protected static final QName QN_FLAGS                  = new QName("Flags");
  protected static final QName QN_MASK                   = new QName("Mask");
  protected static final QName QN_ACCOUNT                   = new QName("Account");

  // our interface to access the WindowsSystemWS object
  WindowsSystemWS systemParent = null;
  // our interface to handle caching of objects for us
  StoredObjectManager somManager = null;
  // our interface to handle writing to a log file for us
  LoggingInterface logger = null;
  // status of this controller
  protected Status status = null;
  // our Windows fs identifier
  protected String sComponent = "Windows File System for directories";
  // our Windows fs interface for determining actual access
  protected WindowsActualAccessIndicator waai = null;
  // our measured actual access for analysis
  protected CapabilityMatrix cmSystemMeasured = null;

  /**
   * Constructor that takes a WindowsSystem object, an instance of the
   * StoredObjectManager, and a LoggingInterface.
   *
   * @param parent a WindowsSystemWS object that knows how to deal with this system.
   */
  public WindowsFSManagerFiles(WindowsSystemWS parent, StoredObjectManager manager, LoggingInterface logger)
  {
    systemParent = parent;
    somManager   = manager;
    this.logger  = logger;
  }

  /**
   * Return the Capability Matrix that maps out what this system is allowed to do.
   *
   * @return CapabilityMatrix object representing what this computer can access.
   */
  public CapabilityMatrix getSystemMeasuredMatrix()
  {
    return cmSystemMeasured;
  }

  /**
   * Returns the root of one of the trees of system object that this controller manages.
   *
   * @param type a <code>String</code> that indicates the type of tree root being
   * requested: Sub System Object, System Action, or System Profile.
   * <p>
   * Sub System Object trees nest the resources available within the system under management.
   * 
   * @return SystemObject representing the root of the requested tree, or null
   * for profiles and unknown types.
   * @throws ResourceNotFoundException thrown if a call to the plugin
   * encounters a problem getting the data required to generate a response
   * @throws ResourceAccessException thrown if a call to the plugin
   * encounters a problem talking to the system that the plugin manages
   */
  public SystemObject getRootSystemObject(String type) throws ResourceNotFoundException, ResourceAccessException
  {
    // Profiles return null because this controller takes profile objects from the users and groups
    // controller.
    if ("Sub System Object".equals(type))
      return getRootResourceObject();
    else if ("System Profile".equals(type))
      return null;
    else if ("System Action".equals(type))
      return getRootActionObject();
    else
      return null;
  }

  /**
   * Returns the specified resource object root, with one child per fixed drive.
   *
   * @return SystemObject
   */
  protected SystemObject getRootResourceObject() throws ResourceNotFoundException
  {
    // The resource tree is built once and reused until clearObjectsCache resets it.
    if (ssoRoot == null)
    {
      SystemObjectContainer socRoot = new SystemObjectContainer("/",
                                                  "root",
                                                  getControllerName(),
                                                  "Sub System Object");
      
      // The root is cached before the drive query. A failing query therefore leaves an empty root,
      // which later calls return until clearObjectsCache runs.
      ssoRoot = socRoot;
      String[] sDrives = null;
      try
      {
        sDrives = systemParent.runCommandGetStrings("GetDrive.exe");
      }
      catch (CommandExecutionException cee)
      {
        SPWEnv.getSystemLogger().log(this, "getRootResourceObject", 0, 1, cee);
        throw new ResourceNotFoundException();
      }
    
      // each line holds the drive letter followed by the drive type
      for (int iDrive = 0; iDrive < sDrives.length; iDrive++)
      {
        // Each line's first two fields are the drive letter and the drive type. Only "Fixed"
        // drives become children.
        ArrayList alParms = ParameterStringParser.parse(sDrives[iDrive]);
        String sDriveLetter = (String)alParms.get(0);
        String sType = (String)alParms.get(1);
        if (sType.equals("Fixed"))
        {
          WindowsFileSubSystemObject soWindowsDirectory =
            new WindowsFileSubSystemObject(this, sDriveLetter, true);
          soWindowsDirectory.setName(sDriveLetter);
          socRoot.addChild(soWindowsDirectory);
          soWindowsDirectory.setContainer(true);
          // Drive roots are containers that are not controllable, so the statement builders skip
          // them and work only on objects below them.
          soWindowsDirectory.setControllable(false);
        }
      }
    } // ssoRoot == null

    return ssoRoot;
  }

  /**
   * Returns the specified profile root. 
   * Not required as we rely on the users & groups controller to give us the profile objects to modify
   *
   * @return SystemObject null
   */
  protected SystemObject getRootProfilesObject()
    throws ResourceNotFoundException
  {
    return null;
  }

  /**
   * Returns the specified action container.
   *
   * @return SystemObject
   * @throws ResourceNotFoundException 
   *
   */
  protected SystemObject getRootActionObject() throws ResourceNotFoundException
  {
    // The action tree is also built once. The mappings point at these actions, and
    // getLocalActionsFromCapability collects the paths of those owned by this controller.
    if (soActions == null)
    {
      soActions = new SystemObjectContainer("/",
          "root", getControllerName(), "System Action");

      // build out the file action list
      SystemObjectContainer soWindowsFile = new SystemObjectContainer(
          getControllerName(), "Windows Files", getControllerName(),
          "System Action");
      soActions.addChild(soWindowsFile);
      soWindowsFile.setDisplayName("Windows File Actions");

      SystemActionImpl saiAction = new SystemActionImpl("Execute File",
          "Execute File");
      saiAction.setControllerName(getControllerName());
      soWindowsFile.addChild(saiAction);

      saiAction = new SystemActionImpl("Read Data", "Read Data");
      saiAction.setControllerName(getControllerName());
      soWindowsFile.addChild(saiAction);

      saiAction = new SystemActionImpl("Read Attributes", "Read Attributes");
      saiAction.setControllerName(getControllerName());
      soWindowsFile.addChild(saiAction);

      saiAction = new SystemActionImpl("Read Extended Attributes",
          "Read Extended Attributes");
      saiAction.setControllerName(getControllerName());
      soWindowsFile.addChild(saiAction);

      saiAction = new SystemActionImpl("Write Data", "Write Data");
      saiAction.setControllerName(getControllerName());
      soWindowsFile.addChild(saiAction);

      saiAction = new SystemActionImpl("Append Data", "Append Data");
      saiAction.setControllerName(getControllerName());
      soWindowsFile.addChild(saiAction);

      saiAction = new SystemActionImpl("Write Attributes", "Write Attributes");
      saiAction.setControllerName(getControllerName());
      soWindowsFile.addChild(saiAction);

      saiAction = new SystemActionImpl("Write Extended Attributes",
          "Write Extended Attributes");
      saiAction.setControllerName(getControllerName());
      soWindowsFile.addChild(saiAction);


      saiAction = new SystemActionImpl("Delete", "Delete");
      saiAction.setControllerName(getControllerName());
      soWindowsFile.addChild(saiAction);

      saiAction = new SystemActionImpl("Read Permissions", "Read Permissions");
      saiAction.setControllerName(getControllerName());
      soWindowsFile.addChild(saiAction);

      saiAction = new SystemActionImpl("Change Permissions", "Change Permissions");
      saiAction.setControllerName(getControllerName());
      soWindowsFile.addChild(saiAction);

      saiAction = new SystemActionImpl("Take Ownership", "Take Ownership");
      saiAction.setControllerName(getControllerName());
      soWindowsFile.addChild(saiAction);

    }
    return soActions;
  }

  /**
   * Measure the actual access on the system for the policy about to be checked.
   *
   * @param pao PolicyApplicationObject containing the model of the policy to check.
   * @param mappings a MappingsModel to use to do the mapping.
   */
  public void prepareForComplianceCheck(PolicyApplicationObject pao, MappingsModel mappings)
      throws ResourceAccessException, ResourceNotFoundException
  {
    // create a measurement object
    waai = new WindowsActualAccessIndicator();
    // use it to get a capability matrix describing actual access 
    cmSystemMeasured = (CapabilityMatrix)waai.findActualAccess(pao.getPolicy(),
                                                           systemParent,
                                                           "Windows Files",
                                                           mappings).get("Windows Files");
  }

  /**
   * Identify and add All System Statements that are of interest to this component for
   * checking compliance.
   * 
   * @param policyApplicationObject PolicyApplicationObject applying to the current
   * user.
   * @param cmUserObject CapabilityMatrix object representing what the user
   * described by the current PolicyApplicationObject can do.
   */
  public void addCheckStatements(PolicyApplicationObject policyApplicationObject,
                                                   CapabilityMatrix cmUserObject)
      throws ResourceAccessException, ResourceNotFoundException
  {
    String sOrigination = new StringBuffer("Resource Access/").append(getControllerName()).toString();

    // collect the objects of the capability matrix and turn any splats on
    // objects into real objects
    Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject, this);
    vSSO = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSSO);

    Iterator itSSO = vSSO.iterator();
    while (itSSO.hasNext())
    {
      SystemObject sso = (SystemObject) itSSO.next();
      // The object is looked up again in this controller's own tree, so controllability comes from
      // here. A path not found comes back as a MissingSystemObject, not null.
      sso = getSystemObject(sso.getSystemObjectSubType(),sso.getPath());
      if (!sso.isControllable())
        continue;
      // iterate over profiles
      Iterator itProfiles =
        SystemObjectTreeNavigation.getNonContainerObjects(systemParent.getRootSystemObject("System Profile")).iterator();
      // Every non-container profile gets one statement per object, whether or not the matrix holds
      // a capability for it.
      while (itProfiles.hasNext())
      {
        SystemProfile profile = (SystemProfile) itProfiles.next();

        // Retrieve the Capability to be Executed
        Capability capSpecified = cmUserObject.getCapability(profile, sso);

        // Add a System Statement referencing the original Capability
        SystemStatement ssStatement = new SystemStatement();
        // The statement is registered first and filled in afterwards on the same object.
        policyApplicationObject.addCheckStatement(ssStatement);

        // Indicate the Component responsible for the Execution of the SystemStatement
        ssStatement.setOriginatingComponent(sOrigination);
        if (capSpecified != null)
          // associated artifact for a SystemStatement will always be the capability  
          ssStatement.addAssociatedPolicyArtifact(capSpecified);
        else
        {
          // create an empty capability for this profile and object
          Capability capNone = new Capability();
          capNone.setPerson(profile);
          capNone.setThing(sso);
          ssStatement.addAssociatedPolicyArtifact(capNone);
        }
      } // profile loop
    }// SSO loop
  }

  /**
   * Identify and add All System Statements that are of interest to this component for
   * compliance enforcement.
   * 
   * @param policyApplicationObject PolicyApplicationObject applying to the current
   * user.
   * @param cmUserObject CapabilityMatrix object representing what the user
   * described by the current PolicyApplicationObject can do.
   */
  public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject,
                                                       CapabilityMatrix cmUserObject)
      throws ResourceAccessException, ResourceNotFoundException
  {
    policyApplicationObject.getPolicy();
    MappingsModel mappings = policyApplicationObject.getMappings();
    SystemStatementUtil ssutil = new SystemStatementUtil();

    boolean createUndo = true;

    String sOrigination = new StringBuffer("Resource Access/").append(getControllerName()).toString();

    Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject, this);
    vSSO = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSSO);

    // Nothing to enforce means no statement set is added to the policy application object.
    if (vSSO.isEmpty())
      return;

    // The set name is "P_" plus the controller name, which gives "P_Windows Files".
    SystemStatementSet ssSet
      = new SystemStatementSet(new StringBuffer("P_").append(getControllerName()).toString(), "SYSPREP");
    policyApplicationObject.addSystemStatementSet(ssSet);
    Iterator itObjects = vSSO.iterator();
    while (itObjects.hasNext())
    {
      SystemObject soFocus = (SystemObject)itObjects.next();
      // here we verify we actually have one of our objects
      if (isSystemObjectFromThisController(soFocus))
      {
      SystemObject soTempFocus = soFocus;
      soFocus = getSystemObject(soFocus.getSystemObjectSubType(),soFocus.getPath());
      if (soFocus.isControllable())
      {
        // Order matters here. The clear statement goes into the set first, then the grants, so the
        // do list empties the ACL and then adds one allowing ACE per profile.
        createClearCurrentListStmts(soFocus, ssSet, true);
        addEnforcementStatementForSO(soFocus, soFocus, cmUserObject, mappings,
                                     mappings.getDomainDictionary(), ssSet);
      }
      }
    }
  }

  protected void createClearCurrentListStmts(SystemObject sysObj, SystemStatementSet sss, boolean createUndo)
      throws ResourceNotFoundException, ResourceAccessException
  {
    String sObjectName = sysObj.getName();
    String sFilePath = sysObj.getPath();
    boolean bSubTree = true;
    // A trailing "/" is removed before the Windows path is built. For example, "/C/dir/" becomes
    // "/C/dir".
    if (sFilePath.endsWith("/"))
    {
      bSubTree = false;
      sFilePath = sFilePath.substring(0,sFilePath.length()-1);
    }
    if (sysObj != null && sysObj.isControllable())
    {
      String windowsFilePath = WindowsFileSubSystemObject.createWindowsPath(sFilePath);

      if (createUndo)
      {
        String stmtText = new StringBuffer("ClearAcl.exe ").append(windowsFilePath).toString();

        String sLines = null;
        try
        {
          sLines = systemParent.runCommandGetString(new StringBuffer("DumpAcl.exe ").append(windowsFilePath).toString());
        }
        catch (CommandExecutionException cee)
        {
          SPWEnv.getSystemLogger().log(this, "createClearCurrentListStmt", 0, 1, cee);
          // without the current ACL no undo is possible; fail only if the object exists
          try
          {
            if (systemParent.doesObjectAtPathExist(windowsFilePath))
            {
              logger.log(this, "createClearCurrentListStmt", 1, 1,
                         SPWEnv.getMessagesResourceBundle().getString("CouldntDumpACL",windowsFilePath));
              throw new ResourceNotFoundException();
            }
            else
              logger.log(this, "createClearCurrentListStmt", 1, 3,
                         SPWEnv.getMessagesResourceBundle().getString("CouldntDumpACL",windowsFilePath));
            // A missing object leaves this method without adding any statement, including the
            // ClearAcl do statement further down, so there is nothing to clear or restore.
            return;
          }
          catch(CommandExecutionException cee2)
          {
            // If the existence test itself fails, the object is treated like an existing one whose
            // ACL could not be read.
            logger.log(this, "createClearCurrentListStmt", 1, 1,
                       SPWEnv.getMessagesResourceBundle().getString("CouldntDumpACL",windowsFilePath));
            throw new ResourceNotFoundException();
          }
        }

        // undo starts by clearing the ACL before the saved ACEs are restored
        SystemStatement stmt = SystemStatementUtil.createResAccessStatement(getControllerName(),
            stmtText, "ACL", null);
        sss.addUndoStatement(stmt);

        // cut the DACL element out of the dump
        sLines = sLines.substring(sLines.indexOf("<DACL"));
        // The 7 is the length of "</DACL>", so the cut keeps the closing tag. For example,
        // "xx<DACL>..</DACL>yy" becomes "<DACL>..</DACL>" after this line and the one above.
        sLines = sLines.substring(0,sLines.indexOf("</DACL>")+7);
        Element elDacl = null;
        try
        {
          elDacl = ParserUtilities.getDocElementFromString(sLines);
        }
        catch (Exception oops)
        {
          SPWEnv.getSystemLogger().log(this, "createClearCurrentListStmt", 0, 1, oops);
          throw new ResourceAccessException(oops);
        }


        NodeList nlACEs = ParserUtilities.getChildrenNamed(elDacl, "ACE");
        for (int iACE = 0; iACE < nlACEs.getLength(); iACE++)
        {
          Element currACE = (Element)nlACEs.item(iACE);
          Element info = (Element) ParserUtilities.getFirstChildNamed(currACE, "Type");
          String sContent = ParserUtilities.getNodeText(info);
          int type = Integer.parseInt(sContent);
          Element elFlags = (Element) ParserUtilities.getFirstChildNamed(currACE, "Flags");
          sContent = ParserUtilities.getNodeText(elFlags);
          String flags = sContent;
          Element elMask = (Element) ParserUtilities.getFirstChildNamed(currACE, "Mask");
          sContent = ParserUtilities.getNodeText(elMask);
          String mask = sContent;
          Element elAccount = (Element) ParserUtilities.getFirstChildNamed(currACE, "Account");
          sContent = ParserUtilities.getNodeText(elAccount);
          String account = sContent;

          // flags and mask come as hex with a two character prefix; the commands take binary
          flags = flags.substring(2);
          // The first two characters are dropped before parsing. For example, "0x13" gives 19,
          // which the next line writes as "10011".
          int iFlags = Integer.parseInt(flags, 16);
          flags = Integer.toBinaryString(iFlags);
          mask = mask.substring(2);
          // The mask is parsed as a long because access masks can set the top bit. "0x80000000" is
          // 2147483648, which fits a long but not an int; Long.toBinaryString then gives a 1
          // followed by 31 zeros.
          long lMask = (long) Long.parseLong(mask, 16);;
          mask = Long.toBinaryString(lMask);
          if (type == 0) // 0 grant, otherwise deny
            stmtText = new StringBuffer("AddAccessAllowedAce.exe ").append(windowsFilePath)
              .append(" \"").append(account).append("\" \"").append(flags).append("\" \"")
              .append(mask).append("\"").toString();
          else
            stmtText = new StringBuffer("AddAccessDeniedAce.exe ").append(windowsFilePath)
              .append(" \"").append(account).append("\" \"").append(flags).append("\" \"")
              .append(mask).append("\"").toString();
          stmt = SystemStatementUtil.createResAccessStatement(getControllerName(),
              stmtText, "ACE", null);
          // Undo ACE statements are added in the order the dump lists the ACEs, after the undo
          // ClearAcl. Replaying the undo list therefore rebuilds the ACL in its dumped order.
          sss.addUndoStatement(stmt);

        }
      }
      // clear the current ACL
      String stmtText = new StringBuffer("ClearAcl.exe ").append(windowsFilePath).toString();
      SystemStatement stmt = SystemStatementUtil.createResAccessStatement(getControllerName(),
        stmtText, "ACL", null);
      // This do statement is added whether or not createUndo is set. It must reach the set before
      // the allowing ACEs that addEnforcementStatementForSO adds, so the new ACEs land on an empty
      // ACL.
      sss.addDoStatement(stmt);
    }
  }


  /**
  * Add the enforcement statements for a single capability into the SystemStatement list.
  * 
  */
  public void addEnforcementStatementForSO(SystemObject soCapability,
                                           SystemObject soFocus,
                                           CapabilityMatrix cmUserObject,
                                           MappingsModel mappings,
                                           DomainDictionary dict,
                                           SystemStatementSet ssSet)
    throws ResourceNotFoundException, ResourceAccessException
  {
    boolean bSubTree = true;
    if (soFocus.getPath().endsWith("/"))
      bSubTree = false;

    String path = soFocus.getPath();
    // here we verify we actually have one of our objects
    if (isSystemObjectFromThisController(soFocus))
    {
      SystemObject soTempFocus = soFocus;
      soFocus = getSystemObject(soFocus.getSystemObjectSubType(),soFocus.getPath());
      if (soFocus.isControllable())
      {
        // The path gets the same trailing-slash removal as in createClearCurrentListStmts, so both
        // methods name the same Windows path.
        String sWindowsPath = WindowsFileSubSystemObject.createWindowsPath(
          (path.endsWith("/") ? path.substring(0, path.length()-1) : path));

        // Only profiles in cmUserObject get an ACE. Because the ACL was cleared just before, a
        // profile with no capability ends up with no entry at all.
        Iterator itUsers = cmUserObject.getPersons().iterator();

        // add an allowing ACE for every profile that has rights on the object
        while (itUsers.hasNext())
        {
          SystemProfile profile = (SystemProfile)itUsers.next();

          // Retrieve the Capability to be Executed
          Capability capCurrent = cmUserObject.getCapability(profile, soCapability);

          // no capability for this profile on the object
          if (capCurrent == null)
          {
            continue;
          }

          List capabilityPartNames = getLocalActionsFromCapability(capCurrent, mappings, dict);

          // no local actions means no permissions to grant
          if (capabilityPartNames.size() == 0)
            continue;

          // translate the local action names into an access mask
          int accessMask = WindowsAuthority.getMaskFromSystemAuthorities(capabilityPartNames);
          // No ACE flags are set. Integer.toBinaryString(0) writes them as "0".
          int aceFlags = 0;

          // Flags and mask are passed as binary text in quotes, in the same form the undo
          // statements use. A mask of 5 is written as "101".
          String stmtText = new StringBuffer("AddAccessAllowedAce.exe ").append(sWindowsPath)
            .append(" \"").append(profile.getName()).append("\" \"").append(Integer.toBinaryString(aceFlags))
            .append("\" \"").append(Integer.toBinaryString(accessMask)).append("\"").toString();
          SystemStatement objStatement = SystemStatementUtil.createResAccessStatement(getControllerName(),
                                                      stmtText, "ACE", capCurrent.getAssociatedPolicyArtifacts());
          ssSet.addDoStatement(objStatement);
        }
        // Only the first matching object is handled per call. The return also skips the rest of
        // the method.
        return;
      }
    }
  }


  public void checkSecurityCompliance(PolicyApplicationObject policyapplicationObject)
      throws ResourceAccessException, ResourceNotFoundException
  {
    MappingsModel mappings = policyapplicationObject.getMappings();
    DomainDictionary dict = mappings.getDomainDictionary();
    
    //One SystemStatement is execute against one SystemObject.
    Iterator lStatements = policyapplicationObject.getSystemCheckStatements().iterator();
    while (lStatements.hasNext())
    {
      SystemStatement stmt = (SystemStatement)lStatements.next();
      
      //Policy Capabilities.
      Capability policyCap = null;

      //Target SystemObject.
      SystemObject sysObj = null;

      //Person Capability is associated to.
      SystemProfile profile = null;

      //Capability defined in SystemObjectCapability matrix
      Capability actualCap = null;

      // addCheckStatements attaches exactly one capability to every statement, an empty one if the
      // matrix had none, so element 0 is always present for statements built there.
      policyCap = (Capability)stmt.getAssociatedPolicyArtifacts().get(0);
      
      sysObj = (SystemObject)policyCap.getThing();
      
      // Containers and objects that are not controllable are skipped, and their statements keep
      // whatever state they had.
      if (sysObj.isControllable() && !sysObj.isContainer())
      {
        // cmSystemMeasured is set only by prepareForComplianceCheck, which must run first. The
        // capability read here is the measured one for the same person, found at the resource term
        // the object's path maps to.
        policyCap = cmSystemMeasured.getCapability(
              policyCap.getPerson(), 
              mappings.getResourceTermMappedTo(((SystemObject)policyCap.getThing()).getPath()));

        Vector vViolations = new Vector();
        
        boolean bResult = checkComplaince(policyCap, sysObj, policyapplicationObject, vViolations);
        
        //Add the Compliance Check description, with details in "getReturnObject"
        stmt.setReturnObject(vViolations);
        
        // State 2 follows a false return, which means the object was not one this controller
        // checks. State 1 follows any completed comparison, whatever vViolations now holds.
        if (bResult == false)
          stmt.setStatementState(2);
        else
          stmt.setStatementState(1);
      }
    }
  }

  /**
   * Compares the capability with the actual capabilities of the focus object and records the differences.
   * 
   * @param capPolicy Capability representing the Security Policy defined to be checked.
   * @param soFocusPassed SystemObject to be checked.
   * @param pao PolicyApplicationObject being checked.
   * @param vViolations Vector containing a record of the violations detected when the security policy is compared with the actual implementation.
   * @return true if the object was checked, false if it is not one this controller checks.
   * @throws ResourceAccessException 
   * @throws ResourceNotFoundException 
   */
  protected boolean checkComplaince(Capability capPolicy, SystemObject soFocusPassed, PolicyApplicationObject pao, Vector vViolations)
    throws ResourceAccessException, ResourceNotFoundException
  {
    try
    {
      //If soFocusPassed = path.
      if (soFocusPassed instanceof SpecialAttributesSystemObject)
      {
        //Workout if move down the tree (contents) or itself
        String objDisplayName = ((SpecialAttributesSystemObject)soFocusPassed).getDisplayName();
        // "contents" is tested first, so a display name holding both words is not checked. A name
        // holding only "itself" is checked against its parent.
        if (objDisplayName.indexOf("contents") != -1)
          return false;
        else if (objDisplayName.indexOf("itself") != -1)
          soFocusPassed = soFocusPassed.getParent();
      }

      //If soFocusPassed = MergedSystemObject.
      if (soFocusPassed instanceof MergedSystemObject)
      {
        // The first merged object owned by this controller is used. If none is owned, the
        // controller test below returns false.
        Iterator mergedObjs = ((MergedSystemObject)soFocusPassed).getMergedSystemObjects().iterator();
        while (mergedObjs.hasNext())
        {
          SystemObject currObj = (SystemObject)mergedObjs.next();
          if (currObj.getControllerName().equals(getControllerName()))
          {
            soFocusPassed = currObj;
            break;
          }
        }
      }
      
      //If the ControllerName of the SystemObject focus is not this controllers - end.
      if (!soFocusPassed.getControllerName().equals(getControllerName()))
        return false;
        
      //If the soFocusPassed is not controllable, there is nothing to check.
      if (!soFocusPassed.isControllable())
        return false;
        
      if (!(soFocusPassed instanceof ResourceSystemObject))
        return false;
      
      SystemProfile profile = (SystemProfile)capPolicy.getPerson();
    
      Capability actualCap = ((ResourceSystemObject)soFocusPassed).getCapabilities(profile);

      //Call Base function
      Capability capSpecifiedLocal = CapabilityProcessing.createSystemObjectControllerSpecificCap(
                                                           "/Windows Files",
                                                           capPolicy);

      CapabilityProcessing.compareCapabilityParts(soFocusPassed, profile, vViolations, capSpecifiedLocal, actualCap);
      
      return true;
    } catch (ClassCastException cce) {
      ResourceAccessException rae = new ResourceAccessException();
      rae.setInteralException(cce);
      if (logger != null)
        logger.log(this, "checkSecurityCompliance", 0, 1, rae);
      throw rae;
    }
  }

  /**
   * Returns list of local actions associated with the cap passed in
   * @param cap
   * @param mappings
   * @param dict
   * @return List of local actions associated with the cap
   * @throws ResourceAccessException
   */
  protected List getLocalActionsFromCapability(Capability cap,
         MappingsModel mappings, DomainDictionary dict)
  throws ResourceAccessException
  {
    Iterator itCapabilityParts = cap.getCapabilities().iterator();
    List actionNames = new Vector();
    // look up each capability part in the mappings and collect our actions
    while (itCapabilityParts.hasNext())
    {
      CapabilityPart cp = (CapabilityPart)itCapabilityParts.next();
      MappingSet mapSet = mappings.getMappingSet(dict.getTerm(cp.getCapabilityPart(), 3));
      
      Iterator itMappedActions = mapSet.getSystemObjects();
      while (itMappedActions.hasNext())
      {
        SystemObject sysAction = (SystemObject)itMappedActions.next();
        // if its a mergedSystemObject then we want to look for something we have
        if (sysAction instanceof SystemActionImpl
            && sysAction.getControllerName().equals(getControllerName()))
        {
          // Duplicate action paths are dropped, and the order of first appearance is kept.
          if (!actionNames.contains(sysAction.getPath()))
            actionNames.add(sysAction.getPath());
        }
        else if (sysAction instanceof MergedSystemObject)
        {
          Iterator itMergedObjects = ((MergedSystemObject)sysAction).getMergedSystemObjects().iterator();
          while (itMergedObjects.hasNext())
          {
            SystemActionImpl action = (SystemActionImpl)itMergedObjects.next();
            if (action instanceof SystemActionImpl
               && action.getControllerName().equals(getControllerName())
               && !actionNames.contains(action.getPath()))
              actionNames.add(action.getPath());
          }
        }
      }
    }
    return actionNames;
  }

  public void enforcePolicy(PolicyApplicationObject policyApplicationObject)
      throws ResourceAccessException, ResourceNotFoundException
  { // this is not supported
  }

  /**
   * Get specific system object for a component and path.
   * 
   * @param type The tree type to operate on.
   * @param path The path of the object.
   * 
   * @return The system object at the path, a missing object if none exists,
   * or null if there is no tree of the type.
   * 
   * @throws ResourceAccessException
   * @throws ResourceNotFoundException
   */
  public SystemObject getSystemObject(String type, String path)
    throws ResourceNotFoundException, ResourceAccessException
  {
    SystemObject soRoot = getRootSystemObject(type);
    if (soRoot == null)
      return null;
    Object objectForPath = SystemObjectTreeNavigation.getObjectForPath(soRoot, path, false);
    // if it doesn't exist, then we need to try and make it to respond with
    if (objectForPath == null)
    {
      // for an unknown profile path look for a user and then a group
      // of the same name before creating a missing object
      if (type.equals("System Profile")
        && path.startsWith("/unknown"))
      {
        // For example, "/unknown/bob" is tried as "/user/bob" and then as "/group/bob".
        String sPartPath = path.substring("/unknown".length());
        SystemObject soFound = SystemObjectTreeNavigation.getObjectForPath(soRoot,
          new StringBuffer("/user").append(sPartPath).toString());
        if (soFound != null)
          return soFound;
        soFound = SystemObjectTreeNavigation.getObjectForPath(soRoot,
          new StringBuffer("/group").append(sPartPath).toString());
        if (soFound != null)
          return soFound;
      }
      if (type.equals("System Profile"))
      {
        MissingSystemUserGroup msug = new MissingSystemUserGroup(getSystemInterface(), path);
        objectForPath = msug;
      }
      else
      {
        // The missing object keeps the requested tree type as its subtype.
        MissingSystemObject mso = new MissingSystemObject(this, path);
        mso.setSystemObjectSubType(type);
        objectForPath = mso;
      }
    }
    return (SystemObject) objectForPath;
  }

  /**
   * Clears the cached root objects so that they are rebuilt on the next request.
   */
  public void clearObjectsCache()
  {
    // Resets all three cached roots so the next request rebuilds them, including querying the
    // drives again.
    ssoRoot = null;
    soActions = null;
    soActors = null;
  }

  /**
   * Get the status of the WindowsFSManagerFiles
   * 
   * @return the WindowsFSManagerFiles status
   */
  public Status getStatus()
  {
    return status;
  }

  /**
   * Get the SystemInterface that has been passed to this controller
   * 
   * @return a SystemInterface representation of the object that has been passed to this controller
   */
  public SystemInterface getSystemInterface()
  {
    return systemParent;
  }

  /**
   * Get the String name of this controller
   * 
   * @return a String representation of this controllers name
   */
  public String getControllerName()
  {
    return "Windows Files";
  }

  /* Search functions */

  /**
   * Function that returns the System Object for an input object path.
   * 
   * @param soRoot root SystemObject.
   * @param sPath path to look up.
   * @return SystemObject.
   * @throws ResourceAccessException 
   * @throws ResourceNotFoundException
   */
  protected SystemObject getObjectForPath(SystemObject soRoot, String sPath)
    throws ResourceAccessException, ResourceNotFoundException
  {
    return SystemObjectTreeNavigation.getObjectForPath(soRoot, sPath);
  }

  /*
  * Identify if the SystemObject passed as a focus belongs to this controller
  * 
  * @param so SystemObject focus
  * @return boolean True if SystemObject is from this controller
  * @ throws ResourceNotFoundException if unable to get children of a parent container SystemObject
  */
  protected boolean isSystemObjectFromThisController(SystemObject so)
    throws ResourceNotFoundException
  {
    // special attribute objects are judged by their parent
    SystemObject toCheck;
    // Special attribute objects belong to whoever owns their parent. Merged objects are searched
    // recursively, and the first owned member is enough.
    if (so instanceof SpecialAttributesSystemObject)
      toCheck = so.getParent();
    else
      toCheck = so;
    if (toCheck.getControllerName().equals(getControllerName()))
      return true;
    if (toCheck instanceof MergedSystemObject)
    {
      MergedSystemObject mso = (MergedSystemObject)toCheck;
      // check each of the merged objects
      Iterator itMerged = mso.getMergedSystemObjects().iterator();
      while (itMerged.hasNext())
      {
          if (isSystemObjectFromThisController((SystemObject)itMerged.next()))
            return true;
      }
    }
    return false;
  }

  /**
   * Returns a new Vector and leaves the input list as it was. Non-root paths ending in "/" are
   * kept or dropped by controllability only, and their children are never added. Every other
   * object that is not controllable is removed, and its children are inserted right behind its
   * position so they are processed next, depth first.
   */
  protected Vector expandToIncludeChildren(List subSysObjects)
      throws ResourceNotFoundException
  {
    Vector vSubSysObjects = new Vector();
    Iterator itOldObjects = subSysObjects.iterator();
    while (itOldObjects.hasNext())
      vSubSysObjects.add(itOldObjects.next());

    // we need to know where we are in the loop so we can add
    // the children where they belong
    for (int i = 0; i < vSubSysObjects.size(); i++)
    {
      SystemObject sysObj = (SystemObject) vSubSysObjects.get(i);
      String path = sysObj.getPath().trim();
      if (!path.equals("/")
           && path.endsWith("/"))
      {
        // so if its a container and not controllable it goes away
        if (!sysObj.isControllable())
        {
          // After remove, the next element moves into slot i. The decrement makes the loop's i++
          // land on it again.
          vSubSysObjects.remove(i);
          // stay on the same index so that we can process the shifted object
          // that took us to the same array pos
          i--;
        }
      }
      else
      {
        if (!sysObj.isControllable())
        {
          // remove it from the list
          vSubSysObjects.remove(i);
          // stay on the same index so that we can process the shifted object
          // that took us to the same array pos
          i--;
        }
        // insert the children after the current position
        // so that they get processed next
        ArrayList objChildren = sysObj.getChildren();

        // check if children exist and add em in if they do
        if (objChildren != null)
          vSubSysObjects.addAll((i+1), objChildren);
      }
    }
    return vSubSysObjects;
  }

}
