package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.meta.DeleteMetaFieldFilter;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executes removal of a MetaFieldFilter entity
 */
public class DeleteMetaFieldFilterExecution extends COChangeExecution<DeleteMetaFieldFilter> {
    /**
     * Delete an existing MetaFieldFilter.
     * 
     * @param context the context
     * @param change the change
     * @return success of the application
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteMetaFieldFilter change) {
        MrmRepository repository = context.getRepository();
        MetaFieldFilter dataFilter = (MetaFieldFilter) repository.findObjectByQuanotroObjectUid(change.getId());
        // The filter's parent must be a COSimple; other parents fail the cast. A missing uid gives
        // a null lookup, so the following call throws NullPointerException.
        COSimple parent = (COSimple) dataFilter.getParent();
        parent.removeFieldFilter(dataFilter);
        return true;
    }
}
