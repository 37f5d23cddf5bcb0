package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MetaNodeFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.meta.DeleteMetaNodeFilter;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executes removal of a MetaNodeFilter entity
 */
public class DeleteMetaNodeFilterExecution extends COChangeExecution<DeleteMetaNodeFilter> {
    /**
     * Delete an existing meta node filter.
     * 
     * @param context the context
     * @param change the change
     * @return success of the application
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteMetaNodeFilter change) {
        MrmRepository repository = context.getRepository();
        MetaNodeFilter dataFilter = (MetaNodeFilter) repository.findObjectByQuanotroObjectUid(change.getId());
        // The filter's parent must be a COSimple; other parents fail the cast. A missing uid gives
        // a null lookup, so the following call throws NullPointerException.
        COSimple parent = (COSimple) dataFilter.getParent();
        parent.removeNodeFilter(dataFilter);
        return true;
    }
}
