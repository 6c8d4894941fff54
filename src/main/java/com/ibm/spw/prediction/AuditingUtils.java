package com.ibm.spw.prediction;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.FileAttributesReference;
import com.ibm.as400.access.IFSJavaFile;
import com.ibm.as400.access.SystemValue;
import com.ibm.spw.model.AbstractSPWException;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.PolicyActionLimiter;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.model.system.FileSubSystemObject;
import com.ibm.spw.model.system.MergedSystemObject;
import com.ibm.spw.model.system.SystemI;
import com.ibm.spw.model.system.SystemStatementSet;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.prediction.objects.SystemResourcePair;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

/**
 * Provides utility methods for auditing capabilities.  
 */
public class AuditingUtils 
{
    public static final String copyright = "Copyright IBM 2006";
    
	/**
	 * Builds into the input {@link ObjectAuditRecords} the set of original audit records for all
	 * of the resource objects contained in the input mappings model that have capabilities associated
	 * with the input subjects.  
	 */
	public static void buildObjectAuditRecords(ObjectAuditRecords oarRecords, SystemI systemi, PolicyActionLimiter limiter, MappingsModel mm)
		throws AbstractSPWException
	{
		//Get all of the objects...
		Iterator itResources = limiter.getResources().iterator();
		while (itResources.hasNext())
		{
			DictionaryTerm term = (DictionaryTerm) itResources.next();
			
			MappingSet ms = mm.getMappingSet(term);
			Iterator itObjects = ms.getSystemObjects();
			while (itObjects.hasNext())
			{
				SystemObject sso = (SystemObject) itObjects.next();
				
				try
				{
					addRecordsForSubSystemObject(oarRecords, sso, term.getName());
				}
				catch (Exception e)
				{
					// Records added before the failure stay in oarRecords.
					throw new ResourceAccessException(e);
				}
			}
		}
	}
	
	/**
	 * Method intended to be called by buildObjectAuditRecords(...). Actually gets the records for the input object.
	 * Recursively calls any children of the input object. 
	 */
	protected static void addRecordsForSubSystemObject(ObjectAuditRecords oarRecords, SystemObject sso, String sResourceName)
		throws Exception
	{
		// Only file objects backed by IFSJavaFile are recorded, merged ones being unwrapped to
		// the first underlying object; any other object is skipped along with its children.
		SystemObject ssoInner = sso;
		while (ssoInner instanceof MergedSystemObject)
			ssoInner = (SystemObject) ((MergedSystemObject)ssoInner).getMergedSystemObjects().get(0);
		if (ssoInner instanceof FileSubSystemObject)
		{
			FileSubSystemObject fsso = (FileSubSystemObject) ssoInner;
			
			File file = fsso.getInnerFile();
			if (file instanceof IFSJavaFile)
			{
				IFSJavaFile ifsjFile = (IFSJavaFile) file;
		
				//Get the current object, working with IFSJavaFile type methods.
				FileAttributesReference far = new FileAttributesReference(ifsjFile.getSystem(), ifsjFile.getAbsolutePath(), false);
		
				//Save the record from the original object. Only the audit value is saved.
				ObjectAuditRecord oar = new ObjectAuditRecord();
				// The model path is stored, not the file path, because rollback looks the object
				// up again with getSystemObject.
				oar.setPath(sso.getPath());
				oar.setResource(sResourceName);
				String sAuditValue = far.getAudit();
				oar.setAuditValue(sAuditValue);
				oarRecords.add(oar);
				
				//Recurse using the children of this sso....
				Iterator itChildren = sso.getChildren().iterator();
				while (itChildren.hasNext())
				{
					SystemObject ssoChild = (SystemObject) itChildren.next();
					// Children are recorded under the parent's resource name, so rollback finds
					// them by that term.
					addRecordsForSubSystemObject(oarRecords, ssoChild, sResourceName);
				}
			}
		}

	}
	
	/**
	 * Creates a policy statement object to be used within the policyapplicationobject.  The statements
	 * will enforce the limiter for the subjects within the input system.
	 */
	public static PolicyApplicationObject createPolciyApplicationObjectForEnforcement(SystemI systemi, PolicyActionLimiter limiter, MappingsModel mm, LoggingInterface logger)
		throws AbstractSPWException
	{	
		PolicyApplicationObject paoStatements = new PolicyApplicationObject();
		
		//First do system-level audit controls...
		try
		{
			AS400 as400System = systemi.getRealSystem();
			
			SystemValue svQAUDCTL = new SystemValue(as400System, "QAUDCTL");
			String sSysAuditing = String.join(" ", (String[])svQAUDCTL.getValue());

			boolean bHasChanges = false;
			if (sSysAuditing.indexOf("*OBJAUD") < 0)
				bHasChanges = true;
			
			if (bHasChanges)
			{
				//Additional audit values required were not found, so do it.
				if (sSysAuditing.trim().equals("*NONE"))
					sSysAuditing = "";
				
				sSysAuditing = sSysAuditing + " *OBJAUD";
				
				SystemStatementSet sss = new SystemStatementSet("audit", "command");
				SystemStatement ssStatement = new SystemStatement();
				ssStatement.setOriginatingComponent("*NONE");
				ssStatement.setStatementRunType("command");
				ssStatement.setStatement("CHGSECAUD QAUDCTL(" + sSysAuditing + ")");	
				
				paoStatements.addSystemStatementSet(sss);
				sss.addDoStatement(ssStatement);
			}
			
		}
		catch (Exception e)
		{
			// A failure here is logged, and the object-level statements are still built.
			logger.log("createPolicyApplicationObjectForEnforcement", 0, 1, e);
		}
		
		//Now the object auditing...
		Iterator itResources = limiter.getResources().iterator();
		while (itResources.hasNext())
		{
			DictionaryTerm term = (DictionaryTerm) itResources.next();
						
			MappingSet ms = mm.getMappingSet(term);
			Iterator itObjects = ms.getSystemObjects();
			while (itObjects.hasNext())
			{
				SystemObject sso = (SystemObject) itObjects.next();
				// Unwraps nested merges down to the first underlying object.
				while (sso instanceof MergedSystemObject)
					sso = (SystemObject) ((MergedSystemObject)sso).getMergedSystemObjects().get(0);
				
				// Only file objects get a statement; SUBTREE(*ALL) also covers everything beneath
				// a directory, so children need none of their own.
				if (sso instanceof FileSubSystemObject)
				{
					try
					{
						File file = ((FileSubSystemObject)sso).getInnerFile();
						//Quotes inside the quoted CL path are doubled.
						String sStatement = "CHGAUD OBJ('" + file.getAbsolutePath().replace("'", "''") + "') " + "OBJAUD(*ALL) " + "SUBTREE(*ALL) " + "SYMLNK(*NO)";
						
						SystemStatement ssStatement = new SystemStatement();
						SystemStatementSet sss = new SystemStatementSet("audit", "command");
						ssStatement.setOriginatingComponent("*NONE");
						ssStatement.setStatementRunType("command");
						ssStatement.setStatement(sStatement);
						
						paoStatements.addSystemStatementSet(sss);
						sss.addDoStatement(ssStatement);
					}
					catch (Exception e)
					{
						// A failure on one object is logged and the remaining objects are still
						// processed.
						logger.log("createPolicyApplicationObjectForEnforcement", 0, 1, e);
					}
					
				}
			}
		}
		
		return paoStatements;
	}
	
	/**
	 * Creates a policy statement object to be used within the policyapplicationobject.  The statements
	 * will reset object-level auditing of the subjects within the input system, based on the
	 * object audit records. 
	 */
	public static PolicyApplicationObject createPolciyApplicationObjectForRollback(SystemI systemi, PolicyActionLimiter limiter, ObjectAuditRecords records, LoggingInterface logger)
		throws AbstractSPWException
	{
		PolicyApplicationObject paoStatements = new PolicyApplicationObject();
		
		//Now the object auditing...
		Iterator itResources = limiter.getResources().iterator();
		while (itResources.hasNext())
		{
			DictionaryTerm term = (DictionaryTerm) itResources.next();
						
			// Records are grouped by term name, the same name buildObjectAuditRecords stored them
			// under.
			Iterator itObjects = records.getRecordsForResource(term.getName()).iterator();
			while (itObjects.hasNext())
			{
				ObjectAuditRecord record = (ObjectAuditRecord) itObjects.next();
				
				try
				{
					// Only one level of merging is unwrapped here.
					SystemObject sso = systemi.getSystemObject("Sub System Object", record.getPath());
					if (sso instanceof MergedSystemObject)
						sso = (SystemObject) ((MergedSystemObject)sso).getMergedSystemObjects().get(0);
					
					// A record whose object is missing or is not a file throws, and is logged and
					// skipped.
					File file = ((FileSubSystemObject)sso).getInnerFile();
					//Quotes inside the quoted CL path are doubled.
					String sStatement = "CHGAUD OBJ('" + file.getAbsolutePath().replace("'", "''") + "') " + "OBJAUD(" + record.getAuditValue() + ") " + "SUBTREE(*NONE) " + "SYMLNK(*NO)";
					
					SystemStatement ssStatement = new SystemStatement();
					SystemStatementSet sss = new SystemStatementSet("audit", "command");
					ssStatement.setOriginatingComponent("*NONE");
					ssStatement.setStatementRunType("command");
					ssStatement.setStatement(sStatement);
					
					paoStatements.addSystemStatementSet(sss);
					sss.addDoStatement(ssStatement);
				}
				catch (Exception e)
				{
					logger.log("createPolciyApplicationObjectForRollback", 0, 1, e);
				}
			}
		}
		
		return paoStatements;
	}
	
	/**
	 * Creates and returns a policy action limiter for the input system and the set of {@link SystemResourcePair}s.
	 */
	public static PolicyActionLimiter createPolicyActionLimiter(Vector vSystemResourcePairs, String sSystemName, DomainDictionary dictionary)
	{
		PolicyActionLimiter limiter = new PolicyActionLimiter();
		
		Iterator itPairs = vSystemResourcePairs.iterator();
		while (itPairs.hasNext())
		{
			SystemResourcePair pair = (SystemResourcePair) itPairs.next();
			// Pairs for other systems are ignored; no match gives an empty limiter.
			if (pair.getSystemName().equals(sSystemName))
			{
				String sResource = pair.getResourceName();
				
				//Get the actual term for this resource from the dictionary.
				DictionaryTerm term = dictionary.getTerm(sResource, 2);
				
				limiter.addResource(term);
			}
		}
		
		return limiter;
	}
}
