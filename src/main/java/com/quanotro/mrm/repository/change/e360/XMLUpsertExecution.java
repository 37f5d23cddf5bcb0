/*
 * Inserts or updates a component instance. First, apply changes the in-memory repository through
 * the subclass's applyToRepository. Only if that succeeds, and the context applies to the
 * database, does it queue a SaveToDB post-processor keyed by the instance name. When it runs, the
 * task regenerates the instance's configuration and commits its data object. A data object whose
 * row id is a sequence-manager fake is first duplicated as new, so the commit creates a row. Data
 * access failures become registered errors and a false result.
 */
package com.quanotro.mrm.repository.change.e360;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposComponentInstanceDataObject;
import com.valmeto.mdm.sequence.SequenceManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.e360.XmlComponentInstance;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Executes Update/Insert changes
 *
 */
public abstract class XMLUpsertExecution<T extends BasicChange, CFG extends XmlComponentInstance> extends XMLChangeExecution<T, CFG> {

    @Override
    @SuppressWarnings("unchecked")
    public boolean apply(ExecutionContext context, Change change) {
        T typedChange = (T) change;

        // Here the repository step comes first, so the queued save sees the new or edited
        // instance. A false repository result short-circuits, and nothing is queued.
        return applyToRepository(context, typedChange) &&
                (!context.isApplyToDatabase() || applyToDatabase(context, typedChange));
    }

    @Override
    public boolean applyToDatabase(ExecutionContext context, T change) {
        CFG coConfig = getComponentInstance(context, change);
        context.addPostProcessor(coConfig.getName(), new SaveToDB(coConfig, context, change));
        return true;
    }

    /**
     * Records one error with the given code and adds the parameters in array order; for example,
     * {"a", "b"} yields parameter "a" then "b".
     */
    protected void createChangeError(ExecutionContext context, String errorCode, String[] errorParameters) {
        context.createError(errorCode).getParameters().addAll(Arrays.asList(errorParameters));
    }

    private class SaveToDB implements Callable<Boolean> {

        private final CFG coConfig;
        private final ExecutionContext context;
        private final T change;

        public SaveToDB(CFG coConfig, ExecutionContext context, T change) {
            this.coConfig = coConfig;
            this.context = context;
            this.change = change;
        }

        @Override
        public Boolean call() throws Exception {
            try {
                // The configuration is generated when the post-processor runs, not when it was
                // queued, so it reflects the instance's state at commit time.
                coConfig.generateConfig();
                ReposComponentInstanceDataObject dataObject = coConfig.getDataObject();

                // Only the local variable is replaced by the duplicate; the instance itself keeps
                // referring to its original data object.
                if (SequenceManager.isFakeRowid(dataObject.getRowId())) {
                    // will create new row
                    dataObject = (ReposComponentInstanceDataObject) dataObject.duplicateAsNew();
                }

                context.getDam().commit(dataObject);
                return true;
            } catch (DataAccessException e) {
                registerUnexpectedException(context, change, e);
                return false;
            }

        }

    }

}
