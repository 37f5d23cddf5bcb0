package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution object of the CLEANSE_SIMULATION_ON_SQL_SERVER execution object type, for simulating a cleanse on SQL Server. The type is registered in
 * ExecutionObjectType, but nothing sets parameters on it or reads results from it, so the
 * interface adds nothing to DataAccessExecutionObject.
 */
public interface ExecutionObjectCleanseSimulationOnSqlServer extends DataAccessExecutionObject
{
}
