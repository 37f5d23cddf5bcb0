/*
 * Revalidates each loaded row with a RevalidateCore built for the task's Base Object and user,
 * marking the row clean first. A validation failure on any row becomes a DataAccessException and
 * stops the remaining rows; otherwise the task returns true.
 */
package com.valmeto.mdm.backfill;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.api.put.validationrule.ValidationProcessingException;
import com.valmeto.mdm.api.recalculate.RevalidateCore;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Executes revalidation of a Base Object Row and its update according to the
 * result.
 *
 */
public class RevalidateBackfillTask extends AbstractBackfillTask {

    private static final Logger LOGGER = Logger.getLogger(RevalidateBackfillTask.class);

    /**
     * Initialized once in the constructor
     */
    private final RevalidateCore revalidateCore;

    public RevalidateBackfillTask(MrmRepository mrmRepository, MrmBaseObject bo, List<BaseObjectRow> loadedBoRows,
            String userName) {
        super(mrmRepository, bo, loadedBoRows, userName);
        // Built in the constructor, so each task instance, which getTasks creates per request,
        // gets its own core.
        this.revalidateCore = new RevalidateCore(mrmRepository, bo, userName);
    }

    @Override
    public boolean execute(DealaStorage storage, Deala deala) throws DataAccessException {

        // A null list is logged and treated as success, and an empty list also returns true
        // without doing any work.
        if (loadedBoRows != null) {
            for (BaseObjectRow boRow : loadedBoRows) {
                revalidateBo(deala, boRow);
            }
        } else {
            LOGGER.debug("Nothing to process!");
        }

        return true;
    }

    private void revalidateBo(Deala deala, BaseObjectRow boRow) throws DataAccessException {

        try {

            LOGGER.debug("Start processing of the row");

            LOGGER.debug(boRow.toString());

            // As in recalculation, the row is marked clean before revalidateBoRow, which receives
            // deala to apply its result.
            BackfillTaskUtil.markBoAsCleanAfterBackfill(boRow);

            this.revalidateCore.revalidateBoRow(deala, boRow);

            LOGGER.debug("End processing of the row");

        } catch (ValidationProcessingException e) {
            // Only ValidationProcessingException is wrapped here, and any other
            // DataAccessException passes through as declared.
            throw new DataAccessException(e, e.getLocalizedMessage());
        }

    }

    @Override
    public String getName() {
        return "RevalidateBackfillTask";
    }
}
