/*
 * Contract for an execution object that disables constraints on a table: the table name, key type
 * and abort and FK indicators are set before it runs, and the counts, message and return code are
 * read afterwards.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectDisableConstraints extends DataAccessExecutionObject
{
    public void setTableName(String parameterTableName);
    public String getTableName();
    public void setKeyType(String parameterKeyType);
    public String getKeyType();
    public void setAbortOnFailInd(int parameterAbortOnFailInd);
    public int getAbortOnFailInd();
    public int getDisableCount();
    public int getFailedCount();
    public String getErrorMessage();
    public int getRC();
    public void setSetFKInd(int parameterSetFKInd);
    public int getSetFKInd();
}
