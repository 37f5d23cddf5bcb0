package com.quanotro.mrm.cleanse.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposLandingTable;
import com.torsanor.cmx.server.interact.caller.InteractCleanseClient;
import com.torsanor.cmx.server.interact.caller.ServerUtil;
import com.torsanor.util.database.sql.LiteralColumn;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.torsanor.util.database.sql.SystemColumn;
import com.valmeto.mdm.batch.stage.DeltaTableHelper;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 *
 * Object that contains static methods for functionality used for cleansing data and checking if data
 * would be filtered within the context of a cleanse function object.
 */
public class CleanDataUtil {

    /**
     * Logger.
     */
    private static final Logger LOGGER = Logger.getLogger(CleanDataUtil.class);


    /**
     * Static methods only; never instantiated.
     */
    private CleanDataUtil() {
    }

    /**
     * Test the cleansing of the given input values using the given mapping.
     *
     * @param connectionData
     *            connection information to identify the database.
     * @param inputValues
     *            input values to cleanse as a Map of Physical Name to Object value
     * @param mapping
     *            the mapping reference that performs the cleansing
     * @return the output values as a Map of Physical Name to Object values.
     */
    public static Map<String, Object> cleanseData(AbstractConnectionData connectionData,
                                                  Map<String, Object> inputValues,
                                                  Mapping mapping) throws ReposException, CleanseException {

        // The database details and an encrypted password are sent to the cleanse server so it can
        // connect to the same database on its own.
        ReposDatabase database = connectionData.getConnectedDatabaseInfo();
        String url = ServerUtil.getCleanseMatchUrl(connectionData, false, true);

        InteractCleanseClient server = new InteractCleanseClient(url);

        // Only the function rowid of the mapping is passed; the server resolves the function and
        // returns outputs keyed by physical name.
        return server.testCleanse(connectionData.getDatabaseType().getPrimaryRepresentation(),
                                                         database.getHostname(),
                                                         database.getDatabaseServerName(),
                                                         connectionData.getDatabaseName(),
                                                         connectionData.getConnectionPort(),
                                                         connectionData.getConnectionUrl(),
                                                         connectionData.getDatabaseId(),
                                                         connectionData.getConnectionProperties(),
                                                         connectionData.getDatabaseUserName(),
                                                         ServerUtil.getEncryptedPassword(url, connectionData),
                                                         mapping.getFunctionRowid(),
                                                         inputValues);
    }


    /**
     * Check if the given row is disqualified due to Data Delta
     *
     * @param lintermediateTable
     *            landing intermediate table for this source object.
     *
     * @param stageIntermediateTable
     *            stage intermediate table for this object.
     *
     * @param mappingFunction
     *            the function associated with the mapping
     *
     * @param mapping
     *            the mapping reference that performs the cleansing
     *
     * @param boIntermediateDataTable
     *            the contains the data from the lInterDataTable - can be null
     *
     * @param connectionData
     *
     * @param connection
     *            jdbc connection. (Source data and output stage are on the same database, so JDBC connection will work
     *            for both stage and landing)
     *
     * @param inputRowData
     *            The inputs to the function as a map of landing column names with the values to filter on.
     *
     * @param pKeySrcObject
     *            The inputs as PK SRC OBJECT (could be null)
     *
     * @return true if the row is disqualified.
     */
    public static boolean checkFilteredByDelta(MrmTable lintermediateTable, MrmTable stageIntermediateTable,
                                               Function mappingFunction, Mapping mapping, MrmTable boIntermediateDataTable,
                                               ConnectionData connectionData, Connection connection,
                                               Map<String, Object> inputRowData, String pKeySrcObject) throws SQLException, DataAccessException {

        // Delegates unchanged; the delta check is done entirely by the delta table helper.
        return DeltaTableHelper.checkFilteredByDelta(lintermediateTable, stageIntermediateTable, mappingFunction,
                                                     mapping, boIntermediateDataTable, connectionData, connection,
                                                     inputRowData, pKeySrcObject);

    }

    /**
     * Check if the given row is disqualified due to the filter applied on the mapping.
     *
     * @param landingTable
     *            landing table for this object.
     * @param mapping
     *            the mapping reference that performs the cleansing
     * @param connectionData
     * @param connection
     *            jdbc connection
     * @param inputRowData
     *            the inputs to the function as a map of landing column names with the values to filter on.
     * @return true if the row does not pass the mapping filter.
     * @throws SQLException
     */
    public static boolean checkFilteredInMapping(ReposLandingTable landingTable, Mapping mapping, ConnectionData connectionData,
                                                 Connection connection, Map<String, Object> inputRowData) throws SQLException {

        boolean filtered = false;

        // A null or blank where clause means no filter, so the row is never filtered and no query
        // runs.
        if (mapping.getSqlWhereClause() != null && mapping.getSqlWhereClause().trim().length() > 0) {

            SqlStatementBuilderHelper sqlStatementBuildHelper = SqlBuilderFactory.getSqlStatementBuilderHelper(connectionData.getDatabaseType());
            SelectStatementBuilder selectSubQuery = connectionData.createSelectStatementBuilder();

            // Every landing column becomes a literal in a one-row subquery, so the mapping's where
            // clause can name any landing column as if it queried the table itself.
            for (ReposColumn column : landingTable.getColumns()) {
                String name = column.getPhysicalName();
                Object value = inputRowData.get(column.getPhysicalName());
                // A column missing from the input map, or mapped to null, is selected as an empty
                // string literal rather than SQL NULL.
                if (value == null) {
                    selectSubQuery.addToSelectList(new SystemColumn("''", name));
                } else if (value instanceof Date) {
                    // Dates are rendered through the database-specific helper so the literal
                    // matches the dialect of the connected database.
                    String sqlDateValue = sqlStatementBuildHelper.createDateRepresentation((Date) value);
                    selectSubQuery.addToSelectList(new SystemColumn(sqlDateValue, name));
                } else if (value instanceof Number) {
                    selectSubQuery.addToSelectList(new LiteralColumn((Number) value, name));
                } else {
                    // Any value that is not a date or number is bound as its string form.
                    selectSubQuery.addToSelectList(new LiteralColumn(value.toString(), name));
                }
            }

            SelectStatementBuilder select = connectionData.createSelectStatementBuilder();
            // The subquery is aliased "temp" and the where clause is appended as raw text after
            // it.
            select.addToFromList(selectSubQuery, "temp");
            String sql = select.getSqlStatement() + " WHERE " + mapping.getSqlWhereClause();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Mapping sql filter query: " + sql);
            }
            try (final PreparedStatement stmt = connection.prepareStatement(sql);
                    final ResultSet rs = stmt.executeQuery()) {
                // The filter holds when the WHERE clause selects the one synthetic row; an empty
                // result means the row is disqualified.
                filtered = !rs.next();
            }
        }

        return filtered;
    }

}
