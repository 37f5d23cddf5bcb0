/*
 * Contract for dropping the tables named in a list string, with message and return-code outputs.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectDropTableList extends DataAccessExecutionObject
{
    public void setTableList(String parameterTableList);
    public String getTableList();
    public String getErrorMessage();
    public int getReturnCode();
}
