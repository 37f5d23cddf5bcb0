/*
 * Modifies an existing composite-object root, located by the change id, by setting the change's
 * properties on its CORootProxy through MrmIntrospector. Validation is only the base hub-object
 * check.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.CORootProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyCORootExecution extends COChangeExecution<ModifyCORoot> {
    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyCORoot change) {
        try {
            MrmRepository repository = context.getRepository();
            String rootUid = change.getId();
            QuanotroObjectProvider rootObject = repository.findObjectByQuanotroObjectUid(rootUid);
            // Only MrmIntrospectionException is caught, so an id naming a non-root object fails
            // here with a ClassCastException that reaches the caller.
            CORootProxy coRootProxy = (CORootProxy) MrmRepository.getDataObject(rootObject);
            MrmIntrospector.setProperties(change.getObjectType(), coRootProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
        }

        // False after the introspection error has been registered.
        return false;
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        // Does not call super.validate; this single check is the whole validation for root
        // changes.
        return validateHubObjectExistanceAndCorrectnessIfExists(context, (ChangeWithProperties) change);
    }
}
