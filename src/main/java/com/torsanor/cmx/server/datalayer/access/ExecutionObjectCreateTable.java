package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution object of the CREATE_TABLE execution object type, for creating a table. The type is registered in
 * ExecutionObjectType, but nothing sets parameters on it or reads results from it, so the
 * interface adds nothing to DataAccessExecutionObject.
 */
public interface ExecutionObjectCreateTable extends DataAccessExecutionObject
{
}
