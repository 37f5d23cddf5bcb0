/*
 * Removes an XML configuration object from the in-memory repository and, when the context applies
 * changes to the database, queues a post-processor that deletes its data object. apply evaluates
 * the two steps with short-circuit logic: applyToDatabase runs first when enabled, then
 * applyToRepository. applyToDatabase captures the config before applyToRepository removes it from
 * the repository's list, so the queued SaveToDB still holds it. When both steps succeed, a second
 * post-processor regenerates BES defaults. Both callables catch DataAccessException, report it
 * through registerUnexpectedException and return false instead of throwing.
 */
package com.quanotro.mrm.repository.change;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.valmeto.mdm.bes.generator.BESGenerator;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlConfig;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.concurrent.Callable;

public abstract class XMLDeleteExecution<T extends BasicChange, CFG extends XmlConfig> extends XMLChangeExecution<T, CFG> {

    /**
     * Remove configuration object from repository.
     */
    @Override
    public boolean apply(ExecutionContext context, Change change) {
        // With database apply off, the left side is true and applyToDatabase is never called. If
        // applyToDatabase returns false, applyToRepository is skipped and the config stays in the
        // repository.
        @SuppressWarnings("unchecked")
        boolean success = (!context.isApplyToDatabase() || applyToDatabase(context, (T) change)) && applyToRepository(context, (T) change);
        if (success) {
            // Queued only on success, so BES defaults are regenerated from a repository that no
            // longer contains the removed config.
            context.addPostProcessor("BESGenerator", new GenerateBES(context, change));
        }
        return success;
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        final MrmRepository repository = context.getRepository();
        final CFG coConfig = getConfig(context, change);
        // Always returns true. The boolean from remove is ignored, so a config that is not in the
        // list still counts as removed.
        repository.getCoCsConfigs().remove(coConfig);
        return true;
    }

    @Override
    public boolean applyToDatabase(ExecutionContext context, T change) {
        final CFG coConfig = getConfig(context, change);
        // Nothing is deleted here. The delete happens when the context runs this post-processor,
        // which is keyed by the config name.
        context.addPostProcessor(coConfig.getName(), new SaveToDB(coConfig, context, change));
        return true;
    }

    /**
     * Holds the config captured before removal, so it can still reach its data object when it runs
     * later.
     */
    private class SaveToDB implements Callable<Boolean> {
        private final CFG coConfig;
        private final ExecutionContext context;
        private final T change;

        /**
         * 
         * @param coConfig - existing configuration object
         * @param context
         */
        public SaveToDB(CFG coConfig, ExecutionContext context, T change) {
            this.coConfig = coConfig;
            this.context = context;
            this.change = change;
        }

        @Override
        public Boolean call() throws Exception {
            try {
                ReposCoCsConfigDataObject dataObject = coConfig.getDataObject();
                // Flags the data object so the following commit records its deletion.
                dataObject.markAsDeleted();
                context.getDam().commit(dataObject);
                return true;
            } catch (DataAccessException e) {
                registerUnexpectedException(context, change, e);
                return false;
            }
        }
    }

    private class GenerateBES implements Callable<Boolean> {
        private final ExecutionContext context;
        private final Change change;

        public GenerateBES(ExecutionContext context, Change change) {
            this.context = context;
            this.change = change;
        }

        @Override
        public Boolean call() throws Exception {
            try {
                // Defaults are regenerated from the whole current repository, not only from the
                // deleted object.
                new BESGenerator().generateDefaults(context.getRepository());
                return true;
            } catch (DataAccessException e) {
                registerUnexpectedException(context, change, e);
                return false;
            }
        }
    }

}
