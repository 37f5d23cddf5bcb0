package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution object of the CLEANSE_SIMULATION_ON_ORACLE execution object type, for simulating a cleanse on Oracle. The type is registered in
 * ExecutionObjectType, but nothing sets parameters on it or reads results from it, so the
 * interface adds nothing to DataAccessExecutionObject.
 */
public interface ExecutionObjectCleanseSimulationOnOracle extends DataAccessExecutionObject
{
}
