/*
 * Applies a delete-package change. It finds the package by name, registers it with a database
 * sync, marks its table as deleted and removes it from the in-memory repository. When applying to
 * the database, it also clears rows in dependant tables and commits the deleted table row, and it
 * then syncs the database objects.
 */
package com.quanotro.mrm.repository.change.mrmpackage;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution of DeletePackage change.
 */
public class DeletePackageExecution extends PackageExecution {

    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        MrmRepository repository = context.getRepository();
        AbstractConnectionData connectionData = context.getConnectionData();
        DataAccessManager manager = new DataAccessManager(connectionData);
        DeletePackage deleteChange = (DeletePackage) change;
        MrmPackage mrmPackage = repository.findPackageByName(deleteChange.getName());

        DatabaseSync sync = new DatabaseSync(context);
        // The package is given to the sync as modified before it is marked deleted and removed.
        // The sync() call at the end runs whether or not applyToDatabase is set.
        sync.toBeModified(mrmPackage);

        mrmPackage.getTable().markAsDeleted();
        repository.deleteTable(mrmPackage);
        repository.removeTableFromRepository(mrmPackage);

        if (applyToDatabase) {
            ChangeUtil.deleteRowsInObjectDependantTables(connectionData, mrmPackage);

            manager.commit(mrmPackage.getTable());
        }

        sync.sync();

        return true;
    }


}
