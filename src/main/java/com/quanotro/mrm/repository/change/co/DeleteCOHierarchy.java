package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * This change is used to delete the definition of a self-referencing relationship(hierarchy) within an co
 * object.
 */
public class DeleteCOHierarchy extends ChangeToDelete {

    private static final long serialVersionUID = 5813422307479079051L;

    /**
     * Type key for a self-referencing hierarchy definition.
     */
    @Override
    public String getObjectType() {
        return "Hierarchy";
    }
}
