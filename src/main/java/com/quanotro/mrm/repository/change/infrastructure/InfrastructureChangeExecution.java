/*
 * Shared base for the infrastructure change executions. It points the XML upsert machinery at the
 * repository's infrastructure configuration and offers a url check that the node executions call
 * from validateObject.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.XMLUpsertExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public abstract class InfrastructureChangeExecution<T extends BasicChange>
        extends
        XMLUpsertExecution<T, InfrastructureConfig> {
    @Override
    protected InfrastructureConfig getConfig(ExecutionContext context, T change) {
        return context.getRepository().getInfrastructureConfig();
    }

    /**
     * Returns false and records the error es_node.invalid_url when the url property cannot be
     * parsed. A missing url passes, and the proxy is not used.
     */
    protected boolean validateEsNode(ExecutionContext context, ChangeWithProperties change, Object proxy)
            throws Exception {
        String url = (String) change.getProperty("url"); //$NON-NLS-1$
        if (url != null) {
            try {
                new URL(url);
            } catch (MalformedURLException e) {
                // The parameters are appended to the new error in this order: change id, then the
                // rejected url.
                List<Object> parameters = context.createError("es_node.invalid_url").getParameters(); //$NON-NLS-1$
                parameters.add(change.getId());
                parameters.add(url);
                return false;
            }
        }
        return true;
    }
}
