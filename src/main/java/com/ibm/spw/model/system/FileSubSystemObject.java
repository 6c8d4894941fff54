/*
 * Wraps a java.io.File, often an IBM i IFSJavaFile, as a node in a tree of system objects run by a
 * SystemObjectController. The constructor decides once whether the node is a container.
 * getChildren lists the file lazily a single time, wraps each entry as a child linked back to this
 * node and caches the list, and hasChildren and isSubTreePopulated read that cache.
 * getCapabilities asks the system for a profile's authority bits on the object and turns them into
 * capability parts named "/<controller>/<right>". It returns early with no parts when the
 * compliance accelerator reports no access.
 */
package com.ibm.spw.model.system;

import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.plugins.interfaces.ResourceSystemObject;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemObjectController;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.prediction.ObjectAuthority;
import com.ibm.spw.prediction.SystemAuthority;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityPart;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The subtype string returned by getSystemObjectSubType is the same key that getParent passes to
 * the manager when it looks up a parent by path.
 */
public class FileSubSystemObject extends AbstractSystemObject implements ResourceSystemObject{

    public final static String copyright = "Copyright IBM 2006";
    /**
     * Supplies the controller name that picks the QSYS or IFS branches, the parent lookup and the
     * system interface. Every child built in getChildren shares this same manager.
     */
    protected SystemObjectController manager;
    protected Map mapUserPermissions = null;
    /**
     * Null when the constructor got a null file. In that case getChildren and getCapabilities
     * return null, exists returns false, and bContainer keeps its inherited value.
     */
    protected File fileInner;

    public FileSubSystemObject(SystemObjectController manager, String name, File current) {
        super(name, "", "System Object");
        this.manager = manager;
        this.sControllerName = manager.getControllerName();
        if(current != null){
            // Under QSYS, container status comes from the path suffix alone, with no filesystem
            // call. For example, "/QSYS.LIB/MYLIB.LIB" is a container and
            // "/QSYS.LIB/MYLIB.LIB/PGM1.PGM" is not. Other controllers ask the file itself through
            // isDirectory.
            if(manager.getControllerName().equals("QSYS")){
                if( current.getAbsolutePath().endsWith(".LIB")){
                    bContainer = true;
                }
                else{
                    bContainer = false;
                }               
            }
            else{
                bContainer = current.isDirectory();
            }
            fileInner = current;;
        }
    }

    public File getInnerFile() {
        return fileInner;
    }

    public String getSubSystemName() {
        return manager.getControllerName();
    }

    public boolean isControllable() {
        return true;
    }

    /**
     * The parent path is built by cutting the name plus one separator character off the end of
     * this node's path. For example, "/home/a/b.txt" (13 chars) with name "b.txt" (5 chars) keeps
     * the first 7 chars, giving "/home/a". This relies on getPath ending in "/" plus the name.
     */
    public SystemObject getParent() throws ResourceNotFoundException{
        if(soParent == null){
            String sParentPath = getPath();
            sParentPath = sParentPath.substring(0, sParentPath.length() -( getName().length() +1));
            try {
                soParent = (ResourceSystemObject)manager.getSystemObject("Sub System Object", sParentPath);
            } catch (ResourceAccessException e) {
                // An access failure during the lookup is rethrown as not-found, with the original
                // exception attached as the internal cause.
                ResourceNotFoundException fnfe = new ResourceNotFoundException();
                fnfe.setInteralException(e);
                throw fnfe;
            }
        }
        // The result is cached in soParent. Children made by getChildren have it preset, so they
        // never reach the manager lookup.
        return soParent;
    }

    public ArrayList getChildren() throws ResourceNotFoundException {
        if(fileInner == null)
            return null;
        // The list is built only on the first call. Later calls return the same list even if the
        // filesystem has changed since.
        if(listChildren==null){
            listChildren = new ArrayList();
            File[] files = fileInner.listFiles();
            // listFiles returns null for a non-directory or an I/O error. That case is treated as
            // having no entries.
            if(files == null)
                files = new File[0];
            for(int iLoop = 0; iLoop<files.length;iLoop++){
                File fileCurrent = files[iLoop];   
                FileSubSystemObject wfsso = null;
                try{
                    // Skip symbolic links
                    if(fileInner instanceof IFSJavaFile	&& manager instanceof SystemIIFSManager){
                        IFSFile ifTest = new IFSFile(((SystemIIFSManager)manager).getSystemParent().getRealSystem(), (IFSJavaFile)fileInner, fileCurrent.getName());
                        if(ifTest.isSymbolicLink()){
                            continue;
                        }
                    }

                    String sChildPath = getPath();
                    if(sChildPath.endsWith("/*")){
                        sChildPath = sChildPath.substring(0, sChildPath.length()-1);
                    }
                    if(!sChildPath.endsWith("/")){
                        sChildPath+="/";
                    }
                    wfsso = new FileSubSystemObject(manager,  fileCurrent.getName(), fileCurrent);
                    wfsso.setName(fileCurrent.getName());

                }
                catch(Exception e){

                }
                if(wfsso != null){   
                    // Setting the parent here means a child's getParent never has to cut its path
                    // or call the manager.
                    wfsso.soParent = this;
                    listChildren.add(wfsso);
                }
            }
            // Backslashes are replaced so that the library root matches whichever separator the
            // file path uses. Only at that root are the *CMD objects of QSYS added to the listed
            // entries.
            if(fileInner.getPath().replace('\\', '/').equals("/QSYS.LIB")){
                Vector cmdSubSystemObjects = ((SystemI)manager.getSystemInterface()).getQSYSSystemObjects("QSYS", "*CMD");
                for(int iLoop=0;iLoop<cmdSubSystemObjects.size();iLoop++){
                    FileSubSystemObject fsso = (FileSubSystemObject)cmdSubSystemObjects.get(iLoop);
                    if(fsso != null){
                        fsso.soParent = this;
                        listChildren.add(fsso);
                    }
                }
            }
            ((SystemI)manager.getSystemInterface()).addSystemObjectFilters(this, listChildren);
        }
        return listChildren;
    }

    /**
     * Calling this lists the directory and fills the child cache as a side effect.
     */
    public boolean hasChildren() throws ResourceNotFoundException {
        if(getChildren().size() > 0)
            return true;
        else
            return false;
    }

    public boolean isContainer() {
        return bContainer;
    }

    public String getIconLocation() {
        return null;
    }

    /**
     * Returns true once getChildren has run, even if the list it built is empty.
     */
    public boolean isSubTreePopulated() {
        if(listChildren !=null)
            return true;
        else
            return false;
    }

    public void setID(int id){
        this.iID = id;
    }

    public Capability getCapabilities(SystemProfile profile) throws ResourceAccessException {
        Capability cap = new Capability();
        cap.setPerson(profile);
        cap.setThing(this);
        // Returns null here instead of the capability already started above.
        if(fileInner == null)
            return null;
        if(fileInner instanceof IFSJavaFile){

            try{
                IFSJavaFile ijfFile = (IFSJavaFile)fileInner;
                boolean bIsPublicUser = false;

                //Check if user has permission to this object at all
                SystemInterface siSystem = this.getSubSystemManager().getSystemInterface();
                // The accelerator exists only during a compliance check.
                if(siSystem instanceof SystemI && ((SystemI)siSystem).getComplianceAccelerator() != null){
                    SystemI sisSystem = (SystemI)siSystem;
                    SystemIComplianceAccel sicaComplianceAccel = sisSystem.getComplianceAccelerator();
                    int iAuthoritySource = sicaComplianceAccel.getUserAuthoritySource(profile.getName(), fileInner.getAbsolutePath());
                    if( iAuthoritySource == SystemIComplianceAccel.NO_ACCESS){
                        return cap;
                    }
                }

                if(this.manager.getControllerName().equals("QSYS")){
                    String sObjectName = ijfFile.getName();
                    String sLibrary = ijfFile.getParentFile().getName();
                    sLibrary = sLibrary.substring(0, sLibrary.length()-4);
                    int iDiv = sObjectName.lastIndexOf('.');
                    String sType = "*" + sObjectName.substring(iDiv + 1);
                    sObjectName = sObjectName.substring(0, iDiv);
                    if(sType.equals("*LIB"))
                        sLibrary = "QSYS";
                    if(!(bIsPublicUser) || !(siSystem instanceof SystemI)){   
                        // The path is passed with forward slashes, whichever separator the
                        // IFSJavaFile path uses.
                        BitSet bsAuth = SystemAuthority.getIFSObjectAuthroity(ijfFile.getSystem(), profile.getName(), ijfFile.getAbsolutePath().replace('\\','/'));
                        // Converts the fetched authority bits into capability parts prefixed with
                        // this node's controller name.
                        this.addQSYSBitSetToCapability(bsAuth, cap);
                        if(bIsPublicUser && (siSystem instanceof SystemI)){
                            SystemIComplianceAccel sicaComplianceAccel = ((SystemI)siSystem).getComplianceAccelerator();
                            sicaComplianceAccel.setObjectPublicBitSet(ijfFile.getAbsolutePath().replace('\\','/'), bsAuth);
                        }

                    }
                    else{
                        SystemIComplianceAccel sicaComplianceAccel = ((SystemI)siSystem).getComplianceAccelerator();
                        BitSet bsPrevious = sicaComplianceAccel.getObjectPublicBitSet(ijfFile.getAbsolutePath().replace('\\','/'));
                        this.addQSYSBitSetToCapability(bsPrevious, cap);
                    }
                }
                else if(this.manager.getControllerName().equals("IFS")){
                    if(!bIsPublicUser || !(siSystem instanceof SystemI)){   

                        BitSet bsAuth = SystemAuthority.getIFSObjectAuthroity(ijfFile.getSystem(), profile.getName(), ijfFile.getAbsolutePath().replace('\\','/'));
                        this.addQSYSBitSetToCapability(bsAuth, cap);

                        if(bIsPublicUser && (siSystem instanceof SystemI)){
                            SystemIComplianceAccel sicaComplianceAccel = ((SystemI)siSystem).getComplianceAccelerator();
                            sicaComplianceAccel.setObjectPublicBitSet(ijfFile.getAbsolutePath().replace('\\','/'), bsAuth);
                        }
                    }
                    else{
                        SystemIComplianceAccel sicaComplianceAccel = ((SystemI)siSystem).getComplianceAccelerator();
                        BitSet bsPrevious = sicaComplianceAccel.getObjectPublicBitSet(ijfFile.getAbsolutePath().replace('\\','/'));
                        this.addQSYSBitSetToCapability(bsPrevious, cap);
                    }
                }

            }
            catch(Exception e){
                // Any failure in the lookup is printed, then rethrown as a
                // ResourceAccessException. It carries the localized "ApplicationInfoAccessError"
                // message and keeps the cause.
                e.printStackTrace();
                ResourceAccessException rae = new ResourceAccessException();
                ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
                String sMessage = rbMessages.getString("ApplicationInfoAccessError");
                rae.setMessage(sMessage);
                rae.setInteralException(e);
                throw rae;
            }
        }
        // A file that is not an IFSJavaFile reaches this line with a capability that has no parts.
        return cap;
    }

    public boolean exists() {
        if(fileInner != null &&fileInner.exists()){
            return true;
        }
        else
            return false;
    }

    /**
     * Each authority bit that is set adds one part. For example, with controller "QSYS" and only
     * the read and execute bits set, the parts are "/QSYS/read" and "/QSYS/execute".
     */
    protected void addQSYSBitSetToCapability(BitSet bsAuth, Capability cap){

        if(bsAuth.get(ObjectAuthority.AUTHDATA_READ_BIT)){
            CapabilityPart cp = new CapabilityPart();
            cp.setCapabilityPart(new StringBuffer("/").append(this.manager.getControllerName()).append("/read").toString());
            cap.addCapability(cp);  
        }
        // The write part needs all three of add, update and delete. A set with add and update but
        // no delete produces no write part.
        if(bsAuth.get(ObjectAuthority.AUTHDATA_ADD_BIT) && bsAuth.get(ObjectAuthority.AUTHDATA_UPDATE_BIT) && bsAuth.get(ObjectAuthority.AUTHDATA_DELETE_BIT)){
            CapabilityPart cp = new CapabilityPart();
            cp.setCapabilityPart(new StringBuffer("/").append(this.manager.getControllerName()).append("/write").toString());
            cap.addCapability(cp);  
        }

        if(bsAuth.get(ObjectAuthority.AUTHDATA_EXECUTE_BIT)){
            CapabilityPart cp = new CapabilityPart();
            cp.setCapabilityPart(new StringBuffer("/").append(this.manager.getControllerName()).append("/execute").toString());
            cap.addCapability(cp);  
        }
        // The object-level bits each map to one short suffix, independent of the data bits above.
        if(bsAuth.get(ObjectAuthority.AUTHOBJ_OPERATIONAL_BIT)){
            CapabilityPart cp = new CapabilityPart();
            cp.setCapabilityPart(new StringBuffer("/").append(this.manager.getControllerName()).append("/opr").toString());
            cap.addCapability(cp);  
        }
        if(bsAuth.get(ObjectAuthority.AUTHOBJ_MANAGEMENT_BIT)){
            CapabilityPart cp = new CapabilityPart();
            cp.setCapabilityPart(new StringBuffer("/").append(this.manager.getControllerName()).append("/mgt").toString());
            cap.addCapability(cp);  
        }
        if(bsAuth.get(ObjectAuthority.AUTHOBJ_EXISTENCE_BIT)){
            CapabilityPart cp = new CapabilityPart();
            cp.setCapabilityPart(new StringBuffer("/").append(this.manager.getControllerName()).append("/exist").toString());
            cap.addCapability(cp);  
        }
        if(bsAuth.get(ObjectAuthority.AUTHOBJ_ALTER_BIT)){
            CapabilityPart cp = new CapabilityPart();
            cp.setCapabilityPart(new StringBuffer("/").append(this.manager.getControllerName()).append("/alter").toString());
            cap.addCapability(cp);  
        }
        if(bsAuth.get(ObjectAuthority.AUTHOBJ_REFERENCE_BIT)){
            CapabilityPart cp = new CapabilityPart();
            cp.setCapabilityPart(new StringBuffer("/").append(this.manager.getControllerName()).append("/ref").toString());
            cap.addCapability(cp);  
        }

    }
    protected void addIFSBitSetToCapability(BitSet bsAuth, Capability cap){

        if(bsAuth.get(ObjectAuthority.AUTHDATA_READ_BIT)){
            CapabilityPart cp = new CapabilityPart();
            cp.setCapabilityPart(new StringBuffer("/").append(this.manager.getControllerName()).append("/read").toString());
            cap.addCapability(cp);  
        }
        if(bsAuth.get(ObjectAuthority.AUTHDATA_ADD_BIT) && bsAuth.get(ObjectAuthority.AUTHDATA_UPDATE_BIT) && bsAuth.get(ObjectAuthority.AUTHDATA_DELETE_BIT)){
            CapabilityPart cp = new CapabilityPart();
            cp.setCapabilityPart(new StringBuffer("/").append(this.manager.getControllerName()).append("/write").toString());
            cap.addCapability(cp);  
        }

        if(bsAuth.get(ObjectAuthority.AUTHDATA_EXECUTE_BIT)){
            CapabilityPart cp = new CapabilityPart();
            cp.setCapabilityPart(new StringBuffer("/").append(this.manager.getControllerName()).append("/execute").toString());
            cap.addCapability(cp);  
        }

    }



    /**
     * This is the same manager that getCapabilities uses to reach the system interface and its
     * compliance accelerator.
     */
    public SystemObjectController getSubSystemManager(){
        return this.manager;
    }

    /**
     * The returned string must match the type key that getParent passes to
     * manager.getSystemObject.
     */
    public String getSystemObjectSubType(){
        return "Sub System Object";
    }

}
