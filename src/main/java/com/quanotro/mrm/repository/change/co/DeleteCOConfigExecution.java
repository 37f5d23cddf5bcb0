package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.change.XMLDeleteExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This change is used to delete the definition of Co Configuration.
 * @see DeleteCOConfig
 */
public class DeleteCOConfigExecution extends XMLDeleteExecution<DeleteCOConfig, COConfig> {

    /**
     * Supplies the repository's single CO configuration as the target of the generic XML delete.
     */
    @Override
    protected COConfig getConfig(ExecutionContext context, DeleteCOConfig change) {
        return context.getRepository().getCOConfig();
    }

}
