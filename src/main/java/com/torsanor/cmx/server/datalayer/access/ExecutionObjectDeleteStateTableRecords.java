package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution object of the DELETE_STATE_TABLE_RECORDS execution object type, for deleting state table records. The type is registered in
 * ExecutionObjectType, but nothing sets parameters on it or reads results from it, so the
 * interface adds nothing to DataAccessExecutionObject.
 */
public interface ExecutionObjectDeleteStateTableRecords extends DataAccessExecutionObject
{
}
