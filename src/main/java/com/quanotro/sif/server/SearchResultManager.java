/*
 * Keeps paging state for searches and cleans up the database tables those searches leave behind.
 * The addState methods fill a ReposSearchResultStateDataObject with the query bytes, creator,
 * search type and timestamps. They give it a token from SequenceGenerator and put it in the server
 * cache under SEARCH_TOKEN, and the get methods read it back by that token. Temp tables are
 * instead registered as rows of C_REPOS_SEARCH_RESULT_STATE whose SEARCH_TYPE names a garbage
 * collection stage. A single-threaded scheduled monitor, started by startMonitoring, moves those
 * rows through the stages and drops their tables, drops smart search tables tracked in
 * SS_SEARCH_TOKENS, deletes stale API row locks and removes expired temporary attachments.
 */
package com.quanotro.sif.server;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.ServerCache.CacheType;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.JdbcConnectionData;
import com.torsanor.cmx.server.datalayer.UserExitConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaSelectStatement;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StopWatch;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.valmeto.mdm.datasource.DatabaseAdapter;
import com.valmeto.mdm.datasource.DatabaseExceptionType;
import com.valmeto.mdm.datasource.SequenceGenerator;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.valmeto.mdm.dba.deala.dialect.Dialect;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.ConnectionLogger;
import com.quanotro.mrm.util.IdGenerator;
import com.quanotro.mrm.util.LockUtil;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sql.beans.PersistentQueryStatement;
import com.quanotro.sql.beans.Table;

import java.io.StreamTokenizer;
import java.io.UnsupportedEncodingException;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Manages search/match result set states and the cleanup of their temp tables.
 */
public class SearchResultManager {

    /**
     * 30 second default
     */
    private static long REFRESH_INTERVAL = 30;

    /**
     * the cache key for search tokens
     */
    public static final String SEARCH_TOKEN = "searchToken";

    /**
     * 15 minute default
     */
    private static long QUERY_TIME_TO_LIVE = 15 * 60;

    /**
     * 10 minute default
     */
    private static long tempTableTimeToLive = 10 * 60;

    /**
     * 2 minute default
     */
    private static long tableTimeToLive = 2 * 60;

    /**
     * This determines the max records that should be dropped for each database (round) when cleaning up search result
     * tables. Default is 200.
     */
    private static int DROP_BATCH_RECORD_COUNT = 200;

    /**
     * This determines the time interval (miliseconds) to pause between each drop batch (round)
     */
    private static long DROP_BATCH_INTERVAL = 0;

    /**
     * 10 minute default
     */
    private static long SMARTSEARCH_TEMPTABLE_TTL = 10 * 60 * 1000;

    /**
     * BULK_EDIT_BATCH_SEARCH_TYPE is is the record type for a temp table used during bulk edit batch processing.
     */
    public static final String BULK_EDIT_BATCH_SEARCH_TYPE = "BulkEditBatch";

    /**
     * Default TTL of attachments marked as temp = 1 is 60 minutes
     */
    private static int DEFAULT_TEMP_ATTACHMENT_TTL_MINUTES = 60;

    /**
     * Created once when the class loads and handed out by getInstance; the constructor is private,
     * so no other instance can be made.
     */
    private static SearchResultManager searchResultManager = new SearchResultManager();

    private static final Logger LOG = Logger.getLogger(SearchResultManager.class);

    /**
     * The scheduled service that will manage refreshing the cache
     */
    private ScheduledExecutorService scheduledExecutorService = null;

    /**
     * SEARCH_TYPE of rows registered through the TEMP overloads of registerTablesToDrop.
     * searchResultsRefresh moves them to TABLE_GARBAGE_COLLECTION once their LAST_ACCESS_DATE is
     * older than tempTableTimeToLive, 10 minutes by default, provided the cache no longer maps
     * their table to a key.
     */
    private static final String TEMP_TABLE_GARBAGE_COLLECTION = "TEMP_TABLE_GARBAGE_COLLECTION";

    /**
     * SEARCH_TYPE of BVT temp table rows. These rows wait for deleteTime, the query lifetime of 15
     * minutes by default, rather than for tempTableTimeToLive before they are moved to the drop
     * stage.
     */
    private static final String BVT_TABLE_GARBAGE_COLLECTION = "BVT_TABLE_GARBAGE_COLLECTION";

    /**
     * Final stage. Marking a row with this type resets its LAST_ACCESS_DATE to the marking time,
     * and its table is dropped only after tableTimeToLive (2 minutes by default) has passed since
     * then.
     */
    private static final String TABLE_GARBAGE_COLLECTION = "TABLE_GARBAGE_COLLECTION";

    private static final String SMART_SEARCH_PAGING = "SMART_SEARCH_PAGING";

    /**
     * Smart search entries for each database id, each shaped as token[tableName].
     * addStateForSmartSearch fills the map and dropSmartSearchTempTables drains it. The map and
     * its sets are concurrent because the monitor thread iterates and removes entries while other
     * threads may add them.
     */
    private static Map<String, Set<String>> SS_SEARCH_TOKENS = new ConcurrentHashMap<>();

    private SearchResultManager() {
    }

    public static SearchResultManager getInstance() {
        return searchResultManager;
    }

    /**
     * Start the job that will refresh the cache periodically.
     */
    public synchronized void startMonitoring() {
        LOG.debug("Starting search result monitoring");
        // This guard makes repeated starts no-ops. Only the first call after construction or after
        // stopMonitoring creates an executor.
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // The first pass runs at once (initial delay 0), and later passes run every
            // REFRESH_INTERVAL seconds on the one thread, so passes never overlap. Java evaluates
            // arguments left to right, so the SearchResultMonitor constructor, and with it
            // setProperties, runs before REFRESH_INTERVAL is read here. A configured interval
            // therefore applies to this very start.
            scheduledExecutorService.scheduleAtFixedRate(new SearchResultMonitor(), 0, REFRESH_INTERVAL,
                    TimeUnit.SECONDS);
            LOG.debug("search result monitoring started");
        }
    }

    /**
     * Stop the scheduled monitoring
     */
    public synchronized void stopMonitoring() {
        LOG.debug("Stopping search result monitoring");
        if (scheduledExecutorService != null) {
            // shutdown lets a pass that is already running finish but schedules no further runs.
            // Setting the field to null lets the next startMonitoring create a fresh executor.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
            LOG.debug("search result monitoring stopped");
        }
    }

    /**
     * Stop the executor and restart it
     */
    public synchronized void startStopMonitoring() throws ReposException {
        // Restarting builds a new SearchResultMonitor, so the properties are read again and a
        // changed refresh interval takes effect.
        stopMonitoring();
        startMonitoring();
    }

    /**
     * A class that runs in the thread and cleans up search results
     */
    private class SearchResultMonitor implements Runnable {

        /**
         * Loads the configured intervals and limits.
         */
        SearchResultMonitor() {
            // Properties are read once for each monitor. Changed settings therefore apply only
            // after monitoring is restarted.
            setProperties();
            ConnectionLogger.setThreadLocalContextWord(SearchResultManager.class.getName());
        }

        /**
         * Runs one cleanup pass.
         */
        @Override
        public void run() {
            // The outer catch of Exception keeps the schedule alive. With scheduleAtFixedRate, an
            // exception escaping run would cancel every later run.
            try {
                // Both calls share one try, so when searchResultsRefresh throws, the smart search
                // tables are not dropped in this pass.
                try {
                    searchResultsRefresh();
                    dropSmartSearchTempTables();
                } catch (DataAccessException e) {
                    LOG.warn("There was a data access level error when trying to refresh the search result", e);
                } catch (ReposException e) {
                    LOG.error("There was a error when trying to get databse connection", e);
                }
                // Each later cleanup has its own try, so a failure in an earlier step still lets
                // it run.
                try {
                    cleanRowLevelLocks();
                } catch (DataAccessException e) {
                    LOG.warn("There was a data access level error when trying to refresh the search result", e);
                } catch (ReposException e) {
                    LOG.error("There was a error when trying to get databse connection", e);
                }
                try {
                    cleanTempAttachments();
                } catch (ReposException e) {
                    LOG.error("There was a error when trying to get databse connection", e);
                }
            } catch (Exception e) {
                LOG.error("There was an error when running the SearchResultMonitor", e);
            }
        }
    }

    /**
     * Reads a long property, falling back to the default when it is missing or invalid and never going below min.
     */
    public long getLongProperty(String propertyName, long defaultValue, long min) {
        // Example with min 1: the value "0" gives 1, "abc" gives defaultValue, and a missing
        // property gives defaultValue. defaultValue is returned as it is, even when it is below
        // min.
        String string = AppProperties.getInstance().getProperty(propertyName);
        if (string == null) {
            return defaultValue;
        } else {
            try {
                return Math.max(min, Long.parseLong(string));
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    /**
     * Each setting falls back to its current static value, so values loaded by an earlier monitor
     * persist when a property is missing or unparsable. REFRESH_INTERVAL is held at 1 or more
     * because scheduleAtFixedRate rejects a period of zero or less. DROP_BATCH_RECORD_COUNT is
     * held at 1 or more because with 0 the batch loops would load nothing and each database would
     * stop after its first batch.
     */
    private void setProperties() {
        REFRESH_INTERVAL = getLongProperty("sif.search.result.refresh.interval.seconds", REFRESH_INTERVAL, 1);
        QUERY_TIME_TO_LIVE = getLongProperty("sif.search.result.query.timeToLive.seconds", QUERY_TIME_TO_LIVE, 0);
        tempTableTimeToLive = getLongProperty("sif.search.result.query.temptableTimeToLive.seconds", tempTableTimeToLive, 0);
        DROP_BATCH_INTERVAL = getLongProperty("sif.search.result.drop.batch.interval.milliseconds", DROP_BATCH_INTERVAL, 0);
        DROP_BATCH_RECORD_COUNT = (int) getLongProperty("sif.search.result.drop.batch.record.count",
                DROP_BATCH_RECORD_COUNT, 1);
        // The minimum passed is the current value, so a configured TTL can only raise it. With the
        // 600000 ms default, 300000 yields 600000 and 900000 yields 900000. This value is in
        // milliseconds, as shouldDelete compares it with a millisecond difference, unlike the
        // settings above, which are in seconds.
        SMARTSEARCH_TEMPTABLE_TTL = (int) getLongProperty("mdm.smartsearch.cache.ttl", SMARTSEARCH_TEMPTABLE_TTL,
                SMARTSEARCH_TEMPTABLE_TTL);
    }

    /**
     * Removes expired search result states and drops their tables, in batches, for every non-master database.
     */
    public void searchResultsRefresh() throws ReposException, DataAccessException {
        StopWatch sw = new StopWatch();
        LOG.debug("BEGIN - searchResultRefresh");
        // Three cutoffs are fixed once per call. deleteTime uses QUERY_TIME_TO_LIVE and applies to
        // table-less states and BVT rows. dropTableTime uses tempTableTimeToLive and applies to
        // TEMP rows. tempTableTime uses tableTimeToLive and applies to rows already marked for
        // dropping. Because they are computed before the loops, a long pass keeps using the
        // cutoffs from its start.
        Timestamp deleteTime = new Timestamp(System.currentTimeMillis() - QUERY_TIME_TO_LIVE * 1000);
        Timestamp dropTableTime = new Timestamp(System.currentTimeMillis() - (tempTableTimeToLive * 1000));
        Timestamp tempTableTime = new Timestamp(System.currentTimeMillis() - (tableTimeToLive * 1000));

        // Shared map from rowid to table name. Keying by rowid means a row read twice counts once
        // against the batch size.
        HashMap<String, String> expiredQuery = new HashMap<>();
        // search for any expired queries
        for (ReposDatabase database : ReposDatabase.getAllDatabases().values()) {
            // Declared for each database, so an error or a failed drop only ends the batch loop of
            // that database; the for loop then moves on.
            Connection conn = null;
            AbstractConnectionData connectionData = null;
            boolean errorFlag = false;
            boolean dropFailed = false;
            // The master database is skipped, and so is any database that canConnectToDatabase
            // reports as unreachable.
            if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                // process batches until nothing is left or an error occurs
                while (true) {
                    try {
                        // for internal repository let us ensure that there is a database schema level user
                        connectionData = (AbstractConnectionData) database.getConnection();
                        connectionData = (AbstractConnectionData) ReposUser.createBogusUserIfUserEmpty(connectionData);
                        // indicate that we want to use the DB transactions
                        connectionData.setUseDBTx(true);
                        conn = connectionData.getDatabaseConnection();
                        DatabaseAdapter dbAdapter = connectionData.getDatabaseAdapter();

                        // first drop search result states without tables
                        SqlHelper
                                .executeStatement(
                                        conn,
                                        "delete from C_REPOS_SEARCH_RESULT_STATE WHERE TABLE_NAME IS NULL AND LAST_ACCESS_DATE < ?",
                                        deleteTime);

                        // commit any changes
                        conn.commit();

                        // search for any search result tables that should be dropped and locked the rows.
                        RowsLocker rowsLocker = new RowsLocker("C_REPOS_SEARCH_RESULT_STATE");
                        // One locker serves all three selects; only its parameters change between
                        // them. Each select therefore takes rows that have a table name, one
                        // SEARCH_TYPE and an access date before a cutoff.
                        rowsLocker
                                .setFilter("TABLE_NAME IS NOT NULL AND SEARCH_TYPE = ? AND LAST_ACCESS_DATE < ?");
                        rowsLocker.setParameters(TEMP_TABLE_GARBAGE_COLLECTION, dropTableTime);
                        String columnList = "ROWID_SEARCH_RESULT_STATE, TABLE_NAME";
                        // Cleared because the map still holds the previous batch's drop list.
                        expiredQuery.clear();
                        ResultSet rs = null;
                        try {
                            // Locked read of TEMP rows past dropTableTime. A row whose table the
                            // cache still maps to a key is left unmarked and is considered again
                            // in a later pass.
                            rs = dbAdapter
                                    .getLockedResultSet(conn, columnList, rowsLocker, 0, false, DROP_BATCH_RECORD_COUNT);
                            // Load filled list
                            while (expiredQuery.size() < DROP_BATCH_RECORD_COUNT) {
                                if (rs.next()) {
                                    String tableName = rs.getString(2);
                                    // skip tables that are still referenced in the cache
                                    String key = (String) ServerCache.getServerCache().get(CacheType.SEARCH_BVT_TEMP,
                                            "tempTableToKey", connectionData, tableName);
                                    if (key == null) {
                                        expiredQuery.put(rs.getString(1), tableName);
                                    }
                                } else {
                                    break;
                                }
                            }
                        } finally {
                            // Close & release locks
                            dbAdapter.closeLockedResultSet(rs);
                        }
                        // BVT rows only fill the room the TEMP rows left. With a batch of 200 and
                        // 150 TEMP rows loaded, at most 50 BVT rows are added, and they are
                        // checked against deleteTime rather than dropTableTime.
                        if (expiredQuery.size() < DROP_BATCH_RECORD_COUNT) {
                            rowsLocker.setParameters(BVT_TABLE_GARBAGE_COLLECTION, deleteTime);
                            try {
                                rs = dbAdapter.getLockedResultSet(conn, columnList, rowsLocker, 0, false,
                                        DROP_BATCH_RECORD_COUNT);

                                // Load filled list
                                while (expiredQuery.size() < DROP_BATCH_RECORD_COUNT) {
                                    if (rs.next()) {
                                        String tableName = rs.getString(2);
                                        // skip tables that are still referenced in the cache
                                        String key = (String) ServerCache.getServerCache().get(CacheType.SEARCH_BVT_TEMP,
                                                "tempTableToKey", connectionData, tableName);
                                        if (key == null) {
                                            expiredQuery.put(rs.getString(1), tableName);
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            } finally {
                                // Close & release locks
                                dbAdapter.closeLockedResultSet(rs);
                            }
                        }
                        // mark the expired states for table garbage collection
                        for (Map.Entry<String, String> expiredQueryEntry : expiredQuery.entrySet()) {
                            // Rows are marked here, not dropped. Their LAST_ACCESS_DATE becomes
                            // the current timestamp, which is newer than tempTableTime fixed at
                            // the start of the call. A row marked in this pass is therefore never
                            // dropped in the same pass.
                            String rowid = expiredQueryEntry.getKey();
                            String sql = "UPDATE C_REPOS_SEARCH_RESULT_STATE SET SEARCH_TYPE = '"
                                    + TABLE_GARBAGE_COLLECTION + "' "
                                    + ", LAST_ACCESS_DATE = CURRENT_TIMESTAMP  WHERE ROWID_SEARCH_RESULT_STATE = ?";
                            SqlHelper.executeStatement(conn, sql, rowid);
                        }

                        // The commit is issued only when something was marked.
                        if (!expiredQuery.isEmpty()) {
                            conn.commit();
                        }

                        // Drop DB tables for states that were previously marked for table garbage collection
                        rowsLocker.setParameters(TABLE_GARBAGE_COLLECTION, tempTableTime);
                        columnList = "ROWID_SEARCH_RESULT_STATE, TABLE_NAME";
                        expiredQuery.clear();
                        rs = null;
                        try {
                            rs = dbAdapter
                                    .getLockedResultSet(conn, columnList, rowsLocker, 0, false, DROP_BATCH_RECORD_COUNT);
                            // Load filled list
                            while (expiredQuery.size() < DROP_BATCH_RECORD_COUNT) {
                                if (rs.next()) {
                                    expiredQuery.put(rs.getString(1), rs.getString(2));
                                } else {
                                    break;
                                }
                            }
                        } finally {
                            // Close & release locks
                            dbAdapter.closeLockedResultSet(rs);
                        }

                        // if nothing was found, get out
                        if (expiredQuery.isEmpty()) {
                            conn.commit();
                            break;
                        }

                        // Each table is dropped and its state row deleted with a commit of its
                        // own, so the work for earlier tables in the batch stays committed if a
                        // later table fails.
                        for (Map.Entry<String, String> expiredQueryEntry : expiredQuery.entrySet()) {
                            StopWatch swDrop = new StopWatch();
                            String rowid = expiredQueryEntry.getKey();
                            String tableName = expiredQueryEntry.getValue();
                            DatabaseAdapter adapter = connectionData.getDatabaseAdapter();
                            boolean deleteStateRecord = false;
                            // attempt to drop the table
                            try {
                                adapter.dropTable(conn, tableName);
                                deleteStateRecord = true;
                                LOG.debug("Table " + tableName + " dropped: " + swDrop);
                            } catch (SQLException e) {
                                // A missing table counts as dropped, so its state row is deleted
                                // rather than being selected again in the next pass.
                                if (e.getErrorCode() == adapter
                                        .getSQLErrorCode(DatabaseExceptionType.TABLE_OR_VIEW_DOES_NOT_EXIST)) {
                                    LOG.warn("The table: " + tableName + " does not exist, the record: " + rowid
                                            + " will be deleted.");
                                    if (LOG.isTraceEnabled()) {
                                        LOG.trace(e);
                                    }
                                    deleteStateRecord = true;
                                } else if (e.getErrorCode() == adapter.getSQLErrorCode(DatabaseExceptionType.RESOURCE_BUSY_WITH_NOWAIT)) {
                                    LOG.warn("A resource in use error was detected when trying to drop the search result table: "
                                            + tableName
                                            + " for record: "
                                            + rowid
                                            + ".  This "
                                            + "most likely means that another processes is also cleaning up search result states.  "
                                            + "This clean up process will terminate and start again at the next interval.", e);
                                } else {
                                    LOG.warn("Error " + e.getErrorCode()
                                            + " when trying to drop the search result table: " + tableName
                                            + " for record: " + rowid, e);
                                }
                            }
                            // Delete state only if the table is deleted or non-existent
                            if (deleteStateRecord) {
                                SqlHelper.executeStatement(conn,
                                        "delete from C_REPOS_SEARCH_RESULT_STATE WHERE ROWID_SEARCH_RESULT_STATE = ?",
                                        rowid);
                            }
                            // Once set, the flag stays set for this database, so the loop ends
                            // after this batch. The remaining entries of the current batch are
                            // still attempted first.
                            dropFailed |= !deleteStateRecord;
                            // Committing after every table keeps each table's state delete
                            // independent of the other tables in the batch.
                            conn.commit();
                        }
                    } catch (Throwable t) {
                        errorFlag = true;
                        LOG.error("Error managing search results for database '" + database.getDisplayName() + "'", t);
                    } finally {
                        // Rollback if an error occurred
                        if (conn != null && errorFlag) {
                            try {
                                conn.rollback();
                            } catch (SQLException e) {
                                LOG.error(
                                        "Error during transaction rollback for database '" + database.getDisplayName() + "'",
                                        e);
                            }
                        }
                        if (connectionData != null) {
                            // Ended on every iteration, so each batch runs on the connection
                            // obtained at the top of the loop.
                            connectionData.endDatabaseConnectionQuietly(conn);
                        }
                        // After an error or a failed drop, the loop moves on to the next database
                        // instead of retrying in a tight loop.
                        if (errorFlag || dropFailed) {
                            break;
                        }
                    }
                    // Pause between batches of one database; 0, the default, means no pause. An
                    // interruption is logged and the loop carries on.
                    if (DROP_BATCH_INTERVAL != 0) {
                        try {
                            Thread.sleep(DROP_BATCH_INTERVAL);
                        } catch (InterruptedException e) {
                            LOG.error("Sleep interrupted for database '" + database.getDisplayName() + "'", e);
                        }
                    }
                }
            }
        }

        LOG.debug("END - searchResultRefresh: " + sw);
    }

    /**
     * Returns true when the search type does not contain BulkEditBatch and the state was last
     * accessed at least SMARTSEARCH_TEMPTABLE_TTL ms ago. With the 600000 ms default, a state last
     * accessed 11 minutes ago is deleted and one accessed 9 minutes ago is kept. A bulk edit batch
     * state is kept however old it is.
     */
    private boolean shouldDelete(ReposSearchResultStateDataObject result) {
        if (!result.getSearchType().contains(BULK_EDIT_BATCH_SEARCH_TYPE)
                && (System.currentTimeMillis() - result.getLastAccessDate().getTime() >= SMARTSEARCH_TEMPTABLE_TTL)) {
            return true;
        }
        return false;
    }

    /**
     * For every database it walks the registered token[table] entries and drops tables whose
     * cached state has expired or is no longer in the cache. Entries whose state is cached but not
     * yet expired stay for a later pass.
     */
    private void dropSmartSearchTempTables() {
        String dropTable = "drop table ";
        for (Map.Entry<String, Set<String>> databaseTokens : SS_SEARCH_TOKENS.entrySet()) {
            String databaseId = databaseTokens.getKey();
            try {
                // One connection and statement per database, both closed by try-with-resources.
                // Any exception ends the walk for that database, leaves its remaining entries for
                // the next pass, and moves on to the next database.
                try (Connection connection = ReposDatabase.getDatabase(databaseId).getConnection()
                        .getDatabaseConnection();
                        Statement statement = connection.createStatement()) {
                    ReposSearchResultStateDataObject result;
                    Iterator<String> iterator = databaseTokens.getValue().iterator();
                    while (iterator.hasNext()) {
                        String token = iterator.next();
                        // For the entry "ABC[T1]", key is "ABC" and objectName is "T1". Entries
                        // built by addStateForSmartSearch always carry the brackets these indexOf
                        // calls rely on.
                        String key = token.substring(0, token.indexOf("["));
                        String objectName = token.substring(token.indexOf("[") + 1, token.indexOf("]"));
                        result = (ReposSearchResultStateDataObject) ServerCache.getServerCache().get(
                                CacheType.SEARCH_TOKENS, SEARCH_TOKEN, databaseId, key);
                        // Cached and expired: the table named by the state is dropped, the cache
                        // entry is evicted, and the entry is removed. Because the drop runs first,
                        // a failed drop keeps the entry for a retry.
                        if (result != null) {
                            if (shouldDelete(result)) {
                                String tableName = result.getTableName();
                                statement.execute(dropTable + tableName);
                                ServerCache.getServerCache().remove(CacheType.SEARCH_TOKENS, SEARCH_TOKEN, databaseId,
                                        key);
                                // Removing through the iterator is allowed because the set is a
                                // view backed by a ConcurrentHashMap.
                                iterator.remove();
                            }
                        } else {
                            // With no cached state there is no object to ask for the table, so the
                            // name stored in the entry itself is dropped.
                            statement.execute(dropTable + objectName);
                            iterator.remove();
                        }
                    }
                }
            } catch (Exception e) {
                LOG.error("Error occurred while removing SMART SEARCH temp tables.", e);
            }
        }
    }

    /**
     * Removes API row level locks that are older than three times the table's batch lock wait time.
     */
    public void cleanRowLevelLocks() throws ReposException, DataAccessException {
        LOG.debug("BEGIN - cleanRowLevelLocks");

        for (ReposDatabase database : ReposDatabase.getAllDatabases().values()) {
            if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                try {
                    AbstractConnectionData connectionData = (AbstractConnectionData) database.getConnection();
                    // for internal repository the special user is required
                    connectionData = (AbstractConnectionData) ReposUser.createBogusUserIfUserEmpty(connectionData);

                    // Only databases for which LockUtil.getApiBatchIterop returns true are
                    // cleaned.
                    if (LockUtil.getApiBatchIterop(connectionData)) {
                        try (Connection conn = connectionData.getDatabaseConnection()) {
                            // The dialect supplies the database-specific expression for the
                            // difference in seconds, so the same statement fits each supported
                            // database type.
                            Dialect dialect = Dialect.getDialect(connectionData.getDatabaseType());

                            LOG.debug("BEGIN - cleanRowLevelLocks for: " + database.getDisplayName());
                            // Deletes locks of job type 'A' whose age in seconds, from CREATE_DATE
                            // to now, exceeds three times the owning table's
                            // BATCH_LOCK_WAIT_SECONDS. With a wait of 20 seconds, a lock 61
                            // seconds old is removed and one 60 seconds old is kept, because the
                            // comparison is strict.
                            String deleteSql = "DELETE FROM C_REPOS_APPLIED_LOCK"
                                    + " WHERE ROWID_LOCK IN " + "(SELECT "
                                    + "C_REPOS_APPLIED_LOCK.ROWID_LOCK FROM "
                                    + "C_REPOS_APPLIED_LOCK, C_REPOS_TABLE"
                                    + " WHERE (C_REPOS_APPLIED_LOCK.JOB_TYPE_STR = 'A') AND ("
                                    + "C_REPOS_TABLE.ROWID_TABLE"
                                    + " = C_REPOS_APPLIED_LOCK.ROWID_TABLE) AND (("
                                    + dialect.getTimeDiffInSeconds("C_REPOS_APPLIED_LOCK.CREATE_DATE",
                                            "CURRENT_TIMESTAMP") + ") > ("
                                    + "C_REPOS_TABLE.BATCH_LOCK_WAIT_SECONDS * 3)))";

                            SqlHelper.executeStatement(conn, deleteSql);
                        }
                    }

                } catch (ReposException | SQLException | DataAccessException e) {
                    // Errors are caught for each database, so one failing database does not stop
                    // the cleanup of the others.
                    LOG.error("Error cleaning row level locks for database '" + database.getDisplayName() + "'", e);
                }
            }
        }

        LOG.debug("END - cleanRowLevelLocks");
    }

    /**
     * Returns the cached search result state for the token and refreshes its last access date in the cache.
     */
    public ReposSearchResultStateDataObject updateAndGetDataObject(ConnectionData connection, String token, String accessBy) throws DataAccessException {
        // A missing entry fails the instanceof test just as a value of another type does, and both
        // end in SIP-14152.
        Object value = ServerCache.getServerCache().get(CacheType.SEARCH_TOKENS, SEARCH_TOKEN, connection, token);
        if (value instanceof ReposSearchResultStateDataAccessObject) {
            ReposSearchResultStateDataAccessObject cachedResult = (ReposSearchResultStateDataAccessObject) value;
            // The cached object itself is changed and then written back with update, so the cache
            // holds the new access time that shouldDelete measures against. A failed update is
            // only logged, and the object is still returned.
            cachedResult.setLastAccessDate(new Timestamp(System.currentTimeMillis()));
            boolean updateResult = ServerCache.getServerCache().update(CacheType.SEARCH_TOKENS, SEARCH_TOKEN, connection.getDatabaseId(), token,
                            cachedResult);
            if (!updateResult) {
                LOG.error("Unable to update the Last Access Time in cache");
            }
            return cachedResult;
        } else {
            throw new SipRuntimeException("SIP-14152", null, null, null);
        }
    }

    /**
     * Returns the cached search result state for the token.
     */
    public ReposSearchResultStateDataObject getDataObject(ConnectionData connection, String token, String accessBy) throws DataAccessException {
        // Unlike updateAndGetDataObject, this leaves the last access date untouched, so reading
        // through here does not postpone expiry.
        Object value = ServerCache.getServerCache().get(CacheType.SEARCH_TOKENS, SEARCH_TOKEN, connection, token);
            if (value instanceof ReposSearchResultStateDataAccessObject) {
                return (ReposSearchResultStateDataAccessObject) value;
            } else {
                throw new SipRuntimeException("SIP-14152", null, null, null);
            }
    }

    /**
     * Loads the search result state for the token from the repository and updates its access data.
     */
    public ReposSearchResultStateDataObject getTempResultDataObject(ConnectionData connection, String token, String accessBy) throws DataAccessException {
        SelectStatementBuilder selectStatement = connection.createSelectStatementBuilder();
        selectStatement.addToFromList("C_REPOS_SEARCH_RESULT_STATE");
        selectStatement.addToSelectList("*");
        // The token is embedded in the WHERE text with single quotes doubled, so a token O'B
        // becomes the literal 'O''B'.
        selectStatement.getWhereClause().addToClause(
                "ROWID_SEARCH_RESULT_STATE = '" + StringUtils.replace(token, "'", "''") + "'");

        QueryCriteria query = new QueryCriteriaSelectStatement(selectStatement);
        // and then find the data object
        DataAccessManager dataAccessManager = new DataAccessManager(connection);
        ReposSearchResultStateDataAccessObject dataObject = (ReposSearchResultStateDataAccessObject) dataAccessManager
                .loadDataObject(DataObjectType.SEARCH_RESULT_STATE, query);
        if (dataObject == null) {
            // No row for the token gives SIP-14152, the same error the cache-based getters raise
            // on a miss.
            throw new SipRuntimeException("SIP-14152", null, null, null);
        }

        // update the access by for the next person in case they want to do paging
        dataObject.setAccessBy(accessBy);
        // put the current time in the last access date
        dataObject.setLastAccessDate(new Timestamp(System.currentTimeMillis()));
        // The commit writes the new access user and time to the repository row, unlike the
        // cache-only getters.
        dataAccessManager.commit(dataObject);
        return dataObject;
    }

    /**
     * Stores the query string (UTF-8 encoded) as a search state in the cache and returns its token.
     */
    public String addStateForSearch(ConnectionData connection,
            ReposSearchResultStateDataObject reposSearchResultStateDataObject, String queryString, String creator,
            String searchType) throws DataAccessException {
        byte[] persistentStatement;
        try {
            // Every Java platform is required to support UTF-8, so this catch only satisfies the
            // checked exception.
            persistentStatement = queryString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SipRuntimeException("SIP-14261", null, null, e);
        }
        return addStateForSearch(connection, reposSearchResultStateDataObject, persistentStatement, creator, searchType);
    }

    public String addStateForSmartSearch(ConnectionData connection,
            ReposSearchResultStateDataObject reposSearchResultStateDataObject, String queryString, String creator,
            String searchType) throws DataAccessException {
        // The state is cached first. Its token and table name are then recorded as token[table],
        // so dropSmartSearchTempTables can still find the table after the cache entry is gone. The
        // table name must already be set on the data object.
        String token = addStateForSearch(connection, reposSearchResultStateDataObject, queryString, creator, searchType);
        String key = token + "[" + reposSearchResultStateDataObject.getTableName() + "]";
        Set<String> tokens = SS_SEARCH_TOKENS.get(connection.getDatabaseId());
        if (tokens == null) {
            // putIfAbsent settles a race between two callers creating the set for the same
            // database. The loser adopts the winner's set, so neither token is lost.
            tokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
            Set<String> existing = SS_SEARCH_TOKENS.putIfAbsent(connection.getDatabaseId(), tokens);
            if (existing != null) {
                tokens = existing;
            }
        }
        tokens.add(key);

        return token;
    }

    /**
     * Stores the smart search state in the repository and returns its token.
     */
    public String addStateForSmartSearchToDB(ConnectionData connection, ReposSearchResultStateDataObject dataObject, String queryString, String creator,
            String searchType)
            throws DataAccessException {
        // Writes the state to the repository through DataAccessManager instead of the cache.
        // Unlike addStateForSearch, it sets no create date, and a null data object gives
        // SIP-14152.
        DataAccessManager dataAccessManager = new DataAccessManager(connection);
        if (dataObject == null) {
            throw new SipRuntimeException("SIP-14152", null, null, null);
        }
        byte[] persistentStatement;
        try {
            persistentStatement = queryString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SipRuntimeException("SIP-14261", null, null, e);
        }
        dataObject.setQuery(persistentStatement);
        dataObject.setCreator(creator);
        dataObject.setSearchType(searchType);
        dataObject.setLastAccessDate(new Timestamp(System.currentTimeMillis()));
        // The generated rowid becomes the primary key and is returned as the token for later
        // paging.
        String token = SequenceGenerator.generateNextRowid(1, connection, null);
        dataObject.setPrimaryKey(token);
        dataAccessManager.commit(dataObject);
        return token;
    }

    /**
     * Stores the serialized statement as a search state in the cache and returns its token.
     */
    public String addStateForSearch(
            ConnectionData connection,
            ReposSearchResultStateDataObject reposSearchResultStateDataObject, byte[] persistentStatement,
            String creator, String searchType) throws DataAccessException {
        // Each cache-based addState method ends here. Create date and last access date both take
        // the current time, so a new state starts its expiry clock when it is created.
        reposSearchResultStateDataObject.setSearchType(searchType);
        reposSearchResultStateDataObject.setQuery(persistentStatement);
        reposSearchResultStateDataObject.setCreator(creator);
        // get the current time (now)
        reposSearchResultStateDataObject.setCreateDate(new Timestamp(System.currentTimeMillis()));
        // put the current time in the access date
        reposSearchResultStateDataObject.setLastAccessDate(new Timestamp(System.currentTimeMillis()));
        // The token is generated before the put and serves as both the cache key and the primary
        // key.
        String token = SequenceGenerator.generateNextRowid(1, connection, null);
        reposSearchResultStateDataObject.setPrimaryKey(token);
        // put this into the cache
        ServerCache.getServerCache().autonomousPut(CacheType.SEARCH_TOKENS, SEARCH_TOKEN, connection, token,
                reposSearchResultStateDataObject);
        return token;
    }

    /**
     * Registers the '~' separated temp tables for cleanup.
     */
    public void addStateForTempTableCleanup(ConnectionData connection, String tableNames) throws DataAccessException {
        // Null or empty input registers nothing. For "T1~~T2~T1" the result is the set {T1, T2},
        // because StringTokenizer skips the empty field and the set drops the duplicate.
        if (tableNames == null || tableNames.length() == 0) {
            return;
        }
        Set<String> tableNamesSet = new HashSet<>();
        StringTokenizer stok = new StringTokenizer(tableNames, "~");
        while (stok.hasMoreTokens()) {
            String tableName = stok.nextToken();
            if (tableName != null && tableName.length() != 0) {
                tableNamesSet.add(tableName);
            }
        }
        // The private overload runs the registration on a new connection with the
        // TEMP_TABLE_GARBAGE_COLLECTION type.
        registerTablesToDrop(connection, tableNamesSet);
    }

    /**
     * Stores a search query state and registers its BVT temp tables for cleanup.
     */
    public String addStateForSearchQuery(
            ConnectionData connection,
            String quanotroObjectUid,
            String effectiveDate,
            String queryString, String creator, boolean removeDuplicates,
            Map<Table, String> tempTableMapping, boolean hxrefTempTablesFlag) throws DataAccessException {

        ReposSearchResultStateDataObject dataObject = new ReposSearchResultStateDataAccessObject();
        // The BVT tables are registered first, so their rowids can be appended to the query text
        // before it is stored.
        queryString = registerBvtTablesToDrop(connection, queryString, tempTableMapping, hxrefTempTablesFlag);

        // build the state string
        String stateString = quanotroObjectUid + "~" + Boolean.toString(removeDuplicates) + "~"
                + (StringUtils.isEmpty(effectiveDate) ? " " : effectiveDate) + "~" + queryString;

        // With uid "U", removeDuplicates true, no effective date, query "Q" and registered rowids
        // R1 and R2, the state is "U~true~ ~Q@dropTableRowidList@R1|R2". The blank keeps the field
        // count fixed when no date is given.
        return addStateForSearch(connection, dataObject, stateString, creator, "SEARCHQUERY");
    }

    /**
     * Stores a serialized advanced search query state and registers its temp tables for cleanup.
     */
    public String addStateForSearchQuery(ConnectionData connection,
            PersistentQueryStatement persistentStatement, String creator, boolean hxrefTempTablesFlag)
            throws DataAccessException {

        ReposSearchResultStateDataObject dataObject = new ReposSearchResultStateDataAccessObject();

        // extract the temp tables name from the persistent state
        Map<Table, String> tempTableMapping = persistentStatement.getTempTableMapping();
        // The names are collected in a set because several Table keys can map to one temp table
        // name, which must be registered only once.
        Set<String> tempTableNames = new HashSet<>();
        for (Map.Entry<Table, String> entry : tempTableMapping.entrySet()) {
            // add each unique table name
            String tempTableName = entry.getValue();
            if (!tempTableNames.contains(tempTableName)) {
                tempTableNames.add(tempTableName);
            }
        }
        // When hxrefTempTablesFlag is true, no rows are registered and no drop rowids are set on
        // the statement.
        if (!hxrefTempTablesFlag) {
            List<String> rowidList = registerTablesToDrop(connection, tempTableNames);
            // put all the rowids in the persistent statement.
            persistentStatement.setTempTablesDropRowid(rowidList);
        }

        // Serialization happens after the rowids are set, so the stored bytes include them.
        byte[] serializedStatement = PersistingUtil.serializedStatement(persistentStatement);

        return addStateForSearch(connection, dataObject, serializedStatement, creator, "ADVSEARCHQUERY");
    }

    /**
     * Stores a hierarchy manager search query state and registers its BVT temp tables for cleanup.
     */
    public String addStateForSearchHMQuery(ConnectionData connection, String quanotroObjectUid, String queryString,
            String creator, Map<Table, String> tempTableMapping) throws DataAccessException {

        ReposSearchResultStateDataObject reposSearchResultStateDataObject = new ReposSearchResultStateDataAccessObject();

        // build the state string
        String stateString = quanotroObjectUid + "~"
                + registerBvtTablesToDrop(connection, queryString, tempTableMapping, false);

        return addStateForSearch(connection, reposSearchResultStateDataObject, stateString, creator, "HMSEARCHQUERY");
    }

    /**
     * Stores an AM search query state.
     */
    public String addStateForAmSearchQuery(ConnectionData connection, String quanotroObjectUid, String queryString,
            String creator) throws DataAccessException {

        ReposSearchResultStateDataObject dataObject = new ReposSearchResultStateDataAccessObject();

        // build the state string
        String stateString = quanotroObjectUid + "~" + queryString;

        return addStateForSearch(connection, dataObject, stateString, creator, "AMSEARCHQUERY");
    }

    /**
     * This method is to save the persistent query statement so that subsequent paging queries will pick up
     * these statements and queries accordingly.
     */
    public String addStateForSearchMatch(ConnectionData connection, byte[] persistentStatement, String sortingString,
            String creator) throws DataAccessException {

        ReposSearchResultStateDataObject dataObject = new ReposSearchResultStateDataAccessObject();

        // set sorting criteria
        dataObject.setSorting(sortingString);

        // The sorting string travels on the data object, separately from the statement bytes.
        return addStateForSearch(connection, dataObject, persistentStatement, creator, "SEARCHMATCH");
    }

    public String addStateForGetTask(ConnectionData connection, String queryString, String creator)
            throws DataAccessException {

        ReposSearchResultStateDataObject dataObject = new ReposSearchResultStateDataAccessObject();

        return addStateForSearch(connection, dataObject, queryString, creator, "GetTasks");
    }

    public String addStateForGetTaskLineage(ConnectionData connection, String queryString, String creator)
            throws DataAccessException {

        ReposSearchResultStateDataObject dataObject = new ReposSearchResultStateDataAccessObject();

        return addStateForSearch(connection, dataObject, queryString, creator, "GetTaskLineage");
    }

    public String addStateForLookupValues(ConnectionData connection, String queryString, String creator)
            throws DataAccessException {

        ReposSearchResultStateDataObject dataObject = new ReposSearchResultStateDataAccessObject();

        return addStateForSearch(connection, dataObject, queryString, creator, "SEARCHLOOKUP");
    }

    /**
     * Registers the temp tables of the mapping for BVT garbage collection and appends the registered rowids to the
     * query string.
     */
    private String registerBvtTablesToDrop(ConnectionData connection, String queryString,
            Map<Table, String> tempTableMapping, boolean hxrefTempTablesFlag) throws DataAccessException {
        // extract the temp tables name from the persistent state
        Set<String> tempTableNames = new HashSet<>();
        // Several Table keys may share one temp table name, so names are collected once each
        // before registration.
        for (Map.Entry<Table, String> entry : tempTableMapping.entrySet()) {
            // add each unique table name
            String tempTableName = entry.getValue();
            if (!tempTableNames.contains(tempTableName)) {
                tempTableNames.add(tempTableName);
            }
        }

        // Registration reuses the caller's connection (useNewConnection false). With
        // hxrefTempTablesFlag true nothing is registered, and "Q" becomes "Q@dropTableRowidList@"
        // with no rowids.
        List<String> rowidList = hxrefTempTablesFlag ? Collections.<String> emptyList() : registerTablesToDrop(
                connection, tempTableNames, false, BVT_TABLE_GARBAGE_COLLECTION);
        // append all the rowids to the query
        StringBuilder query = new StringBuilder(queryString);
        // The marker is always appended, so a reader can split on it even when no rowids follow.
        query.append("@dropTableRowidList@");
        for (Iterator<String> iterator = rowidList.iterator(); iterator.hasNext();) {
            String rowid = iterator.next();
            query.append(rowid);
            if (iterator.hasNext()) {
                query.append("|");
            }
        }

        return query.toString();
    }

    /**
     * Registers temp tables to drop; a new connection is used unless the connection is a user exit connection.
     */
    public static void registerTempTablesToDrop(ConnectionData connection, String[] tableNames)
            throws DataAccessException {
        Set<String> tableNamesSet = new HashSet<>();
        Collections.addAll(tableNamesSet, tableNames);
        // A user exit connection is reused for the registration; any other connection is replaced
        // by a new JDBC connection.
        registerTablesToDrop(connection, tableNamesSet, !(connection instanceof UserExitConnectionData), TEMP_TABLE_GARBAGE_COLLECTION);
    }

    /**
     * Registers the tables on a new repository connection, so that a thrown exception only rolls back that new
     * connection and not the given one.
     */
    public void registerTablesToDrop(ConnectionData connection, String[] tableNames) throws DataAccessException {
        registerTablesToDrop(connection, tableNames, true);
    }

    public void registerTablesToDrop(ConnectionData connection, String[] tableNames, boolean useNewConnection)
            throws DataAccessException {

        Set<String> tableNamesSet = new HashSet<>();
        Collections.addAll(tableNamesSet, tableNames);
        registerTablesToDrop(connection, tableNamesSet, useNewConnection, TEMP_TABLE_GARBAGE_COLLECTION);
    }

    private static List<String> registerTablesToDrop(ConnectionData connection, Set<String> tableNames)
            throws DataAccessException {

        return registerTablesToDrop(connection, tableNames, true, TEMP_TABLE_GARBAGE_COLLECTION);
    }

    public List<String> registerBvtTablesToDrop(ConnectionData connection, Set<String> tableNames)
            throws DataAccessException {

        return registerTablesToDrop(connection, tableNames, true, BVT_TABLE_GARBAGE_COLLECTION);
    }

    /**
     * Builds one state row per table, with a base-36 id, the table name, registrationType as
     * SEARCH_TYPE and the current create date. A single DataAccessManager.commit call writes all
     * the rows. Rowids are returned in the set's iteration order, and an empty set gives an empty
     * list.
     */
    private static List<String> registerTablesToDrop(ConnectionData connection, Set<String> tableNames,
            boolean useNewConnection, String registrationType) throws DataAccessException {

        List<ReposSearchResultStateDataObject> srStates = new ArrayList<>();
        IdGenerator idGenerator = IdGenerator.getInstance();

        for (String tableName : tableNames) {
            ReposSearchResultStateDataObject reposSearchResultStateDataObject = new ReposSearchResultStateDataAccessObject();
            // Ids are generated with the caller's connection even when the rows are written on a
            // new one.
            reposSearchResultStateDataObject.setPrimaryKey(idGenerator.nextBase36Id(connection));
            reposSearchResultStateDataObject.setTableName(tableName);
            reposSearchResultStateDataObject.setSearchType(registrationType);
            reposSearchResultStateDataObject.setCreateDate(new Timestamp(System.currentTimeMillis()));
            srStates.add(reposSearchResultStateDataObject);
        }

        ConnectionData newConnectionData;
        if (useNewConnection) {
            // A new connection keeps the committed registration separate from the caller's
            // transaction.
            newConnectionData = getJdbcConnectionData(connection);
        } else {
            newConnectionData = connection;
        }
        DataAccessManager dataAccessManager = new DataAccessManager(newConnectionData);
        dataAccessManager.commit(srStates);

        // Put all the rowids in a list and return
        List<String> rowidsList = new ArrayList<>();
        for (ReposSearchResultStateDataObject reposSearchResultStateDataObject : srStates) {
            rowidsList.add(reposSearchResultStateDataObject.getPrimaryKey());
        }
        // Only a connection created here is ended; the caller's connection is left open.
        if (useNewConnection) {
            newConnectionData.endDatabaseConnectionQuietly(newConnectionData.getDatabaseConnection());
        }
        return rowidsList;
    }

    /**
     * Creates a new JDBC connection with the settings of the given connection.
     */
    private static ConnectionData getJdbcConnectionData(ConnectionData origConnectionData) {
        // Builds a connection to the same database from the original's settings, with the host
        // taken from its URL. The casts require the original to be a ConnectionDataDetails.
        return (JdbcConnectionData) JdbcConnectionData.createConnection(origConnectionData.getDatabaseType(),
                origConnectionData.getDatabaseType().getHostFromConnectionUrl(origConnectionData.getConnectionUrl()),
                origConnectionData.getDatabaseServerName(), origConnectionData.getDatabaseName(),
                origConnectionData.getConnectionPort(), origConnectionData.getConnectionUrl(),
                origConnectionData.isSidConnectionType(), origConnectionData.getConnectionProperties(),
                ((ConnectionDataDetails) origConnectionData).getDatabaseUserName(),
                ((ConnectionDataDetails) origConnectionData).getDatabasePassword(),
                origConnectionData.getDdmConnectionUrl());
    }

    /**
     * Registers the temp tables listed in the clob for cleanup; errors are logged.
     */
    public void registerTablesToDrop(ConnectionData connection, Clob tempTableString) {
        if (tempTableString == null) {
            LOG.debug("tempTableString was null.  Cannot remove temp tables.");
            return;
        }
        // The null case returned above, so the list built here is never null.
        String[] tempTableList = generateTempTableList(tempTableString);

        try {
            LOG.debug("Register tables to drop: " + Arrays.toString(tempTableList));
            // The String[] overload always registers on a new connection with the TEMP type.
            registerTablesToDrop(connection, tempTableList);
        } catch (DataAccessException e) {
            LOG.error("Error creating search result entry to clean up temp tables. Tables '"
                    + Arrays.toString(tempTableList) + "' will not be removed", e);
        }
    }

    /**
     * Stores a matched records search state and returns its token.
     */
    public String addStateForGetMatchedRecords(ConnectionData connection, String rowid, String packageName,
            String sortCriteria, Set<String> matchRuleFilter, List<HubStateIndicator> hubStateList, String creator)
            throws DataAccessException {
        StringBuilder hubStates = new StringBuilder();
        // Example: package "P", rowid "1", no sort, match rule filter "RS|1" and "PUT", states A and B
        // give "P~1~~RS|1,PUT~A~B".
        for (HubStateIndicator hubState : hubStateList) {
            hubStates.append("~").append(hubState.toString());
        }
        ReposSearchResultStateDataObject reposSearchResultStateDataObject = new ReposSearchResultStateDataAccessObject();
        return addStateForSearch(
                connection,
                reposSearchResultStateDataObject,
                packageName + "~" + rowid + "~" + (sortCriteria == null ? "" : sortCriteria) + "~"
                        + StringUtils.join(matchRuleFilter, ",") + hubStates.toString(),
                creator, "SEARCHMATCHEDRECORDS");
    }

    /**
     * Stores an assigned records search state and returns its token.
     */
    public String addStateGetAssignedRecords(ConnectionData connection, String queryString, String creator) throws DataAccessException {

        ReposSearchResultStateDataObject reposSearchResultStateDataObject = new ReposSearchResultStateDataAccessObject();

        return addStateForSearch(connection, reposSearchResultStateDataObject, queryString, creator,
                "GETASSIGNEDRECORDS");
    }

    /**
     * Stores a one hop search state and returns its token.
     */
    public String addStateGetOneHop(ConnectionData connection, String queryString, String creator) throws DataAccessException {

        ReposSearchResultStateDataObject reposSearchResultStateDataObject = new ReposSearchResultStateDataAccessObject();

        return addStateForSearch(connection, reposSearchResultStateDataObject, queryString, creator, "GETONEHOP");
    }

    /**
     * Splits the clob into table names made of letters, digits, '$' and '_'.
     */
    private String[] generateTempTableList(Clob tempTableList) {
        List<String> tables = new LinkedList<>();
        if (tempTableList == null) {
            return null;
        }
        try
        {
            // resetSyntax makes every character ordinary, and then digits, letters, '$' and '_'
            // are made word characters again. Every other character, such as a comma or a space,
            // separates names. "T1, T_2;X$" yields T1, T_2 and X$, and numbers are not parsed, so
            // "123" is a word.
            StreamTokenizer stream = new StreamTokenizer(tempTableList.getCharacterStream());
            stream.resetSyntax();
            stream.wordChars('0', '9');
            stream.wordChars('a', 'z');
            stream.wordChars('A', 'Z');
            stream.wordChars('$', '$');
            stream.wordChars('_', '_');
            int tokenType = stream.nextToken();
            while (true) {
                // Only word tokens are kept. Ordinary characters come back as their own character
                // codes and are skipped.
                if (-3 == tokenType) // -3 = TT_WORD
                {
                    tables.add(stream.sval);
                }
                // -1 is StreamTokenizer.TT_EOF, which ends the loop.
                if (-1 != tokenType) {
                    tokenType = stream.nextToken();
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // A read failure on the clob is rethrown unchecked. Since this runs outside
            // registerTablesToDrop's try, it is not caught by the DataAccessException handler
            // there.
            throw new RuntimeException(e);
        }

        return tables.toArray(new String[tables.size()]);
    }

    /**
     * Temporary attachments are attachments with temp_ind=1 that shouldn't exists for longer than a configurable
     * amount of time since the last update date. 
     * Attachments with temp_ind=0 will NOT be deleted here.
     */
    private static void cleanTempAttachments() throws ReposException {
        StopWatch sw = new StopWatch();

        LOG.debug("BEGIN - cleanTempAttachments");
        int ttlMinutes = AppProperties.getInstance().getIntProperty(
                "cmx.server.attachment.temp.ttl_minutes", DEFAULT_TEMP_ATTACHMENT_TTL_MINUTES);
        
        // A TTL of zero or less turns the cleanup off.
        if(ttlMinutes<=0) {return;}
        
        // The long casts keep large TTLs from overflowing int arithmetic. For 60 minutes the
        // cutoff is 3,600,000 ms before now.
        long deleteTimeMillis = System.currentTimeMillis() - ((long)ttlMinutes*60L*1000L);
        Timestamp deleteTime = new Timestamp(deleteTimeMillis);
        

        for (ReposDatabase database : ReposDatabase.getAllDatabases().values()) {
            if (!database.isMasterDatabase() && database.canConnectToDatabase()) {
                Connection conn = null;
                AbstractConnectionData connectionData = null;

                // Each database gets one delete and its own commit, so a rollback after a failure
                // only affects that database.
                try {
                    connectionData = (AbstractConnectionData) database.getConnection();
                    connectionData = (AbstractConnectionData) ReposUser.createBogusUserIfUserEmpty(connectionData);
                    connectionData.setUseDBTx(true);

                    conn = connectionData.getDatabaseConnection();
                    int count = SqlHelper.executeUpdate(
                            conn,
                            "delete from C_REPOS_ATTACHMENT WHERE TEMP_IND = 1 AND LAST_UPDATE_DATE < ?",
                            deleteTime);
                    LOG.debug("Deleted " + count + " temp attachments");
                    conn.commit();

                } catch (Throwable t) {
                    LOG.error("Error managing C_REPOS_ATTACHMENT table for database '"
                            + database.getDisplayName() + "'", t);
                    if (conn != null) {
                        try {
                            conn.rollback();
                        } catch (SQLException e) {
                            LOG.error(
                                    "Error during transaction rollback for database '" + database.getDisplayName() + "'",
                                    e);
                        }
                    }
                } finally {
                    // The connection is ended on both success and failure, after any rollback.
                    if (connectionData != null) {
                        connectionData.endDatabaseConnectionQuietly(conn);
                    }
                }
            }
        }

        LOG.debug("END - cleanTempAttachments: " + sw);
    }

}
