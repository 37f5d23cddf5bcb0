/*
 * Base for this package's write-configuration changes: it plugs into the XML upsert execution by
 * supplying getConfig, which returns the repository's write configuration for every change type.
 */
package com.quanotro.mrm.repository.change.writeco;

import com.quanotro.mrm.repository.beans.schema.WriteCOConfig;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.XMLUpsertExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public abstract class WriteCOChangeExecution<T extends BasicChange> extends
        XMLUpsertExecution<T, WriteCOConfig> {

    @Override
    protected WriteCOConfig getConfig(ExecutionContext context, T change) {
        return context.getRepository().getWriteCOConfig();
    }

}
