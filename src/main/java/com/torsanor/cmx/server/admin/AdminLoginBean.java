/*
 * Serves the hub console's login and its administration of users, registered databases, tools,
 * server details and MDM sessions as a stateless bean. Most public methods first check the caller
 * through the ConnectionData it passes in, using checkConnectedUser or checkAdministrator. They
 * then hand the work to ReposUser, ReposDatabase, ToolInfo, DataAccessManager, SeedManager or the
 * MDM session manager, and turn any failure into the declared exception through the inherited
 * handle methods. A login builds a master-database connection that carries the user, and later
 * calls pass that connection back. Changes to an ORS's version record go through a connection from
 * getOrsConnection; where the master registration is saved too, the ORS side is written first.
 * After a user changes, evict drops its cached copy and security profiles so the next lookup reads
 * it again.
 */
package com.torsanor.cmx.server.admin;

import com.quanotro.mrm.server.AbstractSipSessionBean;
import com.quanotro.sam.BaseSecurityCredential;
import com.quanotro.sam.SecurityCredential;
import com.quanotro.sam.authn.jaas.QuanotroLoginModule;
import com.quanotro.sam.common.MDMSessionHelper;
import com.quanotro.sam.common.SAManager;
import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.MDMSessionException;
import com.torsanor.cmx.server.MDMSessionManager;
import com.torsanor.cmx.server.MdmTokenManager;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMasterDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaLimitedRows;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByUserNameWildCard;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.cmx.server.datalayer.tool.ToolInfo;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.appserver.AppServerCredential;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.jdbc.authentication.JdbcAuthenticationProperties;
import com.valmeto.mdm.tool.seed.SeedManager;
import com.valmeto.mdm.tool.seed.exportdata.ExportParameters;
import com.valmeto.mdm.tool.seed.exportdata.ExportType;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.ejb.Stateless;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.LoginException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Bean of the hub console's login: it logs users in to the master database and to an ORS, and
 * administers the users, the registered databases and their settings, and the MDM sessions.
 * Reading calls need a connected user; changes to users and databases need an administrator
 * (a user may change his own password, certificate and settings). Calls that take no connection
 * have no caller to check.
 */
@Stateless(name = "AdminLoginBean")
public class AdminLoginBean extends AbstractSipSessionBean implements AdminLogin {
    /**
     * Shared logger; many AccessException constructors below take it along with the status.
     */
    private static final Logger LOG = Logger.getLogger(AdminLoginBean.class);

    // ------------------------------------------------------------------ login

    /**
     * Logs the user in to the master database.
     *
     * @return the master connection with the user connected
     */
    @Override
    public ConnectionData loginUser(String userName, String password) throws AccessException {
        // Any failure, including the AccessException that login throws itself, goes through
        // handleAccessException, which turns it into the exception this method throws.
        try {
            return login(userName, password);
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Logs the user in to the master database; the hub's login makes no use of the ddl text.
     */
    @Override
    public ConnectionData loginUser(String userName, String password, String ddl) throws AccessException {
        // The ddl argument is dropped here, so this overload behaves exactly like the two-argument
        // one, error handling included.
        return loginUser(userName, password);
    }

    /**
     * Logs in with the name and password of the credential, or with those of the MDM session its
     * payload names.
     */
    @Override
    public ConnectionData loginUser(BaseSecurityCredential soapCreds) throws AccessException {
        try {
            // A missing credential is reported as an invalid parameter before any of its getters
            // are called.
            if (soapCreds == null) {
                throw new AccessException(AccessStatus.INVALID_PARAM, LOG);
            }
            // The credential's own name and password are the default; they are replaced only when
            // the payload names an MDM session.
            String userName = soapCreds.getUsername();
            String password = soapCreds.getPassword();
            if (MDMSessionHelper.isMDMSessionSecurityPayload(soapCreds.getPayload())) {
                // The session id is read from the payload and looked up. getSessionCredential
                // returns null both for a session that is not valid and for a valid one that holds
                // no credential.
                SecurityCredential sessionCredential = getSessionCredential(
                        MDMSessionHelper.getMDMSessionId(soapCreds.getPayload()));
                // Either null case fails with INVALID_SESSION_ID, so the name and password in the
                // SOAP credential are never used as a fallback for a session payload.
                if (sessionCredential == null) {
                    throw new AccessException(AccessStatus.INVALID_SESSION_ID, LOG);
                }
                userName = sessionCredential.getUsername();
                password = sessionCredential.getPassword();
            }
            // Both paths end in the same password check, so a credential taken from a session must
            // still pass LoginHelper, as a typed password does.
            return login(userName, password);
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Drops the cached security profiles of the connected user.
     */
    @Override
    public void logout(ConnectionData cd) throws AccessException {
        try {
            // The user comes from checkConnectedUser; if that check fails, the profile cache is
            // left untouched. The user's name selects the profiles to drop.
            SAManager.cleanUser(checkConnectedUser(cd).getUserName());
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Checks the password against the master database (LoginHelper counts failed attempts) and
     * returns a master connection with the user connected. Application users may not log in.
     */
    private ConnectionData login(String userName, String password) throws Exception {
        ReposUser user;
        try {
            // The third argument is passed as false. An expired password surfaces as
            // CredentialExpiredException and becomes PASSWORD_EXPIRED; other exceptions from
            // LoginHelper fall through to the caller's handler.
            user = QuanotroLoginModule.LoginHelper.loginUser(userName, password, false);
        } catch (CredentialExpiredException e) {
            throw new AccessException(AccessStatus.PASSWORD_EXPIRED, LOG);
        }
        // A null result from LoginHelper is reported as an incorrect user name.
        if (user == null) {
            throw new AccessException(AccessStatus.INCORRECT_USERNAME, LOG);
        }
        // Application users are refused after the password check. A correct password for such a
        // user therefore still fails, with USER_ACCOUNT_DISABLED and a message that names the
        // user.
        if (user.isApplicationUser()) {
            throw new AccessException(AccessStatus.USER_ACCOUNT_DISABLED,
                    "User [" + user.getName() + "] is an application user. Application user cannot login to the system.");
        }
        // The typed password is kept on the user object before that object is attached to the
        // connection.
        user.setGivenPassword(password);
        // A new master connection is built for each login, so each caller gets its own
        // ConnectionData to pass back on later calls.
        ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection(false,
                ReposDatabase.getMasterDatabase(false));
        connectionData.setConnectedUser(user);
        // loginToDatabase copies this hub-console flag onto the ORS connections made from this
        // one.
        connectionData.setFromHubConsole(true);
        return connectionData;
    }

    // ------------------------------------------------------------------ tools

    @Override
    public Result getToolInfoForUser(ConnectionData cData) throws AccessException {
        try {
            // The user comes from the checked connection, so this overload can only return the
            // caller's own tool information.
            return new Result(cData, ToolInfo.getInstance(checkConnectedUser(cData)));
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Returns the tool information of a named user. Only that user or an administrator passes the
     * check, and the checked caller is used for nothing else.
     */
    @Override
    public Result getToolInfoForUser(ConnectionData cData, ReposUser user) throws AccessException {
        try {
            AdminAccess.checkSelfOrAdministrator(checkConnectedUser(cData), user);
            return new Result(cData, ToolInfo.getInstance(user));
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Returns ToolInfo.getInstance() with no user for any connected caller; the Result carries the
     * caller's connection back.
     */
    @Override
    public Result getToolInfo(ConnectionData cData) throws AccessException {
        try {
            checkConnectedUser(cData);
            return new Result(cData, ToolInfo.getInstance());
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Administrators only. The same connection that was passed in is returned, and failures are
     * mapped to AccessException or ReposException by handleAccessRepos.
     */
    @Override
    public ConnectionData assignToolsToUser(ConnectionData cData, List tools, ReposUser user)
        throws AccessException, ReposException
    {
        try {
            checkAdministrator(cData);
            ToolInfo.assignToolsToUser(cData, tools, user);
            return cData;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Tells whether the user may use the tool of that programmatic name.
     */
    @Override
    public Boolean isUserAllowedToUseTool(String tool, String userName) throws AccessException {
        try {
            // The user is looked up by name with false as the second argument. An unknown user
            // yields false rather than an error, as does a tool that is not among that user's
            // programmatic names.
            ReposUser user = ReposUser.getUser(userName, false);
            return Boolean.valueOf(user != null && ToolInfo.getInstance(user).isToolProgrammaticName(tool));
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    // ------------------------------------------------------------------ databases

    /**
     * Returns every registered database by id, the one of the connection marked current.
     */
    @Override
    public Result getAllDatabases(ConnectionData cData) throws AccessException {
        try {
            checkConnectedUser(cData);
            return new Result(cData, ReposDatabase.getAllDatabases(cData));
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Returns the databases the connected user may access.
     */
    @Override
    public Result getAllDatabasesForConnectedUser(ConnectionData cData) throws AccessException {
        try {
            checkConnectedUser(cData);
            return new Result(cData, ReposDatabase.getAllDatabasesForConnectedUser(cData));
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Logs the connected user in to the registered database of the same id.
     *
     * @return a connection to that database with the user connected
     */
    @Override
    public ConnectionData loginToDatabase(ConnectionData cData, ReposDatabase reposDatabase) throws AccessException {
        try {
            ReposUser user = checkConnectedUser(cData);
            // The client's ReposDatabase is used only for its id. getRegisteredDatabase swaps in
            // the server's registration, so any connection details sent by the client play no
            // part.
            ConnectionData connectionData = user.loginToDatabase(getRegisteredDatabase(reposDatabase));
            // The new connection inherits the hub-console flag of the caller's connection, not a
            // fixed value.
            connectionData.setFromHubConsole(cData.isFromHubConsole());
            return connectionData;
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Administrators only; the application-server credential is handed to the database object, and
     * that same object comes back in the Result.
     */
    @Override
    public Result createDataSource(ConnectionData cData, ReposDatabase database, AppServerCredential asCred)
        throws ReposException, AccessException
    {
        try {
            checkAdministrator(cData);
            database.createDataSource(asCred);
            return new Result(cData, database);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Administrators only; the credential is handed to the database object for the deletion, and
     * the object comes back in the Result.
     */
    @Override
    public Result deleteDataSource(ConnectionData cData, ReposDatabase database, AppServerCredential asCred)
        throws ReposException, AccessException
    {
        try {
            checkAdministrator(cData);
            database.deleteDataSource(asCred);
            return new Result(cData, database);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Administrators only; configures the data source through the database object with the given
     * credential and returns that object in the Result.
     */
    @Override
    public Result configureDataSource(ConnectionData cData, ReposDatabase database, AppServerCredential asCred)
        throws ReposException, AccessException
    {
        try {
            checkAdministrator(cData);
            database.configureDataSource(asCred);
            return new Result(cData, database);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Any connected user may ask; the answer is boxed into a Boolean inside the Result.
     */
    @Override
    public Result doesDataSourceExist(ConnectionData cData, ReposDatabase database)
        throws AccessException, ReposException
    {
        try {
            checkConnectedUser(cData);
            return new Result(cData, Boolean.valueOf(database.doesDataSourceExist()));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Tells whether the database has what a connection needs (its URL and password).
     */
    @Override
    public Result canConnectToDatabase(ConnectionData cData, ReposDatabase reposDatabase) throws AccessException {
        try {
            checkConnectedUser(cData);
            return new Result(cData, Boolean.valueOf(reposDatabase.canConnectToDatabase()));
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Tells whether a registered database already has the display name or the schema name,
     * ignoring case.
     */
    @Override
    public Result areDatabaseNamesUsed(ConnectionData cData, String logicalName, String physicalName)
        throws AccessException
    {
        try {
            checkConnectedUser(cData);
            boolean used = false;
            // The loop runs over the server's registered databases and keeps OR-ing its results,
            // so one match in any database is enough. StringUtils.equalsIgnoreCase treats two
            // nulls as equal. Example: logicalName "Sales" against a database displayed as "SALES"
            // gives true even when the schema names differ.
            for (ReposDatabase database : ReposDatabase.getAllDatabases().values()) {
                used |= StringUtils.equalsIgnoreCase(database.getDisplayName(), logicalName)
                        || StringUtils.equalsIgnoreCase(database.getSchemaName(), physicalName);
            }
            return new Result(cData, Boolean.valueOf(used));
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Stores the production and transition mode of the ORS in the ORS (1 production, 2 also in
     * transition, 0 neither) and in its registration.
     */
    @Override
    public void setOrsProductionMode(ConnectionData cData, ReposDatabase reposDatabase)
        throws ReposException, AccessException
    {
        try {
            ReposUser user = checkAdministrator(cData);
            // Example: production on with transition on gives 2; production on with transition off
            // gives 1; production off gives 0, whatever the transition flag says.
            int mode = BooleanUtil.isTrue(reposDatabase.getProductionModeIndicator())
                    ? (BooleanUtil.isTrue(reposDatabase.getInTransitionMode()) ? 2 : 1) : 0;
            // The mode is written through a connection to the ORS itself that carries the checked
            // administrator. The registration is then committed to the master database through the
            // caller's connection.
            reposDatabase.commitProductionModeIndicator(getOrsConnection(reposDatabase, user), Integer.valueOf(mode));
            reposDatabase.commit(cData);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Registers the database or saves the changes of its registration.
     */
    @Override
    public Result commitDatabase(ConnectionData cData, ReposDatabase dbInfo) throws ReposException, AccessException {
        try {
            checkAdministrator(cData);
            dbInfo.commit(cData);
            return new Result(cData, dbInfo);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Removes the registration of the database; its users lose their access to it.
     */
    @Override
    public ConnectionData deleteDatabase(ConnectionData cData, ReposDatabase reposDatabase)
        throws ReposException, AccessException
    {
        try {
            checkAdministrator(cData);
            reposDatabase.delete(cData);
            return cData;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Administrators only. Reads the ORS's version record through a connection for the checked
     * administrator and sets its API batch interop indicator from the registration's flag,
     * converted to an integer. It commits that record, then saves the registration.
     */
    @Override
    public void setApiBatchIteropInd(ConnectionData cData, ReposDatabase reposDatabase)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            ReposUser user = checkAdministrator(cData);
            ConnectionData orsConnection = getOrsConnection(reposDatabase, user);
            ReposDatabaseVersionDataObject version = reposDatabase.getDatabaseVersion(orsConnection);
            version.setApiBatchInteropInd(BooleanUtil.asInteger(reposDatabase.isApiBatchInterop()));
            new DataAccessManager(orsConnection).commit(version);
            reposDatabase.commit(cData);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Stores whether the ORS runs with zero downtime; turning it on needs the licensed feature.
     */
    @Override
    public void setZdtInd(ConnectionData cData, ReposDatabase reposDatabase)
        throws AccessException, DataAccessException, ReposException
    {
        try {
            ReposUser user = checkAdministrator(cData);
            // The licence is checked only when the indicator is being turned on, and before any
            // ORS connection is opened; turning it off skips this check.
            if (reposDatabase.isZdtEnabled() && !LicenseManager.getInstance().isFeatureEnabled("quanotro.zdt")) {
                throw new AccessException(AccessStatus.INVALID_LICENSE, LOG);
            }
            ConnectionData orsConnection = getOrsConnection(reposDatabase, user);
            ReposDatabaseVersionDataObject version = reposDatabase.getDatabaseVersion(orsConnection);
            // The version record takes the flag as an integer through BooleanUtil.asInteger, as
            // the API batch indicator does.
            version.setZdtInd(BooleanUtil.asInteger(reposDatabase.isZdtEnabled()));
            new DataAccessManager(orsConnection).commit(version);
            reposDatabase.commit(cData);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Reads the primary engine from the server's registration of the database's id, not from the
     * object the client sent; no caller is checked.
     */
    @Override
    public ReposWorkflowEngine getWorkflowEngine(ReposDatabase database)
        throws ReposException, DataAccessException, AccessException
    {
        try {
            return getRegisteredDatabase(database).getWorkflowEngine();
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Makes the engine (none for null) the primary workflow engine of the ORS.
     */
    @Override
    public void setWorkflowEngine(ReposDatabase database, ReposWorkflowEngine engine)
        throws ReposException, DataAccessException, AccessException
    {
        try {
            // No user is given, so the ORS connection comes back through
            // createBogusUserIfUserEmpty, as getOrsConnection does for a null user. No caller is
            // checked.
            ConnectionData orsConnection = getOrsConnection(database, null);
            ReposDatabaseVersionDataObject version = database.getDatabaseVersion(orsConnection);
            // A null engine stores a null name and so clears the primary engine; the master
            // registration is not committed here.
            version.setWorkflowEngineName(engine == null ? null : engine.getName());
            new DataAccessManager(orsConnection).commit(version);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Reads the secondary engine from the server's registration of the database's id; no caller is
     * checked.
     */
    @Override
    public ReposWorkflowEngine getSecondaryWorkflowEngine(ReposDatabase database)
        throws ReposException, DataAccessException, AccessException
    {
        try {
            return getRegisteredDatabase(database).getSecondaryWorkflowEngine();
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Makes the engine (none for null) the secondary workflow engine of the ORS.
     */
    @Override
    public void setSecondaryWorkflowEngine(ReposDatabase database, ReposWorkflowEngine engine)
        throws ReposException, DataAccessException, AccessException
    {
        try {
            ConnectionData orsConnection = getOrsConnection(database, null);
            ReposDatabaseVersionDataObject version = database.getDatabaseVersion(orsConnection);
            // A null engine stores a null name, clearing the secondary engine.
            version.setSecondaryWorkflowEngineName(engine == null ? null : engine.getName());
            new DataAccessManager(orsConnection).commit(version);
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Writes the connection details of the database's registration (id, URL, connection type,
     * host and port) into the ORS's own version record.
     */
    @Override
    public void updateOrsDatabaseDetails(ReposDatabase database) throws ReposException, DataAccessException {
        try {
            // Runs with no caller check, over an ORS connection without a given user.
            ConnectionData orsConnection = getOrsConnection(database, null);
            ReposDatabaseVersionDataObject version = database.getDatabaseVersion(orsConnection);
            version.setDatabaseId(database.getDatabaseId());
            version.setConnectUrl(database.getConnectUrl());
            version.setConnectionType(database.getConnectionType());
            version.setDatabaseHost(database.getHostname());
            version.setConnectionPort(database.getDatabasePort());
            new DataAccessManager(orsConnection).commit(version);
        } catch (DataAccessException e) {
            throw handleDataAccessException(e);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Tells whether any of the users (or user ids) has a task in one of the databases of the
     * second list, or in any ORS when that list is empty.
     */
    @Override
    public Result checkIfUserAssignedTask(List reposUsers, List toUsers)
        throws ReposException, DataAccessException, AccessException
    {
        try {
            List<String> userIds = new ArrayList<String>();
            for (Object user : reposUsers) {
                // A ReposUser element gives its primary key; any other element gives its trimmed
                // string form. Example: " 42 " becomes "42", and a null element becomes "null".
                userIds.add(user instanceof ReposUser ? ((ReposUser) user).getPrimaryKey() : String.valueOf(user).trim());
            }
            List<ReposDatabase> databases = new ArrayList<ReposDatabase>();
            // A null or empty list of databases means every registered database except the master
            // database.
            if (toUsers == null || toUsers.isEmpty()) {
                for (ReposDatabase database : ReposDatabase.getAllDatabases().values()) {
                    if (!database.isMasterDatabase()) {
                        databases.add(database);
                    }
                }
            } else {
                for (Object database : toUsers) {
                    // Each listed database is swapped for the server's registration; an unknown id
                    // stops the whole check with CANNOT_ACCESS_DATABASE.
                    databases.add(getRegisteredDatabase((ReposDatabase) database));
                }
            }
            // No connection is involved, so the Result carries null where the other calls put the
            // caller's connection.
            return new Result(null, Boolean.valueOf(ReposDatabase.checkIfUserAssignedTask(userIds, databases)));
        } catch (Throwable t) {
            throw handleAccessDataAccessRepos(t);
        }
    }

    /**
     * Returns the names of the active applications bound to the ORS.
     */
    @Override
    public List<String> findOrsConnectedApplications(String orsId) throws ReposException, DataAccessException {
        try {
            List<String> names = new ArrayList<String>();
            // ApplicationBindings.load maps each application name to the ORS ids it is bound to.
            // Ids are compared ignoring case, and a name is added once even if several of its ids
            // match. Example: {app1=[ORS_A, ors_a]} with orsId "ors_a" gives [app1].
            for (Map.Entry<String, List<String>> application : ApplicationBindings.load().entrySet()) {
                for (String boundId : application.getValue()) {
                    if (boundId.equalsIgnoreCase(orsId) && !names.contains(application.getKey())) {
                        names.add(application.getKey());
                    }
                }
            }
            return names;
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Saves the schema and data of the registered database with that id as a seed archive
     * (&lt;cmx.home&gt;/seed/&lt;id&gt;.zip), as the seed export tool does, with the view
     * definitions of the seed the database was created from.
     */
    @Override
    public void createSeed(String seedValue) throws Exception {
        // Nothing is checked or mapped in this method; any exception from the lookup, the file
        // work or the export reaches the caller as thrown.
        ReposDatabase database = ReposDatabase.getDatabaseById(seedValue);
        if (database == null) {
            throw new ReposException("There is no database with the id " + seedValue + ".");
        }
        // The seed directory sits under the cmx.home setting; forceMkdir creates it with any
        // missing parents and fails if a plain file of that name is in the way.
        File seedDirectory = new File(AppProperties.getInstance().getProperty("cmx.home"), "seed");
        FileUtils.forceMkdir(seedDirectory);
        // The view file has a fixed name in the shared seed directory, so each seed created
        // replaces the previous copy.
        File viewFile = new File(seedDirectory, "mdm_view.xml");
        // The view definitions come from the master seed for the master database and from the ORS
        // seed for any other database.
        try (ZipInputStream seed = new ZipInputStream((database.isMasterDatabase() ? SeedManager.getMasterSeedUrl()
                : SeedManager.getOrsSeedUrl()).openStream())) {
            for (ZipEntry entry = seed.getNextEntry(); entry != null; entry = seed.getNextEntry()) {
                // Entries are matched on their last path element only, so mdm_view.xml in any
                // folder of the archive counts. Files.copy reads just the current entry from the
                // zip stream, and a later match replaces an earlier one.
                if (viewFile.getName().equals(new File(entry.getName()).getName())) {
                    Files.copy(seed, viewFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Exports everything over the registration's URL, schema and connecting credentials, into
        // a zip named after the database's own id.
        SeedManager.exportDatabase(new ExportParameters(database.getConnectUrl(), database.getSchemaName(),
                database.getConnectingUserName(), database.getConnectingPassword(), ExportType.ALL, true,
                new File(seedDirectory, database.getDatabaseId() + ".zip"), viewFile));
    }

    // ------------------------------------------------------------------ users

    @Override
    public Result getUserNameIDInDatabase(ConnectionData cData, ReposDatabase reposDatabase, String orsUserName,
                                          String dbServerType) throws ReposException, AccessException
    {
        try {
            checkConnectedUser(cData);
            // The ORS user name is passed with null as the second argument; dbServerType is not
            // used.
            return new Result(cData, reposDatabase.getUserNameIDInDatabase(orsUserName, null));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getUsers(ConnectionData cData) throws ReposException, AccessException {
        try {
            checkConnectedUser(cData);
            return new Result(cData, ReposUser.getUsers());
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getUsers(ConnectionData cData, int limit) throws ReposException, AccessException {
        try {
            checkConnectedUser(cData);
            // Only rows 1 to limit are asked for, through QueryCriteriaLimitedRows.
            return new Result(cData, ReposUser.getUsersWithGlobalUser(new QueryCriteriaLimitedRows(1, limit), true));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getUsers(ConnectionData cData, String nameMask) throws ReposException, AccessException {
        try {
            checkConnectedUser(cData);
            // The mask goes to a wildcard query on user names, through the same lookup the limited
            // overload uses.
            return new Result(cData,
                    ReposUser.getUsersWithGlobalUser(new QueryCriteriaUserRecordByUserNameWildCard(nameMask), true));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getUser(ConnectionData cData, String userName) throws ReposException, AccessException {
        try {
            checkConnectedUser(cData);
            return new Result(cData, ReposUser.getUser(userName));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getUsersInDatabase(ConnectionData cData, ReposDatabase reposDatabase)
        throws ReposException, AccessException
    {
        try {
            checkConnectedUser(cData);
            return new Result(cData, reposDatabase.getUsers());
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getUsersInDatabase(ConnectionData cData, ReposDatabase reposDatabase, String nameMask)
        throws ReposException, AccessException
    {
        try {
            checkConnectedUser(cData);
            // The name mask is passed straight to getUserByName on the database object the client
            // sent.
            return new Result(cData, reposDatabase.getUserByName(nameMask));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result getUsersInDatabase(ConnectionData cData, ReposDatabase reposDatabase, int limit)
        throws ReposException, AccessException
    {
        try {
            checkConnectedUser(cData);
            return new Result(cData, reposDatabase.getUsers(limit));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result isUserInDatabase(ConnectionData cData, ReposDatabase reposDatabase, ReposUser user)
        throws ReposException, AccessException
    {
        try {
            checkConnectedUser(cData);
            return new Result(cData, Boolean.valueOf(reposDatabase.isUserInDatabase(user)));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public ConnectionData assignUsersToDatabases(ConnectionData cData, List databases, List users)
        throws ReposException, AccessException
    {
        try {
            checkAdministrator(cData);
            // The callee takes users before databases, the reverse of this method's parameter
            // order, so the two lists must not be swapped when this call is edited.
            ReposDatabase.assignUsersToDatabases(cData, users, databases);
            // Every user in the list is evicted after the assignment, so their next lookup sees
            // the new databases.
            evict(users);
            return cData;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public ConnectionData unassignUsersFromDatabases(ConnectionData cData, List databases, List users)
        throws ReposException, AccessException
    {
        try {
            checkAdministrator(cData);
            // The unassignment takes no connection, unlike assignUsersToDatabases above.
            ReposDatabase.unassignUsersFromDatabases(users, databases);
            evict(users);
            return cData;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    @Override
    public Result doesUserNameExist(ConnectionData cData, String userName) throws ReposException, AccessException {
        try {
            checkConnectedUser(cData);
            return new Result(cData, Boolean.valueOf(ReposUser.doesUserNameExist(userName)));
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Sets a new password without asking for the current one (administrators only); the password
     * policy and history apply.
     */
    @Override
    public Result setUserPassword(ConnectionData cData, ReposUser reposUser, String newUserPass)
        throws ReposException, AccessException
    {
        try {
            checkAdministrator(cData);
            reposUser.setPassword(newUserPass, true);
            // Evicting after the change makes the next lookup read the new password state instead
            // of the cached user.
            evict(reposUser);
            return new Result(cData, reposUser);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Changes the password after checking the current one; users change their own, administrators
     * anyone's.
     */
    @Override
    public Result changeUserPassword(ConnectionData cData, ReposUser reposUser, String oldReposUserPass,
                                     String newReposUserPass) throws ReposException, AccessException
    {
        try {
            // The target user is checked against the caller before changePassword, which receives
            // both the old and the new password.
            AdminAccess.checkSelfOrAdministrator(checkConnectedUser(cData), reposUser);
            reposUser.changePassword(oldReposUserPass, newReposUserPass);
            evict(reposUser);
            return new Result(cData, reposUser);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Creates the user or saves the changes made to it, with its database assignments.
     */
    @Override
    public Result commitUser(ConnectionData cData, ReposUser reposUser) throws ReposException, AccessException {
        try {
            checkAdministrator(cData);
            reposUser.commit(cData);
            evict(reposUser);
            return new Result(cData, reposUser);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Creates or saves the user as an application user, one that only calls the services API.
     */
    @Override
    public Result commitUserApi(ConnectionData cData, ReposUser reposUser) throws ReposException, AccessException {
        try {
            checkAdministrator(cData);
            // The flag is set on the object before the commit, so it is saved with the other
            // changes; login refuses such users afterwards.
            reposUser.setApplicationUser(true);
            reposUser.commit(cData);
            evict(reposUser);
            return new Result(cData, reposUser);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Drops the cached copy and security profiles of the user and loads it again from the master
     * database.
     */
    @Override
    public void reloadApiUser(ConnectionData cData, String userName) throws ReposException, DataAccessException {
        try {
            // Uses the same caller check as the other calls, but any failure here is turned into a
            // ReposException.
            checkConnectedUser(cData);
            // The user is fetched and dropped from the cache, and its profiles are cleared; the
            // second getUser is called only for its effect, and its result is discarded.
            ReposUser.deleteUser(ReposUser.getUser(userName));
            SAManager.cleanUser(userName);
            ReposUser.getUser(userName);
        } catch (Throwable t) {
            throw handleReposException(t);
        }
    }

    /**
     * Self or administrator only; refreshes the given user object and returns it in the Result.
     */
    @Override
    public Result refreshUser(ConnectionData cData, ReposUser reposUser) throws ReposException, AccessException {
        try {
            AdminAccess.checkSelfOrAdministrator(checkConnectedUser(cData), reposUser);
            reposUser.refresh();
            return new Result(cData, reposUser);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Removes the user from the databases it is assigned to and from the master database.
     */
    @Override
    public ConnectionData deleteUser(ConnectionData cData, ReposUser reposUser) throws ReposException, AccessException {
        try {
            checkAdministrator(cData);
            // After delete, the user's data object is committed through a new master connection
            // that uses the user's own transaction flag and goes through
            // createBogusUserIfUserEmpty.
            reposUser.delete(cData);
            new DataAccessManager(ReposUser.createBogusUserIfUserEmpty(
                    DataSourceConnectionData.createMasterDatabaseConnection(reposUser.isUseDBTx())))
                    .commit(reposUser.getUserDataObject());
            evict(reposUser);
            return cData;
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    /**
     * Sets the user's public certificate; users set their own, administrators anyone's.
     */
    @Override
    public Result setUserCertificate(ConnectionData cData, ReposUser reposUser, byte[] userCert)
        throws ReposException, AccessException
    {
        try {
            // The stored user is looked up by the given user's name, so the client's object
            // supplies only that name; the certificate is set and committed on the stored copy.
            ReposUser storedUser = reposUser == null ? null : ReposUser.getUser(reposUser.getUserName());
            // A null argument or an unknown name is reported as an invalid parameter.
            if (storedUser == null) {
                throw new AccessException(AccessStatus.INVALID_PARAM, LOG);
            }
            // The self-or-administrator check compares the caller with the stored user, not with
            // the object the client sent.
            AdminAccess.checkSelfOrAdministrator(checkConnectedUser(cData), storedUser);
            storedUser.setCertificate(userCert);
            storedUser.commit(cData);
            evict(storedUser);
            return new Result(cData, storedUser);
        } catch (Throwable t) {
            throw handleAccessRepos(t);
        }
    }

    // ------------------------------------------------------------------ other connections

    /**
     * Describes a direct JDBC connection to the given database, for the connected user of the
     * source connection. The name of the repository, the partition type and the adnsd flag play
     * no part in a connection.
     */
    @Override
    public Result getSpecificConnection(ConnectionData sourcedata, DatabaseType destinationdbtype, String address,
                                        String port, String dbname, String username, String password, boolean adnsd,
                                        Properties myP, String repName, String physName, String oraclePartitionType,
                                        boolean serviceName) throws DataAccessException, AccessException
    {
        try {
            ReposUser user = checkConnectedUser(sourcedata);
            // The flag is inverted: serviceName true passes sid false to both the URL builder and
            // createConnection.
            boolean sid = !serviceName;
            // A null property set is replaced by an empty one before the connection is described.
            ConnectionData connectionData = JdbcConnectionData.createConnection(destinationdbtype, address, dbname,
                    physName, port, destinationdbtype.getJdbcConnectionUrl(address, dbname, physName, port, sid), sid,
                    myP == null ? new Properties() : myP, username, password, null);
            // The new connection carries the caller's user, so later calls that check the
            // connected user accept it.
            connectionData.setConnectedUser(user);
            return new Result(sourcedata, connectionData);
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    /**
     * Tells whether a connection to the described database opens.
     */
    @Override
    public Result canConnectToSpecificConnection(ConnectionData myData, ConnectionData sourceData)
        throws AccessException
    {
        try {
            checkConnectedUser(sourceData);
            // The connection is only opened and then closed by try-with-resources; a failure to
            // close also counts as no connection.
            try (Connection connection = myData.getDatabaseConnection()) {
                return new Result(sourceData, Boolean.TRUE);
            } catch (Exception e) {
                // Any exception while opening or closing is logged at info level and becomes
                // FALSE; only a failed caller check reaches handleAccessException.
                LOG.info("No connection to " + myData.getConnectionUrl() + ": " + e.getMessage());
                return new Result(sourceData, Boolean.FALSE);
            }
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Opens and closes a connection to the described database; a failure is thrown.
     */
    @Override
    public Result attemptConnectToSpecificConnection(ConnectionData mydata, ConnectionData sourceData)
        throws AccessException, DataAccessException
    {
        try {
            checkConnectedUser(sourceData);
            // Unlike canConnectToSpecificConnection, a failure to open is not caught here; it
            // reaches the caller through handleAccessDataAccess.
            try (Connection connection = mydata.getDatabaseConnection()) {
                return new Result(sourceData, Boolean.TRUE);
            }
        } catch (Throwable t) {
            throw handleAccessDataAccess(t);
        }
    }

    // ------------------------------------------------------------------ server

    /**
     * Returns the installation history of the hub server (&lt;cmx.home&gt;/conf/versionInfo.xml
     * from its ProductVersion element on), null when the file cannot be read.
     */
    @Override
    public String getInstallationHistory() {
        File versionFile = new File(AppProperties.getInstance().getProperty("cmx.home"), "conf/versionInfo.xml");
        // A missing or unreadable file gives null without logging; a read that fails later is
        // logged and also gives null.
        if (!versionFile.canRead()) {
            return null;
        }
        try {
            String versionInfo = FileUtils.readFileToString(versionFile, StandardCharsets.UTF_8);
            // Everything before the first ProductVersion tag is dropped, and a file without the
            // tag gives an empty string rather than null. Example: "<Info><ProductVersion>..."
            // yields the text from "<ProductVersion>" to the end.
            int start = versionInfo.indexOf("<ProductVersion>");
            return start < 0 ? "" : versionInfo.substring(start);
        } catch (Exception e) {
            LOG.error("Couldn't read " + versionFile, e);
            return null;
        }
    }

    /**
     * Loads the master database's version record over a new master connection passed through
     * createBogusUserIfUserEmpty; no caller is checked.
     */
    @Override
    public ReposMasterDatabaseVersionDataObject getMasterDatabaseVersion() throws AccessException {
        try {
            return new DataAccessManager(ReposUser.createBogusUserIfUserEmpty(
                    DataSourceConnectionData.createMasterDatabaseConnection(false)))
                    .loadDataObject(DataObjectType.MASTER_DATABASE_VERSION);
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * Returns a copy of the hub server settings.
     */
    @Override
    public Properties getServerProperties() {
        // Changes the caller makes to the returned object do not reach AppProperties, since a new
        // Properties is filled here.
        Properties properties = new Properties();
        properties.putAll(AppProperties.getInstance().getProperties());
        return properties;
    }

    /**
     * Returns the properties of the loaded licence, null when none is loaded.
     */
    @Override
    public Properties getLicenseProperties() {
        return LicenseManager.getInstance().getLicenseProperies();
    }

    /**
     * Reads the flag from the JDBC authentication settings; no caller is checked and no connection
     * is needed.
     */
    @Override
    public Boolean isKerberosDatabaseAuthenticationEnabled() throws AccessException {
        return Boolean.valueOf(JdbcAuthenticationProperties.INSTANCE.isKerberosAuthenticationEnabled());
    }

    // ------------------------------------------------------------------ MDM sessions

    @Override
    public boolean isMDMSessionValid(String sessionId) throws AccessException {
        try {
            // No caller is checked; the session manager from ServerCache answers directly.
            return ServerCache.getMDMSessionManager().isSessionValid(sessionId);
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    @Override
    public void invalidateSession(String sessionId) throws AccessException {
        try {
            ServerCache.getMDMSessionManager().invalidateSession(sessionId);
        } catch (MDMSessionException e) {
            // An MDMSessionException is reported as INVALID_SESSION_ID with its message; other
            // failures go through handleAccessException.
            throw new AccessException(AccessStatus.INVALID_SESSION_ID, LOG, e.getMessage());
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    @Override
    public void setSessionTimeout(String sessionId, int timeout) throws AccessException {
        try {
            // The timeout is passed on unchanged, and failures are mapped as in invalidateSession.
            ServerCache.getMDMSessionManager().setSessionTimeout(sessionId, timeout);
        } catch (MDMSessionException e) {
            throw new AccessException(AccessStatus.INVALID_SESSION_ID, LOG, e.getMessage());
        } catch (Throwable t) {
            throw handleAccessException(t);
        }
    }

    /**
     * The attribute calls pass MDMSessionException straight through, with no caller check and no
     * mapping.
     */
    @Override
    public void putSessionAttribute(String sessionId, String name, Serializable value) throws MDMSessionException {
        ServerCache.getMDMSessionManager().putSessionAttribute(sessionId, name, value);
    }

    @Override
    public void removeSessionAttribute(String sessionId, String name) throws MDMSessionException {
        ServerCache.getMDMSessionManager().removeSessionAttribute(sessionId, name);
    }

    @Override
    public Serializable getSessionAttribute(String sessionId, String name) throws MDMSessionException {
        return ServerCache.getMDMSessionManager().getSessionAttribute(sessionId, name);
    }

    /**
     * Returns the session's token against cross-site request forgery, made on first request; the
     * credential must name the session's user.
     */
    @Override
    public String getCSRFToken(String sessionId, BaseSecurityCredential credential) throws MDMSessionException {
        MDMSessionManager sessions = ServerCache.getMDMSessionManager();
        SecurityCredential sessionCredential = (SecurityCredential) sessions.getSessionAttribute(sessionId,
                MDMSessionManager.SECURITY_CREDENTIALS_SESSION_ATTR);
        // The check runs only when the session holds a credential; then a missing credential, or a
        // user name that differs ignoring case, is refused. A session with no stored credential
        // accepts any caller.
        if (sessionCredential != null && (credential == null
                || !StringUtils.equalsIgnoreCase(sessionCredential.getUsername(), credential.getUsername()))) {
            throw new MDMSessionException("The credential is not the one of session " + sessionId + ".");
        }
        String token = (String) sessions.getSessionAttribute(sessionId, MdmTokenManager.CSRF.getKeyName());
        // The token is made on the first request and stored on the session, so later calls for the
        // same session return the same value.
        if (token == null) {
            token = MdmTokenManager.CSRF.getToken();
            sessions.putSessionAttribute(sessionId, MdmTokenManager.CSRF.getKeyName(), token);
        }
        return token;
    }

    // ------------------------------------------------------------------ helpers

    private ReposUser checkAdministrator(ConnectionData cData) throws AccessException {
        // The connected-user check runs first, then the administrator check; the checked user is
        // returned so callers can use it for ORS connections.
        return AdminAccess.checkAdministrator(checkConnectedUser(cData));
    }

    /**
     * The security credential the MDM session holds, null for an unknown session.
     */
    private SecurityCredential getSessionCredential(String sessionId) throws MDMSessionException {
        MDMSessionManager sessions = ServerCache.getMDMSessionManager();
        // An invalid session gives null before any attribute is read; a valid session that holds
        // no credential also gives null.
        if (!sessions.isSessionValid(sessionId)) {
            return null;
        }
        return (SecurityCredential) sessions.getSessionAttribute(sessionId,
                MDMSessionManager.SECURITY_CREDENTIALS_SESSION_ATTR);
    }

    /**
     * The server's registration of the database the client names.
     */
    private static ReposDatabase getRegisteredDatabase(ReposDatabase database) throws ReposException, AccessException {
        // Only the id of the client's object is used; a null argument or an id the server does not
        // know is refused with CANNOT_ACCESS_DATABASE.
        ReposDatabase registered = database == null ? null : ReposDatabase.getDatabaseById(database.getDatabaseId());
        if (registered == null) {
            throw new AccessException(AccessStatus.CANNOT_ACCESS_DATABASE, LOG);
        }
        return registered;
    }

    /**
     * A connection to the ORS itself, on behalf of the user (the server's placeholder user when
     * none is given).
     */
    private static ConnectionData getOrsConnection(ReposDatabase database, ReposUser user)
        throws ReposException, AccessException
    {
        // Each call gets a connection from the registration. With a user, that user is set on it;
        // otherwise the connection is returned through createBogusUserIfUserEmpty.
        ConnectionData connectionData = getRegisteredDatabase(database).getConnection();
        if (user != null) {
            connectionData.setConnectedUser(user);
            return connectionData;
        }
        return ReposUser.createBogusUserIfUserEmpty(connectionData);
    }

    /**
     * Drops the cached copies of changed users, so their next lookup reads them again.
     */
    private static void evict(Object users) {
        // Accepts a single user or a list, and nested lists too through recursion; any other
        // element, null included, is ignored. Example: [userA, userB] evicts both users, while
        // ["text"] evicts nothing.
        if (users instanceof ReposUser) {
            ReposUser user = (ReposUser) users;
            ReposUser.deleteUser(user);
            SAManager.cleanUser(user.getUserName());
        } else if (users instanceof List) {
            for (Object user : (List) users) {
                evict(user);
            }
        }
    }
}
