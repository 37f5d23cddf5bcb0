/*
 * Adds a new system to the in-memory repository and, when asked, writes it to the database. apply
 * builds a system data object from the change's properties, keys it by a name derived from the
 * change id, wraps it in an MrmSystem and appends it to the repository's systems before any
 * commit. validate rejects a change whose "name" property matches an existing system and otherwise
 * defers to the inherited checks.
 */
package com.quanotro.mrm.repository.change.trust;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmObjectType;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Title: AddSystemExecution
 */

public class AddSystemExecution extends ChangeExecution implements MrmObjectType {
    public AddSystemExecution() {
        super();
    }

    /**
     * @param context
     * @param change
     * @param applyToDatabase
     * @return boolean
     */
    @Override
    public boolean apply(final ExecutionContext context, final Change change, final boolean applyToDatabase)
        throws Exception {
        MrmRepository repos = context.getRepository();
        AddSystem addSystem = (AddSystem) change;
        AbstractConnectionData connectionData = context.getConnectionData();
        // The manager is built from the context's connection on every call, but it is used only
        // when applyToDatabase is true.
        DataAccessManager manager = new DataAccessManager(connectionData);
        // First, create and add the object to the repository.
        ReposSystemDataObject systemObject = (ReposSystemDataObject) MrmIntrospector.createObject(
                "System",
                addSystem.getProperties(), repos);
        // Determine the primary key.
        String rowid = QuanotroObjectType.getQuanotroObjectName(addSystem.getId());
        // The primary key is taken from the change id through QuanotroObjectType, not from the
        // properties, and must be set before the object is committed.
        systemObject.setPrimaryKey(rowid);
        // create dummy object, so that there is where to add it.
        MrmSystem system = new MrmSystem();
        system.setSystem(systemObject);
        // The new system is added to the in-memory repository whether or not the database is
        // updated, so later repository lookups in the same context can see it.
        context.getRepository().getSystems().add(system);
        // Then, apply it to the database.
        if (applyToDatabase) {
            manager.commit(systemObject);
        } // end if
        return true;
    }

    /**
     * @param context
     * @param change
     * @return boolean
     */
    @Override
    public boolean validate(final ExecutionContext context, final Change change) throws Exception {
        String name = (String) ((AddSystem) change).getProperty("name");
        if (context.getRepository().findSystemByName(name) != null) {
            ChangeError error = context.createError("addSystem.systemExists");
            error.getParameters().add(name);
            // Returning here skips super.validate, so the inherited checks run only for names not
            // already in the repository.
            return false;
        } // end if
        return super.validate(context, change);
    }
}
