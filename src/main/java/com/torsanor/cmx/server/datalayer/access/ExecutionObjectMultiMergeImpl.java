package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.sif.server.SearchResultManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectMultiMerge
 */
public class ExecutionObjectMultiMergeImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectMultiMerge
{
    /**
     * The value of the parameter RowidTable.
     */
    private String parameterRowidTable = null;

    /**
     * The value of the parameter SurvivingRowid.
     */
    private String parameterSurvivingRowid = null;

    /**
     * The value of the parameter MemberRowIdList.
     */
    private String parameterMemberRowIdList = null;

    /**
     * The value of the parameter MatchRule.
     */
    private String parameterMatchRule = null;

    /**
     * The value of the parameter ColList.
     */
    private String parameterColList = null;

   /**
     * The value of the parameter ValList.
     */
    private String parameterValList = null;

   /**
     * The value of the parameter InteractionId.
     */
    private Long parameterInteractionId = null;

   /**
     * The value of the parameter Username.
     */
    private String parameterUsername = null;

   /**
     * The value of the parameter TempTableList.
     */
    private String parameterTempTableList = null;

   /**
     * The value of the parameter ErrorMessage.
     */
    private String parameterErrorMessage = null;

   /**
     * The value of the parameter ReturnCode.
     */
    private int parameterReturnCode = 0;
    
    /**
    * The value of the parameter TaskId.
    */
   private String taskId = null;

    /**
     * The log for this class.
     */
    private static Category log = Logger.getLogger(ExecutionObjectMultiMerge.class);


    /**
     * Create a new instance of <code>ExecutionObjectMultiMergeImpl</code>.
     */
    public ExecutionObjectMultiMergeImpl()
    {
        super();
        setType(ExecutionObjectType.MULTI_MERGE);
    }


    /*
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#executeInTransaction()
     */
    protected boolean executeInTransaction()
    {
        // on Oracle the procedure controls the transaction itself
        return !getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
    }

    /**
     * Execute and retrieve the result from the MultiMerge stored procedure.
     * @param connection the connection to perform the procedure on
     * @throws Exception if there is an error executing the procedure
     */
    protected void performExecution(Connection connection)
        throws Exception
    {
        // The schema prefix defaults to "cmx" and is overridden per database; the DB2 check runs
        // after the Oracle one, so DB2 always uses the connection's database name as its schema.
        String procPrefix = "cmx";
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
        {
            procPrefix = "cmxmm";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
        {
            procPrefix = getConnectionData().getDatabaseName();
        }
        // The trailing dot is appended once here, so every branch above must give a bare schema
        // name; the same prefixed name is reused in the error raised below.
        procPrefix += ".";

        // 1. create the callable statement
        CallableStatement procMultiMerge = 
            connection.prepareCall("{ call " + procPrefix + "multi_merge( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
        // Everything after prepareCall sits in this try so the statement is closed in the finally
        // block, even when binding, execution or the return-code check throws.
        try
        {
            // 2. set all input parameters
            procMultiMerge.setString(1, parameterRowidTable);
            log.debug("Parameter RowidTable = " + parameterRowidTable);
            procMultiMerge.setString(2, parameterSurvivingRowid);
            log.debug("Parameter SurvivingRowid = " + parameterSurvivingRowid);
            procMultiMerge.setString(3, parameterMemberRowIdList);
            log.debug("Parameter MemberRowIdList = " + parameterMemberRowIdList);
            procMultiMerge.setString(4, parameterMatchRule);
            log.debug("Parameter MatchRule = " + parameterMatchRule);
            procMultiMerge.setString(5, parameterColList);
            log.debug("Parameter ColList = " + parameterColList);
            procMultiMerge.setString(6, parameterValList);
            log.debug("Parameter ValList = " + parameterValList);
            // A missing interaction id is bound as SQL NULL typed INTEGER, because setLong takes a
            // primitive and would fail on unboxing a null Long.
            if (parameterInteractionId == null)
            {
                procMultiMerge.setNull(7, Types.INTEGER);
            }
            else
            {
                procMultiMerge.setLong(7, parameterInteractionId.longValue());
            }
            log.debug("Parameter InteractionId = " + parameterInteractionId);
            procMultiMerge.setString(8, parameterUsername);
            log.debug("Parameter Username = " + parameterUsername);
            // Positions 9 to 11 are output only: the temp table list, the error text and the
            // numeric return code, read back after execute in that order.
            procMultiMerge.registerOutParameter(9, Types.VARCHAR);
            procMultiMerge.registerOutParameter(10, Types.VARCHAR);
            procMultiMerge.registerOutParameter(11, Types.INTEGER);
            // Position 12 is always sent as NULL; no field of this class feeds it.
            procMultiMerge.setNull(12, Types.VARCHAR);
            
            // The task id is trimmed before binding, so surrounding blanks never reach the
            // procedure; a null id becomes SQL NULL rather than an empty string.
            if (taskId!=null)
            	procMultiMerge.setString(13, taskId.trim());
            else
            	procMultiMerge.setNull(13, Types.VARCHAR);

            procMultiMerge.execute();

            // 4. remove all warnings
            procMultiMerge.clearWarnings();

            // 5. retrieve all out parameter values
            String errorMessage = null;
            parameterTempTableList = procMultiMerge.getString(9);
            log.debug("Out parameter value TempTableList = " + parameterTempTableList);
            parameterErrorMessage = procMultiMerge.getString(10);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            // getInt yields 0 when the out value is SQL NULL, so a NULL return code counts as
            // success below.
            parameterReturnCode = procMultiMerge.getInt(11);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);

            errorMessage = parameterErrorMessage;

            // 6. if appropriate, throw an exception
            if (parameterReturnCode != 0)
            {
                // The procedure's own message is kept when present; the generic text only fills in
                // when the code is nonzero and no message came back.
                if (errorMessage == null)
                {
                    errorMessage = "Error executing procedure MultiMerge.";
                }
                // The exception carries the nonzero code and the fully prefixed procedure name,
                // for example "cmxmm.multi_merge" on Oracle.
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "multi_merge", null, false);
            }
        }
        finally
        {
            // 7. register the temporary tables to be dropped
            try
            {
                // Temp tables are registered for dropping even when the call failed, as long as
                // the procedure managed to return a list; the field stays null if execute itself
                // threw on this instance.
                if (parameterTempTableList != null)
                {
                    // The list is tilde-separated, so "T1~T2" yields two table names; an empty
                    // string yields a single empty name.
                    String[] tableList = parameterTempTableList.split("~");
                    try
                    {
                        SearchResultManager.getInstance().registerTablesToDrop(getConnectionData(), tableList);
                    }
                    catch (DataAccessException ex)
                    {
                        // A registration failure is only logged, so it never hides the original
                        // exception or success of the merge, but those tables are then left in
                        // place.
                        log.error("Error creating search result entry to clean up temp tables. Tables '" + 
                                  parameterTempTableList + "' will not be removed", ex);
                    }
                }
                
                //cleanup, we are done with the procedure.
                procMultiMerge.close();
            }
            catch (SQLException ex)
            {
                // A failure to close is only logged so it cannot replace an exception already
                // leaving the try block.
                log.warn("Unable to close callable statement for MultiMerge during cleanup.", ex);
            }
        }
    }

    /**
     * Sets the value of the parameter RowidTable.
     * @param parameterRowidTable the value to assign to the parameter RowidTable
     */
    public void setRowidTable(String parameterRowidTable)
    {
        this.parameterRowidTable = parameterRowidTable;
    }

    /**
     * Sets the value of the parameter SurvivingRowid.
     * @param parameterSurvivingRowid the value to assign to the parameter SurvivingRowid
     */
    public void setSurvivingRowid(String parameterSurvivingRowid)
    {
        this.parameterSurvivingRowid = parameterSurvivingRowid;
    }

    /**
     * Sets the value of the parameter MemberRowIdList.
     * @param parameterMemberRowIdList the value to assign to the parameter MemberRowIdList
     */
    public void setMemberRowIdList(String parameterMemberRowIdList)
    {
        this.parameterMemberRowIdList = parameterMemberRowIdList;
    }

    /**
     * Sets the value of the parameter MatchRule.
     * @param parameterMatchRule the value to assign to the parameter MatchRule
     */
    public void setMatchRule(String parameterMatchRule)
    {
        this.parameterMatchRule = parameterMatchRule;
    }

    /**
     * Sets the value of the parameter ColList.
     * @param parameterColList the value to assign to the parameter ColList
     */
    public void setColList(String parameterColList)
    {
        this.parameterColList = parameterColList;
    }

    /**
     * Sets the value of the parameter ValList.
     * @param parameterValList the value to assign to the parameter ValList
     */
    public void setValList(String parameterValList)
    {
        this.parameterValList = parameterValList;
    }

    /**
     * Sets the value of the parameter InteractionId.
     * @param parameterInteractionId the value to assign to the parameter InteractionId
     */
    public void setInteractionId(Long parameterInteractionId)
    {
        this.parameterInteractionId = parameterInteractionId;
    }

    /**
     * Sets the value of the parameter Username.
     * @param parameterUsername the value to assign to the parameter Username
     */
    public void setUsername(String parameterUsername)
    {
        this.parameterUsername = parameterUsername;
    }
    
    /**
     * Sets the value of the parameter TaskId.
     * @param taskId the value to assign to the parameter TaskId
     */
    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }

    /**
     * Returns the value of the parameter TempTableList.
     * @return the parameter TempTableList
     */
    public String getTempTableList()
    {
        return parameterTempTableList;
    }

    /**
     * Returns the value of the parameter ErrorMessage.
     * @return the parameter ErrorMessage
     */
    public String getErrorMessage()
    {
        return parameterErrorMessage;
    }

    /**
     * Returns the value of the parameter ReturnCode.
     * @return the parameter ReturnCode
     */
    public int getReturnCode()
    {
        return parameterReturnCode;
    }

    /**
     * Returns the value of the parameter RowidTable.
     * @return the parameter RowidTable
     */
    public String getRowidTable()
    {
        return parameterRowidTable;
    }

    /**
     * Returns the value of the parameter SurvivingRowid.
     * @return the parameter SurvivingRowid
     */
    public String getSurvivingRowid()
    {
        return parameterSurvivingRowid;
    }

    /**
     * Returns the value of the parameter MemberRowIdList.
     * @return the parameter MemberRowIdList
     */
    public String getMemberRowIdList()
    {
        return parameterMemberRowIdList;
    }

}
