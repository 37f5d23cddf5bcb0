/*
 * Deletes a component instance in two steps. When the context applies to the database, the
 * instance's data object is first marked deleted and committed through context.getDam(). The
 * instance is then removed from the in-memory repository.
 */
package com.quanotro.mrm.repository.change.co;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposComponentInstanceDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmComponentInstance;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution for deletion of component instances.<br/>
 */
public class DeleteComponentInstanceExecution extends ComponentInstanceChangeExecution<DeleteComponentInstance> {

    @Override
    public boolean apply(ExecutionContext context, Change change) {

        DeleteComponentInstance typedChange = (DeleteComponentInstance) change;

        // The database step runs first because it finds the instance through the repository, which
        // the second step removes it from. If the database step fails, && skips the repository
        // removal and apply returns false.
        return (!context.isApplyToDatabase() || applyToDatabase(context, typedChange)) && applyToRepository(context, typedChange);
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteComponentInstance change) {
        MrmRepository repository = context.getRepository();
        MrmComponentInstance componentInstance = (MrmComponentInstance) repository.findObjectByQuanotroObjectUid(change.getId());
        // A missing instance is skipped and still counts as success.
        if (componentInstance != null) {
            repository.removeComponentInstance(componentInstance);
        }
        return true;
    }

    @Override
    protected boolean applyToDatabase(ExecutionContext context, DeleteComponentInstance change) {
        try {
            MrmRepository repository = context.getRepository();
            MrmComponentInstance componentInstance = (MrmComponentInstance) repository.findObjectByQuanotroObjectUid(change.getId());
            if (componentInstance != null) {
                ReposComponentInstanceDataObject dataObject = componentInstance.getDataObject();
                dataObject.markAsDeleted();
                context.getDam().commit(dataObject);
            }
            return true;
        } catch (DataAccessException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
