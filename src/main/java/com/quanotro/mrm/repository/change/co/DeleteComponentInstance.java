package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * This change is used to remove component instance.
 */
public class DeleteComponentInstance extends ChangeToDelete{

    private static final long serialVersionUID = 5862971476288654816L;

    /**
     * Type key for a component instance.
     */
    @Override
    public String getObjectType() {
        return "ComponentInstance";
    }
    

}
