/*
 * Invokes the cleanse_put procedure, binding six input strings from this object's fields and
 * registering three outputs: a returned key, an error message and an integer return code. When
 * execute returns, the outputs are copied into fields that getReturnKey, getErrorMessage and
 * getReturnCode read. A non-zero return code then raises a DataAccessException, and the statement
 * is closed whether the call succeeds or throws.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Implementation of ExecutionObject to execute procedure
 */
public class ExecutionObjectCleansePutImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectCleansePut {

    private String parameterSystemRowId = null;
    private String parameterStagingTableName = null;
    private String parameterKeyType = null;
    private String parameterColumnNameList = null;
    private String parameterColumnDataList = null;
    private String parameterUsername = null;

    /**
     * Output fields start as null, null and 0 and are replaced only once execute returns; if
     * execute throws, they keep the results of the previous call.
     */
    private String parameterReturnKey = null;
    private String parameterErrorMessage = null;
    private int parameterReturnCode = 0;

    /**
     * The logger is keyed on the interface class rather than this implementation.
     */
    private static Logger log = Logger.getLogger(ExecutionObjectCleansePut.class);

    public ExecutionObjectCleansePutImpl() {
        setType(ExecutionObjectType.CLEANSE_PUT);
    }

    @Override
    protected void performExecution(Connection connection) throws Exception {

        // The default schema prefix is cmxrt, but a DB2 connection still swaps it for the
        // connection's database name; for example, a DB2 database named SALES calls
        // "SALES.cleanse_put".
        String procPrefix = "cmxrt"; // All DB
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix += ".";

        // Nine placeholders: positions 1 to 6 are inputs, and 7 to 9 are the outputs ReturnKey,
        // ErrorMessage and ReturnCode. Every index below follows this order.
        CallableStatement procCleansePut = connection.prepareCall("{ call " + procPrefix + "cleanse_put( " + "?, " //SystemRowId             IN VARCHAR2,
                + "?, " //StagingTableName         IN VARCHAR2,
                + "?, " //KeyType                  IN VARCHAR2,
                + "?, " //ColumnNameList           IN VARCHAR2,
                + "?, " //ColumnDataList           IN VARCHAR2,
                + "?, " //Username                 IN VARCHAR2,
                + "?, " //ReturnKey                OUT VARCHAR2,
                + "?, " //ErrorMessage             OUT VARCHAR2,
                + "? " //ReturnCode               OUT NUMBER(38,0)
                + ")}");

        try {

            procCleansePut.setString(1, parameterSystemRowId);
            log.debug("Parameter SystemRowId = " + parameterSystemRowId);
            procCleansePut.setString(2, parameterStagingTableName);
            log.debug("Parameter StagingTableName = " + parameterStagingTableName);
            procCleansePut.setString(3, parameterKeyType);
            log.debug("Parameter KeyType = " + parameterKeyType);
            procCleansePut.setString(4, parameterColumnNameList);
            log.debug("Parameter ColumnNameList = " + parameterColumnNameList);
            procCleansePut.setString(5, parameterColumnDataList);
            log.debug("Parameter ColumnDataList = " + parameterColumnDataList);
            procCleansePut.setString(6, parameterUsername);
            log.debug("Parameter Username = " + parameterUsername);
            // All three outputs are registered before execute. ReturnCode is registered as INTEGER
            // and later read with getInt.
            procCleansePut.registerOutParameter(7, Types.VARCHAR);
            procCleansePut.registerOutParameter(8, Types.VARCHAR);
            procCleansePut.registerOutParameter(9, Types.INTEGER);

            procCleansePut.execute();

            // Clears the warning chain left by the call before the outputs are read; this does not
            // alter their values.
            procCleansePut.clearWarnings();

            // All outputs are stored before the return code is checked, so that after a failure
            // such as code 3 the key, message and code remain readable through the getters.
            parameterReturnKey = procCleansePut.getString(7);
            log.debug("Out parameter value ReturnKey = " + parameterReturnKey);
            parameterErrorMessage = procCleansePut.getString(8);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            parameterReturnCode = procCleansePut.getInt(9);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);

            String errorMessage = null;
            errorMessage = parameterErrorMessage;
            // Any non-zero code throws. The procedure's message is used when present, otherwise
            // "Error executing procedure CleansePut.", together with the qualified procedure name,
            // for example "cmxrt.cleanse_put".
            if (parameterReturnCode != 0) {
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure CleansePut.";
                }
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "cleanse_put", null, false);
            }
        } finally {
            // A close failure is only logged, so it cannot replace the DataAccessException or fail
            // a completed call.
            try {
                procCleansePut.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for CleansePut during cleanup.", e);
            }
        }

    }

    /**
     * The input accessors below just store or return fields for the next execution.
     */
    @Override
    public void setSystemRowId(String parameterSystemRowId) {
        this.parameterSystemRowId = parameterSystemRowId;
    }
    @Override
    public String getSystemRowId() {
        return parameterSystemRowId;
    }
    @Override
    public void setStagingTableName(String parameterStagingTableName) {
        this.parameterStagingTableName = parameterStagingTableName;
    }
    @Override
    public String getStagingTableName() {
        return parameterStagingTableName;
    }
    @Override
    public void setKeyType(String parameterKeyType) {
        this.parameterKeyType = parameterKeyType;
    }
    @Override
    public String getKeyType() {
        return parameterKeyType;
    }
    @Override
    public void setColumnNameList(String parameterColumnNameList) {
        this.parameterColumnNameList = parameterColumnNameList;
    }
    @Override
    public String getColumnNameList() {
        return parameterColumnNameList;
    }
    @Override
    public void setColumnDataList(String parameterColumnDataList) {
        this.parameterColumnDataList = parameterColumnDataList;
    }
    @Override
    public String getColumnDataList() {
        return parameterColumnDataList;
    }
    @Override
    public void setUsername(String parameterUsername) {
        this.parameterUsername = parameterUsername;
    }
    @Override
    public String getUsername() {
        return parameterUsername;
    }

    /**
     * These getters return the outputs of the last call that reached the point of reading them.
     */
    @Override
    public String getReturnKey() {
        return parameterReturnKey;
    }
    @Override
    public String getErrorMessage() {
        return parameterErrorMessage;
    }
    @Override
    public int getReturnCode() {
        return parameterReturnCode;
    }

}
