package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution object of the TEST execution object type, for a test execution. The type is registered in
 * ExecutionObjectType, but nothing sets parameters on it or reads results from it, so the
 * interface adds nothing to DataAccessExecutionObject.
 */
public interface ExecutionObjectTest extends DataAccessExecutionObject
{
}
