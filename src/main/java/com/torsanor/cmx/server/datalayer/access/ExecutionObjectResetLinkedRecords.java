/*
 * Declares the settable inputs for a linked-record reset call (table rowid, user name, job group
 * control and item, two int options, scope and scope content) plus two read-only results, an error
 * message and a return code, that are filled in by execution.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectResetLinkedRecords extends DataAccessExecutionObject {
    public void setInRowidTable(String inRowidTable);

    public String getInRowidTable();

    public void setInUserName(String inUserName);

    public String getInUserName();

    public String getOutErrorMessage();

    public int getRc();

    public void setInJobGroupControl(String inJobGroupControl);

    public String getInJobGroupControl();

    public void setInJobGroupItem(String inJobGroupItem);

    public String getInJobGroupItem();

    public void setResetConsolidatedRecords(int resetConsolidatedRecords);

    public int getResetConsolidatedRecords();

    public void setResetManualRecords(int resetManualRecords);

    public int getResetManualRecords();

    public void setScope(String scope);

    public String getScope();

    public void setScopeContent(String scopeContent);

    public String getScopeContent();
}
