/*
 * Applies a ModifyEsNode change by finding the node by the change's id and writing the change's
 * properties onto its data object through the introspector. validateObject reuses the shared url
 * check, so a modification carrying a malformed url is rejected with the same error as an add.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyEsNodeExecution extends InfrastructureChangeExecution<ModifyEsNode> {
    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyEsNode change) {
        try {
            MrmRepository repository = context.getRepository();
            String objectUid = change.getId();
            QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(objectUid);
            // The cast is to the general MrmPropertyAccess type rather than a node-specific proxy,
            // because setProperties needs only that type.
            MrmPropertyAccess mrmPropertyAccess =
                    (MrmPropertyAccess) MrmRepository.getDataObject(object);
            MrmIntrospector.setProperties(change.getObjectType(), mrmPropertyAccess, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

    /**
     * Only a url property present in this change is checked. A change that leaves the url out is
     * accepted.
     */
    @Override
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception {
        return validateEsNode(context, (ChangeWithProperties) change, proxy);
    }
}
