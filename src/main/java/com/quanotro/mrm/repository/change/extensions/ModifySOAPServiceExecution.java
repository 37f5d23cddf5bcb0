/*
 * Applies ModifySOAPService changes by resolving the service through the uid in the change. Its
 * data object is unwrapped as a SOAPServiceProxy, and the introspector sets the change's
 * properties on it. A failed property write is registered on the context and returns false, while
 * validation keeps the inherited behaviour.
 */
package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.SOAPServiceProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifySOAPServiceExecution
        extends ExecutionToModifyExtensionsObject<ModifySOAPService> {

    @Override
    public boolean applyToRepository(ExecutionContext context, ModifySOAPService modifyChange) {
        try {
            MrmRepository repository = context.getRepository();
            String objectUid = modifyChange.getId();
            QuanotroObjectProvider metObject = repository.findObjectByQuanotroObjectUid(objectUid);
            // The uid must name a SOAP service; any other data object type makes this cast throw
            // ClassCastException.
            SOAPServiceProxy soapServiceProxy = (SOAPServiceProxy)MrmRepository.getDataObject(metObject);
            MrmIntrospector.setProperties(modifyChange.getObjectType(), soapServiceProxy, modifyChange.getProperties(), repository);
            return true;
        } catch(MrmIntrospectionException ex) {
            registerUnexpectedException(context, modifyChange, ex);
            return false;
        }
    }
}
