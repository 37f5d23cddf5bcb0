package com.quanotro.mrm.repository.change.trust;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Title: DeleteSystemExecution
 */

public class DeleteSystemExecution extends ChangeExecution {
    /** Klass logimiseks */
    private static final Logger log = Logger.getLogger(DeleteSystemExecution.class);

    /**
     * Checks whether the system may be deleted.
     *
     * @param context
     * @param change
     * @param proxy
     * @return boolean true for success
     */
    @Override
    public boolean validateObject(final ExecutionContext context, final BasicChange change, final Object proxy) {
        // The object name is treated as a system id, since it is looked up with findSystemById.
        DeleteSystem deleteSystem = (DeleteSystem) change;
        String systemName = deleteSystem.getObjectName();
        // 1. Cannot delete a default system
        MrmRepository repository = context.getRepository();
        // A null result from the lookup is not handled here, so an unknown id fails on the next
        // line rather than with a change error.
        MrmSystem system = repository.findSystemById(systemName);
        // A default system can never be deleted; this check runs before any staging table is
        // scanned.
        if (BooleanUtil.isTrue(system.getSystem().getDefaultSystemIndicator())) {
            ChangeError error = new ChangeError();
            error.setActionId(getChangeId());
            error.setErrorId("adminSystem");
            error.getParameters().add(systemName);
            context.getErrors().add(error);
            return false;
        } // end if
        // 2. Cannot delete a system which a staging table or lookup column is using
        List stagingTables = new ArrayList();
        Collection<MrmBaseObject> baseObjects = repository.getBaseObjects();

        // Staging tables are gathered from every base object before checking, so one pass covers
        // the whole schema.
        for (MrmBaseObject table : baseObjects) {
            stagingTables.addAll(getStagingTables(table));
        }

        boolean systemInUse = false;

        // Both a staging table's source system and each column's lookup system count as a use; the
        // first match records one "systemInUse" error and stops, so at most one use is reported.
        for (int i = 0; i < stagingTables.size(); i++) {
            MrmTable stagingTable = (MrmTable) stagingTables.get(i);
            String systemId = stagingTable.getTable().getSourceSystemRowId();
            if (!checkSystemInUse(context, system, stagingTable, systemId, systemName)) {
                return false;
            }
            for (MrmColumn column : stagingTable.getColumns()) {
                systemId = column.getColumn().getLookupSystemRowId();
                if (!checkSystemInUse(context, system, stagingTable, systemId, systemName)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Reports a "systemInUse" error and returns false if the given system id refers to the system.
     */
    private boolean checkSystemInUse(final ExecutionContext context, final MrmSystem system,
            final MrmTable stagingTable, String systemId, final String systemName) {
        // A null id means no system is set and never counts as a use.
        if (systemId != null) {
            // Both sides are trimmed before comparing, so ids padded with blanks, as in
            // fixed-width keys, still match.
            systemId = systemId.trim();

            if (systemId.equals(system.getSystem().getPrimaryKey().trim())) {
                ChangeError error = new ChangeError();
                error.setActionId(getChangeId());
                error.setErrorId("systemInUse");
                error.getParameters().add(systemName);
                error.getParameters().add(stagingTable.getName());
                context.getErrors().add(error);
                return false;
            } // end if
        } // end if
        return true;
    }

    /**
     * Apply the change and update the database if so requested.
     *
     * @param context
     * @param change
     * @param applyToDatabase
     * @return boolean true for success
     */
    @Override
    public boolean apply(final ExecutionContext context, final Change change, final boolean applyToDatabase) {
        DeleteSystem deleteSystem = (DeleteSystem) change;
        String systemName = deleteSystem.getObjectName();
        MrmRepository repository = context.getRepository();
        // The system is removed from the in-memory repository even if the database commit later
        // fails.
        MrmSystem system = repository.findSystemById(systemName);
        // 1. Remove from the repository.
        repository.getSystems().remove(system);
        // 2. Remove from database.
        if (applyToDatabase) {
            try {
                // Deletion goes through the same commit call as add and modify; markAsDeleted
                // tells the commit to delete rather than save.
                ReposSystemDataObject systemDataObject = system.getSystem();
                // Mark the object as deleted
                systemDataObject.markAsDeleted();
                // Commit to the database.
                AbstractConnectionData connectionData = context.getConnectionData();
                DataAccessManager manager = new DataAccessManager(connectionData);
                manager.commit(systemDataObject);
            } catch (DataAccessException exc) {
                log.error("Exception while deleting system", exc);
                ChangeUtil.reportException(context, getChangeId(), exc);
                return false;
            } // end catch
        } // end if
        return true;
    }

    /**
     * Collect all staging tables (type 10) under the given table, descending into child tables of type 4.
     */
    private List getStagingTables(final MrmTable table) {
        // Only children of type 10 are collected, and the search recurses only through type 4
        // children; children of any other type, and their subtrees, are skipped.
        List list = new ArrayList();

        for (int i = 0; i < table.getChildTables().size(); i++) {
            MrmTable childTable = table.getChildTables().get(i);
            if (childTable.getTable().getType().intValue() == 10) {
                list.add(childTable);
            } else if (childTable.getTable().getType().intValue() == 4) {
				list.addAll(getStagingTables(childTable));
			} // end if
        } // end for
        return list;
    }
}
