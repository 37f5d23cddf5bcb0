/*
 * Deletes the infrastructure configuration through the generic XML delete execution, which this
 * class only supplies with the configuration to act on.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;
import com.quanotro.mrm.repository.change.XMLDeleteExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteInfrastructureConfigExecution
		extends XMLDeleteExecution<DeleteInfrastructureConfig, InfrastructureConfig> {

	/**
	 * The change is ignored here, because the target is always the repository's current
	 * configuration.
	 */
	@Override
	protected InfrastructureConfig getConfig(ExecutionContext context, DeleteInfrastructureConfig change) {
		return context.getRepository().getInfrastructureConfig();
	}

}
