/*
 * Applies a ModifyMetaRole change by resolving the role object from the change's UID, casting its
 * data object to MetaRoleProxy and setting the change's properties on it through MrmIntrospector.
 * Validation adds a role-name check with the message key meta_role.invalid_role to the inherited
 * checks.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.meta.ModifyMetaRole;
import com.quanotro.mrm.repository.introspection.MetaRoleProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Change execution for {@link ModifyMetaRole} changes.
 */
public class ModifyMetaRoleExecution extends COChangeExecution<ModifyMetaRole> {

    @Override
    public boolean applyToRepository(ExecutionContext context, ModifyMetaRole change) {
        try {
            MrmRepository repository = context.getRepository();
            QuanotroObjectProvider dataFilterObject = repository.findObjectByQuanotroObjectUid(change.getId());
            MetaRoleProxy roleProxy = (MetaRoleProxy) MrmRepository.getDataObject(dataFilterObject);

            MrmIntrospector.setProperties(change.getObjectType(), roleProxy, change.getProperties(), repository);
            return true;
        } catch (MrmIntrospectionException e) {
            // An introspection failure is registered on the context and the change reports false
            // instead of throwing.
            registerUnexpectedException(context, change, e);
            return false;
        }
    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        boolean valid = super.validate(context, change);
        // The non-short-circuit &= runs the role-name check even when the inherited validation
        // already failed, and the result is true only if both pass. The cast requires the change
        // to be a ChangeWithProperties.
        valid &= validateRoleName(context, (ChangeWithProperties) change, "meta_role.invalid_role");

        return valid;
    }
}
