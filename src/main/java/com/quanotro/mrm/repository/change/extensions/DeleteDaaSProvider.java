package com.quanotro.mrm.repository.change.extensions;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Delete change for a DaaS provider, found by its uid.
 */
public class DeleteDaaSProvider extends ChangeToDelete {

    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() { 
        return "DaaSProvider";
    }

}
