package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.schema.ExtensionsConfig;
import com.quanotro.mrm.repository.change.XMLDeleteExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Deletes the extensions configuration through the shared XML delete flow.
 */
public class DeleteExtensionsConfigExecution extends XMLDeleteExecution<DeleteExtensionsConfig, ExtensionsConfig> {

    @Override
    protected ExtensionsConfig getConfig(ExecutionContext context, DeleteExtensionsConfig change) {
        return context.getRepository().getExtensionsConfig();
    }

}
