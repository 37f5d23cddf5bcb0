/*
 * Declares write-only inputs for a consolidation indicator call and read-only results: an error
 * message, a return code, a record count as a String and a Clob listing temporary tables.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Clob;

public interface ExecutionObjectSetConsolidationInd extends DataAccessExecutionObject {
    public void setRowIdTable(String rowIdTable);

    public void setRowIdObject(String rowIdObject);

    public void setConsolidationIndicator(int consolidationIndicator);

    public void setUserName(String userName);

    public String getOutErrorMessage();

    public int getRc();

    public String getOutRecordCount();

    public Clob getTempTableList();

    public void setActionTable(String actionTable);
}
