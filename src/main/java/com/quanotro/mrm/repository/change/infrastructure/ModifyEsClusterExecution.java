/*
 * Applies a ModifyEsCluster change by locating the cluster by the change's id, fetching its
 * ESClusterProxy data object and writing the change's properties onto it through the introspector.
 * An introspection failure is recorded on the context and the method returns false.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.introspection.ESClusterProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyEsClusterExecution extends InfrastructureChangeExecution<ModifyEsCluster> {
    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyEsCluster change) {
        try {
            MrmRepository repository = context.getRepository();
            String rootUid = change.getId();
            QuanotroObjectProvider rootObject = repository.findObjectByQuanotroObjectUid(rootUid);
            // The data object is the proxy that the introspector works on. The id must belong to a
            // cluster for this cast to hold.
            ESClusterProxy coRootProxy =
                    (ESClusterProxy) MrmRepository.getDataObject(rootObject);
            // Properties are written onto the existing object in place, whereas the add execution
            // creates a new one.
            MrmIntrospector.setProperties(change.getObjectType(), coRootProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
