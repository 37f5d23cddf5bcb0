/*
 * Gives the inherited XML delete execution the repository's transformation configuration to act
 * on. All other delete steps come from that base class.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.change.XMLDeleteExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Execution of @see DeleteTransformationConfig
 *
 */
public class DeleteTransformationConfigExecution extends XMLDeleteExecution<DeleteTransformationConfig, TransformationConfig> {

    @Override
    protected TransformationConfig getConfig(final ExecutionContext context, final DeleteTransformationConfig change) {
        // The configuration is read from the context on every call, so each change sees the
        // repository's current configuration.
        return context.getRepository().getTransformationConfig();
    }

}
