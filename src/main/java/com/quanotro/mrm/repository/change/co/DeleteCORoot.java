/*
 * Change that deletes a Co root, identified by the object type "Root".
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.change.ChangeToDelete;

/**
 * deletes Root
 */
public class DeleteCORoot extends ChangeToDelete {

    private static final long serialVersionUID = 4863436221493280332L;

    @Override
    public String getObjectType() {
        return "Root";
    }

}
