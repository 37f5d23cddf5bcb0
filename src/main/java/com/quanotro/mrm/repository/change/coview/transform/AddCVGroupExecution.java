/*
 * Applies an AddCVGroup change. The new CVGroup is built from the change's type name and
 * properties through MrmIntrospector, and the parent is looked up by the change's parent uid. The
 * new group is then added to that parent, which yields nested groups. The result is true on
 * success and false when introspection fails.
 */
package com.quanotro.mrm.repository.change.coview.transform;

import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.CVGroupProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * {@link TransformChangeExecution} for {@link AddCVGroup}
 */
public class AddCVGroupExecution extends TransformChangeExecution<AddCVGroup> {

    /** {@inheritDoc} **/
    @Override
    public boolean applyToRepository(ExecutionContext context, AddCVGroup change) {
        try {
            MrmRepository repository = context.getRepository();
            // The object is built before the parent lookup, so an introspection failure returns
            // false without touching any existing group.
            CVGroupProxy proxy = (CVGroupProxy) MrmIntrospector
                    .createObject(change.getObjectType(), change.getProperties(), repository);

            String parentUid = change.getParentId();
            // The parent is cast to the AbstractCVGroup base rather than a concrete group class,
            // so a group can be added under any AbstractCVGroup subtype; a ClassCastException is
            // not caught here.
            AbstractCVGroup<?, ?> parent = (AbstractCVGroup<?, ?>) repository
                    .findObjectByQuanotroObjectUid(parentUid);
            parent.addGroup(proxy.getCVGroup());
        } catch (MrmIntrospectionException e) {
            // Only introspection failures are registered and turned into false.
            registerUnexpectedException(context, change, e);
            return false;
        }

        return true;
    }
}
