package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.AbstractFilterSet;
import com.quanotro.mrm.repository.change.meta.DeleteMetaDeny;

/**
 * Clears the deny filter set; its change type is DeleteMetaDeny.
 */
public class DeleteMetaDenyExecution extends DeleteAbstractFilterSetExecution<DeleteMetaDeny> {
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
