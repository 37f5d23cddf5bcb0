package com.torsanor.cmx.server.datalayer.access;

import java.sql.Clob;
import java.sql.Timestamp;

/**
 * Represents the PreviewBvt stored procedure.
 */
public interface ExecutionObjectPreviewBvt extends DataAccessExecutionObject
{
    /**
     * Sets the value of the parameter RowIdTable.
     * @param parameterRowIdTable the value to assign to the parameter RowIdTable
     */
    void setRowIdTable(String parameterRowIdTable);

    /**
     * Returns the value of the parameter RowIdTable.
     * @return the parameter RowIdTable
     */
    String getRowIdTable();

    /**
     * Sets the value of the parameter TargetId.
     * @param parameterTargetId the value to assign to the parameter TargetId
     */
    void setTargetId(String parameterTargetId);

    /**
     * Returns the value of the parameter TargetId.
     * @return the parameter TargetId
     */
    String getTargetId();

    /**
     * Sets the value of the parameter MemberIdList.
     * @param parameterMemberIdList the value to assign to the parameter MemberIdList
     */
    void setMemberIdList(String parameterMemberIdList);

    /**
     * Returns the value of the parameter MemberIdList.
     * @return the parameter MemberIdList
     */
    String getMemberIdList();

    /**
     * Sets the value of the parameter UserName.
     * @param parameterUserName the value to assign to the parameter UserName
     */
    void setUserName(String parameterUserName);

    /**
     * Returns the value of the parameter UserName.
     * @return the parameter UserName
     */
    String getUserName();

    /**
     * Sets the value of the parameter FilterClause.
     * @param parameterFilterClause the value to assign to the parameter FilterClause
     */
    void setFilterClause(String parameterFilterClause);

    /**
     * Returns the value of the parameter FilterClause.
     * @return the parameter FilterClause
     */
    String getFilterClause();

    /**
     * Returns the value of the parameter Bvt.
     * @return Bvt the parameter Bvt
     */
    Clob getBvt();
    
    /**
     * Returns the value of the parameter Lineage.
     * @return Lineage the parameter Lineage
     */
    Clob getLineage();
    
    /**
     * Returns the value of the parameter BvtCount.
     * @return the parameter BvtCount
     */
    int getBvtCount();

    /**
     * Returns the value of the parameter OutErrorMessage.
     * @return the parameter OutErrorMessage
     */
    String getOutErrorMessage();

    /**
     * Returns the value of the parameter Rc.
     * @return the parameter Rc
     */
    int getRc();

    /**
     * Sets the value of the parameter WinningCellOverride.
     * @param parameterWinningCellOverride the value to assign to the parameter WinningCellOverride
     */
    void setWinningCellOverride(String parameterWinningCellOverride);

    /**
     * Returns the value of the parameter WinningCellOverride.
     * @return the parameter WinningCellOverride
     */
    String getWinningCellOverride();

    /**
     * Sets the value of the parameter EffectiveDate.
     * @param parameterEffectiveDate the value to assign to the parameter EffectiveDate
     */
    void setEffectiveDate(Timestamp parameterEffectiveDate);

    /**
     * Returns the value of the parameter EffectiveDate.
     * @return the parameter EffectiveDate
     */
    Timestamp getEffectiveDate();

    /**
     * Sets the value of the parameter HistoryDate.
     * @param parameterHistoryDate the value to assign to the parameter HistoryDate
     */
    void setHistoryDate(Timestamp parameterHistoryDate);

    /**
     * Returns the value of the parameter HistoryDate.
     * @return the parameter HistoryDate
     */
    Timestamp getHistoryDate();

    /**
     * Sets the value of the parameter LatestStartDate.
     * @param parameterLatestStartDate the value to assign to the parameter LatestStartDate
     */
    void setLatestStartDate(Timestamp parameterLatestStartDate);

    /**
     * Returns the value of the parameter LatestStartDate.
     * @return the parameter LatestStartDate
     */
    Timestamp getLatestStartDate();

    /**
     * Sets the value of the parameter EarliestEndDate.
     * @param parameterEarliestEndDate the value to assign to the parameter EarliestEndDate
     */
    void setEarliestEndDate(Timestamp parameterEarliestEndDate);

    /**
     * Returns the value of the parameter EarliestEndDate.
     * @return the parameter EarliestEndDate
     */
    Timestamp getEarliestEndDate();

    /**
     * Returns the value of the parameter Locked.
     * @return the parameter Locked
     */
    int getLocked();

    /**
     * Sets the value of the parameter MaxHsi.
     * @param parameterMaxHsi the value to assign to the parameter MaxHsi
     */
    void setMaxHsi(int parameterMaxHsi);

    /**
     * Returns the value of the parameter MaxHsi.
     * @return the parameter MaxHsi
     */
    int getMaxHsi();

    /**
     * Sets the value of the parameter InteractionId.
     * @param parameterInteractionId the value to assign to the parameter InteractionId
     */
    void setInteractionId(Long parameterInteractionId);

    /**
     * Returns the value of the parameter InteractionId.
     * @return the parameter InteractionId
     */
    Long getInteractionId();
}
