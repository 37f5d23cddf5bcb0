/*
 * Contract for an execution object that drops a named database link.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectDropDatabaseLink extends DataAccessExecutionObject 
{
    public void setLinkName(String linkName);
}
