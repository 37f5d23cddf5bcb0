package com.quanotro.mrm.repository.change.trust;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Title: DeleteSystem Description: change for deleting a System.
 */

public class DeleteSystem extends ChangeToDelete {
    public DeleteSystem() {
        super();
    }

    /**
     * Same object type string as AddSystem and ModifySystem, so all three changes address one kind
     * of object.
     */
    @Override
    public String getObjectType() {
        return "System";
    }
}
