package com.valmeto.mdm.backfill;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Executes the backfill HFKM stored procedure for a base object.
 */
public class BackfillHfkmExecutor {

    private static final Logger LOGGER = Logger.getLogger( BackfillHfkmExecutor.class );

    /**
     * The procedure name is the base object name inserted into the call text, so each base object
     * has its own procedure in the package. Its parameters are table rowid and selection SQL in,
     * then error message and return code out.
     */
    private static final String CALL_CMXZDT_TEMP = "{ call CMXZDT_TEMP.%1$s ( ?, ?, ?, ? ) }";

    private static final BackfillHfkmExecutor instance = new BackfillHfkmExecutor();
    
    private BackfillHfkmExecutor() {
        // singleton, no public constructor
    }
    
    public static BackfillHfkmExecutor getInstance() {
        return instance;
    }

    /**
     * Performs execution with predefined set of rowids to process. Rowids are passed to the procedure in batches
     * of at most 1000.
     * 
     * @param bo MBO
     * @param deala Deala providing the JDBC connection
     * @param input input holding the rowids to process
     * @return always <code>true</code>
     * @throws DataAccessException
     * @throws SQLException 
     */
    public boolean execute(MrmBaseObject bo, Deala deala, BackfillInput input) throws DataAccessException, SQLException {
        // Only sizes the set up front. For example, 2500 rowids run the procedure three times:
        // 1000, 1000, then 500.
        int rowidsSize = Math.min(1000, input.getRowidsToProcess().size());
        // A set, so a rowid listed twice within one batch is sent once. A duplicate that falls in
        // different batches is processed twice.
        Set<String> rowids = new HashSet<>(rowidsSize);

        for (String rowid : input.getRowidsToProcess()) {
            rowids.add(rowid);
            if (rowids.size() >= 1000) {
                String sqlToSelectRowids = buildSqlWhere(rowids, bo.getName());
                rowids.clear();
                performExecution(deala.getConnection(), bo, sqlToSelectRowids);
            }
        }

        // Sends the last partial batch. An empty input makes no call at all.
        if (rowids.size() > 0) {
            String sqlToSelectRowids = buildSqlWhere(rowids, bo.getName());
            rowids.clear();
            performExecution(deala.getConnection(), bo, sqlToSelectRowids);
        }

        return true;
    }

    /**
     * Performs execution with a caller-provided SQL that selects the rowids to process.
     * 
     * @param bo MBO
     * @param deala Deala providing the JDBC connection
     * @param sqlToSelectRowids SQL selecting the rowids to process
     * @return always <code>true</code>
     * @throws DataAccessException
     * @throws SQLException
     */
    public boolean execute(MrmBaseObject bo, Deala deala, String sqlToSelectRowids) throws DataAccessException, SQLException {

        performExecution(deala.getConnection(), bo, sqlToSelectRowids);

        return true;
    }
    
    /**
     * Every call uses the connection from Deala and does not close it; only the statement is
     * closed.
     */
    protected void performExecution(Connection connection, MrmBaseObject bo, String sqlToSelectRowids) throws DataAccessException, SQLException {
        String procCall = String.format( CALL_CMXZDT_TEMP, bo.getName() );

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug( "HFKM call = " + procCall );

            LOGGER.debug( "Parameter TableRowid = " + bo.getRowid() );
            LOGGER.debug( "Parameter SQL for ROWIDs = " + sqlToSelectRowids );
        }

        try (CallableStatement procBackfill = connection.prepareCall( procCall ) ) {

            procBackfill.setString( 1, bo.getRowid() );
            procBackfill.setString( 2, sqlToSelectRowids );

            procBackfill.registerOutParameter( 3, Types.VARCHAR );
            procBackfill.registerOutParameter( 4, Types.INTEGER );

            procBackfill.execute();
            procBackfill.clearWarnings();

            String errorMessage = procBackfill.getString( 3 );
            Integer parameterReturnCode = Integer.valueOf( procBackfill.getInt( 4 ) );

            // Any non-zero return code is turned into a DataAccessException, and a default message
            // is used when the procedure gives none.
            if (parameterReturnCode.intValue() != 0) {
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure Backfill HFKM.";
                }
                LOGGER.error( "Out parameter value ErrorMessage = " + errorMessage );
                LOGGER.error( "Out parameter value ReturnCode = " + parameterReturnCode );

                throw new DataAccessException( parameterReturnCode.intValue(), errorMessage, procCall, null, false );
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug( "Out parameter value ErrorMessage = " + errorMessage );
                    LOGGER.debug( "Out parameter value ReturnCode = " + parameterReturnCode );
                }
            }
        }
    }

    /**
     * Builds SQL selecting ROWID_OBJECT of the given rowids from the base object table.
     * 
     * @param rowids  rowids to select
     * @param boName  base object table name
     * 
     * @return generated SQL
     */
    private String buildSqlWhere(Set<String> rowids, String boName) {
        StringBuilder sql = new StringBuilder("SELECT ROWID_OBJECT FROM ");

        sql.append( boName ).append( " WHERE ROWID_OBJECT IN (" );

        for (String rowid : rowids) {
            // Each rowid is formatted first and then escaped, so a quote inside it cannot end the
            // literal. Input {"A","B"} gives SELECT ROWID_OBJECT FROM boName WHERE ROWID_OBJECT IN
            // ('A','B') with the formatted values.
            sql.append( "'" ).append( escapeSqlLiteral( MetaDataUtils.getFormatedRowidObject(rowid) ) ).append("',");
        }

        // removing last ","
        sql.deleteCharAt(sql.length() - 1);
        
        sql.append( ")" );
        
        return sql.toString();
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace( "'", "''" );
    }

}
