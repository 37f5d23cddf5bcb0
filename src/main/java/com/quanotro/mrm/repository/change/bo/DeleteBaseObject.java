/*
 * Change requesting deletion of a base object, reporting the same "BaseObject" object type as
 * AddBaseObject.
 */
package com.quanotro.mrm.repository.change.bo;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * Change to delete a base object
 *
 */
public class DeleteBaseObject extends ChangeToDelete {

    public DeleteBaseObject() {
    }

    @Override
    public String getObjectType() {
        return "BaseObject";
    }
}
