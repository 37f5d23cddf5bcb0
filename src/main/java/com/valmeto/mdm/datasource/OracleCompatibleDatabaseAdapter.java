/*
 * Implements the database adapter for Oracle by producing Oracle-specific SQL text: exclusive
 * table locks, ROWNUM-based paging, FOR UPDATE row locking with a dialect-supplied wait or skip
 * clause, DBMS_STATS statistics calls and a fixed error-code table. Row locking flows one way:
 * lockTableRows delegates to getLockedResultSet and then closes the set at once, relying on the
 * locks outliving the cursor. The metadata loader is built once per adapter and shared, while
 * getDialect builds a fresh OracleDialect on each call.
 */
package com.valmeto.mdm.datasource;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.valmeto.mdm.dba.deala.dialect.Dialect;
import com.valmeto.mdm.dba.deala.dialect.OracleDialect;
import com.valmeto.mdm.util.CallParameter;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

import org.apache.log4j.Logger;

public class OracleCompatibleDatabaseAdapter extends AbstractDatabaseAdapter {
    private static final long   serialVersionUID                = 1L;

    private static final Logger LOGGER                          = Logger.getLogger(OracleCompatibleDatabaseAdapter.class);
    private static final String ORACLE_XA_DATASOURCE_CLASS      = "oracle.jdbc.xa.client.OracleXADataSource";             
    private static final String EXCEPTION_SORTER                = "org.jboss.resource.adapter.jdbc.vendor.OracleExceptionSorter";
    /**
     * The %s slot is left for a comparison operator to be inserted with String.format before the
     * statement is prepared; ROWNUM = 1 stops the scan at the first matching lock row, so the
     * query yields a single 'Y' row or nothing.
     */
    private static final String CHECK_LOCK_SQL                  = "SELECT 'Y' ROWID_LOCK FROM C_REPOS_APPLIED_LOCK WHERE ROWID_TABLE=? AND LOCK_GROUP_STR %s ? AND ROWNUM = 1";

    /**
     * One loader per adapter instance; getMetadataLoader hands out this same object on every call.
     */
    private MetaDataLoader      metadataLoader                  = new OracleMetadataLoader();

    @Override
    public DatabaseType getDatabaseType() {
        return DatabaseType.ORACLE;
    }

    @Override
    public Dialect getDialect() {
        // A new dialect object on each call, so two calls never return the same instance.
        return new OracleDialect();
    }

    @Override
    public void lockTable(String tableName, Connection con)
        throws SQLException
    {
        // The table name is formatted into the text because identifiers cannot be bound as
        // parameters; the exclusive lock lasts until the connection's transaction commits or rolls
        // back.
        SqlHelper.executeStatement(con, String.format("LOCK TABLE %s IN EXCLUSIVE MODE", tableName));
    }

    @Override
    public String getJbossDatasourceXml(String name, String user, String password, String connectUrl, String databaseType,
                                        String securityDomain, int minPoolSize, int maxPoolSize) {
        // Assembles a single-line XA datasource descriptor: name is lower-cased for the JNDI name,
        // URL, user and password are appended as given, and the pool bounds are written as decimal
        // numbers.
        StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        builder.append("<datasources>")
               .append("<xa-datasource>")
               .append("<jndi-name>").append(name.toLowerCase()).append("</jndi-name>")
                .append("<track-connection-by-tx>true</track-connection-by-tx>")
               .append("<isSameRM-override-value>false</isSameRM-override-value>")
               .append("<xa-datasource-class>").append(ORACLE_XA_DATASOURCE_CLASS).append("</xa-datasource-class>")
               .append("<xa-datasource-property name=\"URL\">").append(connectUrl).append("</xa-datasource-property>")
               .append("<xa-datasource-property name=\"User\">").append(user).append("</xa-datasource-property>")
               .append("<xa-datasource-property name=\"Password\">").append(password).append("</xa-datasource-property>")
               .append("<xa-datasource-property name=\"ConnectionProperties\">").append("oracle.jdbc.J2EE13Compliant=true").append("</xa-datasource-property>")
               .append("<min-pool-size>").append(minPoolSize).append("</min-pool-size>")
               .append("<max-pool-size>").append(maxPoolSize).append("</max-pool-size>")
               .append("<exception-sorter-class-name>").append(EXCEPTION_SORTER).append("</exception-sorter-class-name>")
               .append("<metadata><type-mapping>Oracle9i</type-mapping></metadata>")
               .append("<no-tx-separate-pools/>")
               .append("</xa-datasource>")
               .append("</datasources>");
        return builder.toString();
    }

    @Override
    public MetaDataLoader getMetadataLoader() {
        return metadataLoader;
    }

    /**
     * Foreign-key switching does nothing for this database, so callers may invoke it regardless of
     * the enable flag.
     */
    @Override
    public void enableRBOForeignKeys(ExecutionContext executionContext, boolean enable)
        throws DataAccessException
    {
        // do nothing
    }

    @Override
    protected String createQueryString(String query, int offset, int maxNum) {
        StringBuilder q = new StringBuilder();
        // Numbers the rows of the wrapped query in its own output order with ROWNUM, then keeps
        // the window from offset up to but excluding offset + maxNum. ROWNUM starts at 1, so
        // offset is one-based: offset 1 with maxNum 10 returns rows 1 to 10, while offset 0 with
        // maxNum 10 returns rows 1 to 9.
        q.append("SELECT s.* FROM ( SELECT t.*, rownum row_num FROM ( ");
        q.append(query);
        q.append(" ) t ) s WHERE s.row_num >= ");
        q.append(offset);
        q.append(" AND s.row_num < ");
        // The upper bound is an int sum, so an offset + maxNum beyond Integer.MAX_VALUE wraps
        // negative and the filter then excludes every row.
        q.append(offset + maxNum);

        return q.toString();
    }

    @Override
    public int getSQLErrorCode(DatabaseExceptionType exception) {
        // Returns the Oracle error number for each exception kind; both table-missing kinds map to
        // 942, so the number alone cannot tell them apart.
        switch (exception) {
            case ENABLE_CONSTRAINT_DOES_NOT_EXIST:
                return  2430;
            case INDEX_DOES_NOT_EXIST: 
                return 1418;
            case INDEX_ALREADY_EXISTS:
                return 955;
            case TABLE_OR_VIEW_DOES_NOT_EXIST:
                return 942;
            case TABLE_DOES_NOT_EXIST_BUT_VIEW_MAY_EXIST:
                return 942;
            case RESOURCE_BUSY_WITH_NOWAIT:
                return 54;
            case RESOURCE_BUSY_WITH_WAIT:
                return 30006; // resource busy; acquire with WAIT
            case DROP_CONSTRAINT_DOES_NOT_EXIST:
                return 2443; // ORA-02443: cannot drop constraint
            default:
                return super.getSQLErrorCode(exception);
        }
    }

    @Override
    public void analyzeTable(Connection connection, String tableName, Integer degree, Set<String> skipIndexSet)
        throws SQLException
    {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("analyzing table %s", tableName));
        }
        // Table
        String analyzeTableSql = new StringBuilder("{call DBMS_STATS.gather_table_stats(")
            .append("ownname => SYS_CONTEXT( 'userenv', 'current_schema' )")
            .append(", tabname => ?")
            .append(", granularity => 'ALL'") // collect for all partitions or subpartitions.
            .append(", cascade => FALSE") // computes statistics on indexes, when TRUE
            .append(", no_invalidate => FALSE")
            .append(", degree => ?")
            .append(", estimate_percent => DBMS_STATS.auto_sample_size")
            .append(")}")
            .toString();

        CallParameter pTableName = new CallParameter(CallParameter.Direction.IN, tableName, null);
        CallParameter pDegree = new CallParameter(CallParameter.Direction.IN, degree, null);
        // pDegree is reused for every index call below, so the table and its indexes are analyzed
        // with the same degree.
        SqlHelper.executeCall(connection, analyzeTableSql, pTableName, pDegree);

        // Indexes
        String analyzeIndexSql = new StringBuilder("{call DBMS_STATS.gather_index_stats(")
            .append("ownname => SYS_CONTEXT( 'userenv', 'current_schema' )")
            .append(", indname => ?")
            .append(", granularity => 'ALL'")
            .append(", no_invalidate => FALSE")
            .append(", degree => ?")
            .append(", estimate_percent => DBMS_STATS.auto_sample_size")
            .append(")}")
            .toString();

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // tableName is compared as passed, without upper-casing, so it finds indexes only when
            // given in the case stored in the dictionary.
            String stmt = "SELECT index_name FROM user_indexes WHERE table_name = ?";
            SqlHelper.logStatement(stmt, tableName);
            ps = connection.prepareStatement(stmt);
            ps.setString(1, tableName);
            rs = ps.executeQuery();
            while (rs.next()) {
                String indexName = rs.getString(1);
                // A null skip set skips no index; names are compared exactly as the dictionary
                // returns them.
                if (skipIndexSet != null && skipIndexSet.contains(indexName)) {
                    continue;
                }
                CallParameter pIndexName = new CallParameter(CallParameter.Direction.IN, indexName, null);
                // Each index call runs on the same connection while the index cursor is still
                // open, one call per index not skipped.
                SqlHelper.executeCall(connection, analyzeIndexSql, pIndexName, pDegree);
            }
        } finally {
            DBUtil.closeQuietly(rs);
            DBUtil.closeQuietly(ps);
        }
    }

    @Override
    public long getRowCountFromDictionary(Connection connection, String tableName)
        throws SQLException
    {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("Select the count of %s table rows from dictionary", tableName));
        }
        // num_rows is the count recorded at the last statistics gathering, not a live count, and
        // the name is upper-cased for the dictionary lookup; a NULL value, as for a table without
        // statistics, is returned as 0.
        Long rowCount = SqlHelper.toLong(SqlHelper.selectFirstValue(connection, "SELECT num_rows FROM user_tables WHERE table_name = ?", tableName.toUpperCase()));
        return rowCount == null ? 0 : rowCount;
    }

    @Override
    public ResultSet getLockedResultSet(Connection connection, String columnList, RowsLocker rowsLocker, Integer lockTimeout, boolean isIgnoringLockedRows, Integer fetchSize)
        throws SQLException
    {
        if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("generating locked result set");
        }
        // Absent hint and filter become empty strings. For example, table T, filter A = ?, columns
        // null and isIgnoringLockedRows true give SELECT null FROM T WHERE A = ? FOR UPDATE
        // followed by the dialect's skip-locked clause; with false, the dialect's wait clause for
        // lockTimeout is appended instead.
        String hint = rowsLocker.getHint() == null ? "" : " " + rowsLocker.getHint();
        String filter = rowsLocker.getFilter() == null ? "" : " WHERE " + rowsLocker.getFilter();
        String stmt = String.format("SELECT %s%s FROM %s%s FOR UPDATE %s", hint, columnList, rowsLocker.getTableName(), filter,
        isIgnoringLockedRows ? getDialect().getSkipedLocked() : getDialect().getRowLevelLockTimeout(lockTimeout));

        // The locker's own connection, when set, overrides the argument, so the locks belong to
        // that connection's transaction.
        Connection conn = rowsLocker.getConnection() != null ? rowsLocker.getConnection() : connection;
        // The statement is not closed here because it must stay open with the returned result set;
        // the caller owns releasing both.
        PreparedStatement statement = conn.prepareStatement(stmt);
        SqlHelper.setParameters(statement, rowsLocker.getParameters());
        // A null fetchSize leaves the driver's default in place.
        if (fetchSize != null) {
        statement.setFetchSize(fetchSize);
        }
        SqlHelper.logStatement(stmt, rowsLocker.getParameters());
        return statement.executeQuery();
    }

    @Override
    public void lockTableRows(Connection connection, RowsLocker rowsLocker, Integer lockTimeout, boolean isIgnoringLockedRows)
        throws SQLException
    {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("locking rows for table %s with wait timeout %d", rowsLocker.getTableName(), lockTimeout));
        }
        
        Connection conn = rowsLocker.getConnection() != null ? rowsLocker.getConnection() : connection;
        // Selecting the literal null fetches no column data; Oracle locks every matched row when a
        // FOR UPDATE cursor opens, so the set can be closed at once while the locks remain until
        // the transaction ends.
        ResultSet rs = getLockedResultSet(conn, "null", rowsLocker, lockTimeout, isIgnoringLockedRows, null);
        closeLockedResultSet(rs);
        
    }
    
    @Override
    protected String getCheckLockSql() {
        return CHECK_LOCK_SQL;
    }

    @Override
    public String getOwnerSQL() {
        // Looks up the owning schema of any accessible object with the bound name.
        return "SELECT OWNER FROM ALL_OBJECTS  WHERE OBJECT_NAME = ?";
    }

    @Override
    public String getTableOwner(ConnectionData connectionData, String tableName)
        throws DataAccessException
    {
        // Returns the connection's database name as the owner without querying, so tableName does
        // not affect the result.
        return connectionData.getDatabaseName();
    }
    
}
