package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Provides call to the procedure <code>BuildMatchResultTable</code> in the cmx
 * database.
 */
public class ExecutionObjectBuildMatchResultTableImpl extends DataAccessExecutionObjectAdapter
        implements ExecutionObjectBuildMatchResultTable {

    /*
     * In parameters and their setter methods. 
     */

    /**
     * UserRowId In parameter for the information object. 
     */
    private String parameterUserRowId = null;

    /**
     * BaseObjectTableName In parameter for the information object. 
     */
    private String parameterBaseObjectTableName = null;

    /**
     * GetListLimit In parameter for the information object. 
     */
    private int parameterGetListLimit = 0;

    /**
     * MatchColumnList In parameter for the information object. 
     */
    private String parameterMatchColumnList = null;

    /**
     * MatchValueList In parameter for the information object. 
     */
    private String parameterMatchValueList = null;

    /**
     * SecurityIndicator In parameter for the information object. 
     */
    private int parameterSecurityIndicator = 0;

    /**
     * MatchTypeCode In parameter for the information object. 
     */
    private String parameterMatchTypeCode = null;

    /**
     * Sets the value of the UserRowId input parameter for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @param parameterUserRowId The input parameter UserRowId.
     */
    public void setUserRowId(String parameterUserRowId) {
        this.parameterUserRowId = parameterUserRowId;
    }

    /**
     * Gets the UserRowId input parameter value set by the call
     * <markup><code>setUserRowId</code></markup> for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @return The UserRowId input parameter value if one was set by the call to
     * <markup><code>setUserRowId</code></markup>, <markup><code>null</code>
     * </markup> otherwise.
     */
    public String getUserRowId() {
        return this.parameterUserRowId;
    }

    /**
     * Sets the value of the BaseObjectTableName input parameter for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @param parameterBaseObjectTableName The input parameter
     * BaseObjectTableName.
     */
    public void setBaseObjectTableName(String parameterBaseObjectTableName) {
        this.parameterBaseObjectTableName = parameterBaseObjectTableName;
    }

    /**
     * Gets the BaseObjectTableName input parameter value set by the call
     * <markup><code>setBaseObjectTableName</code></markup> for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @return The BaseObjectTableName input parameter value if one was set by
     * the call to <markup><code>setBaseObjectTableName</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    public String getBaseObjectTableName() {
        return this.parameterBaseObjectTableName;
    }

    /*
     * Out parameters and their getter methods. 
     */

    /**
     * GetListTableName Out parameter for the information object. 
     */
    private String parameterGetListTableName = null;

    /**
     * Gets the value of the GetListTableName output parameter for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @return The output parameter GetListTableName available after calling
     * <markup><code>execute</code></markup> for
     * <markup><code>BuildMatchResultTable</code></markup>.
     */
    public String getGetListTableName() {
        return this.parameterGetListTableName;
    }

    /**
     * Sets the value of the GetListLimit input parameter for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @param parameterGetListLimit The input parameter GetListLimit.
     */
    public void setGetListLimit(int parameterGetListLimit) {
        this.parameterGetListLimit = parameterGetListLimit;
    }

    /**
     * Gets the GetListLimit input parameter value set by the call
     * <markup><code>setGetListLimit</code></markup> for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @return The GetListLimit input parameter value if one was set by the call
     * to <markup><code>setGetListLimit</code></markup>,
     * <markup><code>0</code></markup> otherwise.
     */
    public int getGetListLimit() {
        return this.parameterGetListLimit;
    }

    /**
     * Sets the value of the MatchColumnList input parameter for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @param parameterMatchColumnList The input parameter MatchColumnList.
     */
    public void setMatchColumnList(String parameterMatchColumnList) {
        this.parameterMatchColumnList = parameterMatchColumnList;
    }

    /**
     * Gets the MatchColumnList input parameter value set by the call
     * <markup><code>setMatchColumnList</code></markup> for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @return The MatchColumnList input parameter value if one was set by the
     * call to <markup><code>setMatchColumnList</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    public String getMatchColumnList() {
        return this.parameterMatchColumnList;
    }

    /**
     * Sets the value of the MatchValueList input parameter for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @param parameterMatchValueList The input parameter MatchValueList.
     */
    public void setMatchValueList(String parameterMatchValueList) {
        this.parameterMatchValueList = parameterMatchValueList;
    }

    /**
     * Gets the MatchValueList input parameter value set by the call
     * <markup><code>setMatchValueList</code></markup> for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @return The MatchValueList input parameter value if one was set by the
     * call to <markup><code>setMatchValueList</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    public String getMatchValueList() {
        return this.parameterMatchValueList;
    }

    /**
     * Sets the value of the SecurityIndicator input parameter for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @param parameterSecurityIndicator The input parameter
     * SecurityIndicator.
     */
    public void setSecurityIndicator(int parameterSecurityIndicator) {
        this.parameterSecurityIndicator = parameterSecurityIndicator;
    }

    /**
     * Gets the SecurityIndicator input parameter value set by the call
     * <markup><code>setSecurityIndicator</code></markup> for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @return The SecurityIndicator input parameter value if one was set by the
     * call to <markup><code>setSecurityIndicator</code></markup>,
     * <markup><code>0</code></markup> otherwise.
     */
    public int getSecurityIndicator() {
        return this.parameterSecurityIndicator;
    }

    /**
     * Sets the value of the MatchTypeCode input parameter for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @param parameterMatchTypeCode The input parameter MatchTypeCode.
     */
    public void setMatchTypeCode(String parameterMatchTypeCode) {
        this.parameterMatchTypeCode = parameterMatchTypeCode;
    }

    /**
     * Gets the MatchTypeCode input parameter value set by the call
     * <markup><code>setMatchTypeCode</code></markup> for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @return The MatchTypeCode input parameter value if one was set by the
     * call to <markup><code>setMatchTypeCode</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    public String getMatchTypeCode() {
        return this.parameterMatchTypeCode;
    }

    /**
     * ErrorMessage Out parameter for the information object. 
     */
    private String parameterErrorMessage = null;

    /**
     * Gets the value of the ErrorMessage output parameter for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @return The output parameter ErrorMessage available after calling
     * <markup><code>execute</code></markup> for
     * <markup><code>BuildMatchResultTable</code></markup>.
     */
    public String getErrorMessage() {
        return this.parameterErrorMessage;
    }

    /**
     * ReturnCode Out parameter for the information object. 
     */
    private int parameterReturnCode = 0;

    /**
     * Gets the value of the ReturnCode output parameter for
     * <markup><code>BuildMatchResultTable</code></markup>.
     * 
     * @return The output parameter ReturnCode available after calling
     * <markup><code>execute</code></markup> for
     * <markup><code>BuildMatchResultTable</code></markup>.
     */
    public int getReturnCode() {
        return this.parameterReturnCode;
    }

    /**
     * Log4j logger for this class. 
     */
    private static Logger log = Logger.getLogger(ExecutionObjectBuildMatchResultTable.class);

    /**
     * Default no-argument constructor. 
     */
    public ExecutionObjectBuildMatchResultTableImpl() {
        // The type tag is set at construction, so every instance identifies itself as a
        // match-result-table call.
        this.setType(ExecutionObjectType.BUILD_MATCH_RESULT_TABLE);
    }

    /**
     * Performs the actual execution of the call to the procedure
     * <code>BuildMatchResultTable</code> in the cmx database.
     * 
     * @param cn JDBC connection to the cmx database.
     * @exception Exception Thrown by any problems encountered during execution.
     */
    protected void performExecution(Connection cn) throws Exception {
        // The schema prefix depends on the database type: "cmx" by default, "cmxma" on Oracle, and
        // the connection's database name on DB2. The prefix is also reused in the exception text,
        // so the procedure name reported there always matches the one that was called.
        String procPrefix = "cmx";
        if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            procPrefix = "cmxma";
        }
        // This test runs after the Oracle test and replaces its result. A type that matched both
        // tests would end up with the DB2 database name as the prefix.
        if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = this.getConnectionData().getDatabaseName();
        }

        // The dot is appended once here, so the call string and the error text both use
        // "<prefix>.get_match".
        procPrefix += ".";
        // The call has ten placeholders, and each index below must line up with the procedure's
        // parameter order. Parameter 3 is in-out, 9 and 10 are out-only, and the rest are inputs.
        CallableStatement procBuildMatchResultTable = cn.prepareCall("{ call "
                + procPrefix
                + "get_match( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
        // The statement is closed in the finally block, so it is released whether execute or the
        // return-code check throws.
        try {
            procBuildMatchResultTable.setString(1, this.parameterUserRowId);
            log.debug("Parameter UserRowId = " + this.parameterUserRowId);
            procBuildMatchResultTable.setString(2, this.parameterBaseObjectTableName);
            log.debug("Parameter BaseObjectTableName = " + this.parameterBaseObjectTableName);
            // Index 3 is skipped on purpose. It is the in-out table-name parameter, bound further
            // down after the plain inputs.
            procBuildMatchResultTable.setInt(4, this.parameterGetListLimit);
            log.debug("Parameter GetListLimit = " + this.parameterGetListLimit);
            procBuildMatchResultTable.setString(5, this.parameterMatchColumnList);
            log.debug("Parameter MatchColumnList = " + this.parameterMatchColumnList);
            procBuildMatchResultTable.setString(6, this.parameterMatchValueList);
            log.debug("Parameter MatchValueList = " + this.parameterMatchValueList);
            // The security indicator is sent as a plain int. It defaults to 0 when
            // setSecurityIndicator was never called.
            procBuildMatchResultTable.setInt(7, this.parameterSecurityIndicator);
            log.debug("Parameter SecurityIndicator = " + this.parameterSecurityIndicator);
            procBuildMatchResultTable.setString(8, this.parameterMatchTypeCode);
            log.debug("Parameter MatchTypeCode = " + this.parameterMatchTypeCode);
            // Parameter 3 is in-out, so it is given a padded placeholder input as well as being
            // registered as VARCHAR output. The procedure returns the result table name through
            // the same slot.
            procBuildMatchResultTable.setString(3, StringUtil.pad("", 50));
            procBuildMatchResultTable.registerOutParameter(3, Types.VARCHAR);
            // Parameter 9 carries the error text and 10 the numeric return code. Both must be
            // registered before execute, or the reads below fail.
            procBuildMatchResultTable.registerOutParameter(9, Types.VARCHAR);
            procBuildMatchResultTable.registerOutParameter(10, Types.INTEGER);
            procBuildMatchResultTable.execute();

            // Warnings from the call are cleared so they do not carry over to later use of this
            // statement.
            procBuildMatchResultTable.clearWarnings();
            String errorMessage = null;
            // Out values are copied into fields before the return code is checked, so the getters
            // still report the table name, message and code after this method throws.
            this.parameterGetListTableName = procBuildMatchResultTable.getString(3);
            log.debug("Out parameter value GetListTableName = " + this.parameterGetListTableName);
            this.parameterErrorMessage = procBuildMatchResultTable.getString(9);
            log.debug("Out parameter value ErrorMessage = " + this.parameterErrorMessage);
            this.parameterReturnCode = procBuildMatchResultTable.getInt(10);
            log.debug("Out parameter value ReturnCode = " + this.parameterReturnCode);
            errorMessage = this.parameterErrorMessage;
            // Any non-zero return code counts as failure. Zero means success even when an error
            // message is present.
            if (this.parameterReturnCode != 0) {
                // A null message from the procedure is replaced with a fixed text, so the
                // exception always carries a description.
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure BuildMatchResultTable.";
                }
                // The procedure's return code becomes the exception code, and the failing
                // procedure is named with its resolved schema prefix.
                throw new DataAccessException(this.parameterReturnCode, errorMessage, procPrefix
                        + "get_match", null, false);
            }
        } finally {
            // A failure to close is only logged. This keeps a close error from hiding an exception
            // already thrown from the try block.
            try {
                procBuildMatchResultTable.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for BuildMatchResultTable during cleanup.",
                        e);
            }
        }
    }
}
