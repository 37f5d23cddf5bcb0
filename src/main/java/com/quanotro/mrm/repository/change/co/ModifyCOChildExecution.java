/*
 * Generic execution for ModifyCOChild changes. The child named by the change id is resolved, its
 * data object is cast to COChildProxy, and it is updated with the change's properties by
 * MrmIntrospector. The One and Many executions add nothing, so they differ only in the object type
 * their change reports. Validation uses validateHubObjectExistanceAndCorrectnessIfExists instead
 * of the inherited validate.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.COChildProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Modification of CO hierarchy relationship (child).
 */
public class ModifyCOChildExecution<T extends ModifyCOChild> extends COChangeExecution<T> {

    @SuppressWarnings("unchecked")
    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        try {
            MrmRepository repository = context.getRepository();
            String childUid = change.getId();
            QuanotroObjectProvider childObject = repository.findObjectByQuanotroObjectUid(childUid);
            COChildProxy<?> childProxy = (COChildProxy<?>) MrmRepository.getDataObject(childObject);
            // The change's object type, One or Many, is handed to the introspector along with the
            // proxy.
            MrmIntrospector.setProperties(change.getObjectType(), childProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            // Only MrmIntrospectionException is turned into a registered failure and a false
            // result.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        // The cast assumes the change carries properties; any other change throws
        // ClassCastException.
        return validateHubObjectExistanceAndCorrectnessIfExists(context, (ChangeWithProperties) change);
    }
}
