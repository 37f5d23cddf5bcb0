package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution object of the CREATE_CELL_OVERRIDE execution object type, for creating a cell override. The type is registered in
 * ExecutionObjectType, but nothing sets parameters on it or reads results from it, so the
 * interface adds nothing to DataAccessExecutionObject.
 */
public interface ExecutionObjectCreateCellOveride extends DataAccessExecutionObject
{
}
