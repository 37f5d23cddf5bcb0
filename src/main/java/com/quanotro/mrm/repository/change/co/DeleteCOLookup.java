package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * This change is used to delete the definition of a lookup within a co object.
 */
public class DeleteCOLookup extends ChangeToDelete {

    private static final long serialVersionUID = -9157007554807730152L;

    /**
     * Type key for a lookup definition.
     */
    @Override
    public String getObjectType() {
        return "Lookup";
    }
}
