package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Delete change for the whole extensions configuration.
 */
public class DeleteExtensionsConfig extends ChangeToDelete {

    private static final long serialVersionUID = 5862971476288654817L;

    @Override
    public String getObjectType() {
        return "ExtConfiguration";
    }

}
