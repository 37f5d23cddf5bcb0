package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.sif.server.SearchResultManager;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Implementation of ExecutionObjectUnmerge.
 */
public class ExecutionObjectUnmergeImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectUnmerge {

    // *************************************************************************
    // * Parameters that form the input and output of this execution object.
    // *************************************************************************

    /** Stored procedure parameter input value */
    private String parameterTableRowId = null;

    /** Stored procedure parameter input value */
    private String parameterSystemRowId = null;

    /** Stored procedure parameter input value */
    private String parameterSourceObjectPkey = null;

    /** Stored procedure parameter input value */
    private int parameterTreeUnmergeIndicator = 0;

    /** Stored procedure parameter input value */
    private String parameterJobControlRowId = null;

    /** Stored procedure parameter input value */
    private Long parameterInteractionId = null;

    /** Stored procedure parameter input value */
    private String parameterUsername = null;

    /** Stored procedure parameter output value */
    private String parameterRowIdUnmerged = null;

    /** Stored procedure parameter output value */
    private String parameterErrorMessage = null;
    
    /** Stored procedure parameter output value */
    private int parameterReturnCode = 0;
    
    /** Stored procedure parameter output value */
    private Clob parameterTempTableList = null;

    private static final Logger LOG = Logger.getLogger(ExecutionObjectUnmerge.class);

    /**
     * Instantiate object.
     */
    public ExecutionObjectUnmergeImpl() {
        // Marks this object as the UNMERGE type. Callers that dispatch on getType() rely on this
        // being set at construction.
        setType(ExecutionObjectType.UNMERGE);
    }
	
    
    /**
     * Determines if this should be executed in a container provided transaction. When false
     * the caller will have to explicitly perform a commit.
     * 
     * @return true if this should be executed as part of a container provided transaction
     */
    protected boolean executeInTransaction() {
        // For any db type other than Oracle return true, otherwise false.
        return !getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
    }

    /**
     * Perform the execution of this execution object. The resulting values of
     * this execution object will become available after that.
     * 
     * This method is called by execute().
     */
    protected void performExecution(Connection connection) throws Exception {

        // procedure prefix is different depending on whether we're on
        // a DB2, Oracle or SQL Server database.

        // if on SQL SERVER then use cmx.
        String procPrefix = "cmx";

        // if on Oracle then use cmxmm.
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            // Oracle needs its own schema prefix. This check runs before the DB2 check, so on DB2
            // the DB2 branch below has the final say.
            procPrefix = "cmxmm";
        }

        // DB2 is different yet. It generates the prefix at runtime using the
        // the current database name.
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            // On DB2 the prefix is the current database name from the connection data, for example
            // "MYDB" gives the call "MYDB.unmerge".
            procPrefix = getConnectionData().getDatabaseName();
        }

        // The dot is appended once after the prefix is chosen, so none of the branches may add one
        // of their own.
        procPrefix += ".";

        // The call has twelve placeholders: seven inputs, four outputs, then one more input at
        // position 12. The binds below must follow this order exactly.
        CallableStatement procUnmerge = connection.prepareCall("{ call " + procPrefix
                + "unmerge( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");

        try {
            // input binds (must be bound in same sequence as parameter list)

            procUnmerge.setString(1, parameterTableRowId);
            LOG.debug("Parameter TableRowId = " + parameterTableRowId);

            procUnmerge.setString(2, parameterSystemRowId);
            LOG.debug("Parameter SystemRowId = " + parameterSystemRowId);

            procUnmerge.setString(3, parameterSourceObjectPkey);
            LOG.debug("Parameter SourceObjectPkey = " + parameterSourceObjectPkey);

            procUnmerge.setInt(4, parameterTreeUnmergeIndicator);
            LOG.debug("Parameter TreeUnmergeIndicator = " + parameterTreeUnmergeIndicator);

            procUnmerge.setString(5, parameterJobControlRowId);
            LOG.debug("Parameter JobControlRowId = " + parameterJobControlRowId);

            // A null interaction id is sent as SQL NULL rather than 0, so the procedure can tell
            // "not given" apart from a real id.
            if (parameterInteractionId == null) {
                procUnmerge.setNull(6, Types.INTEGER);
            } else {
                procUnmerge.setLong(6, parameterInteractionId);
            }
            LOG.debug("Parameter InteractionId = " + parameterInteractionId);

            procUnmerge.setString(7, parameterUsername);
            LOG.debug("Parameter Username = " + parameterUsername);

            // output binds (must be bound in same sequence as parameter list)

            procUnmerge.registerOutParameter(8, java.sql.Types.VARCHAR);

            // The temp table list comes back as a CLOB, which is then handed to the finally block
            // so the tables can be dropped.
            procUnmerge.registerOutParameter(9, java.sql.Types.CLOB);
            
            procUnmerge.registerOutParameter(10, java.sql.Types.VARCHAR);

            procUnmerge.registerOutParameter(11, java.sql.Types.INTEGER);

            // Position 12 is an input that always receives 0, bound after the output
            // registrations.
            procUnmerge.setInt(12, 0);

            // execute the procedure
            procUnmerge.execute();
            procUnmerge.clearWarnings();

            String errorMessage = null;

            // handle out binds
            parameterRowIdUnmerged = procUnmerge.getString(8);
            LOG.debug("Out parameter value RowIdUnmerged = " + parameterRowIdUnmerged);
            
            parameterTempTableList = procUnmerge.getClob(9);
            LOG.debug("Out parameter value TempTableList = " + parameterTempTableList);
            
            parameterErrorMessage = procUnmerge.getString(10);
            LOG.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            // A local copy is kept so a default text can be substituted below without changing
            // what getErrorMessage() returns.
            errorMessage = parameterErrorMessage;
            
            // All outputs are stored before the return code is checked, so the getters still
            // reflect the procedure's results even when an exception follows.
            parameterReturnCode = procUnmerge.getInt(11);
            LOG.debug("Out parameter value ReturnCode = " + parameterReturnCode);

            // handle return code
            if (parameterReturnCode != 0) {
                // A non-zero return code with no message from the procedure still produces a
                // readable error.
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure Unmerge.";
                }
                // The exception carries the return code and the fully prefixed procedure name, for
                // example "cmxmm.unmerge" on Oracle.
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "unmerge", null, false);
            }
        } finally {
            // Free up the temporary tables returned by the procedure.
            SearchResultManager.getInstance().registerTablesToDrop(getConnectionData(), parameterTempTableList);

            // clean up call
            try {
                // A failure to close is only logged, so it cannot hide an exception already thrown
                // from the try block.
                procUnmerge.close();
            } catch (SQLException e) {
                // Ignore and continue.
                LOG.warn("Unable to close callable statement for Unmerge during cleanup.", e);
            }
        }
    }

    // *************************************************************************
    // * Setters for input parameters of this execution object.
    // *************************************************************************

    /**
     * Set the TableRowId parameter of this procedure.
     * 
     * @param parameterTableRowId -
     *            the TableRowId parameter of this procedure
     */
    public void setTableRowId(String parameterTableRowId) {
        this.parameterTableRowId = parameterTableRowId;
    }

    /**
     * Set the SystemRowId parameter of this procedure.
     * 
     * @param parameterSystemRowId -
     *            the SystemRowId parameter of this procedure
     */
    public void setSystemRowId(String parameterSystemRowId) {
        this.parameterSystemRowId = parameterSystemRowId;
    }

    /**
     * Set the SourceObjectPkey parameter of this procedure.
     * 
     * @param parameterSourceObjectPkey -
     *            the SourceObjectPkey parameter of this procedure
     */
    public void setSourceObjectPkey(String parameterSourceObjectPkey) {
        this.parameterSourceObjectPkey = parameterSourceObjectPkey;
    }

    /**
     * Set the TreeUnmergeIndicator parameter of this procedure.
     * 
     * @param parameterTreeUnmergeIndicator -
     *            the TreeUnmergeIndicator parameter of this procedure
     */
    public void setTreeUnmergeIndicator(int parameterTreeUnmergeIndicator) {
        this.parameterTreeUnmergeIndicator = parameterTreeUnmergeIndicator;
    }

    /**
     * Set the JobControlRowId parameter of this procedure.
     * 
     * @param parameterJobControlRowId -
     *            the JobControlRowId parameter of this procedure
     */
    public void setJobControlRowId(String parameterJobControlRowId) {
        this.parameterJobControlRowId = parameterJobControlRowId;
    }

    /**
     * Set the InteractionId parameter of this procedure.
     * 
     * @param parameterInteractionId -
     *            the InteractionId parameter of this procedure
     */
    public void setInteractionId(Long parameterInteractionId) {
        this.parameterInteractionId = parameterInteractionId;
    }

    /**
     * Set the Username parameter of this procedure.
     * 
     * @param parameterUsername -
     *            the Username parameter of this procedure
     */
    public void setUsername(String parameterUsername) {
        this.parameterUsername = parameterUsername;
    }

    // *************************************************************************
    // * Getters for the output of this execution object the fill in after
    // * execution.
    // *************************************************************************

    /**
     * Get the RowIdUnmerged parameter of this procedure.
     * 
     * @return rowIdUnmerged - the RowIdUnmerged parameter of this procedure
     */
    public String getRowIdUnmerged() {
        return parameterRowIdUnmerged;
    }
    
    /**
     * Get the TempTableList parameter of this procedure.
     * 
     * @return tempTableList - the TempTableList parameter of this procedure
     */
    public Clob getTempTableList() {
        return parameterTempTableList;
    }

    /**
     * Get the ErrorMessage parameter of this procedure.
     * 
     * @return errorMessage - the ErrorMessage parameter of this procedure
     */
    public String getErrorMessage() {
        return parameterErrorMessage;
    }

    /**
     * Get the ReturnCode parameter of this procedure.
     * 
     * @return returnCode - the ReturnCode parameter of this procedure
     */
    public int getReturnCode() {
        return parameterReturnCode;
    }

    /**
     * Get the TableRowId parameter of this procedure.
     * 
     * @return parameterTableRowId - the TableRowId parameter of this procedure
     */
    public String getTableRowId() {
        return parameterTableRowId;
    }

    /**
     * Get the SystemRowId parameter of this procedure.
     * 
     * @return systemRowId - the SystemRowId parameter of this procedure
     */
    public String getSystemRowId() {
        return parameterSystemRowId;
    }

    /**
     * Get the SourceObjectPkey parameter of this procedure.
     * 
     * @return sourceObjectPkey - the SourceObjectPkey parameter of this procedure
     */
    public String getSourceObjectPkey() {
        return parameterSourceObjectPkey;
    }

    /**
     * Get the Username parameter of this procedure.
     * 
     * @return username - the Username parameter of this procedure
     */
    public String getUsername() {
        return parameterUsername;
    }

    /**
     * Get the InteractionId parameter of this procedure.
     * 
     * @return interactionId The InteractionId parameter of this procedure
     */
    public Long getInteractionId() {
        return parameterInteractionId;
    }
}
