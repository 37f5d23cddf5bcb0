package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution object of the OLD_SET_CONSOLIDATION_IND execution object type, for the earlier way of setting consolidation indicators. The type is registered in
 * ExecutionObjectType, but nothing sets parameters on it or reads results from it, so the
 * interface adds nothing to DataAccessExecutionObject.
 */
public interface ExecutionObjectOldSetConsolidationInd extends DataAccessExecutionObject
{
}
