package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.DbBundleConfig;
import com.quanotro.mrm.repository.change.XMLDeleteExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Deletes the entire DbBundleConfig as one unit, unlike the single-bundle delete.
 */
public class DeleteDbResourceBundlesExecution extends XMLDeleteExecution<DeleteDbResourceBundles, DbBundleConfig> {
    /**
     * Returns the repository's DbBundleConfig, which is the config to be deleted.
     * @param context the context
     * @param change the change
     * @return the DbBundleConfig to be deleted
     */
    @Override
    protected DbBundleConfig getConfig(ExecutionContext context, DeleteDbResourceBundles change) {
        // The change carries no selection; the config is always the repository's one.
        return context.getRepository().getDbBundleConfig();
    }
}
