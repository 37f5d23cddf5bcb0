/*
 * Defines the contract for database-specific work behind one interface: dialect and type lookup,
 * table and row locking, paged queries, statistics gathering, constraint switching, error-code
 * mapping and building a datasource descriptor. OracleCompatibleDatabaseAdapter in this package
 * implements it by producing Oracle SQL and DBMS_STATS calls. Row locking is paired: lockTableRows
 * opens a FOR UPDATE result set through getLockedResultSet and hands it straight to
 * closeLockedResultSet, so a caller using getLockedResultSet directly owns the returned set and
 * must release it the same way.
 */
package com.valmeto.mdm.datasource;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.RowsLocker;
import com.valmeto.mdm.dba.deala.dialect.Dialect;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public interface DatabaseAdapter
{
    DatabaseType getDatabaseType();

    Dialect getDialect();

    /**
     * The Oracle implementation formats tableName straight into a LOCK TABLE statement in
     * exclusive mode, so it must be a valid identifier, and the lock lasts as long as the
     * connection's transaction.
     */
    void lockTable(String tableName, Connection con)
        throws SQLException;

    /**
     * Returns the whole descriptor as one XML string; the Oracle implementation lower-cases name
     * for the JNDI name and writes the pool sizes as given.
     */
    String getJbossDatasourceXml(String name, String user, String password, String connectUrl, String databaseType,
                                 String securityDomain, int minPoolSize, int maxPoolSize);

    MetaDataLoader getMetadataLoader();

    void enableRBOForeignKeys(ExecutionContext executionContext, boolean enable)
        throws DataAccessException;

    ResultSet executePaginatedQuery(ConnectionData connData, Connection conn, String query,
                                    QueryCriteriaBoundParameters paramsAndValues, int offset, int maxNum,
                                    int queryTimeoutBySeconds)
        throws SQLException, DataAccessException;

    List<String> getTableSpaces(Connection connection)
        throws SQLException;

    void switchConstraint(Connection connection, String constraint, String tableName, boolean isEnable)
        throws SQLException;

    /**
     * Return database specific error code for certain exception type
     * 
     * @return database specific error code
     */
    int getSQLErrorCode(DatabaseExceptionType type);

    void dropTable(Connection connection, String tableName)
        throws SQLException;

    void checkConnectionRequirements(Connection repositoryConnectionData);

    SQLException translateErrorCode(Connection connection, SQLException ex);

    void analyzeTable(Connection connection, String tableName, Integer degree)
        throws SQLException;

    /**
     * excludedIndexes names indexes whose statistics are not gathered; the Oracle implementation
     * treats a null set as skipping none.
     */
    void analyzeTable(Connection connection, String tableName, Integer degree, Set<String> excludedIndexes)
        throws SQLException;

    /**
     * The Oracle implementation reads the row count stored by the last statistics gathering rather
     * than counting rows, and returns 0 when that value is NULL.
     */
    long getRowCountFromDictionary(Connection connection, String tableName)
        throws SQLException;

    /**
     * isIgnoringLockedRows chooses a skip-locked clause over waiting up to lockTimeout; the rows
     * stay locked after the call until the locking connection's transaction ends.
     */
    void lockTableRows(Connection connection, RowsLocker rowsLocker, Integer lockTimeout, boolean isIgnoringLockedRows)
        throws SQLException;

    ResultSet getLockedResultSet(Connection connection, String columns, RowsLocker rowsLocker,
                                 Integer lockTimeout, boolean isIgnoringLockedRows, Integer fetchSize)
        throws SQLException;

    void closeLockedResultSet(ResultSet resultSet) throws SQLException;

    boolean isLockOnTableExists(Connection connection, String rowidTableName, String rowidColumnValue,
                                boolean isStartsFrom) throws SQLException;

    String getTableOwner(ConnectionData connData, String tableName)
        throws DataAccessException;
}
