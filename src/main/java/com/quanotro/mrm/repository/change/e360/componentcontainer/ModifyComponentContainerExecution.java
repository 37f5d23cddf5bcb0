/*
 * Generic modify logic, parameterized by the change type T, the component-container bean type C
 * and its proxy type P. The object named by the change's id is found in the repository and its
 * data object is taken as the proxy. The change's object type and properties are then passed to
 * MrmIntrospector.setProperties. An MrmIntrospectionException is registered on the context and
 * turns the result into false; any other exception propagates to the caller.
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.ComponentContainerProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyComponentContainerExecution<T extends ChangeWithProperties, C extends ComponentContainer,
                                  P extends ComponentContainerProxy<C> >
    extends XMLUpsertExecution<T, C> {
    @Override
    public boolean applyToRepository( ExecutionContext context, T change ) {
        try {
            MrmRepository repository = context.getRepository();
            // Both casts are unchecked: the uid is expected to name a C whose data object is a P,
            // as the type arguments promise.
            C componentInstance =  (C)repository.findObjectByQuanotroObjectUid(change.getId());
            P configProxy = (P)MrmRepository.getDataObject(componentInstance);
            MrmIntrospector.setProperties(change.getObjectType(), configProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

}
