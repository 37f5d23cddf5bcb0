/*
 * Applies property changes to an existing role set. The change id is resolved to a repository
 * object, and its data object is cast to AbstractRoleSetProxy. MrmIntrospector then writes the
 * change's properties onto it under the change's object type. The class is built on
 * XMLUpsertExecution over XmlConfig<?> and overrides only applyToRepository. An introspection
 * failure is registered on the context and turned into false.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.XmlConfig;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.AbstractRoleSetProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ModifyAbstractRoleSetExecution<T extends ChangeWithProperties> extends XMLUpsertExecution<T, XmlConfig<?>> {

    @SuppressWarnings("unchecked")
    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        try {
            MrmRepository repository = context.getRepository();
            QuanotroObjectProvider dataFilterObject = repository.findObjectByQuanotroObjectUid(change.getId());
            // A resolved object whose data object is not an AbstractRoleSetProxy throws
            // ClassCastException, which the catch below does not handle.
            AbstractRoleSetProxy proxy = (AbstractRoleSetProxy) MrmRepository.getDataObject(dataFilterObject);
            MrmIntrospector.setProperties(change.getObjectType(), proxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
}
