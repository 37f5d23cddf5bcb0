package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.CONetworkRelationship;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;

/**
 * This change is used to delete an instance of a network relationship within an co object.
 */
public class DeleteCONetworkRelationshipExecution extends DeleteCORelationshipExecution<DeleteCORelationship> {

    /**
     * Provider must be a CONetworkRelationship; it is removed from its parent.
     */
    @Override
    void removeCORelationship(QuanotroObjectProvider provider) {
        CONetworkRelationship coRelationship = (CONetworkRelationship) provider;
        coRelationship.getParent().removeNetworkRelationship(coRelationship);
    }

    /**
     * Registers this execution under the generic relationship change id, so plain
     * DeleteCORelationship changes run it.
     */
    @Override
    public String getChangeId() {
        return "deleteCORelationship";
    }
}
