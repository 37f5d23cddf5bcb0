/*
 * Declares the table rowid and username inputs and the message and return-code results of the
 * registry migration call.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectMigrateRegistryToPersisted
    extends DataAccessExecutionObject
{
    //
    // public methods
    //

    public void setRowidTable(String parameterRowidTable);

    public String getRowidTable();

    public void setUsername(String parameterUsername);

    public String getUsername();

    public String getErrorMessage();

    public int getReturnCode();
}
