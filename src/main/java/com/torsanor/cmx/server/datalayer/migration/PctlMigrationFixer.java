/*
 * Adds missing pending-control and pending-control-history support tables to base objects.
 * createPctlHpctTablesIfNeeded scans the repository's base objects and records which ones lack a
 * PENDING_CONTROL table and, for history-enabled ones, a PENDING_CONTROL_HISTORY table. fix then
 * updates each such base object's support tables and queues the changes on one DatabaseSync,
 * applied with a single sync call. The repository, the execution context and the DatabaseSync come
 * from memoized suppliers chained in that order, each built on first use and reused afterwards.
 */
package com.torsanor.cmx.server.datalayer.migration;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PctlMigrationFixer {

    private static final Logger LOGGER = Logger.getLogger(PctlMigrationFixer.class);

    private final AbstractConnectionData connectionData;

    /**
     * memoize builds the repository once, on the first get. A ReposException surfaces as
     * IllegalStateException, which createPctlHpctTablesIfNeeded does not catch.
     */
    private Supplier<MrmRepository> mrmRepositorySupplier = Suppliers.memoize(new Supplier<MrmRepository>() {
        @Override
        public MrmRepository get() {
            try {
                return MetaDataUtils.getMrmRepository(connectionData);
            } catch (ReposException e) {
                throw new IllegalStateException(e);
            }
        }
    });
    /**
     * Reads the repository supplier, so a repository given through setMrmRepository is used only
     * if it is set before the first get here.
     */
    private Supplier<ExecutionContext> executionContextSupplier = Suppliers.memoize(new Supplier<ExecutionContext>() {
        @Override
        public ExecutionContext get() {
            return new ExecutionContext(connectionData, mrmRepositorySupplier.get());
        }
    });
    private Supplier<DatabaseSync> dbSyncSupplier = Suppliers.memoize(new Supplier<DatabaseSync>() {
        @Override
        public DatabaseSync get() {
            return new DatabaseSync(executionContextSupplier.get());
        }
    });

    public PctlMigrationFixer(AbstractConnectionData connectionData) {
        this.connectionData = connectionData;
    }

    /**
     * Each setter replaces a supplier with a fixed instance. To affect the context and the sync
     * built from it, a setter must be called before those are first built.
     */
    void setMrmRepository(MrmRepository mrmRepository) {
        this.mrmRepositorySupplier = Suppliers.ofInstance(mrmRepository);
    }

    void setExecutionContext(ExecutionContext executionContext) {
        this.executionContextSupplier = Suppliers.ofInstance(executionContext);
    }

    void setDatabaseSync(DatabaseSync dbSync) {
        this.dbSyncSupplier = Suppliers.ofInstance(dbSync);
    }

    public void createPctlHpctTablesIfNeeded() {
        try {
            MrmRepository repository = mrmRepositorySupplier.get();
            List<BoToFix> bosToFix = new ArrayList<>();
            for (MrmBaseObject bo : repository.getBaseObjects()) {
                // pctl is true when no PENDING_CONTROL child table exists; hpct is true only for
                // history-enabled base objects that lack a history table.
                boolean pctl = !hasSupporter(bo, TableType.PENDING_CONTROL);
                boolean hpct = bo.isHistoryEnabled() && !hasSupporter(bo, TableType.PENDING_CONTROL_HISTORY);
                if (!pctl && !hpct) {
                    continue;
                }
                bosToFix.add(new BoToFix(bo, pctl, hpct));
            }
            fix(connectionData, repository, bosToFix);
        } catch (DataAccessException | ReposException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private void fix(AbstractConnectionData connectionData, MrmRepository repository, List<BoToFix> bosToFix)
            throws DataAccessException, ReposException {
        // Returns before the execution context is built, so nothing is created when no base object
        // needs a fix.
        if (bosToFix.isEmpty()) {
            return;
        }
        ExecutionContext context = executionContextSupplier.get();
        // applyToDatabase is set on the shared context, which is the same context the memoized
        // DatabaseSync is built from.
        context.setApplyToDatabase(true);
        DatabaseSync sync = dbSyncSupplier.get();
        for (BoToFix bo : bosToFix) {
            sync.toBeModified(bo.getBo());
            updateSupportingTable(context, bo.getBo());
            if (bo.isPctl()) {
                // The lookup runs after updateSupportingTable, so it sees the base object's child
                // tables as they stand after that call. The Optional is passed on as it is.
                sync.toBeAdded(getSupporter(bo.getBo(), TableType.PENDING_CONTROL));
            }
            if (bo.isHpct()) {
                sync.toBeAdded(getSupporter(bo.getBo(), TableType.PENDING_CONTROL_HISTORY));
            }
        }
        // All queued changes are applied once, after every base object has been processed.
        sync.sync();
    }

    void updateSupportingTable(ExecutionContext context, MrmBaseObject bo) throws DataAccessException, ReposException {
        BaseObjectUtil.updateSupportTables(context, bo);
    }

    private boolean hasSupporter(MrmBaseObject bo, TableType tableType) {
        return getSupporter(bo, tableType).isPresent();
    }

    /**
     * Returns the first child table whose type matches the TableType id, or absent when none
     * matches.
     */
    private Optional<MrmTable> getSupporter(MrmBaseObject bo, TableType tableType) {
        for (MrmTable table : bo.getChildTables()) {
            if (tableType.getId() == table.getTableType()) {
                return Optional.of(table);
            }
        }
        return Optional.absent();
    }

    private static class BoToFix {

        private final MrmBaseObject bo;
        private final boolean pctl;
        private final boolean hpct;

        public BoToFix(MrmBaseObject bo, boolean pctl, boolean hpct) {
            this.bo = bo;
            this.pctl = pctl;
            this.hpct = hpct;
        }

        public MrmBaseObject getBo() {
            return bo;
        }

        public boolean isPctl() {
            return pctl;
        }

        public boolean isHpct() {
            return hpct;
        }
    }
}
