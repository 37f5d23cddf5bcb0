/*
 * Queues row inserts, updates, delta updates and deletes against tables described by an
 * MrmRepository, writes them on one JDBC connection when flush runs, and maps query results into
 * Row objects. Key columns come from the repository's primary keys, from special table-name rules
 * or from a row's filter columns. Each write binds values in a fixed order: column values, then
 * filter values, then an optimistic-lock value. Relationships registered per row class in two
 * static maps drive cascading deletes, child flushes and batched child queries. Row locks are
 * taken through CmxLock under a lock group id, and flush releases them.
 */
package com.valmeto.mdm.dba.deala;

import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.boc.SystemColumn;
import com.valmeto.mdm.datasource.DatabaseAdapter;
import com.valmeto.mdm.dba.deala.dialect.Dialect;
import com.valmeto.mdm.sequence.SequenceManager;
import com.valmeto.mdm.util.CallParameter;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.db.CommonDBException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSequence;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.server.UserExitThreadLocal;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**  <h3>What is Deala</h3>
 *
 * <p>The framework executes query and update
 * <ol>
 * <li>provides lock/delta-update/update/defer-update capability
 * <li>enforce query and update requirement against schema/constraints
 * <li>require isolation level to be at read-committed
 * <li>transparently traverse header/xref/sattelite relationship
 * <li>optimize:
 * <ul><li>1 and 0/1 relation are done with cache
 * <li>n relation are done with bulk query/update
 * </ul>
 </ol>
 */

public class Deala implements AutoCloseable {
    private static final Logger LOG = Logger.getLogger(Deala.class);

    /**
     * Shared by every Deala instance: entity metadata keyed by row class. It is filled by
     * registerRelationship and by getEntityMetadata(Class), which caches a default entry the first
     * time a class is seen.
     */
    private static ConcurrentMap<Class,EntityMetadata> relByClass = new ConcurrentHashMap<Class,EntityMetadata>();
    /**
     * Name index over the same EntityMetadata objects. An entry is only added when the matching
     * relByClass putIfAbsent wins, so both maps hold the same instance.
     */
    private static Map<String,EntityMetadata> relByName = new ConcurrentHashMap<String,EntityMetadata>();

    /**
     * Read once, when the class loads, with a default of false. When it is set on DB2,
     * truncateTable and apiTruncateTable may replace the dialect truncate with a plain DELETE.
     */
    private static final Boolean DB2overrideTruncate = AppProperties.getInstance().getBooleanProperty("com.valmeto.mdm.dba.deala.DB2overrideTruncate", false);

    /**
     * Pending write requests, in the order they were queued. flush runs all deletes first, then
     * the rest in queue order, and the list is cleared only when flush succeeds or rollback is
     * called.
     */
    List<RowUpdate> m_updates = new ArrayList<>();
    /**
     * Raw statements from toExecute. They run after every queued row write in a flush.
     */
    List<SqlStatement> m_bufferedStatements = new ArrayList<>();

    Connection m_conn;
    MrmRepository m_repos;


    /**
     * Filled lazily by getDBType from the connection's product name. truncateTable reads this
     * field directly, which works because getDialect fills it first.
     */
    DBType m_dbType = null;
    /**
     * Timestamp of the previous time() call, used only for debug timing.
     */
    long m_lastOp = 0L;

    // lock group id for this deala
    private String m_lockGroupId;

    /**
     * Created lazily by getDialect, and m_dbAdapter by getDatabaseAdapter, once the database type
     * is known.
     */
    Dialect m_dialect;
    DatabaseAdapter m_dbAdapter;
    /**
     * Counts for the flush in progress. The finally block of flush moves it to m_lastStats and
     * starts a fresh one, so getStatistics reports the last completed or failed flush.
     */
    SessionStatistics m_stats = new SessionStatistics();
    SessionStatistics m_lastStats = null;
    /**
     * Times each prepared update and records its row count, keyed by SQL text. It is logged at the
     * end of every flush.
     */
    SqlStatisticCollector sqlStatisticCollector = new SqlStatisticCollector();

    /**
     * When true, readField returns BLOBs as streams rather than byte arrays.
     * setUseInputStreamForBlob refuses to set it on DB2.
     */
    private boolean useInputStreamForBlob = false;

    /**
     * Per-column description from ResultSetMetaData, kept in select-list order so that list index
     * i+1 is the JDBC column index used by readRow.
     */
    static class MyColumnMeta implements Serializable {

        public String m_name;
        public String m_typeName;

        public int m_type;
        public int m_precision;
        public int m_scale;

        // this is the real table name
        String  m_tableName;
        // whether this is a virtual column
        boolean m_isVirtual;

    }

    /**
     * A raw SQL statement with its arguments, held until flush runs it through SqlHelper.
     */
    static class SqlStatement {
        String m_sql;
        Object[] m_args;
    }

    /**
     * One queued write for a row. m_isDelete marks a delete, m_isDelta marks a column-level
     * UPDATE, and otherwise the row is inserted or fully updated according to its state.
     */
    static class RowUpdate {
        Row m_row;

        // delta update fields
        boolean m_isDelta = false;
        /**
         * Null means doDeltaUpdate derives the keys from the row's filter columns or the table's
         * keys at flush time.
         */
        Collection<String> m_keyColumns = null;
        /**
         * Extra condition ANDed, in parentheses, after the key conditions of the delta UPDATE.
         */
        String m_where = null;
        boolean m_isDelete = false;
    }

    /**
     * Without a repository, any call that looks up tables, keys or the database id fails, so this
     * form fits only plain SQL use.
     */
    public Deala(Connection conn) {
        this(conn, null);
    }

    /**
     * The connection is stored before check runs, because check reaches the database adapter
     * through m_conn.
     */
    public Deala(Connection conn, MrmRepository repos) {
        m_conn = conn;
        m_repos = repos;
        check(conn);
    }

    // set once the connection requirements have been checked
    static boolean g_isChecked;

    public String getLockGroupId() {
        return m_lockGroupId;
    }

    public void setLockGroupId(String lockGroup) {
        m_lockGroupId = lockGroup;
    }

    /**
     * Runs once per loaded class, guarded by the static g_isChecked. Only the first Deala created
     * has its connection inspected. Every problem is only logged, so a connection with auto-commit
     * on or another isolation level is still used.
     */
    void check(Connection conn) {
        if (g_isChecked) return;

        try {
            int ti = conn.getTransactionIsolation();
            LOG.debug("isolation level:" + ti);
            if (ti != Connection.TRANSACTION_READ_COMMITTED) {
                LOG.error("isolation level is not TRANSACTION_REPEATABLE_READ: " + ti);
            }
        } catch (SQLException x) {
            LOG.error("failed to detect isolation level");
        }

        try {
            boolean b = conn.getAutoCommit();
            LOG.debug("auto commit:" + b);
            if (b) {
                LOG.error("auto commit is on: " + b);
            }
        } catch (SQLException x) {
            LOG.error("failed to detect isolation level");
        }

        try {
            // Database-specific requirements are delegated to the adapter, which is resolved from
            // the connection's product name through getDatabaseAdapter.
            getDatabaseAdapter().checkConnectionRequirements(conn);
        } catch (SQLException x) {
            LOG.error("failed to check database-specific settings", x);
        }

        // Set even when the checks above failed, so later connections are never inspected.
        g_isChecked = true;
    }


    // ======== update ========

    public void toUpdate(Row row) {
        // Rows are compared by identity. Queuing the same row object twice keeps one full-write
        // entry, but a queued delete for that row does not block this entry.
        if (hasUpdateEntry(row)) return;

        // validateUpdate does work only when debug logging is on, so in normal runs nothing is
        // checked before flush.
        validateUpdate(row);

        // no delta
        RowUpdate update = new RowUpdate();
        update.m_row = row;
        m_updates.add(update);
    }

    /**
     * Looks only at non-delete entries. A row with a queued delete can still get one update entry,
     * which flush then skips.
     */
    private boolean hasUpdateEntry(Row row) {
        for (RowUpdate rowUpdate : m_updates) {
            if (rowUpdate.m_row == row && !rowUpdate.m_isDelete) return true;
        }
        return false;
    }

    /**
     * No duplicate check here. Each call adds one more delta UPDATE for the row at flush time.
     */
    public void toUpdateDelta(Row row) {
        RowUpdate update = new RowUpdate();
        update.m_row = row;
        update.m_isDelta = true;
        m_updates.add(update);
    }

    /**
     * keyColumns and where go into the WHERE clause built by buildDeltaUpdate. A null keyColumns
     * makes flush derive the keys, and an empty collection makes the flush fail.
     */
    public void toUpdateDelta(Row row, Collection<String> keyColumns, String where) {
    	RowUpdate update = new RowUpdate();
        update.m_row = row;
        update.m_isDelta = true;
        update.m_keyColumns = keyColumns;
        update.m_where = where;
        m_updates.add(update);
    }

    // ======== delete ========

    public void toDelete(Row row) {
        // A NEW row has never been written, so deleting it only drops its first pending entry, and
        // no DELETE is issued. If the row was never queued, nothing happens.
        if (row.getState() == Row.STATE.NEW) {
            // just remove from the pending updates
            for (Iterator<RowUpdate> i = m_updates.iterator(); i.hasNext();) {
                RowUpdate ii = i.next();
                if (ii.m_row == row) {
                    i.remove();
                    return;
                }
            }
        }else{
        	// Deletes of the same row object are de-duplicated, which keeps the count check in
        	// doDelete from failing on a second DELETE.
        	if (hasDeleteEntry(row)) return;

        	RowUpdate update = new RowUpdate();
        	update.m_row = row;
        	update.m_isDelete = true;

        	m_updates.add(update);
        }
    }

    private boolean hasDeleteEntry(Row row) {
        for (RowUpdate rowUpdate : m_updates) {
            if (rowUpdate.m_row == row && rowUpdate.m_isDelete) return true;
        }
        return false;
    }

    /**
     * Writes the same way flush does but leaves the lock group held, so the caller can flush again
     * under the same locks and release them later.
     */
    public void flushKeepLock() throws SQLException {
        flush(false);
    }

    // ======== flush ========

    public void flush() throws SQLException {
        flush(true);
    }
    
    /**
     * 
     * @param releaseLock if true, then it unlocks them.
     * @throws SQLException
     */
    private void flush(boolean releaseLock) throws SQLException {
        // Deletes go first so that children removed by cascade are gone before any parent or child
        // is written. Example: queue update(A), delete(B), update(C); the DELETE for B (and its
        // cascadable children) runs, then A and C are written.
        try {
            HashSet<Row> deletedRows = new HashSet<>();

            // delete cascadingly
            for (RowUpdate i : m_updates) {
                // deleteRow recurses into cascadable children before deleting the row itself. The
                // set remembers the deleted rows so that later entries for them are not written.
                if (i.m_isDelete) {
                    deleteRow(i.m_row);
                    deletedRows.add(i.m_row);
                }
            }

            // update
            for (RowUpdate i : m_updates) {
                // Delete entries were handled in the first pass.
                if (i.m_isDelete) continue;

                Row row = i.m_row;
                // A row that also has a delete entry is not upserted, but handleRelations still
                // runs for it next and flushes its children.
                if (!deletedRows.contains(row)) {
                    flushRow(row, i.m_isDelta, i.m_keyColumns, i.m_where);
                }

                // header-xref
                handleRelations(row);
            }

            // batching of non-optimized statement
            for (SqlStatement i : m_bufferedStatements) {
                // Runs after all row writes, in the order toExecute was called. Buffers are
                // cleared after this loop only on success, so after a failure the queued entries
                // are still present until rollback.
                executeUpdate(i.m_sql, i.m_args);
            }

            // clean the SQL buffers after flush
            cleanSqlBuffers();

        } catch (SQLException x) {
            // Database errors are rewritten by the dialect-specific adapter before they reach the
            // caller.
            throw getDatabaseAdapter().translateErrorCode(m_conn, x);
        } finally {
            // Runs on success and failure alike, so the statistics and SQL timings always cover
            // this flush attempt.
            m_lastStats = m_stats;
            m_stats = new SessionStatistics();
            sqlStatisticCollector.logInfo();
            // Lock release failures are logged and not thrown, so they never hide the outcome of
            // the flush.
            if (releaseLock) {
                // unlock
                try {
                    unlock();
                } catch (Exception x) {
                    LOG.error("Unlock failed: ", x);
                }
            }
        }
    }

    private void cleanSqlBuffers() {
        // Clears only the queues. Locks, statistics and the connection's transaction are not
        // touched.
        m_updates.clear();
        m_bufferedStatements.clear();
    }

    void deleteRow(Row row) throws SQLException {
        // Needs a repository table for the row's table name, because doDelete derives key columns
        // from it.
        if (StringUtils.isEmpty(row.getTableName())) {
            throw new SQLException("deala: table name is not specified");
        }

        MrmTable table = m_repos.findTableByName(row.getTableName());
        if (table == null) {
            throw new SQLException("deala: table is not found");
        }

        // child
        EntityMetadata entityMeta = relByClass.get(row.getClass());
        // Uses the map directly rather than getEntityMetadata, so a class that was never
        // registered has no cascade and no default metadata is created here.
        if (entityMeta != null) {
        	RelationshipSupport relHandler = entityMeta.getRelationshipSupport();
        	if (relHandler !=null) {
        		// recurse into children
        		for (Relationship rel : relHandler.getRelationships()) {
        			// Only relationships flagged cascadeRemovable are followed. Children are
        			// deleted depth first before their parent, matching the order a foreign key
        			// requires.
        			if (rel.cascadeRemovable) {
        				String childTable = rel.getChildTable(row.getTableName());
        				List<Row> childRows = relHandler.getRows(row, rel.m_classChild, childTable);
        				if (childRows != null) {
        					for (Row j : childRows) {
        						deleteRow(j);
        					}
        				}
        			}
        		}
        	}
        }

        // self
        doDelete(table, row);
    }

    /**
     * Updates only the columns set on the row, with a WHERE built from key columns. Keys come from
     * the argument, or from findKeyColumns when it is null. An empty key set is refused so that an
     * update with no condition on the whole table is never built.
     */
    void doDeltaUpdate(MrmTable table, Row row, Collection<String> keyColumns, String where) throws SQLException {
        // determine keys
        if (keyColumns == null) {
            keyColumns  = findKeyColumns(table, row);
        }
        if (keyColumns.size() == 0) {
            throw new SQLException("Cannot found key names to do delta update for table " + table.getName());
        }

        // determine dirty columns
        List<String> columns = new ArrayList<String>();
        // getFieldNames lists only the columns set on the row. Columns the row never touched keep
        // their database values.
        for (String i : row.getFieldNames()) {
            if (keyColumns.contains(i)) {
                // skip key columns whose filter value equals the current value, otherwise
                // the key would reassign itself
                // if the filter value is null, allow the key to be set below
                Object filterValue = row.getFilterColumnValue(i);
                // Example: key ROWID_OBJECT with filter value 7 and current value 7 is left out of
                // SET. With filter value 7 and current value 9 it is set to 9. With no filter
                // value it is always set.
                if (filterValue == null || filterValue.equals(row.get(i))) {
                    continue;
                }
            }

            columns.add(i);
        }

        // The SQL is built before key columns are appended, so its SET list holds only the dirty
        // columns.
        String sql = buildDeltaUpdate(row, columns, keyColumns, where);

        // add those key columns if they are not dirty, e.g
        // update C_BO_CHILD set ROWID_OBJECT = ? WHERE ROWID_PARENT_OBJECT = ?

        for (String i : keyColumns) {
            // The list given to executeUpdate becomes the dirty columns followed by any key column
            // not already present. setParameters then appends filter values and, for DIRTY or
            // DELETED rows, the lock value.
            if (!columns.contains(i)) {
                columns.add(i);
            }
        }
        executeUpdate(sql, columns, row);
    }

    /**
     * Full write chosen by row state. A new row gets an INSERT of every table column, a DIRTY row
     * gets an UPDATE of all non-key columns by primary key, and any other state writes nothing.
     */
    void doUpsert(MrmTable table, Row row) throws SQLException {
        // update/insert all columns
        Set<String> columns = getOrderedColumnNames(table);

        String sql;
        // With DB time enabled, buildInsertWithDBTime removes CREATE_DATE and LAST_UPDATE_DATE
        // from this same set. Those columns then get CURRENT_TIMESTAMP and are not bound.
        if (row.isNew()) {
            sql = buildInsert(table, columns, row.isUseDBTimeForCreateAndUpdate());
            m_stats.m_nInsert++;
        } else if (row.getState() == Row.STATE.DIRTY) {
            // do not include PK column with null values in UPDATE statement
            Set<String> pkColumnsWithNullValues = findPKColumnsWithNullValuesInRow(table, row);
            // Key columns set to null become IS NULL conditions in buildUpdate, so they are
            // removed here to keep the bind values in line with the ? placeholders.
            columns.removeAll(pkColumnsWithNullValues);
            // Example: columns ID (key), NAME, AGE give "UPDATE T SET NAME=?,AGE=? WHERE ID=?",
            // bound as NAME, AGE, ID because the column set puts non-key columns first.
            sql = buildUpdate(table, pkColumnsWithNullValues, row);
            m_stats.m_nUpdate++;
        } else {
            // no change
            return;
        }

        // make sure exactly 1 row is updated
        changeState(row, sql, columns);
    }

    /**
     * Runs one INSERT or UPDATE and requires exactly one affected row. Only then is the row marked
     * INTACT, so a failed write leaves its state unchanged for a retry or rollback.
     */
    void changeState(Row row, String sql, Set<String> columns) throws SQLException {
        EntityMetadata entityMeta = getEntityMetadata(row.getClass());

        int count = executeUpdate(sql, columns, row);
        // With optimistic locking, zero rows means the lock column no longer matches, which is
        // reported as an OptimisticLockFailureException. Any other mismatch is a plain
        // SQLException.
        if (count != 1) {
            if (entityMeta != null && entityMeta.isOptimisticLockEnabled()) {
                throw new OptimisticLockFailureException(row.getTableName());
            }

            throw new SQLException("rows updated is not 1:" + count);
        }

        // INTACT rows are skipped by doUpsert, so flushing the same row again without changes
        // writes nothing.
        row.setState(Row.STATE.INTACT);

        // optimistic lock
        if (entityMeta != null && entityMeta.isOptimisticLockEnabled()) {
            // The row's current lock column value becomes the value expected by the next UPDATE or
            // DELETE of this row.
            Object val = row.get(entityMeta.getOptimisticLockColumn());

            // update lock value to what the database thinks
            row.setLockValue(val);
        }

    }

    /**
     * Returns the primary key columns the row explicitly set to null. Columns the row never set
     * are not included.
     */
    private Set<String> findPKColumnsWithNullValuesInRow(MrmTable table, Row row) {
        Set<String> pkColumnsWithNullValues = new HashSet<>();
        for (String pkColumn : getPrimaryKeyColumnNames(table)) {
            if (row.getFieldNames().contains(pkColumn) && row.isSetNullValue(pkColumn)) {
                pkColumnsWithNullValues.add(pkColumn);
            }
        }
        return pkColumnsWithNullValues;
    }

    /**
     * Deletes one row by key and requires exactly one deleted row, except for MatchRow, where any
     * count is accepted and counted.
     */
    void doDelete(MrmTable table, Row row) throws SQLException {
        // Set before binding because setParameters appends the optimistic-lock value only for
        // DIRTY or DELETED rows. Without it, the lock placeholder added by buildDelete would have
        // no value.
        row.setState(Row.STATE.DELETED);

        Set<String> key = findKeyColumns(table, row);

        String sql = buildDelete(key, row);

        int count = executeUpdate(sql, key, row);
        // Before the failure is raised, doTracing logs the key values of whatever rows the same
        // condition selects.
        if (count != 1 && ! (row instanceof MatchRow)) {
            EntityMetadata entityMeta = relByClass.get(row.getClass());
            if (entityMeta != null && entityMeta.isOptimisticLockEnabled()) {
                throw new OptimisticLockFailureException(row.getTableName());
            }
            doTracing(sql, key, row);
            throw new SQLException("rows updated is not 1:" + count);
        }
        // Adds the actual count, which matters for MatchRow, where it can differ from 1.
        m_stats.m_nDelete += count;
    }

    /**
     * Logs the key values of the rows matched by a failed delete.
     */

    private void doTracing(String deleteSql, Iterable<String> key, Row row) {
        try {
            // extra debugging
            LOG.debug("$$$ Extra tracing - checking the content of table which causes error during DELETE");
            // Turns the failed statement into a query with the same WHERE. Example: "DELETE FROM T
            // WHERE  ID=? " becomes "SELECT * FROM T WHERE  ID=? ".
            String selectSql = deleteSql.replaceFirst("DELETE ", "SELECT * ");

            // Parameters are gathered in the same order as setParameters: key values, then filter
            // values (falling back to the row's own value), then the lock value.
            Collection<Object> parameters = new ArrayList<Object>();
            for(String columnName: key) {
                Object value = row.get(columnName);
                parameters.add(value);
            }

            // add filter values as well
            for (Map.Entry<String,Object> entry : row.getFilterColumnsAndValues().entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    value = row.get(entry.getKey());
                }

                parameters.add(value);
            }

            if (row.getState() == Row.STATE.DIRTY || row.getState() == Row.STATE.DELETED) {
                EntityMetadata entityMeta = getEntityMetadata(row.getClass());
                if (entityMeta != null && entityMeta.isOptimisticLockEnabled()) {
                    Object value = row.getLockValue();
                    parameters.add(value);
                }
            }

            // Passing a null storage makes typedQuery return fresh rows, so rows cached elsewhere
            // are not mixed into the trace.
            List<Row> rows = typedQuery(null, Row.class, selectSql, parameters.toArray());
            for (Row rowSelected: rows) {
                for(String columnName: key) {
                    LOG.debug(columnName + ": [" + rowSelected.get(columnName) + ']');
                }
            }
        } catch (SQLException e) {
            // Tracing problems are only logged, so the original delete failure is still the one
            // thrown.
            LOG.debug("Tracing delete SQL failed.", e);
        }

    }


    /**
     * Walks every registered relationship of the row's class and writes each child row, then
     * recurses into the child's own relationships. Unregistered classes stop at once.
     */
    private void handleRelations(Row row) throws SQLException {
        EntityMetadata entityMeta = relByClass.get(row.getClass());

        // no relationship
        if (entityMeta == null) return;

        RelationshipSupport relHandler = entityMeta.getRelationshipSupport();

        // no children
        if (relHandler == null) return;

        for (Relationship rel : relHandler.getRelationships()) {
            String childTable = rel.getChildTable(row.getTableName());
            List<Row> childRows = relHandler.getRows(row, rel.m_classChild, childTable);
            if (childRows != null) {
                // For _XREF children, ORIG_ROWID_OBJECT is filled from ROWID_OBJECT only when it
                // is null, so a value set earlier survives later flushes.
                for (Row j : childRows) {
                    // copy the xref's ROWID_OBJECT to its ORIG_ROWID_OBJECT only if
                    // it's not already set
                    if (rel.m_sufix.equals("_XREF") && j.get("ORIG_ROWID_OBJECT") == null) {
                        j.set("ORIG_ROWID_OBJECT", j.get("ROWID_OBJECT"));
                    }
                    // Children are always written as full upserts, so a child in INTACT state
                    // writes nothing.
                    flushRow(j, false, null, null);
                    handleRelations(j);
                }
            }
        }
    }

    /**
     * Looks up the repository table by the row's table name and sends the row to a full upsert or
     * a delta update.
     */
    void flushRow(Row row, boolean isDelta, Collection<String> keyColumns, String where) throws SQLException {
        // get row's table name
        String tableName = row.getTableName();

        MrmTable table = m_repos.findTableByName(tableName);

        if (!isDelta) {
            doUpsert(table, row);
        } else {
            doDeltaUpdate(table, row, keyColumns, where);
        }
    }


    //
    // sequence
    //

    public Object getNewKey(Key key) throws SQLException {
        // get sequence using key's table name
        MrmTable table = m_repos.findTableByName(key.m_tableName);
        // The table's base36 key holds the number of the repository sequence that serves this
        // table.
        Integer seqId = table.getTable().getBase36Key();	// the old cheezy column name
        MrmSequence seq = m_repos.findSequenceByNumber(seqId);

        String databaseId = getDatabaseId();
        Object newkey;
        // table level(base36) sequence
        newkey = SequenceManager.getNextSequence(databaseId, seq.getName());
        // The next sequence value is returned as a string, whatever numeric type the sequence
        // manager gave.
        newkey = String.valueOf(newkey);
        return newkey;
    }

    /**
     * Read from the repository settings. It is also the database id passed to SequenceManager in
     * getNewKey.
     */
    public String getDatabaseId() {

        if (m_repos == null) {
            throw new RuntimeException("m_repos is required");
        }

        return m_repos.getReposSettings().getDatabaseId();
    }

    /**
     * Single point of parameter binding. A subclass may override it to change how values are bound
     * for queries and updates.
     */
    protected void setParameter(PreparedStatement stmt, int n, Object value) throws SQLException {
        SqlHelper.setParameter(stmt, n, value);
    }


    //
    // internal methods
    //


    int executeUpdate(String sql, Collection<String> columns, Row row) throws SQLException {
        // check for key
        for (String column : columns) {
            // Any Key value without a value gets a new one from its table's sequence. The value is
            // stored in the Key object itself, which stays in the row and keeps it after this
            // statement.
            Object value = row.get(column);
            if (value instanceof Key) {
                Key key = (Key) value;
                value = key.m_value;

                if (value == null) {
                    value = getNewKey(key);
                    key.m_value = value;
                }
            }
        }

        // execute delegate
        return executeUpdate(this, sql, columns, row);
    }

    private String getDatabaseParameterValue(Object value) {
        // some silly formatting
        if (value == null) {
            value = "NULL";
        } else if (value instanceof Date) {
            value = "to_date('" + value + "','yyyy-mm-dd')";
        } else if (value instanceof Timestamp) {
            value = "{ts 'yyyy-mm-dd hh24:mi:ss.ff'}";
        } else if (value instanceof String) {
            value = "'" + value + "'";
        } else if (value instanceof CallParameter){
        	CallParameter p = (CallParameter) value;
        	value = p.getDirection() == CallParameter.Direction.OUT ? ":OUT"
        			             : getDatabaseParameterValue(p.getValue());
        }
        return value.toString();
    }

    /**
     * Skips building the array unless debug logging is on, because setParameters calls this for
     * every write.
     */
    void logStatement(String sql, List<Object> parameters) {
        if (LOG.isDebugEnabled()) {
            SqlHelper.logStatement(sql, parameters.toArray());
        }
    }

    /**
     * Unlike the list form, this one always delegates, and SqlHelper decides whether to log.
     */
    void logStatement(String sql, Object... args) {
        SqlHelper.logStatement(sql, args);
    }

    /**
     * Prepares, binds in setParameters order and runs one statement, recording time and row count
     * for it. The statement is closed in every case, and a prepare failure is logged with its SQL.
     */
    int executeUpdate(Deala deala, String sql, Collection<String> columns, Row row) throws SQLException  {
      PreparedStatement stmt = null;
      try {
          stmt = deala.m_conn.prepareStatement(sql);
          setParameters(sql, stmt, columns, row, LOG.isDebugEnabled());
          // Tracking starts only after binding, so the recorded time covers the execution alone.
          sqlStatisticCollector.startTracking(sql);
          int rowCount = stmt.executeUpdate();
          sqlStatisticCollector.stopTracking(sql);
          sqlStatisticCollector.addRecordCount(sql, rowCount);
          return rowCount;
      } finally {
        if (stmt != null) {
            DBUtil.closeQuietly(stmt);
        } else {
            LOG.error("unable to prepare stmt: " + sql);
        }
      }

    }


    /**
     * Runs free SQL with positional args through SqlHelper, outside the queued flush.
     */
    public int executeUpdate(String sql, Object ...args) throws SQLException  {
        return SqlHelper.executeUpdate(m_conn, sql, args);
    }

    /**
     * Bind order is the columns in the given order, then every filter column, then the lock value
     * for DIRTY or DELETED rows under optimistic locking. Callers build SQL whose placeholders
     * follow this order.
     */
    void setParameters(String sql, PreparedStatement stmt, Collection<String> columns, Row row, boolean logit) throws SQLException {
		List<Object> parameters = new ArrayList<>();
        // field columns
        for (String columnName : columns) {
          Object value = row.get(columnName);
          // A DelayedValue is realized only now, at bind time, so it can depend on work done
          // earlier in the same flush.
          if (value instanceof DelayedValue) {
              DelayedValue dv = (DelayedValue) value;
              value = dv.getRealizedValue();
          }
          parameters.add(value);
        }

        // filter columns
        for (Map.Entry<String,Object> entry : row.getFilterColumnsAndValues().entrySet()) {
            Object value = entry.getValue();
            // A filter column stored with a null value binds the row's current value for that
            // column.
            if (value == null) {
                value = row.get(entry.getKey());
            }

            parameters.add(value);
        }

        // Lock values are added only for DIRTY or DELETED rows. Inserts of NEW rows never bind
        // one.
        if (row.getState() == Row.STATE.DIRTY || row.getState() == Row.STATE.DELETED) {
            // optimistic lock
            EntityMetadata entityMeta = getEntityMetadata(row.getClass());
            if (entityMeta != null && entityMeta.isOptimisticLockEnabled()) {
                Object value = row.getLockValue();
                parameters.add(value);
            }
        }

        if (logit) {
          logStatement(sql, parameters);
        }

        // set parameters
        for (int i=0;i < parameters.size();i++) {
          Object value = parameters.get(i);
          // JDBC parameter indexes start at 1, so list index i binds to i + 1.
          setParameter(stmt, i + 1, value);
        }
      }

    /**
     * For table type code 14 tables ending in _HUID, _HMXR or _HMRG, for _MTCH, _HFKM, _PEND and
     * _STRP tables, and for three repository tables, the key columns are fixed by name. Other
     * tables use the columns of the repository primary key.
     */
    Set<String> getPrimaryKeyColumnNames(MrmTable table) {
        if (table.getTableType() == 14 && table.getName().endsWith("_HUID")) {
             return Collections.singleton("SRC_ROWID_XREF");
        } else if (table.getTableType() == 14 && table.getName().endsWith("_HMXR")) {
            Set<String> set = new HashSet<>();
            set.add("SEQ");
            set.add("SRC_ROWID_OBJECT");
            return set;
        } else if (table.getTableType() == 14 && table.getName().endsWith("_HMRG")) {
            Set<String> set = new HashSet<>();
            set.add("MERGE_OPERATION_ID");
            set.add("SRC_ROWID_OBJECT");
            set.add("TGT_ROWID_OBJECT");
            return set;
        } else if (table.getName().endsWith("_MTCH")) {
            Set<String> set = new HashSet<>();
            set.add("ROWID_OBJECT");
            set.add("ROWID_OBJECT_MATCHED");
            return set;
        } else if (table.getName().endsWith("_HFKM")) {
            Set<String> set = new HashSet<>();
            set.add("AFFECTED_ROWID_COLUMN");
            set.add("ROWID_KEY_CONSTRAINT");
            set.add("AFFECTED_ROWID_OBJECT");
            set.add("AFFECTED_LEVEL_CODE");
            set.add("AFFECTED_ROWID_XREF");
            set.add("UNMERGE_IND");
            return set;
        } else if (table.getName().endsWith("_PEND")) {
            Set<String> set = new HashSet<>();
            set.add("ROWID_CHANGE_CONTROL");
            set.add("ROWID_OBJECT");
            return set;
        } else if (table.getName().endsWith("_STRP")) {
            Set<String> set = new HashSet<>();
            set.add("SSA_KEY");
            set.add("ROWID_OBJECT");
            set.add("DATA_ROW");
            return set;
        } else if ("C_REPOS_JOB_METRIC".equals(table.getName())) {
            Set<String> set = new HashSet<>();
            set.add("ROWID_JOB");
            set.add("METRIC_TYPE_CODE");
            return set;
        } else if ("C_REPOS_USER_MERGE_ASSIGNMENTS".equals(table.getName())) {
            Set<String> set = new HashSet<>();
            set.add("ROWID_TABLE");
            return set;
        } else if ("C_REPOS_USER_WORKSPACE".equals(table.getName())) {
            Set<String> set = new HashSet<>();
            set.add("USER_NAME");
            set.add("WORKSPACE_TYPE");
            return set;
        } else {
            // A table without a primary key gets an empty set, which makes findKeyColumns fall
            // back to a unique column.
            if (table.getPrimaryKey() == null) {
                 return Collections.EMPTY_SET;
            }

            LinkedHashSet<String> keyColumnNames = new LinkedHashSet<>();

            // A LinkedHashSet keeps the columns in constraint order, which keeps WHERE
            // placeholders and bound values aligned.
            for (ReposKeyConstraintColumnDataObject i : table.getPrimaryKey().getKeyConstraintColumns()) {
                MrmColumn col = table.findColumnById(i.getConstraintColumnRowId());
                keyColumnNames.add(col.getName());
            }
            return keyColumnNames;
        }
    }

    /**
     * Table columns that are not primary key columns, in the table's column order.
     */
    Set<String> getNonPrimaryKeyColumnNames(MrmTable table) {
        Set<String> keyColumnNames = getPrimaryKeyColumnNames(table);
        Set<String> nonKeyColumnNames = new LinkedHashSet<>();
        for (MrmColumn i : table.getColumns()) {
            if (!keyColumnNames.contains(i.getName())) {
                nonKeyColumnNames.add(i.getName());
            }
        }
        return nonKeyColumnNames;
    }

    /**
     * Non-key columns first, then key columns. UPDATE statements use this order: SET for non-key
     * columns, then WHERE for keys.
     */
    Set<String> getOrderedColumnNames(MrmTable table) {
        Set<String> keyColumnNames = getPrimaryKeyColumnNames(table);
        Set<String> nonKeyColumnNames = getNonPrimaryKeyColumnNames(table);
        nonKeyColumnNames.addAll(keyColumnNames);
        return nonKeyColumnNames;
    }

    /**
     * Always builds the form with a placeholder for every column, even for creation and update
     * dates.
     */
    String buildInsert(MrmTable table, Set<String> columns) {
        return buildInsert(table.getName(), columns);
    }

    /**
     * With DB time, the date columns get CURRENT_TIMESTAMP and are removed from the given set, so
     * the caller must bind from that same set.
     */
    String buildInsert(MrmTable table, Set<String> columns, boolean useDBTimeForCreateAndUpdate) {
        if (!useDBTimeForCreateAndUpdate) {
            return buildInsert(table.getName(), columns);
        }
        return buildInsertWithDBTime(table.getName(), columns);
    }

    // build raw SQL
    String buildInsert(String tableName, Set<String> columns) {
        // Example: columns {A,B,C} give "INSERT INTO T (A,B,C) VALUES (?,?,?)". The repeated "?,"
        // is "?,?,?," and chop removes the final comma.
        return String.format("INSERT INTO %s (%s) VALUES (%s)",
                      tableName,
                      StringUtils.join(columns.iterator(), ','),
                      StringUtils.chop(StringUtils.repeat("?,", columns.size())));
    }

    /**
     * Example: columns {ID, CREATE_DATE, NAME} give "VALUES (?,CURRENT_TIMESTAMP,?)". The set is
     * then reduced to {ID, NAME}, matching the two placeholders.
     */
    String buildInsertWithDBTime(String tableName, Set<String> columns) {
        StringBuffer sb = new StringBuffer();
        for (String colName : columns) {
            if(colName.equals(SystemColumn.CREATE_DATE.toString())) {
                sb.append("CURRENT_TIMESTAMP,");
            } else if (colName.equals(SystemColumn.LAST_UPDATE_DATE.toString())){
                sb.append("CURRENT_TIMESTAMP,");
            } else {
                sb.append("?,");
            }
        }
        String sql = String.format("INSERT INTO %s (%s) VALUES (%s)",
                tableName,
                StringUtils.join(columns.iterator(), ','),
                StringUtils.chop(sb.toString()));
        // Changes the caller's set on purpose, so that doUpsert binds only the remaining
        // placeholders.
        columns.remove(SystemColumn.CREATE_DATE.toString());
        columns.remove(SystemColumn.LAST_UPDATE_DATE.toString());
        return sql;
    }

    /**
     * Chooses the WHERE columns for a delete or delta update: filter columns if the row has any;
     * else primary key columns when every one has a value; else the first unique table column with
     * a value.
     */
    Set<String> findKeyColumns(MrmTable table, Row row) throws SQLException {
        if (row.getFilterColumns().size() > 0) {
            // The view is read-only, so callers cannot change the row's filter columns through the
            // returned set.
            return  Collections.unmodifiableSet(row.getFilterColumns());
        }

        Set<String> keyColumnNames = getPrimaryKeyColumnNames(table);
        boolean foundPk=true;


        for (String i : keyColumnNames) {
            if (row.get(i) == null) {
                foundPk = false;
            }
        }

        // Example: key (A,B) with B null gives up on the primary key. If column C is unique and
        // set, the result is {C}. If no unique column is set, the result is empty.
        if (!foundPk) {
            // fall back to the first unique column that has a value
            keyColumnNames.clear();
            for (MrmColumn col : table.getColumns()) {
                if (col.isUnique() && row.get(col.getName()) != null) {
                    keyColumnNames.add(col.getName());
                    break;
                }
            }
        }
        return keyColumnNames;
    }

    /**
     * Example: keys {ID} give "DELETE FROM T WHERE  ID=? ". Under optimistic locking " AND
     * <lockColumn>=?" follows, whose value setParameters binds last.
     */
    String buildDelete(Set<String> keyColumns, Row row) throws SQLException {
        StringBuilder buf = new StringBuilder();
        buf.append("DELETE FROM ");
        buf.append(row.getTableName());
        buf.append(" WHERE ");
        for (String i : keyColumns) {
            buf.append(" ");
            buf.append(i);
            buf.append("=? AND ");
        }
        // Removes the final "AND " and leaves "=? " before any lock condition.
        buf.delete(buf.length()-4, buf.length());


        // optimistic lock
        EntityMetadata entityMeta = getEntityMetadata(row.getClass());
        // getEntityMetadata(Class) creates an entry for unknown classes, so entityMeta is never
        // null here.
        if (entityMeta.isOptimisticLockEnabled()) {
            buf.append(" AND ");
            buf.append(entityMeta.getOptimisticLockColumn());
            buf.append("=?");
        }


        return buf.toString();
    }

    /**
     * Example: columns [NAME], keys [ID], where null give "UPDATE T SET NAME=? WHERE  ID=? ". With
     * where "X>0" the result is "... ID=? AND  (X>0) ", because the trailing AND is then kept to
     * join the extra condition.
     */
    String buildDeltaUpdate(Row row, List<String> columns, Collection<String> keyColumns, String where) throws SQLException {
        StringBuilder buf = new StringBuilder();
        buf.append("UPDATE ");
        buf.append(row.getTableName());
        buf.append(" SET ");
        for (int i =0; i < columns.size(); i++) {
            buf.append(columns.get(i));
            buf.append("=?,");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append(" WHERE ");

        for (String keyColumn : keyColumns) {
            buf.append(' ');
            buf.append(keyColumn);
            buf.append("=? AND ");
        }

        // A caller-supplied where is inserted as raw text, so any values it needs must be written
        // into it, since the bind list has no slot for them.
        if (where != null) {
            buf.append(" (" + where + ") ");
        } else {
            if (keyColumns.size()>0) buf.delete(buf.length()-4, buf.length());
        }

        return buf.toString();
    }


    /**
     * Returns, without running it, an INSERT...SELECT that copies the selected source rows into
     * the _HXRF table for _XREF tables, or the _HIST table otherwise, with HIST_CREATE_DATE set to
     * the current time.
     */
    public String buildDeltaHistoryInsert(Row row, Collection<String> filterColumns) {
    	String sourceTable = row.getTableName();
        String targetTable = sourceTable.endsWith("_XREF") ? sourceTable + "_HXRF" : sourceTable + "_HIST";

        // Generates the history insert to be issued BEFORE the DELETE on the original record
        // INSERT INTO &&targetTable
        // COLUMNS (HIST_CREATE_DATE, [columns FROM &&sourceTable])
        // SELECT  CURRENT_TIMESTAMP, [columns FROM &&sourceTable]
        // FROM    &&sourceTable
        // WHERE   [where]
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO ").append(targetTable);
        sql.append(" ( HIST_CREATE_DATE,");
        MrmTable table = this.m_repos.findTableByName(sourceTable);
        StringBuilder insertColumns = new StringBuilder();
        StringBuilder selectColumns = new StringBuilder();
        for (String columnName : table.getColumnNames()) {
            insertColumns.append(columnName).append(",");
            // A filter column is selected as a placeholder, not from the source row. Example:
            // columns A,B,C with filter {B} give "SELECT CURRENT_TIMESTAMP,A,?,C FROM T WHERE B =
            // ? ", so the caller binds B's value twice, in table-column order and then in filter
            // order.
            if (filterColumns.contains(columnName)) {
                selectColumns.append("?,");
            } else {
                selectColumns.append(columnName).append(",");
            }
        }
        insertColumns.delete(insertColumns.length()-1, insertColumns.length());
        selectColumns.delete(selectColumns.length()-1, selectColumns.length());
        sql.append(insertColumns);
        sql.append(" ) ");
        sql.append(" SELECT CURRENT_TIMESTAMP,").append(selectColumns);
        sql.append(" FROM ").append(sourceTable);
        sql.append(" WHERE ");
        // Each filter column is matched by equality, and the trailing "AND " is removed when at
        // least one was added.
        for (String filterColumn : filterColumns) {
            sql.append(filterColumn).append(" = ? AND ");
        }
        if (!filterColumns.isEmpty()) {
            sql.delete(sql.length() - 4, sql.length());
        }
        return sql.toString();
    }

    /**
     * SET lists every non-key column and WHERE lists every key column. Key columns the row set to
     * null become IS NULL, with no placeholder.
     */
    String buildUpdate(MrmTable table, Set<String> pkColumnsWithNullValues, Row row) {
        StringBuilder buf = new StringBuilder();
        buf.append("UPDATE ");
        buf.append(table.getName());
        buf.append(" SET ");
        for (String i : getNonPrimaryKeyColumnNames(table)) {
            buf.append(i);
            buf.append("=?,");
        }
        buf.deleteCharAt(buf.length()-1);
        buf.append(" WHERE ");
        for (String i : getPrimaryKeyColumnNames(table)) {
            buf.append(i);
            // Example: key (A,B) with B null gives "WHERE A=? AND B IS NULL". doUpsert has already
            // removed B from the bind set.
            if (pkColumnsWithNullValues.contains(i)) {
                buf.append(" IS NULL AND ");
            } else {
                buf.append("=? AND ");
            }
        }
        // Every key condition ends in " AND ", so five characters remove the last one in both
        // forms.
        buf.delete(buf.length() - 5, buf.length());
        // optimistic lock
        EntityMetadata entityMeta = getEntityMetadata(row.getClass());
        if (entityMeta != null && entityMeta.isOptimisticLockEnabled()) {
            buf.append(" AND ");
            buf.append(entityMeta.getOptimisticLockColumn());
            buf.append("=?");
        }

        return buf.toString();
    }


    // ======== query ========
    public Integer queryInteger(String sql, Object ...args) throws SQLException {
        // The typed single-value queries share querySingleValue, which returns null when there is
        // no row, and convert its result with SqlHelper.
        Object val = querySingleValue(sql, args);
        return SqlHelper.toInteger(val);
    }

    public Long queryLong(String sql, Object ...args) throws SQLException {
        Object val = querySingleValue(sql, args);
        return SqlHelper.toLong(val);
    }

    public Timestamp queryTimestamp(String sql, Object ...args) throws SQLException {
        Object val = querySingleValue(sql, args);
        return SqlHelper.toTimestamp(val);
    }

    public BigDecimal queryBigDecimal(String sql, Object ...args) throws SQLException {
        Object val = querySingleValue(sql, args);
        return SqlHelper.toBigDecimal(val);
    }

    /**
     * Goes through the local toString, so a CLOB result is read into a String and null stays null.
     */
    public String queryString(String sql, Object ...args) throws SQLException {
        Object val  = querySingleValue(sql, args);
        return toString(val);
    }

    /**
     * Returns column 1 of the first row, or null when there are no rows. Further rows are ignored.
     */
    private Object querySingleValue(String sql, Object ...args) throws SQLException {
        logStatement(sql, args);

        Object val = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = m_conn.prepareStatement(sql);
            for (int i=0;i<args.length;i++) {
                Object arg = args[i];
                setParameter(stmt, i+1, arg);
            }
            rs = stmt.executeQuery();
            if (rs.next()) {
                val = rs.getObject(1);
            }
        } finally {
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(stmt);
        }
        return val;
    }

    /**
     * gets the value of a single column of a ResultSet and returns it in a new list
     *
     * @param sql The sql statement to execute
     * @param args The sql statement arguments
     * @return            The retrieved values
     */
    public List<Object> querySingleValueAsList(String sql, Object ... args) throws SQLException {
        // Collects column 1 of every row, in result order. An empty result gives an empty list,
        // never null.
        logStatement(sql, args);

        List<Object> val = new ArrayList<Object>();
        try (PreparedStatement stmt = m_conn.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                setParameter(stmt, i + 1, arg);
            }
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    val.add(rs.getObject(1));
                }
            }
        }
        return val;
    }

    /**
     * Returns the first row, or null. When a storage is given and the first column's metadata
     * names a table with key columns, a cached row with the same key values is returned instead of
     * a new one.
     */
    public Row querySingleRow(DealaStorage storage, String sql, Object ...args) throws SQLException {
        logStatement(sql, args);

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = m_conn.prepareStatement(sql);

            for (int i=0;i<args.length;i++) {
                Object val = args[i];
                setParameter(stmt, i+1, val);
            }

            rs = stmt.executeQuery();

            List<MyColumnMeta> meta = getColumnMetadata(rs);

            // Get primary keys and table name to check storage cache for row reuse
            Set<String> pKeys = null;
            String tablename = null;
            MrmTable table = null;
            // The table name comes from the driver's metadata for the first column. If the driver
            // reports none, caching is skipped.
            if (storage != null && meta.size() > 0 && StringUtils.isNotEmpty(meta.get(0).m_tableName)) {
                tablename = meta.get(0).m_tableName;
                table = m_repos.findTableByName(tablename);
                pKeys = getPrimaryKeyColumnNames(table);
            }

            // Metadata was read before this check, so an empty result still resolved the table but
            // returns null here.
            if (!rs.next()) return null;

            if (storage != null && pKeys != null && pKeys.size() > 0) {
                Object[] keysVal = new Object[pKeys.size()];
                int idx=0;
                // collect the value of each primary key column
                for(String keyName: pKeys) {
                    Object obj = rs.getObject(keyName);
                    keysVal[idx++] = obj;
                }
                // A cached row is returned as it is, and the values just fetched are not copied
                // into it.
                Row row = storage.getRow(Row.class, tablename, keysVal);
                if (row != null) {
                    return row;
                }
            }

            // The new row gets no table name. It holds only the column values read from the
            // result.
            Row row = new Row();
            readRow(row, rs, meta, useInputStreamForBlob);

            if (storage != null && pKeys != null && pKeys.size() > 0) {
                storage.putRow(this, table, row);
            }

            LOG.debug("rows fetched: 1");

            return row;
        } finally {
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(stmt);
        }
    }

    // read from table
    public <T extends Object> T querySingle(DealaStorage storage, Class<T> klass, String table, String where, Object ...args) throws SQLException {
        // Fetches every match and keeps the first. Use queryTopFirstRow to let the database stop
        // after one row.
        List<T> rows = query(storage, klass, table, where, args);
        if (rows.size() > 0) return rows.get(0);
        return null;
    }

    /** Returns the first row matching the where clause, letting the database
     *  limit the result set to a single row.
     * @param <T>
     * @param storage
     * @param klass
     * @param table
     * @param where
     * @param args
     * @return
     * @throws SQLException
     */
    public <T extends Object> T queryTopFirstRow(DealaStorage storage, Class<T> klass, String table, String where, Object ...args) throws SQLException {
        String sql = ""; 
        // getDBType only yields ORACLE, DB2 or SQL_SERVER, so one of these three forms always sets
        // sql. The where text is inserted as written, and its ? placeholders are bound from args.
        if(getDBType()==DBType.ORACLE){
         sql = " SELECT * FROM ".concat(table).concat(" WHERE ").concat(where).concat(" AND ROWNUM<=1 ");
        }
       else if(getDBType()==DBType.DB2){
         sql =  " SELECT * FROM ".concat(table).concat(" WHERE ").concat(where).concat(" FETCH FIRST 1 ROWS ONLY ");
       }
       else if(getDBType()==DBType.SQL_SERVER){
         sql  = " SELECT ".concat(" TOP 1 ").concat(" * FROM ").concat(table).concat(" WHERE ").concat(where);
       }
        // The table name is passed separately, so rows get their table name and storage lookups
        // work even though the SQL is built here.
        List rows = queryInternalforTop(storage, klass, table, sql, args);
        if (rows.size() > 0) {
            return (T) rows.get(0);
        }
        return null;
    }
    /**
     * Without a type or filter clause, children are queried with no extra condition.
     */
    public <T extends Object> List<T> query(DealaStorage storage, Class<T> klass, String table, String where, Object ...args) throws SQLException {
        return query(storage, klass, table, where, null, null, args);
    }

    public <T> List<T> query(DealaStorage storage, Class<T> klass, String table, String where, TableType type, String filterClause, Object ...args) throws SQLException {
        // The filter clause applies only to child tables whose relationship suffix matches the
        // table suffix of type.
        return queryInternal(storage, klass, table, where, type, filterClause, false, args);
    }

    /**
     * Locks every matching row through queryForUpdate, then returns the first one, or null when
     * none match.
     */
    public <T> T querySingleForUpdate(DealaStorage storage, Class<T> klass, String table, String where, Object ...args) throws SQLException {
        List<T> rows = queryForUpdate(storage, klass, table, where, args);
        if (rows.size() > 0) return rows.get(0);
        return null;
    }

    public <T extends Object> List<T> queryForUpdate(DealaStorage storage, Class<T> klass, String table, String where, Object ...args) throws SQLException {
        return queryForUpdate(storage, klass, table, where, null, null, args);
    }

    public <T> List<T> queryForUpdate(DealaStorage storage, Class<T> klass, String table, String where, TableType type, String filterClause, Object ...args) throws SQLException {
        return queryInternal(storage, klass, table, where, type, filterClause, true, args);
    }

    <T> List<T> queryInternal(DealaStorage storage, Class<T> klass, String table, String where, TableType type, String filterClause, boolean lock, Object ...args) throws SQLException, Error {

        List<Row> rows;

        // For locking, the adapter builds and runs the select from a RowsLocker. The where and
        // args are passed only when where is not empty; otherwise the whole table is selected.
        if (lock) {
            RowsLocker rowsLocker = new RowsLocker(table);
            if (!StringUtils.isEmpty(where)) {
                rowsLocker.setFilter(where);
                rowsLocker.setParameters(args);
            }

            // The locked result set is closed through the adapter, not with DBUtil, because the
            // adapter created it.
            ResultSet rs = getDatabaseAdapter().getLockedResultSet(m_conn, "*", rowsLocker, null, false, null);
            try {
                rows = getQueryResult(storage, klass, table, rs);
            } finally {
                getDatabaseAdapter().closeLockedResultSet(rs);
            }

        } else {
            // Example: table "T" with where "ID=?" gives "SELECT * FROM T WHERE ID=?". An empty
            // where gives "SELECT * FROM T".
            String sql = String.format("SELECT * FROM %s%s", table, StringUtils.isEmpty(where) ? "" : " WHERE " + where);
            rows = queryInteral(storage, klass, table, sql, args);
        }

        // Children are looked up only when parent rows were found.
        if (rows == null || rows.isEmpty()) {
            return (List<T>) rows;
        }

        EntityMetadata entityMeta = relByClass.get(klass);
        RelationshipSupport<?> relHandler = null;
        if (entityMeta != null) {
            relHandler = entityMeta.getRelationshipSupport();
        }

        // Children are queried with the same lock flag as the parents, so a locked query also
        // locks child rows.
        if (relHandler != null) {
            queryChildren(storage, table, type, filterClause, lock, rows, relHandler);
        }
        return (List<T>) rows;
    }

    /**
     * Runs the given SQL with args and maps each row into klass for the named table.
     */
    List queryInteral(DealaStorage storage, Class klass, String table, String sql, Object[] args) throws SQLException {
        logStatement(sql, args);

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = m_conn.prepareStatement(sql);
            SqlHelper.setParameters(stmt, args);
            rs = stmt.executeQuery();

            return getQueryResult(storage, klass, table, rs);

        } finally {
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(stmt);
        }
    }
    
    /**
     * Same path as queryInteral. It runs the dialect-specific single-row SQL built by
     * queryTopFirstRow.
     */
    List queryInternalforTop(DealaStorage storage, Class klass, String table, String sql, Object[] args) throws SQLException {
        logStatement(sql, args);

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = m_conn.prepareStatement(sql);
            SqlHelper.setParameters(stmt, args);
            rs = stmt.executeQuery();

            return getQueryResult(storage, klass, table, rs);

        } finally {
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(stmt);
        }
    }

    /**
     * Maps every row into klass, reusing cached rows when a storage is given. New rows record the
     * optimistic-lock value they were read with, so a later UPDATE or DELETE can check it.
     */
    private List getQueryResult(DealaStorage storage, Class klass, String table, ResultSet rs) throws SQLException {
        List<Row> rows = new ArrayList<Row>();

        EntityMetadata entityMeta = getEntityMetadata(klass);

        String lockColumn = null;
        if (entityMeta != null && entityMeta.isOptimisticLockEnabled()) {
            lockColumn = entityMeta.getOptimisticLockColumn();
        }

        List<MyColumnMeta> meta = getColumnMetadata(rs, table);

        // Get primary keys and table name to check storage cache for row reuse
        Set<String> pKeys = null;
        MrmTable mrmtable = null;
        // The table name is trusted here, not taken from result metadata, so storage keys are
        // computed for the named table.
        if (storage != null && meta.size() > 0) {
            mrmtable = m_repos.findTableByName(table);
            pKeys = getPrimaryKeyColumnNames(mrmtable);
        }

        while(rs.next()) {
            Row row = null;
            if (storage != null && pKeys != null && pKeys.size() > 0) {
                Object[] keysVal = new Object[pKeys.size()];
                int idx=0;
                // collect the value of each primary key column
                for(String keyName: pKeys) {
                    Object obj = rs.getObject(keyName);
                    keysVal[idx++] = obj;
                }
                // Key values are read by column name in the key set's order. A select that omits a
                // key column fails on getObject.
                row = storage.getRow(klass, table, keysVal);
            }

            if (row == null) {
                // Row.createRow builds an instance of klass. The table name must be set before the
                // row is cached or written back.
                row = Row.createRow(klass);
                row.setTableName(table);
                readRow(row, rs, meta, useInputStreamForBlob);


                // get lock value for freshly fetch records
                if (lockColumn != null) {
                    // This is what the UPDATE or DELETE will require the lock column to still
                    // hold.
                    Object lockValue = row.get(lockColumn);
                    row.setLockValue(lockValue);
                }

                // update cache
                if (storage != null && pKeys != null && pKeys.size() > 0) {
                    // Only rows read just now are cached. Rows taken from the storage are already
                    // there.
                    storage.putRow(this, mrmtable, row);
                }
            }

            rows.add(row);
        }
        LOG.debug("rows fetched: " + rows.size());
        return rows;
    }

    public List<Row> query(DealaStorage storage, String sql, Object ...args) throws SQLException {
        return typedQuery(storage, Row.class, sql, args);
    }

    /**
     * Sets the same table name on every returned row, cached ones included, so rows from free SQL
     * can be written back.
     */
    public <T extends Row> List<T> queryBySQL(DealaStorage storage, Class<T> klass , String tableName, String sql, Object ...args) throws SQLException {
        List<T> rows = typedQuery(storage, klass, sql, args);
        for (T row : rows) {
        	row.setTableName(tableName);
        }
        return rows;
    }

    /**
     * Runs free SQL and maps the rows into klass, a Row subclass. When a storage is given and the
     * driver reports a table for the first column, rows are reused or cached by that table's keys.
     */
    public <T extends Row> List<T> typedQuery(DealaStorage storage, Class<T> klass, String sql, Object ...args) throws SQLException {
        LOG.debug("query: " + sql);
        List<T> rows = new ArrayList<T>();

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = m_conn.prepareStatement(sql);
            for (int i=0;i<args.length;i++) {
                Object val = args[i];
                setParameter(stmt, i+1, val);
            }

            rs = stmt.executeQuery();

            List<MyColumnMeta> meta = getColumnMetadata(rs);

            // Get primary keys and table name to check storage cache for row reuse
            Set<String> pKeys = null;
            String tablename = null;
            MrmTable table = null;
            if (storage != null && meta.size() > 0) {
                // The first column's table is assumed to be the table of the whole row. Joined
                // columns from other tables are read into the same row.
                tablename = meta.get(0).m_tableName;

                if (!StringUtils.isEmpty(tablename)) {
                    table = m_repos.findTableByName(tablename);
                    pKeys = getPrimaryKeyColumnNames(table);
                }
            }

            while(rs.next()) {
                T row = null;
                if (storage != null && pKeys != null && pKeys.size() > 0) {
                    // collect the value of each primary key column
                    Object[] keysVal = new Object[pKeys.size()];
                    int idx=0;
                    for(String keyName: pKeys) {
                        Object obj = rs.getObject(keyName);
                        keysVal[idx++] = obj;
                    }
                    // A cached row is returned unchanged, even if the database values differ now.
                    row =  storage.getRow(klass, tablename, keysVal);
                }

                if (row == null) {
                    // klass needs an accessible no-argument constructor. Reflection failures are
                    // turned into an Error below.
                    row = klass.newInstance();
                    readRow(row, rs, meta, useInputStreamForBlob);

                    if (storage != null && pKeys != null && pKeys.size() > 0) {
                        storage.putRow(this, table, row);
                    }
                }

                rows.add(row);
            }
        } catch (InstantiationException e) {
            // Instantiation problems are programming errors, so they are raised as Error rather
            // than SQLException.
            throw new Error(e);
        } catch (IllegalAccessException e) {
            throw new Error(e);
        } catch (SQLException e) {
            LOG.error("sql: " + sql + " args: " + args);
            throw e;
        } finally {
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(stmt);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("rows fetched: " + rows.size());
        }
        return rows;
    }

    /**
     * Copies every non-virtual column into the row under its upper-cased name and marks the row
     * INTACT, so a later flush does not write it back unless it changes.
     */
    static void readRow(Row row, ResultSet rs, List<MyColumnMeta> meta, boolean useInputStreamForBlob) throws SQLException {
        for (int i=1; i<= meta.size();i++) {
            MyColumnMeta col = meta.get(i-1);
            if (!col.m_isVirtual) {
                Object val = readField(rs, i, col, useInputStreamForBlob);
                row.set(col.m_name, val);
            }
        }

        // Set after all values are copied, because Row.set may change the state as values are
        // assigned.
        row.setState(Row.STATE.INTACT);
    }

    /**
     * Reads one column and turns driver LOBs and numbers into plain values: BLOB to bytes or a
     * stream, CLOB to String, and BigDecimal to the column's declared scale.
     */
    static Object readField(ResultSet rs, int i, MyColumnMeta col, boolean useInputStreamForBlob) throws SQLException {
        if (col.m_isVirtual) throw new Error("Virtual column cannot be read");

        Object val = null;

        // DATE columns are read as Timestamp, so any time part the database keeps is not lost.
        if (col.m_type == Types.DATE || col.m_type == Types.TIMESTAMP)
            val = rs.getTimestamp(i);
        else if ("varbinary".equals(col.m_typeName))
            val = rs.getBlob(i);
        else
        val = rs.getObject(i);

        if (LOG.isTraceEnabled()) {
            LOG.trace("Read Fields " + col.m_name + "at position " + i + (val!=null?val.toString():"null for field "));
        }

        // Without streams, the whole BLOB is loaded into memory. With streams, the value depends
        // on the open result set.
        if (val instanceof Blob) {
            if(useInputStreamForBlob){
                val = ((Blob)val).getBinaryStream();
            } else {
                val = toByteArray((Blob) val);;
            }
        } else if (val instanceof Clob) {
            val = toString((Clob) val);
        } else if (val instanceof BigDecimal) {
            // get max scale
            if (col.m_scale >= 0 && col.m_precision > 0) {
                // setScale without a rounding mode throws ArithmeticException if digits would be
                // lost. Example: 1.5 read from a scale-2 column becomes 1.50.
                BigDecimal bd = (BigDecimal) val;
                if (bd.scale() != col.m_scale) {
                    // make it clean
                    val = bd.setScale(col.m_scale);
                }
            }
        }


        // trap null in correctly BigDecimal(0) etc
        if (rs.wasNull()) {
            // Some drivers return a value such as zero for SQL NULL, so wasNull has the final word
            // after conversion.
            val = null;
        }

        return val;
    }

    /**
     * BLOB positions start at 1. The length is cast to int, which limits this to BLOBs under 2 GB.
     */
    static byte[] toByteArray(Blob blob) throws SQLException {
        int len = (int) blob.length();
        return blob.getBytes(1, len);
    }

    /**
     * Reads a CLOB completely. Any other value becomes its toString, and null stays null.
     */
    static String toString(Object obj) throws SQLException {
        if (obj instanceof Clob) {
            Clob clob = (Clob) obj;
            int len = (int) clob.length();
            return clob.getSubString(1, len);
        } else if (obj!=null){
            return obj.toString();
        }
        // null string?
        return null;
    }

    /**
     * Used for free SQL. An empty default table leaves the table name to the driver's metadata.
     */
    static List<MyColumnMeta> getColumnMetadata(ResultSet rs) throws SQLException {
        return getColumnMetadata(rs, "");
    }

    /**
     * Builds one MyColumnMeta per result column, in select order. The driver's table name wins,
     * and tableName is used only when the driver reports none.
     */
    static List<MyColumnMeta> getColumnMetadata(ResultSet rs, String tableName) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        List<MyColumnMeta> columns = new ArrayList<>(meta.getColumnCount());
        for (int i=1;i<=meta.getColumnCount();i++) {
            MyColumnMeta col = new MyColumnMeta();
            // Names are upper-cased, so row fields are always accessed in upper case, whatever
            // case the select used.
            col.m_name = meta.getColumnLabel(i).toUpperCase();
            // if the column label of the result metadata is blank,
            // get column name from JDBC Result set metadata
            if(StringUtils.isBlank(col.m_name))
            {
                col.m_name = meta.getColumnName(i).toUpperCase();
            }
            col.m_typeName = meta.getColumnTypeName(i);
            col.m_type = meta.getColumnType(i);
            col.m_precision = meta.getPrecision(i);
            col.m_scale = meta.getScale(i);

            // Example: a driver that reports no table for column 1 of a query on T, with tableName
            // "T", records "T".
            col.m_tableName = StringUtil.isEmpty(meta.getTableName(i)) ? tableName : meta.getTableName(i);
            // A column counts as virtual only when its name starts with V_ and DatabaseSync also
            // reports it virtual. readRow skips these columns.
            col.m_isVirtual = col.m_name.startsWith("V_") && DatabaseSync.isVirtualColumn(col.m_name);

            columns.add(col);

            // This shows the source table from which column mapping are build. This helps in tracing column mapping if something goes wrong.
            if(LOG.isTraceEnabled())
            {
                LOG.trace("Column Name : "+col.m_name+" : table : "+tableName);
            }
        }
        return columns;
    }

    /**
     * The first registration for a class wins. A later call with another handler is ignored and
     * does not touch the name index.
     */
    public static void registerRelationship(Class klass, RelationshipSupport handler) {
        EntityMetadata entityMeta = new EntityMetadata(klass, handler);
        EntityMetadata cachedMeta = relByClass.putIfAbsent(klass, entityMeta);
        if (cachedMeta == null) {
            relByName.put(entityMeta.getName(), entityMeta);
        }
    }


    /**
     * Does nothing when no lock group is held. The id is cleared only after the release succeeds,
     * so a failed release keeps it for another try.
     */
    public void unlock() throws Exception {
        if (m_lockGroupId == null) return;

        LOG.debug("unlock lock group: " + m_lockGroupId);

        unlock_java(m_lockGroupId);
        m_lockGroupId = null;

    }

    /**
     * Releases every lock in the group through CmxLock, using this Deala for database access.
     */
    private void unlock_java(String lockGroupId) throws Exception {
        CmxLock.release_locks(this, lockGroupId, false);
    }

    /**
     * Each element must be a Row. Every row is locked under the same lock group, which lock(Row,
     * ...) creates on the first call when none is held.
     */
    public void lock(List rows, String module, Long interactionId) throws CmxLockException, SQLException {
        for (Object obj : rows) {
            Row row = (Row) obj;
            lock(row, null, module, interactionId);
        }
    }


    /**
     * Locks one row by primary key, or, when row is null, the table given by rowidTable with no
     * row filter. Returns the lock group id, which this Deala keeps.
     */
    public String lock(Row row, String rowidTable, String module, Long interactionId) throws CmxLockException, SQLException {
        RowsLocker rowsLocker = null;
        if (row != null) {
          String tableName = row.getTableName();
          MrmTable table = m_repos.findTableByName(tableName);
          if (table == null) {
              throw new Error("table is not specified");
          }
          rowidTable = table.getId();

          Set<String> pkcols = getPrimaryKeyColumnNames(table);
          if (pkcols.size() ==0) {
              throw new Error("primary code is not found");
          }

          // The filter has one "COL=?" per key column, with values added in the same order.
          // Example: key (A,B) gives "A=? AND B=? ".
          rowsLocker = new RowsLocker(tableName);
          StringBuffer buf = new StringBuffer();
          for (String i : pkcols) {
              // get primary key name=value
              Object val = row.get(i);
              buf.append(i);
              buf.append("=?");
              buf.append(" AND ");
              // add parameter
              rowsLocker.addParameter(val);
          }
          // Removes the trailing "AND " and leaves "=? " at the end.
          buf.delete(buf.length()-4, buf.length());

          rowsLocker.setFilter(buf.toString());
        }


        // When the current lock group is the one the user exit holds for this thread and the table
        // matches, only the rows are locked, with the table's wait time. No new lock group is
        // requested.
        if (StringUtils.isNotEmpty(m_lockGroupId) && m_lockGroupId.equals(UserExitThreadLocal.getThreadLocalJobRowId()) &&
                rowidTable.equals(UserExitThreadLocal.getThreadLocalTableRowId())) {
            // the lock group is held by the user exit, just lock the rows
            MrmTable par = m_repos.findTableById(rowidTable);
            Integer v_wait_time = CmxLock.getWaitTime(this, 'A', par);
            lockTableRows(rowsLocker, v_wait_time);
        }else{
        	// Otherwise a lock is acquired through CmxLock. Passing the current group id lets the
        	// new lock join an existing group.
        	m_lockGroupId = lock(rowidTable, module, interactionId, rowsLocker);
        }
        return m_lockGroupId;
    }

    /**
     * Calls java routines to perform lock.
     *
     * @param rowidTable
     * @param module
     * @param interactionId
     * @param rowsLocker
     * @return lockGroupId
     * @throws SQLException
     * @throws CmxLockException
     */
    public String lock(String rowidTable, String module, Long interactionId, RowsLocker rowsLocker) throws SQLException, CmxLockException {

        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("lock by: [%s] %s", rowidTable, rowsLocker));
        }

        // The group id returned replaces the current one. A null id before this call makes CmxLock
        // choose the group.
        m_lockGroupId = acquire_lock_java(m_lockGroupId, rowidTable, module, interactionId, rowsLocker);

        LOG.debug("lock group: " + m_lockGroupId);

        return m_lockGroupId;

    }

    /**
     * Calls java routine to acquire lock.
     * 
     * @param lockGroupId
     * @param rowidTable
     * @param module
     * @param interactionId
     * @param rowsLocker
     * @return lockGroupId
     * @throws CmxLockException
     */
    private String acquire_lock_java(String lockGroupId, String rowidTable, String module, Long interactionId,
            RowsLocker rowsLocker) throws CmxLockException {
        // Locks are always requested as non-exclusive, with calling job type 'A' and last-lock
        // indicator 0.
        boolean exclusiveLockInd = false;
        char callingJobType = 'A';
        int lastLockInGroupInd = 0;

        lockGroupId = CmxLock.acquire_lock(this, rowidTable, exclusiveLockInd,
                callingJobType, module, interactionId, lockGroupId, rowsLocker, lastLockInGroupInd);
        return lockGroupId;
    }

    public Connection getConnection() {
        return m_conn;
    }

    /**
     * Resolved once from the product name and cached. Any product whose name contains neither
     * "db2" nor "oracle" is treated as SQL Server.
     */
    public DBType getDBType() throws SQLException {
        if (m_dbType == null) {
            String str = m_conn.getMetaData().getDatabaseProductName().toLowerCase();
            if (str.contains("db2")) {
                m_dbType = DBType.DB2;
            } else if (str.contains("oracle")) {
                m_dbType = DBType.ORACLE;
            } else {
                m_dbType = DBType.SQL_SERVER;
            }
        }
        return m_dbType;
    }

    public DatabaseType getDatabaseType() throws SQLException {
        return getDBType().getDatabaseType();
    }

    public String getFromDummyTable() throws SQLException {
        return getDialect().getFromDummyTable();
    }

    /**
     * The dialect is also cached, so database-type lookups happen at most once per Deala.
     */
    protected Dialect getDialect() throws SQLException {
        if (m_dialect == null) {
            m_dialect = Dialect.getDialect(getDBType());
        }
        return m_dialect;
    }

    /**
     * Calls the procedure with one placeholder per argument. Output parameters are identified by
     * their 1-based index among args. Results are output values in outParams order, with INTEGER
     * and VARCHAR converted when the driver returns another type.
     */
    public List<Object> executeStoredProcedure(String name, Collection<OutParameter> outParams, Object ...args) throws SQLException {
        CallableStatement stmt = null;
        ResultSet rs = null;

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("{call ").append(name).append("(");

            // Example: three args give "{call NAME(?,?,?)}". Out-only parameters still need a
            // placeholder element in args.
            for (int i = 0 ; i < args.length ; i++) {
                sql.append('?');
                if (i < args.length -1)
                    sql.append(',');
            }

            sql.append(")}");

            String sqlstring =sql.toString();
            logStatement(sqlstring, args);

            stmt = m_conn.prepareCall(sqlstring);

            for (int i=1;i<=args.length;i++) {

                Object val = args[i-1];

                OutParameter param = getOutParameterByIndex(i, outParams);

                // Input values are bound only for positions that are not output parameters, or
                // that are in-out.
                if (param == null || param.isInOut()) {
                    stmt.setObject(i, val);
                }

            }

            // Every output parameter is registered before execution with its declared JDBC type.
            if (outParams != null) {
                for (OutParameter param : outParams) {
                    stmt.registerOutParameter(param.getIndex(), param.getType());
                }
            }

            stmt.executeUpdate();

            List<Object> results = new ArrayList<Object>();

            // A null output value is added as null without conversion, so results always has one
            // entry per output parameter.
            if (outParams != null) {
                // get output value
                for (OutParameter param : outParams) {
                    Object obj = stmt.getObject(param.getIndex());
                    if (obj != null) {
                        // convert for known type
                        if (param.getType() == Types.INTEGER) {
                            if (!(obj instanceof Integer)) {
                                obj = SqlHelper.toInteger(obj);
                            }
                        } else if (param.getType() == Types.VARCHAR) {
                            if (!(obj instanceof String)) {
                                obj = String.valueOf(obj);
                            }
                        }
                    }
                    results.add(obj);
                }
            }

            return results;

        } finally {
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(stmt);
        }
    }

    /**
     * Linear search by position. With no output parameters, every argument is treated as input.
     */
    private OutParameter getOutParameterByIndex(int idx, Collection<OutParameter> outParams) {
        if (outParams != null) {
            for (OutParameter param : outParams) {
                if (param.getIndex() == idx) {
                    return param;
                }
            }
        }

        return null;
    }

    /**
     * Describes one stored-procedure output parameter: a 1-based position, a java.sql.Types code,
     * and whether it is also bound as input.
     */
    public static class OutParameter {
        private int index;
        private int type;
        private boolean inOut = false;

        public OutParameter(int aIndex, int aType) {
            index = aIndex;
            type = aType;
        }

        public OutParameter(int aIndex, int aType, boolean aInOut) {
            index = aIndex;
            type = aType;
            inOut = aInOut;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int aIndex) {
            index = aIndex;
        }

        public int getType() {
            return type;
        }

        public void setType(int aType) {
            type = aType;
        }

        public boolean isInOut() {
            return inOut;
        }

        public void setInOut(boolean aInOut) {
            inOut = aInOut;
        }
    }

    // ======== misc ========
    void time() {
        // Logs the milliseconds since the previous call. On the first call the previous time is
        // zero, so the raw clock value is logged.
        long now = System.currentTimeMillis();
        long elapsed = now - m_lastOp;
        m_lastOp = now;

        if (m_lastOp == 0L) {
            m_lastOp = now;
            return;
        }
        LOG.debug(elapsed+" ms elapsed");
    }

    public int executeUpdate(String sql) {
        LOG.debug(sql);
        return DBUtil.executeUpdate(m_conn, sql);
    }

    public int execQuery(String sql) {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = m_conn.createStatement();
			rs = stmt.executeQuery(sql);
		} catch (SQLException e) {
			throw new CommonDBException("SIP-09089", e.getLocalizedMessage(), sql, e);
		} finally {
			DBUtil.closeQuietly(null, stmt, rs);
		}
		return 0;
	}

    public String getUserName() throws SQLException {
        DatabaseMetaData meta = m_conn.getMetaData();
        return meta.getUserName();
    }

    // not efficient, don't care
    final static char[] BASE36 = new char[]{
                    '0','1','2','3','4','5','6','7','8','9',
                    'A','B','C','D','E','F','G','H','I','J',
                    'K','L','M','N','O','P','Q','R','S','T',
                    'U','V','W','X','Y','Z'
                    };

    /**
     * Appends digits from the lowest place upward. Example: 37 gives "11", 71 gives 35 ('Z') then
     * 1, which is "Z1", and values up to 35 give one digit.
     */
    String base36(long n) {
        StringBuilder buf = new StringBuilder();
        if (n > 35L) {
            while (n > 35L) {
                int i = (int) (n % 36L);
                char ch = BASE36[i];
                buf.append(ch);
                n  /= 36;
            }
        }
        buf.append(BASE36[(int)n]);
        return buf.toString();
    }


    /**
     * Only with debug logging on: checks the row's columns against the repository table and logs
     * unknown columns and nulls in non-nullable columns. Only a missing table name is treated as
     * fatal.
     */
    void validateUpdate(Row row) {
        if (LOG.isDebugEnabled()) {
            if (row.getTableName() == null) {
                throw  new Error();
            }

            MrmTable table = m_repos.findTableByName(row.getTableName());
            if (table == null) {
                LOG.error(String.format("Table %s cannot be found", row.getTableName()));
                return;
            }

            for (Map.Entry<String,Object> i : row.m_fields.entrySet()) {
                MrmColumn col = table.findColumnByName(i.getKey());
                if (col == null) {
                    LOG.error(String.format("Column %s does not exist in table %s", i.getKey(), table.getName()));
                    continue;
                }

                if (i.getValue() ==null && ! col.isNullable()) {
                    LOG.error(String.format("Column %s.%s is not nullable but a null value is assigned", table.getName(), col.getName()));
                    continue;
                }
            }

        }

    }


    // ======== transaction management ========

    public void rollback() throws SQLException {
        // Drops queued writes and buffered statements before the database rollback, so a later
        // flush cannot replay discarded work. The lock group is not released here.
        cleanSqlBuffers();
        m_bufferedStatements.clear();
        m_conn.rollback();
    }


    /**
     * Only names of registered or previously looked-up classes are present. Any other name is a
     * programming error raised as Error.
     */
    public static EntityMetadata getEntityMetadata(String name) {
        EntityMetadata meta = relByName.get(name);
        if (meta == null) {
            throw new Error("logic error: " + name);
        }
        return meta;
    }

    /**
     * Wrap passed in entity class with meta data. Metadata for a class that was not
     * registered is created and cached.
     *
     *
     * @param klass entity class
     * @return entity metadata for passed in entity
     */
    public static EntityMetadata getEntityMetadata(Class klass) {
        // Never returns null. An unknown class gets metadata without relationship support, and if
        // two threads race, putIfAbsent makes both use the first cached instance.
        EntityMetadata meta = relByClass.get(klass);

        if (meta == null) {
            meta = new EntityMetadata(klass, null);
            meta.m_name = klass.getName();
            EntityMetadata cachedMeta = relByClass.putIfAbsent(klass, meta);
            if (cachedMeta == null) {
                relByName.put(meta.m_name, meta);
            }
            else {
                // someone else just jumped in
                meta = cachedMeta;
            }
        }

        return meta;
    }

    // ======== sequence ========

    public long getNextSequenceBlock(String name) throws SQLException {
        // Reads the sequence's KEY_COUNT. Any number type the driver returns is accepted; a
        // missing row or another type raises Error, and a fractional BigDecimal raises
        // ArithmeticException.
        String sql = "SELECT KEY_COUNT FROM C_REPOS_SEQUENCE WHERE SEQUENCE_NAME = ?";
        Object newkey = querySingleValue(sql, name);
        if (newkey instanceof Integer) {
           return (Integer) newkey;
        } else if (newkey instanceof Long) {
           return (Long) newkey;
        } else if (newkey instanceof BigDecimal) {
           BigDecimal n = (BigDecimal) newkey;
           return n.longValueExact();
        } else {
            throw new Error();
        }
    }

  // ======== exec/buffered statements ========

    public void toExecute(String sql, Object ...args) {
        // Nothing runs now. flush runs the statement after all row writes, and rollback discards
        // it.
        SqlStatement stmt = new SqlStatement();
        stmt.m_sql = sql;
        stmt.m_args = args;
        m_bufferedStatements.add(stmt);
    }

    public void analyzeTable(String tableName, Integer degree) throws SQLException {
        analyzeTable(tableName, degree, null);
    }

    public void analyzeTable(String tableName, Integer degree, Set<String> skipIndexSet) throws SQLException {
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("Analyzing table %s with degree %d ", tableName, degree));
        }
        long start = System.currentTimeMillis();
        // Table statistics work is delegated to the database adapter. The elapsed time is logged
        // only at debug level.
        getDatabaseAdapter().analyzeTable(m_conn, tableName, degree, skipIndexSet);

        long elapse = System.currentTimeMillis() - start;

        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("Successful analyze table %s: %s", tableName, UberUtil.toReadableTime(elapse)));
        }
    }

    /**
     * Resolved from the database type on first use and kept for this Deala.
     */
    public DatabaseAdapter getDatabaseAdapter() throws SQLException {
        if (m_dbAdapter == null) {
            m_dbAdapter = DataLayerUtil.getDatabaseAdapter(getDatabaseType());
        }
        return m_dbAdapter;
    }

    /**
     * Locks the rows selected by the RowsLocker on this connection, waiting up to waitTime as the
     * adapter interprets it.
     */
    public void lockTableRows(RowsLocker rowsLocker, Integer waitTime) throws SQLException {
        getDatabaseAdapter().lockTableRows(m_conn, rowsLocker, waitTime, false);
    }

    public long getRowCountFromDictionary(String tableName) throws SQLException {
        return getDatabaseAdapter().getRowCountFromDictionary(m_conn, tableName);
    }

    /**
     * Returns the statistics of the last flush, or null before any flush has run.
     */
    public SessionStatistics getStatistics() {
        return m_lastStats;
    }

    /**
     * Empties a table with commits around the statement on databases where DDL does not commit by
     * itself. Calling getDialect first also fills m_dbType, which the DB2 check below reads
     * directly.
     */
    public void truncateTable(String tableName) throws SQLException {
        // Commit frequently to release the rollback segments
        Dialect dialect = getDialect();

        if (!dialect.isDdlImplicitCommit()) {
            SqlHelper.executeUpdate(m_conn, dialect.getCommitStatement());
        }

        String removeRecordsSQL;
        // Only on DB2 with the property on is the tablespace state queried. If it is not NORMAL, a
        // DELETE of all rows replaces the truncate.
        if (DBType.DB2.equals(m_dbType) && DB2overrideTruncate && db2TablespaceStateIsNormal(tableName) == false){
            LOG.info("Override default Truncate with Delete");
            removeRecordsSQL = "DELETE FROM "+tableName;
        }
        else {
        removeRecordsSQL = dialect.getTruncateTableQuery(tableName);
        }

        if(!dialect.isDdlImplicitCommit()){
            SqlHelper.executeUpdate(m_conn, dialect.getCommitStatement());
        }

        LOG.info(removeRecordsSQL);

        // Runs outside the queued flush and commits on its own, so pending queued writes are not
        // part of this work.
        SqlHelper.executeUpdate(m_conn, removeRecordsSQL);

        if(!dialect.isDdlImplicitCommit()){
            SqlHelper.executeUpdate(m_conn, dialect.getCommitStatement());
        }
    }

    /**
     * Same flow as truncateTable with the dialect's API truncate statement, and one fewer commit
     * before the decision.
     */
    public void apiTruncateTable(String tableName) throws SQLException {
        // Commit frequently to release the rollback segments
        Dialect dialect = getDialect();

        String removeRecordsSQL;
        if (DBType.DB2.equals(m_dbType) && DB2overrideTruncate && db2TablespaceStateIsNormal(tableName) == false){
            LOG.info("Override default Truncate with Delete");
            removeRecordsSQL = "DELETE FROM "+tableName;
        }
        else {
            removeRecordsSQL = dialect.getApiTruncateTableQuery(tableName);
        }

        if(!dialect.isDdlImplicitCommit()){
            SqlHelper.executeUpdate(m_conn, dialect.getCommitStatement());
        }

        LOG.info(removeRecordsSQL);

        SqlHelper.executeUpdate(m_conn, removeRecordsSQL);

        if(!dialect.isDdlImplicitCommit()){
            SqlHelper.executeUpdate(m_conn, dialect.getCommitStatement());
        }
    }

    /**
     * Analyze if tablespace state is set to normal in DB2
     *
     * @param tableName
     * @return true if tablespace state is NORMAL
     * @throws SQLException
     */

    private boolean db2TablespaceStateIsNormal(String tableName) throws SQLException {

        try {
            LOG.info("Retrieve tablespace name");
            // The tablespace is looked up for the table in the current schema. The second query
            // reads that tablespace's state from the monitoring table function.
            String sql = "SELECT TBSPACE FROM SYSCAT.TABLES WHERE TABSCHEMA = CURRENT SCHEMA AND TABNAME = ?";
            String tableSpaceName = queryString(sql, tableName);

            LOG.info("Check tablespace status");
            sql = "SELECT TBSP_STATE FROM TABLE(MON_GET_TABLESPACE('',-2)) AS T WHERE TBSP_NAME = ?";
            String tablespaceStatus =  queryString(sql, tableSpaceName);

            // A missing table or tablespace yields null, which counts as not NORMAL, so the DELETE
            // path is chosen.
            return "NORMAL".equals(tablespaceStatus);
        } catch (SQLException e) {
            throw getDatabaseAdapter().translateErrorCode(m_conn, e);
        }
    }

    /**
     * Logs the SQL statistics collected by this Deala.
     *
     */
    public void logSqlStatistic() {
        sqlStatisticCollector.logInfoAlways();
    }

    /**
     * For each relationship, child rows are fetched in batches by parent key and attached to their
     * parents. Only single-column relationships are supported; any other raises Error.
     */
    private void queryChildren(DealaStorage storage, String table, TableType type, String filterClause, boolean lock, List<Row> rows, RelationshipSupport<?> relHandler) throws Error, SQLException {
        for (Relationship rel : relHandler.getRelationships()) {
            // only support 1 column PK
            if (rel.m_childColumns.length != 1) {
                throw new Error();
            }

            List<Row> childRows = getChildrenFromRelation(storage, table, type, filterClause, lock, rows, rel);

            if (!childRows.isEmpty()) {
                setChildren(rows, relHandler, rel, childRows, table);
            }
        }
    }

    protected List<Row> getChildrenFromRelation(DealaStorage storage, String table, TableType type, String filterClause,
            boolean lock, List<Row> rows, Relationship rel)
            throws SQLException {
        List<Row> allChildRows = new ArrayList<>();
        // Parent keys go into IN lists of at most 1000 values. Example: 2500 parents give batches
        // of 1000, 1000 and 500.
        for (int startPosition = 0; startPosition < rows.size(); startPosition += 1000) {
            // get the remaining rows, at most 1000
            int listSize = rows.size() - startPosition;
            listSize = listSize > 1000 ? 1000 : listSize;
            // get key parameters
            List<Row> subRows = rows.subList(startPosition, startPosition + listSize);
            Object[] keyValues = getParameters(subRows, rel);

            List<? extends Row> childRows = getChildrenFromRelation(storage, table, type, filterClause, lock, keyValues, rel);
            if (!childRows.isEmpty()) {
                allChildRows.addAll(childRows);
            }
        }
        return allChildRows;
    }

    /**
     * Queries one batch of children with "CHILD_COL IN (?,...)". It goes through query or
     * queryForUpdate, so children are cached, locked and expanded into their own children in the
     * same way.
     */
    protected List<? extends Row> getChildrenFromRelation(DealaStorage storage, String table, TableType type,
            String filterClause, boolean lock, Object[] keyValues, Relationship rel) throws SQLException {
        // generate sql parameter place holders
        String childWhere = rel.m_childColumns[0] + " IN (" + StringUtils.chop(StringUtils.repeat("?,", keyValues.length))
                + ") ";

        // child table
        String childTable = rel.getChildTable(table);

        // apply relationship filter to the child table of the given type
        if (type != null && rel.m_sufix.equals(type.getTableSuffix()) && filterClause != null && filterClause.length() > 0) {
            // The filter is ANDed in parentheses only for the relationship whose suffix matches
            // type's table suffix. Other child tables are queried unfiltered.
            childWhere = childWhere
                    + " AND "
                    + ( " ( " + filterClause + " )" )
                    ;
        }

        List<? extends  Row> childRows;
        // Locked parents get locked children, so the whole fetched tree is locked in one unit.
        if (lock) {
            childRows = queryForUpdate(storage, rel.m_classChild, childTable, childWhere, keyValues);
        } else {
            childRows = query(storage, rel.m_classChild, childTable, childWhere, keyValues);
        }
        if (childRows == null) {
            childRows = Collections.emptyList();
        }

        return childRows;
    }

    /**
     * Groups children by their child key value and gives each parent the list matching its parent
     * key. Parents without children are not touched, so setRows is never called with an empty
     * list.
     */
    private void setChildren(List<Row> rows, RelationshipSupport<?> relHandler, Relationship rel, List<? extends Row> childRows, String table) {
        String childTable = rel.getChildTable(table);
        Map<Object, List<Row>> children = new HashMap<Object, List<Row>>();

        for (Row childRow : childRows) {
            Object childValue = childRow.get(rel.m_childColumns[0]);

            // Children with the same key value end up in one list, in query order.
            List<Row> childrenToAdd = children.get(childValue);
            if(childrenToAdd == null){
                children.put(childValue, new ArrayList<Row>());
            }
            childrenToAdd = children.get(childValue);
            childrenToAdd.add(childRow);
        }

        // Parents are matched by equals on the key value, so the key value types of parent and
        // child must compare equal.
        for (Row row : rows) {
            Object keyValue = row.get(rel.m_parentColumns[0]);

            List<Row> childrenToAdd = children.get(keyValue);
            if (childrenToAdd != null) {
                relHandler.setRows(row, rel.m_classChild, childTable, childrenToAdd);
            }
        }
    }

    /**
     * Parent key values in row order, one per row. Duplicates and nulls are kept, so the IN list
     * has exactly one placeholder per row.
     */
    protected Object[] getParameters(List<Row> rows, Relationship rel) {
        Object[] parameters = new Object[rows.size()];

        int i = 0;
        for (Row row : rows) {
            parameters[i] = row.get(rel.m_parentColumns[0]);
            i++;
        }

        return parameters;
    }

    /*
     * Get BO from Storage
     */
    public static BaseObjectRow getBoFromCache(DealaStorage storage, String table, String rowId) {
        // A blank rowId returns null without touching the storage.
        if(StringUtils.isBlank(rowId)){
            return null;
        }
        return  storage.getRow(BaseObjectRow.class, table, rowId);
    }

    /**
     * On DB2 the request is ignored with a warning and BLOBs stay byte arrays. A failure to detect
     * the database type is wrapped in a ReposException.
     */
    public void setUseInputStreamForBlob(boolean useInputStreamForBlob) throws ReposException {
            try {
                if (DBType.DB2.equals(getDBType())) {
                    LOG.warn("InputStreamForBlob is not supported in DB2. Will be using ByteArray");
                } else {
                     this.useInputStreamForBlob = useInputStreamForBlob;
                }
            } catch (SQLException e) {
                throw new ReposException(e, "");
            }
    }

    /**
     * Only closes the connection. Queued writes are not flushed and held locks are not released,
     * so callers run flush or rollback first.
     */
    @Override
    public void close() {
        try {
            m_conn.close();
        } catch (SQLException x) {
            LOG.warn(x.getLocalizedMessage(), x);
        }
    }
}
