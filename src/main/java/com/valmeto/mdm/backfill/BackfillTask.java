package com.valmeto.mdm.backfill;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;

/**
 * Interface for backfill tasks.
 * 
 */
public interface BackfillTask {
    /**
     * Provides human readable label of the task
     * 
     * @return the task name
     */
    String getName();

    /**
     * Execute backfill task.
     * 
     * @param storage Storage object, that holds loaded data.
     * @param deala Deala object, suitable to modify payload in database; may also be used to retrieve the JDBC
     *            connection.
     * @return result of the execution
     * @throws DataAccessException
     */
    boolean execute(DealaStorage storage, Deala deala) throws DataAccessException;
}
