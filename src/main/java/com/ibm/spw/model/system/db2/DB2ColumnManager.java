/*
 * Builds a DB2 column-level resource tree and turns policy capabilities on columns into ordered
 * GRANT and REVOKE statements, then checks policy against the privileges actually held.
 * getRootResourceObject and getChildren read catalog data with prepared statements whose SQL comes
 * from the statements resource bundle. addEnforcementStatements collects mapped columns into the
 * private Table, TableProfile and TableProfileColumn records and reads each profile's existing
 * table and column authorities. It then fills four numbered statement sets, each with do and
 * optional undo statements. addCheckStatements creates one check statement per expanded object and
 * profile; checkSecurityCompliance later fills each matching statement with violations by
 * comparing policy actions with actual column capabilities.
 */
package com.ibm.spw.model.system.db2;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.model.PolicyApplicationObject;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.dictionary.DomainDictionary;
import com.ibm.spw.model.mappings.MappingSet;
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
import com.ibm.spw.plugins.interfaces.SystemGroup;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemObjectController;
import com.ibm.spw.plugins.interfaces.SystemProfile;
import com.ibm.spw.plugins.interfaces.SystemUser;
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
import java.util.Set;
import java.util.Vector;

public class DB2ColumnManager extends DB2SubSystemManager{
	
	public static final String copyright = "Copyright IBM 2006";	

	private static final String KEY_DO_STATEMENTS = "do stmts";
	private static final String KEY_UNDO_STATMENTS = "undo stmts";
	
	//Constructor
	public DB2ColumnManager(DB2 parent, StoredObjectManager sCurrentObjects, LoggingInterface logger)
	{
		super();
		this.parentController = parent;		
		this.logger = logger;
		this.som = sCurrentObjects;
		// Every SQL text this controller runs is looked up in this bundle by key, such as
		// SelectDB2ColumnNames, so changing a query means changing the bundle entry rather than
		// this class.
		rbStatements = SPWEnv.getStatementsResourceBundle();
	}

	//Implementation of abstract methods in parent	
	public String getControllerName()
	{
		// This name also prefixes the action names that buildGrantStatementText looks for, as in
		// Columns.Update. checkSecurityCompliance compares it with each object's controller name
		// to decide which check statements belong here.
		return "Columns";
	}

	/**
	 * Column management only deals with resource access.
	 */
	protected SystemObject getRootProfileObject()
	{
		return null;
	}
	
	/**
	 * Builds the whole tree in one pass and caches it in soResourceRoot, so later calls return the
	 * same object without querying. The shape is root, then Tables or Views, then schema, then
	 * table or view, then DB2ColumnObject leaves. This differs from getChildren, which creates
	 * each level lazily.
	 */
	protected SystemObject getRootResourceObject()throws ResourceAccessException, ResourceNotFoundException
	{
		if(soResourceRoot == null)
		{
			ensureConnectionExists();
			soResourceRoot = new SystemObjectContainer("/", "root", getControllerName(), "Sub System Object"); 
			SystemObjectContainer soTableColumns = new SystemObjectContainer("Tables", "Table Resources", getControllerName(), "Sub System Object");
			soResourceRoot.addChild(soTableColumns);
			
			SystemObjectContainer soViewColumns = new SystemObjectContainer("Views", "View Resources", getControllerName(), "Sub System Object");
			soResourceRoot.addChild(soViewColumns);
			
			// If the state is not 2, the root keeps only its two empty containers and is still
			// cached, so later calls do not try to fill it again.
			if(parentController.getConnectionState() == 2)
			{
				try
				{
					// Grouping below compares each row only with the previous row of the same
					// kind. The rows therefore need to come sorted by schema and then by table
					// name; a schema or table that reappears after a different one gets a second
					// container.
					PreparedStatement stmt = connection.prepareStatement(rbStatements.getString("SelectDB2ColumnNames"));
					ResultSet rs = stmt.executeQuery();
					
					String tableSchema = "";
					SystemObjectContainer socTableSchema = null;
					String viewSchema = "";
					SystemObjectContainer socViewSchema = null;
					String currentTable = "";
					SystemObjectContainer socTable = null;
					String currentView = "";
					SystemObjectContainer socView = null;

					while(rs.next())
					{
						String columnName = rs.getString("COLNAME").trim();
						String tableName = rs.getString("TABNAME").trim();
						String schemaName = rs.getString("TABSCHEMA").trim();
						
						/**
						 * Determine whether this column is from a view or table
						 */
						PreparedStatement stmtGetType = connection.prepareStatement(rbStatements.getString("SelectDB2TableType"));
						// A second query per column row fetches the TYPE of the owning table or
						// view by schema and name. A missing row means the type cannot be decided,
						// so the build stops with ResourceNotFoundException.
						stmtGetType.setString(1, schemaName);
						stmtGetType.setString(2, tableName);
						ResultSet resultType = stmtGetType.executeQuery();
						
						if(resultType.next() == false)
						{
							ResourceNotFoundException rnfe = new ResourceNotFoundException("Cannot find type of table/view that contains this column");
							logger.log(this, "getRootResourceObject", 0, 1, rnfe);
							throw rnfe;
						}
						String type = resultType.getString("TYPE");
						// The codes V and W mark a view; any other code puts the column under
						// Tables.
						boolean isTable = (!type.equals("V") && !type.equals("W"));
						
						/**
						 * Structurally, tables and views are the same at the very top level of the resource tree.  
						 */
						if(isTable)
						{
							//Create the Schema and table containers if they haven't already been made
							if(!tableSchema.equals(schemaName))
							{
								// A new schema always starts a new table container as well, even
								// when the table name matches the previous one. For rows (S1,A),
								// (S1,A), (S1,B), (S2,A): S1 gets A and B, and S2 gets its own A.
								socTableSchema = new SystemObjectContainer(schemaName, schemaName, getControllerName(), "Sub System Object");
								soTableColumns.addChild(socTableSchema);
								tableSchema = schemaName;
								socTable = new SystemObjectContainer(tableName, tableName, getControllerName(), "Sub System Object");
								socTableSchema.addChild(socTable);
								currentTable = tableName;
							}
							else
							{
								// Same schema but a different table name opens a new table
								// container under the current schema container.
								if(!currentTable.equals(tableName))
								{
									socTable = new SystemObjectContainer(tableName, tableName, getControllerName(), "Sub System Object");
									socTableSchema.addChild(socTable);
									currentTable = tableName;
								}
							}
							
							// The column becomes a child of whichever table container is current
							// for this row.
							DB2ColumnObject socColumn = new DB2ColumnObject(this, socTable, columnName, false, logger);
							socTable.addChild(socColumn);
						}
						else
						{
							//Create the Schema and view containers if they haven't already been made
							if(!viewSchema.equals(schemaName))
							{
								// The view branch keeps its own schema and view trackers, so table
								// rows mixed between view rows do not reset the view grouping, and
								// the reverse.
								socViewSchema = new SystemObjectContainer(schemaName, schemaName, getControllerName(), "Sub System Object");
								soViewColumns.addChild(socViewSchema);
								viewSchema = schemaName;
								socView = new SystemObjectContainer(tableName, tableName, getControllerName(), "Sub System Object");
								socViewSchema.addChild(socView);
								currentView = tableName;
							}
							else
							{
								if(!currentView.equals(tableName))
								{
									socView = new SystemObjectContainer(tableName, tableName, getControllerName(), "Sub System Object");
									socViewSchema.addChild(socView);
									currentView = tableName;
								}
							}
							
							DB2ColumnObject socColumn = new DB2ColumnObject(this, socView, columnName, false, logger);
							socView.addChild(socColumn);
							
						}
						
						// The type query's result and statement are closed for each row, because a
						// fresh statement is prepared for every column.
						resultType.close();
						stmtGetType.close();
					}
					
					rs.close();
					stmt.close();
				}
				catch(java.sql.SQLException e)
				{
					ResourceAccessException rae = new ResourceAccessException();
					rae.setInteralException(e);
					logger.log(this, "getRootResourceObject", 0, 1, rae);
					// Resetting the cache discards the partly filled tree, so the next call
					// rebuilds it from scratch instead of returning an incomplete root.
					soResourceRoot = null;
					throw rae;
				}
			}
			
		}
		return soResourceRoot;
	}
	
	/**
	 * Built once and cached in soActionRoot. The two actions, References and Update, are the names
	 * that getPolicyActionsForColumn and checkSecurityCompliance compare against.
	 */
	protected SystemObject getRootActionObject()
	{
		if(soActionRoot == null)
		{
			soActionRoot = new SystemObjectContainer("/", "root", getControllerName(), "System Action");
			
			SystemObjectContainer soColumns = new SystemObjectContainer(getControllerName(), "Column Actions", getControllerName(), "System Action");
			soActionRoot.addChild(soColumns);
			soColumns.setDisplayName("Column Actions");
			
			SystemActionImpl saRef = new SystemActionImpl("References", "References");
			saRef.setControllerName(getControllerName());
			soColumns.addChild(saRef);
			
			SystemActionImpl saUpdate = new SystemActionImpl("Update", "Update");
			saUpdate.setControllerName(getControllerName());
			soColumns.addChild(saUpdate);
			
		}
		
		return soActionRoot;
		
	}
	
	/**
	 * Delegates with a newly constructed StatementCreationOptions, so whether undo statements are
	 * produced follows that object's default setting.
	 */
	public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException {
		
		addEnforcementStatements(policyApplicationObject, cmUserObject,new StatementCreationOptions());
	}
		
	
	/**
	 * The grant pass is driven by the unexpanded system objects; the Table map is built from their
	 * expanded column children. Each Table holds one TableProfile per non-missing profile with
	 * that profile's original authorities. All table and profile records must exist before the
	 * grant pass, because the grant pass sets flags on them that the revoke and undo pass reads.
	 */
	@SuppressWarnings("unused")
	public void addEnforcementStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix capabiltyMatrix, StatementCreationOptions scOptions) throws ResourceAccessException, ResourceNotFoundException {
		ensureConnectionExists();
		
		String origination = "Resource Access" + '/' + getControllerName();
		/**
		 * 		Get the System Objects specified in the capability matrix.
		 * 		Determine what set of "shared capabilities" are needed.
		 * 		Build list of all profiles.
		 * 		For each profile calculate existing statements.
		 * 		For each profile, calculate capability intersection, if query 
		 * 			defaults to SET operation add GRANT statement. 
		 */
		Vector vSystemObjects = CapabilityProcessing.getSystemObjects(capabiltyMatrix, this);
		vSystemObjects = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSystemObjects);
		// The expanded list feeds only the Table map; vSystemObjects keeps the unexpanded objects
		// and is reused by the grant pass.
		Vector vSysObjectsExpanded = expandToIncludeChildren(vSystemObjects, 2);
		
		// Returning here means none of the four statement sets is added to the policy application
		// object.
		if(vSysObjectsExpanded.isEmpty())
			return; //no statements to add
		
		/**
		 * Navigate Table > Columns generating a data hierarchy from existing DB data
		 * 		dropping this structure into a hashmap by tableSchema.tableName
		 * 		then add in mapped columns from policy statement.
		 */
		Map tables = new HashMap();
		// Each expanded object is treated as a column whose parent is the table and whose
		// grandparent is the schema. The map key schema.table is the same text as
		// Table.getQualifiedName, so the lookup in the grant pass finds the same record. Repeated
		// column names are dropped by addMappedColumn.
		Iterator itMappedColumns = vSysObjectsExpanded.iterator();
		while(itMappedColumns.hasNext())
		{
			SystemObject column = (SystemObject)itMappedColumns.next();
			String tableName = column.getParent().getName();
			String schemaName = column.getParent().getParent().getName();
			Table currTable = (Table)tables.get(schemaName + "." + tableName);
			if(currTable == null)
			{
				currTable = new Table(schemaName,tableName);
				tables.put(currTable.getQualifiedName(), currTable);
			}
			currTable.addMappedColumn(column.getName());
		}
		
		/**
		 * Navigating though existing table/column structure adding in information about
		 * 		existing column authorities.
		 */
		List allSystemProfiles = SystemObjectTreeNavigation.getNonContainerObjects(parentController.getRootSystemObject("System Profile"));
		// Two catalog queries run for each table and profile pair, so the work grows with tables
		// times profiles.
		Iterator tableKeys = tables.keySet().iterator();
		while(tableKeys.hasNext())
		{
			Table currTable = (Table)tables.get((String)tableKeys.next());
			
			Iterator itProfiles = allSystemProfiles.iterator();
			while(itProfiles.hasNext())
			{
				SystemProfile currProfile = (SystemProfile)itProfiles.next();
				
				//Missing system profiles are skipped
				if(currProfile instanceof MissingSystemUserGroup)
					continue;
				
				try
				{
					//Table level
					PreparedStatement psTable = connection.prepareStatement(rbStatements.getString("SelectDB2TableColumnAuthsForTableUser"));
					psTable.setString(1, currTable.getSchemaName());
					psTable.setString(2, currTable.getTableName());
					psTable.setString(3, currProfile.getName());				
					// The grantee type is G for a SystemGroup and U for any other profile. The
					// same code is stored in the TableProfile and reused as the fourth parameter
					// of the column query.
					psTable.setString(4, (currProfile instanceof SystemGroup ? "G" : "U"));
					ResultSet rsTable = psTable.executeQuery();
					
					boolean hasControl = false;
					boolean hasReferences = false;
					boolean hasUpdate = false;
					// Any value other than N counts as held, and rows are combined with OR. If one
					// row has UPDATEAUTH N and another has a different value, hasUpdate ends up
					// true.
					while(rsTable.next())
					{
						if(!rsTable.getString("CONTROLAUTH").trim().equalsIgnoreCase("N"))
							hasControl = true;
						if(!rsTable.getString("REFAUTH").trim().equalsIgnoreCase("N"))
							hasReferences = true;
						if(!rsTable.getString("UPDATEAUTH").trim().equalsIgnoreCase("N"))
							hasUpdate = true;	
					}
					rsTable.close();
					psTable.close();
					
					// A TableProfile is created even when the profile holds nothing on the table,
					// so the revoke pass visits every profile that was read.
					TableProfile tableProfile = new TableProfile(
																currProfile.getName(), 
																(currProfile instanceof SystemGroup ? "G" : "U"),
																currTable.getQualifiedName(),
																hasControl, hasReferences, hasUpdate);
					currTable.addProfile(tableProfile);
					
					//Column Level
					PreparedStatement psColumns = connection.prepareStatement(rbStatements.getString("SelectDB2ColumnAuthsForTableUser"));
					psColumns.setString(1, currTable.getSchemaName());
					psColumns.setString(2, currTable.getTableName());
					psColumns.setString(3, tableProfile.getName());
					psColumns.setString(4, tableProfile.getProfileType());
					ResultSet rsColumns = psColumns.executeQuery();
					
					while(rsColumns.next()){
						String colName = rsColumns.getString("COLNAME"); 
						// A column record is created the first time a row names that column, and
						// its mapped flag is taken from the Table. Columns without column-level
						// rows never get a record.
						TableProfileColumn colObject = tableProfile.getColumn(colName);
						if(colObject == null) 
						{
							//Adding to table profile as well since this is based on DB2 data
							colObject = new TableProfileColumn(colName, tableProfile.getQualifiedName(), currTable.getQualifiedName(), currTable.isMapped(colName));
							tableProfile.addColumn(colObject);
						}
						// addColumn runs before these privilege flags are set, so its own mapped
						// checks see false. These explicit calls are what record that a mapped
						// column held REFERENCES or UPDATE.
						String privType = rsColumns.getString("PRIVTYPE").trim();
						if(privType.equalsIgnoreCase("R"))
						{
							colObject.flagHadReferences();
							if(colObject.isMapped())
								tableProfile.flagOriginalMappedReferences();
						}
						if(privType.equalsIgnoreCase("U"))
						{
							colObject.flagHadUpdate();
							if(colObject.isMapped())
								tableProfile.flagOriginalMappedUpdate();
						}
							
					}
					rsColumns.close();
					psColumns.close();
				}
				catch(SQLException e)
				{
					// Any SQL failure aborts the whole method before the statement sets are
					// created or added.
					ResourceAccessException rae = new ResourceAccessException(e);
					if(logger != null)
						logger.log(this, "addEnforcementStatements", 0, 1, rae);
					throw rae;
				}
			}
		}
		/**
		 * Set up sets of statements, the steps are
		 * 			1)Revoke the table level privileges that the mapped columns held
		 * 			2)Grant back the original table level privileges that were revoked
		 * 			3)Grant back references, update on unmapped columns that had them
		 * 			4)Grant policy mapped references, update on the mapped columns
		 */
		
		SystemStatementSet sssStep1 = new SystemStatementSet(new StringBuffer("1").append('_').append(getControllerName()).toString(),"STEP1");
		SystemStatementSet sssStep2 = new SystemStatementSet(new StringBuffer("2").append('_').append(getControllerName()).toString(),"STEP2");
		SystemStatementSet sssStep3 = new SystemStatementSet(new StringBuffer("3").append('_').append(getControllerName()).toString(),"STEP3");
		SystemStatementSet sssStep4 = new SystemStatementSet(new StringBuffer("4").append('_').append(getControllerName()).toString(),"STEP4");
		policyApplicationObject.addSystemStatementSet(sssStep1);
		policyApplicationObject.addSystemStatementSet(sssStep2);
		policyApplicationObject.addSystemStatementSet(sssStep3);
		policyApplicationObject.addSystemStatementSet(sssStep4);
		
		// When this is false, no undo statement is added in any step.
		boolean createUndo = scOptions.isCreateUndoStatements();
		
		
		/**
		 * Calculate grant statements
		 */
		MappingsModel mappings = policyApplicationObject.getMappings();
		DomainDictionary dict = mappings.getDomainDictionary();
		Iterator itSysObjects = vSystemObjects.iterator();
		while(itSysObjects.hasNext())
		{
			SystemObject sysObj = (SystemObject)itSysObjects.next();
			// getAllInSubTree with 2 gives the objects under this policy-level object that share
			// its capability; an empty result means nothing to grant here.
			Vector vSharedCapability = getAllInSubTree(sysObj, 2);
			
			if ( vSharedCapability == null || vSharedCapability.size() == 0)
				continue;
			
			Iterator itUsers = capabiltyMatrix.getPersons().iterator();
			while (itUsers.hasNext()){
				SystemProfile user = (SystemProfile)itUsers.next();
				
				//Missing system profiles are skipped
				if(user instanceof MissingSystemUserGroup)
					continue;
				
				// A profile with no capability on this object gets no grant.
				Capability cap = capabiltyMatrix.getCapability(user, sysObj);
				if(cap == null)
					continue;
				
				// buildGrantStatementText looks in this list for entries of the form
				// Columns.Update and Columns.References.
				List vPartNames = getAllActionsFromCapability(cap, mappings, dict);
				
				Iterator itSharedCapability = vSharedCapability.iterator();
				while(itSharedCapability.hasNext()){					
					DB2ResourceSystemObject db2Obj = (DB2ResourceSystemObject)itSharedCapability.next();
					// Only objects whose DB2 object type is 2 produce grants; other entries in the
					// subtree are passed over.
					if(db2Obj.getDb2ObjectType() != 2)
						continue; 
					String colName = db2Obj.getName();
					String tableName = db2Obj.getParent().getName();
					String tableSchema = db2Obj.getParent().getParent().getName();					
					// The path segment /Tables/ decides table versus view; for a view no
					// REFERENCES clause is built.
					boolean isTable = db2Obj.getPath().indexOf("/Tables/") != -1;
					String stmtText = buildGrantStatementText(vPartNames, tableSchema, tableName, colName, user, isTable);
					if(stmtText == null)
						continue; //Don't add a System Statement if there is no corresponding database statement
					SystemStatement sysStmt = SystemStatementUtil.createResAccessStatement(getControllerName(), stmtText, "jdbc", cap.getAssociatedPolicyArtifacts());
					// Grants go into step 4, which comes after the revokes and grant-backs of
					// steps 1 to 3.
					sssStep4.addDoStatement(sysStmt);
					
					/**
					 * Flag if the statement updates or references a column in an associated table
					 */
					Table currTable = (Table)tables.get(tableSchema + "." + tableName);
					// buildQualifiedProfileName gives the same key as
					// TableProfile.getQualifiedName, such as USER U1 or GROUP G1. These flags feed
					// only the undo statements: REFERENCES or UPDATE anywhere in the text sets the
					// matching policy flag.
					TableProfile tableProfile = currTable.getProfile(buildQualifiedProfileName(user));
					if(stmtText.indexOf("REFERENCES") != -1)
						tableProfile.flagPolicyMappedReferences();
					if(stmtText.indexOf("UPDATE") != -1)
						tableProfile.flagPolicyMappedUpdate();
					
				}
			}
		}
		/**
		 * Calculate revoke and grant back statements
		 */
		tableKeys = tables.keySet().iterator();
		while(tableKeys.hasNext())
		{
			Table currTable = (Table)tables.get((String)tableKeys.next());
			
			Iterator userKeys = currTable.getQualifiedProfileNames().iterator();
			
			while(userKeys.hasNext())
			{				
				TableProfile currProfile = currTable.getProfile((String)userKeys.next());
				
				/**
				 * Step 1
				 * Revoke table level privileges held by mapped columns
				 */	
				StringBuffer sRevoke = new StringBuffer();
				// sRevoke gathers table-level privileges to take away because a mapped column held
				// that kind of privilege. sGiveBack gathers those the profile also held at table
				// level, which step 2 grants back.
				StringBuffer sGiveBack = new StringBuffer();
				
				//Revokes
				if(currProfile.hadOriginalMappedUpdate())
				{
					sRevoke.append("UPDATE");
					//Giveback separately
					if(currProfile.hadOriginalUpdate())
						sGiveBack.append("UPDATE");
				}
				if(currProfile.hadOriginalMappedReferences())
				{
					sRevoke.append(sRevoke.length()>0?", ":"");
					sRevoke.append("REFERENCES");
					//Giveback separately
					if(currProfile.hadOriginalReferences()){
						sGiveBack.append(sGiveBack.length()>0?", ":"");
						sGiveBack.append("REFERENCES");
					}
				}
				// CONTROL is revoked only along with something else. With original CONTROL,
				// REFERENCES and UPDATE, and a mapped column that held only UPDATE: sRevoke
				// becomes UPDATE and then CONTROL, UPDATE; sGiveBack becomes UPDATE, then ,
				// UPDATE, then CONTROL, UPDATE.
				if(currProfile.hadOriginalControl() && sRevoke.length() > 0) //Must be something to revoke as well
				{
					sRevoke.insert(0, "CONTROL, ");
					//Giveback separately
					if(sGiveBack.length() > 0)
						sGiveBack.insert(0, ", ");
					sGiveBack.insert(0, "CONTROL");
				}
				
				if(sRevoke.length() > 0)
				{
					// For example REVOKE CONTROL, UPDATE ON S1.T1 FROM USER U1; PUBLIC has no USER
					// or GROUP word.
					String stmtText = "REVOKE " + sRevoke.toString() + " ON " + currTable.getQualifiedName() + " FROM " + currProfile.getQualifiedName(); 
					sssStep1.addDoStatement(SystemStatementUtil.createResAccessStatement(getControllerName(), stmtText, "jdbc", null));
				
					// A grant-back is only emitted together with its revoke, so step 2 never
					// grants a privilege that step 1 did not remove.
					if(sGiveBack.length()>0){
						stmtText = "GRANT " + sGiveBack.toString() + " ON " + currTable.getQualifiedName() + " TO " + currProfile.getQualifiedName(); 
						sssStep2.addDoStatement(SystemStatementUtil.createResAccessStatement(getControllerName(), stmtText, "jdbc", null));
					}
				}
				
				/**
				 * Undo strips the policy mapped table level privileges and grants back the original ones
				 */
				if(createUndo)
				{
					// Undo takes away the table-level privileges that the policy grants touched,
					// in step 1, and grants back the original ones in step 2. For original CONTROL
					// and REFERENCES with a policy REFERENCES grant, undo revokes CONTROL and
					// REFERENCES, then grants CONTROL, REFERENCES.
					StringBuffer undoGiveBack = new StringBuffer();
					//Revokes
					if(currProfile.hadOriginalControl())
					{
						if(currProfile.hadPolicyMappedReferences() || currProfile.hadPolicyMappedUpdate())
						{
							//Undo must strip control priv before grants
							String stmtText = "REVOKE CONTROL ON " + currTable.getQualifiedName() + " FROM " + currProfile.getQualifiedName(); 
							sssStep1.addUndoStatement(SystemStatementUtil.createResAccessStatement(getControllerName(), stmtText, "jdbc", null));
						
							undoGiveBack.append("CONTROL");
						}
					}				
					if(currProfile.hadPolicyMappedReferences())
					{
						//Undo must strip references priv before grants
						String stmtText = "REVOKE REFERENCES ON " + currTable.getQualifiedName() + " FROM " + currProfile.getQualifiedName(); 
						sssStep1.addUndoStatement(SystemStatementUtil.createResAccessStatement(getControllerName(), stmtText, "jdbc", null));
					
						if(currProfile.hadOriginalReferences())
						{
							undoGiveBack.append(undoGiveBack.length()>0?", ":"");
							undoGiveBack.append("REFERENCES");
						}
					}
					if(currProfile.hadPolicyMappedUpdate())
					{
						//Undo must strip update priv before grants
						String stmtText = "REVOKE UPDATE ON " + currTable.getQualifiedName() + " FROM " + currProfile.getQualifiedName(); 
						sssStep1.addUndoStatement(SystemStatementUtil.createResAccessStatement(getControllerName(), stmtText, "jdbc", null));
					
						if(currProfile.hadOriginalUpdate())
						{
							undoGiveBack.append(undoGiveBack.length()>0?", ":"");
							undoGiveBack.append("UPDATE");
						}
					}
					if(undoGiveBack.length() > 0)
					{
						String stmtText = "GRANT " + undoGiveBack.toString() + " ON " + currTable.getQualifiedName() + " TO " + currProfile.getQualifiedName(); 
						sssStep2.addUndoStatement(SystemStatementUtil.createResAccessStatement(getControllerName(), stmtText, "jdbc", null));
					}
				}
				
				/**
				 * Step 3
				 * If has any of references or update on columns that aren't mapped in the policy, giveback
				 */
				Iterator itColumnNames = currProfile.getColumnNames().iterator();
				// Only columns that had a column-level row for this profile are visited; columns
				// with no existing authority need no grant-back.
				while(itColumnNames.hasNext())
				{
					TableProfileColumn column = currProfile.getColumn((String)itColumnNames.next());
					if(column.isMapped() == false)
					{
						//Only need giveback here, if column isn't mapped and policy doesn't host update/ref nothing can happen
						StringBuffer toGrant = new StringBuffer();
						// An unmapped column gets its own privilege back only when step 1 revoked
						// that kind at table level. An unmapped column with REFERENCES on a
						// profile whose mapped columns held only UPDATE gets no step 3 grant.
						if(column.hadReferences() && currProfile.hadOriginalMappedReferences())
							toGrant.append(new StringBuffer("REFERENCES (").append(column.getName()).append(")").toString());
						if(column.hadUpdate && currProfile.hadOriginalMappedUpdate())
						{
							toGrant.append(toGrant.length()>0?", ":"");
							toGrant.append(new StringBuffer("UPDATE (").append(column.getName()).append(")").toString());
						}
						if(toGrant.length() > 0)
						{
							String stmtText = "GRANT " + toGrant.toString() + " ON " + currTable.getQualifiedName() + " TO " + currProfile.getQualifiedName(); 
							sssStep3.addDoStatement(SystemStatementUtil.createResAccessStatement(getControllerName(), stmtText, "jdbc", null));
						}
						/**
						 * Undo grants back the ref/update on unmapped columns when the policy mapped them on the table
						 */
						if(createUndo)
						{
							// Undo for unmapped columns depends on the policy flags instead of the
							// original ones, because undo strips the table-level privileges that
							// the policy grants touched.
							StringBuffer toGrant2 = new StringBuffer();
							if(column.hadReferences() && currProfile.hadPolicyMappedReferences())
								toGrant2.append(new StringBuffer("REFERENCES (").append(column.getName()).append(")").toString());
							if(column.hadUpdate && currProfile.hadPolicyMappedUpdate())
							{
								toGrant2.append(toGrant2.length()>0?", ":"");
								toGrant2.append(new StringBuffer("UPDATE (").append(column.getName()).append(")").toString());
							}
							if(toGrant2.length() > 0)
							{
								String stmtText = "GRANT " + toGrant2.toString() + " ON " + currTable.getQualifiedName() + " TO " + currProfile.getQualifiedName(); 
								sssStep3.addUndoStatement(SystemStatementUtil.createResAccessStatement(getControllerName(), stmtText, "jdbc", null));
							}
						}
					}
					else //Is mapped
					{
						/**
						 * Undo grants back the original column level authorities on mapped columns
						 */
						if(createUndo)
						{
							// For mapped columns undo restores every column-level privilege they
							// originally held, since the step 4 grants may have changed them.
							StringBuffer toGrant = new StringBuffer();
							if(column.hadReferences())
								toGrant.append(new StringBuffer("REFERENCES (").append(column.getName()).append(")").toString());
							if(column.hadUpdate())
							{
								toGrant.append(toGrant.length()>0?", ":"");
								toGrant.append(new StringBuffer("UPDATE (").append(column.getName()).append(")").toString());
							}
							if(toGrant.length() > 0)
							{
								String stmtText = "GRANT " + toGrant.toString() + " ON " + currTable.getQualifiedName() + " TO " + currProfile.getQualifiedName(); 
								sssStep4.addUndoStatement(SystemStatementUtil.createResAccessStatement(getControllerName(), stmtText, "jdbc", null));
							}
						}
					}
				}
			}
		}
		
	}

	/**
	 * One check statement is added for each expanded object and each profile, missing ones
	 * included, and each gets exactly one capability as artifact. checkSecurityCompliance reads
	 * only the first artifact, so that single capability is what the check uses.
	 */
	public void addCheckStatements(PolicyApplicationObject policyApplicationObject, CapabilityMatrix cmUserObject) throws ResourceAccessException, ResourceNotFoundException {
		String sOrigination = "Resource Access" + '/' + getControllerName();
		
		Vector vSSO = CapabilityProcessing.getSystemObjects(cmUserObject,this);
		vSSO = SystemManipulationUtils.replaceSplatSSOsWithActuals(vSSO);
		vSSO = expandToIncludeChildren(vSSO,2);

		Iterator itSSO = vSSO.iterator();	
		while(itSSO.hasNext()){
			SystemObject sso = (SystemObject)itSSO.next();
			Iterator itProfiles = SystemObjectTreeNavigation.getNonContainerObjects(parentController.getRootSystemObject("System Profile")).iterator();
			while(itProfiles.hasNext()){	
				SystemProfile profile = (SystemProfile)itProfiles.next();
				Capability capSpecified = cmUserObject.getCapability(profile, sso);
				SystemStatement ssStatement = new SystemStatement();
				policyApplicationObject.addCheckStatement(ssStatement);
				ssStatement.setOriginatingComponent(sOrigination);
				if(capSpecified != null)
				{
					ssStatement.addAssociatedPolicyArtifact(capSpecified);
				}
				else
				{
					//search for parent
					Capability capParent = cmUserObject.getCapability(profile, sso.getParent());
					// With no capability on the column itself, the parent's parts and policy
					// artifacts are copied into a new capability on the column, so the column is
					// checked as the parent's policy grants.
					if(capParent != null)
					{
						//create new capability with relavent children information
						capSpecified  = new Capability();
						capSpecified.setPerson(profile);
						capSpecified.setThing(sso);
						//no need to clone parent's children, since it's the parent
						capSpecified.addAllCapabilities(capParent.getCapabilities());
						Iterator parentArtifacts = capParent.getAssociatedPolicyArtifacts().iterator(); 
						while(parentArtifacts.hasNext())
							capSpecified.addAssociatedPolicyArtifact(parentArtifacts.next());
						ssStatement.addAssociatedPolicyArtifact(capSpecified);
					}
					else
					{
						// An empty capability means the policy grants nothing here, so unless
						// database-level inheritance applies, any privilege actually held becomes
						// a violation.
						capSpecified = new Capability();
						capSpecified.setPerson(profile);
						capSpecified.setThing(sso);
						ssStatement.addAssociatedPolicyArtifact(capSpecified);
					}
				}
			}
		}		
	}

	public void enforcePolicy(PolicyApplicationObject policyApplicationObject) throws ResourceAccessException, ResourceNotFoundException {
		
		/**
		 * This performs nothing.  Enforcement occurs by plugging systemstatements into the 
		 * 		passed to policyApplicationObject during addEnforcementStatements().
		 */
	}

	/**
	 * Builds a user-object matrix for the Resource Access area, then handles each check statement
	 * that resolves to a resource object of this controller. It works out the actions the policy
	 * allows and the actions actually held, cancels the ones in both lists, and stores up to two
	 * AccessViolation records on the statement. Statements skipped by a continue keep their state.
	 */
	public void checkSecurityCompliance(PolicyApplicationObject policyapplicationObject) throws ResourceAccessException,ResourceNotFoundException {
		
		MappingsModel mappings = policyapplicationObject.getMappings();
		DomainDictionary dict = mappings.getDomainDictionary();
		CapabilityMatrix cm = CapabilityProcessing.buildUserObjectMatrix(policyapplicationObject.getPolicy(), "Resource Access", dict, mappings);

		SystemObject dbSysObj = parentController.getSystemObject("Sub System Object", "/database");
		
		// If no DB2DBAuthManager controller exists this stays null, and String.valueOf makes the
		// admin keys below null.SysAdm and null.DBAdm.
		String dbControllerName = null;
		Iterator socs = parentController.getSystemObjectControllers().iterator();
		while(socs.hasNext()){
			SystemObjectController soc = (SystemObjectController)socs.next();
			if(soc instanceof DB2DBAuthManager){
				dbControllerName = soc.getControllerName();
				break;
			}
		}

		Iterator lStatements = policyapplicationObject.getSystemCheckStatements().iterator();
		while(lStatements.hasNext())
		{		
			SystemStatement stmt = (SystemStatement)lStatements.next();
			Capability policyCap = null;
			SystemObject sysObj = null;
			SystemProfile profile = null;
			Capability actualCap = null;
			try
			{
				
				// Only the first associated artifact is read, so each check statement is expected
				// to carry exactly one capability.
				policyCap = (Capability)stmt.getAssociatedPolicyArtifacts().get(0);//any SSO must be assoc. with only a single cap!!!!!
				sysObj = (SystemObject)policyCap.getThing();
				// Display names containing contents are skipped entirely; those containing itself
				// are checked on their parent object.
				if(sysObj instanceof SpecialAttributesSystemObject)
				{
					String objDisplayName = ((SpecialAttributesSystemObject)sysObj).getDisplayName();
					if(objDisplayName.indexOf("contents") != -1)
					{
						continue;//contents can't be checked in a sub system, though its value may have meaning in a system where it has an interpretation.
					}
					else if(objDisplayName.indexOf("itself") != -1)
					{
						sysObj = sysObj.getParent();
					}
				}
				if(sysObj instanceof MergedSystemObject)
				{
					// The first merged member belonging to this controller replaces the merged
					// object; if none does, the merged object goes to the controller check below.
					Iterator mergedObjs = ((MergedSystemObject)sysObj).getMergedSystemObjects().iterator();
					while(mergedObjs.hasNext())
					{
						SystemObject currObj = (SystemObject)mergedObjs.next();
						if(currObj.getControllerName().equals(this.getControllerName()))
						{
							sysObj = currObj;
							break;
						}
					}
				}
				if(!sysObj.getControllerName().equals(this.getControllerName()))
					continue; // *muy importante* skip this one if it isn't from this controller
				
				if(!(sysObj instanceof ResourceSystemObject))
					continue; // Action SystemObjects have no interpretation in this context...
				
				profile = (SystemProfile)policyCap.getPerson();
				actualCap = ((ResourceSystemObject)sysObj).getCapabilities(profile);
			}
			catch(ClassCastException e)
			{
				stmt.setStatementState(2);
				ResourceAccessException rae = new ResourceAccessException();
				rae.setInteralException(e);
				if(logger != null)
					logger.log(this, "checkSecurityCompliance", 0, 1, rae);
				throw rae;
			}

			
			List policyActions = null;
			//Check for inheritance	
			Capability dbLevelCap = cm.getCapability(profile, dbSysObj);
			List dbLevelActions = null;
			// The list must be mutable, because addAllGroupCapabilitiesToActionList adds the
			// profile's group capabilities at database level to it.
			if(dbLevelCap==null) //if dead null, create default that wont score a Hit on SysADM 
				dbLevelActions = new Vector();
			else
				dbLevelActions = getAllActionsFromCapability(dbLevelCap, mappings, dict);
			
			DB2SubSystemManager.addAllGroupCapabilitiesToActionList(profile, dbSysObj,dbLevelActions, cm, mappings,dict);
			
			
			// Holding SysAdm or DBAdm at database level, qualified by the database controller's
			// name and a dot, means the policy allows every capability the object can have.
			if(dbLevelActions.contains(new StringBuffer(String.valueOf(dbControllerName)).append('.').append("SysAdm").toString()) || dbLevelActions.contains(new StringBuffer(String.valueOf(dbControllerName)).append('.').append("DBAdm").toString()))
				policyActions = ((DB2ResourceSystemObject)sysObj).getAllPossibleCapabilityNames();
			else
			{
				// The user's own capability comes first, because getPolicyActionsForColumn takes
				// the profile and column from the first entry; group capabilities on the same
				// column follow.
				List capList = new Vector();
				capList.add(policyCap);
				if(profile instanceof SystemUser){
					Iterator profGroups = ((SystemUser)profile).getGroups().iterator();
					while(profGroups.hasNext()){
						SystemGroup currGroup = (SystemGroup)profGroups.next();
						Capability groupCap = cm.getCapability(currGroup,sysObj);
						if(groupCap != null)
							capList.add(groupCap);
					}
				}
				policyActions = getPolicyActionsForColumn(capList, mappings, dict);
			}
			// References is dropped for views on both sides, so it never causes a violation there.
			if((sysObj).getPath().indexOf("Views") != -1)
			{
				if(policyActions.contains("References"))
					policyActions.remove("References");
			}
			
			
			List actualActions = new Vector();
			Iterator capParts = actualCap.getCapabilities().iterator();
			while(capParts.hasNext())
			{
				CapabilityPart capPart = (CapabilityPart)capParts.next();
				actualActions.add(capPart.getCapabilityPart());
			}
			
			if((sysObj).getPath().indexOf("Views") != -1)
			{
				if(actualActions.contains("References"))
					actualActions.remove("References");
			}
			
			
			// Removes each action found in both lists. With policy Update, References and actual
			// Update: Update leaves both lists, i goes back to -1 and then 0, References stays.
			// What remains is policy References and an empty actual list, so one violation is
			// recorded.
			int i = 0;
			while(i < policyActions.size())
			{
				if(actualActions.contains(policyActions.get(i)))
				{
					actualActions.remove(policyActions.get(i));
					policyActions.remove(i);
					--i; //stay on the same index after the removal
				}
				++i;
			}
			// At most two violations are recorded, one for allowed but missing actions and one for
			// held but not allowed actions. An empty vector means the two lists matched.
			Vector vViolations = new Vector();
			if(policyActions.size() > 0)
			{
				AccessViolation av = new AccessViolation();
				av.setSubSystemName(getControllerName());
				av.setObjectPath((sysObj).getPath());
				av.setSubSystemObject((sysObj));
				av.setSystemProflie(profile);
				av.setViolationType(2);
				vViolations.add(av);
			}
			
			if(actualActions.size() > 0)
			{
				AccessViolation av = new AccessViolation();
				av.setSubSystemName(getControllerName());
				av.setObjectPath((sysObj).getPath());
				av.setSubSystemObject((sysObj));
				av.setSystemProflie(profile);
				av.setViolationType(1);
				vViolations.add(av);
			}
			stmt.setReturnObject(vViolations);
			stmt.setStatementState(1);
		}
	}
	
	
	
	/**
	 * Utility methods
	 */
	
	protected String buildRevokeStatementText(ResultSet result, String schemaName, String tableName, String colName) throws ResourceAccessException
	{
		// Reads PRIVTYPE, GRANTEE and GRANTEETYPE from the result set's current row, so the caller
		// must have advanced it. Privilege types other than U or R return null.
		String stmtText = "REVOKE";
		
		try
		{
			//Determine privilege-type (Reference or Update)
			String sPrivType = result.getString("PRIVTYPE").trim().toUpperCase();
			if(sPrivType.equals("U"))
				stmtText += " UPDATE ";
			else if(sPrivType.equals("R"))
				stmtText += " REFERENCES ";
			else
				return null;
			
			stmtText += " ON " + schemaName + "." + tableName + " FROM ";
			
			//Determine User or Group
			String userName = result.getString("GRANTEE").trim();
			
			// PUBLIC is named without a USER or GROUP word; other grantees take the word from
			// GRANTEETYPE G or U.
			if(userName.equals("PUBLIC"))
				stmtText += "PUBLIC";
			else
			{
				String type = result.getString("GRANTEETYPE").trim();
				if(type.equals("G"))
				{
					stmtText += "GROUP " + userName;
				}
				else if(type.equals("U"))
				{
					stmtText += "USER " + userName;
				}
			}
		}
		catch(SQLException e)
		{
			ResourceAccessException rae = new ResourceAccessException(e);
			logger.log(this, "buildRevokeStatement", 0, 1, rae);
			throw rae;
		}
		
		return stmtText;
	}
	
	
	/**
	 * Builds one column grant. With both actions present, the result is GRANT UPDATE (C1),
	 * REFERENCES (C1) ON S1.T1 TO USER U1. If neither action applies, the text stays GRANT and
	 * null is returned so no statement is made.
	 */
	protected String buildGrantStatementText(List vCapabilityNames, String schemaName, String tableName, String colName, SystemProfile user, boolean isTable) throws ResourceNotFoundException 
	{
		String stmtText = "GRANT";
		boolean wasPrevious = false;
		
		if(vCapabilityNames.contains(getControllerName() + "." + "Update"))
		{
			stmtText += " UPDATE (" + colName + ")";
			wasPrevious = true;
		}
		
		if(isTable && vCapabilityNames.contains(getControllerName() + "." + "References"))
		{
			if(wasPrevious)
				stmtText += ",";
			
			stmtText +=  " REFERENCES (" + colName + ")";
		}	
		
		if(stmtText.equals("GRANT"))
			return null;
		
		stmtText += " ON " + schemaName + "." + tableName + " TO ";
		
		//Determine User or Group
		
		String userName = user.getName();
		
		if(userName.equals("PUBLIC"))
			stmtText += "PUBLIC";
		else
		{
			// User or group is decided by the name of the profile's parent container, USER or
			// GROUP, in any case.
			if(user.getParent().getName().equalsIgnoreCase("USER"))
			{
				stmtText += "USER " + userName;
			}
			else if(user.getParent().getName().equalsIgnoreCase("GROUP"))
			{
				stmtText += "GROUP " + userName;
			}
		}

		
		return stmtText;
	}
	

	/**
	 * Lazy tree expansion: depth is the length of the parent chain, and each depth maps to the
	 * next catalog query. Only containers and DB2 resource objects of types 4, 0 or 2 are
	 * expanded; anything else returns null.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getChildren(SystemObject sysObj) throws ResourceAccessException, ResourceNotFoundException
	{
		boolean bWrongType = true;
		if(sysObj instanceof SystemObjectContainer)
			bWrongType = false;
		else if(sysObj instanceof DB2ResourceSystemObject && ((DB2ResourceSystemObject)sysObj).getDb2ObjectType() == 4)
			bWrongType = false;
		else if(sysObj instanceof DB2ResourceSystemObject && ((DB2ResourceSystemObject)sysObj).getDb2ObjectType() == 0)
			bWrongType = false;
		else if (sysObj  instanceof DB2ResourceSystemObject && ((DB2ResourceSystemObject)sysObj).getDb2ObjectType() == 2)
			bWrongType = false;
		
		if(bWrongType)
			return null;
		
		/**
		 * Get the path of this object
		 */
		ArrayList<String> alPath = new ArrayList<String>(); 
		// The object's own name is counted, so the root has size 1, Tables or Views 2, a schema 3,
		// a table or view 4, and a column 5.
		alPath.add(sysObj.getName());
		
		SystemObject ssoParent = sysObj.getParent();
		while(ssoParent != null)
		{
			alPath.add(ssoParent.getName());
			ssoParent = ssoParent.getParent();
		}
		
		/**
		 * Create the next level of objects based on that path
		 */
		int iPathSize = alPath.size();
		ArrayList alChildren = new ArrayList();
		switch(iPathSize)
		{
		// The names match the containers in getRootResourceObject, so paths from either tree have
		// the same shape.
		case 1:
			//Resource subsystem root, children are all present
			SystemObjectContainer soc = new SystemObjectContainer("Tables", "Tables", getControllerName(), "Sub System Object");
			alChildren.add(soc);
			SystemObjectContainer soc2 = new SystemObjectContainer("Views", "Views", getControllerName(), "Sub System Object");
			alChildren.add(soc2);	
			break;
		case 2:
			//Child of Table or Views, need to get the schema names then add containers
			ensureConnectionExists();
			// If the connection state is not 2, the empty list is returned instead of throwing.
			if(parentController.getConnectionState() == 2)
			{
				try
				{
					if(sysObj.getName().equals("Tables"))
					{
						PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2TableSchemas"));
						ResultSet result = ps.executeQuery();
						while(result.next())
						{
							String schemaName = result.getString("TABSCHEMA");
							SystemObjectContainer tableContainer = new SystemObjectContainer(schemaName, schemaName, getControllerName(), "Sub System Object");
							alChildren.add(tableContainer);
						}
						result.close();
						ps.close();
					}
					else if(sysObj.getName().equals("Views"))
					{
						PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2ViewSchemas"));
						ResultSet result = ps.executeQuery();
						while(result.next())
						{
							String schemaName = result.getString("VIEWSCHEMA");
							SystemObjectContainer viewContainer = new SystemObjectContainer(schemaName, schemaName, getControllerName(), "Sub System Object");
							alChildren.add(viewContainer);
						}
						result.close();
						ps.close();
					}
					else
					{
						ResourceNotFoundException rnfe = new ResourceNotFoundException("This object not handled by this controller.");
						if(logger != null)
							logger.log(this, "getChildren", 0, 1, rnfe);
						throw rnfe;
					}
				}
				catch(SQLException e)
				{
					ResourceAccessException rae = new ResourceAccessException();
				 	rae.setInteralException(e);
					if(logger != null)
						logger.log(this, "getChildren", 0, 1, rae);
					throw rae;
				}	
			}
			break;
		case 3:
			//Child of a Schema
			ensureConnectionExists();
			if(parentController.getConnectionState() == 2)
			{
				try
				{
					String sFieldNeeded = "";
					PreparedStatement ps = null;
					
					// A schema's parent name decides whether tables or views are listed; any other
					// parent at this depth is rejected.
					String sParentName = sysObj.getParent().getName();
					if(sParentName.equals("Tables"))
					{
						//table objects
						ps = connection.prepareStatement(rbStatements.getString("SelectDB2TablesBySchema"));
						sFieldNeeded = "TABNAME";		
						ps.setString(1, sysObj.getName());
						ResultSet rs = ps.executeQuery();
						while(rs.next())
						{
							String tableName = rs.getString(sFieldNeeded);
							alChildren.add(new DB2TableObject(this, sysObj, tableName, false, logger));
						}
						rs.close();
					}
					else if(sParentName.equals("Views"))
					{
						//view objects
						ps = connection.prepareStatement(rbStatements.getString("SelectDB2ViewsBySchema"));
						sFieldNeeded = "VIEWNAME";
						ps.setString(1, sysObj.getName());
						ResultSet rs = ps.executeQuery();
						while(rs.next())
						{
							String tableName = rs.getString(sFieldNeeded);
							alChildren.add(new DB2ViewObject(this, sysObj, tableName, false, logger));
						}
						rs.close();
					}
					else
					{
						ResourceNotFoundException rnfe = new ResourceNotFoundException("This object not handled by this controller.");
						if(logger != null)
							logger.log(this, "getChildren", 0, 1, rnfe);
						throw rnfe;
					}
					// Both branches prepare ps, and the else branch throws first, so ps is never
					// null here.
					ps.close();
				}
				catch(SQLException e)
				{
					ResourceAccessException rae = new ResourceAccessException();
					rae.setInteralException(e);
					if(logger != null)
						logger.log(this, "getChildren", 0, 1, rae);
					throw rae;
				}
			}
			break;
		case 4:
			//Child of a table of view, just need to return the field names
			String schemaName = sysObj.getParent().getName();
			ensureConnectionExists();
			if(parentController.getConnectionState() == 2)
			{
				try
				{
					PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2ColumnsBySchemaTable"));
					ps.setString(1, schemaName);
					ps.setString(2, sysObj.getName());
					ResultSet result = ps.executeQuery();
					while(result.next())
					{
						String colName = result.getString("COLNAME");
						DB2ColumnObject socColumn = new DB2ColumnObject(this, sysObj, colName, false, logger);
						alChildren.add(socColumn);
					}
					result.close();
					ps.close();
				}
				catch(SQLException e)
				{
					ResourceAccessException rae = new ResourceAccessException();
				 	rae.setInteralException(e);
					if(logger != null)
						logger.log(this, "getChildren", 0, 1, rae);
					throw rae;
				}
			}
			break;
		case 5:
			//columns are at the bottom, you can go no further
			break;
		// A path deeper than five levels returns null rather than an empty list.
		default:
			//In case you create a new table or view within that table, the tree will go even deeper, any paths that 
			//show up as greater than 5 deep should be returned as null.
			alChildren = null;
		}

		return alChildren;
		
	}

	/**
	 * can be called to get a list of privilege names on the column for a given profile. 
	 */
	public List getActualPrivilegeNames(DB2ColumnObject object, SystemProfile profile) throws ResourceAccessException, ResourceNotFoundException 
	{
		// Checks column-level privileges first; the table-level query runs only if REFERENCES or
		// UPDATE is still missing, because a table-level privilege also counts for the column. The
		// result lists References before Update, each at most once.
		ensureConnectionExists();
		List privNames = new Vector();
		boolean bReferences = false;
		boolean bUpdate = false;
		
		try
		{
			//Check column level
			PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2ColumnAuthsForUser"));
			ps.setString(1, object.getParent().getParent().getName());
			ps.setString(2, object.getParent().getName());
			ps.setString(3, object.getName());
			ps.setString(4, profile.getName());
			ps.setString(5, (profile instanceof SystemGroup ? "G" : "U"));
			
			ResultSet rs = ps.executeQuery();
			
			while(rs.next())
			{
				String privType = rs.getString("PRIVTYPE").trim();
				
				if(privType.equalsIgnoreCase("R"))
					bReferences = true;
				else if(privType.equalsIgnoreCase("U"))
					bUpdate = true;
			}
			
			rs.close();
			ps.close();
			
			//Check table level
			if(!bReferences || !bUpdate)
			{
				ps = connection.prepareStatement(rbStatements.getString("SelectDB2TableAuthsForUser"));
				ps.setString(1, object.getParent().getParent().getName());
				ps.setString(2, object.getParent().getName());
				ps.setString(3, profile.getName());
				ps.setString(4, (profile instanceof SystemGroup ? "G" : "U"));
				
				rs = ps.executeQuery();
				
				while(rs.next())
				{
					// As in addEnforcementStatements, any value other than N counts as held.
					if(!rs.getString("REFAUTH").trim().equalsIgnoreCase("N"))
						bReferences = true;
					if(!rs.getString("UPDATEAUTH").trim().equalsIgnoreCase("N"))
						bUpdate = true;
				}
				
				rs.close();
				ps.close();
			}
			
		}
		catch(SQLException e)
		{
			ResourceAccessException rae = new ResourceAccessException();
			rae.setInteralException(e);
			if(logger != null)
				logger.log(this, "getActualPrivilegeNames", 0, 1, rae);
			throw rae;
		}
		
		if(bReferences)
			privNames.add("References");
		if(bUpdate)
			privNames.add("Update");
			
		return privNames;
	}
	
	/**
	 * The first capability fixes the column, and the DB2 type of its parent fixes the controller
	 * name, Tables or Views, whose actions get translated. Actions of this controller are copied
	 * by name. On a table, Control becomes Update and References; on a view, Control or Update
	 * becomes Update only. Each name appears once in the result.
	 */
	private List getPolicyActionsForColumn(List capList, MappingsModel mappings, DomainDictionary dict) throws ResourceNotFoundException, ResourceAccessException {
		
		ensureConnectionExists();
		
		List actionNames = new Vector();
		
		Capability currCap = (Capability)capList.get(0);
		SystemProfile profile = (SystemProfile)currCap.getPerson();
		SystemObject sysObj = (SystemObject)currCap.getThing();
		String parentName = sysObj.getParent().getName();
		String schemaName = sysObj.getParent().getParent().getName();
		String parentType = null;
		try{
			PreparedStatement ps = connection.prepareStatement(rbStatements.getString("SelectDB2TableType"));
			ps.setString(1, schemaName);
			ps.setString(2, parentName);
			ResultSet rs = ps.executeQuery();
			if(rs.next() == false)
			{
				ResourceNotFoundException rnfe = new ResourceNotFoundException("Not able to find parent to discern type");
				if(logger != null)
					logger.log(this, "getPolicyActionsForColumn", 0, 1, rnfe);
				throw rnfe;
			}
			// parentType is reused below as a controller name, so it must be exactly Tables or
			// Views.
			parentType = rs.getString("TYPE").trim();
			if(parentType.equalsIgnoreCase("V") == false && parentType.equalsIgnoreCase("W") == false)
				parentType = "Tables";
			else
				parentType = "Views";
			
			rs.close();
			ps.close();
		}
		catch(SQLException e)
		{
			ResourceAccessException rae = new ResourceAccessException();
			rae.setInteralException(e);
			if(logger != null)
				logger.log(this, "getPolicyActionsForColumn", 0, 1, rae);
			throw rae;
		}
		Iterator capIter = capList.iterator();
		while(capIter.hasNext())
		{
			currCap = (Capability)capIter.next();
			Iterator itCapabilityParts = currCap.getCapabilities().iterator();
			while(itCapabilityParts.hasNext())
			{
				CapabilityPart cp = (CapabilityPart)itCapabilityParts.next();
				// Each capability part is looked up in the dictionary at level 3, and its mapping
				// set lists the system actions it maps to.
				MappingSet mapSet = mappings.getMappingSet(dict.getTerm(cp.getCapabilityPart(), 3)); 
				for(Iterator itMappedActions = mapSet.getSystemObjects(); itMappedActions.hasNext();)
				{
					SystemObject sysAction = (SystemObject)itMappedActions.next();
					if(sysAction instanceof SystemActionImpl)
					{
						if(sysAction.getControllerName().equals(this.getControllerName()))
						{
							//If action has a proper system object, just handle it straight.
							if(!actionNames.contains(sysAction.getName()))
								actionNames.add(sysAction.getName());
						}
						else if(sysAction.getControllerName().equals(parentType)){
							//Translate the table or view level action to column actions
							
							String action = sysAction.getName();
							if(parentType.equals("Views")){
								if((action.equals("Control") || action.equals("Update")) && actionNames.contains("Update") == false)
									actionNames.add("Update");
							}
							else if(parentType.equals("Tables")){
								if(action.equals("Control")){
									if(actionNames.contains("Update") == false)
										actionNames.add("Update");
									if(actionNames.contains("References") == false)
										actionNames.add("References");
								}
								else if(action.equals("References")){
									if(actionNames.contains("References") == false)
										actionNames.add("References");
								}
								else if(action.equals("Update")){
									if(actionNames.contains("Update") == false)
										actionNames.add("Update");
								}
							}
						}
					}
					else if(sysAction instanceof MergedSystemObject)
					{
						Iterator itMergedObjects = ((MergedSystemObject)sysAction).getMergedSystemObjects().iterator();
						while(itMergedObjects.hasNext())
						{
							// Members of a merged object are cast to SystemActionImpl, so a member
							// of any other type throws ClassCastException.
							SystemActionImpl mergedAction = (SystemActionImpl)itMergedObjects.next();
							if(mergedAction instanceof SystemActionImpl)
							{
								if(mergedAction.getControllerName().equals(this.getControllerName()))
								{
									//If action has a proper system object, just handle it straight.
									if(!actionNames.contains(mergedAction.getName()))
										actionNames.add(mergedAction.getName());
								}
								else if(mergedAction.getControllerName().equals(parentType)){
									//Translate the table or view level action to column actions
									String action = mergedAction.getName();
									if(parentType.equals("Views")){
										if((action.equals("Control") || action.equals("Update")) && actionNames.contains("Update") == false)
											actionNames.add("Update");
									}
									else if(parentType.equals("Tables")){
										if(action.equals("Control")){
											if(actionNames.contains("Update") == false)
												actionNames.add("Update");
											if(actionNames.contains("References") == false)
												actionNames.add("References");
										}
										else if(action.equals("References")){
											if(actionNames.contains("References") == false)
												actionNames.add("References");
										}
										else if(action.equals("Update")){
											if(actionNames.contains("Update") == false)
												actionNames.add("Update");
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return actionNames;		
	}
	
	/**
	 * Produces the same keys as TableProfile.getQualifiedName, such as GROUP G1, USER U1 or PUBLIC
	 * in any case, so the profile lookup in the grant pass finds the right record.
	 */
	protected static String buildQualifiedProfileName(SystemProfile profile)
	{
		if(profile.getName().equalsIgnoreCase("PUBLIC"))
			return profile.getName();
		String type = (profile instanceof SystemGroup ? "GROUP" : "USER");
		return new StringBuffer(type).append(" ").append(profile.getName()).toString();
	}
	
	/**
	 * Increases the level of clarity between the different calculations/comparisons occurring in this controller
	 */
	private class Table
	{
		private String schemaName;
		private String tableName;
		/**
		 * Column names mapped by the policy on this table, held without duplicates; lookups scan
		 * the Vector.
		 */
		private List mappedColumns;
		/**
		 * Keyed by qualified profile name such as USER U1; the first profile added under a key is
		 * kept and later ones are ignored.
		 */
		private Map profiles;
		
		protected Table(String schemaName, String tableName)
		{
			this.schemaName = schemaName;
			this.tableName = tableName;
			mappedColumns = new Vector();
			profiles = new HashMap();
		}
		
		public String getSchemaName(){return schemaName;}
		public String getTableName(){return tableName;}
		public String getQualifiedName(){return schemaName + "." + tableName;}
		
		public void addMappedColumn(String columnName)
		{
			if(mappedColumns.contains(columnName) == false)
				mappedColumns.add(columnName);
		}
		
		public boolean isMapped(String columnName)
		{
			return (mappedColumns.contains(columnName));
		}
		
		public void addProfile(TableProfile profile)
		{
			if(profiles.containsKey(profile.getQualifiedName()) == false)
				profiles.put(profile.getQualifiedName(), profile);
		}
		
		public boolean hasProfile(String qualProfileName)
		{
			return profiles.containsKey(qualProfileName);
		}
		
		public TableProfile getProfile(String qualProfileName)
		{
			return (TableProfile)profiles.get(qualProfileName);
		}
		
		public Set getQualifiedProfileNames()
		{
			return profiles.keySet();
		}
	}
	
	private class TableProfile
	{
		/**
		 * These codes match the grantee type values passed to the authority queries.
		 */
		public static final String USER = "U";
		public static final String GROUP = "G";
		
		private String name;
		private String type;
		private String table;
		//Original table level statuses
		private boolean originalControl;
		private boolean originalReferences;
		private boolean originalUpdate;
		//Flags if at least one column had a mapped system statement
		private boolean originalMappedReferences;
		/**
		 * Set while reading the catalog. They decide the step 1 revokes and the step 3 grant-backs
		 * on unmapped columns.
		 */
		private boolean originalMappedUpdate;
		//Flags if the table level has a statement containing that action, or at least one column level statement 
		private boolean policyMappedReferences;
		/**
		 * Set from the text of the step 4 grants. They are read only when building undo
		 * statements.
		 */
		private boolean policyMappedUpdate;
		//More column data
		private Map columns;
		
		protected TableProfile(String profileName, String profileType, String tableName, boolean hadControl, boolean hadReferences, boolean hadUpdate)
		{
			name = profileName;
			type = profileType;
			table = tableName;
			originalControl = hadControl;
			originalReferences = hadReferences;
			originalUpdate = hadUpdate;
			
			originalMappedReferences = false;
			originalMappedUpdate = false;
			policyMappedReferences = false;
			policyMappedUpdate = false;
			
			// Keyed by column name; holds only columns that had column-level rows for this
			// profile.
			columns = new HashMap();//stores all columns
		}
	
		public String getProfileType(){return type;}
		/**
		 * PUBLIC is returned alone; otherwise the type code is spelled out, so U and name U1 give
		 * USER U1.
		 */
		public String getQualifiedName(){
			if(name.equalsIgnoreCase("PUBLIC"))
				return name;
			String longType = "";
			if(type.equals(USER))
				longType = "USER";
			else if(type.equals(GROUP))
				longType = "GROUP";
			return new StringBuffer(longType).append(" ").append(name).toString();
		}
		
		public boolean hadOriginalMappedReferences(){return originalMappedReferences;} 
		public void flagOriginalMappedReferences(){originalMappedReferences = true;}
		
		public boolean hadOriginalMappedUpdate(){return originalMappedUpdate;}
		public void flagOriginalMappedUpdate(){originalMappedUpdate = true;}
		
		public boolean hadPolicyMappedReferences(){return policyMappedReferences;}
		public void flagPolicyMappedReferences(){policyMappedReferences = true;}
		
		public boolean hadPolicyMappedUpdate(){return policyMappedUpdate;}
		public void flagPolicyMappedUpdate(){policyMappedUpdate = true;}
		
		public Set getColumnNames()
		{
			return columns.keySet();
		}
		
		public void addColumn(TableProfileColumn col)
		{
			// A column already present is ignored. The mapped checks here only see privileges
			// flagged before the column is added.
			if(columns.containsKey(col.getName()) == false)
			{
				columns.put(col.getName(), col);

				if(col.isMapped())
				{
					if(col.hadReferences())
						originalMappedReferences = true; 
					if(col.hadUpdate()) 
						originalMappedUpdate = true;
				}
			}
		}
		
		public TableProfileColumn getColumn(String colName)
		{
			return (TableProfileColumn)columns.get(colName);
		}
		
		public String getName(){return name;}
		
		public boolean hadOriginalControl(){return originalControl;}
		public boolean hadOriginalReferences(){return originalReferences;}
		public boolean hadOriginalUpdate(){return originalUpdate;}
		
		public String getTable(){return table;}
	}
	
	private class TableProfileColumn
	{
		private String name;
		private String profile;
		private String table;
		private boolean isMapped;
		/**
		 * Both flags start false and are set only through the flag methods while reading column
		 * authorities. The outer class also reads hadUpdate directly as a field.
		 */
		private boolean hadUpdate;
		private boolean hadReferences;
		
		
		protected TableProfileColumn(String colName, String profile, String table, boolean mapped)
		{
			name = colName;
			this.profile = profile;
			this.table = table;
			this.isMapped = mapped;
		}
		
		public boolean hadReferences(){return hadReferences;}
		public boolean hadUpdate(){return hadUpdate;}
		public boolean isMapped(){return isMapped;}
		public String getName(){return name;}
		public String getProfile(){return profile;}
		public String getTable(){return table;}
		
		public void flagHadReferences(){hadReferences = true;}
		public void flagHadUpdate(){hadUpdate = true;}
	}
}
