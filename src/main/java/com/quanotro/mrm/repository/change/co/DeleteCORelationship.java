package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Change that deletes a relationship (instance of COSimple relationship).<br>
 */
public class DeleteCORelationship extends ChangeToDelete {

    private static final long serialVersionUID = 7657643261620459137L;

    /**
     * Type key for a plain relationship instance.
     */
    @Override
    public String getObjectType() {
        return "Relationship";
    }
}
