/*
 * Deletes a role set of type R. The object whose uid equals the change id is passed to
 * removeRoleSetFromParent, which each subclass implements, and the operation always reports
 * success.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.AbstractRoleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlConfig;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.XMLUpsertExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public abstract class DeleteAbstractRoleSetExecution<R extends AbstractRoleSet, T extends BasicChange> extends
        XMLUpsertExecution<T, XmlConfig<?>> {

    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        MrmRepository repository = context.getRepository();
        @SuppressWarnings("unchecked")
        R roleSet = (R) repository.findObjectByQuanotroObjectUid(change.getId());
        this.removeRoleSetFromParent(roleSet);
        return true;
    }

    /**
     * The method is package-private, so only subclasses in this package can implement it.
     */
    abstract void removeRoleSetFromParent(R roleSet);
}
