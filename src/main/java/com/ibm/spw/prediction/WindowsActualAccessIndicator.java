/*
 * Enforces a policy on throwaway objects and reads back what every profile may do on them.
 * findActualAccess first removes objects left from an earlier run, then creates an empty file and
 * a folder for each term of policy part 2. It builds a fresh MappingsModel in which those terms
 * point only at their test objects and enforces the policy through siSystem. It then fills a
 * CapabilityMatrix from each profile's capabilities on those objects. The index iTerm links a term
 * to its object through getTestPath in every loop, so all loops must walk alTerms in the same
 * order. The finally block deletes the test objects even when a command fails.
 */
package com.ibm.spw.prediction;

import com.ibm.spw.model.CommandExecutionException;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.system.MergedSystemObject;
import com.ibm.spw.model.system.WindowsFileSubSystemObject;
import com.ibm.spw.model.system.WindowsSystemWS;
import com.ibm.spw.plugins.interfaces.ResourceSystemObject;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.SystemObjectTreeNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Measures the access a policy gives on a Windows system: the policy is enforced on temporary files
 * (C:\WINDOWS\Temp\QSY1FTn.txt) or folders (QSY1DTn), one per resource term n, and the access of every
 * profile to them is read back. The matrix, under the controller's name, is keyed by profile and term.
 */
public class WindowsActualAccessIndicator
{
	protected static final String TMPOBJECT_PREFIX = "/C:/WINDOWS/Temp/QSY1";
	
	public Map findActualAccess(Policy policy, WindowsSystemWS siSystem, String sControllerName, MappingsModel mmSystem)
		throws ResourceAccessException, ResourceNotFoundException
	{
		DomainDictionary dd = policy.getDictionary();
		ArrayList alTerms = dd.getTermsByPolicyPartType(2);
		// Chooses which of the two objects made per term is mapped and read back; any controller
		// name other than this one uses the files.
		boolean bDirectories = sControllerName.equals("Windows Directories");
		CapabilityMatrix cmActual = new CapabilityMatrix();
		// The map always holds exactly this one entry, and is returned even when there are no
		// part-2 terms and the matrix stays empty.
		Map mapMatrix = new HashMap();
		mapMatrix.put(sControllerName, cmActual);
		
		// Only indexes below the current term count are cleared, so with 2 terms now and 5 in an
		// earlier run, the objects numbered 2 to 4 stay.
		deleteTestObjects(siSystem, alTerms.size());
		try
		{
			// Both kinds are made on every run, so that the folder listing cached by the first run of a
			// check holds the objects of the second.
			for (int iTerm = 0; iTerm < alTerms.size(); iTerm++)
			{
				// For iTerm 0 the paths are /C:/WINDOWS/Temp/QSY1FT0.txt and
				// /C:/WINDOWS/Temp/QSY1DT0, passed through createWindowsPath before being placed
				// in the shell command.
				siSystem.runCommand("copy NUL " + WindowsFileSubSystemObject.createWindowsPath(getTestPath(iTerm, false)));
				siSystem.runCommand("mkdir " + WindowsFileSubSystemObject.createWindowsPath(getTestPath(iTerm, true)));
			}
			
			// Actors and actions keep their mappings; each resource term maps to its test object only.
			MappingsModel mm = new MappingsModel("", "", siSystem, dd, null, false);
			// Adds the system's objects for the part-1 and part-3 terms to the new model; the
			// part-2 terms get no mappings from mmSystem.
			copyMappings(mmSystem, mm, dd.getTermsByPolicyPartType(1));
			copyMappings(mmSystem, mm, dd.getTermsByPolicyPartType(3));
			// The object is looked up again by the same path that was just created, so the mapping
			// names exactly the object the loops above made.
			for (int iTerm = 0; iTerm < alTerms.size(); iTerm++)
				mm.getMappingSet((DictionaryTerm)alTerms.get(iTerm)).addSystemObject(
						siSystem.getSystemObject("Sub System Object", getTestPath(iTerm, bDirectories)));
			
			PolicyApplicationObject pao = new PolicyApplicationObject();
			pao.setPolicy(policy);
			pao.setMappings(mm);
			pao.setSystem(siSystem);
			// Statements are added to pao before enforcePolicy runs, which carries them out on the
			// system.
			siSystem.addEnforcementStatements(pao, null);
			siSystem.enforcePolicy(pao);
			
			// Profiles are collected only after enforcement, as the leaf objects under the profile
			// root.
			List lProfiles = SystemObjectTreeNavigation.getNonContainerObjects(siSystem.getRootSystemObject("System Profile"));
			for (int iTerm = 0; iTerm < alTerms.size(); iTerm++)
			{
				DictionaryTerm term = (DictionaryTerm)alTerms.get(iTerm);
				SystemObject so = siSystem.getSystemObject("Sub System Object", getTestPath(iTerm, bDirectories));
				// A merged object holds several controllers' views; the loop stops at the first
				// one whose controller name matches, and when none does, so ends as the last
				// merged object.
				if (so instanceof MergedSystemObject)
				{
					Iterator itMerged = ((MergedSystemObject)so).getMergedSystemObjects().iterator();
					while (itMerged.hasNext() && !so.getControllerName().equals(sControllerName))
						so = (SystemObject)itMerged.next();
				}
				// An object that cannot report capabilities is skipped, so that term gets no
				// entries in the matrix.
				if (!(so instanceof ResourceSystemObject))
					continue;
				Iterator itProfiles = lProfiles.iterator();
				while (itProfiles.hasNext())
				{
					SystemProfile sp = (SystemProfile)itProfiles.next();
					Capability cap = ((ResourceSystemObject)so).getCapabilities(sp);
					// The capability is relabelled with the dictionary term, so the matrix names
					// the term rather than the temporary object.
					cap.setThing(term);
					cmActual.setCapability(sp, term, cap);
				}
			}
		}
		catch (CommandExecutionException e)
		{
			// Wrapped so callers only handle ResourceAccessException; the finally block still
			// removes the test objects.
			throw new ResourceAccessException(e);
		}
		finally
		{
			deleteTestObjects(siSystem, alTerms.size());
		}
		return mapMatrix;
	}
	
	/**
	 * Example: iTerm 3 gives /C:/WINDOWS/Temp/QSY1DT3 for a folder and
	 * /C:/WINDOWS/Temp/QSY1FT3.txt for a file.
	 */
	protected String getTestPath(int iTerm, boolean bDirectory)
	{
		return TMPOBJECT_PREFIX + (bDirectory ? "DT" + iTerm : "FT" + iTerm + ".txt");
	}
	
	/**
	 * Fetches the target set through getMappingSet for each term and adds to it every object of
	 * the source set; objects already in the target set stay.
	 */
	protected void copyMappings(MappingsModel mmFrom, MappingsModel mmTo, ArrayList alTerms) throws ResourceAccessException
	{
		for (int iTerm = 0; iTerm < alTerms.size(); iTerm++)
		{
			DictionaryTerm term = (DictionaryTerm)alTerms.get(iTerm);
			Iterator itObjects = mmFrom.getMappingSet(term).getSystemObjects();
			while (itObjects.hasNext())
				mmTo.getMappingSet(term).addSystemObject((SystemObject)itObjects.next());
		}
	}
	
	/**
	 * Objects left by an earlier run are removed first; a missing one is no failure.
	 */
	protected void deleteTestObjects(WindowsSystemWS siSystem, int iTerms)
	{
		// The file and the folder are removed in separate try blocks, so a failing del does not
		// stop the rmdir of the same index.
		for (int iTerm = 0; iTerm < iTerms; iTerm++)
		{
			try
			{
				siSystem.runCommand("del " + WindowsFileSubSystemObject.createWindowsPath(getTestPath(iTerm, false)));
			}
			catch (CommandExecutionException e)
			{
			}
			try
			{
				siSystem.runCommand("rmdir " + WindowsFileSubSystemObject.createWindowsPath(getTestPath(iTerm, true)));
			}
			catch (CommandExecutionException e)
			{
			}
		}
	}
}
