/*
 * Declares the EJB remote contract that clients use to sign in, obtain a ConnectionData, and then
 * run user, tool, database, data source, workflow engine and session administration. The first
 * ConnectionData a client holds comes from one of the loginUser overloads, and many of the other
 * methods take that value back as their first argument; logout takes it too. Queries report
 * through Result, while some changes hand back a fresh ConnectionData. Checked exceptions keep
 * access failures (AccessException) apart from repository and data layer failures.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.MDMSessionException;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposMasterDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.util.appserver.AppServerCredential;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.sam.BaseSecurityCredential;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

import javax.ejb.Remote;

/**
 * Remote interface for the login process. User logs into Quanotro
 * and therefore the itk database and connects to the custom repository
 * database. Returns the information necessary to create a connection to the
 * repository database.
 */

@Remote
public interface AdminLogin 
{
    /**
     * Name and password form; it and the two overloads below are the only methods here that yield
     * a ConnectionData without being given one.
     */
    ConnectionData loginUser(String userName, String password) throws AccessException;
    
    ConnectionData loginUser(String userName, String password, String ddl) throws AccessException;
    
    /**
     * Takes a BaseSecurityCredential in place of the separate name and password strings.
     */
    ConnectionData loginUser(BaseSecurityCredential soapCreds) throws AccessException;
    
    /**
     * Returns nothing, so a failed logout shows only as an AccessException.
     */
    void logout(ConnectionData cd) throws AccessException;

    Result getToolInfoForUser(ConnectionData cData) throws AccessException;
    
    /**
     * Names a target ReposUser explicitly, where the one-argument form above takes no user.
     */
    Result getToolInfoForUser(ConnectionData cData, ReposUser user) throws AccessException;
    
    Result getToolInfo(ConnectionData cData) throws AccessException;
    
    /**
     * The tools argument is a raw List, so its element type is not checked at compile time; unlike
     * the getters it can also throw ReposException.
     */
    ConnectionData assignToolsToUser(ConnectionData cData, List tools, 
            ReposUser user) throws AccessException, ReposException;
    
    Result getAllDatabases(ConnectionData cData) throws AccessException;
    
    Result getAllDatabasesForConnectedUser(ConnectionData cData) throws AccessException;

    /**
     * Takes the login plus a ReposDatabase and returns a ConnectionData rather than a Result.
     */
    ConnectionData loginToDatabase(ConnectionData cData, ReposDatabase reposDatabase) 
    throws AccessException;

    /**
     * createDataSource, deleteDataSource and configureDataSource share one shape: the login, the
     * target database and app server credentials in, a Result out.
     */
    Result createDataSource(ConnectionData cData, ReposDatabase database, AppServerCredential asCred) 
    throws ReposException, AccessException;

    Result deleteDataSource(ConnectionData cData, ReposDatabase database, AppServerCredential asCred) 
    throws ReposException, AccessException;

    Result configureDataSource(ConnectionData cData, ReposDatabase database, AppServerCredential asCred) 
    throws ReposException, AccessException;

    /**
     * Reports through a Result rather than a boolean; canConnectToDatabase below declares only
     * AccessException.
     */
    Result doesDataSourceExist(ConnectionData cData, ReposDatabase database)            
    throws AccessException, ReposException;

    Result canConnectToDatabase(ConnectionData cData, ReposDatabase reposDatabase)        
    throws AccessException;

    /**
     * Checks a logical and a physical name in one call.
     */
    Result areDatabaseNamesUsed(ConnectionData cData, String logicalName, String physicalName)
    throws AccessException;
    
    void setOrsProductionMode(ConnectionData cData, ReposDatabase reposDatabase) 
    throws ReposException, AccessException;

    Result commitDatabase(ConnectionData cData, ReposDatabase dbInfo)
    throws ReposException, AccessException;
    
    /**
     * Returns a ConnectionData, as deleteUser, assignUsersToDatabases and
     * unassignUsersFromDatabases also do, while commitDatabase returns a Result.
     */
    ConnectionData deleteDatabase(ConnectionData cData, ReposDatabase reposDatabase)
    throws ReposException, AccessException;

    Result getUserNameIDInDatabase(ConnectionData cData, ReposDatabase reposDatabase, String orsUserName, String dbServerType)
    throws ReposException, AccessException;

    /**
     * The three getUsers overloads differ in how they narrow the list: not at all, by an int
     * limit, or by a name mask; getUser fetches one by name.
     */
    Result getUsers(ConnectionData cData)
    throws ReposException, AccessException;

    Result getUsers(ConnectionData cData, int limit)
    throws ReposException, AccessException;

    Result getUsers(ConnectionData cData, String nameMask)
    throws ReposException, AccessException;

    Result getUser(ConnectionData cData, String userName) 
    throws ReposException, AccessException;

    /**
     * Same three narrowing choices as getUsers, scoped to one repository database.
     */
    Result getUsersInDatabase(ConnectionData cData, ReposDatabase reposDatabase)
    throws ReposException, AccessException;
        
    Result getUsersInDatabase(ConnectionData cData, ReposDatabase reposDatabase, String nameMask)
    throws ReposException, AccessException;
    
    Result getUsersInDatabase(ConnectionData cData, ReposDatabase reposDatabase, int limit)
    throws ReposException, AccessException;
    
    Result isUserInDatabase(ConnectionData cData, ReposDatabase reposDatabase, ReposUser user)
    throws ReposException, AccessException;

    /**
     * Both lists are raw, so their element types are not checked when the call compiles.
     */
    ConnectionData assignUsersToDatabases(ConnectionData cData, List databases, List users)
    throws ReposException, AccessException;

    ConnectionData unassignUsersFromDatabases(ConnectionData cData, List databases, List users)
    throws ReposException, AccessException;

    Result doesUserNameExist(ConnectionData cData, String userName)
    throws ReposException, AccessException;

    /**
     * Takes only the new password, while changeUserPassword below also takes the old one.
     */
    Result setUserPassword(ConnectionData cData, ReposUser reposUser, String newUserPass)
    throws ReposException, AccessException;

    Result changeUserPassword(ConnectionData cData, ReposUser reposUser, String oldReposUserPass, String newReposUserPass)
    throws ReposException, AccessException;

    Result commitUser(ConnectionData cData, ReposUser reposUser)
    throws ReposException, AccessException;
    
    /**
     * Same arguments and exceptions as commitUser; reloadApiUser below instead takes a user name
     * string and declares DataAccessException in place of AccessException.
     */
    Result commitUserApi(ConnectionData cData, ReposUser reposUser)
    throws ReposException, AccessException;

    void reloadApiUser(ConnectionData cData, String userName)
    throws ReposException, DataAccessException;

    Result refreshUser(ConnectionData cData, ReposUser reposUser)
    throws ReposException, AccessException;
    
    ConnectionData deleteUser(ConnectionData cData, ReposUser reposUser)
    throws ReposException, AccessException;

    /**
     * Takes every connection detail as a separate argument, including two booleans and a
     * Properties object; the two checks below take a pair of ConnectionData values instead.
     */
    Result getSpecificConnection(ConnectionData sourcedata, DatabaseType destinationdbtype, String address, String port,
            String dbname, String username, String password, boolean adnsd, Properties myP, String repName,
            String physName, String oraclePartitionType, boolean serviceName)
    throws DataAccessException, AccessException;

    Result canConnectToSpecificConnection(ConnectionData myData, ConnectionData sourceData)
    throws AccessException;

    Result attemptConnectToSpecificConnection(ConnectionData mydata, ConnectionData sourceData)
    throws AccessException, DataAccessException;
    
    /**
     * This method and the three after it take no ConnectionData, so their signatures do not need a
     * prior login.
     */
    String getInstallationHistory();

    ReposMasterDatabaseVersionDataObject getMasterDatabaseVersion() 
    throws AccessException;
    
    Properties getServerProperties();
    
    Properties getLicenseProperties();
    
    void setApiBatchIteropInd(ConnectionData cData, ReposDatabase reposDatabase) throws AccessException, DataAccessException, ReposException;
    
    void setZdtInd(ConnectionData cData, ReposDatabase reposDatabase) throws AccessException, DataAccessException, ReposException;
    
    /**
     * The four workflow engine accessors take only a ReposDatabase; primary and secondary engines
     * each have their own get and set pair.
     */
    ReposWorkflowEngine getWorkflowEngine(ReposDatabase database) throws ReposException, DataAccessException, AccessException;
    
	void setWorkflowEngine(ReposDatabase database, ReposWorkflowEngine engine) throws ReposException, DataAccessException, AccessException;
    
    ReposWorkflowEngine getSecondaryWorkflowEngine(ReposDatabase database) throws ReposException, DataAccessException, AccessException;
    
    void setSecondaryWorkflowEngine(ReposDatabase database, ReposWorkflowEngine engine) throws ReposException, DataAccessException, AccessException;
    
    void updateOrsDatabaseDetails(ReposDatabase database) throws ReposException, DataAccessException;

    Result checkIfUserAssignedTask(List reposUsers, List toUsers) throws ReposException, DataAccessException, AccessException;
  
    /**
     * Declares plain Exception, so callers have to catch broadly.
     */
    void createSeed(String seedValue) throws Exception;
    
    List<String> findOrsConnectedApplications(String orsId) throws ReposException, DataAccessException;
    
    /**
     * Returns a boxed Boolean rather than a primitive boolean.
     */
    Boolean isUserAllowedToUseTool(String tool, String userName) throws AccessException;

    Boolean isKerberosDatabaseAuthenticationEnabled() throws AccessException;
    
    public Result setUserCertificate(ConnectionData cData, ReposUser reposUser, byte[] userCert)
            throws ReposException, AccessException;
    
    /**
     * From here on, session calls key on a session id string instead of a ConnectionData; the
     * attribute methods throw MDMSessionException, and stored values must be Serializable.
     */
    boolean isMDMSessionValid(String sessionId) throws AccessException;

    void invalidateSession(String sessionId) throws AccessException;

    void setSessionTimeout(String sessionId, int timeout) throws AccessException;

    void putSessionAttribute(String sessionId, String name, Serializable value) throws MDMSessionException;

    void removeSessionAttribute(String sessionId, String name) throws MDMSessionException;

    Serializable getSessionAttribute(String sessionId, String name) throws MDMSessionException;
    /**
     * Get the Cross Site Request Forgery (XSRF) token needed to access the tool.
     **/
    String getCSRFToken(String sessionId, BaseSecurityCredential credential) throws  MDMSessionException;
}
