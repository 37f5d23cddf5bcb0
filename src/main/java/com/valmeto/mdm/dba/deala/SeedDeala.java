/*
 * Queues rows for writing and, on flush, writes each one as an INSERT if it is new or an UPDATE if
 * it is dirty, skipping all others. A null parameter is bound with setNull, using the SQL type
 * read from cached parameter metadata.
 */
package com.valmeto.mdm.dba.deala;

import com.valmeto.mdm.util.SqlHelper;

import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SeedDeala extends Deala {

    private static final Logger LOG = Logger.getLogger(StreamDeala.class);

    private PreparedStatement currentStatement;
    private ParameterMetaData currentParameterMetaData;

    public SeedDeala(Connection conn) {
        super(conn);
    }

    @Override
    public void toUpdate(Row row) {
        RowUpdate update = new RowUpdate();
        update.m_row = row;
        m_updates.add(update);
    }

    @Override
    public void flush() throws SQLException {

        // The queue is cleared only after every row has been written. If an SQLException occurs,
        // the queued updates remain and the error is translated by the database adapter.
        try {
            for (RowUpdate i : m_updates) {
                Row row = i.m_row;
                flushRow(row, i.m_keyColumns, i.m_where);
            }

            m_updates.clear();
        } catch (SQLException x) {

            throw getDatabaseAdapter().translateErrorCode(m_conn, x);

        } finally {
            try {
                // Unlocking is always attempted, and a failure here is only logged so that it
                // cannot replace the exception from the write loop.
                unlock();
            } catch (Exception e) {
                LOG.error("unlock failed: ", e);
            }
        }
    }

    void flushRow(Row row, Collection<String> keyColumns, String where) throws SQLException {


        doUpsert(row.getTableName(), row);
    }

    /**
     * Inserts a new row or updates a dirty one; other rows are skipped.
     *
     * @param tableName the table to write to
     * @param row the row to write
     */
    void doUpsert(String tableName, Row row) throws SQLException {
        Set<String> columns = row.getFieldNames();


        String sql;
        // NEW rows become INSERTs and DIRTY rows become UPDATEs. INTACT and DELETED rows return
        // early and are not written.
        if (row.isNew()) {
            sql = buildInsert(tableName, columns);
        } else {
            if (row.getState() != Row.STATE.DIRTY) {
                return;
            }
            sql = buildUpdate(tableName, row);
        }


        changeState(row, sql, columns);
    }

    @Override
    protected void setParameter(PreparedStatement stmt, int n, Object value) throws SQLException {
        // A null value gets the parameter's declared SQL type. If the metadata lookup fails, the
        // code falls back to setObject with null.
        if (value == null) {
            try {
                stmt.setNull(n, getParameterMetaData(stmt).getParameterType(n));
            } catch (SQLException e) {
                stmt.setObject(n, null);
            }
        } else {
            SqlHelper.setNotNullParameter(stmt, n, value);
        }
    }

    /**
     * Keeps the parameter metadata of the last statement recorded, so repeated null bindings on
     * that statement do not fetch it again. Another statement replaces the cached pair.
     */
    private ParameterMetaData getParameterMetaData(PreparedStatement stmt) throws SQLException {

        {
            if (stmt == null) {

                throw new IllegalArgumentException("Incoming statement must be not null");
            } else if (currentParameterMetaData == null) {

                currentParameterMetaData = stmt.getParameterMetaData();
                return currentParameterMetaData;
            } else if (stmt == currentStatement) {

                return currentParameterMetaData;
            } else {

                currentStatement = stmt;
                currentParameterMetaData = stmt.getParameterMetaData();
                return currentParameterMetaData;
            }
        }
    }


    /**
     * For fields a and b this builds UPDATE T SET a=?,b=? and the trailing comma is then deleted.
     * With optimistic locking enabled, WHERE lockColumn=? is appended. Placeholders follow the
     * iteration order of getFieldNames, so the parameter binding must iterate in that same order.
     */
    protected String buildUpdate(String tableName, Row row) {

        StringBuilder buf = new StringBuilder();
        buf.append("UPDATE ");
        buf.append(tableName);
        buf.append(" SET ");
        for (String i : row.getFieldNames()) {
            buf.append(i);
            buf.append("=?,");
        }
        buf.deleteCharAt(buf.length() - 1);
        EntityMetadata entityMeta = Deala.getEntityMetadata(row.getClass());
        if (entityMeta != null && entityMeta.isOptimisticLockEnabled()) {
            buf.append(" WHERE ");
            buf.append(entityMeta.getOptimisticLockColumn());
            buf.append("=?");
        }
        return buf.toString();
    }

    /**
     * Returns the live queue, so changes to the list affect what the next flush writes.
     */
    public List<RowUpdate> getRowUpdates() {
        return m_updates;
    }
}
