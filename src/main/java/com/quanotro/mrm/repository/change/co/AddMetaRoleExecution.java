/*
 * Adds a meta role to an existing role set in the in-memory repository, after validating the
 * change. applyToRepository builds the role from the change's object type and properties through
 * the introspector. It then attaches the role to the role set found under the change's parent uid.
 * validate combines the inherited checks with a role-name check.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.MetaRole;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.meta.AddMetaRole;
import com.quanotro.mrm.repository.introspection.MetaRoleProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddMetaRoleExecution extends COChangeExecution<AddMetaRole> {

    /**
     * An introspection failure is recorded against the change and reported as false. Other runtime
     * failures, such as a failed cast, are not caught here and propagate to the caller.
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, AddMetaRole change) {
        try {
            MrmRepository repository = context.getRepository();

            MetaRoleProxy roleProxy = (MetaRoleProxy) MrmIntrospector.createObject(change.getObjectType(),
                    change.getProperties(), repository);

            MetaRole role = roleProxy.getRole();

            String parentUid = change.getParentId();
            // The parent uid must resolve to an AbstractRoleSet, otherwise the cast throws.
            AbstractRoleSet roleSet = (AbstractRoleSet) repository.findObjectByQuanotroObjectUid(parentUid);

            roleSet.addRole(role);
            return true;
        } catch (MrmIntrospectionException e) {
            this.registerUnexpectedException(context, change, e);
            return false;
        }

    }

    @Override
    public boolean validate(ExecutionContext context, Change change) throws Exception {
        boolean valid = super.validate(context, change);

        // The &= operator evaluates both sides, so the role-name check runs and records its errors
        // even when the inherited checks have already failed.
        valid &= this.validateRoleName(context, (ChangeWithProperties) change, "meta_role.invalid_role");
        return valid;
    }
}
