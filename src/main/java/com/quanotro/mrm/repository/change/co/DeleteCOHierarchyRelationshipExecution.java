package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;

/**
 * This change is used to delete the definition of an instance of a hierarchy relationship within a co object.
 */
public class DeleteCOHierarchyRelationshipExecution extends DeleteCORelationshipExecution<DeleteCOHierarchyRelationship> {

    /**
     * Provider must be a COHierarchyRelationship; it is detached from its parent.
     */
    @Override
    void removeCORelationship(QuanotroObjectProvider provider) {
        COHierarchyRelationship coRelationship = (COHierarchyRelationship) provider;
        coRelationship.getParent().removeCoHierarchyRelationship(coRelationship);
    }

}
