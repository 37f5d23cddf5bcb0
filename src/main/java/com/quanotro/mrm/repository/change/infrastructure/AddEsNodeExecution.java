/*
 * Applies an AddEsNode change by building a node from the change's properties and attaching it to
 * the cluster named by the change's parent id. validateObject delegates to the shared url check in
 * InfrastructureChangeExecution.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.beans.schema.ESCluster;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.ESNodeProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddEsNodeExecution extends InfrastructureChangeExecution<AddEsNode> {
    @Override
    public boolean applyToRepository(ExecutionContext context, AddEsNode change) {
        try {
            MrmRepository repository = context.getRepository();
            String parentUid = change.getParentId();
            ESNodeProxy esNodeProxy = (ESNodeProxy) MrmIntrospector.createObject(change.getObjectType(),
                    change.getProperties(), repository);
            // The parent id must resolve to an ESCluster or the cast fails. The node is created
            // before this lookup, so an introspection error stops the method before the cluster is
            // touched.
            ESCluster esCluster = (ESCluster) repository.findObjectByQuanotroObjectUid(parentUid);
            esCluster.addEsNode(esNodeProxy.getEsNode());
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

    /**
     * Casts the change to ChangeWithProperties so that its url property can be read. The proxy
     * argument is passed along, but the shared check never uses it.
     */
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        return validateEsNode(context, (ChangeWithProperties) change, proxy);
    }
}
