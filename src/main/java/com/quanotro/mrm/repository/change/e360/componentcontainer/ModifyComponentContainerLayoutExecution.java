/*
 * Applies a layout modify change. The object whose uid equals the change's id is found in the
 * repository and resolved through MrmRepository.getDataObject to its LayoutProxy. The change's
 * object type and property map are then handed to MrmIntrospector.setProperties along with the
 * repository. An MrmIntrospectionException is registered on the context and turns the result into
 * false. Validation accepts every change without checks.
 */
package com.quanotro.mrm.repository.change.e360.componentcontainer;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.change.e360.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.e360.componentcontainer.LayoutProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyComponentContainerLayoutExecution
   extends XMLUpsertExecution<ModifyComponentContainerLayout,ComponentContainer> {
    public boolean applyToRepository( ExecutionContext context,
                                      ModifyComponentContainerLayout change ) {
        try {
            MrmRepository repository = context.getRepository();

            String uid = change.getId();
            QuanotroObjectProvider object = repository.findObjectByQuanotroObjectUid(uid);
            // The uid must name an object whose data object is a LayoutProxy; otherwise this cast
            // throws ClassCastException, which escapes the catch below because only
            // MrmIntrospectionException is handled there.
            LayoutProxy componentProxy = (LayoutProxy) MrmRepository.getDataObject(object);
            MrmIntrospector.setProperties(change.getObjectType(), componentProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException( context, change, e );
            return false;
        }
    }
    
    @Override
    public boolean validate( ExecutionContext context,
                              Change change)
       throws Exception {
        return true;
    }

}
