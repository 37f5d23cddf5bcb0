/*
 * Writes control, pending-control and xref rows for a base object and can also read base object
 * rows by rowid. A lazily resolved ConnectionData, found from the step's ORS id, serves both
 * paths. Before each row is queued for update or delete, its table name is filled in if blank.
 * When history is enabled, a history row stamped with lastUpdateDate is queued too. All queued
 * rows are flushed together once per writeToDb call.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.valmeto.mdm.api.loader.BaseObjectLoader;
import com.valmeto.mdm.api.loader.InputType;
import com.valmeto.mdm.api.loader.SifApiInput;
import com.valmeto.mdm.api.loader.SifApiInputImpl;
import com.valmeto.mdm.backfill.BackfillUsageType;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlHistoryRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.PctlHistoryRow;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.boc.XrefHistoryRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

class PendingMergeDbWriter {
    private static final Logger LOGGER = Logger.getLogger(PendingMergeDbWriter.class);

    private final StepContext stepContext;
    /**
     * Shared by every history row written by this instance; set to the construction time unless
     * replaced by setLastUpdateDate.
     */
    private Timestamp lastUpdateDate;

    /**
     * Resolved on first use only. Errors are rethrown as IllegalStateException, because
     * Supplier.get cannot throw checked exceptions; an unknown ORS id is reported the same way.
     */
    private Supplier<ConnectionData> connectionData = Suppliers.memoize(new Supplier<ConnectionData>() {

        @Override
        public ConnectionData get() {
            try {
                ReposDatabase db = ReposDatabase.getDatabaseById(stepContext.getOrsId(), false);

                if (db == null) {
                    throw new StepException(String.format("ORS %s is not found!", stepContext.getOrsId()));
                }

                return db.getConnection();
            } catch (ReposException | StepException e) {
                throw new IllegalStateException(e.getLocalizedMessage(), e);
            }

        }
    });

    public PendingMergeDbWriter(final StepContext stepContext) {
        this.stepContext = stepContext;
        lastUpdateDate = new Timestamp(System.currentTimeMillis());
    }

    /**
     * Replaces the lazy ORS lookup with a fixed ConnectionData.
     */
    void setConnectionData(ConnectionData connectionData) {
        this.connectionData = Suppliers.ofInstance(connectionData);
    }

    public PendingMergeDbWriter setModfuleName(String moduleName) {
        return this;
    }

    /**
     * A null argument keeps the current timestamp.
     */
    public PendingMergeDbWriter setLastUpdateDate(final Timestamp lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate == null ? this.lastUpdateDate : lastUpdateDate;
        return this;
    }

    /**
     * An empty rowid set returns an empty list without touching the database.
     */
    List<BaseObjectRow> uploadBos(Simple simple, Set<String> rowidObjects) throws StepException {

        Validate.notNull(simple);
        Validate.notNull(rowidObjects);

        if (rowidObjects.isEmpty()) {
            return Collections.emptyList();
        }

        final MrmRepository mrmRepository = stepContext.getMrmRepository();
        BaseObjectLoader boLoader = new BaseObjectLoader(mrmRepository);
        final SifApiInput input = new SifApiInputImpl();

        input.setBackfillUsageType(BackfillUsageType.READ);
        input.setInputType(InputType.BOS_BY_VALUES);
        final List<String> rowids = new ArrayList<>(rowidObjects.size());
        for (String rowid: rowidObjects) {
            // Each rowid goes through MetaDataUtils.getFormatedRowidObject before being bound.
            rowids.add(MetaDataUtils.getFormatedRowidObject(rowid));
        }
        
        input.setExtraValues(rowids);
        // Builds one placeholder per rowid: for 3 rowids repeat gives "?,?,?," and chop removes
        // the trailing comma, leaving "?,?,?".
        input.setRowidQuery(StringUtils.chop(StringUtils.repeat("?,", rowids.size())));

        try (Connection connection = connectionData.get().getDatabaseConnection()) {
            Deala deala = new Deala(connection, mrmRepository);
            MrmBaseObject mrmBaseObj = mrmRepository.findBaseObjectByName(simple.getHubObject().getUid().getName());
            // The base object is looked up by the model's hub object name, and the class name and
            // user name are passed with the request.
            return boLoader.getBaseObjects(deala, input, mrmBaseObj, getClass().getSimpleName(),stepContext.getUserProfile().getUsername());
        } catch (SQLException | DataAccessException e) {
            throw new StepException(e, e.getLocalizedMessage());
        }

    }

    <T extends Row> void writeToDb(MrmBaseObject mrmBaseObj, Collection<T> rows) throws StepException {

        // An empty collection returns before a connection is opened.
        Validate.notNull(mrmBaseObj);
        Validate.notNull(rows);

        if (rows.isEmpty()) {
            return;
        }

        // All rows share one connection and one Deala, and are only sent on the single flush after
        // the loop. An exception from any row leaves before flush is called.
        try (Connection connection = connectionData.get().getDatabaseConnection()) {

            Deala deala = getDeala(connection);

            for (T row : rows) {
                writeToDb(mrmBaseObj, deala, row);
            }

            deala.flush();

        } catch (SQLException | DataAccessException e) {
            throw new StepException(e);
        }

    }

    Deala getDeala(Connection connection) {
        return new Deala(connection, stepContext.getMrmRepository());
    }

    /**
     * Table name and history handling run before the row is queued, so an unsupported row type
     * throws before anything for that row is queued.
     */
    private <T extends Row> void writeToDb(MrmBaseObject mrmBaseObj, Deala deala, T row) {

        processNameAndHistory(mrmBaseObj, deala, row);

        // Rows in DELETED state are queued for deletion; any other state is queued through
        // toUpdate, which covers both insert and update.
        if (Row.STATE.DELETED.equals(row.getState())) { // DELETE
            deala.toDelete(row);
        } else { // INSERT or UPDATE

            deala.toUpdate(row);
        }
        LOGGER.debug(row.toString());

    }

    /**
     * For pending-control and control rows, the history flag comes from the base object. For xref
     * rows, it comes from the base object's xref table. A blank table name becomes the base object
     * name plus the suffix of that table type. Any other row type raises IllegalArgumentException.
     */
    private <T extends Row> void processNameAndHistory(MrmBaseObject mrmBaseObj, Deala deala, T row) {

        if (row instanceof PctlRow) {
            // PCTL
            PctlRow pctl = (PctlRow) row;
            if (StringUtils.isEmpty(pctl.getTableName())) {
                pctl.setTableName(mrmBaseObj.getName() + TableType.PENDING_CONTROL.getTableSuffix());
            }

            if (mrmBaseObj.isHistoryEnabled()) {
                PctlHistoryRow hist = pctl.createHistoryRow();
                hist.setHistoryCreateDate(
                        lastUpdateDate != null ? lastUpdateDate : new Timestamp(System.currentTimeMillis()));

                deala.toUpdate(hist);
                LOGGER.debug(hist.toString());
            }

        } else if (row instanceof CtlRow) {
            // CTL
            CtlRow ctlRow = (CtlRow) row;
            if (StringUtils.isEmpty(ctlRow.getTableName())) {
                ctlRow.setTableName(mrmBaseObj.getName() + TableType.CONTROL.getTableSuffix());
            }

            if (mrmBaseObj.isHistoryEnabled()) {
                CtlHistoryRow hist = ctlRow.createHistoryRow();
                hist.setHistoryCreateDate(
                        lastUpdateDate != null ? lastUpdateDate : new Timestamp(System.currentTimeMillis()));
                deala.toUpdate(hist);
                LOGGER.debug(hist.toString());
            }
        } else if (row instanceof XrefRow) {
            // Xref
            XrefRow xrefRow = (XrefRow) row;

            if (StringUtils.isEmpty(xrefRow.getTableName())) {
                xrefRow.setTableName(mrmBaseObj.getName() + TableType.XREF.getTableSuffix());
            }

            if (mrmBaseObj.getXrefTable().isHistoryEnabled()) {
                XrefHistoryRow hist = xrefRow.createXrefHistoryRow();
                hist.setHistoryCreateDate(
                        lastUpdateDate != null ? lastUpdateDate : new Timestamp(System.currentTimeMillis()));
                deala.toUpdate(hist);
                LOGGER.debug(hist.toString());
            }
        } else {
            // if we try to write other tables, it is an error
            throw new IllegalArgumentException(row.getClass().getCanonicalName());
        }

    }

}
