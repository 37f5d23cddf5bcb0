package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COLookupFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This change is used to delete the definition of a filter on the lookup within an CO object.
 * @see DeleteCOLookupFilter
 */
public class DeleteCOLookupFilterExecution extends COChangeExecution<DeleteCOLookupFilter> {

    /**
     * Assumes the uid resolves to a COLookupFilter; the filter is detached from its parent lookup.
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteCOLookupFilter change) {
        MrmRepository repository = context.getRepository();
        String filterUid = change.getId();

        COLookupFilter lookupFilter = (COLookupFilter) repository.findObjectByQuanotroObjectUid(filterUid);
        lookupFilter.getParent().removeLookupFilter(lookupFilter);

        return true;
    }

}
