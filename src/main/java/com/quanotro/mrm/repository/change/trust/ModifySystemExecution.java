/*
 * Applies property edits to an existing system. apply looks up the system using the change's
 * object name as its id, sets the change's properties on its data object through the introspector,
 * and commits that object when applyToDatabase is true.
 */
package com.quanotro.mrm.repository.change.trust;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmObjectType;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Title: ModifySystemExecution
 */

public class ModifySystemExecution extends ChangeExecution implements MrmObjectType {
    public ModifySystemExecution() {
        super();
    }

    /**
     * apply the changes.
     *
     * @param context
     * @param change
     * @param applyToDatabase
     * @return boolean, true for success
     */
    @Override
    public boolean apply(final ExecutionContext context, final Change change, final boolean applyToDatabase)
        throws Exception {
        ModifySystem modifySystem = (ModifySystem) change;
        String systemName = modifySystem.getObjectName();
        MrmRepository repos = context.getRepository();
        // The result is dereferenced on the next line without a check, so the system must already
        // be in the repository.
        MrmSystem system = repos.findSystemById(systemName);
        // The in-memory data object is updated before, and regardless of, any database write.
        MrmIntrospector.setProperties("System", system.getSystem(), modifySystem.getProperties(), null);
        if (applyToDatabase) {
            ReposSystemDataObject systemDataObject = system.getSystem();
            AbstractConnectionData connectionData = context.getConnectionData();
            DataAccessManager manager = new DataAccessManager(connectionData);
            // The same data object that was just modified is committed, so the database receives
            // exactly the in-memory changes.
            manager.commit(systemDataObject);
        }
        return true;
    }
}
