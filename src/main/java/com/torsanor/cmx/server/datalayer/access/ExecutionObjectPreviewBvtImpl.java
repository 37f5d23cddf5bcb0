package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt
 */
public class ExecutionObjectPreviewBvtImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectPreviewBvt
{
    /**
     * The value of the parameter RowIdTable.
     */
    private String parameterRowIdTable = null;

    /**
     * The value of the parameter TargetId.
     */
    private String parameterTargetId = null;

    /**
     * The value of the parameter MemberIdList.
     */
    private String parameterMemberIdList = null;

    /**
     * The value of the parameter UserName.
     */
    private String parameterUserName = null;

    /**
     * The value of the parameter FilterClause.
     */
    private String parameterFilterClause = null;

    /**
     * The value of the parameter Bvt.
     */
    private Clob parameterBvt = null;

    /**
     * The value of the parameter Lineage.
     */
    private Clob parameterLineage = null;

    /**
     * The value of the parameter BvtCount.
     */
    private int parameterBvtCount = 0;

    /**
     * The value of the parameter OutErrorMessage.
     */
    private String parameterOutErrorMessage = null;

    /**
     * The value of the parameter Rc.
     */
    private int parameterRc = 0;

    /**
     * The value of the parameter WinningCellOverride.
     */
    private String parameterWinningCellOverride = null;

    /**
     * The value of the parameter EffectiveDate.
     */
    private Timestamp parameterEffectiveDate = null;

    /**
     * The value of the parameter HistoryDate.
     */
    private Timestamp parameterHistoryDate = null;

    /**
     * The value of the parameter LatestStartDate.
     */
    private Timestamp parameterLatestStartDate = null;

    /**
     * The value of the parameter EarliestEndDate.
     */
    private Timestamp parameterEarliestEndDate = null;

    /**
     * The value of the parameter Locked.
     */
    private int parameterLocked = 0;

    /**
     * The value of the parameter MaxHsi.
     */
    private int parameterMaxHsi = 0;

    /**
     * The value of the parameter InteractionId.
     */
    private Long parameterInteractionId = null;

    /**
     * The log for this class.
     */
    private static Logger log = Logger.getLogger(ExecutionObjectPreviewBvt.class);


    /**
     * Create a new instance of <code>ExecutionObjectPreviewBvtImpl</code>.
     */
    public ExecutionObjectPreviewBvtImpl()
    {
        super();
        setType(ExecutionObjectType.PREVIEW_BVT);
    }


    /**
     * Execute and retrieve the result from the PreviewBvt stored procedure.
     * @param connection the connection to perform the procedure on
     * @throws Exception if there is an error executing the procedure
     */
    protected void performExecution(Connection connection)
        throws Exception
    {
        // The schema prefix defaults to "cmx"; Oracle uses "cmxbv", and DB2, checked last, uses
        // the connection's database name.
        String procPrefix = "cmx";
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
        {
            procPrefix = "cmxbv";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
        {
            procPrefix = getConnectionData().getDatabaseName();
        }
        // The dot is added once here, so the branches above supply only the bare schema name,
        // which is also reused in the error raised below.
        procPrefix += ".";

        // 1. create the callable statement
        CallableStatement procPreviewBvt = 
            connection.prepareCall("{ call " + procPrefix + "preview_bvt( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
        // The finally block closes the statement whether binding, execution or the return-code
        // check throws.
        try
        {
            // 2. set all input parameters
            procPreviewBvt.setString(1, parameterRowIdTable);
            log.debug("Parameter RowIdTable = " + parameterRowIdTable);
            procPreviewBvt.setString(2, parameterTargetId);
            log.debug("Parameter TargetId = " + parameterTargetId);
            procPreviewBvt.setString(3, parameterMemberIdList);
            log.debug("Parameter MemberIdList = " + parameterMemberIdList);
            procPreviewBvt.setString(4, parameterUserName);
            log.debug("Parameter UserName = " + parameterUserName);
            procPreviewBvt.setString(5, parameterFilterClause);
            log.debug("Parameter FilterClause = " + parameterFilterClause);
            // Positions 6 to 10 get no input value; they are registered as output only further
            // down.
            procPreviewBvt.setString(11, parameterWinningCellOverride);
            log.debug("Parameter WinningCellOverride = " + parameterWinningCellOverride);
            procPreviewBvt.setTimestamp(12, parameterEffectiveDate);
            log.debug("Parameter EffectiveDate = " + parameterEffectiveDate);
            procPreviewBvt.setTimestamp(13, parameterHistoryDate);
            log.debug("Parameter HistoryDate = " + parameterHistoryDate);
            procPreviewBvt.setTimestamp(14, parameterLatestStartDate);
            log.debug("Parameter LatestStartDate = " + parameterLatestStartDate);
            procPreviewBvt.setTimestamp(15, parameterEarliestEndDate);
            log.debug("Parameter EarliestEndDate = " + parameterEarliestEndDate);
            // MaxHsi is a primitive int, so an unset value is bound as 0, never as SQL NULL.
            procPreviewBvt.setInt(17, parameterMaxHsi);
            log.debug("Parameter MaxHsi = " + parameterMaxHsi);
            // A null interaction id is bound as SQL NULL typed INTEGER since setLong cannot take a
            // null Long; position 18 is input only and is not read back.
            if (parameterInteractionId == null)
            {
                procPreviewBvt.setNull(18, Types.INTEGER);
            }
            else
            {
                procPreviewBvt.setLong(18, parameterInteractionId.longValue());
            }
            log.debug("Parameter InteractionId = " + parameterInteractionId);
            // Positions 1 to 5 and 11 to 15 and 17 are in/out: they were bound above and are
            // registered again here, so their fields are overwritten with whatever the procedure
            // returns.
            procPreviewBvt.registerOutParameter(1, Types.VARCHAR);
            procPreviewBvt.registerOutParameter(2, Types.VARCHAR);
            procPreviewBvt.registerOutParameter(3, Types.VARCHAR);
            procPreviewBvt.registerOutParameter(4, Types.VARCHAR);
            procPreviewBvt.registerOutParameter(5, Types.VARCHAR);
            // Bvt and Lineage come back as CLOBs; the stored Clob objects are returned as they are
            // by the getters, after the statement has been closed.
            procPreviewBvt.registerOutParameter(6, Types.CLOB);
            procPreviewBvt.registerOutParameter(7, Types.CLOB);
            procPreviewBvt.registerOutParameter(8, Types.INTEGER);
            procPreviewBvt.registerOutParameter(9, Types.VARCHAR);
            procPreviewBvt.registerOutParameter(10, Types.INTEGER);
            procPreviewBvt.registerOutParameter(11, Types.VARCHAR);
            procPreviewBvt.registerOutParameter(12, Types.TIMESTAMP);
            procPreviewBvt.registerOutParameter(13, Types.TIMESTAMP);
            procPreviewBvt.registerOutParameter(14, Types.TIMESTAMP);
            procPreviewBvt.registerOutParameter(15, Types.TIMESTAMP);
            // Position 16, Locked, is output only, which is why this class has no setter for it.
            procPreviewBvt.registerOutParameter(16, Types.INTEGER);
            procPreviewBvt.registerOutParameter(17, Types.INTEGER);

            procPreviewBvt.execute();

            // 4. remove all warnings
            procPreviewBvt.clearWarnings();

            // 5. retrieve all out parameter values
            String errorMessage = null;
            // Reading back replaces the caller's input fields, so after execution the getters
            // report the procedure's values, which may differ from what was set.
            parameterRowIdTable = procPreviewBvt.getString(1);
            log.debug("Out parameter value RowIdTable = " + parameterRowIdTable);
            parameterTargetId = procPreviewBvt.getString(2);
            log.debug("Out parameter value TargetId = " + parameterTargetId);
            parameterMemberIdList = procPreviewBvt.getString(3);
            log.debug("Out parameter value MemberIdList = " + parameterMemberIdList);
            parameterUserName = procPreviewBvt.getString(4);
            log.debug("Out parameter value UserName = " + parameterUserName);
            parameterFilterClause = procPreviewBvt.getString(5);
            log.debug("Out parameter value FilterClause = " + parameterFilterClause);
            parameterBvt = procPreviewBvt.getClob(6);
            log.debug("Out parameter value Bvt = " + parameterBvt);
            parameterLineage = procPreviewBvt.getClob(7);
            log.debug("Out parameter value Lineage = " + parameterLineage);
            parameterBvtCount = procPreviewBvt.getInt(8);
            log.debug("Out parameter value BvtCount = " + parameterBvtCount);
            parameterOutErrorMessage = procPreviewBvt.getString(9);
            log.debug("Out parameter value OutErrorMessage = " + parameterOutErrorMessage);
            // getInt yields 0 for an SQL NULL out value, so a NULL return code is treated as
            // success below.
            parameterRc = procPreviewBvt.getInt(10);
            log.debug("Out parameter value Rc = " + parameterRc);
            parameterWinningCellOverride = procPreviewBvt.getString(11);
            log.debug("Out parameter value WinningCellOverride = " + parameterWinningCellOverride);
            parameterEffectiveDate = procPreviewBvt.getTimestamp(12);
            log.debug("Out parameter value EffectiveDate = " + parameterEffectiveDate);
            parameterHistoryDate = procPreviewBvt.getTimestamp(13);
            log.debug("Out parameter value HistoryDate = " + parameterHistoryDate);
            parameterLatestStartDate = procPreviewBvt.getTimestamp(14);
            log.debug("Out parameter value LatestStartDate = " + parameterLatestStartDate);
            parameterEarliestEndDate = procPreviewBvt.getTimestamp(15);
            log.debug("Out parameter value EarliestEndDate = " + parameterEarliestEndDate);
            parameterLocked = procPreviewBvt.getInt(16);
            log.debug("Out parameter value Locked = " + parameterLocked);
            // The MaxHsi value read back replaces the one set by the caller; a NULL result reads
            // as 0.
            parameterMaxHsi = procPreviewBvt.getInt(17);
            log.debug("Out parameter value MaxHsi = " + parameterMaxHsi);

            errorMessage = parameterOutErrorMessage;

            // 6. if appropriate, throw an exception
            if (parameterRc != 0)
            {
                // The procedure's own message is kept when present; the generic text is used only
                // for a nonzero code with no message.
                if (errorMessage == null)
                {
                    errorMessage = "Error executing procedure PreviewBvt.";
                }
                // The exception carries the nonzero code and the prefixed procedure name, for
                // example "cmxbv.preview_bvt" on Oracle; the out fields read above stay populated
                // on this instance.
                throw new DataAccessException(parameterRc, errorMessage, procPrefix + "preview_bvt", null, false);
            }
        }
        finally
        {
            // 7. close the statement
            try
            {
                procPreviewBvt.close();
            }
            catch (SQLException ex)
            {
                // A failure to close is only logged so it cannot mask an exception already leaving
                // the try block.
                log.warn("Unable to close callable statement for PreviewBvt during cleanup.", ex);
            }
        }
    }

    /**
     * Sets the value of the parameter RowIdTable.
     * @param parameterRowIdTable the value to assign to the parameter RowIdTable
     */
    public void setRowIdTable(String parameterRowIdTable)
    {
        this.parameterRowIdTable = parameterRowIdTable;
    }

    /**
     * Returns the value of the parameter RowIdTable.
     * @return the parameter RowIdTable
     */
    public String getRowIdTable()
    {
        return parameterRowIdTable;
    }

    /**
     * Sets the value of the parameter TargetId.
     * @param parameterTargetId the value to assign to the parameter TargetId
     */
    public void setTargetId(String parameterTargetId)
    {
        this.parameterTargetId = parameterTargetId;
    }

    /**
     * Returns the value of the parameter TargetId.
     * @return the parameter TargetId
     */
    public String getTargetId()
    {
        return parameterTargetId;
    }

    /**
     * Sets the value of the parameter MemberIdList.
     * @param parameterMemberIdList the value to assign to the parameter MemberIdList
     */
    public void setMemberIdList(String parameterMemberIdList)
    {
        this.parameterMemberIdList = parameterMemberIdList;
    }

    /**
     * Returns the value of the parameter MemberIdList.
     * @return the parameter MemberIdList
     */
    public String getMemberIdList()
    {
        return parameterMemberIdList;
    }

    /**
     * Sets the value of the parameter UserName.
     * @param parameterUserName the value to assign to the parameter UserName
     */
    public void setUserName(String parameterUserName)
    {
        this.parameterUserName = parameterUserName;
    }

    /**
     * Returns the value of the parameter UserName.
     * @return the parameter UserName
     */
    public String getUserName()
    {
        return parameterUserName;
    }

    /**
     * Sets the value of the parameter FilterClause.
     * @param parameterFilterClause the value to assign to the parameter FilterClause
     */
    public void setFilterClause(String parameterFilterClause)
    {
        this.parameterFilterClause = parameterFilterClause;
    }

    /**
     * Returns the value of the parameter FilterClause.
     * @return the parameter FilterClause
     */
    public String getFilterClause()
    {
        return parameterFilterClause;
    }

    /**
     * Returns the value of the parameter Bvt.
     * @return the parameter Bvt
     */
    public Clob getBvt()
    {
        return parameterBvt;
    }

    /**
     * Returns the value of the parameter Lineage.
     * @return the parameter Lineage
     */
     public Clob getLineage()
     {
        return parameterLineage;
     }
    
    /**
     * Returns the value of the parameter BvtCount.
     * @return the parameter BvtCount
     */
    public int getBvtCount()
    {
        return parameterBvtCount;
    }

    /**
     * Returns the value of the parameter OutErrorMessage.
     * @return the parameter OutErrorMessage
     */
    public String getOutErrorMessage()
    {
        return parameterOutErrorMessage;
    }

    /**
     * Returns the value of the parameter Rc.
     * @return the parameter Rc
     */
    public int getRc()
    {
        return parameterRc;
    }

    /**
     * Sets the value of the parameter WinningCellOverride.
     * @param parameterWinningCellOverride the value to assign to the parameter WinningCellOverride
     */
    public void setWinningCellOverride(String parameterWinningCellOverride)
    {
        this.parameterWinningCellOverride = parameterWinningCellOverride;
    }

    /**
     * Returns the value of the parameter WinningCellOverride.
     * @return the parameter WinningCellOverride
     */
    public String getWinningCellOverride()
    {
        return parameterWinningCellOverride;
    }

    /**
     * Sets the value of the parameter EffectiveDate.
     * @param parameterEffectiveDate the value to assign to the parameter EffectiveDate
     */
    public void setEffectiveDate(Timestamp parameterEffectiveDate)
    {
        this.parameterEffectiveDate = parameterEffectiveDate;
    }

    /**
     * Returns the value of the parameter EffectiveDate.
     * @return the parameter EffectiveDate
     */
    public Timestamp getEffectiveDate()
    {
        return parameterEffectiveDate;
    }

    /**
     * Sets the value of the parameter HistoryDate.
     * @param parameterHistoryDate the value to assign to the parameter HistoryDate
     */
    public void setHistoryDate(Timestamp parameterHistoryDate)
    {
        this.parameterHistoryDate = parameterHistoryDate;
    }

    /**
     * Returns the value of the parameter HistoryDate.
     * @return the parameter HistoryDate
     */
    public Timestamp getHistoryDate()
    {
        return parameterHistoryDate;
    }

    /**
     * Sets the value of the parameter LatestStartDate.
     * @param parameterLatestStartDate the value to assign to the parameter LatestStartDate
     */
    public void setLatestStartDate(Timestamp parameterLatestStartDate)
    {
        this.parameterLatestStartDate = parameterLatestStartDate;
    }

    /**
     * Returns the value of the parameter LatestStartDate.
     * @return the parameter LatestStartDate
     */
    public Timestamp getLatestStartDate()
    {
        return parameterLatestStartDate;
    }

    /**
     * Sets the value of the parameter EarliestEndDate.
     * @param parameterEarliestEndDate the value to assign to the parameter EarliestEndDate
     */
    public void setEarliestEndDate(Timestamp parameterEarliestEndDate)
    {
        this.parameterEarliestEndDate = parameterEarliestEndDate;
    }

    /**
     * Returns the value of the parameter EarliestEndDate.
     * @return the parameter EarliestEndDate
     */
    public Timestamp getEarliestEndDate()
    {
        return parameterEarliestEndDate;
    }

    /**
     * Returns the value of the parameter Locked.
     * @return the parameter Locked
     */
    public int getLocked()
    {
        return parameterLocked;
    }

    /**
     * Sets the value of the parameter MaxHsi.
     * @param parameterMaxHsi the value to assign to the parameter MaxHsi
     */
    public void setMaxHsi(int parameterMaxHsi)
    {
        this.parameterMaxHsi = parameterMaxHsi;
    }

    /**
     * Returns the value of the parameter MaxHsi.
     * @return the parameter MaxHsi
     */
    public int getMaxHsi()
    {
        return parameterMaxHsi;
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
     * Returns the value of the parameter InteractionId.
     * @return the parameter InteractionId
     */
    public Long getInteractionId()
    {
        return parameterInteractionId;
    }
}
