package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * This change is used to delete an instance of a relationship within a co object.
 */
public abstract class DeleteCORelationshipExecution<REL extends ChangeToDelete> extends COChangeExecution<REL> {

    /**
     * Looks up the relationship and leaves the type-specific detach to the subclass; the found
     * object may be null.
     */
    @Override
    public boolean applyToRepository(ExecutionContext context, REL change) {
        MrmRepository repository = context.getRepository();
        String relUid = change.getId();
        QuanotroObjectProvider relObject = repository.findObjectByQuanotroObjectUid(relUid);

        removeCORelationship(relObject);

        return true;
    }

    /**
     * Remove relationship from object
     * 
     * @param provider the relationship found in the repository
     */
    abstract void removeCORelationship(QuanotroObjectProvider provider);
}
