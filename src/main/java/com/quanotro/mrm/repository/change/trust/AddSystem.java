package com.quanotro.mrm.repository.change.trust;

import com.quanotro.mrm.repository.change.ChangeToAdd;

/**
 * Title: AddSystem Description: change for adding a System to the metadata.
 */

public class AddSystem extends ChangeToAdd {
    public AddSystem() {
        super();
    }

    /**
     * The "System" type string matches the object type name that AddSystemExecution passes to
     * MrmIntrospector.createObject.
     */
    @Override
    public String getObjectType() {
        return "System";
    }
}
