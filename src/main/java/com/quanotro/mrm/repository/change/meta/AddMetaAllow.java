/*
 * Change that adds an object of type "Allow"; all other behaviour comes from ChangeToAdd.
 */
package com.quanotro.mrm.repository.change.meta;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddMetaAllow extends ChangeToAdd {
    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "Allow";
    }
}
