package com.quanotro.sam.hierarchy;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposUserGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposUserInDatabaseDataObject;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.Pair;
import com.quanotro.sam.common.SAManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * This class will be used by the SAManager to handle the management of the user hierarchy of an ORS:
 * the users and user groups of C_REPOS_USER, and the group memberships of C_REPOS_USER_GROUP. The
 * elements are keyed by ROWID_USER and looked up by user or group name, so the ancestors of a user
 * are the user itself and every group it belongs to, directly or through other groups.
 */
public class SamUserHierarchyManager
        extends SamHierarchyManager {

    private static final Logger log = Logger.getLogger(SamUserHierarchyManager.class);

    private static final String[] USER_TABLES = { "C_REPOS_USER", "C_REPOS_USER_GROUP" };

    /**
     * Created lazily without synchronisation, the same as the other SAM hierarchy singletons.
     */
    private static SamUserHierarchyManager instance = null;

    /**
     * Rows of the user tables at the last load, per database. Deleted rows leave the latest update
     * date unchanged, so a changed row count also forces a reload.
     */
    private final Map<String, Long> loadedRowCounts = new ConcurrentHashMap<String, Long>();

    public static SamUserHierarchyManager getInstance() {
        if (instance == null) {
            instance = new SamUserHierarchyManager();
            instance.initialize();
        }
        return instance;
    }

    /**
     * Returns the latest update date of the user tables, or a time just after the last load when
     * rows were added or deleted since.
     */
    @Override
    protected Timestamp getLastUpdatedTime(ConnectionData connectionData) {
        // Without connection data the connection of the current thread is used, so callers outside
        // a SAM request must pass one.
        if (connectionData == null) {
            connectionData = SAManager.getThreadLocalConnectionData();
        }
        // Both user tables are read together; their row counts are summed into one value.
        TableState state = readTableState(connectionData, USER_TABLES);
        // The last load time is the one initializeForDatabase stored for this database.
        return state.getLastUpdatedTime(connectionData.getDatabaseId(), loadedRowCounts,
                (Timestamp) lastUpdatedTimes.get(connectionData.getDatabaseId()));
    }

    /**
     * Loads the users, groups and memberships of one ORS, then records the row count and update
     * time of that load. A failed refresh throws SIP-18010; a failed first load leaves the cache
     * empty.
     */
    @Override
    protected void initializeForDatabase(ConnectionData connectionData, Timestamp newLastUpdatedTime) {

        try {
            String database = connectionData.getDatabaseId();

            initDBCache(database);

            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            // First the users and groups, keyed by rowid and found by name
            List userDataObjects = dataAccessManager.loadDataObjects(DataObjectType.USER_IN_DATABASE);
            Iterator userIter = userDataObjects.iterator();
            while (userIter.hasNext()) {
                ReposUserInDatabaseDataObject user = (ReposUserInDatabaseDataObject) userIter.next();
                // Trimmed so the keys match the trimmed row ids of the membership rows below.
                String rowid = user.getRowId().trim();
                String name = user.getUserName();
                // Users without a name are skipped, since elements are found by name; a membership
                // row may still name them.
                if (name != null) {
                    addElement(database, rowid, name);
                }
            }

            // then the memberships: the member (user or group) is the descendant, the group the
            // ancestor
            List userGroupDataObjects = dataAccessManager.loadDataObjects(DataObjectType.USER_GROUP);
            ArrayList relationships = new ArrayList();
            Iterator groupIter = userGroupDataObjects.iterator();
            while (groupIter.hasNext()) {
                ReposUserGroupDataObject ugdo = (ReposUserGroupDataObject) groupIter.next();
                String rowid = ugdo.getUserRowId().trim();
                String rowid_parent = ugdo.getUserGroupRowId().trim();

                // The pair holds the member row id first and the group row id second.
                Pair ancestor_descendant = new Pair(rowid, rowid_parent);
                relationships.add(ancestor_descendant);
            }
            // Memberships are added only after all elements, so both ends are known when linked.
            addRelationships(database, relationships);

            // This is the sum over both tables, matching what readTableState adds up for
            // USER_TABLES. Example: 40 users and 15 memberships store 55.
            loadedRowCounts.put(database, Long.valueOf(userDataObjects.size() + userGroupDataObjects.size()));
            // Set only after a full load, so a load that fails is tried again at the next check.
            lastUpdatedTimes.put(database, newLastUpdatedTime);

            log.info("SAM users cache initialized for " + connectionData.getDatabaseId());
        } catch (DataAccessException e) {
            if (newLastUpdatedTime != null) {
                // this is a refresh, throw an exception
                throw new SipRuntimeException("SIP-18010", null, null, e);
            }
            // on the first load the repository may not be reachable yet; the cache stays empty
            log.warn("SAM users cache not initialized for " + connectionData.getDatabaseId(), e);
        }
    }

    /**
     * Reads the row count and the latest update date of the given tables of an ORS.
     *
     * @param connectionData the ORS connection
     * @param tables the table names
     * @return the total row count and the latest LAST_UPDATE_DATE
     * @throws SipRuntimeException SIP-18010 when no connection can be had, SIP-18027 when the tables
     *             can not be read (outdated ORS schema)
     */
    static TableState readTableState(ConnectionData connectionData, String[] tables) {
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        TableState state = new TableState();
        // The connection data must be an AbstractConnectionData, or this throws
        // ClassCastException.
        AbstractConnectionData abstractConnectionData = (AbstractConnectionData) connectionData;
        try {
            conn = abstractConnectionData.getDatabaseConnection();
            st = conn.createStatement();
            // One statement serves all tables; each result set is closed before the next query.
            for (String table : tables) {
                // Table names are joined into the SQL as they are, so only fixed names such as
                // USER_TABLES belong here.
                rs = st.executeQuery("SELECT COUNT(*), MAX(LAST_UPDATE_DATE) FROM " + table);
                if (rs.next()) {
                    state.rows += rs.getLong(1);
                    Timestamp lud = rs.getTimestamp(2);
                    // A null date, as from an empty table, is ignored; the latest date over all
                    // tables is kept.
                    if (lud != null && (state.lastUpdateDate == null || lud.after(state.lastUpdateDate))) {
                        state.lastUpdateDate = lud;
                    }
                }
                rs.close();
                // Cleared so the finally block does not close it a second time.
                rs = null;
            }
        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-18010", null, null, e);
        } catch (SQLException e) {
            log.warn("Possible outdated ORS schema - skip further processing for " + connectionData.getDatabaseId());
            throw new SipRuntimeException("SIP-18027", new Object[] { connectionData.getDatabaseId() }, null, e);
        } finally {
            // This method opened the connection, so it closes it here with the statement.
            DBUtil.closeQuietly(conn, st, rs);
        }
        return state;
    }

    /**
     * Row count and latest update date of a set of tables.
     */
    static class TableState {
        long rows;

        Timestamp lastUpdateDate;

        /**
         * Returns the time to compare with the time of the last load: the latest update date, or,
         * when the row count differs from the one loaded, a time just after the last load.
         */
        Timestamp getLastUpdatedTime(String database, Map<String, Long> loadedRowCounts, Timestamp lastLoad) {
            Long loadedRows = loadedRowCounts.get(database);
            // This applies only once a load has recorded a count and a time; otherwise the plain
            // latest date is returned.
            if (loadedRows != null && loadedRows.longValue() != rows && lastLoad != null) {
                // The result must compare later than the last load to force a reload even when no
                // date moved. Example: last load 1000 ms, latest date 900 gives 1001; latest date
                // 1500 gives 1500.
                long after = lastLoad.getTime() + 1;
                if (lastUpdateDate != null && lastUpdateDate.getTime() > after) {
                    after = lastUpdateDate.getTime();
                }
                return new Timestamp(after);
            }
            // Null when no table holds a date.
            return lastUpdateDate;
        }
    }
}
