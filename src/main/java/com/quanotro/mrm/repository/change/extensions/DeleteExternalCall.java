package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Delete change for an external call, found by its uid.
 */
public class DeleteExternalCall extends ChangeToDelete {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() { 
        return "ExternalCall";
    }

}
