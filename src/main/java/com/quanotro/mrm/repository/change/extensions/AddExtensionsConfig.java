package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Add change that creates the extensions configuration itself.
 */
public class AddExtensionsConfig extends ChangeToAdd {

    private static final long serialVersionUID = -8075994547899760777L;

    @Override
    public String getObjectType() {
        return "ExtConfiguration";
    }

}
