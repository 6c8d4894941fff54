package com.ibm.spw.model.mappings;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.spw.communication.Status;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.InvalidParameterException;
import com.ibm.spw.model.OperationNotSupportedException;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.policy.PolicyQuestion;
import com.ibm.spw.model.policy.PolicyQuestionAnswer;
import com.ibm.spw.model.system.FileSubSystemObject;
import com.ibm.spw.model.system.MergedSystemObject;
import com.ibm.spw.model.system.SystemI;
import com.ibm.spw.plugins.interfaces.AbstractMappingAccelerator;
import com.ibm.spw.plugins.interfaces.MappingAcceleratorInterface;
import com.ibm.spw.plugins.interfaces.StatusInterface;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;

import java.util.Iterator;

/**
 * Mapping accelerator that finds objects owned by a particular profile.
 */
public class ObjectOwnerMappingAccel extends AbstractMappingAccelerator implements MappingAcceleratorInterface, StatusInterface {
	public static final String copyright = "Copyright IBM 2006";

	Status status = null;
	
	/**
	 * Assigned only in suggestMappings. getOwnedObjects builds IFSFile objects with it, so it must
	 * run first.
	 */
	AS400 as400 = null;
	
	/**
	 * This instance has no system and no questions. getNewInstance builds one with both.
	 */
	public ObjectOwnerMappingAccel() throws OperationNotSupportedException {
		super(null);
	}
	
	protected ObjectOwnerMappingAccel(SystemInterface siSystem) throws OperationNotSupportedException {
		super(siSystem);
		initQuestions();
	}

	/* (non-Javadoc)
	 * @see com.ibm.spw.plugins.interfaces.MappingAcceleratorInterface#getNewInstance(com.ibm.spw.plugins.interfaces.SystemInterface)
	 */
	public MappingAcceleratorInterface getNewInstance(SystemInterface siSystem)  throws OperationNotSupportedException {
		return new ObjectOwnerMappingAccel(siSystem);
	}

	/* (non-Javadoc)
	 * @see com.ibm.spw.plugins.interfaces.MappingAcceleratorInterface#getName()
	 */
	public String getName() {
		return "Object Owner";
	}
	/* (non-Javadoc)
	 * @see com.ibm.spw.plugins.interfaces.MappingAcceleratorInterface#getDescription()
	 */
	public String getDescription() {
		return "Finds all objects owned by a specified profile.";
	}
	/* (non-Javadoc)
	 * @see com.ibm.spw.plugins.interfaces.MappingAcceleratorInterface#isSystemTypeSupported(int)
	 */
	public boolean isSystemTypeSupported(int iSystemType) {
		// Must agree with getSupportedSystemTypes, which lists only type 1.
		if (iSystemType == 1) {
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.spw.plugins.interfaces.MappingAcceleratorInterface#getSupportedSystemTypes()
	 */
	public int[] getSupportedSystemTypes() {
		int[] saTypes = new int[1];
		saTypes[0] = 1;
		return saTypes;
	}
	
	/**
	 * Returns the current status; this accelerator never sets one.
	 */
	public Status getStatus() {
		return status;
	}
	
	protected void initQuestions() {
		PolicyQuestion pq;
		pq = new PolicyQuestion();
		// Question numbers are the keys read back by getQuestionAnswer(1) and
		// getQuestionAnswer(2). Renumbering breaks those lookups.
		pq.setQuestionNumber(1);
		pq.setQuestionText("Find objects owned by which profile?");
		pq.setAnswerDataType(2);
		pq.setRequired(true);
		mapQuestions.put(new Integer(pq.getQuestionNumber()), pq);
		
		pq = new PolicyQuestion();
		pq.setQuestionNumber(2);
		pq.setQuestionText("Starting path?");
		pq.setAnswerDataType(2);
		pq.setRequired(false);
		mapQuestions.put(new Integer(pq.getQuestionNumber()), pq);
	}

	public String getHTMLHelpText() {
		String sHelp = "";
		return sHelp;
	}
	
	/**
	 * Suggest possible mappings based on the criteria entered by the user.
	 */
	public MappingsModel suggestMappings() throws AbstractSPWException {
		// Without a profile answer, this returns null rather than an empty model.
		if (!isAnswerSetComplete()) return null; //didn't set enough criteria
		
		// Only SystemI systems work here; any other SystemInterface fails the cast.
		as400 = ((SystemI)siSystem).getRealSystem();
		//create a new mappings model
		MappingsModel mm = new MappingsModel(
				"owned objects", "owned objects", 
				siSystem, null, null, false);
		
		//get profile name of user
		String sProfile = getQuestionAnswer(1).getAnswer().toString();
		
		//search start path
		String sPath = "/"; //use this to start in the roots
		PolicyQuestionAnswer pqa =  getQuestionAnswer(2);
		if (pqa != null) {
			Object oAnswer = pqa.getAnswer();
			if (oAnswer != null) {
				sPath = oAnswer.toString();
				//remove any trailing slash
				if ( sPath.endsWith("/") ) {
					sPath = sPath.substring(0, sPath.length() - 1);
				}
				//make sure the path begins with a slash
				if ( !sPath.startsWith("/") ) {
					sPath = "/" + sPath;
				}
			}
		}
		
		//create the dictionary term
		DictionaryTerm term = new DictionaryTerm(sProfile, sProfile);
		// Policy part 2 makes the set keep only the topmost path of each branch. See
		// MappingSet.addSystemObject.
		term.setPolicyPart(2);
		
		//make call to find objects starting from the path specified
		MappingSet ms = mm.getMappingSet(term);
		
		//if the sPath is simply / or /IFS or /QSYS, we'll need to do
		//some special processing
		if (sPath.equals("/")) {
			SystemObject sso = siSystem.getSystemObject("Sub System Object", "/IFS");
			getOwnedObjectsForChildren(sProfile, sso, ms);
			sso = siSystem.getSystemObject("Sub System Object", "/QSYS");
			getOwnedObjectsForChildren(sProfile, sso, ms);
		} else if (sPath.equals("/IFS")) {		
			SystemObject sso = siSystem.getSystemObject("Sub System Object", "/IFS");
			getOwnedObjectsForChildren(sProfile, sso, ms);
		} else if (sPath.equals("/QSYS")) {
			SystemObject sso = siSystem.getSystemObject("Sub System Object", "/QSYS");
			getOwnedObjectsForChildren(sProfile, sso, ms);
		} else {
			//if the path does not start with /IFS/ or /QSYS/, assume /IFS:
			if ( !sPath.startsWith("/IFS/") && !sPath.startsWith("/QSYS/")) {
				sPath = "/IFS" + sPath;
			}
			SystemObject sso = siSystem.getSystemObject("Sub System Object", sPath);
			getOwnedObjects(sProfile, sso, ms);
		}

		//return the mappings model
		return mm;
	}
	
	/**
	 * Finds the objects below each child of sso that are owned by sOwner
	 * and adds them to ms.
	 */
	protected void getOwnedObjectsForChildren(String sOwner, SystemObject sso, MappingSet ms) 
			throws ResourceNotFoundException, ResourceAccessException, InvalidParameterException {
		Iterator itChildren = sso.getChildren().iterator();
		while ( itChildren.hasNext() ) {
			SystemObject ssoChild = (SystemObject)itChildren.next();
			getOwnedObjects(sOwner, ssoChild, ms);
		}
	}
	
	/**
	 * Finds the leaf objects at or below sso that are owned by sOwner
	 * and adds them to ms.
	 */
	protected void getOwnedObjects(String sOwner, SystemObject sso, MappingSet ms) 
			throws ResourceNotFoundException, ResourceAccessException, InvalidParameterException {
		FileSubSystemObject fsso = null;
		if ( sso instanceof FileSubSystemObject ) {
			fsso = (FileSubSystemObject)sso;
		} else if (sso instanceof MergedSystemObject) {
			//use the first of the merged objects, which is expected to be a FileSubSystemObject
			fsso = (FileSubSystemObject)((MergedSystemObject)sso).getMergedSystemObjects().get(0);
		} else {
			throw new InvalidParameterException("Starting path", sso.getName());
		}
		//get owner
		IFSJavaFile file = (IFSJavaFile)fsso.getInnerFile();
		// Backslashes become forward slashes; for example "\home\x" becomes "/home/x".
		IFSFile ifsFile = new IFSFile(as400, file.getAbsolutePath().replace('\\', '/'));
		try {
			// The owner is read before recursing. If this lookup fails, the whole subtree below
			// this object is skipped.
			String sFileOwner = ifsFile.getPermission().getOwner();
			//check children if a folder, if it's not empty
			boolean bHasChildren = false;
			Iterator itChildren = sso.getChildren().iterator();
			while ( itChildren.hasNext() ) {
				bHasChildren = true;
				SystemObject ssoChild = (SystemObject)itChildren.next();
				// An exception a child throws before its own try ends this loop, so this object's
				// remaining children are skipped.
				getOwnedObjects(sOwner, ssoChild, ms);
			}
			//if the file object is not a folder, or is an empty folder, then add the object
			//to the mapping set
			if (!bHasChildren) {
				if (sFileOwner.equalsIgnoreCase(sOwner)) {
					//the object is owned by the user, add it to the mappings
					ms.addSystemObject(sso);
				}
			}
		} catch (Exception e) {
			// Failures are printed and swallowed, so the search continues and the model may be
			// partial.
			e.printStackTrace();
		}
	}
	
	
	
	public boolean isAnswerSetComplete() {
		PolicyQuestionAnswer ans = getQuestionAnswer(1);
		if ( ans == null ) {
			return false;
		}
		try {
			// An answer that is not a String fails the cast and counts as incomplete, as does an
			// empty string.
			String profile = (String)ans.getAnswer();					
			if (profile == null || "".equals(profile)) {
				return false;
			}
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}

}
