/*
 * Applies an AddEsCluster change by building a cluster from the change's properties through the
 * introspector, then setting it as the cluster of the repository's infrastructure configuration.
 * An introspection failure is recorded on the context and the method returns false.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.beans.schema.ESCluster;
import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.ESClusterProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddEsClusterExecution extends InfrastructureChangeExecution<AddEsCluster> {
    @Override
    public boolean applyToRepository(ExecutionContext context, AddEsCluster change) {
        try {
            MrmRepository repository = context.getRepository();
            // The cast assumes that the introspector returns an ESClusterProxy for the type
            // "ESCluster", and the bean is then read from that proxy.
            ESClusterProxy coRootProxy =
                    (ESClusterProxy) MrmIntrospector.createObject(change.getObjectType(), change.getProperties(),
                            repository);
            ESCluster ESCluster = coRootProxy.getEsCluster();
            InfrastructureConfig infrastructureConfig = repository.getInfrastructureConfig();
            infrastructureConfig.setESCluster(ESCluster);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
