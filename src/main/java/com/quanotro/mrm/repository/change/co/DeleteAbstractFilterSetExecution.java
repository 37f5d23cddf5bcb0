/*
 * Deletes a filter set. The object whose uid equals the change id is passed to
 * removeAbstractFilterSet, which each subclass implements to detach it. The operation always
 * reports success.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public abstract class DeleteAbstractFilterSetExecution<T extends BasicChange> extends COChangeExecution<T> {

    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        MrmRepository repository = context.getRepository();
        // The change id is the filter set's own uid, not its parent's, and it must resolve to an
        // AbstractFilterSet or the cast throws.
        AbstractFilterSet filterSet = (AbstractFilterSet) repository.findObjectByQuanotroObjectUid(change.getId());
        removeAbstractFilterSet(filterSet);
        return true;
    }

    protected abstract void removeAbstractFilterSet(AbstractFilterSet filterSet);

}
