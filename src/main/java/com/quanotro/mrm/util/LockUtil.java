/*
 * Caches and reads a per-database api batch interop indicator, and acquires and releases locks
 * through CmxLock. getApiBatchIterop checks the server cache first. On a miss it calls
 * loadApiBatchIterop, which walks every non-master database from the master connection and caches
 * the indicator for each one with database caching enabled, then reads the cache again. If the
 * value is still absent or caching is off, it reads the indicator straight from the database.
 * putApiBatchIterop overwrites the cached value and notifies cleanse servers. applyLock and
 * removeLocks each open a connection for a single call, pair it with repository metadata in a
 * Deala, and turn any failure into a ReposException.
 */
package com.quanotro.mrm.util;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.dba.deala.CmxLock;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * DESCRIPTION:  Util class for api batch inter-op plus locking
 *
 */
public class LockUtil {

    /**
     * Component name for the cached indicator; together with CACHE_API_BATCH_INTEROP and the
     * connection it identifies the entry that the get, load and put methods share.
     */
    public static final String CACHE_LOCKING_COMPONENT_NAME = "Locking";
    public static final String CACHE_API_BATCH_INTEROP = "interop";
    
    private static final Logger LOG = Logger.getLogger(LockUtil.class);



    /**
     * Refreshes the cache for all non-master databases in one pass, not only the one that missed.
     * Each database gets its own try block, so one failure is logged and the loop moves on. A
     * failure while loading the database list is logged and nothing is cached. useDBTx applies
     * only to the master connection; per-database connections have transactions switched off
     * before the read.
     */
    private static void loadApiBatchIterop(boolean useDBTx) {
        
        try {
            // Load all the databases
            ConnectionData conn = DataSourceConnectionData.createMasterDatabaseConnection(useDBTx);
            // The returned connection data replaces conn, so every later call in this pass uses
            // it.
            conn = ReposUser.createBogusUserIfUserEmpty(conn);
            DataAccessManager dataAccessManager = new DataAccessManager(conn);
            
            List databases = dataAccessManager.loadDataObjects(DataObjectType.DATABASE);
            for (Iterator databasesIterator = databases.iterator(); databasesIterator.hasNext();) {
                try {
                    ReposDatabaseDataObject databaseDataObject = (ReposDatabaseDataObject)databasesIterator.next();
                    // The master database is skipped; getApiBatchIterop also answers false for the
                    // master without consulting the cache.
                    if (BooleanUtil.isFalse(databaseDataObject.getMasterDatabaseIndicator())) {
                        ReposDatabase orsDatabase = ReposDatabase.getDatabase(databaseDataObject.getRowId());
                        conn = orsDatabase.getConnection();
                        conn = ReposUser.createBogusUserIfUserEmpty(conn);
                        //only store the value if the database cache is enabled
                        if (ServerCache.getServerCache().isDatabaseCacheEnabled(conn)) {
                            conn.setUseDBTx(false);
                            dataAccessManager = new DataAccessManager(conn);
                            ReposDatabaseVersionDataObject dbVersion =
                                dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
            
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("Loaded api batch interop (cache on) for database: " + conn.getDatabaseName() + " = " +
                                          BooleanUtil.isTrue(dbVersion.getApiBatchInteropInd()));
                            }
            
                            // BooleanUtil.isTrue decides the cached value, so a null or non-true
                            // indicator is stored as Boolean.FALSE rather than left missing.
                            ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK, CACHE_LOCKING_COMPONENT_NAME, conn, CACHE_API_BATCH_INTEROP, Boolean.valueOf(BooleanUtil.isTrue(dbVersion.getApiBatchInteropInd())));
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("Cache put api batch interop for database: " + conn.getDatabaseName() + " = " + 
                                          BooleanUtil.isTrue(dbVersion.getApiBatchInteropInd()));
                            }
                        }
                    }
                } catch (Exception e) {
                    LOG.error("Couldn't load api batch interop for database: " + conn.getDatabaseName(),e);
                }
            }
        } catch (Exception e) {
            LOG.error("Couldn't load database information due to data access problem.",e);
        }
    }


    /**
     * Passes no JDBC connection, so a direct database read goes through a duplicate of connData.
     */
    public static boolean getApiBatchIterop(ConnectionData connData ) {
        return getApiBatchIterop(connData, null);
    }

    /**
     * Resolution order: master gives false; a cached value is returned; a cache miss triggers a
     * full reload and a second lookup; a still-null value or a disabled cache falls through to a
     * direct read; any exception there yields false. Example: the cache is enabled but the reload
     * failed for this database, so the second lookup returns null, an error is logged, and the
     * direct query decides.
     */
    public static boolean getApiBatchIterop(ConnectionData connData, Connection conn) {
        if (connData.isMaster()) {
            return false;
        }
        // With caching disabled for this database, the cache is skipped entirely and the value is
        // read directly on every call.
        if (ServerCache.getServerCache().isDatabaseCacheEnabled(connData)) {
            Boolean apiBatchInterop = (Boolean) ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK, 
                                                                                 CACHE_LOCKING_COMPONENT_NAME, connData, CACHE_API_BATCH_INTEROP);
            if (apiBatchInterop == null) {
                // The caller's transaction flag is passed on and used for the master connection
                // during the reload.
                loadApiBatchIterop(connData.isUseDBTx());
                apiBatchInterop = (Boolean) ServerCache.getServerCache().get(ServerCache.CacheType.DISABLE_WHEN_LOCK, 
                                                                             CACHE_LOCKING_COMPONENT_NAME, connData, CACHE_API_BATCH_INTEROP);
            }
            if (apiBatchInterop != null) {
                LOG.debug("Api Batch interop from cache for " + connData.getDatabaseName() + " " + apiBatchInterop);
                return apiBatchInterop;
            } else if (apiBatchInterop == null) {
                // No return here: control falls through to the direct database read below.
                LOG.error("Api Batch interop from cache for " + connData.getDatabaseName() + " is null. query the database for inter-op indicator");
            }
        }
        
        try {
            if (conn == null) {
                // setUseDBTx(false) is applied to the duplicate, not to the caller's connData.
                ConnectionData clone = connData.duplicate();
                clone.setUseDBTx(false);
                DataAccessManager dataAccessManager = new DataAccessManager(clone);
                ReposDatabaseVersionDataObject dbVersion = dataAccessManager.loadDataObject(DataObjectType.DATABASE_VERSION);
                LOG.debug("Api Batch interop from database for " + connData.getDatabaseName() + " " + BooleanUtil.isTrue(dbVersion.getApiBatchInteropInd()));
                return BooleanUtil.isTrue(dbVersion.getApiBatchInteropInd());
            } else {
                // The caller's connection is used as is and is left open; only the statement and
                // result set are closed here. Only the first row is read, and with no rows
                // resultInt stays 0 before it goes through BooleanUtil.isTrue.
                Statement stmt = conn.createStatement();
                ResultSet rSet = stmt.executeQuery("SELECT API_BATCH_INTEROP_IND FROM C_REPOS_DB_RELEASE");
                int resultInt = 0;
                if (rSet.next()) {
                    resultInt = rSet.getInt(1);
                }
                rSet.close();
                stmt.close();
                LOG.debug("Api Batch interop from database for " + connData.getDatabaseName() + " " + BooleanUtil.isTrue(resultInt));
                return BooleanUtil.isTrue(resultInt);
            }
        } catch (Exception e) {

            // Only the message is logged, without the stack trace, and control reaches the final
            // return false.
            LOG.error("Couldn't load api batch interop for database: " + connData.getDatabaseName());
        }
        LOG.debug("Api Batch interop from database for " + connData.getDatabaseName() + " null " + "return false");
        return false;
    }

    /**
     * Overwrites the cached value for this database, then calls notifyCleanseServers twice, once
     * with false and once with true.
     */
    public static void putApiBatchIterop(ConnectionData conn, boolean value) {
        ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK, CACHE_LOCKING_COMPONENT_NAME, conn, 
                                 CACHE_API_BATCH_INTEROP, Boolean.valueOf(value));
        ServerCache.getServerCache().notifyCleanseServers(conn, false);
        ServerCache.getServerCache().notifyCleanseServers(conn, true);
    }


    /**
     * Returns a two-element array whose slot 0 holds the acquire_lock result and whose slot 1
     * holds the empty message "". Any failure is rethrown as a ReposException, so a caller only
     * receives the array on success. The connection is opened for this call and closed by
     * try-with-resources.
     */
    public static Object[] applyLock(ConnectionData connectionData,
                                     String rowIdTable,
                                     int exclusiveLockInd,
                                     String callingJobType,
                                     String callingModuleName,
                                     long interactionId,
                                     RowsLocker rowsLocker,
                                     String lockGroupStr,
                                     int lastLockInGroupInd) throws ReposException {

        Object[] result = { null, "" };
        try {
            try (Connection conn = connectionData.getDatabaseConnection()) {
             MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
             Deala deala = new Deala(conn, repos);
             // exclusiveLockInd is converted through BooleanUtil.isTrue. Only the first character
             // of callingJobType is passed, so a null or empty value throws and is reported as
             // "Failed obtaining locks."
             result[0] = com.valmeto.mdm.dba.deala.CmxLock.acquire_lock(deala, rowIdTable, BooleanUtil.isTrue(exclusiveLockInd), callingJobType.charAt(0), callingModuleName, 
                                                                  interactionId, lockGroupStr, rowsLocker, lastLockInGroupInd);
            }
        } catch (Exception e) {
            LOG.error("Exception during lock!", e);
            result[1] = e.getMessage();
            throw new ReposException(e, "Failed obtaining locks.");
        }
        // Logged only after a successful acquire, because the catch above always throws.
        if (LOG.isDebugEnabled()) {
        LOG.debug("Apply lock: " + rowIdTable + ", " +
                  exclusiveLockInd + ", " +
                  callingJobType + ", " +
                  callingModuleName + ", " +
                  interactionId + ", " +
                  rowsLocker + ", " +
                  lockGroupStr + ", " +
                  lastLockInGroupInd + " return " + result[0] + ", " + result[1]);
        }
        return result;
    }

    /**
     * Releases the locks of lockGroup on a connection that try-with-resources closes afterwards.
     * Here the repository comes from RepositoryLoader, whereas applyLock gets it from
     * MetaDataUtils. rowLockInd is converted through BooleanUtil.isTrue. Any failure, including
     * opening the connection, is wrapped in a ReposException.
     */
    public static void removeLocks(ConnectionData connData, String lockGroup, int rowLockInd) throws ReposException {
        try {
            try (Connection conn = connData.getDatabaseConnection()) {
                RepositoryLoader loader =  new RepositoryLoader();
                MrmRepository repos = loader.loadRepository(connData, true, true, false, false);
                CmxLock.release_locks(new Deala(conn, repos), lockGroup, BooleanUtil.isTrue(rowLockInd));
            }
        } catch (Exception e) {
            throw new ReposException(e, "Unable to call remove locks");
        }        
    }
}
