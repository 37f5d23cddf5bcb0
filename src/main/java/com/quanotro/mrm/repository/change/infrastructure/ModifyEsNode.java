/*
 * Describes a change that modifies an object of type "ESNode", identified by the change's id and
 * carrying the new properties.
 */
package com.quanotro.mrm.repository.change.infrastructure;

import com.quanotro.mrm.repository.change.ChangeToModify;

public class ModifyEsNode extends ChangeToModify {
    private static final long serialVersionUID = 1L;

    public ModifyEsNode() {
    }

    @Override
    public String getObjectType() {
        return "ESNode";
    }

}
