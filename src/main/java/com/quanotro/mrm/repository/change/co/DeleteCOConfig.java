package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * This change is used to delete the definition of Co Configuration.
 */
public class DeleteCOConfig extends ChangeToDelete {

    private static final long serialVersionUID = 5862971476288654817L;

    /**
     * Type key identifying the whole CO configuration as the deleted object.
     */
    @Override
    public String getObjectType() {
        return "COConfiguration";
    }

}
