/*
 * Measures the access each user profile would actually have to a policy's resources by applying
 * the policy to throwaway objects on an AS400 system. findActualAccess creates one temporary data
 * area (QSYS) or stream file (IFS) per resource term and builds a temporary mappings model in
 * which each resource term maps only to its object, while part types 1 and 3 keep the supplied
 * mappings. It then enforces the policy, reads every profile's capabilities on each object into a
 * CapabilityMatrix, and deletes the objects. A term's index in getTermsByPolicyPartType(2) is the
 * name suffix linking its object, mapping and matrix cells, so every method must see the terms in
 * the same order.
 */
package com.ibm.spw.prediction;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.system.MergedSystemObject;
import com.ibm.spw.model.system.SystemI;
import com.ibm.spw.plugins.interfaces.ResourceSystemObject;
import com.ibm.spw.plugins.interfaces.StatementCreationOptions;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.SystemObjectTreeNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActualAccessIndicator 
{
    public static final String copyright = "Copyright IBM 2006";

	/**
	 * Prefixed with "/QSYS/" and suffixed with the term index and ".DTAARA", index 2 gives
	 * "/QSYS/QUSRSYS.LIB/QSY1T2.DTAARA", the path for the data area created as QUSRSYS/QSY1T2.
	 */
	protected static final String TMPOBJECT_PREFIX_FULL_QSYS = "QUSRSYS.LIB/QSY1T";
	/**
	 * Prefixed with "/IFS" and suffixed with the index and ".FILE", index 2 gives
	 * "/IFS/tmp/QSY1T2.FILE", the path for the stream file /tmp/QSY1T2.FILE.
	 */
	protected static final String TMPOBJECT_PREFIX_FULL_IFS = "/tmp/QSY1T";

	/**
	 * Examines the implementation of the input policy on the input system to determine what the actual 
	 * capabilities would be for users on that system.   
	 */
	public static Map findActualAccess(Policy policy, SystemI siSystem, String sSubSystemType, MappingsModel mmSystem)
		throws ResourceAccessException,
			   ResourceNotFoundException
	{
		DomainDictionary dd = policy.getDictionary();
		
		CapabilityMatrix cmActualQSYS = new CapabilityMatrix();
		CapabilityMatrix cmActualIFS = new CapabilityMatrix();
		
		// Only the requested subsystem's matrix is put in the map, and it is put while still
		// empty; the build methods fill that same instance later. For any other subsystem type the
		// returned map is empty.
		Map mapMatrix = new HashMap();
		
		if (sSubSystemType.equals("QSYS"))
		{
		mapMatrix.put("QSYS",cmActualQSYS);
		}
		
		if (sSubSystemType.equals("IFS"))
		{
		mapMatrix.put("IFS",cmActualIFS);
		}
		
		
		// One CommandCall is shared by object creation and deletion.
		CommandCall cc = new CommandCall(siSystem.getRealSystem());
		
		//Create the objects to be tested...
		try
		{
			// The temporary objects must exist before their paths are looked up below; any failure
			// is rethrown as ResourceAccessException before anything is enforced.
			createTestObjects(siSystem.getRealSystem(), cc, dd, sSubSystemType);
		}
		catch (Exception e)
		{
			throw new ResourceAccessException(e);
		}
		
		//Now create a temporary mappingsmodel that will have only the test objects.
		MappingsModel mm = new MappingsModel("", "", siSystem, dd, null, false);
		
		
		//Add the current non-saving methods from the current mapping model into this mapping model...
		Iterator itTerms = dd.getTermsByPolicyPartType(1).iterator();
		// Part type 1 terms keep the objects they map to in the supplied model, so that only the
		// resource mappings differ.
		while (itTerms.hasNext())
		{
			DictionaryTerm term = (DictionaryTerm) itTerms.next();
			
			MappingSet msOld = mmSystem.getMappingSet(term);
			MappingSet msNew = mm.getMappingSet(term);
			
			Iterator itObjects = msOld.getSystemObjects();
			while (itObjects.hasNext())
			{
				msNew.addSystemObject((SystemObject) itObjects.next());
			}
			
		}
		
		//Add the current qsys objects from the current mappings model into this mappings model.
		itTerms = dd.getTermsByPolicyPartType(3).iterator();
		// Part type 3 terms are copied unchanged in the same way.
		while (itTerms.hasNext())
		{
			DictionaryTerm term = (DictionaryTerm) itTerms.next();
			
			MappingSet msOld = mmSystem.getMappingSet(term);
			MappingSet msNew = mm.getMappingSet(term);
			
			Iterator itObjects = msOld.getSystemObjects();
			while (itObjects.hasNext())
				msNew.addSystemObject((SystemObject) itObjects.next());
			
		}
		
		//Handle the resources...
		ArrayList alTerms = dd.getTermsByPolicyPartType(2);

		// Each resource term loses its real objects and gets only the temporary object whose
		// suffix is its index iTerm.
		for (int iTerm = 0; iTerm < alTerms.size(); iTerm++)
		{
			DictionaryTerm term = (DictionaryTerm) alTerms.get(iTerm); 
			MappingSet ms = mm.getMappingSet(term);
			ms.removeAllSystemObjects();
			
			if (sSubSystemType.equals("QSYS"))
			{
			//Now add in the sso for the temporary object defined for this resource term.
			try
			{
				StringBuffer sbName = new StringBuffer(1000);
				sbName.append("/QSYS/");
				sbName.append(TMPOBJECT_PREFIX_FULL_QSYS);
				sbName.append(iTerm);
				sbName.append(".DTAARA");
				
				SystemObject sso = siSystem.getSystemObject("Sub System Object", sbName.toString());
				ms.addSystemObject(sso);
			}
			catch (ResourceNotFoundException e)
			{
				// A missing object is only printed, and the term then maps to nothing during
				// enforcement.
				e.printStackTrace();
			}
			}
			
			
			if (sSubSystemType.equals("IFS"))
			{
			//Now add in the sso for the temporary object defined for this resource term.
			try
			{
				StringBuffer sbName = new StringBuffer(1000);
				sbName.append("/IFS");
				sbName.append(TMPOBJECT_PREFIX_FULL_IFS);
				sbName.append(iTerm);
				sbName.append(".FILE");
				
				SystemObject sso = siSystem.getSystemObject("Sub System Object", sbName.toString());
				ms.addSystemObject(sso);
			}
			catch (ResourceNotFoundException e)
			{
				e.printStackTrace();
			}
			}


		}
		
		//Have the system create and enforce the policy.
		PolicyApplicationObject pao = new PolicyApplicationObject();
		pao.setDescription("");
		pao.setMappings(mm);
		pao.setName("name");
		pao.setPolicy(policy);
		pao.setSystem(siSystem);
		pao.setType("test");
		try
		{
			StatementCreationOptions sco = new StatementCreationOptions();
			sco.setCreateForComplianceCheck(true);
			sco.setCreateUndoStatements(false);
			if (siSystem instanceof SystemI)
				((SystemI) siSystem).addEnforcementStatements(pao, null, "CheckCompliance");
			else
				siSystem.addEnforcementStatements(pao, null);
		}
		catch (ResourceNotFoundException e)
		{
			// If the statements cannot be created, the error is printed and enforcement still goes
			// ahead.
			e.printStackTrace();
		}
		
		
		// Enforcement must come before the matrices are built, because the capabilities are read
		// from the objects after the policy has been applied.
		siSystem.enforcePolicy(pao);
		
		
		if (sSubSystemType.equals("QSYS"))
		{
		buildQSYSCapabilityMatrix(cmActualQSYS, dd, siSystem);
		}
		if (sSubSystemType.equals("IFS"))
		{
		buildIFSCapabilityMatrix(cmActualIFS, dd, siSystem);
		}
		
		try
		{
			// Cleanup is reached only if every earlier step returned normally; an exception from
			// enforcement or matrix building leaves the temporary objects on the system.
			deleteTestObjects(siSystem.getRealSystem(), cc, dd, sSubSystemType);
		}
		catch (Exception e)
		{
			throw new ResourceAccessException(e);
		}
		
		return mapMatrix; 
	}
	
	/**
	 * Builds a CapabilityMatrix that represents the actual access to the QSYS temporary objects
	 * on the input system. 
	 */
	protected static void buildQSYSCapabilityMatrix(CapabilityMatrix cmActual, DomainDictionary dd, SystemI siSystem)
		throws ResourceAccessException,
			   ResourceNotFoundException
	{
		// The loop iterates the same term list in the same order as createTestObjects, so iTerm
		// rebuilds each object's path.
		ArrayList alTerms = dd.getTermsByPolicyPartType(2);
		for (int iTerm = 0; iTerm < alTerms.size(); iTerm++)
		{
			DictionaryTerm term = (DictionaryTerm) alTerms.get(iTerm); 
			
			try
			{
				StringBuffer sbName = new StringBuffer(1000);
				sbName.append("/QSYS/");
				sbName.append(TMPOBJECT_PREFIX_FULL_QSYS);
				sbName.append(iTerm);
				sbName.append(".DTAARA");
				
				SystemObject sso = siSystem.getSystemObject("Sub System Object", sbName.toString());
				ResourceSystemObject rso;
				// A merged object is read through its first merged member, which is cast to
				// ResourceSystemObject; any other type raises an uncaught ClassCastException.
				if (sso instanceof ResourceSystemObject)
				{
					rso = (ResourceSystemObject) sso;
				}
				else
				{
					MergedSystemObject mso = (MergedSystemObject) sso;
					rso = (ResourceSystemObject) mso.getMergedSystemObjects().get(0);
				}
				
				//Get all the users.
				Iterator itUsers = SystemObjectTreeNavigation.getNonContainerObjects(siSystem.getRootSystemObject("System Profile")).iterator();
				// Every non-container object under the "System Profile" root is cast to
				// SystemProfile, and each profile gets one cell for this term.
				while (itUsers.hasNext())
				{
					SystemProfile sp = (SystemProfile) itUsers.next();
					
					Capability cap = rso.getCapabilities(sp);
					// The capability is tagged with its term before being stored under the
					// (profile, term) cell.
					cap.setThing(term);
					cmActual.setCapability(sp, term, cap);
				}
				
			}
			catch (ResourceNotFoundException e)
			{
				// A missing object leaves this term's cells unset for every profile, and the other
				// terms are still processed.
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Builds a CapabilityMatrix that represents the actual access to the IFS temporary objects
	 * on the input system. 
	 */
	protected static void buildIFSCapabilityMatrix(CapabilityMatrix cmActual, DomainDictionary dd, SystemI siSystem)
		throws ResourceAccessException,
			   ResourceNotFoundException
	{
		// The logic matches the QSYS builder, except that paths use the IFS prefix and the ".FILE"
		// suffix.
		ArrayList alTerms = dd.getTermsByPolicyPartType(2);
		for (int iTerm = 0; iTerm < alTerms.size(); iTerm++)
		{
			DictionaryTerm term = (DictionaryTerm) alTerms.get(iTerm); 
			
			try
			{
				StringBuffer sbName = new StringBuffer(1000);
				sbName.append("/IFS");
				sbName.append(TMPOBJECT_PREFIX_FULL_IFS);
				sbName.append(iTerm);
				sbName.append(".FILE");
				
				SystemObject sso = siSystem.getSystemObject("Sub System Object", sbName.toString());
				ResourceSystemObject rso;
				if (sso instanceof ResourceSystemObject)
				{
					rso = (ResourceSystemObject) sso;
				}
				else
				{
					MergedSystemObject mso = (MergedSystemObject) sso;
					rso = (ResourceSystemObject) mso.getMergedSystemObjects().get(0);
				}
				
				//Get all the users.
				Iterator itUsers = SystemObjectTreeNavigation.getNonContainerObjects(siSystem.getRootSystemObject("System Profile")).iterator();
				while (itUsers.hasNext())
				{
					SystemProfile sp = (SystemProfile) itUsers.next();
					
					Capability cap = rso.getCapabilities(sp);
					cap.setThing(term);
					cmActual.setCapability(sp, term, cap);
				}
				
			}
			catch (ResourceNotFoundException e)
			{
				e.printStackTrace();
			}
			
		}
	}

	
	
	/**
	 * Creates the "test" system objects for the sub system to test. 
	 */
	protected static void createTestObjects(AS400 as400, CommandCall cc, DomainDictionary dd, String sSubSystemType)
		throws Exception
	{
		ArrayList alTerms = dd.getTermsByPolicyPartType(2);
		for (int iTerm = 0; iTerm < alTerms.size(); iTerm++)
		{
			DictionaryTerm term = (DictionaryTerm) alTerms.get(iTerm);
				
		 if (sSubSystemType.equals("QSYS"))
			{
				//Delete the object if it already exists...
				StringBuffer sbCommand = new StringBuffer();
				sbCommand.append("DLTDTAARA DTAARA(QUSRSYS/");
				sbCommand.append("QSY1T");
				sbCommand.append(iTerm);
				sbCommand.append(")");
				// The delete runs first so that a leftover data area from an earlier run does not
				// make CRTDTAARA fail. CommandCall.run reports failure through its boolean result,
				// which is ignored here, so deleting an absent area does not stop the loop.
				cc.run(sbCommand.toString());
				
				//Now create the object.
				sbCommand = new StringBuffer();
		 		sbCommand.append("CRTDTAARA DTAARA(QUSRSYS/");
				sbCommand.append("QSY1T");
				sbCommand.append(iTerm);
				// The 20-character data area is never written or read; only the capabilities on it
				// are examined.
				sbCommand.append(") TYPE(*CHAR) LEN(20)");
				cc.run(sbCommand.toString());
			}
			
			
			if (sSubSystemType.equals("IFS"))
			{
			    
			//Create a file object (IFSJavaFile)
				IFSJavaFile file = new IFSJavaFile(as400, "/tmp/QSY1T"+iTerm+".FILE");
				// Any existing file is removed first so that createNewFile starts from a fresh
				// file rather than one left over from an earlier run.
				file.delete();
				file.createNewFile();
			}
		}
	}
	
	/**
	 * Removes the "test" system objects for the sub system to test. 
	 */
	protected static void deleteTestObjects(AS400 as400, CommandCall cc, DomainDictionary dd, String sSubSystemType)
		throws Exception
	{
		// The loop uses the same index order as creation, so each name matches an object made by
		// createTestObjects.
		ArrayList alTerms = dd.getTermsByPolicyPartType(2);
		for (int iTerm = 0; iTerm < alTerms.size(); iTerm++)
		{
			DictionaryTerm term = (DictionaryTerm) alTerms.get(iTerm);
			if (sSubSystemType.equals("QSYS"))
			{	
				StringBuffer sbCommand = new StringBuffer();
				sbCommand.append("DLTDTAARA DTAARA(QUSRSYS/");
				sbCommand.append("QSY1T");
				sbCommand.append(iTerm);
				sbCommand.append(")");
				// Deletion failures are reported only through the ignored boolean from run.
				cc.run(sbCommand.toString());
			}
		
			if (sSubSystemType.equals("IFS"))
			{
				//Create a file object (IFSJavaFile)
				IFSJavaFile file = new IFSJavaFile(as400, "/tmp/QSY1T"+iTerm+".FILE");
				// The file is removed by the same path it was created with.
				file.delete();
			}
		}
	}

}
