package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.change.meta.DeleteMetaAllow;

/**
 * Clears the deny filter set; its change type is DeleteMetaAllow.
 */
public class DeleteMetaDenyExecution extends DeleteAbstractFilterSetExecution<DeleteMetaAllow> {
    /**
     * Remove the {@link AbstractFilterSet} from its parent.
     * 
     * @param filterSet the filter set to remove
     */
    @Override
    protected void removeAbstractFilterSet(AbstractFilterSet filterSet) {
        // Nulls the single deny slot on the parent.
        filterSet.getParent().setDeny(null);
    }
}
