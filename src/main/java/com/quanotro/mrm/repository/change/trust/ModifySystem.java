package com.quanotro.mrm.repository.change.trust;

import com.quanotro.mrm.repository.change.ChangeToModify;

/**
 * Title: ModifySystem Description: change for modifying a System.
 */

public class ModifySystem extends ChangeToModify {
    public ModifySystem() {
        super();
    }

    /**
     * Returns an ordered list of parameters for building a human-readable description of the change.
     *
     * @return the full list of parameters to use when generating the message
     */
    @Override
    public String[] getDescriptionParameters() {
        // Adds nothing to the inherited parameters.
        return super.getDescriptionParameters();
    }

    @Override
    public String getObjectType() {
        return "System";
    }
}
