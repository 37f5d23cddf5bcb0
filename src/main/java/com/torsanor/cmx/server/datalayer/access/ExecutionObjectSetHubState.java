/*
 * Declares eleven setters for inputs and three getters for results: temp tables, an error message
 * and a return code. The inputs include table, system and cross-reference rowids, a key type and
 * record key, a column rowid list, an int new state, a nullable Long interaction id and period
 * start and end timestamps.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ExecutionObjectSetHubState extends DataAccessExecutionObject {
    public void setTableRowId(String tableRowId);

    public void setKeyType(String keyType);

    public void setRecordKey(String recordKey);

    public void setSystemRowId(String systemRowId);

    public void setColumnRowIdList(String columnRowIdList);

    public void setUsername(String username);

    public void setNewState(int newState);

    public String getTempTables();

    public String getErrorMessage();

    public int getReturnCode();

    public void setInteractionId(Long interactionId);

    public void setPeriodStartDate(Timestamp periodStartDate);

    public void setPeriodEndDate(Timestamp periodEndDate);

    public void setRowIdXref(String rowIdXref);
}
