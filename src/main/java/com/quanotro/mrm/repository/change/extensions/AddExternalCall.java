package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Add change for an external call inside the extensions configuration.
 */
public class AddExternalCall extends ChangeToAdd {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "ExternalCall";
    }

}
