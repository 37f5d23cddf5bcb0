/*
 * Deletes the write configuration through the shared XML delete logic; the only part supplied here
 * is getConfig, which returns the repository's current write configuration.
 */
package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.change.XMLDeleteExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteWriteCOConfigExecution extends XMLDeleteExecution<DeleteWriteCOConfig, WriteCOConfig> {

    @Override
    protected WriteCOConfig getConfig(ExecutionContext context, DeleteWriteCOConfig change) {
        return context.getRepository().getWriteCOConfig();
    }

}
