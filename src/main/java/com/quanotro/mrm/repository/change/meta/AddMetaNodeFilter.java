/*
 * Change that adds an object of type "NodeFilter"; all other behaviour comes from ChangeToAdd.
 */
package com.quanotro.mrm.repository.change.meta;

import com.quanotro.mrm.repository.change.ChangeToAdd;

public class AddMetaNodeFilter extends ChangeToAdd {
    private static final long serialVersionUID = 1L;

    @Override
    public String getObjectType() {
        return "NodeFilter";
    }
}
