/*
 * Runs queries against the database of the connection data given at construction and turns the
 * rows into generic object data objects. Each public method takes a connection from
 * connectionData, runs one query and returns the connection through endDatabaseConnection in
 * finally, ignoring any failure there. A SQLException becomes a DataAccessException built from the
 * database type's processSQLException, with the SQL in its message. getRowCount wraps a statement
 * under COUNT(*), and both getObjectDataObjects methods convert rows through
 * getDataObjectsFromResultSet, which uses the first column as the primary key.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.builder.QueryBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class TransitionalQueryRunner {
    
    private final static Logger LOGGER = Logger.getLogger(TransitionalQueryRunner.class);
    /**
     * Set only by the constructor; supplies connections, the query builder adapter, the database
     * adapter and the database type.
     */
    private AbstractConnectionData connectionData;
    
    public TransitionalQueryRunner(AbstractConnectionData connectionData) {
        this.connectionData = connectionData;
    }
    
    /**
     * Returns the row count for the result set of the given select statement (not the table of the select statement).
     * @param selectStatement
     * @throws DataAccessException
     */
    public int getRowCount(SelectStatement selectStatement) throws DataAccessException {
        AbstractConnectionData connectionData = this.connectionData;
        //generate a query from the select statement with QueryBuilder using the count function
        QueryBuilder builder = new QueryBuilder(connectionData.getQueryBuilderAdapter());
        SelectStatement countStatement = new SelectStatement();
        // SELECT COUNT(*) FROM (<select statement>) COUNT_STATEMENT
        Table statementTable = new Table(selectStatement);
        statementTable.setAlias("COUNT_STATEMENT");
        countStatement.getTables().add(statementTable);
        Function countFunction = new Function();
        countFunction.setName("COUNT");
        // A column reference with no table and the name "*" makes the function render as COUNT(*).
        countFunction.getParameters().add(new FunctionParameter(new ColumnReference(null,
                                                                                    "*")));
        SelectColumn countColumn = new SelectColumn(countFunction);
        countStatement.getColumns().add(countColumn);
        // The SQL is built before the try so the catch block can put it into the error message.
        String countSql = builder.buildQuery(countStatement);
        Connection connection = null;
        try {
            connection = connectionData.getDatabaseConnection();
            PreparedStatement statement = connection.prepareStatement(countSql);
            ResultSet set = statement.executeQuery();
            int count = 0;
            // COUNT yields a single row; the zero default stays only if the driver returns no row
            // at all.
            if (set.next()) {
                count = set.getInt(1);
            }
            set.close();
            statement.close();
            return count;
        } catch (SQLException exc) {
            DatabaseType databaseType = connectionData.getDatabaseType();
            String msg =
                "SQLException while getting row count '" + exc.getMessage() + "' using query '" +
                countSql + "'";
            throw new DataAccessException(databaseType.processSQLException(exc),
                                          msg,
                                          LOGGER);
        } finally {
            // The connection is still null when getDatabaseConnection threw, and a failure while
            // ending the connection is ignored so it neither replaces the count nor hides the
            // first exception.
            if (connection != null) {
                try {
                    connectionData.endDatabaseConnection(connection);
                } catch (SQLException exc) { // ignore
                }
            }
        }
    }
    
    /**
     * Returns a data object for each row of the given select statement.
     * @param selectStatement
     * @throws DataAccessException
     */
    public List<ObjectDataAccessObject> getObjectDataObjects(SelectStatement selectStatement) throws DataAccessException {
        // Read before the try so the catch block can convert the exception.
        DatabaseType databaseType = connectionData.getDatabaseType();
        Connection connection = null;
        QueryBuilder builder = new QueryBuilder(connectionData.getQueryBuilderAdapter());
        try {
            connection = connectionData.getDatabaseConnection();
            String sql = builder.buildQuery(selectStatement);
            PreparedStatement statement = connection.prepareStatement(sql);
            ResultSet set = statement.executeQuery();
            List<ObjectDataAccessObject> list = getDataObjectsFromResultSet(set);
            set.close();
            statement.close();
    
            return list;
        } catch (SQLException exc) {
            String msg =
                "SQLException while fetching data by page using query '" + builder.buildQuery(selectStatement) +
                "'";
            throw new DataAccessException(databaseType.processSQLException(exc),
                                          msg);
        } finally {
            if (connection != null) {
                try {
                    connectionData.endDatabaseConnection(connection);
                } catch (SQLException exc) { // ignore
                }
            }
        }
    }
    
    /**
     * Executes the given query and returns a data object for each row; the first column is used as primary key.
     * The query is paginated through the database adapter, except on MM_DQP databases where it is run directly.
     *
     * @param sqlQuery
     * @param firstToGet
     * @param count
     * @param timeout
     * @throws DataAccessException
     */
    public List getObjectDataObjects(String sqlQuery, int firstToGet, int count, int timeout) throws DataAccessException {
        // Read before the try so the catch block can use it.
        DatabaseType databaseType = connectionData.getDatabaseType();
        Connection connection = null;
        try {
            connection = connectionData.getDatabaseConnection();
            
            // MM_DQP databases run the query directly, without pagination
            if (databaseType.isSameDatabase(DatabaseType.MM_DQP)) {
                Statement statement = connection.createStatement();
                LOGGER.debug("Executing timeboxed query (" + timeout + " seconds with the following query: " +
                             sqlQuery);
                // Uses execute followed by getResultSet instead of executeQuery.
                statement.execute(sqlQuery);
                ResultSet set = statement.getResultSet();
                List list = getDataObjectsFromResultSet(set);
                set.close();
                statement.close();
                return list;
            } else {
                // On every other database the adapter runs the query for the page that starts at
                // firstToGet with up to count rows, using timeout; only the returned result set is
                // closed here.
                ResultSet set =
                    connectionData.getDatabaseAdapter().executePaginatedQuery(connectionData,
                                                                              connection,
                                                                              sqlQuery,
                                                                              null,
                                                                              firstToGet,
                                                                              count,
                                                                              timeout);
                List list = getDataObjectsFromResultSet(set);
                set.close();
                return list;
            }
        } catch (SQLException exc) {
            String msq =
                "SQLException while fetching data by page using query '" + sqlQuery + "'";
            throw new DataAccessException(databaseType.processSQLException(exc),
                                          msq);
        } finally {
            if (connection != null) {
                try {
                    connectionData.endDatabaseConnection(connection);
                } catch (SQLException exc) { // ignore
                }
            }
        }
    }
    
    private List<ObjectDataAccessObject> getDataObjectsFromResultSet(ResultSet set) throws SQLException {
        // Names and types are read once from the metadata; the loop index is shifted by one
        // because JDBC columns start at 1.
        ResultSetMetaData metaData = set.getMetaData();
        String[] columnNames = new String[metaData.getColumnCount()];
        int[] columnTypes = new int[metaData.getColumnCount()];
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = metaData.getColumnName(i + 1);
            columnTypes[i] = metaData.getColumnType(i + 1);
        }
        List<ObjectDataAccessObject> list = new ArrayList<ObjectDataAccessObject>();
        // Each row gets a new data object that shares the same name and type arrays and copies the
        // current row through populate; an empty result gives an empty list.
        while (set.next()) {
            // construct and populate data objects
            String primaryKeyColumnName = columnNames[0];
            ObjectDataAccessObject dataObject =
                new ObjectDataAccessObject(DataObjectType.OBJECT,
                                           primaryKeyColumnName,
                                           columnNames,
                                           columnTypes);
            dataObject.populate(set);
            list.add(dataObject);
        }
        return list;
    }
    
}
