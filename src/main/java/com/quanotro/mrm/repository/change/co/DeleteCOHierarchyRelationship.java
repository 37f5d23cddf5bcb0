package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Change that deletes a hierarchy relationship (instance of COHierarchy relationship).<br>
 */
public class DeleteCOHierarchyRelationship extends ChangeToDelete {

    private static final long serialVersionUID = -6375332384122584110L;

    /**
     * Type key for one hierarchy relationship instance.
     */
    @Override
    public String getObjectType() {
        return "HierarchyRelationship";
    }
}
