/*
 * Applies and validates ModifyDaaSProvider changes. Validation hands the change's object type and
 * properties to the shared DaaS provider check, which covers only the touched properties. Applying
 * resolves the provider by uid and writes the properties onto its DaaSProviderProxy through the
 * introspector.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.introspection.DaaSProviderProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyDaaSProviderExecution
        extends ExecutionToModifyExtensionsObject<ModifyDaaSProvider> {


    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyDaaSProvider modifyChange) {
        try {
            MrmRepository repository = context.getRepository();
            String objectUid = modifyChange.getId();
            QuanotroObjectProvider metObject = repository.findObjectByQuanotroObjectUid(objectUid);
            // The uid must resolve to an object whose data object is a DaaSProviderProxy,
            // otherwise this cast throws ClassCastException.
            DaaSProviderProxy dpProxy = (DaaSProviderProxy)MrmRepository.getDataObject(metObject);
            MrmIntrospector.setProperties(modifyChange.getObjectType(), dpProxy, modifyChange.getProperties(), repository);
            return true;
        } catch(MrmIntrospectionException ex) {
            registerUnexpectedException(context, modifyChange, ex);
            return false;
        }
    }

    @Override
    public boolean validate(ExecutionContext context, Change change)
            throws Exception {
        // The caller must pass a ModifyDaaSProvider here; any other change fails this cast.
        ModifyDaaSProvider modifyChange = (ModifyDaaSProvider) change; 
        return validateExtensionsChange(context, change, modifyChange.getObjectType(), modifyChange.getProperties());
    }


}
