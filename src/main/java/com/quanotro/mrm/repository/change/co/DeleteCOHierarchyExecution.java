package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This change is used to delete the definition of a self-referencing relationship(hierarchy) within a co object.
 */
public class DeleteCOHierarchyExecution extends COChangeExecution<DeleteCOHierarchy> {

    /**
     * Assumes the uid resolves to a COHierarchy with a parent; otherwise this throws.
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteCOHierarchy change) {
        MrmRepository repository = context.getRepository();
        String relUid = change.getId();

        COHierarchy coHierarchy = (COHierarchy) repository.findObjectByQuanotroObjectUid(relUid);
        coHierarchy.getParent().removeCoHierarchy(coHierarchy);

        return true;
    }
}
