package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.change.meta.DeleteMetaAllow;

/**
 * Clears the allow filter set on its parent.
 */
public class DeleteMetaAllowExecution extends DeleteAbstractFilterSetExecution<DeleteMetaAllow> {
    /**
     * Remove the {@link AbstractFilterSet} from its parent.
     * 
     * @param filterSet the filter set to remove
     */
    @Override
    protected void removeAbstractFilterSet(AbstractFilterSet filterSet) {
        // Setting null detaches the set; the parent holds at most one allow set.
        filterSet.getParent().setAllow(null);
    }
}
