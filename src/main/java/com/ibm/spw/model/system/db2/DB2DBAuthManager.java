package com.ibm.spw.model.system.db2;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.SystemStatement;
import com.ibm.spw.model.system.AccessViolation;
import com.ibm.spw.model.system.MergedSystemObject;
import com.ibm.spw.model.system.MissingSystemUserGroup;
import com.ibm.spw.model.system.SpecialAttributesSystemObject;
import com.ibm.spw.model.system.SystemActionImpl;
import com.ibm.spw.model.system.SystemManipulationUtils;
import com.ibm.spw.model.system.SystemObjectContainer;
import com.ibm.spw.model.system.SystemStatementSet;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.ResourceSystemObject;
import com.ibm.spw.plugins.interfaces.StatementCreationOptions;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.utils.Capability;
import com.ibm.spw.utils.CapabilityMatrix;
import com.ibm.spw.utils.CapabilityPart;
import com.ibm.spw.utils.CapabilityProcessing;
import com.ibm.spw.utils.SystemObjectTreeNavigation;
import com.ibm.spw.utils.SystemStatementUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 
 * This controller manages database-level authorities.
 * 
 */


public class DB2DBAuthManager extends DB2SubSystemManager {

    public static final String copyright = "Copyright IBM 2006";
	   

	   /**
	    * Constructor 
	    * 
	    * 
	    * @param parent the parent DB2 controller
	    * @param manager Object that manages persistent storage
	    */

	   public DB2DBAuthManager( DB2 parent,
	                            StoredObjectManager manager,
	                            LoggingInterface logger) 
	   {
		  parentController = parent;  // get the parent controller
		  this.logger = logger;  // get the logger
	      this.som = manager;   // get the persistent storage
		  this.rbStatements = SPWEnv.getStatementsResourceBundle();
	   }

	   /**
	    * Return the controller name - "DB-level Auth"
	    *
	    * @return Name of this controller (used to qualify object names)
	    */
	   
	   public String getControllerName() {
	      return "DB-level Auth";
	   }
	   
	   /**
	      Returns the root of this controller's action hierarchy.
	      @return the root action object
	   */
	      
	   protected SystemObject getRootActionObject()
	   {
	      // Use existing root container or create as necessary
	      if ( soActionRoot == null )
	      {
			// Built once and cached. The nine action names here are the suffixes
			// buildGrantStatementText looks for.
			soActionRoot =
	            new SystemObjectContainer( "/", "root",
	                                       getControllerName(),
	                                       "System Action" );

			// create a container for database actions
			SystemObjectContainer soDBAuth =
						new SystemObjectContainer( this.getControllerName(),
										 "Database Actions",
										 this.getControllerName(), "System Action" );
			soActionRoot.addChild( soDBAuth );   // add to root
			soDBAuth.setDisplayName("Database Actions");

			SystemActionImpl saDBadm
			   = new SystemActionImpl( "DBAdm", "DBAdm" );
			saDBadm.setControllerName(getControllerName());
			soDBAuth.addChild( saDBadm );
			SystemActionImpl saCreateTab
			   = new SystemActionImpl( "CreateTab", "CreateTab" );
			saCreateTab.setControllerName(getControllerName());
			soDBAuth.addChild( saCreateTab );
			SystemActionImpl saBindAdd
			   = new SystemActionImpl( "BindAdd", "BindAdd" );
			saBindAdd.setControllerName(getControllerName());
			soDBAuth.addChild( saBindAdd );
			SystemActionImpl saConnect
			   = new SystemActionImpl( "Connect", "Connect" );
			saConnect.setControllerName(getControllerName());
			soDBAuth.addChild( saConnect );
			SystemActionImpl saNoFence
			   = new SystemActionImpl( "Create_Not_Fenced_Routine", "Create_Not_Fenced_Routine" );
			saNoFence.setControllerName(getControllerName());
			soDBAuth.addChild( saNoFence );
			SystemActionImpl saImplSchema
			   = new SystemActionImpl( "Implicit_Schema", "Implicit_Schema" );
			saImplSchema.setControllerName(getControllerName());
			soDBAuth.addChild( saImplSchema );
			SystemActionImpl saLoad
			   = new SystemActionImpl( "Load", "Load" );
			saLoad.setControllerName(getControllerName());
			soDBAuth.addChild( saLoad );
			SystemActionImpl saExternalRoutine
			   = new SystemActionImpl( "Create_External_Routine", "Create_External_Routine" );
			saExternalRoutine.setControllerName(getControllerName());
			soDBAuth.addChild( saExternalRoutine );
			SystemActionImpl saQuiesceConnect
			   = new SystemActionImpl( "Quiesce_Connect", "Quiesce_Connect" );
			saQuiesceConnect.setControllerName(getControllerName());
			soDBAuth.addChild( saQuiesceConnect );
			
	      }
	      return soActionRoot;
	   }


	   protected SystemObject  getRootResourceObject() throws ResourceAccessException, ResourceNotFoundException {
			// if the root resource container hasn't
			// yet been created, create it now with its single
			// database authority object
			if ( soResourceRoot == null )
			{

				// Built once with exactly one child, the "database" object.
				// addEnforcementStatements expects a single DB2DBAuthObject.
				soResourceRoot = new SystemObjectContainer( "/", "root",
												this.getControllerName(),
												"Sub System Object" );

				// create the database authority object
				DB2DBAuthObject soDBAuth =
							new DB2DBAuthObject( this, 
											 soResourceRoot, 
											 "database",
											 false,
											 logger );
				soResourceRoot.addChild( soDBAuth );   // add to root

			}

			return soResourceRoot;
	   }
	
	/**
	   Returns the root of this controller's profile hierarchy.
	   
	   @return the root profile object
	*/

	protected SystemObject getRootProfileObject()
	{
		// This controller has no profile hierarchy of its own. Profiles come from the parent
		// controller.
		return null;
	}
	
	
	/**
	   Add all of the statements necessary to enforce for all system
	   objects affected by the capability matrix ... passed statement system is NEW Statements
	   The difference is here betweeh enforce and "addEnforcementStatements"
	   The function "enforcePolicy" adds statement which affect the actual resource
	   "addEnforcementStatements" adds statements which move the statement out of
	   the new and into the do or undo.
	*/

	public void addEnforcementStatements(
		   PolicyApplicationObject policyApplicationObject,
		   CapabilityMatrix cmUserObject
		) throws ResourceAccessException, ResourceNotFoundException
	{
		// Uses default statement creation options.
		addEnforcementStatements(policyApplicationObject,cmUserObject,new StatementCreationOptions());	
	}
	
	
	/**
	   Add all of the statements necessary to enforce for all system
	   objects affected by the capability matrix ... passed statement system is NEW Statements
	   The difference is here betweeh enforce and "addEnforcementStatements"
	   The function "enforcePolicy" adds statement which affect the actual resource
	   "addEnforcementStatements" adds statements which move the statement out of
	   the new and into the do or undo.
	*/

	public void addEnforcementStatements(
		   PolicyApplicationObject policyApplicationObject,
		   CapabilityMatrix capabiltyMatrix,
		   StatementCreationOptions scOptions
		) throws ResourceAccessException, ResourceNotFoundException
	{	
		
		// Set up collection of system objects
		ensureConnectionExists();

		String sOrigination = "Resource Access/" + getControllerName();

		// we assume that there will be exactly one database object
		
		Vector vSystemObjects =
			CapabilityProcessing.getSystemObjects( capabiltyMatrix, this );
		
		// do nothing if there are no securable objects found
		if ( vSystemObjects.size() == 0 )
		{
			return;
		}
		
		// More than one object is only logged, never thrown. The loop below uses the first
		// DB2DBAuthObject in the vector.
		if ( vSystemObjects.size() > 1 )
		{
			ResourceNotFoundException rnfe =
				new ResourceNotFoundException(
					"Found "+vSystemObjects.size()+" database objects. "+
					"There should be exactly 1 database object. "+
					"Using the first object found.");
			if ( logger != null )
				logger.log( this, "addEnforcementStatements", 
					0, 
					2, 
					rnfe );			
		}
		
		SystemObject dbObj = null;
		for ( int i=0; i<vSystemObjects.size(); i++ )
		{
			if ( vSystemObjects.get(i) instanceof DB2DBAuthObject )
			{
				dbObj = (SystemObject)vSystemObjects.get(i);
				break;
			}
		}
		// No DB2DBAuthObject among the found objects means no statement sets are added at all.
		if ( dbObj == null )
		{
			return;
		}
		
		// get the statementCreationOpion info
		boolean createUndo = scOptions.isCreateUndoStatements();
		
		
		//   ############################################
		//   ##   Now adding do/undo statements (revoke) ##
		//   ############################################
		
		// get ready to revoke the current security instance
		// create the appropriate System statement set
		SystemStatementSet sssRevoke =  
		      new SystemStatementSet( "R_" + getControllerName(), 
		                              "REVOKE_OLD" );
		
		// The revoke set is attached before the query runs. On an SQLException it stays on the
		// policy application object with whatever statements were already added.
		policyApplicationObject.addSystemStatementSet( sssRevoke );
		
		// the re-grant set is added to the policyApplicationObject at the end
		SystemStatementSet sssRegrant =  
		      new SystemStatementSet( "G_" + getControllerName(), 
		                              "RE_GRANT_OLD" );
		
		
		// figure out what autorities to revoke - we will grant back later
		String currGrantee = "";
		String currGranteeType = "";
		boolean bDbadm = false;
		boolean bCreatetab = false;
		boolean bBindadd = false;
		boolean bConnect = false;
		boolean bNofence = false;
		boolean bImplschema = false;
		boolean bLoad = false;
		boolean bExternalroutine = false;
		boolean bQuiesceconnect = false;
		
		try
		{
		   PreparedStatement ps =
		         connection.prepareStatement( rbStatements
					               .getString( "SelectDB2DatabaseAuths" ) );   

		   ResultSet result = ps.executeQuery();
		   while( result.next() )
		   {

			   // we are collecting all of the grantees
			   String grantee = result.getString("GRANTEE").trim();
			   String granteeType = result.getString("GRANTEETYPE").trim();

				// Rows for one grantee must come back next to each other. A new grantee/type pair
				// flushes the flags collected so far, so rows for one grantee that are not
				// adjacent produce several REVOKE statements for it. On the first row currGrantee
				// is empty and every flag is false, so buildRevokeStatementText returns null and
				// nothing is added.
				if ( !grantee.equals(currGrantee) || !granteeType.equals(currGranteeType) )
				{
					// either this is the first grantee or there are no further privs
					// for the current grantee. Either way we are at the end of the
					// privs for the current grantee

					//
					//   revoke for the current grantee
					Map stmtTextMap =
						this.buildRevokeStatementText(
							 currGrantee, currGranteeType, bDbadm, bCreatetab, bBindadd, bConnect, bNofence, bImplschema, bLoad, bExternalroutine, bQuiesceconnect);

					if ( stmtTextMap != null )
					{
						
						 //  Creating the System Statement
						SystemStatement statement =
							SystemStatementUtil.createResAccessStatement(
								this.getControllerName(),
								(String)stmtTextMap.get("do"), "jdbc", null );
						
						sssRevoke.addDoStatement( statement );

						if ( createUndo )
						{
							SystemStatement undoStmt =
								SystemStatementUtil.createResAccessStatement(
									this.getControllerName(),
									(String)stmtTextMap.get("undo"), "jdbc", null );
							
							// The re-grant undo goes into sssRegrant, not sssRevoke. That set is
							// attached last, so the sets are ordered REVOKE_OLD, GRANT_NEW,
							// RE_GRANT_OLD.
							sssRegrant.addUndoStatement( undoStmt );
						}
					}
					
					// rolled over to new grantee
					currGrantee = grantee;
					currGranteeType = granteeType;

					bDbadm = false;
					bCreatetab = false;
					bBindadd = false;
					bConnect = false;
					bNofence = false;
					bImplschema = false;
					bLoad = false;
					bExternalroutine = false;
					bQuiesceconnect = false;
				}
				
				// Any value other than "N" counts as held, and flags are only ever set, never
				// cleared, within a grantee. The revoke list is therefore the union over all of
				// that grantee's rows. Example: rows with CONNECTAUTH "Y" then "N" still revoke
				// CONNECT.
				if( !result.getString( "DBADMAUTH" ).equals("N") )
					bDbadm = true;        
				if( !result.getString( "CREATETABAUTH" ).equals("N") )
					bCreatetab = true;        
				if( !result.getString( "BINDADDAUTH" ).equals("N") )
					bBindadd = true;        
				if( !result.getString( "CONNECTAUTH" ).equals("N") )
					bConnect = true;        
				if( !result.getString( "NOFENCEAUTH" ).equals("N") )
					bNofence = true;        
				if( !result.getString( "IMPLSCHEMAAUTH" ).equals("N") )
					bImplschema = true;        
				if( !result.getString( "LOADAUTH" ).equals("N") )
					bLoad = true;        
				if( !result.getString( "EXTERNALROUTINEAUTH" ).equals("N") )
					bExternalroutine = true;        
				if( !result.getString( "QUIESCECONNECTAUTH" ).equals("N") )
					bQuiesceconnect = true;        

		   }            
		   
		   result.close();
		   ps.close();		  
			
			// revoke for the last grantee
			Map stmtTextMap =
				this.buildRevokeStatementText(
					 currGrantee, currGranteeType, bDbadm, bCreatetab, bBindadd, bConnect, bNofence, bImplschema, bLoad, bExternalroutine, bQuiesceconnect);
			
			if ( stmtTextMap != null )
			{
				
				// Now building the statement
				// adding the statement to the system statement set
				//  Creating the System Statement
				SystemStatement statement =
					SystemStatementUtil.createResAccessStatement(
						this.getControllerName(),
						(String)stmtTextMap.get("do"), "jdbc", null );
				
				sssRevoke.addDoStatement( statement );

				if ( createUndo )
				{
					SystemStatement undoStmt =
						SystemStatementUtil.createResAccessStatement(
							this.getControllerName(),
							(String)stmtTextMap.get("undo"), "jdbc", null );
					
					sssRegrant.addUndoStatement( undoStmt );
				}
			}

		}
		catch ( SQLException e )
		{
			// The SQLException is wrapped, logged and rethrown, so no GRANT_NEW or RE_GRANT_OLD
			// set is added.
			ResourceAccessException rae = new ResourceAccessException( e );
		      logger.log( this, "addEnforcementStatements", 
		                  0, 
		                  1, 
		                  rae );
		      throw rae;
		}

		//   ##################################################################
		//   ##   grant statements for the newly created security instance   ##
		//   ##################################################################
		
		
		
		// now add any GRANT statements necessary
		//   ---- 1  create the statment set -----
		SystemStatementSet sssNewPerms =  
			new SystemStatementSet( "N_" + getControllerName(), "GRANT_NEW" );
		
		policyApplicationObject.addSystemStatementSet( sssNewPerms );
		
		// get the policy - every thing is based on there
		MappingsModel mappings = 
			policyApplicationObject.getMappings();
		DomainDictionary dict = mappings.getDomainDictionary();
		// we need to loop thru all user/group and determine if their capabilities
		// have changed
		
		// iterate by user over the database object
		Iterator itUsers = capabiltyMatrix.getPersons().iterator();
		
		while (itUsers.hasNext()) 
		{
			// Loop Through Users
			SystemProfile user = (SystemProfile)itUsers.next();
			// Profiles that no longer exist on the system get no grant.
			if (user instanceof MissingSystemUserGroup) 
			{ 
				// user is not there do nothing
				continue;
			} 
			else 
			{
			  // user exist ... new capabilities in the database (or none)
				Capability cap = capabiltyMatrix.getCapability(user,dbObj);
				if ( cap == null )
				{
					// for some reason we don't have a capability for the system
					// object and user anymore
					continue;
				}
				
				// now check to see what local actions were changed
        List capabilityPartNames = DB2SubSystemManager.getAllActionsFromCapability(cap, mappings, dict);
								  
				// now translate the local actions to the correct statements
				Map mapStmtText =
					buildGrantStatementText(capabilityPartNames, user);
				
				// Null means none of the user's actions map to a database privilege, so no GRANT
				// is issued for this user.
				if ( mapStmtText == null )
				{
					continue;  // nothing to do
				}
				
				// Now building the statement
				// adding the statement to the system statement set
				SystemStatement sysStmt = SystemStatementUtil.createResAccessStatement(
                       this.getControllerName(),
                       (String)mapStmtText.get("do"), 
                       "jdbc", cap.getAssociatedPolicyArtifacts());
				
				sssNewPerms.addDoStatement( sysStmt );
				
				if ( createUndo )
				{
					sysStmt = SystemStatementUtil.createResAccessStatement(
                                this.getControllerName(),
                                (String)mapStmtText.get("undo"), 
                                "jdbc", cap.getAssociatedPolicyArtifacts() );
					
					sssNewPerms.addUndoStatement( sysStmt );
				}   
			}
		}
		
		// now we are done with the grants
		// add the re-grant set to the policyApplicationObject
		policyApplicationObject.addSystemStatementSet( sssRegrant );

	}

	   /**
	      This method is called to add system statements to the
	      PolicyApplicationObject.  The statements identify any capabilities
	      granted or revoked that exceed (or allow fewer access rights) than
	      those specified by the capabilityMatrix. 
	   */

	   public void addCheckStatements(PolicyApplicationObject policyApplicationObject,
								CapabilityMatrix cmUserObject)
	      throws ResourceAccessException, ResourceNotFoundException
	   {
		  
      String sOrigination = "Resource Access/" + getControllerName();
		  
      Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject,this);

      // Wildcard objects are replaced by actual objects and children are added before profiles are
      // paired with them.
      vSSO = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSSO);
      vSSO = expandToIncludeChildren(vSSO, 6);

      Iterator itSSO = vSSO.iterator();
      while (itSSO.hasNext())
      {
         // Loop Through System Objects
         SystemObject sso = (SystemObject)itSSO.next();

         // Every profile under the parent's profile root gets a check statement for every object,
         // not only profiles with a capability. This is how grants that the policy never mentions
         // are found.
         Iterator itProfiles = SystemObjectTreeNavigation.getNonContainerObjects(this.parentController.getRootSystemObject("System Profile")).iterator();
         while (itProfiles.hasNext()) 
         {
            // Loop Through Users
            SystemProfile profile = (SystemProfile)itProfiles.next();
	
            Capability capSpecified = cmUserObject.getCapability(profile,sso);
	
				// Add a check statement for this profile and system object
				SystemStatement ssStatement = new SystemStatement();
				policyApplicationObject.addCheckStatement(ssStatement);

				ssStatement.setOriginatingComponent(sOrigination);
	
				if (capSpecified != null)
				{	
					ssStatement.addAssociatedPolicyArtifact(capSpecified);
				}
				else // no capability specified: check against an empty one
				{
					Capability capNone = new Capability();
					capNone.setPerson(profile);
					capNone.setThing(sso);	
					ssStatement.addAssociatedPolicyArtifact(capNone);
				}
			}
		}
	}


	/**
      This method is called to determine if a particular system
      has security settings that conform to a specified policy.
      For each check statement the actions required by the policy
      are compared with the actions actually granted, and any
      missing or extra privileges are reported as Access Violations
      in the statement's return object.
	*/ 

	public void checkSecurityCompliance( PolicyApplicationObject policyapplicationObject )
	      throws ResourceAccessException, ResourceNotFoundException 
	{

		MappingsModel mappings = policyapplicationObject.getMappings();
		DomainDictionary dict = mappings.getDomainDictionary();

      // Build the User Object matrix
      // Loop through all of the statements and incrementally
      // comparethe security requirement with the capabilities
      // on each system object.

      CapabilityMatrix cm =
         CapabilityProcessing.buildUserObjectMatrix( 
  			   policyapplicationObject.getPolicy(),
               "Resource Access", dict, mappings );

		Iterator lStatements = 
         policyapplicationObject.getSystemCheckStatements().iterator();

		while (lStatements.hasNext())
		{
			SystemStatement stmt = (SystemStatement)lStatements.next();

         // Find cpabilities associated with this statements
         // During security accessment checking
			// a statement should have only one (1) policy artifact
			// and that policy artifact should be the original capability
			// from the PP.

         Capability policyCap      = null;
         SystemObject sysObj       = null;
         SystemProfile profile     = null;
         Capability actualCap      = null;
			try
			{
				// Only the first associated artifact is read, and it must be a Capability whose
				// thing is a SystemObject.
				policyCap = (Capability)stmt.getAssociatedPolicyArtifacts().get(0);
				sysObj = (SystemObject)policyCap.getThing();
		
				if ( sysObj instanceof SpecialAttributesSystemObject )
				{
					String objDisplayName =
						((SpecialAttributesSystemObject)sysObj)
							.getDisplayName();
						          // Objects whose display name contains "contents" are skipped
						          // entirely. Those containing "itself" are checked against their
						          // parent instead.
						          if ( objDisplayName.indexOf("contents")
						               != -1 )
					{
						continue;
					}
					if ( objDisplayName.indexOf("itself")
					     != -1 )
					{
						sysObj = sysObj.getParent();
					}
				}
				
				// use the merged object belonging to this controller, if any
				if ( sysObj instanceof MergedSystemObject )
				{
					// loop through the list of merged objects
					Iterator mergedObjs =
						((MergedSystemObject)sysObj)
								.getMergedSystemObjects().iterator();
					while (mergedObjs.hasNext())
					{
						SystemObject currObj = (SystemObject)mergedObjs.next();
						if ( currObj.getControllerName().equals(
									this.getControllerName()) )
						{
							sysObj = currObj;
							break;  // out of while
						}
					}
				}
						
				// Statements for other controllers' objects are skipped. Their state and return
				// object are left unchanged.
				if ( ! sysObj.getControllerName().equals(
								this.getControllerName()) )
				{
					continue;  // continue with next statement
	            }

				if ( !(sysObj instanceof ResourceSystemObject) )
				{
					continue;  // continue with next statement
				}

				profile = (SystemProfile)policyCap.getPerson();
				actualCap = ((ResourceSystemObject)sysObj).getCapabilities(
				                                   profile );
			}
			catch ( ClassCastException e )
			{
			   // Can be Caused by Incorrect data type in lists
				stmt.setStatementState(2);
				ResourceAccessException rae = new ResourceAccessException( );
				rae.setInteralException(e);
		         if ( logger != null )
		            logger.log( this, "checkSecurityCompliance",
		                        0,
		                        1, rae );
				throw rae;
			}

          // compose a list of the actions required by the PolicyObject
          List policyActions = null;
          policyActions =
              getLocalActionsFromCapability(policyCap, mappings,
                                          dict);
          this.addLocalGroupCapabilitiesToActionList(profile, sysObj, policyActions,
                                              cm, mappings, dict);

          // Profile has SYSADM or DBADM:
          // this is equivlent to any other privilege
          if(policyActions.contains("SysAdm") || policyActions.contains("DBAdm"))
          {
        	  policyActions = ((DB2DBAuthObject)sysObj).getAllPossibleCapabilityNames();
          }
          
          // compose a list of the actions granted to the profile (from SO)
          List actualActions = new Vector();
          Iterator capParts = actualCap.getCapabilities().iterator();
          while(capParts.hasNext())
          {
        	  CapabilityPart capPart = (CapabilityPart)capParts.next();
        	  actualActions.add(capPart.getCapabilityPart());
          }

          // if a required action isn't granted, flag this as an access violation.
          // if an action is granted, and it's 
          // not required by the PP, then flag this as an access viloation

          // now remove each entry (returns in the policyActions)
          // from the actualActions (original copy on SO).
          for (int i=0;i<policyActions.size();i++) {
              if(actualActions.contains(policyActions.get(i))) {
                  actualActions.remove(policyActions.get(i));
                  policyActions.remove(i--);
              }
          }
          // Now we have policyActions (expected/policy) and actualActions
          // (on our SO and not expected by the PP)

          Vector vViolations = new Vector();
	       // Whatever remains in policyActions is required but not granted, reported as violation
	       // type 2.
	       if (policyActions.size() > 0)
	      {
		    	AccessViolation av = new AccessViolation();
		    	av.setSubSystemName(this.getControllerName());
		    	av.setObjectPath(sysObj.getPath());
               av.setSubSystemObject(sysObj);
		    	av.setSystemProflie(profile);
		    	av.setViolationType( 2 );
	           vViolations.add(av);
	      }
	      // Whatever remains in actualActions is granted but not required, reported as violation
	      // type 1. A profile can get both violations for one object.
	      if (actualActions.size() > 0)
	      {
		    	AccessViolation av = new AccessViolation();
		    	av.setSubSystemName(this.getControllerName());
		    	av.setObjectPath(sysObj.getPath());
               av.setSubSystemObject(sysObj);
		    	av.setSystemProflie(profile);
		    	av.setViolationType( 1 );
	           vViolations.add(av);
	      }
            
         // Set even when vViolations is empty, so an empty vector with state 1 means the profile
         // conforms on this object.
         stmt.setReturnObject( vViolations );
	      stmt.setStatementState(1);
		} // while
	}

	/**
	   Does nothing for this controller.
	*/

	public void enforcePolicy( PolicyApplicationObject policyApplicationObject )
	      throws ResourceAccessException, ResourceNotFoundException
	{
	}
	
	
	/**
	 * Returns a map with "do" and "undo" texts for one grantee, or null when no flag is set.
	 */
	protected Map buildRevokeStatementText(
	                                  String grantee,
	                                  String granteeType,
	                                  boolean bDbadm,
	                                  boolean bCreatetab,
	                                  boolean bBindadd,
	                                  boolean bConnect,
	                                  boolean bNofence,
	                                  boolean bImplschema,
	                                  boolean bLoad,
	                                  boolean bExternalroutine,
	                                  boolean bQuiesceconnect )
	{
		
		StringBuffer privList = new StringBuffer();
		StringBuffer doText = new StringBuffer();
		StringBuffer undoText = new StringBuffer();

		Map returnMap = new HashMap();
		
		// first determine what privilages to revoke

		boolean wasPrevious = false;

		// Privileges are listed in a fixed order, each with a leading space and comma-separated.
		// Example: bCreatetab and bConnect give " CREATETAB, CONNECT", and the do text is "REVOKE
		// CREATETAB, CONNECT ON DATABASE FROM " followed by the qualified name.
		if ( bDbadm )
		{
			privList.append(" DBADM");
			wasPrevious = true;
		}
		if ( bCreatetab )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			privList.append(" CREATETAB");
			wasPrevious = true;
		}
		if ( bBindadd )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			privList.append(" BINDADD");
			wasPrevious = true;
		}
		if ( bConnect )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			privList.append(" CONNECT");
			wasPrevious = true;
		}
		if ( bNofence )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			privList.append(" CREATE_NOT_FENCED_ROUTINE");
			wasPrevious = true;
		}
		if ( bImplschema )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			privList.append(" IMPLICIT_SCHEMA");
			wasPrevious = true;
		}
		if ( bLoad )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			privList.append(" LOAD");
			wasPrevious = true;
		}
		if ( bExternalroutine )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			privList.append(" CREATE_EXTERNAL_ROUTINE");
			wasPrevious = true;
		}
		if ( bQuiesceconnect )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			// QUIESCE_CONNECT is always last, so wasPrevious need not be set after it.
			privList.append(" QUIESCE_CONNECT");
		}

		// All flags false means there is nothing to revoke. Callers treat null as "add no
		// statement".
		if ( privList.length() == 0 )
		{
			return null;   // nothing to do
		}

		// The undo text is the exact inverse of the do text, with the same privilege list and
		// target.
		doText.append("REVOKE");
		undoText.append("GRANT");

		// add the actauls
		doText.append(privList);
		undoText.append(privList);

		  // add on
		doText.append(" ON DATABASE FROM ");
		undoText.append(" ON DATABASE TO ");


		// now add the qualifed user name
		String qualName = DB2SubSystemManager.buildQualifiedUserName( grantee, granteeType);
		doText.append(qualName);
		undoText.append(qualName);

		returnMap.put("do",doText.toString());
		returnMap.put("undo",undoText.toString());
		return returnMap;
	}
	
	
	/**
	 * Returns a map with "do" (GRANT) and "undo" (REVOKE) texts for the user, or null when no
	 * listed name matches a known action.
	 */
	protected Map buildGrantStatementText(
		List vCapabilityNames,
		SystemProfile user ) 
    throws ResourceNotFoundException
	{
		
		StringBuffer privList = new StringBuffer();
		StringBuffer doText = new StringBuffer();
		StringBuffer undoText = new StringBuffer();

		Map returnMap = new HashMap();
		
		// first determine what privilages to grant

		boolean wasPrevious = false;

		// Capability names are qualified with the controller name, for example "DB-level
		// Auth.CreateTab". The suffixes must match the action names built in getRootActionObject.
		if ( vCapabilityNames.contains(getControllerName()+"."+
									"DBAdm") )
		{
			privList.append(" DBADM");
			wasPrevious = true;
		}
		if ( vCapabilityNames.contains(getControllerName()+"."+
									"CreateTab") )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			privList.append(" CREATETAB");
			wasPrevious = true;
		}
		if ( vCapabilityNames.contains(getControllerName()+"."+
									"BindAdd") )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			privList.append(" BINDADD");
			wasPrevious = true;
		}
		if ( vCapabilityNames.contains(getControllerName()+"."+
									"Connect") )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			privList.append(" CONNECT");
			wasPrevious = true;
		}
		if ( vCapabilityNames.contains(getControllerName()+"."+
									"Create_Not_Fenced_Routine") )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			privList.append(" CREATE_NOT_FENCED_ROUTINE");
			wasPrevious = true;
		}
		if ( vCapabilityNames.contains(getControllerName()+"."+
									"Implicit_Schema") )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			privList.append(" IMPLICIT_SCHEMA");
			wasPrevious = true;
		}
		if ( vCapabilityNames.contains(getControllerName()+"."+
									"Load" ) )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			privList.append(" LOAD");
			wasPrevious = true;
		}
		if ( vCapabilityNames.contains(getControllerName()+"."+
									"Create_External_Routine") )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			privList.append(" CREATE_EXTERNAL_ROUTINE");
			wasPrevious = true;
		}
		if ( vCapabilityNames.contains(getControllerName()+"."+
									"Quiesce_Connect") )
		{
			if ( wasPrevious )
			{
				privList.append(",");
			}
			// As in the revoke builder, this privilege is always last, so no separator flag is
			// needed.
			privList.append(" QUIESCE_CONNECT");
		}

		if ( privList.length() == 0 )
		{
			return null;   // nothing to do
		}

		// GRANT is the do and REVOKE the undo, the reverse of buildRevokeStatementText.
		doText.append("GRANT");
		undoText.append("REVOKE");

		// add the actauls
		doText.append(privList);
		undoText.append(privList);

		  // add on
		doText.append(" ON DATABASE TO ");
		undoText.append(" ON DATABASE FROM ");

		// now add the qualifed user name
		String qualName = DB2SubSystemManager.buildQualifiedUserName(user);
		doText.append(qualName);
		undoText.append(qualName);
		
		returnMap.put("do",doText.toString());
		returnMap.put("undo",undoText.toString());
		return returnMap;
	}
   /*
	 * Creates children for the passed container object
	 */
    public ArrayList getChildren(SystemObject sysObj) throws ResourceNotFoundException, ResourceAccessException {
        ArrayList children = new ArrayList();
        // Only the root "/" has children. Each call builds a new DB2DBAuthObject rather than
        // returning the one held under soResourceRoot.
        if (sysObj.getName().trim().equals("/")) {
            // the parent for db-level Auth objects is root.  Build the list of children, which is just one db-level Auth object
            children.add(new DB2DBAuthObject(this,soResourceRoot,"database",false,logger));
        }
        return children;
    }
}
