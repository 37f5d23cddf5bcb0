/*
 * Removes the Co reference named by the change id from its parent. Typed subclasses bind T to a
 * concrete reference-delete change.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DeleteCOReferenceExecution<T extends DeleteCOReference<?>> extends COChangeExecution<T> {

    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        MrmRepository repository = context.getRepository();
        String referenceUid = change.getId();

        QuanotroObjectProvider referenceObject = repository.findObjectByQuanotroObjectUid(referenceUid);
        COReference<?> coReference = (COReference<?>) referenceObject;
        // A missing reference is tolerated: nothing is removed and the method still returns true,
        // unlike the child delete, which dereferences the lookup directly.
        if(coReference != null) {
            coReference.getParent().removeChild(coReference);
        }

        return true;
    }
}
