/*
 * Recalculates each loaded row through the Recalculate API on the processor's Deala, marking every
 * row clean first. SQL failures become DataAccessException; otherwise the task reports success.
 */
package com.valmeto.mdm.backfill;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.api.recalculate.Recalculate;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Executes recalculation of BVT scores of a Base Object Row
 *
 */
public class RecalculateBackfillTask extends AbstractBackfillTask {

    private static final Logger LOGGER = Logger.getLogger(RecalculateBackfillTask.class);

    /**
     * Created lazily on the first execution
     */
    private Recalculate recalculateApi = null;

    public RecalculateBackfillTask(MrmRepository mrmRepository, MrmBaseObject bo, List<BaseObjectRow> loadedBoRows,
            String userName) {
        super(mrmRepository, bo, loadedBoRows, userName);
    }

    @Override
    public boolean execute(DealaStorage storage, Deala deala) throws DataAccessException {

        try {

            if (recalculateApi == null) {
                // Built on the first execute with that call's storage and deala, then reused by
                // later calls on the same task, which keep using that first pair.
                recalculateApi = new Recalculate(storage, deala, mrmRepository, this.bo, this.userName);
            }

            // Iterates the list given at construction, which is the processor's loadedBoRows, and
            // an exception on one row stops the remaining rows.
            for (BaseObjectRow row : loadedBoRows) {
                recalculateBo(row);
            }

            return true;

        } catch (SQLException e) {
            throw new DataAccessException(e, e.getLocalizedMessage());
        }

    }

    private void recalculateBo(BaseObjectRow row) throws SQLException, DataAccessException {

        LOGGER.debug("Start processing of the row");

        LOGGER.debug(row.toString());

        // Marking the row clean before the API call means that finalizeChanges, which acts only on
        // rows that isDirty still reports, leaves this row to the recalculation.
        BackfillTaskUtil.markBoAsCleanAfterBackfill(row);

        this.recalculateApi.execute(row, "Backfill_API");

        LOGGER.debug("End processing of the row");
    }

    @Override
    public String getName() {
        return "RecalculateBackfillTask";
    }
}
