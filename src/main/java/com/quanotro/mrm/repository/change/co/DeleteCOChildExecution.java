package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This change is used to delete the parent-child relationship between objects that are in the "one-to-one" and "one-to-many"
 * relationship. 
 */
public class DeleteCOChildExecution<T extends DeleteCOChild> extends COChangeExecution<T> {


    /**
     * Removes the child from its parent; a missing uid or an object that is not a COChild fails
     * here with an exception.
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, T change) {
        MrmRepository repository = context.getRepository();
        String childUid = change.getId();
        
        QuanotroObjectProvider childObject = repository.findObjectByQuanotroObjectUid(childUid);
        // Cast assumes the uid names a COChild; getParent must be non-null.
        COChild<?> coChild = (COChild<?>) childObject;
        coChild.getParent().removeChild(coChild);

        return true;
    }

}
