/*
 * Applies a modify change to an existing lookup, located by the change id, by setting the change's
 * properties on its COLookupProxy via MrmIntrospector. Validation consists solely of the
 * hub-object check from the base class.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.introspection.COLookupProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyCOLookupExecution extends COChangeExecution<ModifyCOLookup> {
    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyCOLookup change) {
        try {
            MrmRepository repository = context.getRepository();
            String lookupUid = change.getId();
            QuanotroObjectProvider lookupObject = repository.findObjectByQuanotroObjectUid(lookupUid);
            // A non-lookup object behind the id makes this cast throw, and that exception escapes
            // the catch below.
            COLookupProxy coLookupProxy = (COLookupProxy) MrmRepository.getDataObject(lookupObject);
            MrmIntrospector.setProperties(change.getObjectType(), coLookupProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
        }

        return false;
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        // super.validate is not called, so this check replaces the inherited validation rather
        // than adding to it.
        return validateHubObjectExistanceAndCorrectnessIfExists(context, (ChangeWithProperties) change);
    }
}
