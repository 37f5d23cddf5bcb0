/*
 * Runs the backfill inside a write API call on the caller's Deala, so its changes belong to the
 * caller's transaction. It loads the dirty rows, runs the ordered requests and queues the final
 * updates, and a failed task makes it throw instead of returning false. The setters let one
 * instance be reused: set the input and the requests, optionally override bo, then call execute.
 */
package com.valmeto.mdm.backfill;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.jobcontrol.ReposZdtBackfillTaskRow;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.List;

/**
 *
 * A major difference of this implementation against the one for read APIs is
 * that it doesn't create a new connection and it uses existing one from Deala.
 * Another difference it doesn't commit data and doesn't roll back.
 *
 */
public class BackfillTasksProcessorForWriteApiImpl extends BackfillTasksProcessorAbstract implements BackfillTasksProcessor {

    public BackfillTasksProcessorForWriteApiImpl(DealaStorage storage, MrmRepository mrmRepository) {
        super(storage, mrmRepository);
    }

    public BackfillTasksProcessorForWriteApiImpl(DealaStorage storage, BackfillInput input, MrmRepository mrmRepository,
            List<ReposZdtBackfillTaskRow> boRequests) {
        super(storage, input, mrmRepository, boRequests);
    }

    @Override
    public boolean execute(Deala deala) throws DataAccessException {

        boolean success = false;

        if (this.hasRequests()) {

            this.init();

            success = false;

            loadData(deala);

            prepareTasksQueue();

            while (!tasksQueue.isEmpty()) {

                success = executeRequest(deala, tasksQueue.poll());

                if (!success) {
                    break;
                }

            }

            if (!success) {
                // Failure is reported by throwing this exception with the code shown, so a normal
                // return is always true.
                throw new DataAccessException("SIP-14353", null, null, null);
            }

        } else {
            success = true;
        }

        // Runs on both branches, and it only queues updates, leaving the flush and the commit to
        // the owner of deala.
        finalizeChanges(deala);

        return success;
    }

    @Override
    public void setInput(BackfillInput input) {
        this.input = input;
    }

    @Override
    public void setBo(MrmBaseObject bo) {
        // Replaces the Base Object that setBoRequests took from the first request, and a later
        // call to setBoRequests with a non-empty list replaces it again.
        this.bo = bo;
    }

    @Override
    public void setBoRequests(List<ReposZdtBackfillTaskRow> boRequests) {
        super.setBoRequests(boRequests);
    }

}
