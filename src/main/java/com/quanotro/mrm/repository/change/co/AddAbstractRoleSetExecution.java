/*
 * Generic repository step that adds a role set under an XML parent object. The introspector builds
 * the role set from the change's object type and properties. The parent is resolved from the
 * change's parent UID, and the subclass hook applyRoleSet attaches the set. The class builds on
 * XMLUpsertExecution, and an introspection failure is registered as an unexpected exception that
 * gives false.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlConfig;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.change.ChangeWithProperties;
import com.quanotro.mrm.repository.change.XMLUpsertExecution;
import com.quanotro.mrm.repository.introspection.AbstractRoleSetProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public abstract class AddAbstractRoleSetExecution<P extends XmlObject, R extends AbstractRoleSet<?, P>, T extends ChangeWithProperties>
    extends XMLUpsertExecution<T, XmlConfig<?>> {

    @SuppressWarnings("unchecked")
    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        try {
            MrmRepository repository = context.getRepository();

            AbstractRoleSetProxy<R> allowProxy = (AbstractRoleSetProxy<R>) MrmIntrospector.createObject(change.getObjectType(),
                change.getProperties(),
                repository);

            R roleSet = allowProxy.getRoleSet();
            String parentUid = change.getParentId();
            // Because generics are erased, this cast is checked only against XmlObject, the bound
            // of P; a narrower mismatch shows up only once applyRoleSet uses the parent.
            P parent = (P) repository.findObjectByQuanotroObjectUid(parentUid);

            applyRoleSet(parent, roleSet);
            return true;
        } catch (MrmIntrospectionException e) {
            registerUnexpectedException(context, change, e);
            return false;
        }
    }
    /**
     * Subclasses attach the role set to the parent in whatever way that parent type needs.
     */
    abstract void applyRoleSet(P parent, R roleSet);
}
