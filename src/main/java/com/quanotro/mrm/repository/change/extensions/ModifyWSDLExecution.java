/*
 * Applies ModifyWSDL changes. The WSDL is looked up by the uid in the change and its data object
 * is cast to WSDLProxy. The introspector then sets the change's properties on it under the WSDL
 * type, and the method returns true on success.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.WSDLProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyWSDLExecution
        extends ExecutionToModifyExtensionsObject<ModifyWSDL> {

    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyWSDL modifyChange) {
        try {
            MrmRepository repository = context.getRepository();
            String objectUid = modifyChange.getId();
            QuanotroObjectProvider metObject = repository.findObjectByQuanotroObjectUid(objectUid);
            WSDLProxy wsdlProxy = (WSDLProxy)MrmRepository.getDataObject(metObject);
            MrmIntrospector.setProperties(modifyChange.getObjectType(), wsdlProxy, modifyChange.getProperties(), repository);
            return true;
        } catch(MrmIntrospectionException ex) {
            // Introspection failures are registered against the change and turn into a false
            // result instead of an exception.
            registerUnexpectedException(context, modifyChange, ex);
            return false;
        }
    }

}
