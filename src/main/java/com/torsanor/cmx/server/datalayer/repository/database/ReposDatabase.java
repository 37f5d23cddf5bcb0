/*
 * Keeps the server's catalog of registered databases, the master database and the others (called
 * ORS in its messages), and lets callers read, edit, create and delete entries. A static loader
 * reads every database row and database-type row from the master database and wraps each row. It
 * adds extra fields to each non-master entry from that database's own version row. It then stores
 * the results in ServerCache as a by-id map, four lookup indexes and a master entry. The static
 * lookups read those indexes and return duplicates carrying the caller's useDBTx flag, reloading
 * on a miss. Most setters edit a working copy of the row; commit writes that copy through the
 * master connection and recaches it, and rollback discards it. Instance methods also connect to
 * the described database to manage its user rows and task references and to check its schema
 * release number.
 */
package com.torsanor.cmx.server.datalayer.repository.database;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.ServerCache.CacheType;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.KeyBasedEncryptedString;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposTaskAssignmentHistDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaLimitedRows;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByUserName;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaUserRecordByUserNameWildCard;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaTasksByUserId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessStatus;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.SequenceType;
import com.torsanor.cmx.server.datalayer.repository.workflow.ReposWorkflowEngine;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StringUtil;
import com.torsanor.util.appserver.AppServerCredential;
import com.torsanor.util.appserver.AppServerType;
import com.torsanor.util.base64.Base64;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.sif.client.CertificateHelper;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposDatabase extends ReposObjectControlAdapter implements ReposObject, ConvertableDataObject
{
    
    /**
     * Cache key, under the REPOS_DATABASE component, of the whole map built by
     * createReposDatabases. In that map each database is keyed by its lower-cased database id.
     */
    public static final String DATABASE_BY_ID_MAP = "databaseByIdMap"; //$NON-NLS-1$
    public static final String REPOS_DATABASE = "ReposDatabase"; //$NON-NLS-1$
    /**
     * Component names of the four single-database indexes. Their keys come from mapCacheToValue
     * and their values are ReposDatabase entries stored by cacheDatabase.
     */
    private static final String BY_SCHEMA_NAME = REPOS_DATABASE + ".databaseBySchemaName"; //$NON-NLS-1$
    private static final String BY_DISPLAY_NAME = REPOS_DATABASE + ".databaseByDisplayName"; //$NON-NLS-1$
    private static final String BY_ROWID = REPOS_DATABASE + ".databaseByRowid"; //$NON-NLS-1$
    private static final String BY_ID = REPOS_DATABASE + ".databaseById"; //$NON-NLS-1$
    /**
     * cacheDatabase loops over this array, so each index listed here gets one entry per database.
     * An index left out of the array is never filled, though getDatabaseFromCache could still fall
     * back to scanning for it.
     */
    private static final String[] CACHE_NAMES = { BY_ROWID, BY_ID, BY_DISPLAY_NAME, BY_SCHEMA_NAME };
    /**
     * Holds only the master database, under the key "cmx_system". getMasterDatabase reads that
     * same key back.
     */
    private static final String DATABASE_MASTER_CACHE = REPOS_DATABASE + ".databaseMaster"; //$NON-NLS-1$
    private static final String SETTING_EXTRA_FIELDS_MSG = "Error setting extra fields for database Id: %s";
    /**
     * Component under which each database-type data object is stored in the DATA_OBJECTS cache,
     * keyed by type name, when the full reload runs.
     */
    private static final String DB_TYPE_KEY = ReposDatabase.REPOS_DATABASE + ".databaseType";
    
    /**
     * The enum names are what updateDatabase writes into the connection type column and what
     * isUsingSid compares against.
     */
    private enum ConnectionType
    {
        SID,
        SERVICE
    }
    
    /**
     * Static and shared by all instances and threads, hence the concurrent map. Only the uncached
     * path of loadDatabasesFromMasterDatabase puts entries here, and getDatabaseTypeDataObject
     * reads them. The shown code adds or replaces entries but never removes them.
     */
    private static final Map<String, ReposDatabaseTypeDataObject> databaseTypeMap = new ConcurrentHashMap<String, ReposDatabaseTypeDataObject>();
    private static final Logger LOG = Logger.getLogger(ReposDatabase.class);
    
    /**
     * ALWAYS_ENABLE cache component keyed by database id. An entry is written only after a
     * database passes the minimum version check, so its presence lets
     * validateDatabaseAgainstMinimumVersion skip the query.
     */
    public static final String VALIDATE_DATABASE_VERSION = REPOS_DATABASE + ".validateDatabaseVersion";
    
    public static final int PKEY_SOURCE_LENGTH = 255;
    
    /**
     * The row as loaded or as last committed. getDataObject returns it whenever no edit is
     * pending.
     */
    private ReposDatabaseDataObject oldDatabaseDataObject;
    /**
     * Working copy made by createWorkDataObject before an edit, and null when nothing is pending.
     * commit promotes it to oldDatabaseDataObject and rollback drops it.
     */
    private ReposDatabaseDataObject newDatabaseDataObject;
    /**
     * Null for databases built by createDatabase, and for loaded rows whose type name is missing
     * from the type map. getConnection() and duplicate() dereference it, so
     * setDatabaseTypeDataObject must fill it first.
     */
    private ReposDatabaseTypeDataObject databaseTypeDataObject;
    /**
     * Set only by identifyCurrentDatabase, on the duplicates it is given. duplicate() does not
     * copy it, so every fresh copy starts as false.
     */
    private boolean currentDatabase = false;
    private transient String databaseId = null;
    /**
     * Passed into the connections that getConnection builds. Lookups set it on each duplicate
     * through duplicateDatabase.
     */
    private boolean useDBTx = true;
    /**
     * Nullable Booleans, filled only for non-master databases when createReposDatabase reads the
     * version row. They stay null for the master database and when that read fails.
     */
    private Boolean inProductionMode = null;
    private Boolean inTransitionMode = null;
    private boolean isApiBatchInterop = false;
    private boolean isZdtEnabled = false;
    /**
     * These proxy values come from the version row in createReposDatabase. No method in this class
     * writes them back, and commit persists only the database row.
     */
    private String proxyUsername;
    private String proxyPassword;
    private Integer proxyIndicator;
    /**
     * Built last in createReposDatabase, so any earlier failure while reading the version row
     * leaves it null, as it is for the master database.
     */
    private ReposDatabaseDebugLogConfig debugLogConfig;
    
    /**
     * Caches the password wrapper so that each getConnectingPassword call does not decrypt again.
     * It is rebuilt whenever the stored encrypted text changes. duplicate() hands the same
     * reference to the copy.
     */
    private KeyBasedEncryptedString databasePassword;
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Leaves both data objects null. fromXml has to run before anything that calls getDataObject.
     */
    public ReposDatabase()
    {
    }
    
    /**
     * The loaded row becomes the committed state and no working copy exists. The type object may
     * be null here.
     */
    private ReposDatabase(ReposDatabaseDataObject databaseDataObject, ReposDatabaseTypeDataObject databaseTypeDataObject)
    {
        this.oldDatabaseDataObject = databaseDataObject;
        this.databaseTypeDataObject = databaseTypeDataObject;
    }
    
    /**
     * Resolves the type object in up to three steps. First it reads the shared type map. On a miss
     * it reloads from the master database and tries again. If both miss it throws. It does nothing
     * when the field is already set. The reload returns early when the by-id map is already
     * cached, and only the uncached path refills databaseTypeMap.
     */
    private void setDatabaseTypeDataObject() throws ReposException
    {
        if (databaseTypeDataObject == null)
        {
            databaseTypeDataObject = getDatabaseTypeDataObject(getDataObject().getDatabaseType());
            if (databaseTypeDataObject == null)
            {
                // Called for its side effect of refilling databaseTypeMap. The returned map is not
                // needed here.
                loadDatabasesFromMasterDatabase(useDBTx);
                databaseTypeDataObject = getDatabaseTypeDataObject(getDataObject().getDatabaseType());
                if (databaseTypeDataObject == null)
                {
                    throw new SipRuntimeException("SIP-10311", new String[] { databaseId,
                            getDataObject().getDatabaseType() }, null, null);
                }
            }
        }
    }
    
    private ReposDatabaseTypeDataObject getDatabaseTypeDataObject(String databaseTypeName)
    {
        return databaseTypeMap.get(databaseTypeName);
    }
    
    /**
     * Cached by-id map first; otherwise one full read of the type and database tables from the
     * master database. On that path the map is stored before the per-type and per-database
     * entries. Concurrent callers that miss together can each run the full read, because nothing
     * here serialises them. A DataAccessException becomes a ReposException. A ReposException
     * thrown by createReposDatabase for an invalid row leaves this method without caching
     * anything.
     */
    private static Map<String, ReposDatabase> loadDatabasesFromMasterDatabase(boolean useDBTx) throws ReposException
    {
        try
        {
            
            ConnectionData conn = DataSourceConnectionData.createMasterDatabaseConnection(useDBTx);
            // The cache and data-access calls below all take this connection.
            // createBogusUserIfUserEmpty returns a connection that carries a user when the
            // original has none.
            conn = ReposUser.createBogusUserIfUserEmpty(conn);
            conn.setUseDBTx(useDBTx);
            DataAccessManager dam = new DataAccessManager(conn);
            ServerCache cache = ServerCache.getServerCache();
            
            @SuppressWarnings("unchecked")
            Map<String, ReposDatabase> reposDatabases = (Map<String, ReposDatabase>) cache.get(CacheType.REPOS_OBJECTS, REPOS_DATABASE,
                    conn, DATABASE_BY_ID_MAP);
            
            // The cached map itself comes back, not duplicates. Callers such as getAllDatabases
            // and getDatabaseFromCache duplicate before handing entries out.
            if (reposDatabases != null)
            {
                LOG.debug("Database Map loaded from cache");
                return reposDatabases;
            }
            
            LOG.debug("Database Map is reloading from database");
            
            // Types are converted to a map keyed by type name, so each database row can find its
            // type through getDatabaseType().
            List<ReposDatabaseTypeDataObject> databaseTypesList = dam.loadDataObjects(DataObjectType.DATABASE_TYPE);
            Map<String, ReposDatabaseTypeDataObject> databaseTypes = dam.convertDataObjectListToMap(databaseTypesList);
            List<ReposDatabaseDataObject> databases = dam.loadDataObjects(DataObjectType.DATABASE);
            
            reposDatabases = createReposDatabases(databases, databaseTypes, useDBTx);
            
            // Stored under the connection passed in. Each type is then cached and copied into the
            // static map, and each database is indexed.
            cache.autonomousPut(CacheType.REPOS_OBJECTS, REPOS_DATABASE, conn, DATABASE_BY_ID_MAP, reposDatabases);
            
            for (Entry<String, ReposDatabaseTypeDataObject> entry : databaseTypes.entrySet())
            {
                cache.autonomousPut(CacheType.DATA_OBJECTS, DB_TYPE_KEY, conn, entry.getKey(), entry.getValue());
                databaseTypeMap.put(entry.getKey(), entry.getValue());
            }
            
            for (ReposDatabase database : reposDatabases.values())
            {
                cacheDatabase(cache, database, conn);
            }
            return reposDatabases;
            
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't load database information due to data access problem.");
        }
    }
    
    /**
     * Keys are lower-cased ids. Two rows whose ids differ only in case therefore collapse to one
     * entry, and the later row in the list wins. A row whose type name is not in the map gets a
     * null type object.
     */
    private static Map<String, ReposDatabase> createReposDatabases(List<ReposDatabaseDataObject> databases,
            Map<String, ReposDatabaseTypeDataObject> databaseTypes, boolean useDBTx) throws ReposException
    {
        Map<String, ReposDatabase> reposDatabases = new HashMap<String, ReposDatabase>(databases.size());
        for (ReposDatabaseDataObject databaseDataObject : databases)
        {
            ReposDatabaseTypeDataObject databaseType = databaseTypes.get(databaseDataObject.getDatabaseType());
            ReposDatabase database = createReposDatabase(databaseDataObject, databaseType, useDBTx);
            // Lower-casing here matches the BY_ID key from mapCacheToValue and the lower-cased
            // lookup in getDatabaseFromCache. For example, "Host-ORCL-Cmx" is stored as
            // "host-orcl-cmx".
            reposDatabases.put(database.getDatabaseId().toLowerCase(), database);
        }
        return reposDatabases;
        
    }
    
    /**
     * Validates the required columns in a fixed order: row id, then id, then display name, then
     * schema name. A row missing several of them reports the first. For a non-master database it
     * then reads that database's version row to fill the runtime flags.
     */
    private static ReposDatabase createReposDatabase(ReposDatabaseDataObject databaseDataObject,
            ReposDatabaseTypeDataObject databaseType, boolean useDBTx) throws ReposException
    {
        ReposDatabase database = new ReposDatabase(databaseDataObject, databaseType);
        
        if (database.getDataObject().getRowId() == null)
            throw new ReposException("A database rowid is null while fetching the database list");
        else if (database.getDatabaseId() == null)
            throw new ReposException("A database id is null while fetching the database list");
        else if (database.getDisplayName() == null)
            throw new ReposException(String.format("The database display name for database '%s' is null", database.getDatabaseId()));
        else if (database.getSchemaName() == null)
            throw new ReposException(String.format("The schema name for database '%s' is null", database.getDatabaseId()));
        
        if (!database.isMasterDatabase())
        {
            // This call sits outside the try, so a missing password or a null type object fails
            // the whole load rather than being logged. The connection is duplicated before it is
            // changed, so the user and transaction settings below do not touch the one
            // getConnection built.
            ConnectionData dbConnectionData = database.getConnection().duplicate();
            dbConnectionData = ReposUser.createBogusUserIfUserEmpty(dbConnectionData);
            try
            {
                dbConnectionData.setUseDBTx(useDBTx);
                ReposDatabaseVersionDataObject versionDO = database.getDatabaseVersion(dbConnectionData);
                // Writes the indicator back to the database's own version row when the feature is
                // not licensed. Because versionDO now holds I_FALSE, the zdt flag set below is
                // false as well.
                if (BooleanUtil.isTrue(versionDO.getZdtInd())
                        && !LicenseManager.getInstance().isFeatureEnabled("quanotro.zdt"))
                {
                    // ZDT is enabled for the database but the feature is not licensed: switch the indicator off
                    versionDO.setZdtInd(BooleanUtil.I_FALSE);
                    DataAccessManager orsDataAccessManager = new DataAccessManager(dbConnectionData);
                    orsDataAccessManager.commit(versionDO);
                }
                
                // The indicator is read as null or ≤0 meaning not production, 1 meaning production
                // only, and 2 or more meaning production and transition. For example, 2 gives true
                // then true, and 0 gives false then false. Production must be set first, because
                // setting it to false also clears transition.
                database.setProductionModeIndicator(versionDO.getProductionModeIndicator() != null
                        && versionDO.getProductionModeIndicator() > 0);
                database.setInTransitionMode(versionDO.getProductionModeIndicator() != null
                        && versionDO.getProductionModeIndicator() > 1);
                database.setApiBatchInterop(BooleanUtil.isTrue(versionDO.getApiBatchInteropInd()));
                database.setZdtEnabled(BooleanUtil.isTrue(versionDO.getZdtInd()));
                
                database.setProxyUsername(versionDO.getProxyUsername());
                database.setProxyPassword(versionDO.getProxyPassword());
                database.setProxyIndicator(versionDO.getProxyIndicator());
                // The indicator goes through BooleanUtil.asInteger before it reaches the config.
                // The path and file name are passed on as read.
                database.setDebugLogConfig(new ReposDatabaseDebugLogConfig(BooleanUtil.asInteger(versionDO.getDebugIndicator()),
                        versionDO.getDebugFilePath(), versionDO.getDebugFileName()));
            }
            catch (Exception x)
            {
                // Every failure here is only logged. The database is still returned, with
                // whichever flags were set before the failure and defaults for the rest.
                LOG.warn(String.format(SETTING_EXTRA_FIELDS_MSG, dbConnectionData.getDatabaseId()), x);
            }
            
        }
        return database;
        
    }
    
    /**
     * Adds one database to the cached map and indexes without a full reload. It acts only when
     * isToAdd is true and getDatabaseById finds nothing. Errors are logged, not thrown. The method
     * is synchronized on the class, so concurrent calls for the same id cannot both insert.
     */
    public static synchronized void refreshCache(String dbId, boolean useDBTx, boolean isToAdd)
    {
        try
        {
            if(isToAdd && getDatabaseById(dbId) == null)
            {
                // Reads straight from the master tables, because getDatabaseById has already shown
                // that the cached map lacks this id.
                ConnectionData masterConn = DataSourceConnectionData.createMasterDatabaseConnection(useDBTx);
                DataAccessManager dam = new DataAccessManager(masterConn);
                List<ReposDatabaseTypeDataObject> databaseTypesList = dam.loadDataObjects(DataObjectType.DATABASE_TYPE);
                Map<String, ReposDatabaseTypeDataObject> databaseTypes = dam.convertDataObjectListToMap(databaseTypesList);
                List<ReposDatabaseDataObject> databases = dam.loadDataObjects(DataObjectType.DATABASE);
                for(ReposDatabaseDataObject ddo : databases)
                {
                    // Exact, case-sensitive match against the id as stored. Only the first
                    // matching row is used.
                    if(ddo.getDatabaseId().equals(dbId))
                    {
                        ReposDatabase database = createReposDatabase(ddo, databaseTypes.get(ddo.getDatabaseType()), useDBTx);
                        ServerCache cache = ServerCache.getServerCache();
                        Map<String, ReposDatabase> reposDatabases = (Map<String, ReposDatabase>) cache.get(CacheType.REPOS_OBJECTS, REPOS_DATABASE,
                                masterConn, DATABASE_BY_ID_MAP);
                        // Changes the cached map in place, keyed by lower-cased id, then adds the
                        // index entries.
                        reposDatabases.put(database.getDatabaseId().toLowerCase(), database);
                        cacheDatabase(cache, database, masterConn);
                        break;
                    }
                }
            }
        }
        catch (ReposException | DataAccessException e)
        {
            LOG.error(e);
        }
    }

    /**
     * The master database is also stored under DATABASE_MASTER_CACHE. Every database is stored
     * under all four indexes. An existing entry with the same key is replaced.
     */
    private static void cacheDatabase(ServerCache cache, ReposDatabase database, ConnectionData conn)
    {
        if (database.isMasterDatabase())
        {
            cache.autonomousPut(CacheType.REPOS_OBJECTS, DATABASE_MASTER_CACHE, conn, "cmx_system", database);
        }
        
        for (String cacheName : CACHE_NAMES)
        {
            cache.autonomousPut(CacheType.REPOS_OBJECTS, cacheName, conn, mapCacheToValue(cacheName, database), database);
        }
    }
    
    /**
     * Trimmed so that padded and unpadded keys compare equal. For example, "ABC   " and "ABC" both
     * give "ABC". equals and hashCode rely on this.
     */
    @Override
    public String getPrimaryKey()
    {
        return getDataObject().getPrimaryKey().trim();
    }
    
    /**
     * The data-source methods below pass this database to the AppServerType singleton. The create,
     * delete and configure methods wrap a DataAccessException in a ReposException with their own
     * message.
     */
    public boolean doesDataSourceExist() throws ReposException
    {
        return AppServerType.getInstance().doesDataSourceExist(this);
    }
    
    public void createDataSource(AppServerCredential appServerCredential) throws ReposException
    {
        try
        {
            AppServerType.getInstance().createDataSource(this, appServerCredential);
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't create datasource.");
        }
    }
    
    public void deleteDataSource(AppServerCredential appServerCredential) throws ReposException
    {
        try
        {
            AppServerType.getInstance().deleteDataSource(this, appServerCredential);
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't delete datasource.");
        }
    }
    
    public void configureDataSource(AppServerCredential appServerCredential) throws ReposException
    {
        try
        {
            AppServerType.getInstance().configureDataSource(this, appServerCredential);
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't configure datasource.");
        }
    }
    
    /**
     * Refused for the master database. Otherwise it reads the version row through the given
     * connection, sets the indicator and commits it. When the value counts as true by
     * BooleanUtil.isTrue, server caching is enabled for that connection. The inProductionMode
     * field on this object is not changed.
     */
    public void commitProductionModeIndicator(ConnectionData connectionData, Integer productionMode) throws ReposException
    {
        if (isMasterDatabase())
        {
            throw new ReposException("Can't write production mode indicator to the master database");
        }
        Connection connection = null;
        try
        {
            ReposDatabaseVersionDataObject databaseVersionDataObject = getDatabaseVersion(connectionData);
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            databaseVersionDataObject.setProductionModeIndicator(productionMode);
            dataAccessManager.commit(databaseVersionDataObject);
            if (BooleanUtil.isTrue(productionMode))
            {
                // A database connection is opened just before enableCache and released in the
                // finally block. A close failure becomes a ReposException, which takes the place
                // of any exception already leaving the try.
                connection = connectionData.getDatabaseConnection();
                ServerCache.getServerCache().enableCache(connectionData);
            }
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't commit production mode indicator due to data access problem.");
        }
        finally
        {
            try
            {
                if (connection != null)
                {
                    connectionData.endDatabaseConnection(connection);
                }
            }
            catch (java.sql.SQLException e)
            {
                String msg = "There was an error closing connection while retrieving database product and version";
                throw new ReposException(e, msg);
            }
        }
    }
    
    /**
     * Reads the single version object through whatever database the given connection points to.
     * Callers choose it: their own connection here, or the database's own in createReposDatabase.
     */
    public ReposDatabaseVersionDataObject getDatabaseVersion(ConnectionData connectionData) throws ReposException
    {
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            return dataAccessManager
                    .loadDataObject(DataObjectType.DATABASE_VERSION);
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't get database version due to data access problem.");
        }
    }
    
    /**
     * Checks the primary and secondary workflow engines for a quanotro workflow
     * engine type. True if the primary or secondary workflow engine's engine
     * type is quanotro, false otherwise.
     * 
     * @throws ReposException if this is the master database or the database
     *         version can't be read
     */
    public boolean isWorkflowEngineQuanotro() throws ReposException
    {
        // Short-circuits: the secondary engine is looked up only when the primary is not a
        // quanotro engine. Each lookup reads the version row again, so one call can read it twice.
        return isQuanotroEngine(getWorkflowEngine())
                || isQuanotroEngine(getSecondaryWorkflowEngine());
    }
    
    /**
     * A null engine or a null engine type counts as not quanotro, so an unconfigured slot returns
     * false instead of failing.
     */
    private boolean isQuanotroEngine(ReposWorkflowEngine wfEngine)
    {
        return wfEngine != null
                && wfEngine.getWorkflowEngineType() != null
                && wfEngine.isQuanotroWorkflow();
    }
    
    /**
     * Null when the version row names no primary engine. A name with no matching engine in the
     * master database throws, so a misconfigured ORS is reported rather than ignored.
     */
    public ReposWorkflowEngine getWorkflowEngine() throws ReposException
    {
        ReposWorkflowEngine engine = null;
        ReposDatabaseVersionDataObject dbVersion = getDataBaseVersion();
        if (dbVersion != null && dbVersion.getWorkflowEngineName() != null)
        {
            engine = ReposWorkflowEngine
                    .getWorkflowEngine(dbVersion.getWorkflowEngineName());
            if (engine == null)
                throw new ReposException(
                        "Could not find the workflow engine '"
                                + dbVersion.getWorkflowEngineName()
                                + "' in the master database as configured for ORS '"
                                + getDatabaseId() + "'");
            
        }
        return engine;
    }
    
    /**
     * Reads the version row through this database's own connection, then refuses the master
     * database, because engines are configured per ORS.
     */
    private ReposDatabaseVersionDataObject getDataBaseVersion() throws ReposException
    {
        ReposDatabaseVersionDataObject dbVersion = getDatabaseVersion(getConnection());
        if (isMasterDatabase())
        {
            throw new ReposException(
                    "Workflow engines are configured at the ORS level and cannot be retrieved for a master database.");
        }
        return dbVersion;
    }
    
    /**
     * Unlike the primary engine, no exception is raised for an unknown name. Whatever
     * ReposWorkflowEngine.getWorkflowEngine returns for the stored name, including a null name, is
     * passed through.
     */
    public ReposWorkflowEngine getSecondaryWorkflowEngine() throws ReposException
    {
        ReposWorkflowEngine engine = null;
        ReposDatabaseVersionDataObject dbVersion = getDataBaseVersion();
        if (dbVersion != null)
        {
            engine = ReposWorkflowEngine
                    .getWorkflowEngine(dbVersion.getSecondaryWorkflowEngineName());
        }
        return engine;
    }
    
    @Override
    public void commit(ConnectionData connectionData) throws ReposException
    {
        LOG.debug("Committing database " + getDisplayName());
        oldCommitWarning(connectionData);
        try
        {
            // Resolves the type object before anything is written, because duplicate() below
            // dereferences it. A database made by createDatabase gets its type here.
            setDatabaseTypeDataObject();
            ConnectionData theConnectionData = connectionData;
            // Database rows live in the master database, so a connection to any other database is
            // replaced by a new master connection.
            if (!theConnectionData.connectedToMasterDatabase())
            {
                theConnectionData = DataSourceConnectionData.createMasterDatabaseConnection();
            }
            DataAccessManager dataAccessManager = new DataAccessManager(theConnectionData);
            dataAccessManager.commit(getDataObject());
            // After a successful write the working copy becomes the committed row. The next edit
            // then starts a new copy from it.
            if (newDatabaseDataObject != null)
            {
                oldDatabaseDataObject = newDatabaseDataObject;
                newDatabaseDataObject = null;
            }
            
            // Caches a duplicate so that later edits to this object do not reach the cached
            // entries. Only the four indexes and the master entry are updated; the
            // DATABASE_BY_ID_MAP entry is left as it was.
            cacheDatabase(ServerCache.getServerCache(), (ReposDatabase) duplicate(), connectionData);
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, I18N.stringf("could_not_commit_database", getDisplayName()));
        }
    }
    
    /**
     * Removes every trace of this database from the users first. For each user who is not a super
     * administrator and who can access it, the access is removed. Any user whose default database
     * is this one is moved to the master database. Then the row is marked deleted and committed
     * through a master connection. Last, the server cache and the cleanse servers' caches are
     * cleared.
     */
    @Override
    public void delete(ConnectionData connectionData) throws ReposException
    {
        LOG.debug("Deleting database " + getDisplayName());
        oldCommitWarning(connectionData);
        try
        {
            // Read once, before the loop, as the fallback default database for affected users.
            ReposDatabase masterDB = ReposDatabase.getMasterDatabase();
            List<ReposDatabase> databaseList = new ArrayList<ReposDatabase>();
            databaseList.add(this);
            List<ReposUser> users = ReposUser.getUsers();
            for (ReposUser user : users)
            {
                boolean userUpdated = false;
                if (!user.isSuperAdministrator())
                {
                    if (user.canAccessDatabase(this))
                    {
                        user.removeFromAccessibleDatabaseList(databaseList);
                        userUpdated = true;
                    }
                }
                // A null or empty default key skips the lookup. getDatabase can trigger a full
                // reload when the key is not cached.
                String defaultDatabasePrimaryKey = user.getDefaultDatabasePrimaryKey();
                if (defaultDatabasePrimaryKey != null && !defaultDatabasePrimaryKey.isEmpty())
                {
                    ReposDatabase defaultDatabase = ReposDatabase.getDatabase(defaultDatabasePrimaryKey);
                    // equals compares trimmed primary keys and returns false for null, so a
                    // default key that no longer resolves leaves the user unchanged.
                    if (equals(defaultDatabase))
                    {
                        user.setDefaultDatabase(masterDB);
                        userUpdated = true;
                    }
                }
                // A user is committed only when one of the two changes above was made, so
                // unaffected users are not written.
                if (userUpdated)
                {
                    user.commit(connectionData);
                }
            }
            // The row is marked deleted, and committing it through DataAccessManager removes it,
            // so the delete also goes through the master database.
            getDataObject().markAsDeleted();
            ConnectionData masterConnectionData = connectionData.connectedToMasterDatabase() ? connectionData
                    : DataSourceConnectionData.createMasterDatabaseConnection();
            DataAccessManager dataAccessManager = new DataAccessManager(masterConnectionData);
            dataAccessManager.commit(getDataObject());

            // Clears the cache for the deleted database
            ServerCache.getServerCache().clear(connectionData);

            // Clears the cleanse engine cache for the deleted database
            List<String> cleanseServers = ServerUtil.getCleanseServers(getConnection());
            // A failure on one cleanse server is logged and the loop goes on to the next, so a
            // single unreachable server does not fail the delete.
            for (String url : cleanseServers)
            {
                InteractCleanseClient client = new InteractCleanseClient(url);
                try
                {
                    client.clearCache(getConnection());
                }
                catch (CleanseException | ReposException e)
                {
                    LOG.warn(
                            "Unable to clean cleanse cache for " + getDatabaseId() + ": "
                                    + e.getMessage());
                }
            }

        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "Couldn't delete database " + getDisplayName()
                    + " due to data access error.");
        }
    }
    
    /**
     * Copies getDataObject(), which includes any pending edits, and the copy's constructor takes
     * it as the loaded row. The result therefore has no working copy of its own. The flags and
     * proxy fields are copied. The debug config and password wrapper are shared by reference.
     * currentDatabase and useDBTx take their defaults.
     */
    @Override
    public ReposObject duplicate()
    {
        ReposDatabase database = new ReposDatabase((ReposDatabaseDataObject) getDataObject()
                .duplicate(),
                (ReposDatabaseTypeDataObject) databaseTypeDataObject.duplicate());
        database.setProductionModeIndicator(getProductionModeIndicator());
        database.setInTransitionMode(getInTransitionMode());
        database.setApiBatchInterop(isApiBatchInterop());
        database.setZdtEnabled(isZdtEnabled());
        database.setProxyUsername(proxyUsername);
        database.setProxyPassword(proxyPassword);
        database.setProxyIndicator(proxyIndicator);
        database.setDebugLogConfig(debugLogConfig);
        database.databasePassword = databasePassword;
        return database;
    }
    
    @Override
    public Element toXml(Document targetDocument)
    {
        return null;
    }
    
    /**
     * Only a DATABASE element is accepted. Both the database row and the type object are read from
     * that same element, and any pending edit is discarded.
     */
    @Override
    public void fromXml(Element xmlElement)
    {
        if (!xmlElement.getNodeName().equals("DATABASE"))
        {
            String msg = "Cannot convert XML with tag name \"" + xmlElement.getNodeName()
                    + "\" into a database object.";
            LOG.error(msg);
            throw new IllegalArgumentException(msg);
        }
        try
        {
            // Builds empty data objects without a connection. Each one then fills itself from the
            // XML.
            DataAccessManager dataAccessManager = new DataAccessManager();
            oldDatabaseDataObject = dataAccessManager
                    .createDataObject(DataObjectType.DATABASE);
            newDatabaseDataObject = null;
            ((ConvertableDataObject) oldDatabaseDataObject).fromXml(xmlElement);
            
            databaseTypeDataObject = dataAccessManager
                    .createDataObject(DataObjectType.DATABASE_TYPE);
            ((ConvertableDataObject) databaseTypeDataObject).fromXml(xmlElement);
        }
        catch (DataAccessException e)
        {
            String msg = "Cannot convert the database XML into a database object.";
            LOG.error(msg, e);
            throw new IllegalArgumentException(msg);
        }
        
    }
    
    /**
     * Two instances are equal when their trimmed primary keys match. Duplicates handed out by the
     * lookups therefore equal the cached originals and each other, which contains and remove in
     * collections rely on.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ReposDatabase)
        {
            ReposDatabase database = (ReposDatabase) obj;
            return database.getPrimaryKey().equals(getPrimaryKey());
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Hashes the same trimmed key that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode()
    {
        return getPrimaryKey().hashCode();
    }
    
    public String getDatabaseId()
    {
        return getDataObject().getDatabaseId();
    }
    
    public String getConnectionType()
    {
        return getDataObject().getConnectionType();
    }
    
    public String getDisplayName()
    {
        return getDataObject().getDisplayName();
    }
    
    public void setDisplayName(String displayName)
    {
        createWorkDataObject();
        newDatabaseDataObject.setDisplayName(displayName);
    }
    
    /**
     * Uses the stored host, or the host parsed from the connect URL when none is stored, and lets
     * the database type format it with the server name.
     */
    public String getDatabaseHostServerName()
    {
        return getDatabaseHostServerName(getDatabaseType(),
                getHostname(),
                getDatabaseServerName(),
                getConnectUrl());
    }
    
    /**
     * Null becomes "" so that formatting and id building do not append "null".
     */
    public String getDatabaseServerName()
    {
        final String name = getDataObject().getDatabaseServer();
        return name == null ? "" : name;
    }
    
    public String getHostname()
    {
        return getDataObject().getDatabaseHost();
    }
    
    /**
     * The port is not stored as a column; the database type parses it from the connect URL each
     * time.
     */
    public String getDatabasePort()
    {
        return getDatabaseType().getPortFromConnectionUrl(getConnectUrl());
    }
    
    public String getSchemaName()
    {
        return getDataObject().getDatabaseName();
    }
    
    /**
     * The type is stored as text and mapped to DatabaseType on every call.
     */
    public DatabaseType getDatabaseType()
    {
        return DatabaseType.mapFromDatabaseRepresentation(getDataObject().getDatabaseType());
    }
    
    public int getSessionTimeout()
    {
        return getDataObject().getSessionTimeout();
    }
    
    public void setSessionTimeout(int sessionTimeout)
    {
        createWorkDataObject();
        newDatabaseDataObject.setSessionTimeout(sessionTimeout);
    }
    
    public String getDdmConnectUrl()
    {
        return getDataObject().getDdmConnectUrl();
    }
    
    /**
     * After createWorkDataObject, getDataObject returns the working copy, so this edit is also
     * held until commit.
     */
    public void setDdmConnectUrl(String url)
    {
        createWorkDataObject();
        getDataObject().setDdmConnectUrl(url);
        
    }

    /**
     * Only the value 1 marks the master database. Null or any other number means a regular ORS.
     */
    public boolean isMasterDatabase()
    {
        return getDataObject().getMasterDatabaseIndicator() != null
                && getDataObject().getMasterDatabaseIndicator().intValue() == 1;
    }
    
    public boolean isCurrentDatabase()
    {
        return currentDatabase;
    }
    
    /**
     * @return the Production Mode Indicator
     */
    public Boolean getProductionModeIndicator()
    {
        return inProductionMode;
    }
    
    /**
     * Turning production off also clears transition. Turning it on leaves transition as it was.
     */
    public void setProductionModeIndicator(Boolean productionMode)
    {
        inProductionMode = productionMode;
        if (!BooleanUtil.isTrue(inProductionMode))
        {
            // Not in Production means not in transition
            setInTransitionMode(false);
        }
    }
    
    public Boolean getInTransitionMode()
    {
        return inTransitionMode;
    }
    
    public void setInTransitionMode(Boolean inTransitionMode)
    {
        this.inTransitionMode = inTransitionMode;
    }
    
    public boolean isApiBatchInterop()
    {
        return isApiBatchInterop;
    }
    
    public void setApiBatchInterop(boolean isApiBatchInterop)
    {
        this.isApiBatchInterop = isApiBatchInterop;
    }
    
    public boolean isZdtEnabled()
    {
        return isZdtEnabled;
    }
    
    public void setZdtEnabled(boolean isZdtEnabled)
    {
        this.isZdtEnabled = isZdtEnabled;
    }
    
    public String getXmlNullRepresentation()
    {
        final String nullRep = getDataObject().getNullDisplay();
        return nullRep == null ? "" : nullRep;
    }
    
    public void setXmlNullRepresentation(String nullDisplay)
    {
        createWorkDataObject();
        newDatabaseDataObject.setNullDisplay(nullDisplay);
    }
    
    public int getGetListLimit()
    {
        return getDataObject().getGetListLimit();
    }
    
    public void setGetListLimit(int getListLimit)
    {
        createWorkDataObject();
        newDatabaseDataObject.setGetListLimit(getListLimit);
    }
    
    public int getLookupLimit()
    {
        return getDataObject().getLookupLimit();
    }
    
    public void setLookupLimit(int lookupLimit)
    {
        createWorkDataObject();
        newDatabaseDataObject.setLookupLimit(lookupLimit);
    }
    
    public int getDefaultPageSize()
    {
        return getDataObject().getDefaultPageSize();
    }
    
    public void setDefaultPageSize(int pageSize)
    {
        createWorkDataObject();
        newDatabaseDataObject.setDefaultPageSize(pageSize);
    }
    
    /**
     * Uses the driver class name from the database type, so the type object must already be
     * resolved.
     */
    public ConnectionData getConnection() throws ReposException
    {
        return getConnection(databaseTypeDataObject.getClassName());
    }
    
    /**
     * Fails before anything else when no password is stored. The master database gets a master
     * connection built from this object. Any other database gets a connection built from its
     * stored columns.
     */
    public ConnectionData getConnection(String className) throws ReposException
    {
        if (getDataObject().getPassword() == null)
        {
            throw new ReposException("Couldn't create connection to \"" + getDatabaseId()
                    + "\" due to missing password.");
        }
        if (isMasterDatabase())
        {
            return DataSourceConnectionData.createMasterDatabaseConnection(useDBTx, this);
        }
        else
        {
            // getConnectingPassword(false) passes the encrypted form, not the plain text. The
            // connect properties string is parsed into Properties.
            return ConnectionData.createConnection(getDataObject().getDatabaseHost(),
                    getDataObject().getDatabaseServer(),
                    getDataObject().getDatabaseName(),
                    DatabaseType.mapFromDatabaseRepresentation(getDataObject().getDatabaseType()),
                    className,
                    getDataObject().getConnectUrl(),
                    getDataObject().getDatabaseId(),
                    getDataObject().getUserName(),
                    getConnectingPassword(false),
                    StringUtil.propertiesFromString(getDataObject().getConnectProperties()),
                    getDataObject().getDdmConnectUrl(), useDBTx,true);
        }
    }
    
    /**
     * This method does the same thing as getConnection(), but creates a
     * connectionData object with a bogus user
     */
    public ConnectionData getConnectionDataWithBogusUser() throws Exception
    {
        // Logs with the database id and rethrows the same exception, so callers still see the
        // original failure.
        try
        {
            ConnectionData cd = getConnection();
            cd = ReposUser.createBogusUserIfUserEmpty(cd);
            return cd;
        }
        catch (Exception x)
        {
            LOG.error(String.format("Cannot create a connection to database %s",
                    getDatabaseId()), x);
            throw x;
        }
    }
    
    /**
     * An unknown id leaves db null. The NullPointerException that follows is logged and rethrown
     * like any other failure.
     */
    public static ConnectionData getConnectionDataWithBogusUser(String databaseId) throws Exception
    {
        try
        {
            ReposDatabase db = getDatabaseById(databaseId);
            return db.getConnectionDataWithBogusUser();
        }
        catch (Exception x)
        {
            LOG.error(String.format("Cannot create a connection to database %s", databaseId), x);
            throw x;
        }
    }
    
    public String getConnectingUserName()
    {
        return getDataObject().getUserName();
    }
    
    public void setConnectingUserName(String userName)
    {
        createWorkDataObject();
        newDatabaseDataObject.setUserName(userName);
    }
    
    public String getConnectingPassword()
    {
        return getConnectingPassword(true);
    }
    
    /**
     * Keeps the wrapper as long as it matches the stored text. It is built from the stored value
     * with the flag true, whereas setConnectingPassword builds one from plain text with false. A
     * null stored password returns null without touching the wrapper.
     */
    public String getConnectingPassword(Boolean asDecrypted)
    {
        
        String encryptedPassword = getDataObject().getPassword();
        if (encryptedPassword == null)
            return null;
        
        // Rebuilt when the stored ciphertext differs from the wrapper, for example after rollback
        // or commit changed the row. This keeps the decrypted value in step with the row.
        if (null == databasePassword || !encryptedPassword.equals(databasePassword.getEncryptedValue()))
        {
            databasePassword = new KeyBasedEncryptedString(encryptedPassword, true);
        }
        
        return asDecrypted ? databasePassword.getValue() : databasePassword.getEncryptedValue();
        
    }
    
    /**
     * Null clears only the cached wrapper; the stored password in the working copy is left as it
     * was. A non-null value that matches the current plain text reuses the wrapper, so the stored
     * ciphertext does not change.
     */
    public void setConnectingPassword(String password)
    {
        createWorkDataObject();
        if (password == null)
        {
            databasePassword = null;
            return;
        }
        if (null == databasePassword || !password.equals(databasePassword.getValue()))
        {
            databasePassword = new KeyBasedEncryptedString(password, false);
        }
        newDatabaseDataObject.setPassword(databasePassword.getEncryptedValue());
    }
    
    public String getConnectUrl()
    {
        return getDataObject().getConnectUrl();
    }
    
    /**
     * Writes into whatever getDataObject returns. Without a pending working copy, that is the
     * loaded row itself.
     */
    public void setConnectUrl(String connectUrl)
    {
        getDataObject().setConnectUrl(connectUrl);
    }
    
    /**
     * Parsed from the stored properties string on each call, so changes to the returned Properties
     * are not stored.
     */
    public Properties getConnectionProperties()
    {
        return StringUtil.propertiesFromString(getDataObject().getConnectProperties());
    }
    
    /**
     * Checks settings only and opens no connection. If the type cannot be resolved it returns
     * false. Otherwise it needs a non-empty connect URL and a stored password.
     */
    public boolean canConnectToDatabase()
    {
        try
        {
            if (databaseTypeDataObject == null)
            {
                setDatabaseTypeDataObject();
            }
        }
        catch (ReposException exc)
        {
            return false;
        }
        boolean hasConnectionUrl = getDataObject().getConnectUrl() != null
                && !getDataObject().getConnectUrl().isEmpty();
        return hasConnectionUrl && getDataObject().getPassword() != null;
        
    }
    
    /**
     * Validates the ORS database to check if it has a supported version.
     * 
     * @throws AccessException
     */
    public void validateDatabaseAgainstMinimumVersion() throws AccessException
    {
        // Skips the check when this database id has already passed, as recorded in the cache.
        // Otherwise it reads the release number from the database, compares it with the minimum
        // from the internal properties, and records a pass. The master database and the ORS
        // databases have separate minimum properties. SQL, data-access and connection errors are
        // reported as DATABASE_CONNECT_FAILURE.
        LOG.debug("Performing minimum version check on database \"" + getDisplayName() + "\"");
        try
        {
            // Builds a connection only to key the cache lookup. The query below uses a second one
            // from getConnection.
            Object cachedData = ServerCache.getServerCache().get(CacheType.ALWAYS_ENABLE,
                    VALIDATE_DATABASE_VERSION, getConnection(), getDatabaseId());
            
            if (cachedData != null)
            {
                // already validated, don't re-execute the query
                return;
            }
            
            // Only the first row's value is used. An empty table leaves "0", which is compared
            // like any other version.
            String databaseVersion = "0";
            ConnectionData connectionData = getConnection();
            connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);
            Connection connection = connectionData.getDatabaseConnection();
            try
            {
                PreparedStatement statement = connection
                        .prepareStatement("SELECT RELEASE_BUILD_NO FROM C_REPOS_DB_RELEASE");
                ResultSet set = statement.executeQuery();
                if (set.next())
                {
                    databaseVersion = set.getString(1);
                }
                set.close();
                statement.close();
            }
            finally
            {
                connectionData.endDatabaseConnection(connection);
            }
            
            // Chooses the minimum for the master database or for an ORS from the internal property
            // set.
            String requiredDatabaseVersion = AppProperties.getInstance("internal").getProperty(
                    isMasterDatabase() ? "cmx.server.datalayer.master.minimum_version"
                            : "cmx.server.datalayer.ors.minimum_version");
            
            // The versions are compared part by part between the dots, each part by digit count
            // first, then as strings, so "9" sorts before "10".
            String[] databaseVersionParts = databaseVersion.split("\\.");
            String[] requiredVersionParts = requiredDatabaseVersion.split("\\.");
            int versionCompareToResult = 0;
            // Stops at the first part that differs. For "10.2" against "9.5", "10" is longer than
            // "9", giving 1, so the database is supported. For "9.4" against "9.4.1", the third
            // part is "" against "1", giving -1, so it is rejected.
            for (int i = 0; versionCompareToResult == 0
                    && i < Math.max(databaseVersionParts.length, requiredVersionParts.length); i++)
            {
                // A missing part counts as "", so when one version is a prefix of the other, the
                // shorter one sorts lower.
                String databasePart = i < databaseVersionParts.length ? databaseVersionParts[i] : "";
                String requiredPart = i < requiredVersionParts.length ? requiredVersionParts[i] : "";
                versionCompareToResult = databasePart.length() != requiredPart.length()
                        ? databasePart.length() - requiredPart.length()
                        : databasePart.compareTo(requiredPart);
            }
            if (versionCompareToResult < 0)
            {
                throw new AccessException(AccessStatus.DATABASE_VERSION_NOT_SUPPORTED, LOG);
            }
            
            // Recorded only after the comparison passed, so a rejected database is checked again
            // on every call.
            ServerCache.getServerCache().autonomousPut(CacheType.ALWAYS_ENABLE,
                    VALIDATE_DATABASE_VERSION, connectionData, getDatabaseId(), databaseVersion);
            
            LOG.debug("Database \"" + getDisplayName() + "\" has version " + databaseVersion
                    + " which is supported");
        }
        catch (SQLException | ReposException | DataAccessException e)
        {
            throw new AccessException(e, AccessStatus.DATABASE_CONNECT_FAILURE, LOG);
        }
    }
    
    public String getMachineId()
    {
        return getDataObject().getMachineId();
    }
    
    public void setMachineId(String machineId)
    {
        createWorkDataObject();
        newDatabaseDataObject.setMachineId(machineId);
    }
    
    /**
     * Only an indicator of 1 gives NUMERIC; every other value gives BASE36.
     */
    public SequenceType getDefaultSequenceType()
    {
        if (getDataObject().getGenerateNumericKeysIndicator() == 1)
        {
            return SequenceType.NUMERIC;
        }
        else
        {
            return SequenceType.BASE36;
        }
    }
    
    /**
     * Stores 1 for NUMERIC and 0 for anything else in the working copy.
     */
    public void setDefaultSequenceType(SequenceType sequenceType)
    {
        createWorkDataObject();
        getDataObject().setGenerateNumericKeysIndicator(
                (sequenceType == SequenceType.NUMERIC) ? 1 : 0);
    }
    
    private static final String ACCESS_ERR_MSG = "Couldn't get users in database %s due to data access error.";
    
    /**
     * Returns an empty list without querying when no password is stored. Otherwise it reads every
     * user row in this database and resolves the names into ReposUser objects through
     * ReposUser.getUsers with this object's useDBTx.
     */
    public List<ReposUser> getUsers() throws ReposException
    {
        LOG.debug("Getting all users assigned to the database " + getDisplayName());
        // Decrypts the password only to test for null, which stops getConnection from throwing
        // below.
        if (getConnectingPassword() == null)
            return new ArrayList<ReposUser>();
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(getConnection());
            List<ReposUserInDatabaseDataObject> usersInDatabase = dataAccessManager
                    .loadDataObjects(DataObjectType.USER_IN_DATABASE);
            List<String> userNames = new ArrayList<String>();
            for (ReposUserInDatabaseDataObject userInDatabaseDataObject : usersInDatabase)
            {
                userNames.add(userInDatabaseDataObject.getUserName());
            }
            return ReposUser.getUsers(userNames, isUseDBTx());
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, String.format(ACCESS_ERR_MSG, getDisplayName()));
        }
    }
    
    /**
     * Same path as getUsers(), but the user rows are filtered by
     * QueryCriteriaUserRecordByUserNameWildCard on the given name.
     */
    public List<ReposUser> getUserByName(String userName) throws ReposException
    {
        LOG.debug("Searching user " + userName + " assigned to the database " + getDisplayName());
        if (getConnectingPassword() == null)
            return new ArrayList<ReposUser>();
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(getConnection());
            List<ReposUserInDatabaseDataObject> usersInDatabase = dataAccessManager
                    .loadDataObjects(DataObjectType.USER_IN_DATABASE, new QueryCriteriaUserRecordByUserNameWildCard(userName));
            List<String> userNames = new ArrayList<String>();
            for (ReposUserInDatabaseDataObject userInDatabaseDataObject : usersInDatabase)
            {
                userNames.add(userInDatabaseDataObject.getUserName());
            }
            return ReposUser.getUsers(userNames, isUseDBTx());
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, String.format(ACCESS_ERR_MSG, getDisplayName()));
        }
    }
    
    /*
     * Returns the users assigned to this database, limited to count rows
     */
    public Object getUsers(int count) throws ReposException
    {
        // Returns the list as Object, so callers must cast. Rows are limited by
        // QueryCriteriaLimitedRows(1, count).
        LOG.debug("Searching user assigned to the database " + getDisplayName());
        if (getConnectingPassword() == null)
            return new ArrayList<ReposUser>();
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(getConnection());
            List<ReposUserInDatabaseDataObject> usersInDatabase = dataAccessManager.loadDataObjects(
                    DataObjectType.USER_IN_DATABASE, new QueryCriteriaLimitedRows(1, count));
            List<String> userNames = new ArrayList<String>();
            for (ReposUserInDatabaseDataObject userInDatabaseDataObject : usersInDatabase)
            {
                userNames.add(userInDatabaseDataObject.getUserName());
            }
            return ReposUser.getUsers(userNames, isUseDBTx());
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, String.format(ACCESS_ERR_MSG, getDisplayName()));
        }
    }
    
    /**
     * Counts this database's user rows whose row id equals the user's primary key. Any count above
     * zero means assigned. Unlike the listing methods it does not check for a password, so a
     * missing one surfaces as ReposException from getConnection.
     */
    public boolean isUserInDatabase(ReposUser user) throws ReposException
    {
        LOG.debug("Checking for user " + user.getUserName() + " in the database "
                + getDisplayName());
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(getConnection());
            
            QueryCriteriaUserRecordByRowId criteria = new QueryCriteriaUserRecordByRowId(
                    user.getPrimaryKey());
            return dataAccessManager.getRowCount(DataObjectType.USER_IN_DATABASE, criteria) > 0;
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, String.format(ACCESS_ERR_MSG, getDisplayName()));
        }
    }
    
    /**
     * Checks that the user assigned to a databases rowID assigned, or the user
     * assigned to a username assigned, match the ORS database user ID and
     * username at the user in database table level. Returns null if not in
     * database
     * 
     * @param userName
     * @param userID
     * @return A repos user object matching the userName and userID from the
     *         non-master ORS database. Note that this may return null if no
     *         match exists.
     * @throws ReposException
     */
    public ReposUser getUserNameIDInDatabase(String userName, String userID) throws ReposException
    {
        // When both arguments are given both lookups run, and a match by name replaces a match by
        // id. For example, if the id matches user A and the name matches user B, B is returned. If
        // the name finds nothing, A is kept. Null is returned when neither lookup finds a row.
        if (LOG.isDebugEnabled())
            LOG.debug("Checking for user UserID: " + (userID != null ? userID : "")
                    + "/userName: " + (userName != null ? userName : "") + " in the database "
                    + getDisplayName());
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(getConnection());
            
            ReposUser reposUser = null;
            /*
             * Get the reposUser who has the associated username to their UserId (rowId)
             * if rowId is not null
             */
            if(userID != null)
            {
                // Looks the user row up by row id and resolves the stored name back through
                // ReposUser.getUser.
                QueryCriteriaAdapter criteria = new QueryCriteriaUserRecordByRowId(
                        userID);
                ReposUserInDatabaseDataObject reposUserInDB = dataAccessManager.loadDataObject(
                        DataObjectType.USER_IN_DATABASE, criteria);
                if(reposUserInDB != null)
                    reposUser = ReposUser.getUser(reposUserInDB.getUserName());
            }
            
            /*
             * Get the reposUser who has the associated UniqueID to their username
             * if userName is not null
             */
            if(userName != null)
            {
                // Looks the row up by exact name. Its stored name is then resolved, so a row found
                // here overrides the id result.
                QueryCriteriaAdapter criteria = new QueryCriteriaUserRecordByUserName(new String[]{userName});
                ReposUserInDatabaseDataObject reposUserInDB = dataAccessManager.loadDataObject(
                        DataObjectType.USER_IN_DATABASE, criteria);
                if(reposUserInDB != null)
                    reposUser = ReposUser.getUser(reposUserInDB.getUserName());
            }
            return reposUser;
            
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, String.format(ACCESS_ERR_MSG, getDisplayName()));
        }
    }
    
    /**
     * An empty list returns before any connection is made. Otherwise all inserts share one
     * transaction on this database, run as the master connection's user. Users already present are
     * skipped, so calling it twice adds no duplicate rows.
     */
    public void assignUsersToDatabase(ConnectionData masterConnectionData, List<ReposUser> users)
            throws ReposException
    {
        LOG.debug("Assiging users to database " + getDisplayName());
        if (users.isEmpty())
        {
            LOG.debug("No users to assign to database " + getDisplayName());
            return;
        }
        try
        {
            ConnectionData connectionData = getConnection();
            // Copies the master connection's user, so the inserts in this database are made as
            // that user.
            connectionData.setConnectedUser(masterConnectionData.getConnectedUser());
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try
            {
                DataAccessManager dam = new DataAccessManager(connectionData);
                for (ReposUser user : users)
                {
                    // The data object is keyed by the user's master primary key. That is the key
                    // isUserInDatabase and updateAssignedUser later use to find the row.
                    ReposUserInDatabaseDataObject userInDatabaseDataObject = dam
                            .createDataObject(DataObjectType.USER_IN_DATABASE, user.getPrimaryKey());
                    // The existence check opens its own connection through getConnection rather
                    // than using connectionData. It therefore does not run inside this
                    // transaction.
                    if (!isUserInDatabase(user))
                    {
                        userInDatabaseDataObject.setUserName(user.getUserName());
                        userInDatabaseDataObject.setFullName(user.getFullName());
                        userInDatabaseDataObject.setGroupIndicator(0);
                        userInDatabaseDataObject.setAdminIndicator(user.isAdministrator() ? 1 : 0);
                        dam.commit(userInDatabaseDataObject);
                    }
                }
            }
            finally
            {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "There was a problem assigning users to the database "
                    + getDisplayName());
        }
    }
    
    /**
     * Removes from this database the users whose names no longer exist in the master database.
     */
    public void cleanUp() throws ReposException
    {
        List<ReposUser> strayUsers = new ArrayList<ReposUser>();
        List<ReposUser> usersList = getUsers();
        
        strayUsers = getStrayUsers(usersList);
        unassignUsersFromDatabase(strayUsers);
        
    }
    
    /**
     * Starts from a copy of the list and removes every user that the master database returns for
     * those names. What is left is the stray set. For example, from [a, b, c], if the master
     * returns a and c, the result is [b]. contains and remove rely on ReposUser.equals.
     */
    public List<ReposUser> getStrayUsers(List<ReposUser> usersList) throws ReposException
    {
        LOG.info("Getting Stray users. ");
        List<String> userNames = new ArrayList<String>();
        List<ReposUser> strayUsers = new ArrayList<ReposUser>(usersList);
        for (ReposUser user : usersList)
        {
            userNames.add(user.getUserName());
        }
        // Copies the names into a String[] for the query criteria. An empty list gives an empty
        // array.
        String[] userNamesArray = Arrays.copyOf(userNames.toArray(), userNames.size(),
                String[].class);
        List<ReposUser> masterDBUsers = ReposUser.getUsers(new QueryCriteriaUserRecordByUserName(
                userNamesArray), useDBTx);
        for (ReposUser masterUserObject : masterDBUsers)
        {
            if (strayUsers.contains(masterUserObject))
            {
                strayUsers.remove(masterUserObject);
            }
        }
        return strayUsers;
        
    }
    
    /**
     * Updates the user's record in this database.
     * 
     * @param user
     * @see com.torsanor.cmx.server.datalayer.repository.security.ReposUser
     * @throws ReposException
     */
    public void updateAssignedUser(ReposUser user) throws ReposException
    {
        // A null user only logs. Otherwise the user's row is read by primary key and its name,
        // full name and admin flag are rewritten in one transaction. The group indicator is left
        // as stored.
        LOG.debug("Updating user to database " + getDisplayName());
        if (user == null)
        {
            LOG.debug("No user to update in database " + getDisplayName());
            return;
        }
        try
        {
            ConnectionData connectionData = getConnection();
            ((ConnectionDataDetails) connectionData).startSingleTransaction();
            try
            {
                DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
                QueryCriteriaUserRecordByRowId query = new QueryCriteriaUserRecordByRowId(
                        user.getPrimaryKey());
                
                // Looked up by the master primary key, so a renamed user still maps to the same
                // row.
                ReposUserInDatabaseDataObject userDataObject = dataAccessManager
                        .loadDataObject(DataObjectType.USER_IN_DATABASE, query);
                userDataObject.setUserName(user.getUserName());
                userDataObject.setFullName(user.getFullName());
                userDataObject.setAdminIndicator(user.isAdministrator() ? 1 : 0);
                dataAccessManager.commit(userDataObject);
            }
            finally
            {
                ((ConnectionDataDetails) connectionData).endSingleTransaction();
            }
            
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "There was a problem updating user in the database "
                    + getDisplayName());
        }
    }
    
    /**
     * An empty list returns at once. Outside the master database, task references to these users
     * are cleared first, and then their rows are bulk-deleted by name. Users without a primary key
     * are still deleted by name, but their task references stay.
     */
    public void unassignUsersFromDatabase(List<ReposUser> users) throws ReposException
    {
        LOG.debug("Unassiging users from database " + getDisplayName());
        if (users.isEmpty())
        {
            LOG.debug("No users to unassign from database " + getDisplayName());
            return;
        }
        try
        {
            DataAccessManager dataAccessManager = new DataAccessManager(getConnection());
            List<String> userNames = new ArrayList<String>();
            Iterator<ReposUser> usersIterator = users.iterator();
            List<String> userIdList = new ArrayList<String>();
            while (usersIterator.hasNext())
            {
                ReposUser user = usersIterator.next();
                userNames.add(user.getUserName());
                if (user.getPrimaryKey() != null)
                {
                    userIdList.add(user.getPrimaryKey());
                }
            }
            
            // Task tables exist only in ORS databases, so the master database skips the reference
            // clean-up.
            if (!getConnection().connectedToMasterDatabase())
            {
                removeUserFromTaskTables(dataAccessManager, userIdList);
            }
            
            // One bulk delete covers all names, rather than one delete per user.
            ReposUserInDatabaseBulkDelete userInDatabaseBulkDelete = 
                    (ReposUserInDatabaseBulkDelete) dataAccessManager
                    .createDataObjectBulkDelete(DataObjectType.USER_IN_DATABASE);
            userInDatabaseBulkDelete.setQueryCriteria(new QueryCriteriaUserRecordByUserName(
                    userNames.toArray(new String[userNames.size()])));
            dataAccessManager.commitBulkProcess(userInDatabaseBulkDelete);
        }
        catch (DataAccessException e)
        {
            throw new ReposException(e, "There was a problem unassigning users from the database "
                    + getDisplayName());
        }
    }
    
    // Delete all references from userId to table where task might exist
    private void removeUserFromTaskTables(DataAccessManager dam, List<String> userIdList)
            throws DataAccessException
    {
        // Handles current assignments (criteria flag false) and then history rows (true) in the
        // same way. Stored ids are trimmed before matching, so a padded "ABC   " matches "ABC".
        // Each loaded list is committed whole, including rows left unchanged.
        String[] userIds = userIdList.toArray(new String[userIdList.size()]);
        QueryCriteriaTasksByUserId queryCriteria = new QueryCriteriaTasksByUserId(userIds, false);
        List<ReposTaskAssignmentDataObject> tasksToUpdate = dam.loadDataObjects(
                DataObjectType.TASK_ASSIGNMENT, queryCriteria);
        // Clears the user and the previous user independently, so a row that names a removed user
        // in both fields loses both.
        for (ReposTaskAssignmentDataObject taDo : tasksToUpdate)
        {
            if (null != taDo.getRowidUser()
                    && userIdList.contains(taDo.getRowidUser().trim()))
            {
                taDo.setRowidUser(null);
            }
            if (null != taDo.getRowidPreviousUser()
                    && userIdList.contains(taDo.getRowidPreviousUser().trim()))
            {
                taDo.setRowidPreviousUser(null);
            }
        }
        // Current assignments are written before the history rows are read, so a failure here
        // stops before the history is touched.
        dam.commit(tasksToUpdate);
        
        queryCriteria = new QueryCriteriaTasksByUserId(userIds, true);
        List<ReposTaskAssignmentHistDataObject> tasks = dam.loadDataObjects(
                DataObjectType.TASK_ASSIGNMENT_HIST, queryCriteria);
        for (ReposTaskAssignmentHistDataObject tahDo : tasks)
        {
            if (null != tahDo.getRowidUser()
                    && userIdList.contains(tahDo.getRowidUser().trim()))
            {
                tahDo.setRowidUser(null);
            }
            if (null != tahDo.getRowidPreviousUser()
                    && userIdList.contains(tahDo.getRowidPreviousUser().trim()))
            {
                tahDo.setRowidPreviousUser(null);
            }
        }
        dam.commit(tasks);
    }
    
    // check whether user is assigned to the list of tasks
    public static boolean checkIfUserAssignedTask(List<String> users,
            List<ReposDatabase> databases) throws DataAccessException, ReposException
    {
        // Stops at the first database with a match, so later databases are not queried.
        for (ReposDatabase database : databases)
        {
            if (database.checkIfUserHasTask(users))
            {
                return true;
            }
        }
        return false;
    }
    
    // check whether user is assigned to tasks in particular database
    public boolean checkIfUserHasTask(List<String> users) throws ReposException,
            DataAccessException
    {
        // Reads only current assignments (criteria flag false), not history. It returns true on
        // the first row whose trimmed user or previous user is in the list.
        String[] userIds = users.toArray(new String[users.size()]);
        DataAccessManager dam = new DataAccessManager(getConnection());
        QueryCriteriaTasksByUserId queryCriteria = new QueryCriteriaTasksByUserId(userIds, false);
        List<ReposTaskAssignmentDataObject> tasksToUpdate = dam.loadDataObjects(
                DataObjectType.TASK_ASSIGNMENT, queryCriteria);

        for (ReposTaskAssignmentDataObject taDo : tasksToUpdate)
        {
            if (null != taDo.getRowidUser() && users.contains(taDo.getRowidUser().trim()))
            {
                return true;
            }
            if (null != taDo.getRowidPreviousUser()
                    && users.contains(taDo.getRowidPreviousUser().trim()))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Fills the cache, or reuses the cached map. It returns true unless the load throws.
     */
    public static boolean initialize() throws ReposException
    {
        loadDatabasesFromMasterDatabase(true);
        return true;
    }
    
    /**
     * Pending edits take priority, so getters show uncommitted changes.
     */
    public ReposDatabaseDataObject getDataObject()
    {
        if (newDatabaseDataObject != null)
        {
            return newDatabaseDataObject;
        }
        else
        {
            return oldDatabaseDataObject;
        }
    }
    
    /**
     * Copies only once, so several setter calls build up in the same working copy until commit or
     * rollback.
     */
    private void createWorkDataObject()
    {
        if (newDatabaseDataObject == null)
        {
            newDatabaseDataObject = (ReposDatabaseDataObject) oldDatabaseDataObject.duplicate();
        }
    }
    
    /**
     * Drops pending edits. The password wrapper is not reset, but getConnectingPassword rebuilds
     * it when the stored text differs.
     */
    public void rollback()
    {
        newDatabaseDataObject = null;
    }
    
    public static Map<String, ReposDatabase> getAllDatabases() throws ReposException
    {
        return getAllDatabases(true);
    }
    
    /**
     * Reads the by-id map from the cache under "cmx_system". On a miss it loads the map and
     * rebuilds it keyed by trimmed database id. Either way the caller gets duplicates, so changes
     * to the result do not reach the cache.
     */
    public static Map<String, ReposDatabase> getAllDatabases(boolean useDBTx) throws ReposException
    {
        ServerCache cache = ServerCache.getServerCache();
        @SuppressWarnings("unchecked")
        Map<String, ReposDatabase> databases = (Map<String, ReposDatabase>) cache.get(
                CacheType.REPOS_OBJECTS, REPOS_DATABASE, "cmx_system",
                DATABASE_BY_ID_MAP);
        
        if (databases == null)
        {
            
            Map<String, ReposDatabase> databasesByDatabaseId = loadDatabasesFromMasterDatabase(useDBTx);
            databases = new HashMap<String, ReposDatabase>();
            
            for (ReposDatabase database : databasesByDatabaseId.values())
            {
                databases.put(database.getDatabaseId().trim(), database);
            }
        }
        // Duplicates keep the default useDBTx and are not linked to the cached entries.
        return duplicateEachReposObject(databases);
    }
    
    /**
     * Returns a new map holding a duplicate of each non-null database.
     * 
     * @param map
     * @return
     */
    private static Map<String, ReposDatabase> duplicateEachReposObject(Map<String, ReposDatabase> map)
    {
        // A null map gives an empty map, entries with null values are dropped, and keys are kept
        // unchanged.
        Map<String, ReposDatabase> result = new HashMap<String, ReposDatabase>();
        if (map != null)
        {
            for (Entry<String, ReposDatabase> entry : map.entrySet())
            {
                if (entry.getValue() != null)
                {
                    result.put(entry.getKey(), (ReposDatabase) entry.getValue().duplicate());
                }
            }
        }
        return result;
    }
    
    /**
     * Marks the current database on the duplicates returned by getAllDatabases(), not on the
     * cached entries.
     */
    public static Map<String, ReposDatabase> getAllDatabases(ConnectionData connectionData)
            throws ReposException
    {
        Map<String, ReposDatabase> databases = getAllDatabases();
        identifyCurrentDatabase(databases, connectionData);
        return databases;
    }
    
    public static Map<String, ReposDatabase> getAllDatabasesForConnectedUser(
            ConnectionData connectionData) throws ReposException
    {
        Map<String, ReposDatabase> databases = getAllDatabases();
        identifyCurrentDatabase(databases, connectionData);
        ReposUser connectedUser = connectionData.getConnectedUser();
        // Reloads the user so the access check uses current assignments.
        connectedUser.refresh();
        if (!connectedUser.isSuperAdministrator())
        {
            Iterator<ReposDatabase> databasesIterator = databases.values().iterator();
            while (databasesIterator.hasNext())
            {
                ReposDatabase database = databasesIterator.next();
                // The master database is always kept, and super administrators keep every entry.
                // Any other database is removed when the user cannot access it.
                if (!database.isMasterDatabase())
                {
                    if (!connectedUser.canAccessDatabase(database))
                    {
                        databasesIterator.remove();
                    }
                }
            }
        }
        return databases;
    }
    
    /**
     * Marks at most one entry and stops at the first match, in the map's iteration order. The
     * master database matches when the connection is to the master. Any other database matches
     * when its schema name equals the connection's database name and the trimmed ids are equal.
     */
    public static void identifyCurrentDatabase(Map<String, ReposDatabase> databases,
            ConnectionData connectionData)
    {
        for (ReposDatabase database : databases.values())
        {
            if (database.isMasterDatabase() && connectionData.connectedToMasterDatabase())
            {
                database.currentDatabase = true;
                break;
            }
            else if (database.getSchemaName().equals(connectionData.getDatabaseName())
                    && StringUtils.equals(StringUtils.trim(database.getDatabaseId()),
                            StringUtils.trim(connectionData.getDatabaseId())))
            {
                database.currentDatabase = true;
                break;
            }
        }
    }
    
    /**
     * Tries the row-id index first and then the id index. The key is passed as given, so the id
     * index is hit only when the key is already lower-case.
     */
    public static ReposDatabase getDatabase(String databaseRowId) throws ReposException
    {
        return getDatabase(databaseRowId, true);
    }
    
    public static ReposDatabase getDatabase(String databaseRowId, boolean useDBTx)
            throws ReposException
    {
        return getDatabaseFromCache(new String[] { BY_ROWID, BY_ID }, databaseRowId, useDBTx);
    }
    
    private static ReposDatabase getDatabaseFromCache(String cacheComponentName, String key,
            boolean useDBTx) throws ReposException
    {
        return getDatabaseFromCache(new String[] { cacheComponentName }, key, useDBTx);
    }
    
    /**
     * Checks each named index in order under the "cmx_system" key and returns a duplicate of the
     * first hit. On a full miss it loads the database map, which may come from the cache. It then
     * looks up BY_ID directly in that map and finds the other indexes by scanning. Null is
     * returned when nothing matches.
     */
    private static ReposDatabase getDatabaseFromCache(String[] cacheComponentNames, String key,
            boolean useDBTx) throws ReposException
    {
        ServerCache cache = ServerCache.getServerCache();
        for (String cacheComponentName : cacheComponentNames)
        {
            ReposDatabase result = (ReposDatabase) cache.get(CacheType.REPOS_OBJECTS,
                    cacheComponentName, "cmx_system", key);
            if (result != null)
            {
                return duplicateDatabase(result, useDBTx);
            }
        }
        Map<String, ReposDatabase> databaseMap = loadDatabasesFromMasterDatabase(useDBTx);
        for (String cacheComponentName : cacheComponentNames)
        {
            // Map keys are lower-cased ids, so lower-casing here lets "Host-Orcl" find the entry
            // stored as "host-orcl".
            if(cacheComponentName.equals(BY_ID) && databaseMap.containsKey(key.toLowerCase()))
            {
                return duplicateDatabase(databaseMap.get(key.toLowerCase()), useDBTx);
            }
            // The scan compares against the same key that mapCacheToValue gives, so a miss in the
            // cache still matches under the same rules.
            for (ReposDatabase database : databaseMap.values())
            {
                if (key.equals(mapCacheToValue(cacheComponentName, database)))
                {
                    return duplicateDatabase(database, useDBTx);
                }
            }
        }
        return null;
    }
    
    /**
     * Gives the cache key for each index. BY_ID and BY_SCHEMA_NAME are lower-cased, as
     * getDatabaseById looks them up, so a lookup with "Host-Orcl-Cmx" and one with "host-orcl-cmx"
     * hit the same entry. The row id is trimmed. The display name is kept exactly as stored, so
     * that lookup is case-sensitive. Unknown index names give null.
     */
    private static String mapCacheToValue(String cacheName, ReposDatabase database)
    {
        if (BY_ID.equals(cacheName))
            return database.getDatabaseId().toLowerCase();
        else if (BY_ROWID.equals(cacheName))
            return database.getDataObject().getRowId().trim();
        else if (BY_DISPLAY_NAME.equals(cacheName))
            return database.getDisplayName();
        else if (BY_SCHEMA_NAME.equals(cacheName))
            return database.getSchemaName().toLowerCase();
        
        return null;
    }
    
    /**
     * Duplicates the database and sets its useDBTx flag.
     * 
     * @param database
     * @return a new ReposDatabase object or null if database is null
     */
    private static ReposDatabase duplicateDatabase(ReposDatabase database, boolean useDBTx)
    {
        // Null passes through as null. Otherwise the duplicate carries the requested useDBTx.
        if (database != null)
        {
            ReposDatabase result = (ReposDatabase) database.duplicate();
            result.setUseDBTx(useDBTx);
            return result;
        }
        return null;
    }
    
    public static ReposDatabase getDatabaseById(String databaseId) throws ReposException
    {
        return getDatabaseById(databaseId, true);
    }
    
    /**
     * Looks up a database by database Id. If the database Id contains a colon,
     * colons and backslashes are replaced with dashes.
     * 
     * @param databaseId
     * @return
     * @throws ReposException
     */
    public static ReposDatabase getDatabaseById(String databaseId, boolean useDBTx) throws ReposException
    {
        // A null id returns null without a lookup.
        if (databaseId == null)
        {
            return null;
        }
        
        // Only ids containing a colon have colons and backslashes replaced with dashes and are
        // looked up by id alone. For example, "Host:ORCL" becomes "Host-ORCL" and then
        // "host-orcl". A backslash in an id without a colon is not replaced.
        if (databaseId.contains(":"))
        {
            databaseId = databaseId.replace(':', '-');
            databaseId = databaseId.replace('\\', '-');
            
            return getDatabaseFromCache(BY_ID, databaseId.toLowerCase(), useDBTx);
        }
        else
        {
            // Without a colon the lower-cased value is tried first as an id and then as a schema
            // name, so passing a bare schema name also finds the database.
            return getDatabaseFromCache(new String[] { BY_ID, BY_SCHEMA_NAME }, databaseId.toLowerCase(),
                    useDBTx);
        }
    }
    
    /**
     * The host is parsed from the connection URL only when none is given. The database type then
     * combines it with the server name.
     */
    public static String getDatabaseHostServerName(DatabaseType databaseType, String databaseHost,
            String databaseServer, String connectionUrl)
    {
        if (databaseHost == null)
        {
            databaseHost = databaseType.getHostFromConnectionUrl(connectionUrl);
        }
        return databaseType.getDatabaseHostServerName(databaseHost, databaseServer);
    }
    
    /**
     * The display-name index is not lower-cased, so this lookup is case-sensitive.
     */
    public static ReposDatabase getDatabaseByDisplayName(String databaseDisplayName)
            throws ReposException
    {
        return getDatabaseFromCache(BY_DISPLAY_NAME, databaseDisplayName, true);
    }
    
    public static ReposDatabase getMasterDatabase() throws ReposException
    {
        return getMasterDatabase(true);
    }
    
    /**
     * A cache hit is returned as stored, not run through duplicateDatabase, so the useDBTx
     * argument is not applied to it. On a miss the first database flagged as master in the loaded
     * map is returned, and if none is flagged it throws.
     */
    public static ReposDatabase getMasterDatabase(boolean useDBTx) throws ReposException
    {
        ServerCache cache = ServerCache.getServerCache();
        ReposDatabase master = (ReposDatabase) cache.get(CacheType.REPOS_OBJECTS,
                DATABASE_MASTER_CACHE, "cmx_system", "cmx_system");
        if (master != null)
        {
            return master;
        }
        
        Map<String, ReposDatabase> databaseMap = loadDatabasesFromMasterDatabase(useDBTx);
        for (ReposDatabase database : databaseMap.values())
        {
            if (database.isMasterDatabase())
            {
                return database;
            }
        }
        throw new ReposException("There is no database marked as the master database!");
    }
    
    /**
     * Passes a null key, so the password is encrypted with StringUtil.encryptWithHubPublicKey.
     */
    public static ReposDatabase createDatabase(DatabaseType databaseType, String displayName,
            String hostName, String serverName, String databaseName, String port,
            String databaseUserName, String databasePassword, String machineId, String connectUrl,
            Properties connectionProperties, Boolean isSidConnectionType, String ddmUrl)
            throws ReposException
    {
        return createDatabase(databaseType, displayName, hostName, serverName, databaseName, port,
                databaseUserName, databasePassword, machineId, connectUrl, connectionProperties,
                isSidConnectionType, ddmUrl, null);
    }
    
    /**
     * Builds an unsaved database from an empty data object, with no type object. Nothing is
     * written until commit, which resolves the type from the type name set here.
     */
    public static ReposDatabase createDatabase(DatabaseType databaseType, String displayName,
            String hostName, String serverName, String databaseName, String port,
            String databaseUserName, String databasePassword, String machineId, String connectUrl,
            Properties connectionProperties, Boolean isSidConnectionType, String ddmUrl,
            PublicKey pk)
            throws ReposException
    {
        try
        {
            ReposDatabaseDataObject databaseDataObject = new DataAccessManager()
                    .createDataObject(DataObjectType.DATABASE);
            // The null type object means getConnection() cannot be used on the result until the
            // type has been resolved.
            ReposDatabase database = new ReposDatabase(databaseDataObject, null);
            
            database.setDisplayName(displayName);
            database.updateDatabase(databaseType,
                    hostName,
                    serverName,
                    databaseName,
                    port,
                    databaseUserName,
                    databasePassword,
                    machineId,
                    connectUrl,
                    connectionProperties,
                    isSidConnectionType,
                    ddmUrl,
                    pk);
            return database;
        }
        catch (DataAccessException e)
        {
            throw new ReposException("Couldn't create new database due to data access error.");
        }
    }
    
    public void updateDatabase(DatabaseType databaseType, String hostName, String serverName,
            String databaseName, String port, String databaseUserName, String databasePassword,
            String machineId, String connectUrl, Properties connectionProperties,
            Boolean isSidConnectionType, String ddmUrl)
    {
        updateDatabase(databaseType, hostName, serverName, databaseName, port, databaseUserName, databasePassword, machineId,
                connectUrl, connectionProperties, isSidConnectionType, ddmUrl, null);
    }
    
    public void updateDatabase(DatabaseType databaseType, String hostName, String serverName,
            String databaseName, String port, String databaseUserName, String databasePassword,
            String machineId, String connectUrl, Properties connectionProperties,
            Boolean isSidConnectionType, String ddmUrl, PublicKey pk)
    {
        // All fields go into one working copy, so a failure in password encryption leaves the
        // edits pending but uncommitted.
        createWorkDataObject();
        newDatabaseDataObject.setDatabaseHost(hostName);
        newDatabaseDataObject.setDatabaseServer(serverName);
        newDatabaseDataObject.setDatabaseName(databaseName);
        newDatabaseDataObject.setUserName(databaseUserName);
        newDatabaseDataObject.setConnectUrl(databaseType.getJdbcConnectionUrl(hostName,
                serverName,
                databaseName,
                port,
                isSidConnectionType));
        newDatabaseDataObject.setConnectProperties(StringUtil.propertiesToString(connectionProperties));
        newDatabaseDataObject.setDatabaseType(databaseType.getPrimaryRepresentation());
        newDatabaseDataObject.setMachineId(machineId);
        newDatabaseDataObject.setVersionType(databaseType.getVersionType());
        // The id is built with the SID flag. A SID connection passes host, server and database
        // name. A service connection passes the server name in the host position and null in the
        // server position.
        if(isSidConnectionType)
            newDatabaseDataObject.setDatabaseId(AbstractConnectionData.createDatabaseId(databaseType, hostName, serverName, databaseName, isSidConnectionType));
        else
            newDatabaseDataObject.setDatabaseId(AbstractConnectionData.createDatabaseId(databaseType, serverName, null, databaseName, isSidConnectionType));
        newDatabaseDataObject.setConnectUrl(connectUrl);
        // Stores the enum name, "SID" or "SERVICE", which isUsingSid later compares exactly.
        newDatabaseDataObject.setConnectionType(isSidConnectionType ? ConnectionType.SID.name() : ConnectionType.SERVICE.name());
        
        // Without a key the hub public key is used. With a key the UTF-8 bytes are encrypted
        // through CertificateHelper and stored Base64-encoded.
        if (pk == null)
        {
            newDatabaseDataObject.setPassword(StringUtil.encryptWithHubPublicKey(databasePassword));
        }
        else
        {
            String dbPassword = "";
            try
            {
                // Any cryptographic failure becomes an unchecked IllegalStateException after
                // logging, so callers do not declare it.
                dbPassword = Base64.encodeBytes(CertificateHelper.getInstance().encrypt(databasePassword.getBytes(StandardCharsets.UTF_8),
                        pk));
            }
            catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                    | IllegalBlockSizeException | BadPaddingException e)
            {
                LOG.error(e);
                throw new IllegalStateException("Couldn't encrypt the database password.", e);
            }
            newDatabaseDataObject.setPassword(dbPassword);
        }
        
        newDatabaseDataObject.setDdmConnectUrl(ddmUrl);
    }
    
    /**
     * The user rows are inserted into every database first. Only then is each user reloaded, given
     * the databases in its access list, and committed with a null connection.
     */
    public static void assignUsersToDatabases(ConnectionData masterConnectionData,
            List<ReposUser> users, List<ReposDatabase> databases) throws ReposException
    {
        for (ReposDatabase database : databases)
        {
            database.assignUsersToDatabase(masterConnectionData, users);
        }
        LOG.debug("Adding databases to user database accessibility list");
        // Reloading each user before changing the list means the commit starts from the stored
        // state.
        for (ReposUser user : users)
        {
            // reload the user before updating its accessible databases
            user.refresh();
            user.addToAccessibleDatabaseList(databases);
            user.commit(null);
        }
    }
    
    /**
     * Mirrors assignUsersToDatabases. Rows and task references are removed from each database
     * first, and then the databases are taken out of each user's access list.
     */
    public static void unassignUsersFromDatabases(List<ReposUser> users,
            List<ReposDatabase> databases) throws ReposException
    {
        for (ReposDatabase database : databases)
        {
            database.unassignUsersFromDatabase(users);
        }
        LOG.debug("Removing databases from user database accessibility list");
        for (ReposUser user : users)
        {
            // reload the user before updating its accessible databases
            user.refresh();
            user.removeFromAccessibleDatabaseList(databases);
            user.commit(null);
        }
    }
    
    /**
     * Turns a lookup ReposException into false, so a load failure reads as "does not exist".
     */
    public static boolean doesDatabaseWithDatabaseIdExist(String databaseId)
    {
        try
        {
            return getDatabaseById(databaseId) != null;
        }
        catch (ReposException e)
        {
            return false;
        }
    }
    
    /**
     * Case-sensitive, like getDatabaseByDisplayName, and a lookup failure also gives false.
     */
    public static boolean doesDatabaseWithDisplayNameExist(String databaseDisplayName)
    {
        try
        {
            return getDatabaseByDisplayName(databaseDisplayName) != null;
        }
        catch (ReposException e)
        {
            return false;
        }
    }
    
    public boolean isUseDBTx()
    {
        return useDBTx;
    }
    
    public void setUseDBTx(boolean b)
    {
        useDBTx = b;
        
    }
    
    public static ReposDatabase getDatabaseByDisplayName(String databaseDisplayName, boolean useDBTx)
            throws ReposException
    {
        return getDatabaseFromCache(BY_DISPLAY_NAME, databaseDisplayName, useDBTx);
    }
    
    public Boolean hasDatabaseTypeDataObject()
    {
        return databaseTypeDataObject != null;
    }
    
    /**
     * True when the connecting user name differs from the schema name, ignoring case. For example,
     * "CMX_ORS" and "cmx_ors" give false, while "PROXY_USR" and "cmx_ors" give true.
     */
    public Boolean isConnectingUserAProxy()
    {
        return !getConnectingUserName().equalsIgnoreCase(getSchemaName());
    }
    
    public String getProxyUsername()
    {
        return proxyUsername;
    }
    
    public void setProxyUsername(String proxyUsername)
    {
        this.proxyUsername = proxyUsername;
    }
    
    public String getProxyPassword()
    {
        return proxyPassword;
    }
    
    public void setProxyPassword(String proxyPassword)
    {
        this.proxyPassword = proxyPassword;
    }
    
    public Integer getProxyIndicator()
    {
        return proxyIndicator;
    }
    
    public void setProxyIndicator(Integer proxyIndicator)
    {
        this.proxyIndicator = proxyIndicator;
    }
    
    /**
     * Reads the indicator from the debug config that createReposDatabase built, using
     * BooleanUtil's truth rule.
     */
    public Boolean isDebugEnabled()
    {
        return BooleanUtil.isTrue(debugLogConfig.getIndicator());
    }
    
    public ReposDatabaseDebugLogConfig getDebugLogConfig()
    {
        return debugLogConfig;
    }
    
    private void setDebugLogConfig(ReposDatabaseDebugLogConfig debugLogConfig)
    {
        this.debugLogConfig = debugLogConfig;
    }
    
    // escape the value for the database id
    private static String escape(String name)
    {
        // escape dash
        if (name.contains(ORSID_DELIM))
            name = name.replace(ORSID_DELIM, (ORSID_ESC + ORSID_DELIM));
        
        return name;
    }
    
    // Generates the database ID from this database's connection settings
    public String createDatabaseId()
    {
        // Oracle with a SID and every non-Oracle database give host-server-schema. Oracle with a
        // service name gives server-schema. Each part has its dashes escaped. For example, host
        // "db-1", server "ORCL" and schema "CMX" with a SID give "db~-1-ORCL-CMX". A null server
        // name becomes "", so the id would read "db~-1--CMX".
        StringBuilder buf = new StringBuilder();
        
        if (getDatabaseType() == DatabaseType.ORACLE)
        {
            if (isUsingSid())
            {
                buf.append(escape(getHostname()));
                buf.append(ORSID_DELIM);
                buf.append(escape(getDatabaseServerName()));
                buf.append(ORSID_DELIM);
                buf.append(escape(getSchemaName()));
            }
            else
            {
                buf.append(escape(getDatabaseServerName()));
                buf.append(ORSID_DELIM);
                buf.append(escape(getSchemaName()));
            }
        }
        else
        {
            buf.append(escape(getHostname()));
            buf.append(ORSID_DELIM);
            buf.append(escape(getDatabaseServerName()));
            buf.append(ORSID_DELIM);
            buf.append(escape(getSchemaName()));
        }
        
        return buf.toString();
    }
    
    /**
     * A dash separates the parts of an id, and a tilde before a dash marks one that belongs to a
     * part. For example, "my-host" is written as "my~-host".
     */
    public static final String ORSID_DELIM = "-";
    public static final String ORSID_ESC = "~";

    /**
     * Builds the id from explicit values instead of the stored columns. For Oracle, a non-empty
     * TNS name gives tns-schema; otherwise it gives host, then instance if present, then schema.
     * Any other type gives host, then instance if present, then schema. For example, Oracle with
     * host "h", empty TNS and empty instance, and schema "s" gives "h-s". A non-Oracle database
     * with instance "i" gives "h-i-s".
     */
    public static String createDatabaseId(DatabaseType dbtype, String host, String tns,
            String instance, String schema)
    {
        StringBuilder buf = new StringBuilder();
        
        if (DatabaseType.ORACLE.equals(dbtype))
        {
            if (!StringUtils.isEmpty(tns))
            {
                buf.append(escape(tns));
                buf.append(ORSID_DELIM);
                buf.append(escape(schema));
            }
            else
            {
                buf.append(escape(host));
                buf.append(ORSID_DELIM);
                // An empty instance is left out together with its delimiter, so no empty part
                // appears between dashes.
                if (!StringUtils.isEmpty(instance))
                {
                    buf.append(escape(instance));
                    buf.append(ORSID_DELIM);
                }
                
                buf.append(escape(schema));
            }
        }
        else
        {
            buf.append(escape(host));
            buf.append(ORSID_DELIM);
            if (!StringUtils.isEmpty(instance))
            {
                buf.append(escape(instance));
                buf.append(ORSID_DELIM);
            }
            
            buf.append(escape(schema));
        }
        
        return buf.toString();
    }

    /**
     * Package-private. It is an exact, case-sensitive match against the stored connection type,
     * the value updateDatabase writes as the enum name.
     */
    boolean isUsingSid()
    {
        return getConnectionType().equals(ConnectionType.SID.name());
    }
    
}
