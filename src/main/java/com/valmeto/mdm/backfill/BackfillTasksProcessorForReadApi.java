/*
 * Runs the backfill for read APIs inside its own transaction. It opens a dedicated connection,
 * loads and locks the dirty rows and runs the ordered requests. On success it queues the final
 * updates, flushes and commits; otherwise it rolls back. With no requests it returns true without
 * opening a connection.
 */
package com.valmeto.mdm.backfill;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.jobcontrol.ReposZdtBackfillTaskRow;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

class BackfillTasksProcessorForReadApi extends BackfillTasksProcessorAbstract {

    private final ConnectionData connectionData;

    public BackfillTasksProcessorForReadApi(MrmRepository mrmRepository, BackfillInput input,
            ConnectionData connectionData, List<ReposZdtBackfillTaskRow> boRequests) {
        // Each processor gets a fresh DealaStorage instead of one shared with a caller.
        super(new DealaStorage(), input, mrmRepository, boRequests);
        this.connectionData = connectionData;
    }

    public boolean execute() throws DataAccessException {

        boolean success = false;

        if (this.hasRequests()) {

            this.init();

            success = false;

            // try-with-resources closes the connection on every path, including after commit or
            // rollback.
            try (Connection connection = BatchConnectionFactory.createBackfillZdtConnection(connectionData)) {

                Deala deala = new Deala(connection, mrmRepository);

                loadData(deala);

                prepareTasksQueue();

                // The loaded rows are locked before any task runs.
                deala.lock(loadedBoRows, "Backfill_API", null);

                while (!tasksQueue.isEmpty()) {

                    success = executeRequest(deala, tasksQueue.poll());

                    if (!success) {
                        break;
                    }

                }

                if (success) {

                    finalizeChanges(deala);

                    // The flush has to come before the commit so that the queued updates are part
                    // of the committed transaction.
                    deala.flush();

                    connection.commit();

                } else {
                    // On failure finalizeChanges is skipped, so nothing is queued before the
                    // rollback.
                    connection.rollback();
                }

            } catch (SQLException e) {
                throw new DataAccessException(e, e.getLocalizedMessage());
            }

        } else {
            success = true;
        }

        return success;
    }

}
