/*
 * Deletes a component instance in two phases. First, apply resolves the instance through
 * getComponentInstance. If the context applies to the database, it queues a SaveToDB
 * post-processor keyed by the instance name. It then removes the instance from the in-memory
 * repository. The queued task runs later: it marks the instance's data object as deleted and
 * commits it, and a DataAccessException becomes a registered error and a false result.
 */
package com.quanotro.mrm.repository.change.e360;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposComponentInstanceDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.XmlComponentInstance;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.concurrent.Callable;

/**
 * Executes delete changes in the database and the repository.
 */
public abstract class XMLDeleteExecution<T extends BasicChange, CFG extends XmlComponentInstance> extends XMLChangeExecution<T, CFG> {

    @Override
    @SuppressWarnings("unchecked")
    public boolean apply(ExecutionContext context, Change change) {
        T typedChange = (T) change;

        // The database step is queued before the repository removal, while the instance can still
        // be resolved from the repository. When database application is off, only the in-memory
        // removal runs, and a false database step skips it.
        return (!context.isApplyToDatabase() || applyToDatabase(context, typedChange))
                && applyToRepository(context, typedChange);
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        MrmRepository repository = context.getRepository();
        CFG componentInstance = getComponentInstance(context, change);
        repository.removeComponentInstance(componentInstance);
        return true;
    }

    @Override
    public boolean applyToDatabase(ExecutionContext context, T change) {
        CFG componentInstance = getComponentInstance(context, change);
        // The task holds the resolved instance object itself, so the later commit still reaches
        // its data object after the instance has left the repository.
        context.addPostProcessor(componentInstance.getName(), new SaveToDB(componentInstance, context, change));
        return true;
    }

    private class SaveToDB implements Callable<Boolean> {

        private final CFG componentInstance;
        private final ExecutionContext context;
        private final T change;

        public SaveToDB(CFG componentInstance, ExecutionContext context, T change) {
            this.componentInstance = componentInstance;
            this.context = context;
            this.change = change;
        }

        @Override
        public Boolean call() throws Exception {
            try {
                ReposComponentInstanceDataObject dataObject = componentInstance.getDataObject();
                // Marking only flags the data object; the commit through the context's getDam() is
                // what persists the deletion.
                dataObject.markAsDeleted();
                context.getDam().commit(dataObject);
                return true;
            } catch (DataAccessException e) {
                registerUnexpectedException(context, change, e);
                return false;
            }

        }

    }

}
