package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution object of the SET_CUSTOM_STATE execution object type, for setting custom states. The type is registered in
 * ExecutionObjectType, but nothing sets parameters on it or reads results from it, so the
 * interface adds nothing to DataAccessExecutionObject.
 */
public interface ExecutionObjectSetCustomStates extends DataAccessExecutionObject
{
}
