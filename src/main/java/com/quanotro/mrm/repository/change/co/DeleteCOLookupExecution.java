package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This change is used to delete the definition of a lookup within a co object.
 */
public class DeleteCOLookupExecution extends COChangeExecution<DeleteCOLookup> {

    /**
     * Assumes the uid resolves to a COLookup with a parent; a null lookup throws.
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, DeleteCOLookup change) {
        MrmRepository repository = context.getRepository();
        String lookupUid = change.getId();

        COLookup coLookup = (COLookup) repository.findObjectByQuanotroObjectUid(lookupUid);
        coLookup.getParent().removeCoLookup(coLookup);

        return true;
    }

}
