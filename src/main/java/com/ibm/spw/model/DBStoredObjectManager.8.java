package com.ibm.spw.model;

import com.ibm.spw.SPWEnv;
import com.ibm.spw.plugins.interfaces.AuthorizationInterface;
import com.ibm.spw.plugins.interfaces.LoggingInterface;
import com.ibm.spw.plugins.interfaces.StoredObjectManager;
import com.ibm.spw.webapp.DBAuthorization;
import com.ibm.spw.webapp.model.Privileges;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Stores and authorizes against the application database through connAppDB. SQL statements are
 * read by key from rbStatements, and database failures are reported to callers as
 * ResourceAccessException.
 */
public class DBStoredObjectManager implements StoredObjectManager {
    /**
     * Every query and every GRANT or REVOKE goes through this connection, so it must be set before
     * any method is called.
     */
    protected Connection connAppDB = null;
    /**
    * Class that logs system events
    */
    protected LoggingInterface liUserLogger = null;

    /**
    * Stores SQL statements used as PreparedStatements
    */
    protected ResourceBundle rbStatements;

/**
     * public Privileges getPrivileges(int id, boolean readOnly, boolean acquireLock)
     * throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException
     *
     * PURPOSE: Loads privileges from specified ID
     *
     * INPUTS:
     *		id: ID specifying privileges to load
     *		readOnly: Flag (ignored)
     *		acquireLock: Flag specifying whether a lock should be acquired
     *
     * OUTPUTS:
     *		Interface used to access privileges
     * 
     */
  public Privileges getPrivileges(int id, boolean readOnly, boolean acquireLock)
                  throws ResourceInUseException, ResourceAccessException, ResourceNotFoundException {
        // The lock is taken outside the try, so its exceptions reach the caller unchanged rather
        // than being wrapped as ResourceAccessException.
        lock(acquireLock, id);

        try {
            Privileges privileges = null;

            String sSelectPrivileges = rbStatements.getString("SelectPrivileges");
            PreparedStatement psPrivilege = connAppDB.prepareStatement(sSelectPrivileges);
            psPrivilege.setInt(1,id);
            ResultSet rs = psPrivilege.executeQuery();

            // The query returns one row per privilege. The name is read from the first row only,
            // and the ID comes from the argument, not from the result set.
            while(rs.next()) {
                /*
                * Load key fields into new Privileges object
                */
                if (privileges == null) {
                    privileges = new Privileges(rs.getString("NAME"));
                    privileges.setID(id);
                }

                /*
                * Load privilege fields
                */
                String sPrivName = rs.getString("PRIVILEGENAME");
                String sPrivValue = rs.getString("VALUE");
                privileges.setPrivilege(sPrivName,sPrivValue);
            }
            rs.close();
            psPrivilege.close();

            // Zero rows means no privileges exist for this ID, and that is reported as not found
            // instead of returning an empty object.
            if (privileges == null) {
                throw new ResourceNotFoundException();
            }

            return privileges;
        }
        catch (SQLException e) {
            // Every SQLException is wrapped with the same message key. The original exception is
            // kept as the internal exception for the logger and the caller.
            ResourceAccessException rae = new ResourceAccessException();
            ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
            String sMessage = rbMessages.getString("ApplicationInfoAccessError");
            rae.setMessage(sMessage);
            rae.setInteralException(e);

            liUserLogger.log("getPrivileges", 0,
                1,
                e);

            throw rae;
        }
    }

  public void savePrivileges(Privileges privileges)
                  throws ResourceAccessException {
        try {
            /*
            * Get user privileges ID for insertion into privilege table rows
            */
            privileges.setID(getNewIDShiftLocks(connAppDB,privileges.getID()));

            /*
            * Insert privilege rows
            */
            String sInsertPrivileges = rbStatements.getString("InsertPrivilege");
            PreparedStatement psPrivilege = connAppDB.prepareStatement(sInsertPrivileges);

            Iterator itNames = privileges.getPrivilegeNames();
            while (itNames.hasNext()) {
                String sPrivName = (String)itNames.next();

                // Parameter positions 1 to 4 must match the placeholder order of the
                // InsertPrivilege statement in rbStatements.
                psPrivilege.setInt(1,privileges.getID());
                psPrivilege.setString(2,privileges.getName());
                psPrivilege.setString(3,sPrivName);
                psPrivilege.setString(4,privileges.getValue(sPrivName));

                psPrivilege.execute();
            }

            psPrivilege.close();
        }
        catch (SQLException e) {
            ResourceAccessException rae = new ResourceAccessException();
            ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
            String sMessage = rbMessages.getString("ApplicationInfoAccessError");
            rae.setMessage(sMessage);
            rae.setInteralException(e);

            liUserLogger.log("savePrivileges", 0,
                1,
                e);

            throw rae;
        }
    }

/**
     * public void authorizeUser(UserCredentials ucAuthorized, AuthorizationInterface authorization)
     * throws ResourceAccessException
     *
     * PURPOSE: Authorizes TUSC db2 user for given TUSC web user (assumes same userid/password in both)
     *
     * INPUTS:
     *		ucAuthorized: Specifies new user to authorize for
     *		authorization: Specifies which function points user is authorized to use
     *
     * OUTPUTS:
     *		None
     * 
     */
  public void authorizeUser(UserCredentials ucAuthorized, AuthorizationInterface authorization)
                  throws ResourceAccessException {
        // Grant and revoke statements are collected in full before any of them runs, so a failure
        // while building the list leaves the database unchanged.
        ArrayList alStatements = new ArrayList();
        // The grantee is quoted once and reused in every statement built below.
        String sGrantee = quoteAuthorizationName(ucAuthorized.getUserName());

        /*
        * Add SELECT authorization statements (common to all users, includes VFSNODE, etc)
        */
        Iterator itTables = getTablesForFunction("*ALL").iterator();
        while (itTables.hasNext()) {
            String sTableName = (String)itTables.next();

            String sStatement = new StringBuffer("GRANT SELECT ON ").
                                append(sTableName).
                                append(" TO ").
                                append(sGrantee).
                                append(" WITH GRANT OPTION").toString();
            alStatements.add(sStatement);
        }

        boolean bAdmin = authorization.isAuthorized(ucAuthorized,"admin");
        // This cast requires the authorization passed in to be a DBAuthorization; any other
        // implementation throws ClassCastException here.
        DBAuthorization dbauth = (DBAuthorization)authorization;
        Iterator itFunctions = dbauth.getKnownPointNames().iterator();
        while (itFunctions.hasNext()) {
            String sFunction = (String)itFunctions.next();
            boolean bAuthorized = authorization.isAuthorized(ucAuthorized,sFunction);

            itTables = getTablesForFunction(sFunction).iterator();
            while (itTables.hasNext()) {
                String sTableName = (String)itTables.next();

                // Admin rights take precedence over the per-function check, so an administrator is
                // never sent a REVOKE and always gets the grant option.
                if (bAdmin) {
                    /*
                    * If user is administrator, they get authorization with grant
                    * option for all applicable functions
                    */
                    String sStatement = new StringBuffer("GRANT UPDATE, INSERT, DELETE ON ").
                                        append(sTableName).
                                        append(" TO ").
                                        append(sGrantee).
                                        append(" WITH GRANT OPTION").toString();
                    alStatements.add(sStatement);
                }
                else if (bAuthorized) {
                    /*
                    * If user is authorized for function point, they get authorization for tables
                    */
                    String sStatement = new StringBuffer("GRANT UPDATE, INSERT, DELETE ON ").
                                        append(sTableName).
                                        append(" TO ").
                                        append(sGrantee).toString();
                    alStatements.add(sStatement);
                }
                else {
                    /*
                    * If user is not authorized for function point, they do NOT get tables
                    */
                    String sStatement = new StringBuffer("REVOKE UPDATE, INSERT, DELETE ON ").
                                        append(sTableName).
                                        append(" FROM ").
                                        append(sGrantee).toString();
                    alStatements.add(sStatement);
                }
            }
        }

        // Statements run in list order, so for a table listed under several function points, such
        // as QSY1_MASTERID, the last GRANT or REVOKE issued for it decides the final UPDATE,
        // INSERT and DELETE rights.
        try {
            Statement stmt = connAppDB.createStatement();

            Iterator itStatements = alStatements.iterator();
            while (itStatements.hasNext()) {
                String sStatement = (String)itStatements.next();

                // Each statement gets its own try, so one failed GRANT or REVOKE is logged and the
                // rest still run. The outer catch sees only failures of createStatement or close,
                // and it throws without logging.
                try {
                    stmt.execute(sStatement);
                }
                catch (SQLException ex) {
                    /*
                    * Log failures, but do NOT throw exception
                    */
                    liUserLogger.log("authorizeUser", 0,
                        1,
                        ex);
                }
            }
            stmt.close();
        }
        catch (SQLException e) {
            ResourceAccessException rae = new ResourceAccessException();
            ResourceBundle rbMessages = SPWEnv.getMessagesResourceBundle();
            String sMessage = rbMessages.getString("ApplicationInfoAccessError");
            rae.setMessage(sMessage);
            rae.setInteralException(e);
            throw rae;
        }
    }

    /*
    * Returns the user name as a delimited identifier, folded to upper case
    * as an ordinary identifier would be
    */
    private static String quoteAuthorizationName(String userName) {
        // Locale.ENGLISH keeps case folding the same on every host locale, so an "i" becomes "I"
        // even where the default locale maps it differently. A null user name throws here, before
        // any statement is built.
        String sName = userName.toUpperCase(Locale.ENGLISH);
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < sName.length(); i++) {
            char c = sName.charAt(i);
            // A double quote inside the name is doubled so the identifier stays delimited. For
            // example, o"neil becomes "O""NEIL", and jsmith becomes "JSMITH".
            if (c == '"') {
                sb.append('"');
            }
            sb.append(c);
        }
        return sb.append('"').toString();
    }

/**
     * protected ArrayList getTablesForFunction(String functionPoint)
     *
     * PURPOSE: Returns tables associated specific function point
     *
     * INPUTS:
     *		functionPoint: Function point to get tables for
     *
     * OUTPUTS:
     *		List (ArrayList) of tables specific function point
     * 
     */
  protected ArrayList getTablesForFunction(String functionPoint) {
        // A function point that matches no branch returns an empty list, so authorizeUser issues
        // no statement for it. The lists may repeat a table across branches, and repeated tables
        // produce repeated statements.
        ArrayList alTables = new ArrayList();

        if (functionPoint.equals("admin")) {
            alTables.add("QSY1_USERS");
            alTables.add("QSY1_USERPRIVILEGES");
            alTables.add("QSY1_MASTERID");
        }
        else if (functionPoint.equals("login")) {
            alTables.add("QSY1_VFSNODE");
            alTables.add("QSY1_CONTENTSLIST");
            alTables.add("QSY1_CONTENTSASSO");
            alTables.add("QSY1_EVENT");
        }
        else if (functionPoint.equals("dictionary")) {
            alTables.add("QSY1_DOMAINDICTS");
            alTables.add("QSY1_TERMS");
            alTables.add("QSY1_SYNONYMS");
            alTables.add("QSY1_MASTERID");
        }
        else if (functionPoint.equals("policies")) {
            alTables.add("QSY1_POLICY");
            alTables.add("QSY1_POLICYRULES");
            alTables.add("QSY1_POLICYTERMS");
            alTables.add("QSY1_STRPOLPOR");
            alTables.add("QSY1_MASTERID");
        }
        else if (functionPoint.equals("systems")) {
            alTables.add("QSY1_SYSTEMS");
            alTables.add("QSY1_MASTERID");
            alTables.add("QSY1_SYSTEMOBJECTFILTERS");
            alTables.add("QSY1_PARMSETINSTANCE");
            alTables.add("QSY1_PARAMETERSETPARMS");
            alTables.add("QSY1_SOFPATHS"); 
        }
        else if (functionPoint.equals("auditing")) {
            alTables.add("QSY1_POLACTLIMITER");
            alTables.add("QSY1_POLACTLMTOBJ");
            alTables.add("QSY1_POLICYAPPOBJECT");
            alTables.add("QSY1_SYSSTMTSETS");
            alTables.add("QSY1_SYSSTMTS");
            alTables.add("QSY1_ACCESSVIOLATION");
            alTables.add("QSY1_ASSOCREASON");
            alTables.add("QSY1_CAPABILITY");
            alTables.add("QSY1_CAPABILITYPART");
            alTables.add("QSY1_MASTERID");
        }
        else if (functionPoint.equals("probPrediction")) {
            alTables.add("QSY1_POLACTLIMITER");
            alTables.add("QSY1_POLACTLMTOBJ");
            alTables.add("QSY1_PROBLEMPREDICTIONEVENTDETAIL");
            alTables.add("QSY1_MONITORINGINFO");
            alTables.add("QSY1_PP_OBJECT");
            alTables.add("QSY1_PP_USER");
            alTables.add("QSY1_PP_USRSET");
            alTables.add("QSY1_PP_ACCESS");
            alTables.add("QSY1_PP_ACTION");
            alTables.add("QSY1_PP_RSC");
            alTables.add("QSY1_PP_RSCSET");
            alTables.add("QSY1_PP_FILETYPE");
            alTables.add("QSY1_MASTERID");
        }
        else if (functionPoint.equals("mappings")) {
            alTables.add("QSY1_SUBSYSOBJS");
            alTables.add("QSY1_SYSUSERS");
            alTables.add("QSY1_SYSACTIONS");
            alTables.add("QSY1_MAPPINGSSETS");
            alTables.add("QSY1_MAPPINGS");
            alTables.add("QSY1_USERMAPPINGS");
            alTables.add("QSY1_SUBSYSMAPPINGS");
            alTables.add("QSY1_ACTIONMAPPINGS");
            alTables.add("QSY1_MASTERID");
            alTables.add("QSY1_SYSTEMOBJECTFILTERS");
            alTables.add("QSY1_PARMSETINSTANCE");
            alTables.add("QSY1_PARAMETERSETPARMS");
            alTables.add("QSY1_SOFPATHS");
            alTables.add("QSY1_SYSTEMS");                   
        }
        else if (functionPoint.equals("applyPolicy")) {
            alTables.add("QSY1_POLACTLIMITER");
            alTables.add("QSY1_POLACTLMTOBJ");
            alTables.add("QSY1_POLICYAPPOBJECT");
            alTables.add("QSY1_SYSSTMTSETS");
            alTables.add("QSY1_SYSSTMTS");
            alTables.add("QSY1_ACCESSVIOLATION");
            alTables.add("QSY1_ASSOCREASON");
            alTables.add("QSY1_CAPABILITY");
            alTables.add("QSY1_CAPABILITYPART");
            alTables.add("QSY1_POLICYSYSTEMEVENTDETAIL");
            alTables.add("QSY1_MASTERID");
        }
        else if (functionPoint.equals("previewPolicy")) {
            /*
            * No tables for this function point
            */
        }
        else if (functionPoint.equals("compliance")) {
            alTables.add("QSY1_POLACTLIMITER");
            alTables.add("QSY1_POLACTLMTOBJ");
            alTables.add("QSY1_POLICYAPPOBJECT");
            alTables.add("QSY1_SYSSTMTSETS");
            alTables.add("QSY1_SYSSTMTS");
            alTables.add("QSY1_ACCESSVIOLATION");
            alTables.add("QSY1_ASSOCREASON");
            alTables.add("QSY1_CAPABILITY");
            alTables.add("QSY1_CAPABILITYPART");
            alTables.add("QSY1_POLICYSYSTEMEVENTDETAIL");
            alTables.add("QSY1_MASTERID");
        }
        else if (functionPoint.equals("*ALL")) {
            /*
            * Tables used in general (not specific to particular functions)
            */
            alTables.add("QSY1_DOMAINS");
            alTables.add("QSY1_DOMAINDICTS");
            alTables.add("QSY1_TERMS");
            alTables.add("QSY1_TERMTYPES");
            alTables.add("QSY1_POLICY");
            alTables.add("QSY1_POLICYRULES");
            alTables.add("QSY1_POLICYTERMS");
            alTables.add("QSY1_POLACTLIMITER");
            alTables.add("QSY1_POLACTLMTOBJ");
            alTables.add("QSY1_STRPOLPOR");
            alTables.add("QSY1_SYSTEMS");
            alTables.add("QSY1_PLATFORMS");
            alTables.add("QSY1_SUBSYSOBJS");
            alTables.add("QSY1_SYSUSERS");
            alTables.add("QSY1_SYSACTIONS");
            alTables.add("QSY1_USERTYPEDEFS");
            alTables.add("QSY1_MAPPINGSSETS");
            alTables.add("QSY1_USERMAPPINGS");
            alTables.add("QSY1_MAPPINGS");
            alTables.add("QSY1_SUBSYSMAPPINGS");
            alTables.add("QSY1_ACTIONMAPPINGS");
            alTables.add("QSY1_USERS");
            alTables.add("QSY1_USERCLASSES");
            alTables.add("QSY1_MASTERID");

            /*
            * Tables used for more than one function
            */
            alTables.add("QSY1_SYNONYMS");
            alTables.add("QSY1_EVENTTYPES");
            alTables.add("QSY1_EVENT");
            alTables.add("QSY1_POLICYSYSTEMEVENTDETAIL");
            alTables.add("QSY1_POLICYSYSTEMEVENTTYPES");
            alTables.add("QSY1_PROBLEMPREDICTIONEVENTDETAIL");
            alTables.add("QSY1_MONITORINGINFO");
            alTables.add("QSY1_PP_RSC");
            alTables.add("QSY1_PP_RSCSET");
            alTables.add("QSY1_PP_OBJECT");
            alTables.add("QSY1_PP_ACCESS");
            alTables.add("QSY1_PP_ACTION");
            alTables.add("QSY1_PP_USER");
            alTables.add("QSY1_PP_USRSET");
            alTables.add("QSY1_PP_FILETYPE");
            alTables.add("QSY1_VFSNODE");
            alTables.add("QSY1_CONTENTSLIST");
            alTables.add("QSY1_CONTENTSASSO");
            alTables.add("QSY1_POLICYAPPOBJECT");
            alTables.add("QSY1_SYSSTMTSETS");
            alTables.add("QSY1_SYSSTMTS");
            alTables.add("QSY1_ACCESSVIOLATION");
            alTables.add("QSY1_ASSOCREASON");
            alTables.add("QSY1_CAPABILITY");
            alTables.add("QSY1_CAPABILITYPART");
            alTables.add("QSY1_SYSTEMOBJECTFILTERS");
            alTables.add("QSY1_PARMSETINSTANCE");
            alTables.add("QSY1_PARAMETERSETPARMS");
            alTables.add("QSY1_SOFPATHS");
            alTables.add("QSY1_USERPRIVILEGES");

        }

        return alTables;
    }
}
